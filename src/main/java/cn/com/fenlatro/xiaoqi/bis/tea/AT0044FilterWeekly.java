/*
 * Lets the user pick a first and last week of term for a weekly report filter and returns them to
 * the caller. initData shows the weeks passed in and asks the getTermWeeks web service for the
 * term's week data. onResultReceived stores that data, and week picking stays disabled until it
 * has arrived. Each week is picked in At0044FilterWeeklySelect, with the request code telling
 * begin from end; Ok checks the order before returning.
 */
package cn.com.fenlatro.xiaoqi.bis.tea;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.fenlatro.xiaoqi.activity.TitleBackActivity;
import cn.com.fenlatro.xiaoqi.tea.constants.modules.AT004xConst;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0040.Wt0040TermWeeksDto;
import cn.com.fenlatro.xiaoqi.util.StringUtil;
import cn.com.fenlatro.xiaoqi.util.WebServiceTool;
import cn.com.fenlatro.xiaoqi.ws.WSHelper;

import org.json.JSONObject;

import zenlaria.tea.a.R;

/**
 * 周报筛选(开始周、结束周)。
 * 读取"beginTime"、"endTime"(周次)，确定时以结果码2返回"beginTime"、"endTime"(周次，没有选择时为null)。
 * 周次在At0044FilterWeeklySelect中选择，学期的周数由wt0040/getTermWeeks取得。
 */
public class AT0044FilterWeekly extends TitleBackActivity implements AT004xConst {

    // 开始周
    private LinearLayout mllBeginWeek;
    private TextView mspReportWeeklyF;
    // 结束周
    private LinearLayout mllEndWeek;
    private TextView mspReportWeeklyT;
    private TextView mtvReportWeeklyOk;
    private TextView mtvReportWeeklyReset;
    // 选择的开始周次
    private String mBeginWeek;
    // 选择的结束周次
    private String mEndWeek;
    // 学期的周数(getTermWeeks返回前为null)
    private Wt0040TermWeeksDto mTermWeeksInfo;

    public AT0044FilterWeekly() {
        super(R.layout.activity_at0044_filter_weekly, R.string.title_activity_at0044_filter_weekly);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mllBeginWeek = (LinearLayout) findViewById(R.id.llBeginWeek);
        mspReportWeeklyF = (TextView) findViewById(R.id.spReportWeeklyF);
        mllEndWeek = (LinearLayout) findViewById(R.id.llEndWeek);
        mspReportWeeklyT = (TextView) findViewById(R.id.spReportWeeklyT);
        mtvReportWeeklyOk = (TextView) findViewById(R.id.tvReportWeeklyOk);
        mtvReportWeeklyReset = (TextView) findViewById(R.id.tvReportWeeklyReset);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Intent intent = getIntent();
        mBeginWeek = intent.getStringExtra("beginTime");
        mEndWeek = intent.getStringExtra("endTime");
        showWeeks();

        // 取得学期的周数
        JSONObject param = new JSONObject();
        // Needs a logged-in teacher, since getTeaDto returns null otherwise; the school year and
        // term decide which term the weeks are asked for.
        super.setJSONObjectItem(param, "schYearId", getTeaDto().schYear);
        super.setJSONObjectItem(param, "termId", getTeaDto().termId);
        // The call runs on the shared pool; its reply comes back through onResultReceived,
        // registered as the listener just below.
        WebServiceTool wst = new WebServiceTool(this, param, PRG_ID, "getTermWeeks");
        wst.setOnResultReceivedListener(this);
        asyncThreadPool.execute(wst);
    }

    @Override
    public void setOnClickListener() {
        super.setOnClickListener();
        mllBeginWeek.setOnClickListener(this);
        mllEndWeek.setOnClickListener(this);
        mtvReportWeeklyOk.setOnClickListener(this);
        mtvReportWeeklyReset.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.llBeginWeek) {
            selectWeek(StartActivityForResult.REQUEST_SELECT_BEGIN_WEEK, "beginTime", mBeginWeek);
        } else if (v.getId() == R.id.llEndWeek) {
            selectWeek(StartActivityForResult.REQUEST_SELECT_END_WEEK, "endTime", mEndWeek);
        } else if (v.getId() == R.id.tvReportWeeklyOk) {
            // 开始周比结束周晚时显示错误，不返回
            if (!StringUtil.isEmpty(mBeginWeek) && !StringUtil.isEmpty(mEndWeek)
                    && Integer.parseInt(mBeginWeek) > Integer.parseInt(mEndWeek)) {
                // Weeks compare as numbers: begin "10" with end "9" shows this error, while "9" to
                // "10" passes, which a text comparison would get wrong. The check is skipped when
                // either week is empty.
                super.showErrorMsg(super.getMessage("_0033", getResources().getString(R.string.at0044_end_week),
                        getResources().getString(R.string.at0044_begin_week)));
            } else {
                Intent intent = new Intent();
                intent.putExtra("beginTime", mBeginWeek);
                intent.putExtra("endTime", mEndWeek);
                // 结果码2:时间筛选
                setResult(KBN_DATE, intent);
                finish();
            }
        } else if (v.getId() == R.id.tvReportWeeklyReset) {
            // 只清除选择，确定时才返回
            mBeginWeek = null;
            mEndWeek = null;
            showWeeks();
        } else {
            // 返回按钮
            super.onClick(v);
        }
    }

    /**
     * 打开周次选择画面。学期的周数还没有取得时什么也不做。
     */
    private void selectWeek(int requestCode, String key, String week) {
        // Taps before getTermWeeks answers, or after it failed, are silently ignored.
        if (mTermWeeksInfo == null) {
            return;
        }
        Intent intent = new Intent(this, At0044FilterWeeklySelect.class);
        // The current week, possibly null, travels under the begin or end key, and the term data
        // under WEEK.
        intent.putExtra(key, week);
        intent.putExtra(WEEK, mTermWeeksInfo);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data keeps the previous week.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // 请求码区分开始周和结束周
        if (requestCode == StartActivityForResult.REQUEST_SELECT_BEGIN_WEEK) {
            // The picker returns its choice under WEEK, the same key used to send the term data.
            mBeginWeek = data.getStringExtra(WEEK);
        } else if (requestCode == StartActivityForResult.REQUEST_SELECT_END_WEEK) {
            mEndWeek = data.getStringExtra(WEEK);
        }
        showWeeks();
    }

    @Override
    public void onResultReceived(String retJson, String wsMethod) {
        // On "SYSTEM_ERR" mTermWeeksInfo stays null, so week picking stays disabled for the rest
        // of this screen's life.
        if (StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
            return;
        }
        mTermWeeksInfo = WSHelper.getResData(retJson, Wt0040TermWeeksDto.class);
    }

    /**
     * 显示选择的周次(例:学期名第3周)。
     */
    private void showWeeks() {
        mspReportWeeklyF.setText(getWeekText(mBeginWeek));
        mspReportWeeklyT.setText(getWeekText(mEndWeek));
    }

    private String getWeekText(String week) {
        if (StringUtil.isEmpty(week)) {
            return "";
        }
        // Example: with term name X and week "3" the text is X followed by "第3周"; the term name is
        // read from the stored teacher on each call.
        return StringUtil.getJoinString(getTeaDto().termNm, "第", week, "周");
    }
}
