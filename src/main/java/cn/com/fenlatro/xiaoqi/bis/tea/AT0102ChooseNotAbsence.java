/*
 * Lets a teacher mark absent students. Classes from the "inStu" extra appear as expandable groups,
 * with their students as children, and a tap on a student toggles a check mark and adds or removes
 * a copy of that student in a per-class selection list. While the incoming "outStu" list is
 * non-empty, taps edit it in place. Otherwise they build mChooseStuList, with classIdList
 * recording which classes already have an entry there. The adapter reads the same selection list
 * on each bind, so the marks follow it. The confirm button returns whichever list was edited as
 * the "outStu" extra and finishes the activity.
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
import cn.com.fenlatro.xiaoqi.tea.constants.modules.AT010xConst;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0100.Wt0100AttendanceDto;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0100.Wt0100StuDto;
import cn.com.fenlatro.xiaoqi.util.FileUtil;
import cn.com.fenlatro.xiaoqi.util.ImageUtil;
import cn.com.fenlatro.xiaoqi.util.StringUtil;
import cn.com.fenlatro.xiaoqi.view.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import zenlaria.tea.a.R;

/**
 * 缺席考勤
 * 选择缺席学生界面
 */
public class AT0102ChooseNotAbsence extends SchBaseActivity implements AT010xConst {

    /**
     * Confirm control: a click puts the selection into the result and finishes the activity.
     */
    private TextView mtvAddOrEdit;
    private ImageButton mibBackOrMenu;
    private TextView mtvTitle;
    /**
     * Result intent, filled only when the selection is confirmed.
     */
    Intent mIntent = new Intent();
    /**
     * Selection built by taps when no earlier selection came in: one entry per class, each holding
     * copies of the chosen students' name and stuId.
     */
    private List<Wt0100AttendanceDto> mChooseStuList = new ArrayList<Wt0100AttendanceDto>();
    /**
     * Class ids that have an entry in mChooseStuList; kept in step with it when a class entry is
     * created and when its last student is removed.
     */
    private List<String> classIdList = new ArrayList<>();
    private ExpandableListView mlvOutstu;
    /**
     * Classes and their students shown in the list, taken from the "inStu" extra; the adapter
     * works on this same list.
     */
    private List<Wt0100AttendanceDto> stuList;
    /**
     * Selection passed in as "outStu"; while non-empty it is edited in place and returned instead
     * of mChooseStuList.
     */
    private List<Wt0100AttendanceDto> mOldChooseStuList;

    @Override
    public void onIcCreate(final Bundle savedInstanceState) {
        setContentView(R.layout.activity_at0102_choose_not_absence);
        // Views are looked up first, because initData writes the title and sets the adapter, and
        // setOnClickListener attaches listeners to these same views.
        initView(savedInstanceState);
        initData(savedInstanceState);
        setOnClickListener();

    }

    @Override
    public void initData(final Bundle savedInstanceState) {
        mtvTitle.setText("缺席人");
        // The caller must supply "inStu", because the adapter calls size() on this list. "outStu"
        // may be absent, which leaves the old selection null so taps go to mChooseStuList.
        stuList = (List<Wt0100AttendanceDto>) getIntent().getSerializableExtra("inStu");
        mOldChooseStuList = (List<Wt0100AttendanceDto>) getIntent().getSerializableExtra("outStu");
        StuAdapter sa = new StuAdapter(this, stuList);
        mlvOutstu.setAdapter(sa);

    }

    @Override
    public void initView(final Bundle savedInstanceState) {
        mtvAddOrEdit = (TextView)findViewById(R.id.tvAddOrEdit);
        mibBackOrMenu = (ImageButton)findViewById(R.id.ibBackOrMenu);
        mtvTitle = (TextView)findViewById(R.id.tvTitle);
        mlvOutstu = (ExpandableListView)findViewById(R.id.lvOutStu);
        // Null hides the default expand/collapse arrow on group rows.
        mlvOutstu.setGroupIndicator(null);

    }

    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
        mtvAddOrEdit.setOnClickListener(this);
        // The check mark's visibility serves as the tapped row's selection state; getChildView
        // sets it from the selection list on every bind, so the two agree.
        mlvOutstu.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(final ExpandableListView parent, final View v,
                                        final int groupPosition, final int childPosition, final long id) {
                ImageView ivCheck = (ImageView) v.findViewById(R.id.ivAT010xCheck);
                // The branch is chosen on each tap: a non-empty incoming selection is edited; once
                // all its students are removed it is empty, and later taps fall to the
                // mChooseStuList branch.
                if (mOldChooseStuList != null && mOldChooseStuList.size() != 0) {
                    if (ivCheck.getVisibility() == View.GONE) {
                        ivCheck.setVisibility(View.VISIBLE);
                        boolean classIsExist = false;
                        int pos = 0;
                        // Scans for an entry with the tapped student's classId; if several match,
                        // pos ends at the last one.
                        for (int i = 0; i < mOldChooseStuList.size(); i++) {
                            if (StringUtil.isEquals(mOldChooseStuList.get(i).classId, stuList.get(groupPosition).classId)) {
                                classIsExist = true;
                                pos = i;
                            }
                        }
                        // Class already chosen: append a copy holding only name and stuId, so
                        // photoPathS is not carried into the result.
                        if (classIsExist) {
                            Wt0100StuDto stuDto = new Wt0100StuDto();
                            stuDto.name = stuList.get(groupPosition).classStuList.get(childPosition).name;
                            stuDto.stuId = stuList.get(groupPosition).classStuList.get(childPosition).stuId;
                            mOldChooseStuList.get(pos).classStuList.add(stuDto);

                            return true;
                        } else {
                            // First student chosen in this class: a new class entry copies major
                            // name, class id and class name, and starts its student list with the
                            // tapped student.
                            Wt0100AttendanceDto classStuInfo = new Wt0100AttendanceDto();
                            classStuInfo.majorNm = stuList.get(groupPosition).majorNm;
                            classStuInfo.classId = stuList.get(groupPosition).classId;
                            classStuInfo.classNm = stuList.get(groupPosition).classNm;
                            classStuInfo.classStuList = new ArrayList<>();
                            Wt0100StuDto stuDto = new Wt0100StuDto();
                            stuDto.name = stuList.get(groupPosition).classStuList.get(childPosition).name;
                            stuDto.stuId = stuList.get(groupPosition).classStuList.get(childPosition).stuId;
                            classStuInfo.classStuList.add(stuDto);
                            mOldChooseStuList.add(classStuInfo);
                            return true;
                        }
                    } else if (ivCheck.getVisibility() == View.VISIBLE) {
                        ivCheck.setVisibility(View.GONE);

                        // Removal finds the class by classId, then the student by stuId; a class
                        // left with no students is dropped, so the result holds no empty classes.
                        for (int i = 0; i < mOldChooseStuList.size(); i++) {
                            if (StringUtil.isEquals(mOldChooseStuList.get(i).classId, stuList.get(groupPosition).classId)) {
                                for (int j = 0; j < mOldChooseStuList.get(i).classStuList.size(); j++) {
                                    if (StringUtil.isEquals(mOldChooseStuList.get(i).classStuList.get(j).stuId, stuList.get(groupPosition).classStuList.get(childPosition).stuId)) {
                                        mOldChooseStuList.get(i).classStuList.remove(j);
                                        if (mOldChooseStuList.get(i).classStuList.size() == 0) {
                                            mOldChooseStuList.remove(i);
                                            // The break leaves only the student loop; the class
                                            // scan goes on from the next index.
                                            break;
                                        }

                                    }
                                }
                            }
                        }
                    }
                } else {
                    if (ivCheck.getVisibility() == View.GONE) {
                        ivCheck.setVisibility(View.VISIBLE);
                        // classIdList decides whether a new class entry is needed; it is empty
                        // before the first selection, which therefore goes to the else branch.
                        if (classIdList != null && classIdList.size() != 0) {
                            if (!classIdList.contains(stuList.get(groupPosition).classId)) {
                                classIdList.add(stuList.get(groupPosition).classId);
                                Wt0100AttendanceDto classStuInfo = new Wt0100AttendanceDto();
                                classStuInfo.majorNm = stuList.get(groupPosition).majorNm;
                                classStuInfo.classId = stuList.get(groupPosition).classId;
                                classStuInfo.classNm = stuList.get(groupPosition).classNm;
                                classStuInfo.classStuList = new ArrayList<>();
                                Wt0100StuDto stuDto = new Wt0100StuDto();
                                stuDto.name = stuList.get(groupPosition).classStuList.get(childPosition).name;
                                stuDto.stuId = stuList.get(groupPosition).classStuList.get(childPosition).stuId;
                                classStuInfo.classStuList.add(stuDto);
                                mChooseStuList.add(classStuInfo);
                            } else {
                                // Every entry with this classId gets a copy of the student; new
                                // entries are only made for ids missing from classIdList, so there
                                // is one entry per class.
                                for (Wt0100AttendanceDto dto : mChooseStuList) {
                                    if (StringUtil.isEquals(dto.classId, stuList.get(groupPosition).classId)) {
                                        Wt0100StuDto stuDto = new Wt0100StuDto();
                                        stuDto.name = stuList.get(groupPosition).classStuList.get(childPosition).name;
                                        stuDto.stuId = stuList.get(groupPosition).classStuList.get(childPosition).stuId;
                                        dto.classStuList.add(stuDto);
                                    }
                                }
                            }

                        } else {
                            // Same new-entry step as above, for the first student chosen on this
                            // screen.
                            classIdList.add(stuList.get(groupPosition).classId);
                            Wt0100AttendanceDto classStuInfo = new Wt0100AttendanceDto();
                            classStuInfo.majorNm = stuList.get(groupPosition).majorNm;
                            classStuInfo.classId = stuList.get(groupPosition).classId;
                            classStuInfo.classNm = stuList.get(groupPosition).classNm;
                            classStuInfo.classStuList = new ArrayList<>();
                            Wt0100StuDto stuDto = new Wt0100StuDto();
                            stuDto.name = stuList.get(groupPosition).classStuList.get(childPosition).name;
                            stuDto.stuId = stuList.get(groupPosition).classStuList.get(childPosition).stuId;
                            classStuInfo.classStuList.add(stuDto);
                            mChooseStuList.add(classStuInfo);
                        }

                    } else if (ivCheck.getVisibility() == View.VISIBLE) {
                        ivCheck.setVisibility(View.GONE);
                        for (int i = 0; i < mChooseStuList.size(); i++) {
                            if (StringUtil.isEquals(mChooseStuList.get(i).classId, stuList.get(groupPosition).classId)) {
                                for (int j = 0; j < mChooseStuList.get(i).classStuList.size(); j++) {
                                    if (StringUtil.isEquals(mChooseStuList.get(i).classStuList.get(j).stuId, stuList.get(groupPosition).classStuList.get(childPosition).stuId)) {
                                        mChooseStuList.get(i).classStuList.remove(j);
                                        if (mChooseStuList.get(i).classStuList.size() == 0) {
                                            // The class id leaves classIdList together with its
                                            // emptied entry, so a later tap in that class creates
                                            // a fresh entry.
                                            classIdList.remove(mChooseStuList.get(i).classId);
                                            mChooseStuList.remove(i);
                                            break;
                                        }

                                    }
                                }
                            }
                        }
                    }

                }
                // Returning true marks the tap as handled.
                return true;
            }
        });

    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.ibBackOrMenu) {
            // Leaving this way calls no setResult, so the caller gets no selection data.
            onBackPressed();
        } else if (v.getId() == R.id.tvAddOrEdit) {
            // Returns the list the taps edited: the incoming one when non-empty, else
            // mChooseStuList, which may itself be empty.
            if (mOldChooseStuList != null && mOldChooseStuList.size() != 0) {
                mIntent.putExtra("outStu", (Serializable)mOldChooseStuList);
            } else {
                mIntent.putExtra("outStu", (Serializable)mChooseStuList);
            }
            // The caller gets the list under the same "outStu" key it used to send the earlier
            // selection, with result code KBN_OUT.
            setResult(StartActivityForResult.KBN_OUT, mIntent);
            finish();
        }
    }


    /**
     * Adapter over the class list: each Wt0100AttendanceDto is a group, and each entry of its
     * classStuList is a child; it holds the activity's stuList reference, not a copy.
     */
    private class StuAdapter extends BaseExpandableListAdapter {
        List<Wt0100AttendanceDto> stuList;
        LayoutInflater layoutInflater;

        private StuAdapter(final BaseActivity activity, final List<Wt0100AttendanceDto> stuList) {
            this.stuList = stuList;
            this.layoutInflater = activity.getLayoutInflater();
        }

        @Override
        public int getGroupCount() {
            return stuList.size();
        }

        @Override
        public int getChildrenCount(final int groupPosition) {
            // A class sent with no student list counts as having no children.
            return stuList.get(groupPosition).classStuList == null ? 0 : stuList.get(groupPosition).classStuList.size();
        }

        @Override
        public Object getGroup(final int groupPosition) {
            return stuList.get(groupPosition);
        }

        @Override
        public Object getChild(final int groupPosition, final int childPosition) {
            return stuList.get(groupPosition).classStuList.get(childPosition);
        }

        @Override
        public long getGroupId(final int groupPosition) {
            // Ids are plain positions, so a child id is only unique within its group.
            return groupPosition;
        }

        @Override
        public long getChildId(final int groupPosition, final int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(final int groupPosition, final boolean isExpanded,
                                 View convertView, final ViewGroup parent) {
            // 构造ParentView
            StuAdapter.ParentHolder ph = new StuAdapter.ParentHolder();
            // Holder pattern: a new row is inflated and its views are cached in the tag; a
            // recycled row reuses its cached holder, and the holder made above is discarded.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_at0081_parent, null);
                ph.tvClass = (TextView) convertView.findViewById(R.id.tvClass);
                ph.tvMajor = (TextView) convertView.findViewById(R.id.tvMajor);
                convertView.setTag(ph);
            } else {
                ph = (StuAdapter.ParentHolder) convertView.getTag();
            }
            // Header text is the class name, a space and the student count in full-width brackets:
            // classNm "A" with 3 students gives "A （3人）".
            StringBuilder clsAndNum = new StringBuilder(stuList.get(groupPosition).classNm)
                    .append(" ")
                    .append("（")
                    .append(getChildrenCount(groupPosition))
                    .append("人")
                    .append("）");
            ph.tvClass.setText(clsAndNum.toString());
            ph.tvMajor.setText(stuList.get(groupPosition).majorNm);
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition,
                                 final boolean isLastChild, View convertView, final ViewGroup parent) {

            // 构造ChildView
            StuAdapter.ChildHolder ch = new StuAdapter.ChildHolder();
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_at0102_out_stu_child, null);
                ch.civUserThum = (CircleImageView) convertView.findViewById(R.id.civUserThum);
                ch.tvNm = (TextView) convertView.findViewById(R.id.tvNm);
                ch.ivAT010xCheck = (ImageView) convertView.findViewById(R.id.ivAT010xCheck);
                convertView.setTag(ch);
            } else {
                ch = (StuAdapter.ChildHolder) convertView.getTag();
            }
            // The child's student record, read directly from the adapter's list.
            Wt0100StuDto stuInfo = (Wt0100StuDto) getChild(groupPosition, childPosition);

            final ImageView iv = ch.civUserThum;
            if (!StringUtil.isBlank(stuInfo.photoPathS)) {
                // The recycled view shows the default head until this row's photo arrives, and is
                // tagged with this row's path, so a late load for an earlier student is dropped.
                final String path = stuInfo.photoPathS;
                iv.setImageResource(R.drawable.common_default_head_pic);
                iv.setTag(path);
                // The photo is cached under the temp image folder for "wt0100", named by the
                // path's last segment, so ".../p/s1.jpg" is stored as "s1.jpg".
                final ImageUtil.AsyncBitMap abm = new ImageUtil.AsyncBitMap(getActivity(),
                        stuInfo.photoPathS, FileUtil.getTempImagePath("wt0100"),
                        stuInfo.photoPathS.substring(stuInfo.photoPathS.lastIndexOf("/") + 1));
                // The listener keeps the ImageView captured when the row was bound, and writes the
                // result only while that view still shows this row.
                abm.setOnBmpGotListener(new ImageUtil.AsyncBitMap.OnBmpGotListener() {
                    @Override
                    public void onLoadBmpFailed() {
                        if (path.equals(iv.getTag())) {
                            iv.setImageResource(R.drawable.common_default_head_pic);
                        }
                    }

                    @Override
                    public void onBmpGot(final Bitmap bmp) { // 拿到图片后设置图片显示
                        if (path.equals(iv.getTag())) {
                            ImageUtil.setScaledImg(iv, bmp);
                        }
                    }
                });
                // The load is handed to asyncThreadPool, and its result arrives through the
                // listener above.
                asyncThreadPool.execute(abm);
            } else {
                iv.setImageResource(R.drawable.common_default_head_pic);
                // Clearing the tag makes any pending load for this recycled view discard its
                // result.
                iv.setTag(null);
            }
            ch.tvNm.setText(stuInfo.name);
            // Every bind sets the mark from the list the taps edit (the incoming "outStu" list while
            // it is non-empty, else mChooseStuList), so a recycled row never keeps another
            // student's mark. The list is matched by classId first and then by stuId.
            ch.ivAT010xCheck.setVisibility(View.GONE);
            List<Wt0100AttendanceDto> chosen = mOldChooseStuList != null && mOldChooseStuList.size() != 0
                    ? mOldChooseStuList : mChooseStuList;
            // With an empty selection the mark stays hidden; otherwise it is shown if any entry of
            // the matching class holds this stuId.
            if (chosen.size() != 0) {
                for (int i = 0; i < chosen.size(); i++) {
                    if (StringUtil.isEquals(chosen.get(i).classId, stuList.get(groupPosition).classId)) {
                        for (int j = 0; j < chosen.get(i).classStuList.size(); j++) {
                            if (StringUtil.isEquals(chosen.get(i).classStuList.get(j).stuId, stuInfo.stuId)) {
                                ch.ivAT010xCheck.setVisibility(View.VISIBLE);

                            }
                        }

                    }
                }
                return convertView;
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(final int groupPosition, final int childPosition) {
            // Children must be selectable for the list to deliver onChildClick.
            return true;
        }

        // 组View的内部持有类
        private class ParentHolder {
            TextView tvClass;
            TextView tvMajor;
        }

        // 孩子View的内部持有类
        private class ChildHolder {
            /**
             * Cached view references for one student row, stored in the row's tag.
             */
            CircleImageView civUserThum;
            TextView tvNm;
            ImageView ivAT010xCheck;
        }
    }
}
