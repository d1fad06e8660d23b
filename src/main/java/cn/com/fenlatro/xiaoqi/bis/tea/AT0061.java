/*
 * Shows a teacher's attendance calendar. On creation it asks the wt0060 service's getSignHistory
 * method about the current year and month, and each month change reported by the calendar sends
 * the same request for that year and month. Every reply goes through onResultReceived, which
 * parses it into a list of TSchTeaWorkTime and passes it to the CalendarView, with mIsInit
 * choosing between the first build and a refresh. Tapping a day opens AT0062 with that day's
 * zero-padded date.
 */
package cn.com.fenlatro.xiaoqi.bis.tea;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.fenlatro.framework.db.entity.TSchTeaWorkTime;
import cn.com.fenlatro.xiaoqi.activity.SchBaseActivity;
import cn.com.fenlatro.xiaoqi.calendar.CalendarView;
import cn.com.fenlatro.xiaoqi.calendar.ClickDataListener;
import cn.com.fenlatro.xiaoqi.calendar.ClickYmDataListener;
import cn.com.fenlatro.xiaoqi.tea.constants.modules.AT006xConst;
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

public class AT0061 extends SchBaseActivity implements AT006xConst {
	private CalendarView calendarview;
	private ImageButton mibBackOrMenu;
	private TextView mtvTitle;
	private ImageButton mibAddOrEdit;
	/**
	 * Replaced by a fresh empty list before each request and then by the parsed reply; it stays
	 * empty when the reply is SYSTEM_ERR.
	 */
	private List<TSchTeaWorkTime> teaWorkTimeList;
	/**
	 * Starts true so the first reply builds the calendar; the first month change clears it, and
	 * nothing shown sets it back.
	 */
	private boolean mIsInit = true;

	@Override
	public void onIcCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_at0061);
		initView(savedInstanceState);
		initData(savedInstanceState);
		// 设置按键反应
		setOnClickListener();
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		mibBackOrMenu = (ImageButton) findViewById(R.id.ibBackOrMenu);
		mibAddOrEdit = (ImageButton) findViewById(R.id.ibAddOrEdit);
		mibAddOrEdit.setVisibility(View.INVISIBLE);
		mtvTitle = (TextView) findViewById(R.id.tvTitle);
		mtvTitle.setText("考勤");
		calendarview = (CalendarView) findViewById(R.id.calendarview);

	}

	@Override
	public void initData(Bundle savedInstanceState) {
		teaWorkTimeList = new ArrayList<TSchTeaWorkTime>();
		Date date = new Date();
		// Pattern M has no zero padding, so month 3 comes out as "3" and splitting on '-' gives
		// year and month as plain integers.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-dd");
		String currentDate = sdf.format(date);
		int year_c = Integer.parseInt(currentDate.split("-")[0]);
		int month_c = Integer.parseInt(currentDate.split("-")[1]);
		// 请求数据
		JSONObject param = new JSONObject();
		super.setJSONObjectItem(param, "workDateMonth", String.valueOf(month_c));
		super.setJSONObjectItem(param, "workDateYear", String.valueOf(year_c));
		// 请求数据
		WebServiceTool wst = new WebServiceTool(this, param, "wt0060", "getSignHistory");
		wst.setOnResultReceivedListener(this);
		asyncThreadPool.execute(wst);
	}

	@Override
	public void setOnClickListener() {
		mibBackOrMenu.setOnClickListener(this);
		calendarview.setClickDataListener(new ClickDataListener() {

			@Override
			public void clickData(String year, String month, String day) {
				// Pads a month or day below 10 with a leading zero: month "3" and day "7" become
				// "03" and "07" before the three parts are joined, so AT0062 gets a fixed-width
				// date; Integer.valueOf throws on a non-numeric string.
				String workDate = StringUtil.getJoinString(year, Integer.valueOf(month) / 10 == 0 ? "0" + month
						: month, Integer.valueOf(day) / 10 == 0 ? "0" + day : day);
				// 跳转考勤详细界面
				Intent intent = new Intent(AT0061.this, AT0062.class);
				intent.putExtra("workDate", workDate);
				startActivity(intent);
			}
		});
		calendarview.setClickYmDataListener(new ClickYmDataListener() {
			@Override
			public void clickYmData(String year, String month) {
				// Makes later replies refresh the existing calendar through setTeaWorkTimeList
				// rather than call initView again.
				mIsInit = false;
				getWorkTime(year, month);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibBackOrMenu:
			this.onBackPressed();
			break;
		default:
			break;
		}
	}

	public void getWorkTime(String year, String month) {
		JSONObject param = new JSONObject();
		teaWorkTimeList = new ArrayList<TSchTeaWorkTime>();
		// Year and month are sent exactly as the calendar passed them, with no padding, unlike the
		// date built in clickData.
		super.setJSONObjectItem(param, "workDateMonth", month);
		super.setJSONObjectItem(param, "workDateYear", year);
		// 请求数据
		WebServiceTool wst = new WebServiceTool(this, param, "wt0060", "getSignHistory");
		wst.setOnResultReceivedListener(this);
		asyncThreadPool.execute(wst);
	}

	@Override
	public void onResultReceived(String retJson, String wsMethod) {
		if (wsMethod != null) {
			switch (wsMethod) {
			case "getSignHistory":
				// A SYSTEM_ERR reply is ignored: nothing is parsed and the calendar keeps what it
				// last showed.
				if (!StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
					// The anonymous TypeToken subclass carries the generic List<TSchTeaWorkTime>
					// type to the parser, which a plain class literal cannot express.
					teaWorkTimeList = (List<TSchTeaWorkTime>) WSHelper.getResData(retJson,
							new TypeToken<List<TSchTeaWorkTime>>() {
							}.getType());
					// Only the first response, from initData, builds the calendar. Month-switch
					// responses pass the list through setTeaWorkTimeList instead.
					if (mIsInit == true) {
						calendarview.initView(teaWorkTimeList);
					} else {
						calendarview.setTeaWorkTimeList(teaWorkTimeList);
					}
				}
				break;
			}
		}
	}

}
