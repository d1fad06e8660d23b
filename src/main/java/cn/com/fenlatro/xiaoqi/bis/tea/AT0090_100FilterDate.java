/*
 * Lets the teacher set a start and an end date for filtering, then returns both to the calling
 * screen. The fields are prefilled from the "beginDate" and "endDate" extras. Tapping a field
 * opens a date dialog that writes the picked day back as hyphenated text. Reset blanks both
 * fields. OK converts the texts with fromHyphenToYmd, rejects a start later than the end when both
 * are present, and otherwise returns them under the KBN_DATE result. No web service is used.
 */
package cn.com.fenlatro.xiaoqi.bis.tea;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.fenlatro.xiaoqi.activity.SchBaseActivity;
import cn.com.fenlatro.xiaoqi.tea.constants.modules.AT009xConst;
import cn.com.fenlatro.xiaoqi.util.DateUtil;
import cn.com.fenlatro.xiaoqi.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import zenlaria.tea.a.R;

/**
 * 教师端 日期区间筛选画面
 */
public class AT0090_100FilterDate extends SchBaseActivity implements AT009xConst {

    private ImageButton mibAddOrEdit;
    private ImageButton mibBackOrMenu;
    private TextView mtvTitle;
    private TextView mtvReportDailyF;
    private TextView mtvReportDailyT;
    private TextView mtvReportDailyReset;
    private TextView mtvReportDailyOk;
    /**
     * Hold the zero-padded parts of the last picked date. They are written and read only inside
     * the date callback.
     */
    private String mYear;
    private String mMonth;
    private String mDay;

    @Override
    public void onIcCreate(Bundle savedInstanceState) {
        // The layout is set first, and views are found before initData fills them.
        setContentView(R.layout.activity_at0043_filter_daily);
        initView(savedInstanceState);
        initData(savedInstanceState);
        setOnClickListener();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mibAddOrEdit = (ImageButton) findViewById(R.id.ibAddOrEdit);
        mibAddOrEdit.setVisibility(View.INVISIBLE);
        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBackOrMenu);
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        mtvReportDailyF = (TextView) findViewById(R.id.tvReportDailyF);
        mtvReportDailyT = (TextView) findViewById(R.id.tvReportDailyT);
        mtvReportDailyOk = (TextView) findViewById(R.id.tvReportDailyOk);
        mtvReportDailyReset = (TextView) findViewById(R.id.tvReportDailyReset);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // 设置画面标题
        mtvTitle.setText(getResources().getString(R.string.title_activity_at0043_filter_daily));
        // 获取上级画面传递参数
        String strBeginDate = getIntent().getStringExtra("beginDate");
        String strEndDate = getIntent().getStringExtra("endDate");
        // 开始时间
        if (!StringUtil.isEmpty(strBeginDate)) {
            // The shown text is later parsed by selectDate with the yyyy-MM-dd pattern and
            // converted by fromHyphenToYmd on OK, so it must stay in that hyphenated form.
            mtvReportDailyF.setText(DateUtil.changeDisplayDate(strBeginDate, "-"));
        }
        // 结束时间
        if (!StringUtil.isEmpty(strEndDate)) {
            mtvReportDailyT.setText(DateUtil.changeDisplayDate(strEndDate, "-"));
        }
    }

    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
        mtvReportDailyF.setOnClickListener(this);
        mtvReportDailyT.setOnClickListener(this);
        mtvReportDailyOk.setOnClickListener(this);
        mtvReportDailyReset.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the OK branch uses this intent.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ibBackOrMenu:
                onBackPressed();
                break;

            // 开始时间
            case R.id.tvReportDailyF:
                selectDate(mtvReportDailyF);
                break;
            // 结束时间
            case R.id.tvReportDailyT:
                selectDate(mtvReportDailyT);
                break;
            // 确定
            case R.id.tvReportDailyOk:
                // Both field texts are converted back from the display form before the check and
                // the return.
                String mDateF = DateUtil.fromHyphenToYmd(mtvReportDailyF.getText().toString());
                String mDateT = DateUtil.fromHyphenToYmd(mtvReportDailyT.getText().toString());

                // The order check needs both dates. If either is empty, the values are returned
                // without it, so a range open at one end is allowed. When compareToDateString
                // returns true, the error is shown and the screen stays open.
                if (!StringUtil.isEmpty(mDateT) && !StringUtil.isEmpty(mDateF)
                        && DateUtil.compareToDateString(mDateF, mDateT)) {
                    super.showErrorMsg("开始时间不能晚于结束时间");

                } else {
                    // 返回值给上级画面
                    intent.putExtra("beginDate", mDateF);
                    intent.putExtra("endDate", mDateT);
                    // KBN_DATE is the result code by which the caller recognises this screen's
                    // answer.
                    setResult(StartActivityForResult.KBN_DATE, intent);
                    finish();
                }

                break;
            // 重置区间开始、结束时间为空
            case R.id.tvReportDailyReset:
                // Only the fields are cleared. Nothing reaches the caller until OK is pressed.
                mtvReportDailyF.setText(null);
                mtvReportDailyT.setText(null);
                break;
            default:
                break;
        }
    }

    /**
     * 选择日期
     * 
     * @param tv 显示所选日期的控件
     */
    private void selectDate(final TextView tv) {
        // The dialog opens on the date already in the field. An empty or unreadable text falls
        // back to the current date through strToDate.
        final Calendar localCalendar = Calendar.getInstance();
        localCalendar.setTime(strToDate("yyyy-MM-dd", tv.getText().toString()));

        DayPickerDialog localDatePickerDialog =
                new DayPickerDialog(AT0090_100FilterDate.this, new DatePickerDialog.OnDateSetListener() {
                    @SuppressLint("SimpleDateFormat")
                    @Override
                    public void onDateSet(DatePicker picker, int year, int month, int day) {
                        // localCalendar is updated here, but the field text below is built from
                        // the callback arguments.
                        localCalendar.set(Calendar.YEAR, year);
                        localCalendar.set(Calendar.MONTH, month);
                        localCalendar.set(Calendar.DAY_OF_MONTH, day);
                        mYear = String.valueOf(year);

                        // DatePicker months start at 0, so 1 is added, and values under 10 get a
                        // leading zero. For example, month 2 and day 5 give "03" and "05".
                        if ((month + 1) / 10 == 0) {
                            mMonth = "0" + (month + 1);
                        } else {
                            mMonth = String.valueOf(month + 1);
                        }

                        if (day / 10 == 0) {
                            mDay = "0" + day;
                        } else {
                            mDay = String.valueOf(day);
                        }

                        // Produces the yyyy-MM-dd text that selectDate and the OK branch later
                        // parse.
                        tv.setText(new StringBuilder().append(mYear).append("-").append(mMonth).append("-")
                                .append(mDay));

                    }
                }, localCalendar.get(Calendar.YEAR), localCalendar.get(Calendar.MONTH), localCalendar
                        .get(Calendar.DAY_OF_MONTH));

        localDatePickerDialog.show();
    }

    /**
     * No request is sent from this screen, so no reply is expected.
     */
    @Override
    public void onResultReceived(String retJson, String wsMethod) {

    }

    /**
     * 创建年月日选择类
     */
    public class DayPickerDialog extends DatePickerDialog {
        /**
         * Shows the starting date in the title, adding 1 to the 0-based month.
         */
        public DayPickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
            super(context, callBack, year, monthOfYear, dayOfMonth);
            setTitle(new StringBuilder().append(year).append("年").append(monthOfYear + 1).append("月").append(dayOfMonth)
                    .append("日"));
        }

        @Override
        public void onDateChanged(DatePicker view, int year, int month, int day) {
            // The picker's own handling runs first, then the title is rewritten to follow each
            // change the user makes.
            super.onDateChanged(view, year, month, day);
            setTitle(new StringBuilder().append(year).append("年").append(month + 1).append("月").append(day).append("日"));
        }
    }

    /**
     * Parses date with the given pattern. On any failure, including an empty string, it prints the
     * stack trace and returns the current time instead of null, so callers can always use the
     * result.
     */
    @SuppressLint("SimpleDateFormat")
    public static Date strToDate(String style, String date) {
        SimpleDateFormat formatter = new SimpleDateFormat(style);
        Date strtodate = null;
        try {
            strtodate = formatter.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
            strtodate = new Date();
        }
        return strtodate;

    }
}
