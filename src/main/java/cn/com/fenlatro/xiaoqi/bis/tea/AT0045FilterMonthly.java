/*
 * Lets the user pick a first and last month for a monthly report filter and returns them widened
 * to whole-month yyyyMMdd dates. Internally the months are kept as yyyyMM strings. Each pick comes
 * from a date dialog, is cut to its month and is clamped into the term's months, taken from the
 * incoming term dates. Ok checks the order before returning, and Reset only clears the picks.
 */
package cn.com.fenlatro.xiaoqi.bis.tea;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import cn.com.fenlatro.xiaoqi.activity.TitleBackActivity;
import cn.com.fenlatro.xiaoqi.tea.constants.modules.AT004xConst;
import cn.com.fenlatro.xiaoqi.util.StringUtil;

import java.util.Calendar;

import zenlaria.tea.a.R;

/**
 * 月报筛选(开始月、结束月)。
 * 读取"beginTime"、"endTime"(yyyyMMdd)和学期的"termBeginDate"、"termEndDate"(yyyyMMdd)。
 * 确定时以结果码2返回"beginTime"=开始月的第一天、"endTime"=结束月的最后一天(yyyyMMdd，没有选择时为"")。
 */
public class AT0045FilterMonthly extends TitleBackActivity implements AT004xConst {

    private TextView mtvReportMonthlyF;
    private TextView mtvReportMonthlyT;
    private TextView mtvReportMonthlyOk;
    private TextView mtvReportMonthlyReset;
    // 选择的开始月(yyyyMM)
    private String mBeginMonth;
    // 选择的结束月(yyyyMM)
    private String mEndMonth;
    private String mTermBeginDate;
    private String mTermEndDate;

    public AT0045FilterMonthly() {
        super(R.layout.activity_at0045_filter_monthly, R.string.title_activity_at0045_filter_monthly);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mtvReportMonthlyF = (TextView) findViewById(R.id.tvReportMonthlyF);
        mtvReportMonthlyT = (TextView) findViewById(R.id.tvReportMonthlyT);
        mtvReportMonthlyOk = (TextView) findViewById(R.id.tvReportMonthlyOk);
        mtvReportMonthlyReset = (TextView) findViewById(R.id.tvReportMonthlyReset);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Intent intent = getIntent();
        // toMonth keeps the first six characters, so an incoming "20240315" becomes "202403";
        // shorter or missing values become null.
        mBeginMonth = toMonth(intent.getStringExtra("beginTime"));
        mEndMonth = toMonth(intent.getStringExtra("endTime"));
        mTermBeginDate = intent.getStringExtra("termBeginDate");
        // Either term date may be missing; clamping in selectMonth is then skipped on that side.
        mTermEndDate = intent.getStringExtra("termEndDate");
        showMonths();
    }

    @Override
    public void setOnClickListener() {
        super.setOnClickListener();
        mtvReportMonthlyF.setOnClickListener(this);
        mtvReportMonthlyT.setOnClickListener(this);
        mtvReportMonthlyOk.setOnClickListener(this);
        mtvReportMonthlyReset.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvReportMonthlyF) {
            selectMonth(true);
        } else if (v.getId() == R.id.tvReportMonthlyT) {
            selectMonth(false);
        } else if (v.getId() == R.id.tvReportMonthlyOk) {
            // 开始月比结束月晚时显示错误，不返回
            if (!StringUtil.isEmpty(mBeginMonth) && !StringUtil.isEmpty(mEndMonth)
                    && mBeginMonth.compareTo(mEndMonth) > 0) {
                // yyyyMM strings of equal width compare in date order: begin "202403" against end
                // "202312" is greater, so this error is shown.
                super.showErrorMsg(super.getMessage("_0033", getResources().getString(R.string.at0045_end_month),
                        getResources().getString(R.string.at0045_begin_month)));
            } else {
                Intent intent = new Intent();
                // Example: begin and end both "202402" return "20240201" and "20240229", since
                // 2024 is a leap year.
                intent.putExtra("beginTime", StringUtil.isEmpty(mBeginMonth) ? "" : mBeginMonth + "01");
                intent.putExtra("endTime", StringUtil.isEmpty(mEndMonth) ? "" : mEndMonth + getLastDay(mEndMonth));
                // 结果码2:时间筛选
                setResult(KBN_DATE, intent);
                finish();
            }
        } else if (v.getId() == R.id.tvReportMonthlyReset) {
            // 只清除选择，确定时才返回
            mBeginMonth = null;
            mEndMonth = null;
            showMonths();
        } else {
            // 返回按钮
            super.onClick(v);
        }
    }

    /**
     * 选择月(日期选择中的日不使用)。学期外的月换成学期的开始月或结束月。
     */
    private void selectMonth(final boolean isBegin) {
        String month = isBegin ? mBeginMonth : mEndMonth;
        Calendar calendar = Calendar.getInstance();
        if (!StringUtil.isEmpty(month)) {
            // The dialog opens on the first of the picked month, or on today when no month has
            // been picked yet.
            calendar.set(Integer.parseInt(month.substring(0, 4)), Integer.parseInt(month.substring(4, 6)) - 1, 1);
        }
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, so picking March 2025 gives "202503"; the day is
                // dropped.
                String chosen = String.format("%04d%02d", year, monthOfYear + 1);
                String termBegin = toMonth(mTermBeginDate);
                String termEnd = toMonth(mTermEndDate);
                // Example: for a term from 20240901 to 20250115, a pick of "202503" is after
                // "202501", so "202501" is stored instead.
                if (!StringUtil.isEmpty(termBegin) && chosen.compareTo(termBegin) < 0) {
                    chosen = termBegin;
                } else if (!StringUtil.isEmpty(termEnd) && chosen.compareTo(termEnd) > 0) {
                    chosen = termEnd;
                }
                if (isBegin) {
                    mBeginMonth = chosen;
                } else {
                    mEndMonth = chosen;
                }
                showMonths();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * 显示选择的月(yyyy-MM)。
     */
    private void showMonths() {
        mtvReportMonthlyF.setText(toDisplayMonth(mBeginMonth));
        mtvReportMonthlyT.setText(toDisplayMonth(mEndMonth));
    }

    /** yyyyMMdd(或yyyyMM)的前6位。不足6位时为null */
    private static String toMonth(String date) {
        // Only the length is checked; the six characters are not checked to be digits or a real
        // month.
        return date == null || date.length() < 6 ? null : date.substring(0, 6);
    }

    /** yyyyMM转换成yyyy-MM */
    private static String toDisplayMonth(String month) {
        return StringUtil.isEmpty(month) ? "" : month.substring(0, 4) + "-" + month.substring(4, 6);
    }

    /** yyyyMM的最后一天(dd) */
    private static String getLastDay(String month) {
        Calendar calendar = Calendar.getInstance();
        // The day is set to 1 together with the month, so a current day such as 31 cannot push
        // February into March before the maximum is read.
        calendar.set(Integer.parseInt(month.substring(0, 4)), Integer.parseInt(month.substring(4, 6)) - 1, 1);
        // getActualMaximum gives 28, 29, 30 or 31, padded to two digits.
        return String.format("%02d", calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }
}
