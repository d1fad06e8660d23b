/*
 * Runs the screen where a teacher fills in a training log, or edits an existing one when an
 * "rptId" extra is passed in, and sends it to the "wt0090" web service as either "writeRpt" or
 * "modifyRpt". Department, major, classes, room and absent students are each picked on a separate
 * screen and come back through onActivityResult, which stores the ids and lists in fields and
 * clears any choices that depend on the one just changed. Picking classes starts an async
 * "getInStuInfo" call. Edit mode starts a "getModifyDetailInfo" call. Both replies, and the submit
 * reply, arrive in onResultReceived, which fills the same fields and the present and absent
 * counts. A submit is sent only when every required field passes the checks in commit.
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
import cn.com.fenlatro.xiaoqi.tea.constants.modules.AT009xConst;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0090.Wt0090AttendanceDto;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0090.Wt0090MCodeDto;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0090.Wt0090RptDetailDto;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0090.Wt0090TrainingRptDto;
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
 * AT0092日志录入 日志填写页
 *
 */
public class AT0092 extends SchBaseActivity implements AT009xConst {
    private ImageButton mibBackOrMenu;
    private TextView mtvTitle;
    private ImageButton mibAddOrEdit;
    private TextView mtvAT0092Date;
    private TextView mtvAT0092Academy;
    private TextView mtvAT0092Major;
    private TextView mtvAT0092Class;
    private EditText metAT0092Content;
    private TextView mtvAT0092Tea;
    private TextView mtvAT0092Room;
    private TextView mtvAT0092In;
    private TextView mtvAT0092Out;
    private EditText metAT0092BriefAccount;
    private Button mbtnAddOrEdit;

    /**
     * Stays null until a department is picked or a report is loaded. The major picker opens only
     * once this is set, and the value is sent as deptId on submit.
     */
    private String mAcademyId = null;
    private String mMajorId = null;
    /**
     * Selected classes, from the class picker or a loaded report. They are sent as JSON under
     * KEY_CLASS_ID to fetch present students, and again as classList on submit.
     */
    private List<Wt0090MCodeDto> mClassList;
    // 教室No
    private String mRoomId = null;
    /**
     * Present students grouped per class, as returned by getInStuInfo or a loaded report. It is
     * passed to both attendance screens.
     */
    private List<Wt0090AttendanceDto> mStuList;
    // 不在岗学生
    private List<Wt0090AttendanceDto> mOutStuList;
    /**
     * Present and absent head counts. Each is the sum of classStuList sizes over its list, or a
     * number parsed from a loaded report. Both are sent with the report.
     */
    private int inNum = 0;
    private int outNum = 0;
    // 是否可以提交
    private boolean mCanCommit = true;
    /**
     * A non-empty value puts the screen in edit mode. That changes the title, the confirm text and
     * the service method used on submit.
     */
    private String mRptId;
    private String mRoleId;
    /**
     * Filled only by the getModifyDetailInfo reply.
     */
    private Wt0090RptDetailDto wt0090RptDetailDto;

    @Override
    public void onIcCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData rewrites the title view that
        // initView looks up.
        setContentView(R.layout.activity_at0092);
        initView(savedInstanceState);
        initData(savedInstanceState);
        setOnClickListener();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        mRptId = intent.getStringExtra("rptId");
        mRoleId = intent.getStringExtra("roleId");
        // In edit mode the form starts empty and is filled later in onResultReceived, once the
        // service answers.
        if (!StringUtil.isEmpty(mRptId)) {
            mtvTitle.setText("日志修改");
            JSONObject param = new JSONObject();
            super.setJSONObjectItem(param, "KEY_RPT_ID", mRptId);
            // Runs on the shared thread pool, and the result comes back to this activity's
            // onResultReceived under the method name "getModifyDetailInfo".
            WebServiceTool webServiceTool = new WebServiceTool(this, param, "wt0090", "getModifyDetailInfo");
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
        // Kept in the layout but hidden, so the title bar keeps its spacing.
        mibAddOrEdit.setVisibility(View.INVISIBLE);
        mtvAT0092Date = (TextView) findViewById(R.id.tvAT0092Date);
        // Defaults to today in yyyy-MM-dd form. selectDate parses the text back with that same
        // pattern.
        mtvAT0092Date.setText(DateUtil.changeDisplayDate(DateUtil.getNowYYYYMMDD(), "-"));
        mtvAT0092Academy = (TextView) findViewById(R.id.tvAT0092Academy);
        mtvAT0092Major = (TextView) findViewById(R.id.tvAT0092Major);
        mtvAT0092Class = (TextView) findViewById(R.id.tvAT0092Class);
        metAT0092Content = (EditText) findViewById(R.id.etAT0092Content);
        mtvAT0092Tea = (TextView) findViewById(R.id.tvAT0092Tea);
        // The teacher name is taken from the logged-in teacher and is sent as teaNm on submit.
        mtvAT0092Tea.setText(super.getTeaDto().name);
        mtvAT0092Room = (TextView) findViewById(R.id.tvAT0092Room);
        mtvAT0092In = (TextView) findViewById(R.id.tvAT0092In);
        mtvAT0092Out = (TextView) findViewById(R.id.tvAT0092Out);
        metAT0092BriefAccount = (EditText) findViewById(R.id.etAT0092BriefAccount);
        mbtnAddOrEdit = (Button) findViewById(R.id.btnAddOrEdit);
    }

    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
        mtvAT0092Date.setOnClickListener(this);
        mtvAT0092In.setOnClickListener(this);
        mtvAT0092Out.setOnClickListener(this);
        mtvAT0092Academy.setOnClickListener(this);
        mtvAT0092Major.setOnClickListener(this);
        mtvAT0092Class.setOnClickListener(this);
        mtvAT0092Room.setOnClickListener(this);
        mbtnAddOrEdit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        if (v.getId() == R.id.ibBackOrMenu) {
            onBackPressed();
        } else if (v.getId() == R.id.tvAT0092In) {
            // 点击选择出勤学生
            if (!StringUtil.isEmpty(mtvAT0092In.getText().toString())) {
                // 查看在岗学生
                intent.setClass(this, AT009xChooseAttendance.class);
                intent.putExtra("inStu", (Serializable) mStuList);
                this.startActivity(intent);
            }
        } else if (v.getId() == R.id.tvAT0092Out) {
            // 点击选择缺席学生
            if (!StringUtil.isEmpty(mtvAT0092In.getText().toString())) {
                intent.setClass(this, AT0092ChooseNotAbsence.class);
                // 添加在岗人员列表
                intent.putExtra("inStu", (Serializable) mStuList);
                // 添加不在岗人员列表
                intent.putExtra("outStu", (Serializable) mOutStuList);
                startActivityForResult(intent, StartActivityForResult.KBN_OUT);
            }
        } else if (v.getId() == R.id.tvAT0092Academy) {
            // 点击选择院系
            intent.setClass(this, AT0090_100ChooseDept.class);
            intent.putExtra("academy", mAcademyId);
            startActivityForResult(intent, StartActivityForResult.KBN_ACADEMY);
        } else if (v.getId() == R.id.tvAT0092Major) {
            // Without a department, the tap turns the major field's hint into a red prompt instead
            // of opening the picker.
            if (!StringUtil.isEmpty(mAcademyId)) {
                intent.setClass(this, AT009xChooseMajor.class);
                intent.putExtra("academy", mAcademyId);
                intent.putExtra("major", mMajorId);
                startActivityForResult(intent, StartActivityForResult.KBN_MAJOR);
            } else {
                mtvAT0092Major.setHint(super.getMessage("_0044", getString(R.string.v10101)));
                mtvAT0092Major.setHintTextColor(getResources().getColor(R.color.red));
            }
        } else if (v.getId() == R.id.tvAT0092Class) {
            // The class picker needs a major. It also receives the current class list so it can
            // show what is already selected.
            if (!StringUtil.isEmpty(mMajorId)) {
                intent.setClass(this, AT009xChooseClass.class);
                intent.putExtra("major", mMajorId);
                intent.putExtra("academy", mAcademyId);
                intent.putExtra("classId", (Serializable) mClassList);
                startActivityForResult(intent, StartActivityForResult.KBN_CLASS);
            } else {
                mtvAT0092Class.setHint(super.getMessage("_0044", getString(R.string.v10150)));
                mtvAT0092Class.setHintTextColor(getResources().getColor(R.color.red));
            }
        } else if (v.getId() == R.id.tvAT0092Room) {
            intent.setClass(this, AT0090_100FChooseLab.class);
            // 实训室管理教师只能选择所属主院系的教室
            if(StringUtil.isEquals(mRoleId, ZjyRole.SXSGLJS.getRoleId())){
                for(UserBelongDto dto:super.getTeaDto().teaBelongDtoList){
                    if(StringUtil.isEquals(dto.mainFlg,"1")){
                        intent.putExtra("academy", dto.deptId);
                        break;
                    }
                }
            }
            intent.putExtra("room", mRoomId);
            startActivityForResult(intent, StartActivityForResult.KBN_ROOM);
        } else if (v.getId() == R.id.btnAddOrEdit) {
            // Clears any earlier failed check, so commit validates the current form from scratch.
            mCanCommit = true;
            commit();
        } else if (v.getId() == R.id.tvAT0092Date) {
            // The chosen date is written straight back into this view by the picker callback.
            selectDate(mtvAT0092Date);
        }
    }

    // activity返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选择院系
        if (resultCode == StartActivityForResult.KBN_ACADEMY) {
            mAcademyId = data.getExtras().getString("academy");
            mtvAT0092Academy.setText(data.getExtras().getString("academyText"));
            mtvAT0092Academy.setTextColor(getResources().getColor(R.color.gray));
            // Red text is an error message written by commit, not a real choice. So the major text
            // and its id are cleared only when they hold a real selection from an earlier pick.
            if (!StringUtil.isEmpty(mtvAT0092Major.getText().toString())
                    && mtvAT0092Major.getTextColors().getDefaultColor() != getResources().getColor(R.color.red)) {
                mtvAT0092Major.setText("");
                mMajorId = null;
            }
            if (!StringUtil.isEmpty(mtvAT0092Class.getText().toString())
                    && mtvAT0092Class.getTextColors().getDefaultColor() != getResources().getColor(R.color.red)) {
                mtvAT0092Class.setText("");
                mClassList = null;
            }
            // Clearing the present count keeps both attendance screens closed until classes are
            // picked again, because their click handlers test this text.
            if (!StringUtil.isEmpty(mtvAT0092In.getText().toString())) {
                mtvAT0092In.setText("");
            }
            if (!StringUtil.isEmpty(mtvAT0092Out.getText().toString())) {
                mtvAT0092Out.setText("");
                mOutStuList = null;
            }
            // 选择专业
        } else if (resultCode == StartActivityForResult.KBN_MAJOR) {
            mtvAT0092Major.setText(data.getExtras().getString("majorText"));
            mtvAT0092Major.setTextColor(getResources().getColor(R.color.gray));
            mMajorId = data.getExtras().getString("major");
            if (!StringUtil.isEmpty(mtvAT0092Class.getText().toString())
                    && mtvAT0092Class.getTextColors().getDefaultColor() != getResources().getColor(R.color.red)) {
                mtvAT0092Class.setText("");
                mClassList = null;
            }
            if (!StringUtil.isEmpty(mtvAT0092In.getText().toString())) {
                mtvAT0092In.setText("");
            }
            if (!StringUtil.isEmpty(mtvAT0092Out.getText().toString())) {
                mtvAT0092Out.setText("");
                mOutStuList = null;
            }
            // 选择班级
        } else if (resultCode == StartActivityForResult.KBN_CLASS) {
            // Replaces the whole class selection. The label shows the count, for example three
            // classes gives "共3个".
            mClassList = (List<Wt0090MCodeDto>) data.getSerializableExtra("classId");
            mtvAT0092Class.setText(StringUtil.getJoinString("共",
                    String.valueOf(mClassList.size()), "个"));
            mtvAT0092Class.setTextColor(getResources().getColor(R.color.gray));
            if (!StringUtil.isEmpty(mtvAT0092In.getText().toString())) {
                mtvAT0092In.setText("");
            }
            if (!StringUtil.isEmpty(mtvAT0092Out.getText().toString())) {
                mtvAT0092Out.setText("");
                mOutStuList = null;
            }
            // Both counts restart before the new present list is requested, because the
            // getInStuInfo reply adds to inNum rather than setting it.
            inNum = 0;
            outNum = 0;
            // The class list is serialized to JSON and sent as a single string item.
            JSONObject param = new JSONObject();
            String json = super.changeToJsonStr(mClassList);
            super.setJSONObjectItem(param,"KEY_CLASS_ID",json);
            WebServiceTool webServiceTool = new WebServiceTool(this, param, "wt0090", "getInStuInfo");
            webServiceTool.setOnResultReceivedListener(this);
            asyncThreadPool.execute(webServiceTool);
            // 选择教室
        } else if (resultCode == StartActivityForResult.KBN_ROOM) {
            mRoomId = data.getExtras().getString("room");
            mtvAT0092Room.setText(data.getExtras().getString("roomText"));
            mtvAT0092Room.setTextColor(getResources().getColor(R.color.gray));
            // 选择缺席学生
        } else if (resultCode == StartActivityForResult.KBN_OUT) {
            mOutStuList = (List<Wt0090AttendanceDto>) data.getSerializableExtra("outStu");
            // outNum restarts only here, when a new selection comes back: the loop below adds
            // each returned group to it. An empty or missing list leaves it 0 and shows nothing.
            // This is the same display used for zero absentees when a report is loaded.
            outNum = 0;
            if (mOutStuList == null || mOutStuList.size() == 0) {
                mtvAT0092Out.setText("");
            } else {
                // For example, two groups with 2 and 3 students give outNum 5. The label is
                // rewritten on each pass, so it ends as "共5人".
                for (Wt0090AttendanceDto dto : mOutStuList) {
                    outNum += dto.classStuList.size();
                    mtvAT0092Out.setText(StringUtil.getJoinString("共", String.valueOf(outNum), "人"));
                }
            }
        }
    }

    // //////////////////////日期选择///////////////////////////////////
    private void selectDate(final TextView tv) {
        final Calendar localCalendar = Calendar.getInstance();
        // If the view's text cannot be parsed, strToDate falls back to the current time, so the
        // picker opens on today.
        localCalendar.setTime(strToDate("yyyy-MM-dd", tv.getText().toString()));

        // The listener rebuilds the text as yyyy-MM-dd. It does not read it back from the
        // Calendar, so the two-digit padding below is what keeps the format parseable.
        DatePickerDialog dateDialog = new DayPickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                /* 保存设定的日期 */
                localCalendar.set(Calendar.YEAR, year);
                localCalendar.set(Calendar.MONTH, monthOfYear);
                localCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String month = "", day = "";
                // monthOfYear is 0-based. For example, 8 becomes 9, and 9 / 10 is 0, so it is
                // shown as "09". A day of 15 has 15 / 10 = 1 and stays "15".
                if ((monthOfYear + 1) / 10 == 0) {
                    month = "0" + (monthOfYear + 1);
                } else {
                    month = String.valueOf(monthOfYear + 1);
                }
                if (dayOfMonth / 10 == 0) {
                    day = "0" + (dayOfMonth);
                } else {
                    day = String.valueOf(dayOfMonth);
                }
                tv.setText(new StringBuilder().append(year).append("-").append(month).append("-").append(day));
            }
        }, localCalendar.get(Calendar.YEAR), localCalendar.get(Calendar.MONTH), localCalendar
                .get(Calendar.DAY_OF_MONTH));

        Calendar now = Calendar.getInstance();
        DatePicker dp = dateDialog.getDatePicker();
        // Dates after the current moment cannot be picked.
        dp.setMaxDate(now.getTime().getTime());
        dateDialog.show();
    }

    /**
     * Date picker dialog whose title tracks the wheel as year年month月day日. The month is shown
     * 1-based, so monthOfYear 0 shows as 1, and no zero padding is used.
     */
    private class DayPickerDialog extends DatePickerDialog{
        public DayPickerDialog(Context context,
                                OnDateSetListener onDateSetListener, int year,
                                int monthOfYear, int dayOfMonth) {
            super(context, onDateSetListener, year, monthOfYear, dayOfMonth);
            setTitle(new StringBuilder().append(year).append("年").append(monthOfYear + 1).append("月").append(dayOfMonth).append("日" ));
        }

        @Override
        public void onDateChanged(DatePicker view, int year, int month, int day) {
            super.onDateChanged(view, year, month, day);
            setTitle(new StringBuilder().append(year).append("年").append(month + 1).append("月").append(day).append("日" ));
        }
    }

    /**
     * Parses date with the given pattern and returns the current time when parsing fails for any
     * reason, so callers always get a non-null Date.
     */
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

    // //////////////////////////////提交////////////////////////////////////
    private void commit() {
        // The confirm text differs between edit mode and new entry. Validation happens only after
        // the user confirms.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (!StringUtil.isEmpty(mRptId)) {
            builder.setMessage(super.getMessage("_0009", getResources().getString(R.string.v10109)));
        } else {
            builder.setMessage(super.getMessage("_0009", getResources().getString(R.string.v10108)));
        }
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A field counts as missing when it is empty or red. Red means an earlier failed
                // check already replaced its text with an error message, so a second confirm fails
                // again until a real value is picked.
                if (StringUtil.isEmpty(mtvAT0092Academy.getText().toString())
                        || mtvAT0092Academy.getTextColors().getDefaultColor() == getResources().getColor(R.color.red)) {
                    mCanCommit = false;
                    mtvAT0092Academy.setText(AT0092.this.getMessage("_0001", getResources().getString(
                            R.string.v10101)));
                    mtvAT0092Academy.setTextColor(getResources().getColor(R.color.red));
                }
                if (StringUtil.isEmpty(mtvAT0092Major.getText().toString())
                        || mtvAT0092Major.getTextColors().getDefaultColor() == getResources().getColor(R.color.red)) {
                    mCanCommit = false;
                    mtvAT0092Major.setText(AT0092.this.getMessage("_0001", getResources().getString(
                            R.string.v10102)));
                    mtvAT0092Major.setTextColor(getResources().getColor(R.color.red));
                }
                if (StringUtil.isEmpty(mtvAT0092Class.getText().toString())
                        || mtvAT0092Class.getTextColors().getDefaultColor() == getResources().getColor(R.color.red)) {
                    mCanCommit = false;
                    mtvAT0092Class.setText(AT0092.this.getMessage("_0001", getResources().getString(
                            R.string.v10103)));
                    mtvAT0092Class.setTextColor(getResources().getColor(R.color.red));
                }
                if (StringUtil.isEmpty(mtvAT0092Room.getText().toString())
                        || mtvAT0092Room.getTextColors().getDefaultColor() == getResources().getColor(R.color.red)) {
                    mCanCommit = false;
                    mtvAT0092Room.setText(AT0092.this.getMessage("_0001", getResources().getString(
                            R.string.v10106)));
                    mtvAT0092Room.setTextColor(getResources().getColor(R.color.red));
                }
                // The free-text fields report errors through a red hint rather than their text, so
                // what the user typed is never overwritten.
                if (StringUtil.isEmpty(metAT0092Content.getText().toString())) {
                    mCanCommit = false;
                    metAT0092Content.setHint(AT0092.this.getMessage("_0001", getResources().getString(
                            R.string.v10104)));
                    metAT0092Content.setHintTextColor(getResources().getColor(R.color.red));
                }
                if (StringUtil.isEmpty(metAT0092BriefAccount.getText().toString())) {
                    mCanCommit = false;
                    metAT0092BriefAccount.setHint(AT0092.this.getMessage("_0001", getResources().getString(
                            R.string.v10105)));
                    metAT0092BriefAccount.setHintTextColor(getResources().getColor(R.color.red));
                }

                // Every check above runs before this test, so all missing fields are marked in one
                // pass.
                if (mCanCommit) {
                    // 提交参数
                    String date = mtvAT0092Date.getText().toString();
                    String room = mtvAT0092Room.getText().toString();
                    String content = metAT0092Content.getText().toString();
                    String tea = mtvAT0092Tea.getText().toString();
                    String account = metAT0092BriefAccount.getText().toString();

                    // ws传值
                    Wt0090TrainingRptDto wt0090TrainingRptDto = new Wt0090TrainingRptDto();
                    wt0090TrainingRptDto.traDay = date;
                    wt0090TrainingRptDto.deptId = mAcademyId;
                    wt0090TrainingRptDto.majorId = mMajorId;
                    // Ids and lists come from the fields set by the pickers or the loaded report.
                    // The room name and teacher name are read from the screen.
                    wt0090TrainingRptDto.classList = mClassList;
                    wt0090TrainingRptDto.traRoomId = mRoomId;
                    wt0090TrainingRptDto.traRoomNm = room;
                    wt0090TrainingRptDto.traContent = content;
                    wt0090TrainingRptDto.teaNm = tea;
                    wt0090TrainingRptDto.outStuList = mOutStuList;
                    wt0090TrainingRptDto.memo = account;
                    // Both counts are sent as computed, either from fetched lists or from a loaded
                    // report.
                    wt0090TrainingRptDto.inNum = inNum;
                    wt0090TrainingRptDto.outNum = outNum;
                    // rptId is included only in edit mode and selects the record to update.
                    if (!StringUtil.isEmpty(mRptId)) {
                        wt0090TrainingRptDto.rptId = mRptId;
                    }
                    JSONObject param = new JSONObject();
                    String json = changeToJsonStr(wt0090TrainingRptDto);
                    setJSONObjectItem(param,"KEY_RPT_DTO",json);
                    WebServiceTool webServiceTool;
                    // The service method chosen here must match the case names handled in
                    // onResultReceived.
                    if(!StringUtil.isEmpty(mRptId)){
                        webServiceTool = new WebServiceTool(AT0092.this, param, "wt0090", "modifyRpt");
                    }else{
                        webServiceTool = new WebServiceTool(AT0092.this, param, "wt0090", "writeRpt");
                    }
                    webServiceTool.setOnResultReceivedListener(AT0092.this);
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

    @SuppressWarnings("serial")
    @Override
    public void onResultReceived(String retJson, String wsMethod) {
        // Each case is skipped when the reply is "SYSTEM_ERR", which leaves the form as it was.
        if (wsMethod != null) {
            switch (wsMethod) {
            case "modifyRpt":
                if (!StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
                    Intent intent = new Intent();
                    // On success, both write and modify return result code 7 to the calling screen
                    // and close this one.
                    setResult(7,intent);
                    finish();
                }
                break;
            case "writeRpt":
                if (!StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
                    Intent intent = new Intent();
                    setResult(7,intent);
                    finish();
                }
                break;
            case "getInStuInfo":
                if (!StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
                    // The reply is decoded as a list of per-class groups.
                    mStuList = (List<Wt0090AttendanceDto>) WSHelper.getResData(retJson, new TypeToken<List<Wt0090AttendanceDto>>() {
                    }.getType());
                    // Adds to the inNum that was reset before the request. For example, classes
                    // with 30 and 25 students give "共55人".
                    for(Wt0090AttendanceDto dto:mStuList){
                        inNum += dto.classStuList.size();
                    }
                    mtvAT0092In.setText(StringUtil.getJoinString("共",
                            String.valueOf(inNum), "人"));
                }
                break;
            case "getModifyDetailInfo":
                if (!StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
                    // Fills every form field from the loaded report. The date text keeps the
                    // service's format, which selectDate later parses as yyyy-MM-dd.
                    wt0090RptDetailDto = (Wt0090RptDetailDto) WSHelper.getResData(retJson, new TypeToken<Wt0090RptDetailDto>() {
                    }.getType());
                    mtvAT0092Date.setText(wt0090RptDetailDto.traDay);
                    mtvAT0092Academy.setText(wt0090RptDetailDto.deptNm);
                    mAcademyId = wt0090RptDetailDto.deptId;
                    mtvAT0092Major.setText(wt0090RptDetailDto.majorNm);
                    mMajorId = wt0090RptDetailDto.majorId;
                    mtvAT0092Class.setText(StringUtil.getJoinString("共",String.valueOf(wt0090RptDetailDto.clsList.size()),"个"));
                    mClassList = wt0090RptDetailDto.clsList;
                    metAT0092Content.setText(wt0090RptDetailDto.traContent);
                    mtvAT0092Room.setText(wt0090RptDetailDto.traRoomNm);
                    mRoomId = wt0090RptDetailDto.traRoomId;
                    metAT0092BriefAccount.setText(wt0090RptDetailDto.memo);
                    // The present count comes from the report's attendance string, not from
                    // summing inStuList.
                    inNum = Integer.parseInt(wt0090RptDetailDto.attendance);
                    mtvAT0092In.setText(StringUtil.getJoinString("共", String.valueOf(inNum), "人"));
                    mStuList = wt0090RptDetailDto.inStuList;
                    // An empty absence string means zero absentees.
                    if (StringUtil.isEmpty(wt0090RptDetailDto.absence)) {
                        outNum = 0;
                    } else {
                        outNum = Integer.parseInt(wt0090RptDetailDto.absence);
                    }
                    // Zero absentees show as empty text, the same as when the absent picker
                    // returns nothing.
                    if (outNum == 0) {
                        mtvAT0092Out.setText("");
                    } else {
                        mtvAT0092Out.setText(StringUtil.getJoinString("共", String.valueOf(outNum), "人"));
                    }
                    // Kept so the absent picker opens with the saved selection and a resubmit
                    // sends it unchanged.
                    mOutStuList = wt0090RptDetailDto.outStuList;
                }
                break;
            default:
                break;
            }
        }
    }
}
