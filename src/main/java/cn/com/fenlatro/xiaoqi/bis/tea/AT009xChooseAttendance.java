/*
 * Shows the students who have entered school, grouped by class in an expandable list, from the
 * list passed in under the "inStu" extra. onIcCreate builds the views first, then fills the
 * adapter, then binds the back button; initData relies on the views that initView has already
 * looked up. Each group row is a class with its major and head count. Each child row is one
 * student, whose photo loads on asyncThreadPool. The student's view tag guards against a late load
 * landing on a reused row.
 */
package cn.com.fenlatro.xiaoqi.bis.tea;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.fenlatro.xiaoqi.activity.BaseActivity;
import cn.com.fenlatro.xiaoqi.activity.SchBaseActivity;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0090.Wt0090AttendanceDto;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0090.Wt0090StuDto;
import cn.com.fenlatro.xiaoqi.util.FileUtil;
import cn.com.fenlatro.xiaoqi.util.ImageUtil;
import cn.com.fenlatro.xiaoqi.util.StringUtil;
import cn.com.fenlatro.xiaoqi.view.CircleImageView;

import java.util.List;

import zenlaria.tea.a.R;

/**
 * @descripiton 入校学生页面
 */
public class AT009xChooseAttendance extends SchBaseActivity {
	Intent mIntent = new Intent();

	private ImageButton mibAddOrEdit;
	private ImageButton mibBackOrMenu;
	private TextView mtvTitle;
	private ExpandableListView mlvInstu;

	/**
	 * The order matters: initData writes into mtvTitle and mlvInstu, which stay null until
	 * initView has run.
	 */
	public void onIcCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_at0090_choose_absence);
		initView(savedInstanceState);
		initData(savedInstanceState);
		setOnClickListener();
	}

	public void initData(Bundle savedInstanceState) {
		// 标题
		mtvTitle.setText(this.getString(R.string.at009x_in));
		// Each element is one class group whose classStuList holds that class's students; the
		// adapter reads this list directly and keeps no copy of it.
		List<Wt0090AttendanceDto> stuList = (List<Wt0090AttendanceDto>) getIntent().getSerializableExtra("inStu");
		StuAdapter sa = new StuAdapter(this, stuList);
		mlvInstu.setAdapter(sa);

	}

	/**
	 * 初始化界面布局及要素
	 */
	public void initView(Bundle savedInstanceState) {
		mibAddOrEdit = (ImageButton) findViewById(R.id.ibAddOrEdit);
		// INVISIBLE keeps the button's space in the title bar, so the title stays where it is,
		// while the button can't be seen or tapped.
		mibAddOrEdit.setVisibility(View.INVISIBLE);
		mibBackOrMenu = (ImageButton) findViewById(R.id.ibBackOrMenu);
		mtvTitle = (TextView) findViewById(R.id.tvTitle);
		mlvInstu = (ExpandableListView) findViewById(R.id.lvInStu);
		// Passing null removes the default expand/collapse arrow from the group rows.
		mlvInstu.setGroupIndicator(null);
	}

	/**
	 * 绑定事件监听器
	 */
	public void setOnClickListener() {
		mibBackOrMenu.setOnClickListener(this);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.ibBackOrMenu) {
			onBackPressed();
		}
	}

	private class StuAdapter extends BaseExpandableListAdapter {
		LayoutInflater layoutInflater;
		List<Wt0090AttendanceDto> stuList;

		private StuAdapter(BaseActivity activity, List<Wt0090AttendanceDto> stuList) {
			this.stuList = stuList;
			layoutInflater = activity.getLayoutInflater();
		}

		@Override
		public int getGroupCount() {
			// One group per class entry, and getChildrenCount gives each group the size of that
			// entry's classStuList.
			return stuList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return stuList.get(groupPosition).classStuList.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return stuList.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return stuList.get(groupPosition).classStuList.get(childPosition);
		}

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
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Student rows can't be selected, so tapping one does nothing beyond expanding or
			// collapsing its group.
			return false;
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
			// The head count comes from getChildrenCount, so it always matches the rows shown. For
			// example, class "A1" with 3 students reads "A1 （3人）".
			String clsAndNum = new StringBuilder(stuList.get(groupPosition).classNm).append(" ").append("（").append(getChildrenCount(groupPosition)).append("人").append("）").toString();
			ph.tvClass.setText(clsAndNum);
			ph.tvMajor.setText(stuList.get(groupPosition).majorNm);
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ChildHolder ch;
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.item_at0092_in_stu_child, null);
				ch = new ChildHolder();
				ch.civUserThum = (CircleImageView) convertView.findViewById(R.id.civUserThum);
				ch.tvNm = (TextView) convertView.findViewById(R.id.tvNm);
				convertView.setTag(ch);
			} else {
				ch = (ChildHolder) convertView.getTag();
			}
			final Wt0090StuDto stuInfo = (Wt0090StuDto) getChild(groupPosition, childPosition);
			final ImageView iv = ch.civUserThum;
			// The view is tagged with the path it now shows; a load finishing for the student a
			// reused row showed before is dropped.
			iv.setTag(stuInfo.photoPathS);
			if (!StringUtil.isBlank(stuInfo.photoPathS)) {
				// The default head shows at once, so a reused row never keeps the previous
				// student's photo while the new one is loading.
				iv.setImageResource(R.drawable.common_default_head_pic);
				// The cache file name is the part of the path after the last "/". For example,
				// ".../u/p7.jpg" gives "p7.jpg". A path with no slash is used whole, because
				// lastIndexOf returns -1 and the substring then starts at 0.
				ImageUtil.AsyncBitMap abm = new ImageUtil.AsyncBitMap(getActivity(), stuInfo.photoPathS, FileUtil.getTempImagePath("wt0090"), stuInfo.photoPathS.substring(stuInfo.photoPathS.lastIndexOf("/") + 1));
				abm.setOnBmpGotListener(new ImageUtil.AsyncBitMap.OnBmpGotListener() {
					@Override
					public void onLoadBmpFailed() {
						if (stuInfo.photoPathS.equals(iv.getTag())) {
							iv.setImageResource(R.drawable.common_default_head_pic);
						}
					}

					@Override
					public void onBmpGot(Bitmap bmp) {
						if (stuInfo.photoPathS.equals(iv.getTag())) {
							ImageUtil.setScaledImg(iv, bmp);
						}
					}
				});
				asyncThreadPool.execute(abm);
			} else {
				// A student with no photo path gets the default head, and no load is started for
				// that row.
				iv.setImageResource(R.drawable.common_default_head_pic);
			}

			ch.tvNm.setText(stuInfo.name);
			return convertView;
		}

		private class ParentHolder {
			TextView tvClass;
			TextView tvMajor;
		}

		private class ChildHolder {
			CircleImageView civUserThum;
			TextView tvNm;
		}
	}
}
