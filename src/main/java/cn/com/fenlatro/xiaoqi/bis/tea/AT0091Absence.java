/*
 * Asks the "wt0090" web service method "getOutStuInfo" for class groups of students tied to the
 * "rptId" passed in the launching intent, then shows them in an expandable list with one group per
 * class and one row per student. onIcCreate runs initView, initData and setOnClickListener in that
 * order, because initData writes to the title view and the click setup needs the back button
 * already looked up. The request runs on asyncThreadPool and its JSON answer comes back through
 * onResultReceived. That callback builds a StuAdapter over the parsed list and expands every
 * group.
 */
package cn.com.fenlatro.xiaoqi.bis.tea;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import cn.com.fenlatro.xiaoqi.tea.constants.modules.AT009xConst;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0090.Wt0090AttendanceDto;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0090.Wt0090StuDto;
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
 * Lint is silenced for the InflateParams check because the adapter inflates its row layouts with a
 * null parent.
 */
@SuppressLint("InflateParams")
public class AT0091Absence extends SchBaseActivity implements AT009xConst {
    //View
    private ImageButton      mibAddOrEdit;
    private ImageButton      mibBackOrMenu;
    private TextView         mtvTitle;
    private ExpandableListView mlvInstu;

    /**
     * Holds the parsed service result; it stays null until a non-error "getOutStuInfo" answer
     * arrives.
     */
    private List<Wt0090AttendanceDto> mStuList;

    Intent mIntent = new Intent();

    @Override
    public void onIcCreate(Bundle savedInstanceState) {
        // initView must run before initData, since initData sets the title text and would
        // otherwise hit a null mtvTitle.
        setContentView(R.layout.activity_at0090_choose_absence);
        initView(savedInstanceState);
        initData(savedInstanceState);
        setOnClickListener();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mtvTitle.setText("\u7f3a\u5e2d\u4eba");
        // The report id sent by the launching screen is the only request parameter, stored under
        // "KEY_RPT_ID".
        String rptId = getIntent().getStringExtra("rptId");
        JSONObject param = new JSONObject();
        super.setJSONObjectItem(param, "KEY_RPT_ID", rptId);
        WebServiceTool webServiceTool = new WebServiceTool(this, param,
            "wt0090", "getOutStuInfo");
        // Registering this activity as listener is what routes the answer into onResultReceived
        // below.
        webServiceTool.setOnResultReceivedListener(this);
        // The call is asynchronous, so the list stays empty until the result callback fills it.
        asyncThreadPool.execute(webServiceTool);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mibAddOrEdit = findViewById(R.id.ibAddOrEdit);
        // INVISIBLE rather than GONE hides the button but keeps its space in the header layout.
        mibAddOrEdit.setVisibility(View.INVISIBLE);
        mibBackOrMenu = findViewById(R.id.ibBackOrMenu);
        mtvTitle = findViewById(R.id.tvTitle);
        mlvInstu = findViewById(R.id.lvInStu);
        // With no group indicator no expand arrow is drawn; every group is expanded by code once
        // data arrives.
        mlvInstu.setGroupIndicator(null);
    }

    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back button has a handler here; any other id falls through with no effect.
        switch (v.getId()) {
        // 後退按鈕クリック
            case R.id.ibBackOrMenu: {
                onBackPressed();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onResultReceived(String retJson, String wsMethod) {
        // The method name picks the handler, so answers for any other method are ignored.
        if (wsMethod != null) {
            switch (wsMethod) {
                case "getOutStuInfo":
                    // A "SYSTEM_ERR" answer leaves the list without an adapter, so nothing is
                    // shown.
                    if (!StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
                        // The TypeToken keeps the generic element type so WSHelper can parse a
                        // list of Wt0090AttendanceDto; the cast is unchecked.
                        mStuList = (List<Wt0090AttendanceDto>) WSHelper.getResData(retJson, new TypeToken<List<Wt0090AttendanceDto>>(){}.getType());
                        StuAdapter sa = new StuAdapter(this, mStuList);
                        mlvInstu.setAdapter(sa);
                        // Expanding each group index from 0 to size-1 shows every student at once;
                        // with three classes, groups 0, 1 and 2 are opened.
                        for (int i=0;i<mStuList.size();i++) {
                            mlvInstu.expandGroup(i);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Maps each Wt0090AttendanceDto to a group and each entry of its classStuList to a child row,
     * reading the list it was given without copying it.
     */
    private class StuAdapter extends BaseExpandableListAdapter {
        List<Wt0090AttendanceDto> stuList;
        LayoutInflater layoutInflater;

        private StuAdapter (BaseActivity activity, List<Wt0090AttendanceDto> stuList) {
            this.stuList = stuList;
            layoutInflater = activity.getLayoutInflater();
        }

        @Override
        public int getGroupCount() {
            return stuList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Each group needs a non-null classStuList, because its size is the child count.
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
            // Ids are plain positions: group 2 has id 2, and its child 0 has id 0.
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
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            ParentHolder ph;
            // View-holder pattern: a new row inflates its layout and caches its views in the tag,
            // while a recycled row reuses them without calling findViewById again.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_at0081_parent, null);
                ph = new ParentHolder();
                ph.tvClass = convertView.findViewById(R.id.tvClass);
                ph.tvMajor = convertView.findViewById(R.id.tvMajor);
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
                convertView = layoutInflater.inflate(R.layout.item_at0092_in_stu_child, null);
                ch = new ChildHolder();
                ch.civUserThum = convertView.findViewById(R.id.civUserThum);
                ch.tvNm = convertView.findViewById(R.id.tvNm);
                convertView.setTag(ch);
            } else {
                ch = (ChildHolder) convertView.getTag();
            }

            Wt0090StuDto stuInfo = (Wt0090StuDto) getChild(groupPosition, childPosition);
            if (!StringUtil.isBlank(stuInfo.photoPathS)) {
                // The cache file name is the text after the last "/" in photoPathS, so
                // "img/stu/42.jpg" gives "42.jpg"; with no "/", lastIndexOf returns -1 and the
                // whole path is used.
                ImageUtil.setImgFromDbPath(AT0091Absence.this.getActivity(),
                stuInfo.photoPathS,
                FileUtil.getTempImagePath("wt0090"),
                stuInfo.photoPathS.substring(stuInfo.photoPathS.lastIndexOf("/") + 1),
                ch.civUserThum, R.drawable.common_default_head_pic);

            } else {
                // Rows are recycled, so a blank path must reset the default head picture and tag
                // explicitly, or a previous student's photo would stay.
                ch.civUserThum.setImageResource(R.drawable.common_default_head_pic);
                ch.civUserThum.setTag(null);
            }
            ch.tvNm.setText(stuInfo.name);

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Student rows cannot be selected; the screen only lists them.
            return false;
        }

        /**
         * Caches the class and major text views of a group row.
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
