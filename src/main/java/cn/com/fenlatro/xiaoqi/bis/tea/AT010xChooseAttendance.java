/*
 * Shows a read-only list of students grouped by class, built from the list of attendance DTOs
 * passed in the "inStu" extra. onIcCreate sets the layout, then initView looks up the widgets
 * before initData sets the title and attaches StuAdapter, so that order must hold. StuAdapter maps
 * each DTO to a group row showing the class name with its student count and the major. Each entry
 * of a DTO's classStuList becomes a child row with the student's name and photo. Photos load in
 * the background on asyncThreadPool, and each image view's tag decides whether a finished load may
 * still be drawn.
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

import java.util.List;

import zenlaria.tea.a.R;

/**
 * AT0102考勤登录查勤画面
 */
public class AT010xChooseAttendance extends SchBaseActivity implements AT010xConst {

    /** 追加OR编辑按钮 */
    private ImageButton mibAddOrEdit;
    /** 返回OR菜单按钮 */
    private ImageButton mibBackOrMenu;
    /** 标题 */
    private TextView mtvTitle;
    /** 到课人员 */
    private ExpandableListView mlvInstu;

    Intent mIntent = new Intent();

    @Override
    public void onIcCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_at010x_choose_attendance);
        this.initView(savedInstanceState);
        this.initData(savedInstanceState);
        this.setOnClickListener();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        //页面标题
        mtvTitle.setText(getString(R.string.at010x_in));

        //获取待选 学生数据
        @SuppressWarnings("unchecked")
        List<Wt0100AttendanceDto> stuList = (List<Wt0100AttendanceDto>) getIntent().getSerializableExtra(
                "inStu");

        // The extra is read without a null check, and StuAdapter calls size() on it directly, so
        // the starting screen must supply "inStu".
        StuAdapter sa = new StuAdapter(this, stuList);
        mlvInstu.setAdapter(sa);

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        //追加或者编辑按钮
        mibAddOrEdit = (ImageButton) findViewById(R.id.ibAddOrEdit);
        // Kept INVISIBLE rather than GONE, so the button keeps its space in the title bar while
        // this screen offers no add or edit action.
        mibAddOrEdit.setVisibility(View.INVISIBLE);

        //返回或者菜单按钮
        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBackOrMenu);
        //标题
        mtvTitle = (TextView) findViewById(R.id.tvTitle);

        //按班级分组的学生列表
        mlvInstu = (ExpandableListView) findViewById(R.id.lvInStu);
        //班级列表父级折叠符
        mlvInstu.setGroupIndicator(null);
    }

    @Override
    public void setOnClickListener() {
        // 返回或者菜单按钮
        mibBackOrMenu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // 返回或者菜单按钮
        if (v.getId() == R.id.ibBackOrMenu) {
            AT010xChooseAttendance.this.onBackPressed();
        }

    }

    /**
     * 班级学生List装载
     */
    private class StuAdapter extends BaseExpandableListAdapter {

        /**
         * One entry per group row; group positions index straight into this list.
         */
        List<Wt0100AttendanceDto> stuList;
        LayoutInflater layoutInflater;

        //构造函数，数据源赋值
        private StuAdapter(BaseActivity activity, List<Wt0100AttendanceDto> stuList) {
            super();
            this.stuList = stuList;
            this.layoutInflater = activity.getLayoutInflater();
        }

        @Override
        public int getGroupCount() {
            return this.stuList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A class sent with no student list counts as having no children.
            return this.stuList.get(groupPosition).classStuList == null ? 0 : this.stuList.get(groupPosition).classStuList.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return this.stuList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // There is no null guard on classStuList here; the list view only asks for children
            // below getChildrenCount, which reports 0 when the list is null.
            return this.stuList.get(groupPosition).classStuList.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions, so a child id is unique only within its own group.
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
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            ParentHolder ph;
            if (convertView == null) {
                convertView = this.layoutInflater.inflate(R.layout.item_at0081_parent, null);
                ph = new ParentHolder();
                ph.tvClass = (TextView) convertView.findViewById(R.id.tvClass);
                ph.tvMajor = (TextView) convertView.findViewById(R.id.tvMajor);
                convertView.setTag(ph);
            } else {
                // A recycled row already carries its ParentHolder from the branch above, so the
                // views are not looked up again.
                ph = (ParentHolder) convertView.getTag();
            }

            // 班级名 （人数人）
            StringBuilder clsAndNum = new StringBuilder(this.stuList.get(groupPosition).classNm).append(
                    " ").append("\uff08").append(getChildrenCount(groupPosition))
                    .append("\u4eba").append("\uff09");
            // For a class with 3 students the text is the class name, a space and the count 3
            // inside the bracketed suffix. The count comes from getChildrenCount, so a null
            // student list shows 0.
            ph.tvClass.setText(clsAndNum.toString());
            ph.tvMajor.setText(this.stuList.get(groupPosition).majorNm);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            ChildHolder ch;
            if (convertView == null) {
                convertView = this.layoutInflater.inflate(R.layout.item_at0102_in_stu_child, null);
                ch = new ChildHolder();
                ch.civUserThum = (CircleImageView) convertView.findViewById(R.id.civUserThum);
                ch.tvNm = (TextView) convertView.findViewById(R.id.tvNm);
                convertView.setTag(ch);
            } else {
                ch = (ChildHolder) convertView.getTag();
            }

            // Positions come from the list view, which stays below getGroupCount and
            // getChildrenCount.
            Wt0100StuDto stuInfo = (Wt0100StuDto) getChild(groupPosition, childPosition);
            final ImageView iv = ch.civUserThum;
            if (!StringUtil.isBlank(stuInfo.photoPathS)) {
                // The recycled view shows the default head until this row's photo arrives, and is
                // tagged with this row's path, so a late load for an earlier student is dropped.
                final String path = stuInfo.photoPathS;
                iv.setImageResource(R.drawable.common_default_head_pic);
                iv.setTag(path);
                // The bitmap is stored under the wt0100 temp image folder, named by the text after
                // the last slash of the path. For a/b/s1.png the file name is s1.png; a path with
                // no slash is used whole, because lastIndexOf returns -1.
                ImageUtil.AsyncBitMap abm = new ImageUtil.AsyncBitMap(getActivity(), stuInfo.photoPathS,
                        FileUtil.getTempImagePath("wt0100"),
                        stuInfo.photoPathS.substring(stuInfo.photoPathS.lastIndexOf("/") + 1));

                abm.setOnBmpGotListener(new ImageUtil.AsyncBitMap.OnBmpGotListener() {

                    @Override
                    public void onLoadBmpFailed() {
                        // Even on failure, the default head is set only while the view still
                        // belongs to this path.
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
                // Loads run on the shared asyncThreadPool, so several rows can load at once and
                // finish in any order. The tag check in both callbacks is what keeps each result
                // on the right row.
                asyncThreadPool.execute(abm);
            } else {
                iv.setImageResource(R.drawable.common_default_head_pic);
                // Clearing the tag makes any load still pending for an earlier student fail its
                // path check, since path.equals(null) is false.
                iv.setTag(null);
            }

            ch.tvNm.setText(stuInfo.name);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Student rows only display data; none of them can be selected.
            return false;
        }

        /**
         * 父级班级列表
         */
        private class ParentHolder {

            TextView tvClass;
            TextView tvMajor;
        }

        /**
         * 子级学生列表
         */
        private class ChildHolder {

            CircleImageView civUserThum;
            TextView tvNm;
        }

    }
}
