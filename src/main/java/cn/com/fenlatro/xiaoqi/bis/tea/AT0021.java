/*
 * Shows the detail of one workflow request and lets the current user act on it. onIcCreate reads
 * the flow number, node id, flow id and button flags from the "bundle" extra, picks one of five
 * layouts, and binds the matching views. It builds a comment popup and then asks the "wt0020"
 * service for "initFlowDetailInfo" on the shared thread pool. The reply comes back through
 * onResultReceived, which fills the labels, the attachment list or image grid, and the handling
 * history. The approve, reject and reject-apply buttons open the popup and store the chosen action
 * in a shared flag, which commitHandle reads when the comment is sent. Cancel posts "cancelApply"
 * after a confirm dialog, and each successful action closes the screen with RESULT_OK.
 */
package cn.com.fenlatro.xiaoqi.bis.tea;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.fenlatro.common.user.dto.UserBelongDto;
import cn.com.fenlatro.framework.db.entity.TSchWaActApprover;
import cn.com.fenlatro.framework.db.entity.TSchWaActAttach;
import cn.com.fenlatro.framework.db.entity.TSchWaActNoticer;
import cn.com.fenlatro.xiaoqi.activity.AC0062;
import cn.com.fenlatro.xiaoqi.activity.SchBaseActivity;
import cn.com.fenlatro.xiaoqi.intent.OpenFileIntent;
import cn.com.fenlatro.xiaoqi.photoaibum.ShowBigPicDL;
import cn.com.fenlatro.xiaoqi.tea.constants.modules.AT002xConst;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0020.Wt0020FlowInfoDto;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0020.Wt0020HandleHis;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0020.Wt0020LeaveInfoDto;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0020.Wt0020WorkFlowDetailDto;
import cn.com.fenlatro.xiaoqi.util.FileUtil;
import cn.com.fenlatro.xiaoqi.util.ImageUtil;
import cn.com.fenlatro.xiaoqi.util.ListViewUtil;
import cn.com.fenlatro.xiaoqi.util.StringUtil;
import cn.com.fenlatro.xiaoqi.util.WebServiceTool;
import cn.com.fenlatro.xiaoqi.util.videoutil.DownloadUtil;
import cn.com.fenlatro.xiaoqi.view.NestedListView;
import cn.com.fenlatro.xiaoqi.ws.WSHelper;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import zenlaria.tea.a.R;

/**
 * Implements OnDismissListener so that every way the comment popup can close puts the dimmed
 * scroll view back to full opacity. The lint suppression covers the popup and grid cells, which
 * are inflated with a null parent.
 */
@SuppressLint("InflateParams")
public class AT0021 extends SchBaseActivity implements AT002xConst, PopupWindow.OnDismissListener {

    // 布局
    private ImageButton mibBackOrMenu;
    private ImageButton mibAddOrEdit;
    /**
     * Only the view fields that the chosen init*View method looks up are ever set. The rest stay
     * null for the life of the screen, which is why setOnClickListener null-checks them one by
     * one.
     */
    private TextView mtvAt0021ApplyTitle;
    private TextView mtvApplyStatus;
    private TextView mtvTitle;
    private TextView mtvApplicant;
    private NestedListView mlvHandleProcess;

    private TextView mtvAt0021Approver;
    private TextView mtvAt0021Notify;
    private TextView mtvAt0021Reamarks;
    private ListView mlvAt0021Attachment;
    private TextView mtvAt0021ApplyAgain;
    private LinearLayout mllBottomButton;
    private TextView mtvAt0021Approve;
    private TextView mtvAt0021Reject;
    private TextView mtvAt0021Cancle;
    private TextView mtvAt0021RejectApply;

    private TextView mtvAt0021LeaveApplyDate;
    private TextView mtvAt0021LeaveTitle;
    private TextView mtvAt0021LeaveType;
    private TextView mtvAt0021LeaveApplyer;
    private TextView mtvAt0021LeaveAcademy;
    private TextView mtvAt0021LeaveMajor;
    private TextView mtvAt0021LeaveClass;
    private TextView mtvAt0021LeaveBeginDateTime;
    private TextView mtvAt0021LeaveEndDateTime;
    private TextView mtvAt0021LeaveApprover;
    private TextView mtvAt0021LeaveNotify;
    private TextView mtvAt0021LeaveReason;
    /**
     * Bound only by initLeaveView, the waiting-screen layout for a leave request whose applicant
     * is not a teacher. setImage fills it.
     */
    private GridView mgridView1;
    private NestedListView mlvLeaveHandleProcess;
    private TextView mtvAt0021LeaveApprove;
    private TextView mtvAt0021LeaveReject;
    private TextView mtvAt0021LeaveRejectApply;

    /**
     * The row that holds the reject-apply button. It is shown only when the numeric node id is
     * above 1.
     */
    private LinearLayout mllReject;

    private TextView mtvLeaveApplyStatus;

    /**
     * One popup is shared by approve, reject and reject-apply. It is created in initView, and its
     * dismiss listener is attached at the end of onIcCreate.
     */
    private PopupWindow mpwPs;
    private View mPs;
    private Button mbtnCommit;
    private EditText metPs;
    /**
     * Set to alpha 0.5 while the popup is open and back to 1 when it closes or a comment is sent.
     */
    private ScrollView msvTransparent;

    /**
     * Compared with "QJSH" to choose between the leave layouts and the general layouts, both here
     * and again in onResultReceived.
     */
    private String mFlowId;
    // 按钮可用、不可用标志 1可用
    private String mCanCancle;
    private String mCanReApply;

    /**
     * Holds "0", "1" or "2", set by the three action buttons in onClick. commitHandle maps these
     * to the "approve", "reject" and "rejectApply" service calls.
     */
    private String mApprOrRejOrRejApplyFlg;

    // 从前画面传过来的bundle
    private Bundle mBundle;

    // 适用画面类型：1：我的流程，其他：我的待审
    private int mApplyFlg;
    // 节点ID
    private String mNodeId;
    // 流程管理编号
    private String mWfNo;
    // 对象参数
    private JSONObject param = null;

    //申请者是否是老师
    private boolean mIsTeaApplicant;

    // GridView适配器
    private List<Map<String, Object>> mAdapterList = new ArrayList<Map<String, Object>>();


    /**
     * These lists are filled only from the initFlowDetailInfo reply. The approver and noticer
     * lists are passed to the list screens as Serializable extras.
     */
    private List<TSchWaActApprover> apprList;
    private List<TSchWaActNoticer> notiList;
    private List<TSchWaActAttach> imgList;

    /**
     * Stays null until the initFlowDetailInfo reply has been parsed. onClick checks it before
     * opening the approver or notifier list.
     */
    private Wt0020WorkFlowDetailDto mWt0020WorkFlowDetailDto;

    @Override
    public void onIcCreate(Bundle savedInstanceState) {
        // The intent must carry a Bundle under "bundle". When a key is missing, Bundle returns 0
        // for getInt, false for getBoolean and null for getString, and those defaults then steer
        // the layout choice below.
        mBundle = this.getIntent().getBundleExtra("bundle");
        mApplyFlg = mBundle.getInt("myWaitKey");
        mWfNo = mBundle.getString("wfNo");
        mFlowId = mBundle.getString("flowId");
        mNodeId = mBundle.getString("nodeId");

        mCanCancle = mBundle.getString("canCancleFlg");
        mCanReApply = mBundle.getString("canReApplyFlg");

        mIsTeaApplicant = mBundle.getBoolean("teaFlg");

        // There are two screen kinds (MY or the waiting screen) and two flow kinds ("QJSH" or any
        // other). For "QJSH" on the waiting screen, the teacher flag also splits the layout, which
        // gives five layouts in all.
        if (mApplyFlg == MY) {
            if (StringUtil.isEquals(mFlowId, "QJSH")) {
                setContentView(R.layout.activity_at0021_my_leave_apply);
            } else {
                setContentView(R.layout.activity_at0021_my);
            }
        } else {
            if (StringUtil.isEquals(mFlowId, "QJSH")) {
                if (mIsTeaApplicant) {
                    setContentView(R.layout.activity_at0021_tea_leave_apply);
                } else {
                    setContentView(R.layout.activity_at0021_leave_apply);
                }
            } else {
                setContentView(R.layout.activity_at0021_new);
            }
        }
        // The order matters. initView calls findViewById, so it must follow setContentView, and
        // setOnClickListener uses the views that initView bound.
        initView(savedInstanceState);
        initData(savedInstanceState);
        setOnClickListener();

        // mpwPs is created inside initView, so the dismiss listener can only be attached after
        // that call.
        mpwPs.setOnDismissListener(this);
    }

    @SuppressLint("InflateParams")
    @Override
    public void initView(Bundle savedInstanceState) {

        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBackOrMenu);
        mibAddOrEdit = (ImageButton) findViewById(R.id.ibAddOrEdit);
        // The add/edit button is kept in the layout but hidden, so it still takes up its space.
        mibAddOrEdit.setVisibility(View.INVISIBLE);
        mtvTitle = (TextView) findViewById(R.id.tvTitle);

        // This branch must mirror the one in onIcCreate so that each init method looks up ids that
        // exist in the layout that was actually set.
        if (mApplyFlg == MY) {
            if (StringUtil.isEquals(mFlowId, "QJSH")) {
                initMyLeaveView();
            } else {
                initMyView();
            }
        } else {
            if (StringUtil.isEquals(mFlowId, "QJSH")) {
                if (mIsTeaApplicant) {
                    initTeaLeaveView();
                } else {
                    initLeaveView();
                }
            } else {
                initWaitView();
            }
        }

        // 弹出框显示
        mPs = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
            .inflate(R.layout.popup_common_comment, null);
        // The third argument makes the popup focusable, so its EditText can take keyboard input.
        mpwPs = new PopupWindow(mPs, ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(
            R.dimen.bottom_comment_pop_hight), true);
        // Together with the transparent background set next, this lets a tap outside the popup
        // close it, which then calls onDismiss.
        mpwPs.setOutsideTouchable(true);
        mpwPs.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mbtnCommit = (Button) mPs.findViewById(R.id.btnSendComment);
        metPs = (EditText) mPs.findViewById(R.id.etComment);
        // Comments are capped at 250 characters before they are sent as "remark".
        InputFilter[] filters = {new InputFilter.LengthFilter(250)};
        metPs.setFilters(filters);
        // This view is looked up in the activity layout, not in the popup, so each of the five
        // layouts needs an svTransparent for the dimming to work.
        msvTransparent = (ScrollView) findViewById(R.id.svTransparent);
    }

    /*
     * 初始化数据
     */
    @Override
    public void initData(Bundle savedInstanceState) {

        // service参数设定
        param = new JSONObject();
        // The detail request carries only the flow management number.
        super.setJSONObjectItem(param, "wfNo", mWfNo);
        // service参数传递
        WebServiceTool webServiceTool = new WebServiceTool(this, param, "wt0020", "initFlowDetailInfo");
        // 设置返回该数据处理后的回调方法,当前方法类必须实现OnResultReceivedListener接口
        webServiceTool.setOnResultReceivedListener(this);
        // The request runs on the shared pool. The reply comes back through onResultReceived with
        // wsMethod "initFlowDetailInfo".
        asyncThreadPool.execute(webServiceTool);
    }

    /*
     * 设置OnClickListener
     */
    @Override
    public void setOnClickListener() {

        // The back button exists in every layout. The other views are wired only if the current
        // layout bound them.
        mibBackOrMenu.setOnClickListener(this);
        if (mtvAt0021Approve != null) {
            mtvAt0021Approve.setOnClickListener(this);
        }
        if (mtvAt0021Reject != null) {
            mtvAt0021Reject.setOnClickListener(this);
        }
        if (mtvAt0021LeaveApprove != null) {
            mtvAt0021LeaveApprove.setOnClickListener(this);
        }
        if (mtvAt0021LeaveReject != null) {
            mtvAt0021LeaveReject.setOnClickListener(this);
        }
        if (mtvAt0021Approver != null) {
            mtvAt0021Approver.setOnClickListener(this);
        }
        if (mtvAt0021Notify != null) {
            // notiList is filled only by the reply, so when this runs right after initData it is
            // normally still null and the listener is attached. onResultReceived removes it later
            // if the list turns out to be empty.
            if (notiList != null && notiList.isEmpty()) {
                mtvAt0021Notify.setOnClickListener(null);
            } else {
                mtvAt0021Notify.setOnClickListener(this);
            }
        }
        if (mtvAt0021LeaveApprover != null) {
            mtvAt0021LeaveApprover.setOnClickListener(this);
        }
        if (mtvAt0021LeaveNotify != null) {
            mtvAt0021LeaveNotify.setOnClickListener(this);
        }
        if (mtvAt0021LeaveRejectApply != null) {
            mtvAt0021LeaveRejectApply.setOnClickListener(this);
        }
        if (mtvAt0021RejectApply != null) {
            mtvAt0021RejectApply.setOnClickListener(this);
        }

        if (mtvApplicant != null) {
            mtvApplicant.setOnClickListener(this);
        }
        // The send button lives inside the popup view, so it is wired here no matter which layout
        // was chosen.
        mbtnCommit.setOnClickListener(this);
    }

    /*
     * 控件单击事件
     */
    @Override
    public void onClick(View v) {
        // A single Intent is created up front. Only the cases that start another screen fill it
        // in.
        Intent intent = new Intent();
        switch (v.getId()) {

            // The tag holds the applicant's applyInSchCd, which onResultReceived sets in the
            // general waiting branch. That is also the only branch that binds mtvApplicant.
            case R.id.tvApplicant:
            	String applicantId=(String) mtvApplicant.getTag();
            	intent.setClass(getActivity(), AC0062.class);
            	intent.putExtra("teaId", applicantId);
            	startActivity(intent);
            	break;
        // 返回
            case R.id.ibBackOrMenu: {
            	onBackPressed();
                break;
            }
            case R.id.tvAt0021Approver:
            case R.id.tvAt0021LeaveApprover: {
                // The list opens only once the initFlowDetailInfo reply has arrived; before it the
                // DTO is still null and the tap does nothing.
                if (mWt0020WorkFlowDetailDto == null) {
                    break;
                }
                intent.setClass(AT0021.this, AT0021Approver.class);
                // 传递初期化Dto到AT0021Approver画面
                intent.putExtra("teaNm", (Serializable) apprList);
                // The "noData" value comes from the reply DTO and is sent along with the approver
                // list.
                intent.putExtra("noData", mWt0020WorkFlowDetailDto.noApprover);
                startActivity(intent);
                break;
            }
            case R.id.tvAt0021Notify:
            case R.id.tvAt0021LeaveNotify: {
                if (mWt0020WorkFlowDetailDto == null) {
                    break;
                }
                intent.setClass(AT0021.this, AT0021Notify.class);
                intent.putExtra("teaNm", (Serializable) notiList);
                intent.putExtra("noData", mWt0020WorkFlowDetailDto.noNoticer);
                startActivity(intent);
                break;
            }
            // Stores action "0" and then toggles the popup under the title, so a second tap on the
            // same button closes it.
            case R.id.tvAt0021Approve:
            case R.id.tvAt0021LeaveApprove: {
                mApprOrRejOrRejApplyFlg = "0";
                if (mpwPs.isShowing()) {
                    mpwPs.dismiss();
                    msvTransparent.setAlpha(1f);
                } else {
                    mpwPs.showAsDropDown(mtvTitle);
                    msvTransparent.setAlpha(0.5f);
                }
                break;
            }
            // Same toggle as approve, but with flag "1", which commitHandle turns into a "reject"
            // call.
            case R.id.tvAt0021Reject:
            case R.id.tvAt0021LeaveReject: {
                mApprOrRejOrRejApplyFlg = "1";
                if (mpwPs.isShowing()) {
                    mpwPs.dismiss();
                    msvTransparent.setAlpha(1f);
                } else {
                    mpwPs.showAsDropDown(mtvTitle);
                    msvTransparent.setAlpha(0.5f);
                }
                break;
            }
            // Same toggle again, with flag "2", which becomes a "rejectApply" call.
            case R.id.tvAt0021RejectApply:
            case R.id.tvAt0021LeaveRejectApply: {
                mApprOrRejOrRejApplyFlg = "2";
                if (mpwPs.isShowing()) {
                    mpwPs.dismiss();
                    msvTransparent.setAlpha(1f);
                } else {
                    mpwPs.showAsDropDown(mtvTitle);
                    msvTransparent.setAlpha(0.5f);
                }
                break;
            }
            // Re-applying is not done from this screen. Even when it is enabled, it only shows
            // message "_0007".
            case R.id.tvAt0021ApplyAgain:
                showErrorMsg(getMessage("_0007"));
                break;
            case R.id.tvAt0021Cancle: {
                // Cancel asks for confirmation first. Only the positive button sends the
                // "cancelApply" request.
                AlertDialog.Builder builderCancel = new AlertDialog.Builder(this);
                builderCancel.setMessage(getMessage("_0009", getResources().getString(R.string.v10159)));
                builderCancel.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // param is rebuilt rather than reused, so nothing from the detail request
                        // is carried into the cancel call.
                        param = new JSONObject();
                        setJSONObjectItem(param, "wfNo", mWfNo);
                        // Department id and name are taken only from a belong entry whose mainFlg
                        // is "1". If no entry has it, the request goes out without deptId or
                        // deptNm.
                        for (UserBelongDto userBelongDto : getTeaDto().teaBelongDtoList) {
                            if (userBelongDto.mainFlg.equals("1")) {
                                setJSONObjectItem(param, "deptId", userBelongDto.deptId);
                                setJSONObjectItem(param, "deptNm", userBelongDto.deptNm);
                            }
                        }
                        setJSONObjectItem(param, "teaNm", getTeaDto().name);

                        // The reply is handled in the "cancelApply" case of onResultReceived,
                        // which finishes the screen unless it gets "SYSTEM_ERR".
                        WebServiceTool webServiceTool = new WebServiceTool(AT0021.this, param, "wt0020", "cancelApply");
                        webServiceTool.setOnResultReceivedListener(AT0021.this);
                        asyncThreadPool.execute(webServiceTool);
                    }

                });
                builderCancel.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });
                builderCancel.create().show();
                break;
            }
            case R.id.btnSendComment:
                // Only an empty comment is refused. A comment made only of spaces, for example " "
                // with length 1, still goes on to commitHandle.
                if (metPs.getText().toString().length() == 0) {
                    // 评论是空
                    showErrorMsg(getMessage("_0001", getResources().getString(R.string.v10155)));
                } else {
                    commitHandle();
                }
                break;
            default:
                break;
        }

    }

    /**
     * 功能	:初始化画面
     */
    private void initWaitView() {
        // General waiting screen. It binds the approve and reject buttons and the applicant label,
        // but not the cancel or re-apply buttons.
        mtvTitle.setText(getResources().getString(R.string.title_activity_at0021_detial));

        mtvAt0021Approver = (TextView) findViewById(R.id.tvAt0021Approver);
        mtvAt0021Notify = (TextView) findViewById(R.id.tvAt0021Notify);
        mtvAt0021Reamarks = (TextView) findViewById(R.id.tvAt0021Reamarks);
        mlvAt0021Attachment = (ListView) findViewById(R.id.lvAt0021Attachment);

        mtvAt0021ApplyTitle = (TextView) findViewById(R.id.tvAt0021ApplyTitle);
        mtvApplyStatus = (TextView) findViewById(R.id.tvApplyStatus);
        mtvApplicant=(TextView) findViewById(R.id.tvApplicant);
        mlvHandleProcess = (NestedListView) findViewById(R.id.lvHandleProcess);
        mtvAt0021Approve = (TextView) findViewById(R.id.tvAt0021Approve);
        mtvAt0021Reject = (TextView) findViewById(R.id.tvAt0021Reject);
        mtvAt0021RejectApply = (TextView) findViewById(R.id.tvAt0021RejectApply);
        mllReject = (LinearLayout) findViewById(R.id.llReject);

        //创建者节点为0，申请者节点为1，所以创建者和申请者都能忽略这里。
        //其他节点大于1
        if (Integer.parseInt(mNodeId) > 1) {
            mllReject.setVisibility(View.VISIBLE);
        } else {
            mllReject.setVisibility(View.GONE);
        }

    }

    /**
     * 功能	:我的申请详细
     */
    private void initMyView() {
        // My-flow general screen. It binds cancel and re-apply instead of the approve and reject
        // buttons, so those stay null and are never wired.
        mtvTitle.setText(getResources().getString(R.string.title_activity_at0021_detial));

        // 附加设定项
        mtvAt0021Approver = (TextView) findViewById(R.id.tvAt0021Approver);
        mtvAt0021Notify = (TextView) findViewById(R.id.tvAt0021Notify);
        mtvAt0021Reamarks = (TextView) findViewById(R.id.tvAt0021Reamarks);
        mlvAt0021Attachment = (ListView) findViewById(R.id.lvAt0021Attachment);

        // 附加设定项
        mtvAt0021ApplyTitle = (TextView) findViewById(R.id.tvAt0021ApplyTitle);
        mtvApplyStatus = (TextView) findViewById(R.id.tvApplyStatus);
        mlvHandleProcess = (NestedListView) findViewById(R.id.lvHandleProcess);
        mtvAt0021ApplyAgain = (TextView) findViewById(R.id.tvAt0021ApplyAgain);
        mtvAt0021Cancle = (TextView) findViewById(R.id.tvAt0021Cancle);
        mllBottomButton = (LinearLayout) findViewById(R.id.llBottomButton);

        // Cancel is clickable and black only when the flag is exactly "1". Any other value, null
        // included, removes the listener and turns the text gray.
        if (StringUtil.isEquals(mCanCancle, "1")) {
            mtvAt0021Cancle.setOnClickListener(this);
            mtvAt0021Cancle.setTextColor(getResources().getColor(R.color.black));
        } else {
            mtvAt0021Cancle.setOnClickListener(null);
            mtvAt0021Cancle.setTextColor(getResources().getColor(R.color.gray));
        }

        if (StringUtil.isEquals(mCanReApply, "1")) {
            mtvAt0021ApplyAgain.setOnClickListener(this);
            mtvAt0021ApplyAgain.setTextColor(getResources().getColor(R.color.black));
        } else {
            mtvAt0021ApplyAgain.setOnClickListener(null);
            mtvAt0021ApplyAgain.setTextColor(getResources().getColor(R.color.gray));
        }

        // The bottom bar is hidden only when both actions are disabled. For example, cancel "1"
        // with re-apply "0" keeps the bar, showing a black cancel and a gray re-apply.
        if (!StringUtil.isEquals(mCanCancle, "1") && !StringUtil.isEquals(mCanReApply, "1")) {
            mllBottomButton.setVisibility(View.GONE);
        }

    }

    /**
     * 功能	:初始化请假画面
     */
    private void initLeaveView() {
        // Waiting screen for a leave request by a non-teacher applicant. Its attachments are shown
        // as an image grid, not as a file list.
        mtvTitle.setText(getResources().getString(R.string.title_activity_at0021));

        mtvLeaveApplyStatus = (TextView) findViewById(R.id.tvLeaveApplyStatus);
        mtvAt0021LeaveApplyDate = (TextView) findViewById(R.id.tvAt0021LeaveApplyDate);
        mtvAt0021LeaveTitle = (TextView) findViewById(R.id.tvAt0021LeaveTitle);
        mtvAt0021LeaveType = (TextView) findViewById(R.id.tvAt0021LeaveType);
        mtvAt0021LeaveApplyer = (TextView) findViewById(R.id.tvAt0021LeaveApplyer);
        mtvAt0021LeaveAcademy = (TextView) findViewById(R.id.tvAt0021LeaveAcademy);
        mtvAt0021LeaveMajor = (TextView) findViewById(R.id.tvAt0021LeaveMajor);
        mtvAt0021LeaveClass = (TextView) findViewById(R.id.tvAt0021LeaveClass);
        mtvAt0021LeaveBeginDateTime = (TextView) findViewById(R.id.tvAt0021LeaveBeginDateTime);
        mtvAt0021LeaveEndDateTime = (TextView) findViewById(R.id.tvAt0021LeaveEndDateTime);
        mtvAt0021LeaveApprover = (TextView) findViewById(R.id.tvAt0021LeaveApprover);
        mtvAt0021LeaveNotify = (TextView) findViewById(R.id.tvAt0021LeaveNotify);
        mtvAt0021LeaveReason = (TextView) findViewById(R.id.tvAt0021LeaveReason);
        mgridView1 = (GridView) findViewById(R.id.gridView1);

        mlvLeaveHandleProcess = (NestedListView) findViewById(R.id.lvLeaveHandleProcess);
        mtvAt0021LeaveApprove = (TextView) findViewById(R.id.tvAt0021LeaveApprove);
        mtvAt0021LeaveReject = (TextView) findViewById(R.id.tvAt0021LeaveReject);
        mtvAt0021LeaveRejectApply = (TextView) findViewById(R.id.tvAt0021LeaveRejectApply);
        mllReject = (LinearLayout) findViewById(R.id.llReject);

        //创建者节点为0，申请者节点为1，所以创建者和申请者都能忽略这里。
        //其他节点大于等于2
        if (Integer.parseInt(mNodeId) >= 2) {
            mllReject.setVisibility(View.VISIBLE);
        } else {
            mllReject.setVisibility(View.GONE);
        }

    }

    /**
     * 功能	:初始化老师请假画面
     */
    private void initTeaLeaveView() {
        // Differs from initLeaveView only in using the attachment ListView in place of the image
        // grid, which is what the teacher branch of onResultReceived fills through setAttach.
        mtvTitle.setText(getResources().getString(R.string.title_activity_at0021));

        mtvLeaveApplyStatus = (TextView) findViewById(R.id.tvLeaveApplyStatus);
        mtvAt0021LeaveApplyDate = (TextView) findViewById(R.id.tvAt0021LeaveApplyDate);
        mtvAt0021LeaveTitle = (TextView) findViewById(R.id.tvAt0021LeaveTitle);
        mtvAt0021LeaveType = (TextView) findViewById(R.id.tvAt0021LeaveType);
        mtvAt0021LeaveApplyer = (TextView) findViewById(R.id.tvAt0021LeaveApplyer);
        mtvAt0021LeaveAcademy = (TextView) findViewById(R.id.tvAt0021LeaveAcademy);
        mtvAt0021LeaveMajor = (TextView) findViewById(R.id.tvAt0021LeaveMajor);
        mtvAt0021LeaveClass = (TextView) findViewById(R.id.tvAt0021LeaveClass);
        mtvAt0021LeaveBeginDateTime = (TextView) findViewById(R.id.tvAt0021LeaveBeginDateTime);
        mtvAt0021LeaveEndDateTime = (TextView) findViewById(R.id.tvAt0021LeaveEndDateTime);
        mtvAt0021LeaveApprover = (TextView) findViewById(R.id.tvAt0021LeaveApprover);
        mtvAt0021LeaveNotify = (TextView) findViewById(R.id.tvAt0021LeaveNotify);
        mtvAt0021LeaveReason = (TextView) findViewById(R.id.tvAt0021LeaveReason);
        mlvAt0021Attachment = (ListView) findViewById(R.id.lvAt0021Attachment);

        mlvLeaveHandleProcess = (NestedListView) findViewById(R.id.lvLeaveHandleProcess);
        mtvAt0021LeaveApprove = (TextView) findViewById(R.id.tvAt0021LeaveApprove);
        mtvAt0021LeaveReject = (TextView) findViewById(R.id.tvAt0021LeaveReject);
        mtvAt0021LeaveRejectApply = (TextView) findViewById(R.id.tvAt0021LeaveRejectApply);
        mllReject = (LinearLayout) findViewById(R.id.llReject);

        //创建者节点为0，申请者节点为1，所以创建者和申请者都能忽略这里。
        //其他节点大于等于2
        if (Integer.parseInt(mNodeId) >= 2) {
            mllReject.setVisibility(View.VISIBLE);
        } else {
            mllReject.setVisibility(View.GONE);
        }

    }

    /**
     * 功能	:我的请假画面
     */
    private void initMyLeaveView() {
        // My-flow leave screen. It binds the leave fields together with the cancel and re-apply
        // buttons, and it has no approve or reject controls and no reject row.
        mtvTitle.setText(getResources().getString(R.string.title_activity_at0021));

        mtvLeaveApplyStatus = (TextView) findViewById(R.id.tvLeaveApplyStatus);
        mtvAt0021LeaveApplyDate = (TextView) findViewById(R.id.tvAt0021LeaveApplyDate);
        mtvAt0021LeaveTitle = (TextView) findViewById(R.id.tvAt0021LeaveTitle);
        mtvAt0021LeaveType = (TextView) findViewById(R.id.tvAt0021LeaveType);
        mtvAt0021LeaveApplyer = (TextView) findViewById(R.id.tvAt0021LeaveApplyer);
        mtvAt0021LeaveAcademy = (TextView) findViewById(R.id.tvAt0021LeaveAcademy);
        mtvAt0021LeaveMajor = (TextView) findViewById(R.id.tvAt0021LeaveMajor);
        mtvAt0021LeaveClass = (TextView) findViewById(R.id.tvAt0021LeaveClass);
        mtvAt0021LeaveBeginDateTime = (TextView) findViewById(R.id.tvAt0021LeaveBeginDateTime);
        mtvAt0021LeaveEndDateTime = (TextView) findViewById(R.id.tvAt0021LeaveEndDateTime);
        mtvAt0021LeaveApprover = (TextView) findViewById(R.id.tvAt0021LeaveApprover);
        mtvAt0021LeaveNotify = (TextView) findViewById(R.id.tvAt0021LeaveNotify);
        mtvAt0021LeaveReason = (TextView) findViewById(R.id.tvAt0021LeaveReason);
        mlvAt0021Attachment = (ListView) findViewById(R.id.lvAt0021Attachment);

        mlvLeaveHandleProcess = (NestedListView) findViewById(R.id.lvLeaveHandleProcess);
        mtvAt0021ApplyAgain = (TextView) findViewById(R.id.tvAt0021ApplyAgain);
        mtvAt0021Cancle = (TextView) findViewById(R.id.tvAt0021Cancle);
        mllBottomButton = (LinearLayout) findViewById(R.id.llBottomButton);

        // Uses the same enable and gray-out rule as initMyView, driven by the same two bundle
        // flags.
        if (StringUtil.isEquals(mCanCancle, "1")) {
            mtvAt0021Cancle.setOnClickListener(this);
            mtvAt0021Cancle.setTextColor(getResources().getColor(R.color.black));
        } else {
            mtvAt0021Cancle.setOnClickListener(null);
            mtvAt0021Cancle.setTextColor(getResources().getColor(R.color.gray));
        }

        if (StringUtil.isEquals(mCanReApply, "1")) {
            mtvAt0021ApplyAgain.setOnClickListener(this);
            mtvAt0021ApplyAgain.setTextColor(getResources().getColor(R.color.black));
        } else {
            mtvAt0021ApplyAgain.setOnClickListener(null);
            mtvAt0021ApplyAgain.setTextColor(getResources().getColor(R.color.gray));
        }

        if (!StringUtil.isEquals(mCanCancle, "1") && !StringUtil.isEquals(mCanReApply, "1")) {
            mllBottomButton.setVisibility(View.GONE);
        }

    }

    // GridView设置
    private void setImage() {
        // Each attachment becomes a map holding fileNm and path. The cells read "path" to load
        // their thumbnails.
        for (TSchWaActAttach attach : imgList) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("fileNm", attach.fileNm);
            map.put("path", attach.filePath);
            mAdapterList.add(map);
        }

        // GridViewAdapter.getView builds each cell itself from the "path" value, so the from/to
        // pair handed to SimpleAdapter does not drive the binding.
        GridViewAdapter simpleAdapter = new GridViewAdapter(this, mAdapterList,
            R.layout.item_at0021_grid_item, new String[]{"itemImage"},
                new int[]{R.id.imageView1});
        mgridView1.setAdapter(simpleAdapter);

        ListViewUtil.setGridViewHeightBasedOnChildren(mgridView1, 3);

        mgridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AT0021.this, ShowBigPicDL.class);
                // The full-size image URL is serverUrl, then "/", then the filePath of the tapped
                // position. For example, filePath "up/a.jpg" becomes serverUrl + "/up/a.jpg".
                String urlStr = new StringBuilder(serverUrl).append("/").append(imgList.get(position).filePath).toString();
                intent.putExtra("path", urlStr);
                intent.putExtra("prgId", "wt0020");
                startActivity(intent);

            }
        });
    }

    // ListView设置
    private void setAttach() {
        // Only fileNm is shown in each row. The position of the tapped row picks the attachment
        // from imgList for the download.
        List<Map<String, Object>> filelt = new ArrayList<Map<String, Object>>();
        SimpleAdapter mSimpleAdapter = null;
        for (TSchWaActAttach attach : imgList) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("fileNm", attach.fileNm);
            map.put("path", attach.filePath);
            filelt.add(map);
        }

        String[] from = {"fileNm"};
        int[] to = {R.id.tvAT0021FileNm};
        mSimpleAdapter = new SimpleAdapter(getApplicationContext(), filelt, R.layout.item_at0021_file, from,
            to);
        mlvAt0021Attachment.setAdapter(mSimpleAdapter);

        ListViewUtil.setListViewHeightBasedOnChildren(mlvAt0021Attachment);
        // 点击list项之后的处理
        mlvAt0021Attachment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // A row view reacts only to its first tap. The Integer tag set afterwards makes
                // later taps on that same view do nothing.
                if (view.getTag() == null) {
                    downLoadAndGoFile(position);
                    view.setTag(Integer.valueOf(1));
                }
            }
        });
    }

    /**
     * Fills image grid cells itself: it inflates the cell layout, keeps the ImageView in a
     * ViewCache tag, and loads each thumbnail asynchronously.
     */
    private class GridViewAdapter extends SimpleAdapter {

        private List<? extends Map<String, ?>> listData = null;
        private LayoutInflater inflater;
        private Map<String, View> positionMap = new HashMap<String, View>();

        public GridViewAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from,
                int[] to) {
            super(context, data, resource, from, to);
            listData = data;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final String pos = String.valueOf(position);
            final ViewCache cache;
            // A new cell is inflated only when there is no view to reuse. A reused view gets its
            // ImageView back from the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_at0021_grid_item, null);
                cache = new ViewCache();

                cache.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);

                convertView.setTag(cache);
            }
            else {
                cache = (ViewCache) convertView.getTag();
            }

            // 加载附件图片
            String picPath = (String) listData.get(position).get("path");
            // A blank path skips loading and shows the no-picture drawable straight away.
            if (!StringUtil.isBlank(picPath)) {
                // The cache file name is the part of the path from the last "/" onward, slash
                // included. For example, "up/img/a.jpg" gives "/a.jpg" under the wt0020 temp image
                // folder.
                ImageUtil.AsyncBitMap abm = new ImageUtil.AsyncBitMap(getActivity(), picPath,
                    FileUtil.getTempImagePath("wt0020"), picPath.substring(picPath.lastIndexOf("/")));
                // A final copy of the cache is taken so the anonymous listener can update this
                // cell's ImageView when the load ends.
                final ViewCache holder = cache;
                abm.setOnBmpGotListener(new ImageUtil.AsyncBitMap.OnBmpGotListener() {
                    @Override
                    public void onLoadBmpFailed() {
                        holder.imageView1.setImageResource(R.drawable.common_no_pic_1);
                    }

                    @Override
                    public void onBmpGot(Bitmap bmp) {
                        ImageUtil.setScaledImg(holder.imageView1, bmp);
                    }
                });
                // The bitmap is fetched on the shared pool. The listener either sets the scaled
                // image or falls back to the no-picture drawable.
                asyncThreadPool.execute(abm);
            }
            else {
                cache.imageView1.setImageResource(R.drawable.common_no_pic_1);
            }

            positionMap.put(pos, convertView);

            return convertView;
        }

        public final class ViewCache {
            public ImageView imageView1;
        }
    }

    /**
     * Sends the popup comment together with the flow id, flow number, node id, main department and
     * teacher name. The service method is chosen by the action flag.
     */
    public void commitHandle() {
        param = new JSONObject();
        setJSONObjectItem(param, "flowId", mFlowId);
        setJSONObjectItem(param, "wfNo", mWfNo);
        setJSONObjectItem(param, "nodeId", mNodeId);
        setJSONObjectItem(param, "remark", metPs.getText().toString());
        // Same main-department rule as in the cancel dialog: only entries with mainFlg "1" add
        // deptId and deptNm.
        for (UserBelongDto userBelongDto : super.getTeaDto().teaBelongDtoList) {
            if (userBelongDto.mainFlg.equals("1")) {
                super.setJSONObjectItem(param, "deptId", userBelongDto.deptId);
                super.setJSONObjectItem(param, "deptNm", userBelongDto.deptNm);
            }
        }
        setJSONObjectItem(param, "teaNm", super.getTeaDto().name);

        WebServiceTool webServiceTool = null;
        // The flag stored by the action button that opened the popup picks the method: "0" means
        // approve, "1" means reject, "2" means rejectApply.
        if (StringUtil.isEquals(mApprOrRejOrRejApplyFlg, "0")) {
            webServiceTool = new WebServiceTool(this, param, "wt0020", "approve");
        }
        else if (StringUtil.isEquals(mApprOrRejOrRejApplyFlg, "1")) {
            webServiceTool = new WebServiceTool(this, param, "wt0020", "reject");
        }
        else if (StringUtil.isEquals(mApprOrRejOrRejApplyFlg, "2")) {
            webServiceTool = new WebServiceTool(this, param, "wt0020", "rejectApply");
        }

        // 设置返回该数据处理后的回调方法,当前方法类必须实现OnResultReceivedListener接口
        webServiceTool.setOnResultReceivedListener(this);
        asyncThreadPool.execute(webServiceTool);

        // Only the dimming is undone here, and the popup stays open. On success onResultReceived
        // closes it and finishes the screen; on "SYSTEM_ERR" the user can edit the comment and
        // resend.
        msvTransparent.setAlpha(1f);

    }

    @Override
    public void onResultReceived(String retJson, String wsMethod) {

        // Replies with no method name are ignored.
        if (wsMethod == null) {
            return;
        }

        switch (wsMethod) {
            case "approve":
            case "reject":
            case "rejectApply":
                // Any reply other than exactly "SYSTEM_ERR" counts as success. The popup is then
                // closed and the screen returns RESULT_OK with an empty Intent.
                if (!StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
                    mpwPs.dismiss();
                    Intent backTo = new Intent();
                    setResult(RESULT_OK, backTo);
                    finish();
                }
                return;
            // Cancel is started from a dialog, not from the popup, so there is no popup to close
            // here.
            case "cancelApply":
                if (!StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
                    Intent backTo = new Intent();
                    setResult(RESULT_OK, backTo);
                    finish();
                }
                return;
            case "initFlowDetailInfo": {
                List<Wt0020HandleHis> hisList;
                String[] full_from;
                int[] full_resId;
                SimpleAdapter adapter;
                List<Map<String, String>> mDataList;

                // The reply is parsed into the detail DTO. apprList and notiList are used with
                // size() below without a null check, so the reply must always include both lists.
                // A failed request ("SYSTEM_ERR") leaves the screen empty.
                if (StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
                    return;
                }
                // The reply is turned into the detail DTO through a Gson TypeToken. flowDto and,
                // for "QJSH", leaveDto are then read without null checks.
                mWt0020WorkFlowDetailDto = (Wt0020WorkFlowDetailDto) WSHelper.getResData(retJson,
                    new TypeToken<Wt0020WorkFlowDetailDto>() {
                    }.getType());

                Wt0020FlowInfoDto wt0020FlowInfoDto = mWt0020WorkFlowDetailDto.flowDto;
                apprList = mWt0020WorkFlowDetailDto.approverList;
                notiList = mWt0020WorkFlowDetailDto.noticerList;
                imgList = mWt0020WorkFlowDetailDto.imgList;
                hisList = mWt0020WorkFlowDetailDto.hisList;

                // The waiting screen and the my-flow screen fill the same labels with small
                // differences. Only the general waiting layout has an applicant label, and only
                // the non-teacher waiting leave layout has an image grid.
                if (mApplyFlg == WAIT) {
                    if (StringUtil.isEquals(mFlowId, "QJSH")) {
                        Wt0020LeaveInfoDto leaveDto = mWt0020WorkFlowDetailDto.leaveDto;

                        mtvLeaveApplyStatus.setText(wt0020FlowInfoDto.wfStatus);
                        mtvAt0021LeaveApplyDate.setText(wt0020FlowInfoDto.applyDt);

                        mtvAt0021LeaveApplyer.setText(wt0020FlowInfoDto.applyInSchNm);
                        mtvAt0021LeaveAcademy.setText(wt0020FlowInfoDto.applyDeptNm);
                        mtvAt0021LeaveMajor.setText(wt0020FlowInfoDto.majorNm);
                        mtvAt0021LeaveClass.setText(wt0020FlowInfoDto.applyClassNm);
                        mtvAt0021LeaveTitle.setText(wt0020FlowInfoDto.wfTitle);
                        mtvAt0021LeaveBeginDateTime
                            .setText(StringUtil.getJoinString(leaveDto.beginYmd, " ", leaveDto.beginHm));
                        mtvAt0021LeaveEndDateTime
                            .setText(StringUtil.getJoinString(leaveDto.endYmd, " ", leaveDto.endHm));
                        // The count is joined between two fixed strings, so 3 approvers shows as
                        // "共3人".
                        mtvAt0021LeaveApprover.setText(StringUtil.getJoinString("共",
                                String.valueOf(apprList.size()), "人"));
                        // With no approvers, the label stops reacting to taps, so the empty list
                        // screen is never opened.
                        if (apprList.size() == 0) {
                            mtvAt0021LeaveApprover.setOnClickListener(null);
                        }
                        mtvAt0021LeaveNotify.setText(StringUtil.getJoinString("共",
                                String.valueOf(notiList.size()), "人"));
                        if (notiList.size() == 0) {
                            mtvAt0021LeaveNotify.setOnClickListener(null);
                        }

                        mtvAt0021LeaveReason.setText(leaveDto.leaReason);
                        mtvAt0021LeaveType.setText(leaveDto.stuLeaveCtg);

                        // Teacher applicants have a file list and other applicants have an image
                        // grid, matching the view that initTeaLeaveView or initLeaveView bound.
                        if (mIsTeaApplicant) {
                            //显示老师请假附加文件
                            if (imgList != null && imgList.size() != 0) {
                                setAttach();
                            }
                        } else {

                            if (imgList != null && imgList.size() != 0) {
                                setImage();
                            }
                        }

                    }
                    else {
                        mtvAt0021ApplyTitle.setText(wt0020FlowInfoDto.wfTitle);
                        mtvApplyStatus.setText(wt0020FlowInfoDto.wfStatus);
                        mtvApplicant.setText(wt0020FlowInfoDto.applyInSchNm);
                        // The applicant code is stored as the tag that the tvApplicant click
                        // passes on as "teaId".
                        mtvApplicant.setTag(wt0020FlowInfoDto.applyInSchCd);
                        mtvAt0021Approver.setText(StringUtil.getJoinString("共",
                                String.valueOf(apprList.size()), "人"));
						if (apprList.size() == 0) {
                            mtvAt0021Approver.setOnClickListener(null);
                        }
                        mtvAt0021Notify.setText(StringUtil.getJoinString("共",
                                String.valueOf(notiList.size()), "人"));
                        if (notiList.size() == 0) {
                            mtvAt0021Notify.setOnClickListener(null);
                        }
                        mtvAt0021Reamarks.setText(wt0020FlowInfoDto.remark);

                        if (imgList != null && imgList.size() != 0) {
                            setAttach();
                        }
                    }

                }
                else {
                    if (StringUtil.isEquals(mFlowId, "QJSH")) {
                        Wt0020LeaveInfoDto leaveDto = mWt0020WorkFlowDetailDto.leaveDto;

                        mtvLeaveApplyStatus.setText(wt0020FlowInfoDto.wfStatus);
                        mtvAt0021LeaveApplyDate.setText(wt0020FlowInfoDto.applyDt);

                        mtvAt0021LeaveApplyer.setText(wt0020FlowInfoDto.applyInSchNm);
                        mtvAt0021LeaveAcademy.setText(wt0020FlowInfoDto.applyDeptNm);
                        mtvAt0021LeaveMajor.setText(wt0020FlowInfoDto.majorNm);
                        mtvAt0021LeaveClass.setText(wt0020FlowInfoDto.applyClassNm);
                        mtvAt0021LeaveTitle.setText(wt0020FlowInfoDto.wfTitle);
                        mtvAt0021LeaveBeginDateTime
                            .setText(StringUtil.getJoinString(leaveDto.beginYmd, " ", leaveDto.beginHm));
                        mtvAt0021LeaveEndDateTime
                            .setText(StringUtil.getJoinString(leaveDto.endYmd, " ", leaveDto.endHm));
                        mtvAt0021LeaveApprover.setText(StringUtil.getJoinString("共",
                                String.valueOf(apprList.size()), "人"));
						if (apprList.size() == 0) {
                            mtvAt0021LeaveApprover.setOnClickListener(null);
                        }
                        mtvAt0021LeaveNotify.setText(StringUtil.getJoinString("共",
                                String.valueOf(notiList.size()), "人"));
                        if (notiList.size() == 0) {
                            mtvAt0021LeaveNotify.setOnClickListener(null);
                        }

                        mtvAt0021LeaveReason.setText(leaveDto.leaReason);
                        mtvAt0021LeaveType.setText(leaveDto.stuLeaveCtg);

                        if (imgList != null && imgList.size() != 0) {
                            setAttach();
                        }


					} else {
						mtvAt0021ApplyTitle.setText(wt0020FlowInfoDto.wfTitle);
						mtvApplyStatus.setText(wt0020FlowInfoDto.wfStatus);
						mtvAt0021Approver.setText(StringUtil.getJoinString("共",
								String.valueOf(apprList.size()), "人"));
						if (apprList.size() == 0) {
							mtvAt0021Approver.setOnClickListener(null);
						}
						mtvAt0021Notify.setText(StringUtil.getJoinString("共",
								String.valueOf(notiList.size()), "人"));
						if (notiList.size() == 0) {
                            mtvAt0021Notify.setOnClickListener(null);
                        }
                        mtvAt0021Reamarks.setText(wt0020FlowInfoDto.remark);

                        if (imgList != null && imgList.size() != 0) {
                            setAttach();
                        }
                    }
                }

                // Each history entry becomes one row: execDt, authInSchNm, wfStatus and remarks
                // go, in that order, to the date, approver, status and note views.
                full_from = new String[]{"approve_date", "approver", "status", "ps"};
                full_resId = new int[]{R.id.tvApproveDate, R.id.tvApprover, R.id.tvItemStatus, R.id.tvPS};

                mDataList = new ArrayList<Map<String, String>>();
                // hisList is iterated without a null check, so the reply must contain it even when
                // it is empty.
                for (Wt0020HandleHis dto : hisList) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("approve_date", dto.execDt);
                    map.put("approver", dto.authInSchNm);
                    map.put("status", dto.wfStatus);
                    map.put("ps", dto.remarks);
                    mDataList.add(map);
                }

                adapter = new SimpleAdapter(this, mDataList,
                    R.layout.item_at0021_handle_process, full_from, full_resId);

                // After the history list is filled, focus is put on the title, so the scroll view
                // starts at the top and not at a list that took focus.
                if (mApplyFlg == WAIT) {
                    if (StringUtil.isEquals(mFlowId, "QJSH")) {
                        mlvLeaveHandleProcess.setAdapter(adapter);
                        mtvAt0021LeaveTitle.setFocusable(true);
                        mtvAt0021LeaveTitle.setFocusableInTouchMode(true);
                        mtvAt0021LeaveTitle.requestFocus();

                    } else {
                        mlvHandleProcess.setAdapter(adapter);
                        mtvAt0021ApplyTitle.setFocusable(true);
                        mtvAt0021ApplyTitle.setFocusableInTouchMode(true);
                        mtvAt0021ApplyTitle.requestFocus();
                    }
                }
                else {
                    if (StringUtil.isEquals(mFlowId, "QJSH")) {
                        mlvLeaveHandleProcess.setAdapter(adapter);
                        mtvAt0021LeaveTitle.setFocusable(true);
                        mtvAt0021LeaveTitle.setFocusableInTouchMode(true);
                        mtvAt0021LeaveTitle.requestFocus();
                    } else {
                        mlvHandleProcess.setAdapter(adapter);
                        mtvAt0021ApplyTitle.setFocusable(true);
                        mtvAt0021ApplyTitle.setFocusableInTouchMode(true);
                        mtvAt0021ApplyTitle.requestFocus();
                    }
                }
                break;
            }
        }
    }

    /**
     * The local copy lives in the wt0020 temp document folder and uses the attachment's fileNm.
     * For example, the folder path + "a.pdf".
     */
    private void downLoadAndGoFile(int position) {
        // 获取暂存文件路径
        String downloadFilePath = FileUtil.getTempDocPath("wt0020");
        // 判断文件是否下载
        String absPath = new StringBuilder(downloadFilePath).append(imgList.get(position).fileNm).toString();
        File f = new File(absPath);
        // A file name that resolves outside the temp folder, such as "../x.pdf", stops the method
        // before anything is opened or downloaded.
        if (!isInsideFolder(downloadFilePath, f)) {
            return;
        }
        // If a local copy already exists it is opened straight away, and no download is started.
        if (f.exists()) {
            Intent it = OpenFileIntent.getOpenFileIntent(this, absPath);
            startActivity(it);
        }
        else {

            showErrorMsg("正在下载附件，请稍等");
            // The download URL is serverUrl joined directly with filePath, and the file is saved
            // under the same folder and name that the existence check used.
            final DownloadUtil dlFile = new DownloadUtil(downloadFilePath, imgList.get(position).fileNm,
                StringUtil.getJoinString(serverUrl, imgList.get(position).filePath), this);
            dlFile.setOnDownloadListener(new DownloadUtil.OnDownloadListener() {
                @Override
                public void downloadStart(int fileSize) {
                    // 下载开始前调用
                }

                @Override
                public void downloadProgress(int downloadedSize) {
                    // 下载进度调用
                }

                @Override
                public void downloadEnd() {
                    // 下载结束后调用

                    Intent it = OpenFileIntent.getOpenFileIntent(AT0021.this, StringUtil.getJoinString(
                        downloadFilePath, imgList.get(position).fileNm));
                    startActivity(it);
                }
            });
            dlFile.start();
        }
    }

    /**
     * Canonical paths resolve ".." and links before the comparison. A separator is appended to the
     * folder, so "/t/wt0020x/a" is not counted as inside "/t/wt0020". Any IOException counts as
     * outside.
     */
    private boolean isInsideFolder(String folderPath, File file) {
        try {
            String base = new File(folderPath).getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onDismiss() {
        msvTransparent.setAlpha(1f);
    }

}
