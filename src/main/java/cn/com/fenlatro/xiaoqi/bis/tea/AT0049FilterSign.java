/*
 * Offers a three-way sign filter (all, not signed, signed) and returns the chosen option to the
 * caller. initData marks the option named by the "status" extra. Each option tap sends back "0",
 * "1" or "2" under KBN_WORK_STATUS and closes the screen.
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
public class AT0049FilterSign extends SchBaseActivity implements AT004xConst {
	private ImageButton mibBackOrMenu;

	private ImageButton mibAddOrEdit;
	private TextView mtvTitle;

	private TextView mtvAt0049All;
	private TextView mtvAt0049NotSign;
	private TextView mtvAt0049Sign;

	private ImageView mivAt0049AllMark;
	private ImageView mivAt0049NotSignMark;
	private ImageView mivAt0049SignMark;

	@Override
	public void onIcCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_at0049_filter_sign);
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
		mtvAt0049NotSign = (TextView) findViewById(R.id.tvAt0049NotSign);
		mtvAt0049Sign = (TextView) findViewById(R.id.tvAt0049Sign);

		mivAt0049AllMark = (ImageView) findViewById(R.id.ivAt0049AllMark);
		mivAt0049NotSignMark = (ImageView) findViewById(R.id.ivAt0049NotSignMark);
		mivAt0049SignMark = (ImageView) findViewById(R.id.ivAt0049SignMark);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		mtvTitle.setText(getResources().getString(R.string.at0049FilterWorkStatus));
		String strFilterStatus = getIntent().getStringExtra("status");

		// With no status extra, no mark is made visible; "1" marks not signed, "2" marks signed,
		// and any other value, including "0", marks all.
		if(!StringUtil.isEmpty(strFilterStatus)){
			if(StringUtil.isEquals(strFilterStatus, "1")){
				mivAt0049NotSignMark.setVisibility(View.VISIBLE);
			} else if(StringUtil.isEquals(strFilterStatus, "2")){
				mivAt0049SignMark.setVisibility(View.VISIBLE);
			} else {
				mivAt0049AllMark.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void setOnClickListener() {
		mibBackOrMenu.setOnClickListener(this);
		mtvAt0049All.setOnClickListener(this);
		mtvAt0049NotSign.setOnClickListener(this);
		mtvAt0049Sign.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the three option branches fill this intent and set a result; the back button leaves
		// through onBackPressed without a setResult call here.
		Intent mIntent = new Intent();

		if (v.getId() == R.id.ibBackOrMenu) {
			onBackPressed();
		} else if (v.getId() == R.id.tvAt0049NotSign) {
			mIntent.putExtra("status", "1");
			// KBN_WORK_STATUS, not the KBN_STATUS used by the status filter screens, is how the
			// caller tells this filter's answer apart.
			setResult(KBN_WORK_STATUS, mIntent);
			finish();
		} else if (v.getId() == R.id.tvAt0049Sign) {
			mIntent.putExtra("status", "2");
			setResult(KBN_WORK_STATUS, mIntent);
			finish();
		} else if (v.getId() == R.id.tvAt0049All) {
			mIntent.putExtra("status", "0");
			setResult(KBN_WORK_STATUS, mIntent);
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
