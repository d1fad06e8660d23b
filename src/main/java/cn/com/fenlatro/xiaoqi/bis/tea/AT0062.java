/*
 * Shows one day's attendance detail. It reads the workDate extra set by AT0061, displays it
 * through DateUtil, and asks the wt0060 service's getSignInfo method about that day. The reply is
 * parsed in onResultReceived into one TSchTeaWorkTime, whose check-in and check-out times and
 * position names fill four text views.
 */
package cn.com.fenlatro.xiaoqi.bis.tea;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.fenlatro.framework.db.entity.TSchTeaWorkTime;
import cn.com.fenlatro.xiaoqi.activity.SchBaseActivity;
import cn.com.fenlatro.xiaoqi.tea.constants.modules.AT006xConst;
import cn.com.fenlatro.xiaoqi.util.DateUtil;
import cn.com.fenlatro.xiaoqi.util.StringUtil;
import cn.com.fenlatro.xiaoqi.util.WebServiceTool;
import cn.com.fenlatro.xiaoqi.ws.WSHelper;

import org.json.JSONObject;

import zenlaria.tea.a.R;

public class AT0062 extends SchBaseActivity implements AT006xConst {
	private TextView tvAT0062WorkTime;
	private TextView tvAT0062BeginDate;
	private TextView tvAT0062CheckinPosNm;
	private TextView tvAT0062EndDate;
	private TextView tvAT0062CheckoutPosNm;
	private ImageButton mibBackOrMenu;
	private TextView mtvTitle;
	/**
	 * Holds the last parsed reply; stays null until getSignInfo answers with a record.
	 */
	private TSchTeaWorkTime teaWorkTime;
	private ImageButton mibAddOrEdit;

	@Override
	public void onIcCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_at0062);
		initView(savedInstanceState);
		initData(savedInstanceState);
		// 设置按键反应
		setOnClickListener();
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		tvAT0062WorkTime = (TextView) findViewById(R.id.tvAT0062_work_time);
		tvAT0062BeginDate = (TextView) findViewById(R.id.tvAT0062_begin_date);
		tvAT0062CheckinPosNm = (TextView) findViewById(R.id.tvAT0062_checkin_pos_nm);
		tvAT0062EndDate = (TextView) findViewById(R.id.tvAT0062_end_date);
		tvAT0062CheckoutPosNm = (TextView) findViewById(R.id.tvAT0062_checkout_pos_nm);
		mibBackOrMenu = (ImageButton) findViewById(R.id.ibBackOrMenu);
		mtvTitle = (TextView) findViewById(R.id.tvTitle);
		mtvTitle.setText("考勤详细");
		mibAddOrEdit = (ImageButton) findViewById(R.id.ibAddOrEdit);
		mibAddOrEdit.setVisibility(View.INVISIBLE);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// 获取intent中的参数
		String workDate = getIntent().getStringExtra("workDate");
		// The workDate extra arrives zero-padded from AT0061's day click and is shown through
		// DateUtil.changeDisplayDate with "-" as the second argument.
		tvAT0062WorkTime.setText(DateUtil.changeDisplayDate(workDate, "-"));
		JSONObject param = new JSONObject();
		// The same unconverted workDate string goes to the service as workDateDay.
		super.setJSONObjectItem(param, "workDateDay", workDate);
		// 请求数据
		WebServiceTool wst = new WebServiceTool(this, param, "wt0060", "getSignInfo");
		wst.setOnResultReceivedListener(this);
		asyncThreadPool.execute(wst);
	}

	@Override
	public void setOnClickListener() {
		mibBackOrMenu.setOnClickListener(this);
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

	@Override
	public void onResultReceived(String retJson, String wsMethod) {
		if (wsMethod != null) {
			switch (wsMethod) {
			case "getSignInfo":
				// A SYSTEM_ERR reply leaves the four detail views as the layout set them.
				if (!StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
					// A single record is expected here.
					teaWorkTime = WSHelper.getResData(retJson, TSchTeaWorkTime.class);
					// A reply that parses to null also leaves the views untouched; otherwise each
					// field is shown exactly as it arrived, without formatting.
					if (teaWorkTime != null) {
						tvAT0062BeginDate.setText(teaWorkTime.beginTime);
						tvAT0062CheckinPosNm.setText(teaWorkTime.checkinPosNm);
						tvAT0062EndDate.setText(teaWorkTime.endTime);
						tvAT0062CheckoutPosNm.setText(teaWorkTime.checkoutPosNm);
					}
				}
				break;
			}
		}
	}

}
