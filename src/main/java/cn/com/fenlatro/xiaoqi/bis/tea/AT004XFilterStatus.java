/*
 * Offers a three-way status filter (all, not sure, sure) shared by the 004x attendance screens and
 * returns the chosen option to the caller. initData marks the option named by the "status" extra.
 * Each option tap sends back "0", "1" or "2" under KBN_STATUS and closes the screen.
 */
package cn.com.fenlatro.xiaoqi.bis.tea;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.fenlatro.xiaoqi.activity.SchBaseActivity;
import cn.com.fenlatro.xiaoqi.tea.constants.modules.AT004xConst;
import cn.com.fenlatro.xiaoqi.util.StringUtil;

import zenlaria.tea.a.R;

/**
 * 考勤筛选页面
 * 
 */
public class AT004XFilterStatus extends SchBaseActivity implements AT004xConst {
	private ImageButton mibBackOrMenu;

	private ImageButton mibAddOrEdit;
	private TextView mtvTitle;

	private TextView mtvAt004xAll;
	private TextView mtvAt004xNotSure;
	private TextView mtvAt004xSure;

	private ImageView mivAt004xAllMark;
	private ImageView mivAt004xNotSureMark;
	private ImageView mivAt004xSureMark;

	@Override
	public void onIcCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_at004x_filter_status);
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

		mtvAt004xAll = (TextView) findViewById(R.id.tvAt004xAll);
		mtvAt004xNotSure = (TextView) findViewById(R.id.tvAt004xNotSure);
		mtvAt004xSure = (TextView) findViewById(R.id.tvAt004xSure);

		mivAt004xAllMark = (ImageView) findViewById(R.id.ivAt004xAllMark);
		mivAt004xNotSureMark = (ImageView) findViewById(R.id.ivAt004xNotSureMark);
		mivAt004xSureMark = (ImageView) findViewById(R.id.ivAt004xSureMark);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		mtvTitle.setText(getResources().getString(R.string.title_activity_at004x_filter_status));
		String strFilterStatus = getIntent().getStringExtra("status");
		// With no status extra, no mark is made visible; "1" marks not sure, "2" marks sure, and
		// any other value, including "0", marks all.
		if(!StringUtil.isEmpty(strFilterStatus)){
			if(StringUtil.isEquals(strFilterStatus, "1")){
				mivAt004xNotSureMark.setVisibility(View.VISIBLE);
			} else if(StringUtil.isEquals(strFilterStatus, "2")){
				mivAt004xSureMark.setVisibility(View.VISIBLE);
			} else {
				mivAt004xAllMark.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void setOnClickListener() {
		mibBackOrMenu.setOnClickListener(this);
		mtvAt004xAll.setOnClickListener(this);
		mtvAt004xNotSure.setOnClickListener(this);
		mtvAt004xSure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the three option branches fill this intent and set a result; the back button leaves
		// through onBackPressed without a setResult call here.
		Intent mIntent = new Intent();

		if (v.getId() == R.id.ibBackOrMenu) {
			onBackPressed();
		} else if (v.getId() == R.id.tvAt004xNotSure) {
			mIntent.putExtra("status", "1");
			// The status codes match those of the 0049 status screen and use the same KBN_STATUS
			// result code, so a caller handles both the same way.
			setResult(KBN_STATUS, mIntent);
			finish();
		} else if (v.getId() == R.id.tvAt004xSure) {
			mIntent.putExtra("status", "2");
			setResult(KBN_STATUS, mIntent);
			finish();
		} else if (v.getId() == R.id.tvAt004xAll) {
			mIntent.putExtra("status", "0");
			setResult(KBN_STATUS, mIntent);
			finish();
		}
	}

	/**
	 * This screen makes no web service call, so the callback has nothing to handle.
	 */
	@Override
	public void onResultReceived(String retJson, String wsMethod) {

	}

}
