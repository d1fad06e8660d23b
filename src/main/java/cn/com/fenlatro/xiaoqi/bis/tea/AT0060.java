/*
 * Runs a teacher's daily attendance screen: a 2D map that follows the device, a server-dated
 * header, and sign-in and sign-out buttons that send the last known coordinates and address to the
 * "wt0060" service. onIcCreate binds the views and map, attaches listeners (two bottom tabs only
 * if the teacher has the matching function), then requests "initSignInfo". Replies arrive in
 * onResultReceived keyed by method name and set mIsSignIn and mIsSignOut, which gate the two
 * buttons. Through the LocationSource set in setUpMap, the map drives activate and deactivate.
 * Each successful fix updates the position fields that setSignIn and setSignOut read. onPause
 * stops location updates.
 */
package cn.com.fenlatro.xiaoqi.bis.tea;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.fenlatro.common.user.dto.UserFunctionId;
import cn.com.fenlatro.framework.db.entity.TSchTeaWorkTime;
import cn.com.fenlatro.xiaoqi.activity.AC0070;
import cn.com.fenlatro.xiaoqi.activity.AC0090;
import cn.com.fenlatro.xiaoqi.activity.SchBaseActivity;
import cn.com.fenlatro.xiaoqi.tea.constants.modules.AT006xConst;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0060.Wt0060BasicDto;
import cn.com.fenlatro.xiaoqi.util.DateUtil;
import cn.com.fenlatro.xiaoqi.util.NotificationApplication;
import cn.com.fenlatro.xiaoqi.util.StringUtil;
import cn.com.fenlatro.xiaoqi.util.TeaTemp;
import cn.com.fenlatro.xiaoqi.util.WebServiceTool;
import cn.com.fenlatro.xiaoqi.ws.WSHelper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;

import java.util.List;

import org.json.JSONObject;

import zenlaria.tea.a.R;

public class AT0060 extends SchBaseActivity implements AMapLocationListener,
		LocationSource, AT006xConst {
	private MapView mapView;
	// UI elements
	private TextView mtvTitle;
	private Button mbtnSignIn;
	private Button mbtnSignBack;
	private ImageButton mibAddOrEdit;
	private ImageButton mibBackOrMenu;
	private ImageView mivHomePage;
	private ImageView mivLearnCourses;
	private ImageView mivRes;
	private ImageView mivMeSelf;
	private TextView mtvHomepage;
	private TextView mtvLearnCourses;
	private TextView mtvResources;
	private TextView mtvMyself;
	private LinearLayout mllHomePage;
	private LinearLayout mllCourse;
	private LinearLayout mllRes;
	private RelativeLayout mrlMyself;
	private TextView mtvMyNoticeNum;
	private TextView mtvMyNoticeNum2;

	private TextView mtvToday;

	// Map parameters
	private LocationSource.OnLocationChangedListener mListener;
	/**
	 * Created lazily in activate and set back to null in deactivate, so a null client means
	 * location is not running.
	 */
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;
	private Marker mMarker;

	/**
	 * One options object is reused; each fix overwrites its position, title and snippet before a
	 * marker is added from it.
	 */
	private MarkerOptions mMarkerOptions; // marker相关
	/**
	 * These three hold the most recent successful fix; setSignIn and setSignOut send whatever they
	 * hold at the moment of the tap.
	 */
	private String strAddress;
	private double mLatitude;
	private double mLongitude;

	private AMap aMap;

	/**
	 * True means sign-in is done or not allowed, so the button click is ignored. It starts false
	 * and changes only in onResultReceived.
	 */
	private boolean mIsSignIn;

	/**
	 * True means sign-out is done or not yet possible; it starts false and is set in
	 * onResultReceived alongside mIsSignIn.
	 */
	private boolean mIsSignOut;

	@Override
	public void onIcCreate(Bundle savedInstanceState) {
		// initView must come first because setOnClickListener and the later reply both use its
		// fields. The request is sent last, so every view exists when the answer arrives.
		this.setContentView(R.layout.activity_at0060);
		initView(savedInstanceState);
		setOnClickListener();
		initData(savedInstanceState);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initView(Bundle savedInstanceState) {
		mtvMyNoticeNum = (TextView) this.findViewById(R.id.tvMyNoticeNum);
		mtvMyNoticeNum2 = (TextView) this.findViewById(R.id.tvMyNoticeNum2);
		// Current day tv
		mtvToday = (TextView) this.findViewById(R.id.tvToday);

		// Get the MapView object when creating the activity, and init the
		// instance.
		mapView = (MapView) this.findViewById(R.id.map);
		// MapView must receive onCreate with the saved state before initMap asks it for the AMap
		// instance.
		mapView.onCreate(savedInstanceState);
		// Init the amap object
		initMap();
		// init the top action bar
		mtvTitle = (TextView) this.findViewById(R.id.tvTitle);
		mtvTitle.setText(getResources().getString(R.string.title_activity_at0060));
		mibBackOrMenu = (ImageButton) this.findViewById(R.id.ibBackOrMenu);
		mibAddOrEdit = (ImageButton) this.findViewById(R.id.ibAddOrEdit);
		mibAddOrEdit.setImageResource(R.drawable.tea_check_sign_info);

		// init params
		mbtnSignIn = (Button) this.findViewById(R.id.btnSignIn);
		mbtnSignBack = (Button) this.findViewById(R.id.btnSignBack);
		// Bottom navigation
		mivHomePage = (ImageView) this.findViewById(R.id.ivHomepage);
		mivLearnCourses = (ImageView) this.findViewById(R.id.ivLearnCourses);
		mivMeSelf = (ImageView) this.findViewById(R.id.ivMyself);
		mivRes = (ImageView) this.findViewById(R.id.ivResources);
		mtvHomepage = (TextView) this.findViewById(R.id.tvHomepage);
		mtvLearnCourses = (TextView) this.findViewById(R.id.tvLearnCourses);
		mtvMyself = (TextView) this.findViewById(R.id.tvMyself);
		mtvResources = (TextView) this.findViewById(R.id.tvResources);
		mllHomePage = (LinearLayout) this.findViewById(R.id.llHomePage);
		mllCourse = (LinearLayout) this.findViewById(R.id.llCourse);
		mllRes = (LinearLayout) this.findViewById(R.id.llRes);
		mrlMyself = (RelativeLayout) this.findViewById(R.id.rlMyself);

	}

	/**
	 * Initial the AMap object
	 */
	private void initMap() {
		// Keeps an existing map instance and only fetches one when none is held yet.
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		aMap.moveCamera(CameraUpdateFactory.zoomTo(18.0F));
		setUpMap();
	}

	private void setUpMap() {
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.icon_point_pre));
		myLocationStyle.strokeColor(Color.BLACK); // Stroke is the outer circle
													// of the range circle
		myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
		// Range circle is just fill color.
		myLocationStyle.strokeWidth(1);
		aMap.setMyLocationStyle(myLocationStyle);
		// Registering this activity as the location source is what makes the map call activate and
		// deactivate.
		aMap.setLocationSource(this);// Set the location source
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// Show the
																// my-location
																// button.
		aMap.setMyLocationEnabled(true);// Set whether shows the location layer,
										// it needs to be set to true when
										// positioning.
		aMap.getUiSettings().setCompassEnabled(true);
		aMap.getUiSettings().setScaleControlsEnabled(true);
		// onLocationChanged uses this object without a null check, so it must be created before
		// the first fix.
		mMarkerOptions = new MarkerOptions();// Init the markerOptions object
												// that is used to set maker
												// attributions. Such as
												// position and title.
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// The badge is drawn from the global unread count before the sign-state request goes out.
		setRedPoint();
		// Get Data for display
		JSONObject param = new JSONObject();
		WebServiceTool wst = new WebServiceTool(this, param, "wt0060",
				"initSignInfo");
		wst.setOnResultReceivedListener(this);
		asyncThreadPool.execute(wst);
	}

	@Override
	public void setOnClickListener() {
		// Only enable the tabs the teacher has permission for
		List<UserFunctionId> functionIdList = super.getTeaDto().functionIdList;
		// Function code "04" enables the resources tab and "05" the courses tab. Without a
		// matching code those tabs get no listener and taps on them do nothing. Home, self and the
		// buttons below are always enabled.
		if (functionIdList != null && functionIdList.size() != 0) {
			for (UserFunctionId dto : functionIdList) {
				if (StringUtil.isEquals(dto.subCd, "04")) {
					mllRes.setOnClickListener(this);
				} else if (StringUtil.isEquals(dto.subCd, "05")) {
					mllCourse.setOnClickListener(this);
				}
			}
		}

		mllHomePage.setOnClickListener(this);
		mrlMyself.setOnClickListener(this);
		mibBackOrMenu.setOnClickListener(this);
		mibAddOrEdit.setOnClickListener(this);
		mbtnSignIn.setOnClickListener(this);
		mbtnSignBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A single Intent serves every branch; only the navigation branches fill and start it.
		final Intent intent = new Intent();
		if (v.getId() == R.id.ibBackOrMenu) {
			onBackPressed();
		} else if (v.getId() == R.id.btnSignIn) {
			// The flag changes only in onResultReceived, so repeated taps before the reply each
			// send a request.
			if (!mIsSignIn) {
				this.setSignIn();
			}
		} else if (v.getId() == R.id.btnSignBack) {
			if (!mIsSignOut) {
				this.setSignOut();
			}
		} else if (v.getId() == R.id.ibAddOrEdit) {
			intent.setClass(this, AT0061.class);
			startActivity(intent);
		} else if (v.getId() == R.id.llHomePage) {
			// Homepage
			mivHomePage
					.setImageResource(R.drawable.common_tabbar_button_home_selected);
			mtvHomepage
					.setTextColor(getResources().getColor(R.color.orange_text));
			intent.setClass(this, AT0010.class);
			this.startActivity(intent);
		} else if (v.getId() == R.id.llRes) {
			// Resource
			mivRes.setImageResource(R.drawable.common_tabbar_button_resource_selected);
			mtvResources.setTextColor(getResources().getColor(
					R.color.orange_text));
			intent.setClass(this, AC0070.class);
			// Passes the current global unread count on to the next screen.
			intent.putExtra("notificationNum",
					NotificationApplication.numOfNotReadNotices);
			this.startActivity(intent);
		} else if (v.getId() == R.id.llCourse) {
			// Courses
			mivLearnCourses
					.setImageResource(R.drawable.sch_tabbar_button_lesson_selected);
			mtvLearnCourses.setTextColor(getResources().getColor(
					R.color.orange_text));
			intent.setClass(this, AC0090.class);
			intent.putExtra("notificationNum",
					NotificationApplication.numOfNotReadNotices);
			this.startActivity(intent);
		} else if (v.getId() == R.id.rlMyself) {
			// Personal settings
			mivMeSelf
					.setImageResource(R.drawable.common_tabbar_button_me_selected);
			mtvMyself
					.setTextColor(getResources().getColor(R.color.orange_text));
			intent.setClass(this, TeaTemp.class);
			intent.putExtra("notification", 2);
			this.startActivity(intent);
		}
	}

	/**
	 * Activate the location listener
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		// The client is built only when none exists; if location is already running, only the map
		// listener is replaced.
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			mlocationClient.setLocationListener(this);

			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// High-accuracy mode with one fix every 30000 ms, which is 30 seconds.
			mLocationOption.setInterval(30000L);
			mlocationClient.setLocationOption(mLocationOption);
			mlocationClient.startLocation();
		}

	}

	/**
	 * Deactivate the location
	 */
	@Override
	public void deactivate() {
		// Clearing the listener makes onLocationChanged ignore any fix that still arrives after
		// this.
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			// The client is destroyed and then nulled, so the next activate builds a fresh one.
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}

	/**
	 * 必须重写以下方法,Map需要生命周期方法
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// Covers the case where deactivate has not already destroyed and nulled the client.
		if (mlocationClient != null) {
			mlocationClient.onDestroy();
		}
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (mListener != null && amapLocation != null) {
			// Error code 0 is a successful fix. A failed fix leaves the stored position and
			// address from the previous success untouched.
			if (amapLocation != null && amapLocation.getErrorCode() == 0) {
				mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
				strAddress = amapLocation.getAddress();
				// Each fix overwrites the "XQ_ADDRESS" preference; commit writes it synchronously.
				getSharedPreferences(this).edit().putString("XQ_ADDRESS", strAddress).commit();// 上传资源的位置
				mLatitude = amapLocation.getLatitude();
				mLongitude = amapLocation.getLongitude();
				LatLng ll = new LatLng(mLatitude, mLongitude);
				mMarkerOptions.position(ll);// Set the position of the marker
											// position
				mMarkerOptions.title(new StringBuilder(amapLocation
						.getProvince()).append(amapLocation.getCity())
						.append(amapLocation.getDistrict()).toString());// Set
																		// the
																		// marker's
																		// title
				mMarkerOptions.snippet(new StringBuilder(amapLocation
						.getStreet()).append(amapLocation.getStreetNum())
						.toString());// Set the marker's content on the bottom
				// clear() removes every overlay on the map, so only the newest marker remains.
				aMap.clear();
				mMarker = aMap.addMarker(mMarkerOptions);
				mMarker.showInfoWindow();
			}
		}

	}

	/**
	 * 必须重写以下方法 实现MapView的生命周期管理
	 */

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Location stops while the screen is hidden; this also clears mListener.
		deactivate();
	}

	@Override
	protected void onResume() {
		// Bottom navigation bar button color resume
		restoreBottomNavigationButtons();
		super.onResume();
		mapView.onResume();
	}

	/**
	 * Bottom navigation bar Button Restore Functions
	 */
	private void restoreBottomNavigationButtons() {
		mivHomePage
				.setImageResource(R.drawable.common_tabbar_button_home_unselected);
		mtvHomepage.setTextColor(getResources().getColor(R.color.gray));
		mivLearnCourses
				.setImageResource(R.drawable.sch_tabbar_button_lesson_unselected);
		mtvLearnCourses.setTextColor(getResources().getColor(R.color.gray));
		mivRes.setImageResource(R.drawable.common_tabbar_button_resource_unselected);
		mtvResources.setTextColor(getResources().getColor(R.color.gray));
		mivMeSelf
				.setImageResource(R.drawable.common_tabbar_button_me_unselected);
		mtvMyself.setTextColor(getResources().getColor(R.color.gray));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The map view saves its own state into the same bundle that later reaches
		// mapView.onCreate.
		mapView.onSaveInstanceState(outState);
	}

	private void setSignIn() {
		// Set the signIn info to the database by the WebService
		JSONObject param = new JSONObject();
		// Builds "latitude,longitude", e.g. 31.23 and 121.47 give "31.23,121.47".
		String position = new StringBuilder(String.valueOf(mLatitude)).append(",")
				.append(String.valueOf(mLongitude)).toString();
		super.setJSONObjectItem(param, "checkinPos", position);
		super.setJSONObjectItem(param, "checkinPosNm", strAddress);
		// Only sign-in sends the teacher's name; setSignOut sends position fields alone.
		super.setJSONObjectItem(param, "teaNm", super.getTeaDto().name);
		WebServiceTool wst = new WebServiceTool(this, param, "wt0060",
				"setSignIn");
		wst.setOnResultReceivedListener(this);
		asyncThreadPool.execute(wst);

	}

	private void setSignOut() {
		// Set the signOut info to the database by the WebService
		JSONObject param = new JSONObject();
		String position = new StringBuilder(String.valueOf(mLatitude)).append(",")
				.append(String.valueOf(mLongitude)).toString();
		super.setJSONObjectItem(param, "checkOutPos", position);
		super.setJSONObjectItem(param, "checkOutPosNm", strAddress);
		WebServiceTool wst = new WebServiceTool(this, param, "wt0060",
				"setSignOut");
		wst.setOnResultReceivedListener(this);
		asyncThreadPool.execute(wst);
	}

	/**
	 * @param retJson
	 * @param wsMethod
	 */
	@Override
	public void onResultReceived(String retJson, String wsMethod) {
		// A null method name returns early, since switch on a null String would throw.
		if (wsMethod == null)
			return;
		switch (wsMethod) {
		case "initSignInfo":
			if (!StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
				Wt0060BasicDto wt0060BasicDto = WSHelper.getResData(retJson, Wt0060BasicDto.class);
				TSchTeaWorkTime tSchTeaWorkTime =  wt0060BasicDto.tSchTeaWorkTime;
				String serviceTime = wt0060BasicDto.serviceTime;
				// The header shows the server date with "-" separators, a space, the weekday, and
				// the suffix meaning "(server time)".
				mtvToday.setText(StringUtil.getJoinString(DateUtil.changeDisplayDate(serviceTime, "-"),
						" ",
						DateUtil.getWeek(DateUtil.changeStringToDate(serviceTime)),"（服务器时间）"));
				// Three states are possible. With no record, only sign-in is enabled. With a
				// record that has an empty endTime, only sign-out is enabled. With a record that
				// has an endTime, both buttons are gray and blocked.
				if (tSchTeaWorkTime == null) {
					// Record haven't been Created
					mIsSignIn = false;
					mbtnSignIn.setClickable(true);
					mbtnSignIn.setBackgroundColor(getResources().getColor(
							R.color.orange_text));
					mIsSignOut = true;
					mbtnSignBack.setClickable(false);
					mbtnSignBack.setBackgroundColor(getResources().getColor(
							R.color.gray));
				} else {
					// Record created
					mIsSignIn = true;
					mbtnSignIn.setClickable(false);
					mbtnSignIn.setBackgroundColor(getResources().getColor(
							R.color.gray));
					if (StringUtil.isEmpty(tSchTeaWorkTime.endTime)) {
						// record created but end Time not inserted
						mIsSignOut = false;
						mbtnSignBack.setClickable(true);
						mbtnSignBack.setBackgroundColor(getResources()
								.getColor(R.color.orange_text));
					} else {
						// record created and end Time Inserted
						mIsSignOut = true;
						mbtnSignBack.setClickable(false);
						mbtnSignBack.setBackgroundColor(getResources()
								.getColor(R.color.gray));
					}
				}
			}
			break;
		case "setSignIn":
			// On "SYSTEM_ERR" the buttons stay as they were, so the teacher can tap again.
			if (!StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
				// signIn finished
				mIsSignIn = true;
				// disable signIn button and enable singBack button
				mbtnSignIn.setClickable(false);
				mbtnSignIn.setBackgroundColor(getResources().getColor(
						R.color.gray));
				mIsSignOut = false;
				mbtnSignBack.setClickable(true);
				mbtnSignBack.setBackgroundColor(getResources().getColor(
						R.color.orange_text));
			}
			break;
		case "setSignOut":
			// The sign-in button is already disabled from the sign-in reply, so after this both
			// buttons are blocked.
			if (!StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
				// Sign out finished
				mIsSignOut = true;
				// disable signBack Button
				mbtnSignBack.setClickable(false);
				mbtnSignBack.setBackgroundColor(getResources().getColor(
						R.color.gray));
			}
			break;
		}
	}

	private void setRedPoint() {
		// Zero or below hides both badges. From 1 to 99 the number shows in the first view. Above
		// 99 the second view shows "99+", e.g. 150 becomes "99+".
		if (NotificationApplication.numOfNotReadNotices > 0) {
			if (NotificationApplication.numOfNotReadNotices > 99) {
				mtvMyNoticeNum2.setVisibility(View.VISIBLE);
				mtvMyNoticeNum.setVisibility(View.GONE);
				mtvMyNoticeNum2.setText("99+");
			} else {
				mtvMyNoticeNum2.setVisibility(View.GONE);
				mtvMyNoticeNum.setVisibility(View.VISIBLE);
				mtvMyNoticeNum.setText(String
						.valueOf(NotificationApplication.numOfNotReadNotices));
			}
		} else {
			mtvMyNoticeNum.setVisibility(View.GONE);
			mtvMyNoticeNum2.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The unread count may have changed while another screen was on top, so the badge is
		// redrawn on return.
		setRedPoint();
	}
}
