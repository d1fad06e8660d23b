/*
 * Shows one student's contact card. On creation it binds the views, sends the student id from the
 * "inSchId" intent extra to the "getStudentContactWay" service on the shared thread pool, and
 * fills the labels and photo from the first record that comes back through onResultReceived.
 * Tapping the phone number opens a confirm dialog whose call button dials that number. initView
 * has to run first because initData and setOnClickListener both use the view fields it fills.
 */
package cn.com.fenlatro.xiaoqi.bis.tea;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.fenlatro.xiaoqi.activity.SchBaseActivity;
import cn.com.fenlatro.xiaoqi.tea.constants.modules.AT005xConst;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0050.StuContactInfoDto;
import cn.com.fenlatro.xiaoqi.util.FileUtil;
import cn.com.fenlatro.xiaoqi.util.ImageUtil;
import cn.com.fenlatro.xiaoqi.util.StringUtil;
import cn.com.fenlatro.xiaoqi.util.WebServiceTool;
import cn.com.fenlatro.xiaoqi.ws.WSHelper;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

import zenlaria.tea.a.R;

public class AT0051 extends SchBaseActivity implements AT005xConst {
	private ImageButton mibBackOrMenu;
	private ImageButton mibAddOrEdit;
	private TextView mtvTitle;
	private ImageView mivThumb;
	private TextView mtvName;
	private TextView mtvProfile;
	private TextView mtvDept;
	private TextView mtvMajor;
	private TextView mtvClass;
	private TextView mtvPhoneNo;
	private TextView mtvQQNo;
	private TextView mtvWeChat;
	private TextView mtvEnterSchYear;
	private String mPhotoUrl;

	@Override
	public void onIcCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_at0051);
		initView(savedInstanceState);
		initData(savedInstanceState);
		setOnClickListener();
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		// init ActionBar
		mibBackOrMenu = (ImageButton) findViewById(R.id.ibBackOrMenu);
		mtvTitle = (TextView) findViewById(R.id.tvTitle);
		mibBackOrMenu.setVisibility(View.VISIBLE);
		mibAddOrEdit = (ImageButton) findViewById(R.id.ibAddOrEdit);
		// INVISIBLE rather than GONE, so the hidden button still holds its place and the title
		// stays where the layout puts it.
		mibAddOrEdit.setVisibility(View.INVISIBLE);
		mtvTitle.setText(getResources().getString(
				R.string.title_activity_at0051));
		// init params
		mivThumb = (ImageView) findViewById(R.id.ivTeaThumb);
		mtvName = (TextView) findViewById(R.id.tvName);
		mtvProfile = (TextView) findViewById(R.id.tvProfile);
		mtvDept = (TextView) findViewById(R.id.tvDept);
		mtvMajor = (TextView) findViewById(R.id.tvMajor);
		mtvClass = (TextView) findViewById(R.id.tvClass);
		mtvPhoneNo = (TextView) findViewById(R.id.tvPhoneNo);
		mtvQQNo = (TextView) findViewById(R.id.tvQQNo);
		mtvWeChat = (TextView) findViewById(R.id.tvWeChat);
		mtvEnterSchYear = (TextView) findViewById(R.id.tvEnterSchYear);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		getContactInfo();
	}

	@Override
	public void setOnClickListener() {
		mibBackOrMenu.setOnClickListener(this);
		mtvPhoneNo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case (R.id.ibBackOrMenu):
			onBackPressed();
			break;
		case (R.id.tvPhoneNo):
			// The number is read from the label, so it is whatever the last reply put there; an
			// empty label shows no dialog at all.
			final String phoneNo = mtvPhoneNo.getText().toString();
			if (!StringUtil.isEmpty(phoneNo)) {
				// 创建alertDialog对话框
				AlertDialog.Builder msgDialog = new AlertDialog.Builder(this);
				msgDialog.setTitle(phoneNo)
						// 确认按钮
						.setPositiveButton(R.string.at0051_call,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// ACTION_CALL places the call straight away, without
										// stopping in the dialer first, and needs the CALL_PHONE
										// permission.
										Intent intent = new Intent(
												Intent.ACTION_CALL, Uri
														.parse("tel:" + phoneNo));
										startActivity(intent);
									}
								});

				// 创建取消按钮的对话框
				msgDialog.setNegativeButton(R.string.cancel, null).create()
						.show();
			}
			break;
		default:
			break;
		}
	}

	private void getContactInfo() {
		// If the extra is missing, stuId is null and is passed on to setJSONObjectItem as it is.
		String stuId = getIntent().getStringExtra("inSchId");
		JSONObject param = new JSONObject();
		super.setJSONObjectItem(param, "stuId", stuId);
		WebServiceTool wst = new WebServiceTool(this, param, "wt0050",
				"getStudentContactWay");
		wst.setOnResultReceivedListener(this);
		asyncThreadPool.execute(wst);
	}

	@Override
	public void onResultReceived(String retJson, String wsMethod) {
		switch (wsMethod) {
		case "getStudentContactWay":
			// "SYSTEM_ERR" is the only reply treated as a failure; on it no view changes. Any
			// other reply is parsed as a list of contact records.
			if (!StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
				List<StuContactInfoDto> StuContactInfoList = WSHelper.getResData(
						retJson, new TypeToken<List<StuContactInfoDto>>() {
						}.getType());
				// An empty result, or none at all, leaves every view as it was laid out.
				if (StuContactInfoList == null || StuContactInfoList.isEmpty()) {
					break;
				}
				// Only the first record is shown; any further records are ignored.
				StuContactInfoDto stuContactInfoDto = StuContactInfoList.get(0);
				mtvName.setText(stuContactInfoDto.name);
				// A blank profile hides the row entirely instead of showing an empty line.
				if (StringUtil.isBlank(stuContactInfoDto.profile)) {
					mtvProfile.setVisibility(View.GONE);
				} else {
					mtvProfile.setVisibility(View.VISIBLE);
					mtvProfile.setText(stuContactInfoDto.profile);
				}
				mtvDept.setText(stuContactInfoDto.deptNm);
				mtvMajor.setText(stuContactInfoDto.majorNm);
				mtvClass.setText(stuContactInfoDto.classNm);
				mtvPhoneNo.setText(stuContactInfoDto.mobileNo);
				mtvQQNo.setText(stuContactInfoDto.qqId);
				mtvWeChat.setText(stuContactInfoDto.wechatId);
				mtvEnterSchYear.setText(stuContactInfoDto.enterSchYear);
				mPhotoUrl = stuContactInfoDto.photoPath;
				if (!StringUtil.isBlank(mPhotoUrl)) {
					// The cache file name is the last path segment of the photo path, e.g.
					// "img/stu/a1.jpg" gives "a1.jpg"; with no "/" lastIndexOf returns -1, so
					// substring(0) keeps the whole path. The default head picture is passed as the
					// fallback image.
					ImageUtil.setImgFromDbPath(getActivity(), mPhotoUrl,
							FileUtil.getTempImagePath("wt0050"), mPhotoUrl
									.substring(mPhotoUrl.lastIndexOf("/") + 1),
							mivThumb, R.drawable.common_default_head_pic);
				} else {
					mivThumb.setImageResource(R.drawable.common_default_head_pic);
				}
			}
			break;
		default:
			break;
		}
	}
}
