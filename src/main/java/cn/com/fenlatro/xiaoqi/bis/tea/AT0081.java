/*
 * Lets the user mark one absence category per student for a lesson and sends the marks to the
 * wt0080 web service. onIcCreate builds the views, and initData sends getStuList with the course,
 * lesson, week day and date range taken from the Intent. onResultReceived stores the reply in
 * mInfoDto and binds a StuAdapter, which shows classes as groups and students as rows whose five
 * check boxes act as one single choice. Ticking a box writes its code into that student's dto, and
 * this dto tree is the state that submit later reads to post submitStuMiss. When that reply
 * arrives, this screen and the instance held in AT0080.mAt0080 are closed.
 */
package cn.com.fenlatro.xiaoqi.bis.tea;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.fenlatro.framework.db.dto.wc0060.ComCourcenDetailDto;
import cn.com.fenlatro.framework.db.entity.TSchStuMissClassRec;
import cn.com.fenlatro.framework.db.entity.TSchStuMissClassRecD;
import cn.com.fenlatro.xiaoqi.activity.BaseActivity;
import cn.com.fenlatro.xiaoqi.activity.SchBaseActivity;
import cn.com.fenlatro.xiaoqi.tea.constants.modules.AT008xConst;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0080.Wt0080At0081Dto;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0080.Wt0080ClassStuDto;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0080.Wt0080CourseStuDto;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0080.Wt0080StuAbsentReasonDto;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0080.Wt0080StuMissLogDto;
import cn.com.fenlatro.xiaoqi.util.FileUtil;
import cn.com.fenlatro.xiaoqi.util.ImageUtil;
import cn.com.fenlatro.xiaoqi.util.StringUtil;
import cn.com.fenlatro.xiaoqi.util.WebServiceTool;
import cn.com.fenlatro.xiaoqi.view.CircleImageView;
import cn.com.fenlatro.xiaoqi.ws.WSHelper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import zenlaria.tea.a.R;

/**
 * The layouts are inflated with a null parent, which is why the lint warning is suppressed.
 */
@SuppressLint("InflateParams")
public class AT0081 extends SchBaseActivity implements AT008xConst {

    /**
     * Copies the launch values into fields, because submit sends weekDay, the dates, rollFlg and
     * attendRecId again. It then queues the getStuList request on the thread pool, and the reply
     * comes back through onResultReceived. The Intent must carry a ComCourcenDetailDto under
     * "dto", or reading its fields fails.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
    	
    	Intent intent = getIntent();
    	
    	ComCourcenDetailDto courseInfo = (ComCourcenDetailDto) intent.getSerializableExtra("dto");
    	mRollFlg = courseInfo.rollFlg;
    	mAttendRecId = courseInfo.attendRecId;
    	mCourseId = courseInfo.courseId;
    	mLessonId = courseInfo.lessonId;
    	// weekNo is numeric in the dto, but the service takes it as a string.
    	mWeekDay = String.valueOf(courseInfo.weekNo);
    	mBeginDate = intent.getStringExtra("beginDate");
    	mEndDate=intent.getStringExtra("endDate");
    	
    	JSONObject param = new JSONObject();
        super.setJSONObjectItem(param, "courseId", mCourseId);
        super.setJSONObjectItem(param, "lessonId", mLessonId);
        super.setJSONObjectItem(param, "weekDay", mWeekDay);
        super.setJSONObjectItem(param, "beginDate", mBeginDate);
        super.setJSONObjectItem(param, "endDate", mEndDate);
        WebServiceTool wst = new WebServiceTool(this, param, "wt0080", "getStuList");
        wst.setOnResultReceivedListener(this);
        asyncThreadPool.execute(wst);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mibBackOrMenu = (ImageView) findViewById(R.id.ibBackOrMenu);
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        mbtnSubmit = (Button) findViewById(R.id.btnSubmit);

        mtvTitle.setText(getResources().getString(R.string.title_activity_at0081));


        melvStuList = (ExpandableListView) findViewById(R.id.elvStuList);
    }

    /**
     * Must run after initView, since both listeners are attached to views that initView looks up.
     */
    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
        mbtnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ibBackOrMenu:
            finish();
            break;
        // Submitting always goes through a confirmation dialog. Only the positive button calls
        // submit, and cancel just dismisses it.
        case R.id.btnSubmit:
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getMessage("_0009", getString(R.string.v10098)));
            builder.setPositiveButton(getString(R.string.ok), new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    submit();
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), null);
            builder.show();
            break;
        default:
            break;
        }
    }

    /**
     * initView runs before initData so that melvStuList is already set when the asynchronous
     * getStuList reply reaches onResultReceived.
     */
    @Override
    public void onIcCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_at0081);
        initView(savedInstanceState);
        initData(savedInstanceState);
        setOnClickListener();
    }
    
    /**
     * Both replies are ignored when the result is the string SYSTEM_ERR. In that case no adapter
     * is bound and mInfoDto stays null, or the screen stays open after a failed submit.
     */
    @Override
	public void onResultReceived(String result, String method) {
    	if(!StringUtil.isEquals("SYSTEM_ERR", result)){
    		switch(method){
    		case "getStuList":
    			// This replaces any earlier mInfoDto, and the new adapter takes the new object, so
    			// check marks made before are not carried over.
    			mInfoDto=WSHelper.getResData(result, Wt0080At0081Dto.class);
    			StuAdapter sa=new StuAdapter(this, mInfoDto);
    			melvStuList.setAdapter(sa);
    			break;
    		case "submitStuMiss":
    			// AT0080 holds a static reference to its open instance. It is closed and cleared
    			// before this screen finishes, so going back does not return to it.
    			if(AT0080.mAt0080!=null){
    				AT0080.mAt0080.finish();
    				AT0080.mAt0080=null;
    			}
    			finish();
    			break;
    		}
    	}
	}

    /**
     * Reads mInfoDto, which is set only once the getStuList response has arrived; before that,
     * or after that request failed, nothing is sent.
     */
    private void submit(){
    	if(mInfoDto==null){
    		return;
    	}
    	// Builds one Wt0080StuMissLogDto per class group. Each holds a record for the class,
    	// course and lesson, plus one detail row for each student with a non-empty missLessonCtg.
    	// For example, a class of 30 students with 2 ticked gives one entry with a stuMissList of
    	// size 2.
    	List<Wt0080StuMissLogDto> stuMissLogList=new ArrayList<>();
		
		List<String> attendRecIdList=new ArrayList<>();
		for(Wt0080CourseStuDto courseStuDto:mInfoDto.courseStuList){
			if(courseStuDto.attendRecId!=null){
				attendRecIdList.add(courseStuDto.attendRecId);
			}
		}
		for(Wt0080CourseStuDto courseStuDto:mInfoDto.courseStuList){
			Wt0080StuMissLogDto stuMissLogDto=new Wt0080StuMissLogDto();
			stuMissLogDto.tSchStuMissClassRec=new TSchStuMissClassRec();
			stuMissLogDto.stuMissList=new ArrayList<>();
			// The record's classId, courseId and lessonId are set inside the student loop. A group
			// with no students therefore still adds an entry, but its record keeps these fields
			// unset.
			for(Wt0080ClassStuDto classStuDto:courseStuDto.classStuList){
				stuMissLogDto.tSchStuMissClassRec.classId=courseStuDto.classId;
				stuMissLogDto.tSchStuMissClassRec.courseId=mCourseId;
				stuMissLogDto.tSchStuMissClassRec.lessonId=mLessonId;
				if(!StringUtil.isEmpty(classStuDto.missLessonCtg)){
					TSchStuMissClassRecD tSchStuMissClassRecD=new TSchStuMissClassRecD();
					tSchStuMissClassRecD.stuId=classStuDto.stuId;
					tSchStuMissClassRecD.missLessonCtg=classStuDto.missLessonCtg;
					tSchStuMissClassRecD.stuNm=classStuDto.name;
					stuMissLogDto.stuMissList.add(tSchStuMissClassRecD);
				}
			}
			
			stuMissLogList.add(stuMissLogDto);
			
		}
    	
    	JSONObject param = new JSONObject();
        // The whole list is sent as one JSON string under stuMissLog, together with the context
        // values that initData captured.
        super.setJSONObjectItem(param, "stuMissLog", new Gson().toJson(stuMissLogList));
        super.setJSONObjectItem(param, "weekDay", mWeekDay);
        super.setJSONObjectItem(param, "beginDate", mBeginDate);
        super.setJSONObjectItem(param, "endDate", mEndDate);
        super.setJSONObjectItem(param, "rollFlg", mRollFlg);
        super.setJSONObjectItem(param, "attendRecId", mAttendRecId);
        
        WebServiceTool wst = new WebServiceTool(this, param, "wt0080", "submitStuMiss");
        wst.setOnResultReceivedListener(this);
        asyncThreadPool.execute(wst);
    }

    /**
     * Reads straight from the Wt0080At0081Dto it is given. Check-box changes write missLessonCtg
     * into that same object's Wt0080ClassStuDto entries, which is how submit sees the user's
     * choices.
     */
    private class StuAdapter extends BaseExpandableListAdapter {
		private Wt0080At0081Dto infoDto;
		private LayoutInflater layoutInflater;

		private StuAdapter(BaseActivity activity, Wt0080At0081Dto infoDto) {
			this.infoDto = infoDto;
			layoutInflater = activity.getLayoutInflater();
		}

		@Override
		public int getGroupCount() {
			return infoDto.courseStuList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return infoDto.courseStuList.get(groupPosition).classStuList.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return infoDto.courseStuList.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return infoDto.courseStuList.get(groupPosition).classStuList.get(childPosition);
		}

		/**
		 * Ids are just the positions, so they are unique only within their level.
		 */
		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			ParentHolder ph;
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.item_at0081_parent, null);
				ph = new ParentHolder();
				ph.tvClass = (TextView) convertView.findViewById(R.id.tvClass);
				ph.tvMajor = (TextView) convertView.findViewById(R.id.tvMajor);

				convertView.setTag(ph);
			} else {
				ph = (ParentHolder) convertView.getTag();
			}
			// Shows the class name with the number of students. For example, 3 children give
			// classNm followed by " (3人)".
			String classNm = new StringBuilder(infoDto.courseStuList.get(groupPosition).classNm).append(" ").append("(").append(getChildrenCount(groupPosition)).append("人").append(")").toString();
			ph.tvClass.setText(classNm);
			ph.tvMajor.setText(infoDto.courseStuList.get(groupPosition).majorNm);
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ChildHolder ch;
			if (convertView == null) {
				// The reason list is read only when a row is first inflated. Its texts and tags
				// then stay on the boxes through reuse, since every row shares the same
				// stuAbsentReasonList.
				convertView = layoutInflater.inflate(R.layout.item_at0081_child, null);
				ch = new ChildHolder();
				ch.civUserThum = (CircleImageView) convertView.findViewById(R.id.civUserThum);
				ch.rbSick = (CheckBox) convertView.findViewById(R.id.rbSick);
				ch.rbDisappeared = (CheckBox) convertView.findViewById(R.id.rbDisappeared);
				ch.rbEarlyBack = (CheckBox) convertView.findViewById(R.id.rbEarlyBack);
				ch.rbLate = (CheckBox) convertView.findViewById(R.id.rbLate);
				ch.rbMatter = (CheckBox) convertView.findViewById(R.id.rbMatter);
				ch.tvNm = (TextView) convertView.findViewById(R.id.tvNm);
				ch.tvExplain = (TextView) convertView.findViewById(R.id.tvExplain);
				
				// 设置各种请假类型复选框文字和tag
				int absentTypeIndex = 0;
				List<Wt0080StuAbsentReasonDto> stuAbsentReasonList = infoDto.stuAbsentReasonList;
				// Reasons are given to the boxes in list order: first sick, then matter, late,
				// early back and disappeared. If the list has fewer than five entries, the
				// remaining boxes keep their layout text and a null tag. Each absentNm must be
				// non-empty, because its first character becomes the box text.
				if(absentTypeIndex < stuAbsentReasonList.size()) {
					// 病假
					ch.rbSick.setText(stuAbsentReasonList.get(absentTypeIndex++).absentNm.substring(0, 1));
					ch.rbSick.setTag(stuAbsentReasonList.get(absentTypeIndex-1).absentCode);
				}
				if(absentTypeIndex < stuAbsentReasonList.size()) {
					// 事假
					ch.rbMatter.setText(stuAbsentReasonList.get(absentTypeIndex++).absentNm.substring(0, 1));
					ch.rbMatter.setTag(stuAbsentReasonList.get(absentTypeIndex-1).absentCode);
				}
				if(absentTypeIndex < stuAbsentReasonList.size()) {
					// 迟到
					ch.rbLate.setText(stuAbsentReasonList.get(absentTypeIndex++).absentNm.substring(0, 1));
					ch.rbLate.setTag(stuAbsentReasonList.get(absentTypeIndex-1).absentCode);
				}
				if(absentTypeIndex < stuAbsentReasonList.size()) {
					// 早退
					ch.rbEarlyBack.setText(stuAbsentReasonList.get(absentTypeIndex++).absentNm.substring(0, 1));
					ch.rbEarlyBack.setTag(stuAbsentReasonList.get(absentTypeIndex-1).absentCode);
				}
				if(absentTypeIndex < stuAbsentReasonList.size()) {
					// 未到
					ch.rbDisappeared.setText(stuAbsentReasonList.get(absentTypeIndex++).absentNm.substring(0, 1));
					ch.rbDisappeared.setTag(stuAbsentReasonList.get(absentTypeIndex-1).absentCode);
				}
				
				
				convertView.setTag(ch);
			} else {
				ch = (ChildHolder) convertView.getTag();
			}
			Wt0080ClassStuDto stuInfo = (Wt0080ClassStuDto) getChild(groupPosition, childPosition);

			// A reused row first shows the default picture; only a load for this row's path may
			// replace it.
			ch.civUserThum.setImageResource(R.drawable.common_default_head_pic);
			// The tag holds the path this row now wants. Both callbacks compare against it, so a
			// late load for a student who has since scrolled out cannot overwrite the picture.
			ch.civUserThum.setTag(stuInfo.photoPathS);
			if (!StringUtil.isBlank(stuInfo.photoPathS)) {
				final ImageView iv = ch.civUserThum;
				final String path = stuInfo.photoPathS;
				// The cache file name is the part of the path from the last "/" onward, slash
				// included. For example, a/b/c.jpg is saved as /c.jpg under the wt0080 temp image
				// folder.
				ImageUtil.AsyncBitMap abm = new ImageUtil.AsyncBitMap(getActivity(), stuInfo.photoPathS, FileUtil.getTempImagePath("wt0080"), stuInfo.photoPathS.substring(stuInfo.photoPathS.lastIndexOf("/")));
				abm.setOnBmpGotListener(new ImageUtil.AsyncBitMap.OnBmpGotListener() {
					@Override
					public void onLoadBmpFailed() {
						if (path.equals(iv.getTag())) {
							iv.setImageResource(R.drawable.common_default_head_pic);
						}
					}

					@Override
					public void onBmpGot(Bitmap bmp) {
						if (path.equals(iv.getTag())) {
							ImageUtil.setScaledImg(iv, bmp);
						}
					}
				});
				asyncThreadPool.execute(abm);
			}
			ch.tvNm.setText(stuInfo.name);
			// A null leaveExplain hides the explanation line. Any non-null value, even an empty
			// one, shows it.
			if (stuInfo.leaveExplain != null) {
				ch.tvExplain.setText(stuInfo.leaveExplain);
				ch.tvExplain.setVisibility(View.VISIBLE);
			} else {
				ch.tvExplain.setVisibility(View.GONE);
			}


			// A reused row first drops the previous student's listener, ticks and lastCheckedBox.
			for (CheckBox cb : new CheckBox[] {ch.rbDisappeared, ch.rbEarlyBack, ch.rbLate, ch.rbMatter, ch.rbSick}) {
				// The listener is removed before unchecking, so clearing the boxes does not call
				// the old listener and does not set the previous student's missLessonCtg to null.
				cb.setOnCheckedChangeListener(null);
				cb.setChecked(false);
				cb.setTextColor(getResources().getColor(R.color.gray));
			}
			ch.lastCheckedBox = null;
			if (stuInfo.missLessonCtg != null) {// 勾选学生所持缺勤类型（原记录或本画面所选）
				// The student's missLessonCtg, stored or ticked on this screen, is matched against
				// each box's tag. If no tag matches, this block checks no box.
				if (StringUtil.isEquals(stuInfo.missLessonCtg, (String) ch.rbDisappeared.getTag())) {
					ch.rbDisappeared.setChecked(true);
					ch.lastCheckedBox = ch.rbDisappeared;
					ch.lastCheckedBox.setTextColor(getResources().getColor(R.color.orange_text));
				}
				if (StringUtil.isEquals(stuInfo.missLessonCtg, (String) ch.rbEarlyBack.getTag())) {
					ch.rbEarlyBack.setChecked(true);
					ch.lastCheckedBox = ch.rbEarlyBack;
					ch.lastCheckedBox.setTextColor(getResources().getColor(R.color.orange_text));
				}
				if (StringUtil.isEquals(stuInfo.missLessonCtg, (String) ch.rbLate.getTag())) {
					ch.rbLate.setChecked(true);
					ch.lastCheckedBox = ch.rbLate;
					ch.lastCheckedBox.setTextColor(getResources().getColor(R.color.orange_text));
				}
				if (StringUtil.isEquals(stuInfo.missLessonCtg, (String) ch.rbSick.getTag())) {
					ch.rbSick.setChecked(true);
					ch.lastCheckedBox = ch.rbSick;
					ch.lastCheckedBox.setTextColor(getResources().getColor(R.color.orange_text));
				}
				if (StringUtil.isEquals(stuInfo.missLessonCtg, (String) ch.rbMatter.getTag())) {
					ch.rbMatter.setChecked(true);
					ch.lastCheckedBox = ch.rbMatter;
					ch.lastCheckedBox.setTextColor(getResources().getColor(R.color.orange_text));
				}
			}
			// The row's own listener is attached after the stored choice is restored, so restoring
			// runs no listener and rewrites no stuInfo.
			CheckBoxCheckedListener listener = new CheckBoxCheckedListener(ch, stuInfo);
			ch.rbDisappeared.setOnCheckedChangeListener(listener);
			ch.rbEarlyBack.setOnCheckedChangeListener(listener);
			ch.rbLate.setOnCheckedChangeListener(listener);
			ch.rbMatter.setOnCheckedChangeListener(listener);
			ch.rbSick.setOnCheckedChangeListener(listener);

			return convertView;
		}

		/**
		 * Returning false keeps rows from being selected, so taps only reach the check boxes.
		 */
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}


		private class ParentHolder {
			TextView tvClass;
			TextView tvMajor;
		}

		/**
		 * lastCheckedBox is the box currently ticked in the row, or null. The listener uses it to
		 * uncheck the old box when a new one is ticked.
		 */
		private class ChildHolder {
			CircleImageView civUserThum;
			CheckBox rbSick;
			CheckBox rbMatter;
			CheckBox rbLate;
			CheckBox rbEarlyBack;
			CheckBox rbDisappeared;
			TextView tvNm;
			TextView tvExplain;
			CheckBox lastCheckedBox;
		}

		/**
		 * Turns the row's five check boxes into a single choice and mirrors the choice into
		 * stuInfo.missLessonCtg. A ticked box turns orange and unticked ones turn gray.
		 */
		private class CheckBoxCheckedListener implements android.widget.CompoundButton.OnCheckedChangeListener {
			ChildHolder ch;
			Wt0080ClassStuDto stuInfo;

			private CheckBoxCheckedListener(ChildHolder ch, Wt0080ClassStuDto stuInfo) {
				this.ch = ch;
				this.stuInfo = stuInfo;
			}

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// Unchecking the old box runs this listener again with isChecked false, which
					// sets lastCheckedBox and missLessonCtg to null. That is why the new box and
					// its code are assigned only after this call. For example, going from sick to
					// late first clears the code and then sets it to late's tag.
					if (ch.lastCheckedBox != null) {
						ch.lastCheckedBox.setTextColor(getResources().getColor(R.color.gray));
						ch.lastCheckedBox.setChecked(false);
					}

					ch.lastCheckedBox = (CheckBox) buttonView;
					stuInfo.missLessonCtg = (String) buttonView.getTag();
					ch.lastCheckedBox.setTextColor(getResources().getColor(R.color.orange_text));
				} else {
					// Reached both when the user unticks a box and during the reentrant call
					// above. Either way, the student ends up with no category until another box is
					// ticked.
					ch.lastCheckedBox = null;
					stuInfo.missLessonCtg = null;
					((CheckBox) buttonView).setTextColor(getResources().getColor(R.color.gray));
				}
			}
		}

	}


    private ImageView mibBackOrMenu;
    private TextView mtvTitle;
    private Button mbtnSubmit;

    private ExpandableListView melvStuList;
    
    /**
     * Null until a getStuList reply arrives. submit returns early while it is null.
     */
    private Wt0080At0081Dto mInfoDto;
    
    private String mRollFlg;                 //签到标志
    private String mAttendRecId;             //签到记录ID
    private String mCourseId;                //课程ID
    private String mLessonId;                //课时ID
    private String mWeekDay;                 //星期
    private String mBeginDate;               //开始日期
    private String mEndDate;                 //结束日期
}
