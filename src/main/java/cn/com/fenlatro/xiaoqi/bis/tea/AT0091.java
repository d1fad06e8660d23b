/*
 * Fetches one log's details by the "rptId" intent extra and fills the detail screen once the
 * web-service reply arrives. initData sends the ID as KEY_RPT_ID to "wt0090"/"getLogDetailInfo" on
 * asyncThreadPool. onResultReceived parses the reply into wt0090RptDetailDto and sets each text
 * view. The attendance and absence counts act as links: attendance opens AT0091Attendance with the
 * class list, and absence opens AT0091Absence with the log ID when absences are present. Both
 * links do nothing until a successful reply has set the detail object. The modification block
 * appears only for edited logs.
 */
package cn.com.fenlatro.xiaoqi.bis.tea;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.fenlatro.xiaoqi.activity.SchBaseActivity;
import cn.com.fenlatro.xiaoqi.tea.constants.modules.AT009xConst;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0090.Wt0090RptDetailDto;
import cn.com.fenlatro.xiaoqi.util.StringUtil;
import cn.com.fenlatro.xiaoqi.util.WebServiceTool;
import cn.com.fenlatro.xiaoqi.ws.WSHelper;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;

import org.json.JSONObject;

import zenlaria.tea.a.R;

/**
 * 日志查看详细画面
 */

public class AT0091 extends SchBaseActivity implements AT009xConst {
    // 标题
    private TextView mtvTitle;
    // 返回按钮
    private ImageButton mibBackOrMenu;
    // 编辑按钮
    private ImageButton mibAddOrEdit;

    // 日志日期
    private TextView mtvAT0091Date;
    // 日志学院
    private TextView mtvAT0091Academy;
    // 日志专业
    private TextView mtvAT0091Major;
    // 日志班级
    private TextView mtvAT0091Class;
    // 日志内容
    private TextView mtvAT0091Content;
    // 日志簡短心得
    private TextView mtvAT0091BriefAccount;
    // 出勤人数
    private TextView mtvAT0091In;
    // 缺勤人数
    private TextView mtvAT0091Out;
    // 教师名称
    private TextView mtvAT0091Tea;
    // 实训室名称
    private TextView mtvAT0091Room;

    // 日志修改状态
    private RelativeLayout mrlModifyMsg;
    // 日志修改人
    private TextView mtvAT0091Modifyer;
    // 日志修改时间
    private TextView mtvAT0091ModifyDate;
    // 日志修改人操作
    private TextView mtvAT0091Operation;
    /**
     * This stays null until a non-"SYSTEM_ERR" getLogDetailInfo reply is parsed. onClick checks it
     * before using any field.
     */
    private Wt0090RptDetailDto wt0090RptDetailDto;


    /*=============================================初始化数据==========================================*/
    @Override
    public void onIcCreate(Bundle savedInstanceState) {
        // 设置画面
        setContentView(R.layout.activity_at0091);
        // 初始化画面控件
        initView(savedInstanceState);
        // 初始化内定数据
        initData(savedInstanceState);
        // 设置事件监听
        setOnClickListener();
    }

    /**
     * 初始化数据
     *
     */
    public void initData(Bundle savedInstanceState) {
        // 接收传值
        String rptId = getIntent().getStringExtra("rptId");
        // The request JSON carries only the log ID under KEY_RPT_ID.
        JSONObject param = new JSONObject();
        // 日志ID
        super.setJSONObjectItem(param, "KEY_RPT_ID", rptId);
        // The method name given here is the one onResultReceived matches when the reply comes
        // back.
        WebServiceTool webServiceTool = new WebServiceTool(this, param, "wt0090",
                "getLogDetailInfo");
        // This activity receives the reply, so it needs the view fields from initView first;
        // onIcCreate calls initView before initData.
        webServiceTool.setOnResultReceivedListener(this);
        // The request runs on the shared thread pool rather than blocking onIcCreate.
        asyncThreadPool.execute(webServiceTool);


    }

    /**
     * 初始化控件
     *
     */
    public void initView(Bundle savedInstanceState) {
        // 返回按钮
        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBackOrMenu);
        // 标题
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        // The fixed title is set here in initView, not in initData.
        mtvTitle.setText("\u65e5\u5fd7\u8be6\u7ec6");
        // 编辑按钮
        mibAddOrEdit = (ImageButton) findViewById(R.id.ibAddOrEdit);
        // 设置编辑按钮不可见
        mibAddOrEdit.setVisibility(View.INVISIBLE);
        // 日志日期
        mtvAT0091Date = (TextView) findViewById(R.id.tvAT0091Date);
        // 日志学院
        mtvAT0091Academy = (TextView) findViewById(R.id.tvAT0091Academy);
        // 日志专业
        mtvAT0091Major = (TextView) findViewById(R.id.tvAT0091Major);
        // 日志班级
        mtvAT0091Class = (TextView) findViewById(R.id.tvAT0091Class);
        // 日志日志内容
        mtvAT0091Content = (TextView) findViewById(R.id.tvAT0091Content);
        // 教师名称
        mtvAT0091Tea = (TextView) findViewById(R.id.tvAT0091Tea);
        // 实训室名称
        mtvAT0091Room = (TextView) findViewById(R.id.tvAT0091Room);
        // 出勤人数
        mtvAT0091In = (TextView) findViewById(R.id.tvAT0091In);
        // 缺勤人数
        mtvAT0091Out = (TextView) findViewById(R.id.tvAT0091Out);
        // 簡短日志心得
        mtvAT0091BriefAccount = (TextView) findViewById(R.id.tvAT0091BriefAccount);
        // 日志修改人
        mtvAT0091Modifyer = (TextView) findViewById(R.id.tvAT0091Modifyer);
        // 日志修改日期
        mtvAT0091ModifyDate = (TextView) findViewById(R.id.tvAT0091ModifyDate);
        // 日志操作人
        mtvAT0091Operation = (TextView) findViewById(R.id.tvAT0091Operation);
        // 日志修改状态
        mrlModifyMsg = (RelativeLayout) findViewById(R.id.rlModifyMsg);


    }

    /**
     * 初始化Listener
     */
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
        // The two count views are clickable links to the attendance and absence screens.
        mtvAT0091In.setOnClickListener(this);
        mtvAT0091Out.setOnClickListener(this);
    }
    /**
     * 单击事件处理
     *
     */
    @Override
    public void onClick(View v) {
        // One intent is built per click and used only by the branch that starts a screen.
        Intent intent = new Intent();
        switch (v.getId()) {
            // 返回按钮
            case R.id.ibBackOrMenu:
                onBackPressed();
                break;

            case R.id.tvAT0091In:
                // 详细信息尚未取得
                if (wt0090RptDetailDto == null) {
                    break;
                }
                intent.setClass(this, AT0091Attendance.class);
                // The detail's class list is passed under the key "classId".
                intent.putExtra("classId", (Serializable) wt0090RptDetailDto.clsList);
                startActivity(intent);
                break;
            case R.id.tvAT0091Out:
                // The absence screen opens only for a non-empty count other than "0". For example,
                // absence "0" or null makes the tap do nothing.
                if(wt0090RptDetailDto == null || StringUtil.isEmpty(wt0090RptDetailDto.absence) || StringUtil.isEquals(wt0090RptDetailDto.absence, "0")){
                    break;
                }
                intent.setClass(this, AT0091Absence.class);
                // Only the log ID is passed; the absence screen gets its list from that.
                intent.putExtra("rptId", wt0090RptDetailDto.rptId);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /*=================================================接收数据返回==========================================*/
    @Override
    public void onResultReceived(String retJson, String wsMethod) {
        if (wsMethod != null) {
            switch (wsMethod) {
                case "getLogDetailInfo": // 获取日志详细信息返回
                    // On "SYSTEM_ERR" nothing is filled, and wt0090RptDetailDto keeps its earlier
                    // value (null on a first load), so the count links stay inert.
                    if (StringUtil.isEquals(retJson, "SYSTEM_ERR")) {

                        return;
                    } else {
                        wt0090RptDetailDto = WSHelper
                                .getResData(retJson, new TypeToken<Wt0090RptDetailDto>(){}.getType());
                        // 日志日期
                        mtvAT0091Date.setText(wt0090RptDetailDto.traDay);
                        // 日志学院
                        mtvAT0091Academy.setText(wt0090RptDetailDto.deptNm);
                        // 日志专业
                        mtvAT0091Major.setText(wt0090RptDetailDto.majorNm);
                        // 日志年级班级
                        mtvAT0091Class.setText(wt0090RptDetailDto.classNm);
                        // 日志日志内容
                        mtvAT0091Content.setText(wt0090RptDetailDto.traContent);
                        // 实训室名称
                        mtvAT0091Room.setText(wt0090RptDetailDto.traRoomNm);
                        // 簡短日志心得
                        mtvAT0091BriefAccount.setText(wt0090RptDetailDto.memo);
                        // The attendance count is shown joined between two fixed strings.
                        mtvAT0091In.setText(StringUtil.getJoinString("\u5171",wt0090RptDetailDto.attendance,"\u4eba"));
                        // An empty absence count leaves the absence view blank, which matches
                        // onClick ignoring taps in that case.
                        if(StringUtil.isEmpty(wt0090RptDetailDto.absence)){
                            mtvAT0091Out.setText("");
                        }else{

                            mtvAT0091Out.setText(StringUtil.getJoinString("\u5171",wt0090RptDetailDto.absence,"\u4eba"));
                        }
                        // 教师名称
                        mtvAT0091Tea.setText(wt0090RptDetailDto.teaNm);
                        // 日志修改状态
                        if (StringUtil.isEquals(wt0090RptDetailDto.isEditedFlg, "1")) {
                            mrlModifyMsg.setVisibility(View.VISIBLE);
                            // 日志修改人
                            mtvAT0091Modifyer.setText(wt0090RptDetailDto.updateNm);
                            // 日志修改日期
                            mtvAT0091ModifyDate.setText(wt0090RptDetailDto.updateDt.substring(5));
                            // 日志操作人操作判定
                            if (StringUtil.isEquals(wt0090RptDetailDto.updaterId,
                                    getInSchId())) {
                                mtvAT0091Operation.setText("\u4fee\u6539");
                            } else {
                                mtvAT0091Operation.setText("\u6388\u6743");
                            }
                        }else{
                            mrlModifyMsg.setVisibility(View.GONE);
                        }
                        // The break sits inside the else branch, so a parsed reply never reaches
                        // default.
                        break;
                    }
                default:
                    break;
            }
        }
    }

}
