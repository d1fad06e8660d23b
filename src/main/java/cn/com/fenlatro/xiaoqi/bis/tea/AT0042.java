/*
 * Shows a student's monthly work-time records on a calendar and opens the detail screen for a
 * tapped day. initData requests the records for the current year and month. Later month changes
 * from the calendar call getWorkTime with the chosen year and month. Both paths call the same
 * getStuSignHistory method, and onResultReceived uses the mIsInit flag to decide whether the reply
 * builds the calendar or only updates its list. Tapping a day starts AT004A with the student id
 * and a zero-padded date.
 */
package cn.com.fenlatro.xiaoqi.bis.tea;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.fenlatro.framework.db.entity.TSchExtPrcWorkTime;
import cn.com.fenlatro.xiaoqi.activity.SchBaseActivity;
import cn.com.fenlatro.xiaoqi.calendar.ClickDataListener;
import cn.com.fenlatro.xiaoqi.calendar.ClickYmDataListener;
import cn.com.fenlatro.xiaoqi.calendar.StuCalendarView;
import cn.com.fenlatro.xiaoqi.tea.constants.modules.AT004xConst;
import cn.com.fenlatro.xiaoqi.util.StringUtil;
import cn.com.fenlatro.xiaoqi.util.WebServiceTool;
import cn.com.fenlatro.xiaoqi.ws.WSHelper;

import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import zenlaria.tea.a.R;

public class AT0042 extends SchBaseActivity implements AT004xConst {

    // 学生学号
    private String mStuId;

    // ActionBar添加按钮
    private ImageButton mibAddOrEdit;
    private ImageButton mibBackOrMenu;
    private TextView mtvTitle;

    private StuCalendarView calendarview;
    private List<TSchExtPrcWorkTime> tPrcWorkTimeList;
    /**
     * Starts true so that the reply to the request sent from initData goes to
     * calendarview.initView.
     */
    private boolean mIsInit = true;

    @Override
    public void onIcCreate(Bundle savedInstanceState) {
        // 设置画面用的layout
        setContentView(R.layout.activity_at0042);

        // 初始化控件
        initView(savedInstanceState);

        // 初始化数据
        initData(savedInstanceState);

        // 设置控件的点击监听
        setOnClickListener();

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // ActionBar返回键
        mibBackOrMenu = (ImageButton)findViewById(R.id.ibBackOrMenu);
        // ActionBar添加按钮
        mibAddOrEdit = (ImageButton)findViewById(R.id.ibAddOrEdit);
        mibAddOrEdit.setVisibility(View.GONE);
        mtvTitle = (TextView)findViewById(R.id.tvTitle);
        mtvTitle.setText(getResources().getString(R.string.title_activity_at0042));
        calendarview = (StuCalendarView) findViewById(R.id.calendarview);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // 从at0041，传递过来的学号
        mStuId = getIntent().getStringExtra("stuId");
        Date date=new Date();
        // The pattern "yyyy-M-dd" writes the month without a leading zero, so the split yields for
        // example "3" for March and the request carries the month unpadded.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-M-dd");
        String currentDate=sdf.format(date);
        //当前年份
        int year_c=Integer.parseInt(currentDate.split("-")[0]);
        //当前月份
        int month_c=Integer.parseInt(currentDate.split("-")[1]);
        JSONObject param = new JSONObject();
        super.setJSONObjectItem(param, "workDateMonth", String.valueOf(month_c));
        super.setJSONObjectItem(param, "workDateYear", String.valueOf(year_c));
        super.setJSONObjectItem(param, "stuId", mStuId);
        // Emptied before the request and replaced by the parsed reply, so until the reply arrives
        // it holds no records.
        tPrcWorkTimeList = new ArrayList<TSchExtPrcWorkTime>();
        WebServiceTool webServiceTool =
                new WebServiceTool(AT0042.this, param, "wt0040", "getStuSignHistory");
        webServiceTool.setOnResultReceivedListener(this);
        asyncThreadPool.execute(webServiceTool);

    }

    @Override
    public void setOnClickListener() {

        mibBackOrMenu.setOnClickListener(this);
        calendarview.setClickDataListener(new ClickDataListener() {

            @Override
            public void clickData(String year, String month, String day) {
                // Month and day below ten are padded to two digits before they are joined with the
                // year: month "3" and day "15" become "03" and "15". Integer.valueOf throws on a
                // non-numeric string.
                String workDate = StringUtil.getJoinString(year, Integer.valueOf(month)/10 ==0?"0"+month:month, Integer.valueOf(day)/10 ==0?"0"+day:day);
                Intent mIntent = new Intent(AT0042.this, AT004A.class);
                mIntent.putExtra("stuId", mStuId);
                mIntent.putExtra("workDate", workDate);
                AT0042.this.startActivity(mIntent);
            }
        });
        calendarview.setClickYmDataListener(new ClickYmDataListener() {

            @Override
            public void clickYmData(String year, String month) {
                // Once the user moves to another month, this flag stays false for the life of the
                // screen. Every later reply then goes to setStuWorkTimeList instead of initView.
                mIsInit = false;
                getWorkTime(year, month);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled here; day and month taps come in through the calendar
        // listeners set in setOnClickListener.
        switch (v.getId()) {

            case R.id.ibBackOrMenu:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * 根据选择日期的年、月获取工时内容
     * 
     * @param year
     * @param month
     */
    public void getWorkTime(String year, String month) {
        JSONObject param = new JSONObject();
        tPrcWorkTimeList = new ArrayList<TSchExtPrcWorkTime>();
        super.setJSONObjectItem(param, "stuId", mStuId);
        // Year and month are sent exactly as the calendar supplied them, with no padding added.
        super.setJSONObjectItem(param, "workDateMonth", month);
        super.setJSONObjectItem(param, "workDateYear", year);
        WebServiceTool webServiceTool =
                new WebServiceTool(AT0042.this, param, "wt0040", "getStuSignHistory");
        webServiceTool.setOnResultReceivedListener(this);
        asyncThreadPool.execute(webServiceTool);
    }

    @Override
    public void onResultReceived(String retJson, String wsMethod) {
        if (wsMethod != null) {
            // Only getStuSignHistory replies are handled; any other method name is ignored.
            switch (wsMethod) {
                case "getStuSignHistory":
                    // On "SYSTEM_ERR" the calendar is left as it was and the field keeps the empty
                    // list set before the request.
                    if (!StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
                        tPrcWorkTimeList = WSHelper.getResData(retJson, new TypeToken<List<TSchExtPrcWorkTime>>() {
                        }.getType());
                        if(mIsInit){
                            calendarview.initView(tPrcWorkTimeList);
                        }else{
                            calendarview.setStuWorkTimeList(tPrcWorkTimeList);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    }
}
