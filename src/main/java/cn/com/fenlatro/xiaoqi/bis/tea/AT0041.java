/*
 * Shows one student's internship details to a teacher and links to that student's work-time and
 * report screens. onIcCreate binds the layout views in initView. Then initData sends a getStuInfo
 * request for the student id taken from the launching intent, and setOnClickListener registers the
 * click handlers. The reply arrives in onResultReceived, which parses it into a list of info
 * objects and hands it to setStuInfo to fill the text views and show or hide the stop-reason row.
 * onClick reads the mStuId and mRoleId fields set in initData, which onIcCreate always runs before
 * handlers are attached.
 */
package cn.com.fenlatro.xiaoqi.bis.tea;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.fenlatro.xiaoqi.activity.SchBaseActivity;
import cn.com.fenlatro.xiaoqi.tea.constants.modules.AT004xConst;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0040.Wt0040StuInternShipInfoDto;
import cn.com.fenlatro.xiaoqi.util.StringUtil;
import cn.com.fenlatro.xiaoqi.util.WebServiceTool;
import cn.com.fenlatro.xiaoqi.ws.WSHelper;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

import zenlaria.tea.a.R;

/**
 * 学生详细信息页面
 */
public class AT0041 extends SchBaseActivity implements AT004xConst {

    /** 学生ID */
    private String mStuId;

    /** 登陆人角色id */
    private String mRoleId;

    /** 学生姓名控件 */
    private TextView tvWt0041StuName;
    // 专业名称
    private TextView tvWt0041MajorName;
    // 班级名称
    private TextView tvWt0041ClassName;
    // 部门
    private TextView tvWt0041DeptName;
    // 企业带队老师
    private TextView tvWt0041Persons;
    // 预届实习时间
    private TextView tvWt0041Time;
    // 岗位名称
    private TextView mtvPrcStation;
    // 公司名称
    private TextView mtvCmpNm;
    // 公司部门
    private TextView mtvCmpDepartment;
    // 学校带队老师
    private TextView mtv_Wt0041_Sch_Tea;
    // 实际实习时间
    private TextView mtv_Wt0041_Time_Real;
    // 工時
    private TextView mbtWt41WorkTime;
    // 日报
    private TextView mbtWt41Daily;
    // 周报
    private TextView mbtWt41Weekly;
    // 月报
    private TextView mbtWt41Monthly;
    // 申请状态
    private TextView mtvPrcStatus;
    // 拒绝理由布局
    private LinearLayout mllStopReason;
    // 拒绝理由
    private TextView mtvStopReason;
    // 申请状态下分割线布局
    private LinearLayout mlyStatusDivider;
    /**
     * Holds the last parsed getStuInfo reply; it is only used to pass that reply to setStuInfo.
     */
    private List<Wt0040StuInternShipInfoDto> mListInfo;

    // title
    private ImageButton mibBackOrMenu;
    private TextView mtvTitle;
    private ImageButton mibAddOrEdit;

    @Override
    public void initData(Bundle savedInstanceState) {

        Intent intent = getIntent();
        JSONObject param = new JSONObject();
        mStuId = intent.getStringExtra("stuId");
        mRoleId = intent.getStringExtra("roleId");
        // The student id travels under the key XQ_IN_SCH_ID, the only item in the request.
        super.setJSONObjectItem(param, "XQ_IN_SCH_ID", mStuId);

        // The request runs on asyncThreadPool with this activity as listener, so initData returns
        // at once and the data reaches the views later through onResultReceived.
        WebServiceTool webServiceTool =
                new WebServiceTool(this, param, "wt0040", "getStuInfo");
        webServiceTool.setOnResultReceivedListener(this);
        asyncThreadPool.execute(webServiceTool);
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        tvWt0041StuName = (TextView) findViewById(R.id.tv_Wt041_StuName);
        tvWt0041DeptName = (TextView) findViewById(R.id.tv_Wt0041_DeptName);
        tvWt0041MajorName = (TextView) findViewById(R.id.tv_Wt0041_MajorName);
        tvWt0041ClassName = (TextView) findViewById(R.id.tv_Wt0041_ClassName);
        tvWt0041Persons = (TextView) findViewById(R.id.tv_Wt0041_Persons);
        tvWt0041Time = (TextView) findViewById(R.id.tv_Wt0041_Time_Reserved);
        mtvPrcStation = (TextView) findViewById(R.id.tvPrcStation);
        mtvCmpNm = (TextView) findViewById(R.id.tvCmpNm);
        mtvCmpDepartment = (TextView) findViewById(R.id.tvCmpDepartment);
        mtv_Wt0041_Sch_Tea = (TextView) findViewById(R.id.tv_Wt0041_Sch_Tea);
        mtv_Wt0041_Time_Real = (TextView) findViewById(R.id.tv_Wt0041_Time_Real);
        // 申请状态下分割线布局
        mlyStatusDivider = (LinearLayout) findViewById(R.id.lyStatusDivider);
        // title
        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBackOrMenu);
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        mtvTitle.setText(getResources().getString(R.string.title_activity_at0041));
        mibAddOrEdit = (ImageButton) findViewById(R.id.ibAddOrEdit);
        // 隐藏编辑按钮
        mibAddOrEdit.setVisibility(View.INVISIBLE);
        mbtWt41WorkTime = (TextView) findViewById(R.id.btWt41_WorkTime);
        mbtWt41Daily = (TextView) findViewById(R.id.btWt41_Daily);
        mbtWt41Weekly = (TextView) findViewById(R.id.btWt41_Weekly);
        mbtWt41Monthly = (TextView) findViewById(R.id.btWt41_Monthly);
        mtvPrcStatus = (TextView) findViewById(R.id.tvPrcStatus);
        mllStopReason = (LinearLayout) findViewById(R.id.llStopReason);
        mtvStopReason = (TextView) findViewById(R.id.tvStopReason);

    }

    @Override
    public void onClick(View v) {
        // Every report button passes the student id and KEY_KBN "STUDENT"; the work-time button
        // omits roleId, while the daily, weekly and monthly buttons add it.
        if (v.getId() == R.id.btWt41_WorkTime) {
            Intent mIntent = new Intent(AT0041.this, AT0042.class);
            mIntent.putExtra("stuId", mStuId);
            mIntent.putExtra("KEY_KBN", "STUDENT");
            startActivity(mIntent);
        } else if (v.getId() == R.id.btWt41_Daily) {
            Intent mIntent = new Intent(AT0041.this, AT0043.class);
            mIntent.putExtra("stuId", mStuId);
            mIntent.putExtra("KEY_KBN", "STUDENT");
            mIntent.putExtra("roleId", mRoleId);
            startActivity(mIntent);
        } else if (v.getId() == R.id.btWt41_Weekly) {
            Intent mIntent = new Intent(AT0041.this, AT0044.class);
            mIntent.putExtra("stuId", mStuId);
            mIntent.putExtra("KEY_KBN", "STUDENT");
            mIntent.putExtra("roleId", mRoleId);
            startActivity(mIntent);
        } else if (v.getId() == R.id.btWt41_Monthly) {
            Intent mIntent = new Intent(AT0041.this, AT0045.class);
            mIntent.putExtra("stuId", mStuId);
            mIntent.putExtra("KEY_KBN", "STUDENT");
            mIntent.putExtra("roleId", mRoleId);
            startActivity(mIntent);
        } else if (v.getId() == R.id.ibBackOrMenu) {
            onBackPressed();
        }

    }

    @Override
    public void onIcCreate(Bundle savedInstanceState) {

        // Views must be looked up before initData sends the request, because the reply writes into
        // them, and before setOnClickListener, which attaches handlers to those same fields.
        setContentView(R.layout.activity_at0041);
        initView(savedInstanceState);
        initData(savedInstanceState);
        setOnClickListener();

    }

    @Override
    public void onResultReceived(String retJson, String wsMethod) {

        // 返回api名
        if (wsMethod != null) {
            // A null method name or a "SYSTEM_ERR" body skips parsing and leaves every view with
            // its layout text. The method name itself is not compared, since this screen sends
            // only the getStuInfo request.
            if (!StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
                mListInfo = WSHelper.getResData(retJson, new TypeToken<List<Wt0040StuInternShipInfoDto>>() {
                }.getType());
                // 给控件设值
                setStuInfo(mListInfo);
            }
        }
    }

    @Override
    public void setOnClickListener() {

        mbtWt41WorkTime.setOnClickListener(this);
        mbtWt41Daily.setOnClickListener(this);
        mbtWt41Weekly.setOnClickListener(this);
        mbtWt41Monthly.setOnClickListener(this);
        // ActionBar返回键
        mibBackOrMenu.setOnClickListener(this);

    }

    /**
     * 给控件设值
     *
     * @param stuInfoList 学生信息
     */
    private void setStuInfo(List<Wt0040StuInternShipInfoDto> stuInfoList) {
        // Each entry overwrites the same views, so with several entries the last one is what
        // remains on screen; an empty list changes nothing.
        for (Wt0040StuInternShipInfoDto stuInfo : stuInfoList) {
            tvWt0041StuName.setText(stuInfo.name);
            tvWt0041DeptName.setText(stuInfo.deptNm);
            tvWt0041MajorName.setText(stuInfo.majorNm);
            tvWt0041ClassName.setText(stuInfo.classNm);
            mtvCmpNm.setText(stuInfo.cmpNm);
            mtvPrcStation.setText(stuInfo.prcStation);
            // 企业带队老师
            tvWt0041Persons.setText(stuInfo.cmpCoachTeaNm);
            // 实际上下岗时间
            if (StringUtil.isEmpty(stuInfo.actualPrcStartDate) && StringUtil.isEmpty(stuInfo.actualPrcEndDate)) {
                mtv_Wt0041_Time_Real.setText("");
            } else {
                mtv_Wt0041_Time_Real.setText(StringUtil.getJoinString(stuInfo.actualPrcStartDate, " ", "~", " ",
                        stuInfo.actualPrcEndDate));
            }
            mtvCmpDepartment.setText(stuInfo.cmpDept);
            mtv_Wt0041_Sch_Tea.setText(stuInfo.teaNm);
            // 预届上下岗时间
            tvWt0041Time.setText(StringUtil.getJoinString(stuInfo.schePrcStartDate, " ", "~", " ",
                    stuInfo.schePrcEndDate));
            mtvPrcStatus.setText(stuInfo.processStatus);
            // 若状态为拒绝，则显示拒绝理由
            if (StringUtil.isEquals(stuInfo.prcStatusCtg, STOP_FLG)) {
                mllStopReason.setVisibility(View.VISIBLE);
                mtvStopReason.setText(stuInfo.prcStopReason);
                mlyStatusDivider.setVisibility(View.VISIBLE);
            } else {
                mllStopReason.setVisibility(View.GONE);
                mlyStatusDivider.setVisibility(View.GONE);
            }
        }
    }

}
