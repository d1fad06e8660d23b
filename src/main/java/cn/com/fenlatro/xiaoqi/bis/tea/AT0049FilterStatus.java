/*
 * Offers a three-way status filter (all, not sure, sure) and returns the chosen option to the
 * caller. initData marks the option named by the "status" extra. Each option tap sends back "0",
 * "1" or "2" under KBN_STATUS and closes the screen.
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
 * 0049考勤筛选页面
 *
 */
public class AT0049FilterStatus extends SchBaseActivity implements AT004xConst {
	private ImageButton mibBackOrMenu;

	private ImageButton mibAddOrEdit;
	private TextView mtvTitle;

	private TextView mtvAt0049All;
	private TextView mtvAt0049NotSure;
	private TextView mtvAt0049Sure;

	private ImageView mivAt0049AllMark;
	private ImageView mivAt0049NotSureMark;
	private ImageView mivAt0049SureMark;

	@Override
	public void onIcCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_at0049_filter_status);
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

		mtvAt0049All = (TextView) findViewById(R.id.tvAt0049All);
		mtvAt0049NotSure = (TextView) findViewById(R.id.tvAt0049NotSure);
		mtvAt0049Sure = (TextView) findViewById(R.id.tvAt0049Sure);

		mivAt0049AllMark = (ImageView) findViewById(R.id.ivAt0049AllMark);
		mivAt0049NotSureMark = (ImageView) findViewById(R.id.ivAt0049NotSureMark);
		mivAt0049SureMark = (ImageView) findViewById(R.id.ivAt0049SureMark);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// The title reuses the shared 004x status-filter string rather than a 0049 one.
		mtvTitle.setText(getResources().getString(R.string.title_activity_at004x_filter_status));
		String strFilterStatus = getIntent().getStringExtra("status");
		// With no status extra, no mark is made visible; "1" marks not sure, "2" marks sure, and
		// any other value, including "0", marks all.
		if(!StringUtil.isEmpty(strFilterStatus)){
			if(StringUtil.isEquals(strFilterStatus, "1")){
				mivAt0049NotSureMark.setVisibility(View.VISIBLE);
			} else if(StringUtil.isEquals(strFilterStatus, "2")){
				mivAt0049SureMark.setVisibility(View.VISIBLE);
			} else {
				mivAt0049AllMark.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void setOnClickListener() {
		mibBackOrMenu.setOnClickListener(this);
		mtvAt0049All.setOnClickListener(this);
		mtvAt0049NotSure.setOnClickListener(this);
		mtvAt0049Sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the three option branches fill this intent and set a result; the back button leaves
		// through onBackPressed without a setResult call here.
		Intent mIntent = new Intent();

		if (v.getId() == R.id.ibBackOrMenu) {
			onBackPressed();
		} else if (v.getId() == R.id.tvAt0049NotSure) {
			mIntent.putExtra("status", "1");
			// KBN_STATUS is the result code the caller checks for this filter's answer, separate
			// from the KBN_WORK_STATUS sign filter.
			setResult(KBN_STATUS, mIntent);
			finish();
		} else if (v.getId() == R.id.tvAt0049Sure) {
			mIntent.putExtra("status", "2");
			setResult(KBN_STATUS, mIntent);
			finish();
		} else if (v.getId() == R.id.tvAt0049All) {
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
