/*
 * Shows a form for writing a new training report or editing an existing one, and sends it to the
 * wt0100 web service. When the starting intent carries a report id, the service's
 * getModifyDetailInfo reply fills the form; otherwise the form starts empty with today's date.
 * Academy, major, classes, room and absent students are picked in child activities, and
 * onActivityResult stores each answer and clears the fields that depend on it. Choosing classes
 * asks getInStuInfo for the class attendance and total. Submitting validates the form after a
 * confirm dialog and calls writeRpt or modifyRpt; a successful reply closes the screen.
 */
package cn.com.fenlatro.xiaoqi.bis.tea;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.fenlatro.common.user.dto.UserBelongDto;
import cn.com.fenlatro.xiaoqi.activity.SchBaseActivity;
import cn.com.fenlatro.xiaoqi.tea.constants.ZjyRole;
import cn.com.fenlatro.xiaoqi.tea.constants.modules.AT010xConst;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0100.Wt0100AttendanceDto;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0100.Wt0100MCodeDto;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0100.Wt0100RptDetailDto;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0100.Wt0100TrainingRptDto;
import cn.com.fenlatro.xiaoqi.util.DateUtil;
import cn.com.fenlatro.xiaoqi.util.StringUtil;
import cn.com.fenlatro.xiaoqi.util.WebServiceTool;
import cn.com.fenlatro.xiaoqi.ws.WSHelper;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import zenlaria.tea.a.R;

/**
 * The activity is the click listener for every view and the result listener for every
 * WebServiceTool it starts, so all replies come back through onResultReceived.
 */
public class AT0102 extends SchBaseActivity implements AT010xConst {

    private ImageButton mibBackOrMenu, mibAddOrEdit;
    private TextView mtvTitle, mtvAT0102Date, mtvAT0102Academy, mtvAT0102Major, mtvAT0102Class, mtvAT0102Tea,
            mtvAT0102Room, mtvAT0102In, mtvAT0102Out;
    private Button mbtnAddOrEdit;
    private EditText metAT0102Content, metAT0102BriefAccount;
    /**
     * Ids stay null until chosen or loaded; a null mAcademyId keeps the major picker closed, and a
     * null mMajorId keeps the class picker closed.
     */
    private String mAcademyId = null, mMajorId = null, mRoomId = null;
    /**
     * Filled by the class picker or the loaded detail; its size is shown as the class count, and
     * it is sent as JSON both to getInStuInfo and in the submitted report.
     */
    private List<Wt0100MCodeDto> mClassList;
    /**
     * Attendance list grouped by class, from the getInStuInfo reply or the loaded detail; both
     * attendance pickers receive it.
     */
    private List<Wt0100AttendanceDto> mStuList;
    /**
     * Absent students grouped the same way; set to null whenever an upstream choice empties the
     * absence label.
     */
    private List<Wt0100AttendanceDto> mOutStuList;
    /**
     * A non-empty mRptId means edit mode and selects the title, confirm message, service method
     * and whether rptId is sent. mRoleId decides whether the room picker gets a department.
     */
    private String mRptId, mRoleId;
    /**
     * Totals sent in the report: inNum from getInStuInfo or the loaded attendance, outNum from the
     * absence picker or the loaded absence.
     */
    private int inNum = 0, outNum = 0;
    /**
     * Set back to true on each submit press and cleared by any failed check in the confirm
     * handler.
     */
    private boolean mCanCommit = true;
    private Wt0100RptDetailDto wt0100RptDetailDto;

    @Override
    public void onIcCreate(Bundle savedInstanceState) {
        // The layout must exist before initView looks up views, and initView must run before
        // initData, which writes to mtvTitle.
        setContentView(R.layout.activity_at0102);
        initView(savedInstanceState);
        initData(savedInstanceState);
        setOnClickListener();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Both extras may be missing; with no rptId the screen stays in new-report mode.
        mRptId = intent.getStringExtra("rptId");
        mRoleId = intent.getStringExtra("roleId");
        if (!StringUtil.isEmpty(mRptId)) {
            // 修改场合
            mtvTitle.setText("日志修改");
            // Edit mode: the request runs on asyncThreadPool and its reply is filled into the form
            // under the getModifyDetailInfo case of onResultReceived.
            JSONObject param = new JSONObject();
            super.setJSONObjectItem(param, "KEY_RPT_ID", mRptId);
            WebServiceTool webServiceTool = new WebServiceTool(this, param, "wt0100",
                    "getModifyDetailInfo");
            webServiceTool.setOnResultReceivedListener(this);
            asyncThreadPool.execute(webServiceTool);
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBackOrMenu);
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        mtvTitle.setText("日志录入");
        mibAddOrEdit = (ImageButton) findViewById(R.id.ibAddOrEdit);
        mibAddOrEdit.setVisibility(View.INVISIBLE);

        mtvAT0102Date = (TextView) findViewById(R.id.tvAT0102Date);
        // selectDate later parses this label with the pattern yyyy-MM-dd; if parsing fails the
        // picker opens on the current date.
        mtvAT0102Date.setText(DateUtil.changeDisplayDate(DateUtil.getNowYYYYMMDD(), "-"));
        mtvAT0102Academy = (TextView) findViewById(R.id.tvAT0102Academy);
        mtvAT0102Major = (TextView) findViewById(R.id.tvAT0102Major);
        mtvAT0102Class = (TextView) findViewById(R.id.tvAT0102Class);
        metAT0102Content = (EditText) findViewById(R.id.etAT0102Content);
        mtvAT0102Tea = (TextView) findViewById(R.id.tvAT0102Tea);
        // The logged-in teacher's name is shown here and submitted as teaNm.
        mtvAT0102Tea.setText(super.getTeaDto().name);
        mtvAT0102Room = (TextView) findViewById(R.id.tvAT0102Room);
        mtvAT0102In = (TextView) findViewById(R.id.tvAT0102In);
        mtvAT0102Out = (TextView) findViewById(R.id.tvAT0102Out);
        metAT0102BriefAccount = (EditText) findViewById(R.id.etAT0102BriefAccount);

        mbtnAddOrEdit = (Button) findViewById(R.id.btnAddOrEdit);
    }

    @Override
    public void setOnClickListener() {
        // Every clickable view is routed to onClick, which branches on the view id.
        mibBackOrMenu.setOnClickListener(this);
        mtvAT0102Date.setOnClickListener(this);
        mtvAT0102In.setOnClickListener(this);
        mtvAT0102Out.setOnClickListener(this);
        mtvAT0102Academy.setOnClickListener(this);
        mtvAT0102Major.setOnClickListener(this);
        mtvAT0102Class.setOnClickListener(this);
        mtvAT0102Room.setOnClickListener(this);
        mbtnAddOrEdit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One Intent is created per click and filled only by the branch that uses it.
        Intent intent = new Intent();
        if (v.getId() == R.id.ibBackOrMenu) {
            // back按钮
            onBackPressed();
        } else if (v.getId() == R.id.tvAT0102In) {
            // 出勤
            if (!StringUtil.isEmpty(mtvAT0102In.getText().toString())) {
                intent.setClass(this, AT010xChooseAttendance.class);
                intent.putExtra("inStu", (Serializable) mStuList);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.tvAT0102Out) {
            // 缺勤
            if (!StringUtil.isEmpty(mtvAT0102In.getText().toString())) {
                intent.setClass(this, AT0102ChooseNotAbsence.class);
                intent.putExtra("inStu", (Serializable) mStuList);
                intent.putExtra("outStu", (Serializable) mOutStuList);
                startActivityForResult(intent, StartActivityForResult.KBN_OUT);
            }

        } else if (v.getId() == R.id.tvAT0102Academy) {
            // 选择学院
            intent.setClass(this, AT0090_100ChooseDept.class);
            // The current academy id is passed so the picker can show the existing choice; it is
            // null on first use.
            intent.putExtra("academy", mAcademyId);
            startActivityForResult(intent, StartActivityForResult.KBN_ACADEMY);
        } else if (v.getId() == R.id.tvAT0102Major) {
            // 选择专业
            if (!StringUtil.isEmpty(mAcademyId)) {
                intent.setClass(this, AT009xChooseMajor.class);
                intent.putExtra("academy", mAcademyId);
                intent.putExtra("major", mMajorId);
                startActivityForResult(intent, StartActivityForResult.KBN_MAJOR);
            } else {
                // 显示消息
                mtvAT0102Major.setHint(super.getMessage("_0044", getString(R.string.v10101)));
                mtvAT0102Major.setHintTextColor(getResources().getColor(R.color.red));
            }
        } else if (v.getId() == R.id.tvAT0102Class) {
            // 选择班级
            if (!StringUtil.isEmpty(mMajorId)) {
                intent.setClass(this, AT010xChooseClass.class);
                intent.putExtra("major", mMajorId);
                intent.putExtra("academy", mAcademyId);
                intent.putExtra("classId", (Serializable) mClassList);
                startActivityForResult(intent, StartActivityForResult.KBN_CLASS);
            } else {
                // 显示消息
                mtvAT0102Class.setHint(super.getMessage("_0044", getString(R.string.v10150)));
                mtvAT0102Class.setHintTextColor(getResources().getColor(R.color.red));
            }
        } else if (v.getId() == R.id.tvAT0102Room) {
            // 选择教室
            intent.setClass(this, AT0090_100FChooseLab.class);
            // Only for the role whose id matches SXSGLJS: the deptId of the first belong entry
            // with mainFlg "1" is passed as the academy, and the loop stops there. If no entry
            // matches, no academy extra is sent.
            if (StringUtil.isEquals(mRoleId, ZjyRole.SXSGLJS.getRoleId())) {
                List<UserBelongDto> teaBelongDtoList = super.getTeaDto().teaBelongDtoList;
                for (UserBelongDto dto : teaBelongDtoList) {
                    if (StringUtil.isEquals(dto.mainFlg, "1")) {
                        intent.putExtra("academy", dto.deptId);
                        break;
                    }
                }
            }
            intent.putExtra("room", mRoomId);
            startActivityForResult(intent, StartActivityForResult.KBN_ROOM);
        } else if (v.getId() == R.id.btnAddOrEdit) {
            // 提交按钮的单击事件
            mCanCommit = true;
            commit();
        } else if (v.getId() == R.id.tvAT0102Date) {
            selectDate(mtvAT0102Date);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the result code the child activity returns, so each picker must answer with
        // its own KBN value; a code that matches none leaves the form unchanged.
        if (resultCode == StartActivityForResult.KBN_ACADEMY) {
            mAcademyId = data.getExtras().getString("academy");
            mtvAT0102Academy.setText(data.getExtras().getString("academyText"));
            mtvAT0102Academy.setTextColor(getResources().getColor(R.color.gray));
            // A new academy makes the major, classes and attendance out of date. A red label holds
            // an error message rather than a value, so only non-red labels are cleared. inNum,
            // outNum and mStuList keep their values, but with the attendance label empty both
            // attendance pickers stay closed until classes are chosen again.
            if (!StringUtil.isEmpty(mtvAT0102Major.getText().toString())
                    && mtvAT0102Major.getTextColors().getDefaultColor() != getResources().getColor(R.color.red)) {
                mtvAT0102Major.setText("");
                mMajorId = null;
            }
            if (!StringUtil.isEmpty(mtvAT0102Class.getText().toString())
                    && mtvAT0102Class.getTextColors().getDefaultColor() != getResources().getColor(R.color.red)) {
                mtvAT0102Class.setText("");
                mClassList = null;
            }
            if (!StringUtil.isEmpty(mtvAT0102In.getText().toString())) {
                mtvAT0102In.setText("");
            }
            if (!StringUtil.isEmpty(mtvAT0102Out.getText().toString())) {
                mtvAT0102Out.setText("");
                mOutStuList = null;
            }
        } else if (resultCode == StartActivityForResult.KBN_MAJOR) {
            mtvAT0102Major.setText(data.getExtras().getString("majorText"));
            mtvAT0102Major.setTextColor(getResources().getColor(R.color.gray));
            mMajorId = data.getExtras().getString("major");
            if (!StringUtil.isEmpty(mtvAT0102Class.getText().toString())
                    && mtvAT0102Class.getTextColors().getDefaultColor() != getResources().getColor(R.color.red)) {
                mtvAT0102Class.setText("");
                mClassList = null;
            }
            if (!StringUtil.isEmpty(mtvAT0102In.getText().toString())) {
                mtvAT0102In.setText("");
            }
            if (!StringUtil.isEmpty(mtvAT0102Out.getText().toString())) {
                mtvAT0102Out.setText("");
                mOutStuList = null;
            }
        } else if (resultCode == StartActivityForResult.KBN_CLASS) {
            // The label shows the class count; three classes give 共3个.
            mClassList = (List<Wt0100MCodeDto>) data.getSerializableExtra("classId");
            mtvAT0102Class.setText(StringUtil.getJoinString("共", String.valueOf(mClassList.size()), "个"));
            mtvAT0102Class.setTextColor(getResources().getColor(R.color.gray));
            if (!StringUtil.isEmpty(mtvAT0102In.getText().toString())) {
                mtvAT0102In.setText("");
            }
            if (!StringUtil.isEmpty(mtvAT0102Out.getText().toString())) {
                mtvAT0102Out.setText("");
                mOutStuList = null;
            }
            // Reset so the count is zero until the getInStuInfo reply totals the new classes.
            inNum = 0;
            outNum = 0;
            // The chosen classes go as JSON under KEY_CLASS_ID; the reply sets mStuList and inNum
            // in the getInStuInfo case.
            JSONObject param = new JSONObject();
            String json = super.changeToJsonStr(mClassList);
            super.setJSONObjectItem(param, "KEY_CLASS_ID", json);
            WebServiceTool webServiceTool = new WebServiceTool(this, param, "wt0100", "getInStuInfo");
            webServiceTool.setOnResultReceivedListener(this);
            asyncThreadPool.execute(webServiceTool);
        } else if (resultCode == StartActivityForResult.KBN_ROOM) {
            // The room only needs its id and label; nothing depends on it.
            mRoomId = data.getExtras().getString("room");
            mtvAT0102Room.setText(data.getExtras().getString("roomText"));
            mtvAT0102Room.setTextColor(getResources().getColor(R.color.gray));
        } else if (resultCode == StartActivityForResult.KBN_OUT) {
            mOutStuList = (List<Wt0100AttendanceDto>) data.getSerializableExtra("outStu");
            // outNum restarts only when a new selection comes back, because the loop below adds
            // to it. An empty or null absence list clears the label instead of showing a zero count.
            outNum = 0;
            if (mOutStuList == null || mOutStuList.size() == 0) {
                mtvAT0102Out.setText("");
            } else {
                // Adds each class's absent students onto outNum, which was zeroed above. The
                // label ends with the full total after the last class.
                for (Wt0100AttendanceDto dto : mOutStuList) {
                    // With two entries holding 2 and 3 absent students, outNum goes 2 then 5, and
                    // the label ends as 共5人.
                    outNum += dto.classStuList.size();
                    mtvAT0102Out.setText(StringUtil.getJoinString("共", String.valueOf(outNum), "人"));
                }
            }
        }
    }

    /**
     * 选择日期
     * 
     * @param tv
     **/
    private void selectDate(final TextView tv) {
        // The calendar starts from the date label so the picker opens on the shown day; strToDate
        // gives the current time if the label does not parse.
        final Calendar localCalendar = Calendar.getInstance();
        localCalendar.setTime(strToDate("yyyy-MM-dd", tv.getText().toString()));
        DatePickerDialog dateDialog = new DayPickerDialog(AT0102.this, new DatePickerDialog.OnDateSetListener() {
            @SuppressLint("SimpleDateFormat")
            public void onDateSet(DatePicker DatePicker, int year, int monthOfYear, int dayOfMonth) {
                localCalendar.set(Calendar.YEAR, year);
                localCalendar.set(Calendar.MONTH, monthOfYear);
                localCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String month, day;
                // DatePicker months run from 0, so one is added before padding: monthOfYear 2
                // becomes "03", while 11 becomes "12". Days below 10 get a leading zero too, so 5
                // becomes "05".
                if ((monthOfYear + 1) / 10 == 0) {
                    month = "0" + (monthOfYear + 1);
                } else {
                    month = String.valueOf(monthOfYear + 1);
                }
                if (dayOfMonth / 10 == 0) {
                    day = "0" + dayOfMonth;
                } else {
                    day = String.valueOf(dayOfMonth);
                }
                // Written back as yyyy-MM-dd so that the next selectDate can parse it and the
                // submit sends it as traDay in that form.
                tv.setText(new StringBuilder(String.valueOf(year)).append("-").append(month).append("-").append(day)
                        .toString());
            }
        }, localCalendar.get(Calendar.YEAR), localCalendar.get(Calendar.MONTH), localCalendar.get(Calendar.DAY_OF_MONTH));

        Calendar now = Calendar.getInstance(); // 当前日期
        DatePicker dp = dateDialog.getDatePicker();
        // The upper limit is the current moment, so future days cannot be picked.
        dp.setMaxDate(now.getTime().getTime());
        dateDialog.show();
    }

    @SuppressLint("SimpleDateFormat")
    private static Date strToDate(String style, String date) {
        SimpleDateFormat formatter = new SimpleDateFormat(style);
        Date parsedDate;
        try {
            parsedDate = formatter.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
            parsedDate = new Date();
        }
        return parsedDate;
    }

    /**
     * Validation runs only after the user confirms in the dialog; cancel closes it and changes
     * nothing.
     */
    private void commit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(AT0102.this);
        // The confirm message differs between edit mode and a new report.
        if (!StringUtil.isEmpty(mRptId)) {
            builder.setMessage(super.getMessage("_0009", getResources()
                    .getString(R.string.v10109)));
        } else {
            builder.setMessage(super.getMessage("_0009", getResources()
                    .getString(R.string.v10110)));
        }
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A selection label fails if it is empty or still red. On failure the error
                // message replaces its text and turns red, so it keeps failing until a picker sets
                // a value and turns it gray.
                if (StringUtil.isEmpty(mtvAT0102Academy.getText().toString())
                        || mtvAT0102Academy.getTextColors().getDefaultColor() == getResources().getColor(R.color.red)) {
                    mCanCommit = false;
                    mtvAT0102Academy.setText(getMessage("_0001", getResources().getString(
                            R.string.v10101)));
                    mtvAT0102Academy.setTextColor(getResources().getColor(R.color.red));
                }

                if (StringUtil.isEmpty(mtvAT0102Major.getText().toString())
                        || mtvAT0102Major.getTextColors().getDefaultColor() == getResources().getColor(R.color.red)) {
                    mCanCommit = false;
                    mtvAT0102Major.setText(getMessage("_0001", getResources().getString(
                            R.string.v10102)));
                    mtvAT0102Major.setTextColor(getResources().getColor(R.color.red));
                }

                if (StringUtil.isEmpty(mtvAT0102Class.getText().toString())
                        || mtvAT0102Class.getTextColors().getDefaultColor() == getResources().getColor(R.color.red)) {
                    mCanCommit = false;
                    mtvAT0102Class.setText(getMessage("_0001", getResources().getString(
                            R.string.v10103)));
                    mtvAT0102Class.setTextColor(getResources().getColor(R.color.red));
                }

                if (StringUtil.isEmpty(mtvAT0102Room.getText().toString())
                        || mtvAT0102Room.getTextColors().getDefaultColor() == getResources().getColor(R.color.red)) {
                    mCanCommit = false;
                    mtvAT0102Room.setText(getMessage("_0001", getResources().getString(
                            R.string.v10106)));
                    mtvAT0102Room.setTextColor(getResources().getColor(R.color.red));
                }

                // Text fields show their error as a red hint, so nothing the user typed is
                // overwritten.
                if (StringUtil.isEmpty(metAT0102Content.getText().toString())) {
                    mCanCommit = false;
                    metAT0102Content.setHint(getMessage("_0001", getResources().getString(
                            R.string.v10111)));
                    metAT0102Content.setHintTextColor(getResources().getColor(R.color.red));
                }

                // An empty brief account only gets a red hint; mCanCommit is not cleared, so the
                // report can still be sent without it.
                if (StringUtil.isEmpty(metAT0102BriefAccount.getText().toString())) {
                    metAT0102BriefAccount.setHint(getMessage("_0001", getResources()
                            .getString(R.string.v10105)));
                    metAT0102BriefAccount.setHintTextColor(getResources().getColor(R.color.red));
                }

                // 全部检查通过后
                if (mCanCommit) {
                    String date = mtvAT0102Date.getText().toString();
                    String room = mtvAT0102Room.getText().toString();
                    String content = metAT0102Content.getText().toString();
                    String tea = mtvAT0102Tea.getText().toString();
                    String account = metAT0102BriefAccount.getText().toString();
                    Wt0100TrainingRptDto wt0100TrainingRptDto = new Wt0100TrainingRptDto();
                    wt0100TrainingRptDto.traDay = date;
                    wt0100TrainingRptDto.deptId = mAcademyId;
                    wt0100TrainingRptDto.majorId = mMajorId;
                    wt0100TrainingRptDto.classList = mClassList;
                    wt0100TrainingRptDto.traRoomId = mRoomId;
                    wt0100TrainingRptDto.traRoomNm = room;
                    wt0100TrainingRptDto.traContent = content;
                    wt0100TrainingRptDto.teaNm = tea;
                    wt0100TrainingRptDto.outStuList = mOutStuList;
                    wt0100TrainingRptDto.memo = account;
                    wt0100TrainingRptDto.inNum = inNum;
                    wt0100TrainingRptDto.outNum = outNum;
                    // 日志ID
                    if (!StringUtil.isEmpty(mRptId)) {
                        wt0100TrainingRptDto.rptId = mRptId;
                    }
                    JSONObject param = new JSONObject();
                    String json = changeToJsonStr(wt0100TrainingRptDto);
                    setJSONObjectItem(param, "KEY_RPT_DTO", json);
                    WebServiceTool webServiceTool;
                    // modifyRpt in edit mode, writeRpt otherwise; onResultReceived handles both
                    // replies the same way.
                    if (!StringUtil.isEmpty(mRptId)) {
                        webServiceTool = new WebServiceTool(AT0102.this, param, "wt0100", "modifyRpt");
                    } else {
                        webServiceTool = new WebServiceTool(AT0102.this, param, "wt0100", "writeRpt");
                    }
                    webServiceTool.setOnResultReceivedListener(AT0102.this);
                    asyncThreadPool.execute(webServiceTool);

                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();

    }

    @Override
    public void onResultReceived(String retJson, String wsMethod) {
        // Replies are dispatched by service method name. A reply equal to "SYSTEM_ERR" is ignored
        // in every case, so the form and screen stay as they are.
        if (wsMethod != null) {
            switch (wsMethod) {
            case "getModifyDetailInfo":
                if (!StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
                    wt0100RptDetailDto = (Wt0100RptDetailDto) WSHelper.getResData(retJson,
                            new TypeToken<Wt0100RptDetailDto>() {
                            }.getType());
                    // Each id is stored alongside its label so that a later submit sends the
                    // loaded values unchanged.
                    mtvAT0102Date.setText(wt0100RptDetailDto.traDay);
                    mtvAT0102Academy.setText(wt0100RptDetailDto.deptNm);
                    mAcademyId = wt0100RptDetailDto.deptId;
                    mtvAT0102Major.setText(wt0100RptDetailDto.majorNm);
                    mMajorId = wt0100RptDetailDto.majorId;
                    mtvAT0102Class.setText(StringUtil.getJoinString("共",
                            String.valueOf(wt0100RptDetailDto.clsList.size()), "个"));
                    mClassList = wt0100RptDetailDto.clsList;
                    metAT0102Content.setText(wt0100RptDetailDto.traContent);
                    mtvAT0102Room.setText(wt0100RptDetailDto.traRoomNm);
                    mRoomId = wt0100RptDetailDto.traRoomId;
                    metAT0102BriefAccount.setText(wt0100RptDetailDto.memo);
                    // 出勤
                    inNum = Integer.parseInt(wt0100RptDetailDto.attendance);
                    mtvAT0102In.setText(StringUtil.getJoinString("共", String.valueOf(inNum), "人"));
                    mStuList = wt0100RptDetailDto.inStuList;

                    // 缺勤
                    if (StringUtil.isEmpty(wt0100RptDetailDto.absence)) {
                        outNum = 0;
                    } else {
                        outNum = Integer.parseInt(wt0100RptDetailDto.absence);
                    }
                    if (outNum == 0) {
                        mtvAT0102Out.setText("");
                    } else {
                        mtvAT0102Out.setText(StringUtil.getJoinString("共", String.valueOf(outNum), "人"));
                    }
                    // Keeping the loaded lists lets the attendance and absence pickers open with
                    // the saved choices.
                    mOutStuList = wt0100RptDetailDto.outStuList;
                }
                break;
            case "writeRpt":
                if (!StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
                    Intent intent = new Intent();
                    // Both writeRpt and modifyRpt success return result code 7 to the caller and
                    // close this screen.
                    setResult(7, intent);
                    finish();
                }
                break;
            case "modifyRpt":
                if (!StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
                    Intent intent = new Intent();
                    setResult(7, intent);
                    finish();
                }
                break;
            case "getInStuInfo":
                if (!StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
                    mStuList = (List<Wt0100AttendanceDto>) WSHelper.getResData(retJson,
                            new TypeToken<List<Wt0100AttendanceDto>>() {
                            }.getType());
                    // inNum restarts with each reply, so a second class choice sent before the
                    // first reply came back does not add both lists; a class without a student
                    // list adds nothing.
                    inNum = 0;
                    for (Wt0100AttendanceDto dto : mStuList) {
                        // With two classes holding 30 and 28 students, inNum ends at 58 and the
                        // label shows 共58人.
                        inNum += dto.classStuList == null ? 0 : dto.classStuList.size();
                    }
                    mtvAT0102In.setText(StringUtil.getJoinString("共", String.valueOf(inNum), "人"));
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * 自定义Dialog类，用来修改标题
     */
    private class DayPickerDialog extends DatePickerDialog {

        /**
         * Sets the title to the start date as year, month and day; the month index is zero-based,
         * so 0 is shown as 1月.
         */
        public DayPickerDialog(Context context, OnDateSetListener onDateSetListener, int year, int monthOfYear,
                int dayOfMonth) {
            super(context, onDateSetListener, year, monthOfYear, dayOfMonth);
            setTitle(new StringBuilder(String.valueOf(year)).append("年").append(monthOfYear + 1).append("月")
                    .append(dayOfMonth).append("日").toString());
        }

        @Override
        public void onDateChanged(DatePicker view, int year, int month, int day) {
            // Rewrites the title on every change so that it follows the date the user is scrolling
            // to.
            super.onDateChanged(view, year, month, day);
            setTitle(new StringBuilder(String.valueOf(year)).append("年").append(month + 1).append("月")
                    .append(day).append("日").toString());
        }
    }
}
