/*
 * Lists the students expected to attend, grouped by class. initData reads the class list from the
 * "classId" extra that AT0101 supplies and converts it with changeToJsonStr. It sends the result
 * as KEY_CLASS_ID in a "getInStuInfo" request. onResultReceived parses the reply into per-class
 * Wt0100AttendanceDto entries and binds them through a new StuAdapter. Each group header shows the
 * class name followed by its student count, and a class with a null classStuList counts as zero.
 * The screen reuses the absence screen's layout and sets its own title.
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
import cn.com.fenlatro.xiaoqi.tea.dto.wt0100.Wt0100MCodeDto;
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
 * 出席者确认画面
 */
@SuppressLint("InflateParams")
public class AT0101Attendance extends SchBaseActivity implements AT010xConst {

    private ImageButton mibAddOrEdit;
    private ImageButton mibBackOrMenu; // 返回按钮或者菜单按钮
    private TextView mtvTitle; // header 里的标题
    private ExpandableListView mlvInstu;
    /**
     * Null until a "getInStuInfo" reply other than "SYSTEM_ERR" is parsed, after which the adapter
     * shares the same list.
     */
    private List<Wt0100AttendanceDto> mStuList;

    @Override
    public void initData(Bundle savedInstanceState) {
        // The title is set after initView, because mtvTitle is only assigned there.
        mtvTitle.setText("应出席人");
        @SuppressWarnings("unchecked")
        List<Wt0100MCodeDto> clsList = (List<Wt0100MCodeDto>) getIntent().getSerializableExtra("classId");
        JSONObject param = new JSONObject();
        // The whole class list is turned into one JSON string and sent as a single parameter
        // value.
        String json = super.changeToJsonStr(clsList);
        super.setJSONObjectItem(param, "KEY_CLASS_ID", json);
        WebServiceTool webServiceTool = new WebServiceTool(this, param, "wt0100", "getInStuInfo");
        webServiceTool.setOnResultReceivedListener(this);
        // The reply comes back through onResultReceived because this activity was registered as
        // the listener just before.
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

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibBackOrMenu) {// 返回键响应事件
            onBackPressed();
        }
    }

    @Override
    public void onIcCreate(Bundle savedInstanceState) {
        // This is the same layout the absence screen uses, so both screens bind the same view ids.
        setContentView(R.layout.activity_at0101_absence);
        initView(savedInstanceState);
        initData(savedInstanceState);
        setOnClickListener();
    }

    @Override
    public void onResultReceived(String retJson, String wsMethod) {
        /**
         * 判断是否调用webService获取数据，并对此次调用进行相应处理
         */
        if (wsMethod != null) {
            switch (wsMethod.hashCode()) {
                case 1701524839:
                    // A "SYSTEM_ERR" reply is ignored, leaving no adapter and an empty list.
                    if (wsMethod.equals("getInStuInfo") && !StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
                        /*
                         * 结果取得
                         */
                        mStuList = WSHelper.getResData(retJson, new TypeToken<List<Wt0100AttendanceDto>>() {
                        }.getType());
                        // Each successful reply replaces the adapter with a new one built from the
                        // freshly parsed list.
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
     * 设置监听
     */
    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);// 返回键响应事件
    }

    /**
     * 应出席人适配器
     */
    private class StuAdapter extends BaseExpandableListAdapter {
        /**
         * The list is shared with mStuList rather than copied, and getGroupCount needs it to be
         * non-null.
         */
        List<Wt0100AttendanceDto> stuList;
        LayoutInflater layoutInflater;

        private StuAdapter(BaseActivity activity, List<Wt0100AttendanceDto> stuList) {
            this.stuList = stuList;
            layoutInflater = activity.getLayoutInflater();
        }

        private class ParentHolder {
            TextView tvClass;
            TextView tvMajor;
        }

        private class ChildHolder {
            CircleImageView civUserThum;
            TextView tvNm;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // This has no null check; getChildView calls it only for positions below
            // getChildrenCount, which is 0 when classStuList is null.
            return stuList.get(groupPosition).classStuList.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child ids are positions within their group, so the same id appears in different
            // classes.
            return childPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A class sent with no student list counts as having no children.
            return stuList.get(groupPosition).classStuList == null ? 0 : stuList.get(groupPosition).classStuList.size();
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildHolder ch;
            // A new row is inflated only when there is no view to recycle, and its holder is then
            // cached in the tag.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_at0102_in_stu_child, null);
                ch = new ChildHolder();
                ch.civUserThum = (CircleImageView) convertView.findViewById(R.id.civUserThum);
                ch.tvNm = (TextView) convertView.findViewById(R.id.tvNm);
                convertView.setTag(ch);
            } else {
                ch = (ChildHolder) convertView.getTag();
            }
            // Elements of classStuList are read as Wt0100StuDto for the photo path and name.
            Wt0100StuDto stuInfo = (Wt0100StuDto) getChild(groupPosition, childPosition);

            /* 设置头像 */
            if (!StringUtil.isBlank(stuInfo.photoPathS)) {
                // The cache file name is the path after its last "/": "x/y.png" gives "y.png", and
                // a path with no slash gives the whole string.
                ImageUtil.setImgFromDbPath(getActivity(), stuInfo.photoPathS, FileUtil.getTempImagePath("wt0100"),
                        stuInfo.photoPathS.substring(stuInfo.photoPathS.lastIndexOf("/") + 1), ch.civUserThum,
                        R.drawable.common_default_head_pic);
            } else {
                // Both the picture and the tag are reset, so a recycled row does not show a
                // previous student's photo.
                ch.civUserThum.setImageResource(R.drawable.common_default_head_pic);
                ch.civUserThum.setTag(null);
            }

            ch.tvNm.setText(stuInfo.name);
            return convertView;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return stuList.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return stuList.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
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
            // 该班级的学生人数
            int stuCount = stuList.get(groupPosition).classStuList == null ? 0 : getChildrenCount(groupPosition);
            // classNm must be non-null for the StringBuilder constructor; class "X" with 3
            // students shows "X 3 ", with the trailing space kept.
            String clsStuNum = new StringBuilder(stuList.get(groupPosition).classNm).append(" ")
                    .append(stuCount).append(" ").toString();
            ph.tvClass.setText(clsStuNum);
            // The major name goes on its own line of the header without a count.
            ph.tvMajor.setText(stuList.get(groupPosition).majorNm);
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            // Reports stable ids even though ids are positions, which only hold steady while the
            // list is not changed.
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Student rows cannot be selected, so tapping a student has no effect.
            return false;
        }

    }
}
