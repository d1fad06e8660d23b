/*
 * Shows the details of one log entry, named by the "rptId" intent extra. onIcCreate binds the
 * views first, then initData sends a "getLogDetailInfo" web-service request with that id under
 * KEY_RPT_ID. The reply comes back through onResultReceived, which parses it into
 * wt0100RptDetailDto and fills the text views. That DTO is the state onClick shares. The
 * attendance count opens AT0101Attendance with the report's class list. The absence count opens
 * AT0101Absence with the report id, but only when the absence value is non-empty and not "0".
 */
package cn.com.fenlatro.xiaoqi.bis.tea;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.fenlatro.xiaoqi.activity.SchBaseActivity;
import cn.com.fenlatro.xiaoqi.tea.constants.modules.AT010xConst;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0100.Wt0100RptDetailDto;
import cn.com.fenlatro.xiaoqi.util.StringUtil;
import cn.com.fenlatro.xiaoqi.util.WebServiceTool;
import cn.com.fenlatro.xiaoqi.ws.WSHelper;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;

import org.json.JSONObject;

import zenlaria.tea.a.R;

/**
 * 日志详细页面
 */
public class AT0101 extends SchBaseActivity implements AT010xConst {

    private ImageButton mibBackOrMenu;// 返回按钮或者菜单按钮
    private TextView mtvTitle;// header 里的标题
    private ImageButton mibAddOrEdit;// header 右侧按钮或者菜单按钮

    private TextView mtvAT0101Date;// 日期
    private TextView mtvAT0101Academy;// 学院
    private TextView mtvAT0101Major;
    private TextView mtvAT0101Class;// 班级
    private TextView mtvAT0101Content;// 课程内容
    private TextView mtvAT0101Tea;// 老师
    private TextView mtvAT0101Room;// 教室
    private TextView mtvAT0101BriefAccount;// 简要记述
    private TextView mtvAT0101Out;// 缺席
    private TextView mtvAT0101In;// 出席
    private RelativeLayout mrlModifyMsg;
    private TextView mtvAT0101Modifyer;
    private TextView mtvAT0101ModifyDate;
    private TextView mtvAT0101Operation;
    /**
     * Stays null until a "getLogDetailInfo" reply other than "SYSTEM_ERR" has been parsed, and
     * onClick checks it before using it.
     */
    private Wt0100RptDetailDto wt0100RptDetailDto;

    @Override
    public void onIcCreate(Bundle savedInstanceState) {
        // The layout must be set before initView, or each findViewById there would find nothing.
        setContentView(R.layout.activity_at0101);
        initView(savedInstanceState);
        initData(savedInstanceState);
        setOnClickListener();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The id is taken from the launching intent and sent unchanged as the only request
        // parameter.
        String rptId = getIntent().getStringExtra("rptId");
        JSONObject param = new JSONObject();
        super.setJSONObjectItem(param, "KEY_RPT_ID", rptId);
        WebServiceTool webServiceTool = new WebServiceTool(this, param, "wt0100", "getLogDetailInfo");
        // The listener is registered before execute, so a receiver is already in place whenever
        // the reply is delivered.
        webServiceTool.setOnResultReceivedListener(this);
        asyncThreadPool.execute(webServiceTool);
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBackOrMenu);

        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        mtvTitle.setText("日志详细");

        mibAddOrEdit = (ImageButton) findViewById(R.id.ibAddOrEdit);
        // INVISIBLE rather than GONE keeps the button's space in the header, so the title does not
        // shift.
        mibAddOrEdit.setVisibility(View.INVISIBLE);

        mtvAT0101Date = (TextView) findViewById(R.id.tvAT0101Date);
        mtvAT0101Academy = (TextView) findViewById(R.id.tvAT0101Academy);

        mtvAT0101Major = (TextView) findViewById(R.id.tvAT0101Major);
        mtvAT0101Class = (TextView) findViewById(R.id.tvAT0101Class);
        mtvAT0101Content = (TextView) findViewById(R.id.tvAT0101Content);
        mtvAT0101Tea = (TextView) findViewById(R.id.tvAT0101Tea);
        mtvAT0101Room = (TextView) findViewById(R.id.tvAT0101Room);
        mtvAT0101In = (TextView) findViewById(R.id.tvAT0101In);
        mtvAT0101Out = (TextView) findViewById(R.id.tvAT0101Out);
        mtvAT0101BriefAccount = (TextView) findViewById(R.id.tvAT0101BriefAccount);

        mtvAT0101Modifyer = (TextView) findViewById(R.id.tvAT0101Modifyer);
        mtvAT0101ModifyDate = (TextView) findViewById(R.id.tvAT0101ModifyDate);
        mtvAT0101Operation = (TextView) findViewById(R.id.tvAT0101Operation);
        // This row holds the modifier, modify date and operation label, and onResultReceived shows
        // or hides it.
        mrlModifyMsg = (RelativeLayout) findViewById(R.id.rlModifyMsg);
    }

    /**
     * 设置监听
     */
    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);// 返回键响应事件
        // Only these two counts and the back button are registered, so they are the only views
        // that can reach onClick.
        mtvAT0101In.setOnClickListener(this);
        mtvAT0101Out.setOnClickListener(this);
    }

    /**
     * 点击响应事件
     */
    @Override
    public void onClick(View v) {
        // The In and Out branches read wt0100RptDetailDto, which only onResultReceived sets, so
        // a tap before the detail reply arrives (or after a failed one) does nothing.
        Intent intent = new Intent();
        if (v.getId() == R.id.ibBackOrMenu) {// 返回键响应事件
            onBackPressed();
        } else if (v.getId() == R.id.tvAT0101In && wt0100RptDetailDto != null) {// 出席响应事件
            intent.setClass(this, AT0101Attendance.class);
            // The class list is passed as a Serializable extra under "classId", the key
            // AT0101Attendance reads back with getSerializableExtra.
            intent.putExtra("classId", (Serializable) wt0100RptDetailDto.clsList);
            startActivity(intent);
        } else if (v.getId() == R.id.tvAT0101Out && wt0100RptDetailDto != null) {
            // A value of "3" opens the absence list, while "0" or an empty value leaves the tap
            // with no effect.
            if (!StringUtil.isEmpty(wt0100RptDetailDto.absence) && !StringUtil.isEquals(wt0100RptDetailDto.absence, "0")) {
                intent.setClass(this, AT0101Absence.class);
                intent.putExtra("rptId", wt0100RptDetailDto.rptId);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onResultReceived(String retJson, String wsMethod) {
        /**
         * 判断是否调用webService获取数据，并对此次调用进行相应处理
         */
        if (wsMethod != null) {
            // The equals check below is what really selects the reply, because different strings
            // can share one hash code.
            switch (wsMethod.hashCode()) {
                case -742828211:
                    // A "SYSTEM_ERR" reply is skipped, which leaves every field as laid out and
                    // the DTO unchanged.
                    if (wsMethod.equals("getLogDetailInfo") && !StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
                        /*
                         * 结果转换
                         */
                        wt0100RptDetailDto = WSHelper.getResData(retJson, new TypeToken<Wt0100RptDetailDto>() {
                        }.getType());
                        mtvAT0101Date.setText(wt0100RptDetailDto.traDay);
                        mtvAT0101Academy.setText(wt0100RptDetailDto.deptNm);
                        mtvAT0101Major.setText(wt0100RptDetailDto.majorNm);
                        mtvAT0101Class.setText(wt0100RptDetailDto.classNm);

                        mtvAT0101Content.setText(wt0100RptDetailDto.traContent);
                        mtvAT0101Room.setText(wt0100RptDetailDto.traRoomNm);
                        mtvAT0101BriefAccount.setText(wt0100RptDetailDto.memo);
                        mtvAT0101In.setText(StringUtil.getJoinString("共", wt0100RptDetailDto.attendance, "人"));

                        // With no absence value the label is cleared instead of showing a count
                        // built around an empty value.
                        if (StringUtil.isEmpty(wt0100RptDetailDto.absence)) {
                            mtvAT0101Out.setText("");
                        } else {
                            mtvAT0101Out.setText(StringUtil.getJoinString("共", wt0100RptDetailDto.absence, "人"));
                        }

                        mtvAT0101Tea.setText(wt0100RptDetailDto.teaNm);

                        // The modification row appears only when isEditedFlg is exactly "1"; any
                        // other value, including a missing one, hides it.
                        if (StringUtil.isEquals(wt0100RptDetailDto.isEditedFlg, "1")) {

                            mrlModifyMsg.setVisibility(View.VISIBLE);
                            mtvAT0101Modifyer.setText(wt0100RptDetailDto.updateNm);
                            // Everything before index 5 is dropped, so updateDt must be at least
                            // five characters long; a ten-character value shows its last five.
                            String date = wt0100RptDetailDto.updateDt.substring(5);
                            mtvAT0101ModifyDate.setText(date);
                            // The label depends on whether the recorded updater is the user
                            // returned by getInSchId(): "修改" when it matches, "授权" otherwise.
                            if (StringUtil.isEquals(wt0100RptDetailDto.updaterId, getInSchId())) {
                                mtvAT0101Operation.setText("修改");
                            } else {
                                mtvAT0101Operation.setText("授权");
                            }
                        } else {
                            // GONE removes the row from the layout entirely, so no blank space is
                            // left where it would be.
                            mrlModifyMsg.setVisibility(View.GONE);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
