/*
 * Lets the user pick students from class groups passed in under "inStu" and returns the picks
 * under "outStu". An expandable list shows one group per class and one child per student. Tapping
 * a child flips its check mark and copies the student into, or removes it from, a selection with
 * the same class-then-students shape. Taps edit the passed-in "outStu" list when it is non-empty;
 * otherwise they edit mChooseStuList, with classIdList tracking its classes, and the adapter uses
 * the same rule to draw marks. Tapping tvAddOrEdit returns the edited list and finishes, while the
 * back button sets no result here.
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
import cn.com.fenlatro.xiaoqi.tea.constants.modules.AT009xConst;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0090.Wt0090AttendanceDto;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0090.Wt0090StuDto;
import cn.com.fenlatro.xiaoqi.util.FileUtil;
import cn.com.fenlatro.xiaoqi.util.ImageUtil;
import cn.com.fenlatro.xiaoqi.util.StringUtil;
import cn.com.fenlatro.xiaoqi.view.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import zenlaria.tea.a.R;

public class AT0092ChooseNotAbsence extends SchBaseActivity {
    /** 界面参数 */
    private TextView mtvAddOrEdit;
    private ImageButton mibBackOrMenu;
    private TextView mtvTitle;

    /**
     * Reused as the result intent; onClick puts the selection in it under "outStu" before
     * setResult.
     */
    Intent mIntent = new Intent();
    private ExpandableListView mlvOutstu;
    /**
     * Class groups read from "inStu"; the tap handler and the adapter both index it by group and
     * child position, and the adapter is given this same list.
     */
    private List<Wt0090AttendanceDto> stuList;
    /**
     * Selection built from scratch when no non-empty "outStu" list was passed in: one entry per
     * class, each holding new student objects made on tap.
     */
    private List<Wt0090AttendanceDto> mChooseStuList = new ArrayList<Wt0090AttendanceDto>();
    /** 上一画面传递过来的已选列表对象 */
    private List<Wt0090AttendanceDto> mOldChooseStuList;
    /**
     * Class ids that currently have an entry in mChooseStuList. An id is added when a class's
     * first student is picked and removed when its last is unpicked, so contains() decides between
     * creating an entry and appending to one.
     */
    private List<String> classIdList = new ArrayList<String>();

    @Override
    public void onIcCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_at0092_choose_not_absence);
        initView(savedInstanceState);
        initData(savedInstanceState);
        setOnClickListener();
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        mtvTitle.setText("缺席人");

        stuList = (List<Wt0090AttendanceDto>) getIntent().getSerializableExtra("inStu");

        mOldChooseStuList = (List<Wt0090AttendanceDto>) getIntent().getSerializableExtra("outStu");

        StuAdapter sa = new StuAdapter(this, stuList);
        mlvOutstu.setAdapter(sa);

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mtvAddOrEdit = (TextView) findViewById(R.id.tvAddOrEdit);
        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBackOrMenu);
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        mlvOutstu = (ExpandableListView) findViewById(R.id.lvOutStu);
    }

    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
        mtvAddOrEdit.setOnClickListener(this);

        // Returns true, so the list treats each child tap as handled.
        mlvOutstu.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(final ExpandableListView parent, final View v, final int groupPosition,
                    final int childPosition, final long id) {
                // The tapped row's check mark; its visibility is the only record consulted of
                // whether this student is currently picked.
                ImageView ivCheck = (ImageView) v.findViewById(R.id.ivAT009xCheck);
                // Picks the list to edit by the same test the adapter uses for drawing marks. If
                // unpicking empties the passed-in list, later taps, binds and the returned result
                // all switch to mChooseStuList.
                if (mOldChooseStuList != null && mOldChooseStuList.size() != 0) {
                    // The check mark, set from the selection on each bind, tells whether this row
                    // is selected: GONE means the tap selects the student, VISIBLE means it
                    // deselects.
                    if (ivCheck.getVisibility() == View.GONE) {
                        ivCheck.setVisibility(View.VISIBLE);
                        // Scans every entry without stopping, so if several entries share the
                        // classId, pos ends on the last one.
                        int pos = 0;
                        boolean classIsExist = false;
                        for (int i = 0; i < mOldChooseStuList.size(); i++) {
                            if (StringUtil.isEquals(mOldChooseStuList.get(i).classId, stuList.get(groupPosition).classId)) {
                                classIsExist = true;
                                pos = i;

                            }
                        }
                        // Example: the passed-in list holds class A with [s1]. Tapping s2 in A
                        // appends s2 to that entry, giving [s1, s2]; tapping s3 in class B appends
                        // a new B entry holding [s3].
                        if (classIsExist == true) {
                            Wt0090StuDto stuDto = new Wt0090StuDto();
                            // Only name and stuId are copied into the new student object; other
                            // fields such as the photo path stay unset.
                            stuDto.name = stuList.get(groupPosition).classStuList.get(childPosition).name;
                            stuDto.stuId = stuList.get(groupPosition).classStuList.get(childPosition).stuId;
                            mOldChooseStuList.get(pos).classStuList.add(stuDto);
                        } else {
                            Wt0090AttendanceDto classStuInfo = new Wt0090AttendanceDto();
                            classStuInfo.majorNm = stuList.get(groupPosition).majorNm;
                            classStuInfo.classId = stuList.get(groupPosition).classId;
                            classStuInfo.classNm = stuList.get(groupPosition).classNm;
                            classStuInfo.classStuList = new ArrayList<Wt0090StuDto>();
                            Wt0090StuDto stuDto = new Wt0090StuDto();
                            stuDto.name = stuList.get(groupPosition).classStuList.get(childPosition).name;
                            stuDto.stuId = stuList.get(groupPosition).classStuList.get(childPosition).stuId;
                            classStuInfo.classStuList.add(stuDto);
                            mOldChooseStuList.add(classStuInfo);
                        }
                    } else if (ivCheck.getVisibility() == View.VISIBLE) {
                        ivCheck.setVisibility(View.GONE);
                        for (int i = 0; i < mOldChooseStuList.size(); i++) {
                            if (StringUtil.isEquals(mOldChooseStuList.get(i).classId, stuList.get(groupPosition).classId)) {
                                for (int j = 0; j < mOldChooseStuList.get(i).classStuList.size(); j++) {
                                    if (StringUtil.isEquals(mOldChooseStuList.get(i).classStuList.get(j).stuId,
                                            stuList.get(groupPosition).classStuList.get(childPosition).stuId)) {
                                        mOldChooseStuList.get(i).classStuList.remove(j);
                                        if (mOldChooseStuList.get(i).classStuList.size() == 0) {
                                            // After the empty class is removed, break ends only
                                            // the inner loop; the outer loop goes on with the next
                                            // index.
                                            mOldChooseStuList.remove(i);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Same toggling as above, but on mChooseStuList, with classIdList kept in step
                    // with the classes it holds.
                    if (ivCheck.getVisibility() == View.GONE) {
                        ivCheck.setVisibility(View.VISIBLE);

                        // A non-empty classIdList means some class already has an entry; an empty
                        // one means this is the first pick, handled by the else below.
                        if (classIdList != null && classIdList.size() != 0) {
                            if (!classIdList.contains(stuList.get(groupPosition).classId)) {
                                classIdList.add(stuList.get(groupPosition).classId);
                                Wt0090AttendanceDto classStuInfo = new Wt0090AttendanceDto();
                                classStuInfo.majorNm = stuList.get(groupPosition).majorNm;
                                classStuInfo.classId = stuList.get(groupPosition).classId;
                                classStuInfo.classNm = stuList.get(groupPosition).classNm;
                                classStuInfo.classStuList = new ArrayList<Wt0090StuDto>();
                                Wt0090StuDto stuDto = new Wt0090StuDto();
                                stuDto.name = stuList.get(groupPosition).classStuList.get(childPosition).name;
                                stuDto.stuId = stuList.get(groupPosition).classStuList.get(childPosition).stuId;
                                classStuInfo.classStuList.add(stuDto);
                                mChooseStuList.add(classStuInfo);
                            } else {
                                // The class already has an entry, so the student is appended to
                                // each entry whose classId matches.
                                for (Wt0090AttendanceDto dto : mChooseStuList) {
                                    if (StringUtil.isEquals(dto.classId, stuList.get(groupPosition).classId)) {
                                        Wt0090StuDto stuDto = new Wt0090StuDto();
                                        stuDto.name = stuList.get(groupPosition).classStuList.get(childPosition).name;
                                        stuDto.stuId = stuList.get(groupPosition).classStuList.get(childPosition).stuId;
                                        dto.classStuList.add(stuDto);
                                    }
                                }
                            }
                        } else {
                            // First pick overall: records the class id and starts mChooseStuList
                            // with a one-student entry for this class.
                            classIdList.add(stuList.get(groupPosition).classId);
                            Wt0090AttendanceDto classStuInfo = new Wt0090AttendanceDto();
                            classStuInfo.majorNm = stuList.get(groupPosition).majorNm;
                            classStuInfo.classId = stuList.get(groupPosition).classId;
                            classStuInfo.classNm = stuList.get(groupPosition).classNm;
                            classStuInfo.classStuList = new ArrayList<Wt0090StuDto>();
                            Wt0090StuDto stuDto = new Wt0090StuDto();
                            stuDto.name = stuList.get(groupPosition).classStuList.get(childPosition).name;
                            stuDto.stuId = stuList.get(groupPosition).classStuList.get(childPosition).stuId;
                            classStuInfo.classStuList.add(stuDto);
                            mChooseStuList.add(classStuInfo);
                        }
                    } else if (ivCheck.getVisibility() == View.VISIBLE) {
                        // Unpicking mirrors the passed-in-list branch, except that emptying a
                        // class also removes its id from classIdList, so a later pick in that
                        // class creates a fresh entry.
                        ivCheck.setVisibility(View.GONE);

                        for (int i = 0; i < mChooseStuList.size(); i++) {
                            if (StringUtil.isEquals(mChooseStuList.get(i).classId, stuList.get(groupPosition).classId)) {
                                for (int j = 0; j < mChooseStuList.get(i).classStuList.size(); j++) {
                                    if (StringUtil.isEquals(mChooseStuList.get(i).classStuList.get(j).stuId,
                                            stuList.get(groupPosition).classStuList.get(childPosition).stuId)) {
                                        mChooseStuList.get(i).classStuList.remove(j);
                                        if (mChooseStuList.get(i).classStuList.size() == 0) {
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

                return true;
            }
        });
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.ibBackOrMenu) {
            onBackPressed();

        } else if (v.getId() == R.id.tvAddOrEdit) {

            // 保存选中的学生，并传递给上一屏幕

            if (mOldChooseStuList != null && mOldChooseStuList.size() != 0) {
                // Returns whichever list the taps edited, by the same non-empty test, so an edited
                // passed-in list goes back in place of mChooseStuList.
                mIntent.putExtra("outStu", (Serializable) mOldChooseStuList);
            } else {
                mIntent.putExtra("outStu", (Serializable) mChooseStuList);
            }

            // KBN_OUT is passed as the result code, and finish() then closes the screen with it.
            setResult(AT009xConst.StartActivityForResult.KBN_OUT, mIntent);

            finish();
        }
    }

    /** 学生列表适配器 Class */
    private class StuAdapter extends BaseExpandableListAdapter {
        /**
         * The inflater comes from the activity given to the constructor; stuList is the activity's
         * class-group list, used read-only here.
         */
        LayoutInflater layoutInflater;
        List<Wt0090AttendanceDto> stuList;

        /**
         * Takes the activity only to get its inflater; the list reference is kept as given.
         */
        private StuAdapter(final BaseActivity activity, final List<Wt0090AttendanceDto> stuList) {
            this.stuList = stuList;
            layoutInflater = activity.getLayoutInflater();
        }

        @Override
        public int getGroupCount() {
            // One group per class entry in stuList.
            return stuList.size();
        }

        @Override
        public int getChildrenCount(final int groupPosition) {
            // One child per student in the class entry at groupPosition.
            return stuList.get(groupPosition).classStuList.size();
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
            // Group and child ids are plain positions, so a child id is unique only within its
            // group.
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
        public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {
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
            // Label is the class name, a space, then the student count from getChildrenCount
            // between the escaped characters; for a class of 3 students the number shown is 3.
            String clsAndNum = new StringBuilder(stuList.get(groupPosition).classNm).append(" ").append("\uff08")
                    .append(getChildrenCount(groupPosition)).append("\u4eba").append("\uff09")
                    .toString();
            ph.tvClass.setText(clsAndNum);
            ph.tvMajor.setText((stuList.get(groupPosition)).majorNm);
            return convertView;
        }

        /**
         * Binds one student row: name, avatar loaded by path, and a check mark computed from the
         * current selection, so recycled rows always show the right state.
         */
        @Override
        public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View convertView,
                final ViewGroup parent) {
            ChildHolder ch;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_at0092_out_stu_child, null);
                ch = new ChildHolder();

                ch.civUserThum = (CircleImageView) convertView.findViewById(R.id.civUserThum);
                ch.tvNm = (TextView) convertView.findViewById(R.id.tvNm);
                ch.ivAT009xCheck = (ImageView) convertView.findViewById(R.id.ivAT009xCheck);
                convertView.setTag(ch);
            } else {
                ch = (ChildHolder) convertView.getTag();
            }

            // The row's data comes from stuList, not from the selection, so the name and photo
            // shown are those passed in under "inStu".
            final Wt0090StuDto stuInfo = (Wt0090StuDto) getChild(groupPosition, childPosition);

            final ImageView iv = ch.civUserThum;
            // The view is tagged with the path it now shows, so a late load for the student a
            // reused row showed before is dropped.
            iv.setTag(stuInfo.photoPathS);
            // A blank path shows the default picture directly; otherwise the default is shown as a
            // placeholder until the load reports back.
            if (!StringUtil.isBlank(stuInfo.photoPathS)) {
                iv.setImageResource(R.drawable.common_default_head_pic);
                // The cache file name is the text after the last "/", so "x/y/p1.jpg" gives
                // "p1.jpg"; with no "/" lastIndexOf is -1 and the whole path is used.
                ImageUtil.AsyncBitMap abm = new ImageUtil.AsyncBitMap(AT0092ChooseNotAbsence.this.getActivity(), stuInfo.photoPathS,
                        FileUtil.getTempImagePath("wt0090"), stuInfo.photoPathS.substring(stuInfo.photoPathS
                                .lastIndexOf("/") + 1));
                // Callbacks write into iv only while it still shows this path; a failed load falls
                // back to the default head picture.
                abm.setOnBmpGotListener(new ImageUtil.AsyncBitMap.OnBmpGotListener() {

                    @Override
                    public void onLoadBmpFailed() {
                        if (stuInfo.photoPathS.equals(iv.getTag())) {
                            iv.setImageResource(R.drawable.common_default_head_pic);
                        }
                    }

                    @Override
                    public void onBmpGot(final Bitmap bmp) {
                        if (stuInfo.photoPathS.equals(iv.getTag())) {
                            ImageUtil.setScaledImg(iv, bmp);
                        }
                    }
                });
                // The load is handed to asyncThreadPool, so getChildView returns before the image
                // arrives.
                asyncThreadPool.execute(abm);
            } else {
                iv.setImageResource(R.drawable.common_default_head_pic);
            }

            // The name is set on every bind, overwriting whatever a recycled row showed.
            ch.tvNm.setText(stuInfo.name);

            // Ticks the students found in the selection the taps edit (the passed-in one when it is
            // non-empty, else mChooseStuList), matching first by classId and then by stuId. Every
            // other row is cleared, since a reused row keeps the mark of the student it showed.
            List<Wt0090AttendanceDto> chooseList = mOldChooseStuList != null && mOldChooseStuList.size() != 0
                    ? mOldChooseStuList : mChooseStuList;
            ch.ivAT009xCheck.setVisibility(View.GONE);
            for (int i = 0; i < chooseList.size(); i++) {
                if (StringUtil.isEquals(chooseList.get(i).classId, stuList.get(groupPosition).classId)) {
                    for (int j = 0; j < chooseList.get(i).classStuList.size(); j++) {
                        if (StringUtil.isEquals(chooseList.get(i).classStuList.get(j).stuId, stuInfo.stuId)) {
                            ch.ivAT009xCheck.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            return convertView;
        }

        @Override
        public boolean isChildSelectable(final int groupPosition, final int childPosition) {
            // Keeps child rows selectable so taps reach the onChildClick listener set on the list.
            return true;
        }

        /** 班级组件类定义 */
        private class ParentHolder {
            /**
             * Cached views of a class row, stored as the row's tag.
             */
            TextView tvClass;
            TextView tvMajor;
        }

        /** 学生子组件类定义 */
        private class ChildHolder {
            /**
             * Cached views of a student row, stored as the row's tag; ivAT009xCheck is the mark
             * the tap listener reads and flips.
             */
            CircleImageView civUserThum;
            TextView tvNm;
            ImageView ivAT009xCheck;
        }
    }

}
