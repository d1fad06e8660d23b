/*
 * Lists the students absent for one report, grouped by class. initData sends "getOutStuInfo" with
 * the "rptId" intent extra under KEY_RPT_ID. onResultReceived parses the reply into a list of
 * Wt0100AttendanceDto, one per class, each carrying its classStuList. That list is wrapped in a
 * new StuAdapter and bound to the expandable list. Group rows show the class and major names, and
 * child rows show each student's photo and name. The back button is the only click handled.
 */
package cn.com.fenlatro.xiaoqi.bis.tea;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.fenlatro.xiaoqi.activity.BaseActivity;
import cn.com.fenlatro.xiaoqi.activity.SchBaseActivity;
import cn.com.fenlatro.xiaoqi.tea.constants.modules.AT010xConst;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0100.Wt0100AttendanceDto;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0100.Wt0100StuDto;
import cn.com.fenlatro.xiaoqi.util.FileUtil;
import cn.com.fenlatro.xiaoqi.util.ImageUtil;
import cn.com.fenlatro.xiaoqi.util.StringUtil;
import cn.com.fenlatro.xiaoqi.util.WebServiceTool;
import cn.com.fenlatro.xiaoqi.view.CircleImageView;
import cn.com.fenlatro.xiaoqi.ws.WSHelper;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

import zenlaria.tea.a.R;

/**
 * 班级缺席画面
 */
@SuppressLint("InflateParams")
public class AT0101Absence extends SchBaseActivity implements AT010xConst {

    private ImageButton mibAddOrEdit;
    private ImageButton mibBackOrMenu; // 返回按钮或者菜单按钮
    private TextView mtvTitle; // header 里的标题
    private ExpandableListView mlvInstu;
    /**
     * Stays null until a successful reply arrives, and the adapter then shares this same list.
     */
    private List<Wt0100AttendanceDto> mStuList;

    @Override
    public void onIcCreate(Bundle savedInstanceState) {
        // This layout supplies the header views and the list view with id lvInStu.
        setContentView(R.layout.activity_at0101_absence);
        initView(savedInstanceState);
        initData(savedInstanceState);
        setOnClickListener();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The title is set here rather than in initView, which has already looked up mtvTitle by
        // the time this runs.
        mtvTitle.setText("缺席人");
        String rptId = getIntent().getStringExtra("rptId");
        JSONObject param = new JSONObject();
        super.setJSONObjectItem(param, "KEY_RPT_ID", rptId);
        WebServiceTool webServiceTool = new WebServiceTool(this, param, "wt0100", "getOutStuInfo");
        webServiceTool.setOnResultReceivedListener(this);
        asyncThreadPool.execute(webServiceTool);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mibAddOrEdit = (ImageButton) findViewById(R.id.ibAddOrEdit);
        mibAddOrEdit.setVisibility(View.INVISIBLE);
        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBackOrMenu);
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        mlvInstu = (ExpandableListView) findViewById(R.id.lvInStu);
        /** 隐藏口标 */
        mlvInstu.setGroupIndicator(null);
    }

    /**
     * 设置监听
     */
    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);// 返回键响应事件
    }

    /**
     * 点击响应事件
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibBackOrMenu) {// 返回键响应事件
            onBackPressed();
        }
    }

    @Override
    public void onResultReceived(String retJson, String wsMethod) {
        /**
         * 判断是否调用webService获取数据，并对此次调用进行相应处理
         */
        if (wsMethod != null) {
            switch (wsMethod.hashCode()) {
                case -1567438390:
                    // A "SYSTEM_ERR" reply sets no adapter, so the list stays empty on screen.
                    if (wsMethod.equals("getOutStuInfo") && !StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
                        /*
                         * 结果取得
                         */
                        mStuList = WSHelper.getResData(retJson, new TypeToken<List<Wt0100AttendanceDto>>() {
                        }.getType());
                        // Each successful reply builds a fresh adapter around the parsed list
                        // instead of updating an existing one.
                        StuAdapter sa = new StuAdapter(this, mStuList);
                        mlvInstu.setAdapter(sa);

                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 缺席人适配器
     */
    private class StuAdapter extends BaseExpandableListAdapter {
        /**
         * The adapter reads this list directly on every call and never copies it, so it must be
         * non-null.
         */
        List<Wt0100AttendanceDto> stuList;
        LayoutInflater layoutInflater;

        private StuAdapter(BaseActivity activity, List<Wt0100AttendanceDto> stuList) {
            this.stuList = stuList;
            layoutInflater = activity.getLayoutInflater();
        }

        @Override
        public int getGroupCount() {
            return stuList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Each group here must carry a non-null classStuList, because its size is read without
            // a check.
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
            // Ids are plain positions, so child ids repeat across groups; a class at position 2
            // with 4 students yields child ids 0 to 3.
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
            // A recycled row keeps its holder in its tag, so findViewById runs only when a row is
            // first inflated.
            if (convertView == null) {
                // The row is inflated with no parent, and the class-level InflateParams
                // suppression silences the lint warning about that.
                convertView = layoutInflater.inflate(R.layout.item_at0081_parent, null);
                ph = new ParentHolder();
                ph.tvClass = (TextView) convertView.findViewById(R.id.tvClass);
                ph.tvMajor = (TextView) convertView.findViewById(R.id.tvMajor);
                convertView.setTag(ph);
            } else {
                ph = (ParentHolder) convertView.getTag();
            }
            ph.tvClass.setText(stuList.get(groupPosition).classNm);
            ph.tvMajor.setText(stuList.get(groupPosition).majorNm);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildHolder ch;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_at0102_in_stu_child, null);
                ch = new ChildHolder();
                ch.civUserThum = (CircleImageView) convertView.findViewById(R.id.civUserThum);
                ch.tvNm = (TextView) convertView.findViewById(R.id.tvNm);
                convertView.setTag(ch);
            } else {
                ch = (ChildHolder) convertView.getTag();
            }
            // Elements of classStuList are treated as Wt0100StuDto, so the cast relies on the
            // parsed data holding that type.
            Wt0100StuDto stuInfo = (Wt0100StuDto) getChild(groupPosition, childPosition);

            /* 设置头像 */
            if (!StringUtil.isBlank(stuInfo.photoPathS)) {
                // The cache file name is the text after the last "/": "a/b/c.jpg" gives "c.jpg",
                // and a path with no slash gives index 0, the whole path.
                ImageUtil.setImgFromDbPath(getActivity(), stuInfo.photoPathS, FileUtil.getTempImagePath("wt0100"),
                        stuInfo.photoPathS.substring(stuInfo.photoPathS.lastIndexOf("/") + 1), ch.civUserThum,
                        R.drawable.common_default_head_pic);
            } else {
                // The picture and the tag are both reset, so a recycled row does not keep another
                // student's photo.
                ch.civUserThum.setImageResource(R.drawable.common_default_head_pic);
                ch.civUserThum.setTag(null);
            }

            ch.tvNm.setText(stuInfo.name);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning false makes student rows non-clickable, which fits a screen that only
            // displays names.
            return false;
        }

        /**
         * Holds the two text views of a group row, so they are looked up only once per inflated
         * view.
         */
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
