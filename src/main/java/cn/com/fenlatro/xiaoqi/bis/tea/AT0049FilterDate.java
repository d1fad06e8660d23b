/*
 * Lets the user pick a begin and end date for an attendance filter and returns them to the calling
 * screen. The caller passes the current range and the term bounds as intent extras, and initData
 * shows the range as hyphenated dates. Tapping either date field goes through selectDate to a
 * DayPickerDialog, which writes the chosen day back into that field, held inside the term. OK
 * converts both fields back and returns them under KBN_DATE unless the order check fails, and
 * Reset only clears the two fields.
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
import cn.com.fenlatro.xiaoqi.tea.constants.modules.AT004xConst;
import cn.com.fenlatro.xiaoqi.util.DateUtil;
import cn.com.fenlatro.xiaoqi.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import zenlaria.tea.a.R;

/**
 * 0049考勤筛选页面
 *
 */
public class AT0049FilterDate extends SchBaseActivity implements AT004xConst {
    private ImageButton mibBackOrMenu;
    private ImageButton mibAddOrEdit;
    private TextView mtvTitle;
    private TextView mtvReportDailyF;
    private TextView mtvReportDailyT;
    private TextView mtvReportDailyOk;
    private TextView mtvReportDailyReset;
    /**
     * The last picked date as zero-padded strings, rebuilt on every pick and read only inside the
     * same picker callback.
     */
    private String mYear;
    private String mMonth;
    private String mDay;
    /**
     * Term bounds from the intent, compared as plain strings against the yyyyMMdd key built in
     * selectDate, so they must use that same eight-digit form for the clamp to order correctly.
     */
    private String mTermBeginDate;
    private String mTermEndDate;

    @Override
    public void onIcCreate(Bundle savedInstanceState) {
        // initView must run before initData and setOnClickListener because both use the view
        // fields it assigns.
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
        mtvTitle.setText(getResources().getString(R.string.at0049FilterWorkDate));
        Intent intent = getIntent();
        String strBeginDate = intent.getStringExtra("beginTime");
        String strEndDate = intent.getStringExtra("endTime");
        mTermBeginDate = intent.getStringExtra("termBeginDate");
        mTermEndDate = intent.getStringExtra("termEndDate");
        // A missing or empty extra leaves the field as laid out, so OK then returns an empty value
        // for that side.
        if(!StringUtil.isEmpty(strBeginDate)) {
            mtvReportDailyF.setText(DateUtil.changeDisplayDate(strBeginDate,"-"));
        }
        if(!StringUtil.isEmpty(strEndDate)) {
            mtvReportDailyT.setText(DateUtil.changeDisplayDate(strEndDate,"-"));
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
        Intent intent = new Intent();
        if (v.getId() == R.id.ibBackOrMenu) {
            onBackPressed();
        } else if (v.getId() == R.id.tvReportDailyF) {
            selectDate(mtvReportDailyF);
        } else if (v.getId() == R.id.tvReportDailyT) {
            selectDate(mtvReportDailyT);
        } else if (v.getId() == R.id.tvReportDailyOk) {
            // Display text is turned back into the compact form the caller passed in; a reset or
            // never-set field gives an empty value here.
            String beginDate = DateUtil.fromHyphenToYmd(mtvReportDailyF.getText().toString());
            String endDate = DateUtil.fromHyphenToYmd(mtvReportDailyT.getText().toString());
            // The order check runs only when both ends are set, so a one-sided or fully empty
            // range is always accepted and returned as is.
            if (!StringUtil.isEmpty(endDate) && !StringUtil.isEmpty(beginDate) && DateUtil.compareToDateString(beginDate, endDate)) {
                // Message _0033 is filled with the end-date label, then the begin-date label, and
                // the screen stays open so the user can correct either field.
                super.showErrorMsg(super.getMessage("_0033", super.getResources().getString(R.string.at0049_end_date),
                        super.getResources().getString(R.string.at0049_begin_date)));
            } else {
                intent.putExtra("beginTime", beginDate);
                intent.putExtra("endTime", endDate);
                setResult(KBN_DATE, intent);
                finish();
            }
        } else if (v.getId() == R.id.tvReportDailyReset) {
            // Reset sets no result; nothing goes back to the caller until OK is pressed.
            mtvReportDailyF.setText(null);
            mtvReportDailyT.setText(null);
        }
    }

    /**
     * Opens the picker seeded from the field's current text and writes the clamped choice back
     * into that same field.
     */
    private void selectDate(final TextView tv) {
        Calendar localCalendar = Calendar.getInstance();
        // strToDate falls back to the current time, so an empty field opens the picker on today.
        localCalendar.setTime(strToDate("yyyy-MM-dd",tv.getText().toString()));

        new DayPickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            @SuppressLint("SimpleDateFormat")
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                localCalendar.set(Calendar.YEAR, year);
                localCalendar.set(Calendar.MONTH, monthOfYear);
                localCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                mYear = String.valueOf(year);
                // Calendar months are zero-based, so one is added, and (m + 1) / 10 == 0 marks a
                // single digit: monthOfYear 2 gives 3 and "03", while monthOfYear 10 gives "11".
                if((monthOfYear + 1) / 10 == 0) {
                    mMonth = "0" + (monthOfYear + 1);
                } else {
                    mMonth = String.valueOf(monthOfYear + 1);
                }
                // Same padding for the day: 7 becomes "07", 15 stays "15".
                if(dayOfMonth / 10 == 0) {
                    mDay = "0" + dayOfMonth;
                } else {
                    mDay = String.valueOf(dayOfMonth);
                }

                // 选择的日期限制在学期范围内
                String chosenDate = new StringBuilder(mYear).append(mMonth).append(mDay).toString();
                // Fixed-width digits make string order match date order. With a term starting
                // 20240901, picking 5 March 2024 builds "20240305", which sorts before it, so the
                // field shows the term start instead.
                if(chosenDate.compareTo(mTermBeginDate) < 0){
                    chosenDate = DateUtil.changeDisplayDate(mTermBeginDate,"-");
                } else if(chosenDate.compareTo(mTermEndDate) > 0){
                    chosenDate = DateUtil.changeDisplayDate(mTermEndDate,"-");
                } else {
                    chosenDate = DateUtil.changeDisplayDate(chosenDate,"-");
                }
                // This text is what the next selectDate call parses with yyyy-MM-dd, so the
                // hyphenated display form must stay in that layout.
                tv.setText(chosenDate);
            }
        }, localCalendar.get(Calendar.YEAR), localCalendar
                .get(Calendar.MONTH), localCalendar.get(Calendar.DAY_OF_MONTH)).show();

    }

    /**
     * 字符串转换到日期格式，解析失败时返回当前日期
     * @param formatStyle 日期格式
     * @param strDate 日期字符串
     * @return 转换后的日期
     */
    @SuppressLint("SimpleDateFormat")
    public static Date strToDate(String formatStyle, String strDate) {
        SimpleDateFormat formatter = new SimpleDateFormat(formatStyle);
        Date strtodate;
        try {
            strtodate = formatter.parse(strDate);
        } catch (Exception e) {
            e.printStackTrace();
            strtodate = new Date();
        }

        return strtodate;
    }

    /**
     * Picker whose title shows the date as year 年 month 月 day 日, with the zero-based month shifted
     * by one and no zero padding.
     */
    public class DayPickerDialog extends DatePickerDialog {

        public DayPickerDialog(Context context, OnDateSetListener onDateSetListener, int year, int monthOfYear, int dayOfMonth) {
            super(context, onDateSetListener, year, monthOfYear, dayOfMonth);
            this.setTitle(new StringBuilder(String.valueOf(year)).append("年").append(monthOfYear + 1).append("月").append(dayOfMonth).append("日").toString());
        }

        @Override
        public void onDateChanged(DatePicker view, int year, int month, int day) {
            // The superclass runs first so the picker's own date handling still happens before the
            // title is replaced on each scroll.
            super.onDateChanged(view, year, month, day);
            this.setTitle(new StringBuilder(String.valueOf(year)).append("年").append(month + 1).append("月").append(day).append("日").toString());
        }
    }

    /**
     * This screen makes no web service call, so there is nothing to handle.
     */
    @Override
    public void onResultReceived(String retJson, String wsMethod) {

    }
}
