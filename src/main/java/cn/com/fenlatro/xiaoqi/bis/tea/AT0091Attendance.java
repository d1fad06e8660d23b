/*
 * Sends a list of class entries taken from the launching intent to the "wt0090" web service method
 * "getInStuInfo" and shows the returned class groups of students in an expandable list. onIcCreate
 * calls initView, initData and setOnClickListener in that order, so the views already exist when
 * initData sets the title and the back button exists before its listener is attached. The request
 * runs on asyncThreadPool and reports back through onResultReceived. That callback wraps the
 * parsed list in a StuAdapter and expands every group, while the adapter builds class header rows
 * and student rows with a photo and a name.
 */
package cn.com.fenlatro.xiaoqi.bis.tea;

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
import cn.com.fenlatro.xiaoqi.tea.dto.wt0090.Wt0090MCodeDto;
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

public class AT0091Attendance extends SchBaseActivity implements AT009xConst {
    //View
    private ImageButton      mibAddOrEdit;
    private ImageButton      mibBackOrMenu;
    private TextView         mtvTitle;
    private ExpandableListView mlvInstu;

    /**
     * Null until a non-error "getInStuInfo" answer is parsed; the adapter reads this same list.
     */
    private List<Wt0090AttendanceDto> mStuList;

    Intent mIntent = new Intent();

    @Override
    public void onIcCreate(Bundle savedInstanceState) {
        // The order matters, because initData writes to mtvTitle, which only initView assigns.
        setContentView(R.layout.activity_at0090_choose_absence);
        initView(savedInstanceState);
        initData(savedInstanceState);
        setOnClickListener();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mtvTitle.setText("\u51fa\u5e2d\u4eba");
        // The intent extra arrives as a Serializable, so the cast to a list of Wt0090MCodeDto is
        // unchecked.
        @SuppressWarnings("unchecked")
        List<Wt0090MCodeDto> clsList = (List<Wt0090MCodeDto>) getIntent().getSerializableExtra("classId");
        JSONObject param = new JSONObject();
        // The whole class list is sent as one JSON string under "KEY_CLASS_ID" instead of as
        // separate request fields.
        String json = super.changeToJsonStr(clsList);
        super.setJSONObjectItem(param, "KEY_CLASS_ID", json);
        WebServiceTool webServiceTool = new WebServiceTool(this, param,
            "wt0090", "getInStuInfo");
        // Registering this activity as listener makes the answer arrive in onResultReceived.
        webServiceTool.setOnResultReceivedListener(this);
        // The request runs off the calling thread; the list is filled only when the result comes
        // back.
        asyncThreadPool.execute(webServiceTool);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mibAddOrEdit = findViewById(R.id.ibAddOrEdit);
        // INVISIBLE hides the add/edit button while keeping its place in the header.
        mibAddOrEdit.setVisibility(View.INVISIBLE);
        mibBackOrMenu = findViewById(R.id.ibBackOrMenu);
        mtvTitle = findViewById(R.id.tvTitle);
        mlvInstu = findViewById(R.id.lvInStu);
        // Removing the group indicator drops the expand arrow; all groups are opened in code after
        // loading.
        mlvInstu.setGroupIndicator(null);
    }

    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; clicks from other views do nothing.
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
        // Results are matched by method name, and only "getInStuInfo" is handled.
        if (wsMethod != null) {
            switch (wsMethod) {
                case "getInStuInfo":
                    // On "SYSTEM_ERR" no adapter is set, so the list stays blank.
                    if (!StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
                        // The TypeToken gives WSHelper the full List<Wt0090AttendanceDto> type for
                        // parsing; the cast itself is unchecked.
                        mStuList = (List<Wt0090AttendanceDto>) WSHelper.getResData(retJson, new TypeToken<List<Wt0090AttendanceDto>>(){}.getType());
                        StuAdapter sa = new StuAdapter(this, mStuList);
                        mlvInstu.setAdapter(sa);
                        // Every group is expanded by index, so with four classes groups 0 to 3
                        // open and all students show without taps.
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
     * Presents the service list as groups, one per class DTO, with the entries of its classStuList
     * as children, keeping a reference to the caller's list.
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
            // Fails if a group's classStuList is null, since its size is read directly.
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
            // Group and child ids come from their positions, so child 1 of any group has id 1.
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
            // A new row inflates its layout and stores a holder in its tag, while a recycled row
            // reads the holder back and skips the lookups.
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

            // Children are cast to Wt0090StuDto, so classStuList must hold that type.
            Wt0090StuDto stuInfo = (Wt0090StuDto) getChild(groupPosition, childPosition);
            if (!StringUtil.isBlank(stuInfo.photoPathS)) {
                // The cache name is the part after the last "/", so "p/s/7.png" gives "7.png"; a
                // path with no "/" keeps its full text, because -1 + 1 is 0.
                ImageUtil.setImgFromDbPath(AT0091Attendance.this.getActivity(),
                stuInfo.photoPathS,
                FileUtil.getTempImagePath("wt0090"),
                stuInfo.photoPathS.substring(stuInfo.photoPathS.lastIndexOf("/") + 1),
                ch.civUserThum, R.drawable.common_default_head_pic);

            } else {
                // A recycled row may still show an earlier photo, so a blank path resets the
                // default image and clears the tag.
                ch.civUserThum.setImageResource(R.drawable.common_default_head_pic);
                ch.civUserThum.setTag(null);
            }
            ch.tvNm.setText(stuInfo.name);

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Child rows are display-only and cannot be selected.
            return false;
        }

        private class ParentHolder {
            TextView tvClass;
            TextView tvMajor;
        }

        /**
         * Caches the photo and name views of a student row.
         */
        private class ChildHolder {
            CircleImageView civUserThum;
            TextView tvNm;
        }
    }
}
