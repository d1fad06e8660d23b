/*
 * Shows one student's sign-in record for a single work date. initData displays the date at once,
 * then sends the student id, work date and current teacher's name to getStuSignInfo of service
 * wt0040 on the shared thread pool. onResultReceived parses the reply into a TSchExtPrcWorkTime
 * and fills the check-in and check-out times and place names.
 */
package cn.com.fenlatro.xiaoqi.bis.tea;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.fenlatro.framework.db.entity.TSchExtPrcWorkTime;
import cn.com.fenlatro.xiaoqi.activity.SchBaseActivity;
import cn.com.fenlatro.xiaoqi.tea.constants.modules.AT004xConst;
import cn.com.fenlatro.xiaoqi.util.DateUtil;
import cn.com.fenlatro.xiaoqi.util.StringUtil;
import cn.com.fenlatro.xiaoqi.util.WebServiceTool;
import cn.com.fenlatro.xiaoqi.ws.WSHelper;

import org.json.JSONObject;

import zenlaria.tea.a.R;

/**
 * 学生签到信息查询页面。
 */
public class AT004A extends SchBaseActivity implements AT004xConst {

	private ImageButton mibBackOrMenu;
	private ImageButton mibAddOrEdit;
	private TextView mtvTitle;
	private TextView mtvAT0062_work_time;
	private TextView mtvAT0062_begin_date;
	private TextView mtvAT0062_checkin_pos_nm;
	private TextView mtvAT0062_end_date;
	private TextView mtvAT0062_checkout_pos_nm;

	@Override
	public void onIcCreate(Bundle savedInstanceState) {
		// initView must run before initData, since initData writes into the text views and the
		// reply handler fills the rest.
		setContentView(R.layout.activity_at004a);
		initView(savedInstanceState);
		initData(savedInstanceState);
		setOnClickListener();
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		mibBackOrMenu = (ImageButton) findViewById(R.id.ibBackOrMenu);
		mtvTitle = (TextView) findViewById(R.id.tvTitle);
		mtvTitle.setText(getResources().getString(R.string.title_activity_at004a));
		mibAddOrEdit = (ImageButton) findViewById(R.id.ibAddOrEdit);
		mibAddOrEdit.setVisibility(View.INVISIBLE);
		mtvAT0062_work_time = (TextView) findViewById(R.id.tvAT0062_work_time);
		mtvAT0062_begin_date = (TextView) findViewById(R.id.tvAT0062_begin_date);
		mtvAT0062_checkin_pos_nm = (TextView) findViewById(R.id.tvAT0062_checkin_pos_nm);
		mtvAT0062_end_date = (TextView) findViewById(R.id.tvAT0062_end_date);
		mtvAT0062_checkout_pos_nm = (TextView) findViewById(R.id.tvAT0062_checkout_pos_nm);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		String stuId = getIntent().getStringExtra("stuId");
		String workDate = getIntent().getStringExtra("workDate");
		// The date is shown with hyphens but sent to the service exactly as received in the
		// intent.
		mtvAT0062_work_time.setText(DateUtil.changeDisplayDate(workDate, "-"));

		JSONObject param = new JSONObject();
		super.setJSONObjectItem(param, "stuId", stuId);
		super.setJSONObjectItem(param, "workDate", workDate);
		// The teacher name comes from the base activity's logged-in teacher record and goes out
		// with every request.
		super.setJSONObjectItem(param, "teaNm", super.getTeaDto().name);
		WebServiceTool webServiceTool = new WebServiceTool(
				this, param, "wt0040", "getStuSignInfo");
		// The listener is registered before the task is queued, so the reply has a receiver
		// whenever it arrives.
		webServiceTool.setOnResultReceivedListener(this);
		asyncThreadPool.execute(webServiceTool);
	}

	@Override
	public void setOnClickListener() {
		mibBackOrMenu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibBackOrMenu:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResultReceived(String retJson, String wsMethod) {
		// A reply is ignored when wsMethod is null or the payload is the literal SYSTEM_ERR,
		// leaving the four fields as laid out.
		if (wsMethod != null
				&& !StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
			TSchExtPrcWorkTime tPrcWorkTime = WSHelper.getResData(retJson, TSchExtPrcWorkTime.class);
			// A reply that yields no object also leaves the fields untouched; values that are
			// parsed are shown as returned, without date formatting.
			if(tPrcWorkTime != null) {
				mtvAT0062_begin_date.setText(tPrcWorkTime.beginTime);
				mtvAT0062_checkin_pos_nm.setText(tPrcWorkTime.checkinPosNm);
				mtvAT0062_end_date.setText(tPrcWorkTime.endTime);
				mtvAT0062_checkout_pos_nm.setText(tPrcWorkTime.checkoutPosNm);
			}
		}
	}
}
