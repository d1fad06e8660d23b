/*
 * Shows a teacher's students as a paged list fetched from the wt0050 service, with keyword search,
 * department, major and class filters, a sort order and a bottom tab bar. Every list request goes
 * through getAddressInfo, which writes paging, keyword and role into the shared mParam and runs a
 * WebServiceTool on asyncThreadPool. The reply arrives in onResultReceived, which appends rows to
 * data and adds or removes the load-more footer. Sort and filter choices are also written into
 * mParam, so they go out with every later request until changed. Each reset path (filter OK, a
 * sort choice, a new keyword) clears the rows, goes back to page 1 and sets mIsListInited, so the
 * next reply builds a fresh adapter.
 */
package cn.com.fenlatro.xiaoqi.bis.tea;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.fenlatro.common.user.dto.UserFunctionId;
import cn.com.fenlatro.xiaoqi.activity.AC0070;
import cn.com.fenlatro.xiaoqi.activity.AC0090;
import cn.com.fenlatro.xiaoqi.activity.CommonSearch;
import cn.com.fenlatro.xiaoqi.activity.SchBaseActivity;
import cn.com.fenlatro.xiaoqi.tea.constants.modules.AT005xConst;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0050.Wt0050AllStuBelongToTeaDto;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0050.Wt0050AllStuPagingDto;
import cn.com.fenlatro.xiaoqi.util.FileUtil;
import cn.com.fenlatro.xiaoqi.util.ImageUtil;
import cn.com.fenlatro.xiaoqi.util.NotificationApplication;
import cn.com.fenlatro.xiaoqi.util.StringUtil;
import cn.com.fenlatro.xiaoqi.util.TeaTemp;
import cn.com.fenlatro.xiaoqi.util.WebServiceTool;
import cn.com.fenlatro.xiaoqi.ws.WSHelper;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import zenlaria.tea.a.R;

/**
 * The activity is its own click listener for tabs, popups and filters, and its own web-service
 * result listener; list rows are handled by the inner StuItemClickListener.
 */
@SuppressLint("InflateParams")
public class AT0050 extends SchBaseActivity implements AdapterView.OnItemClickListener, AT005xConst {

	private TextView mtvNoData;
	private ImageButton mibBackOrMenu;
	private ImageButton mibAddOrEdit;
	private EditText metSearch;
	private RelativeLayout mrlOrder;
	private RelativeLayout mrlFilter;
	private View mFooter;
	private PopupWindow mPopupOrder;
	private PopupWindow mPopupFilter;
	private ListView mlvList;
	private TextView mtvOrder;
	private TextView mtvFilter;
	private TextView mtvAt0050OrderName;
	private TextView mtvAt0050OrderDept;
	private TextView mtvAt0050OrderMajor;
	private TextView mtvAt0050OrderClass;
	private TextView mtvAt0050FilterDept;
	private TextView mtvAt0050FilterMajor;
	private TextView mtvAt0050FilterClass;
	private LinearLayout mllAt0050FilterDept;
	private LinearLayout mllAt0050FilterMajor;
	private LinearLayout mllAt0050FilterClass;
	private TextView mtvAt0050Ok;
	/**
	 * One request object reused for every list request, so keys written once (orderType, deptId,
	 * majorId, classId) stay in it and are sent again with each later page or reload.
	 */
	private JSONObject mParam;
	/**
	 * Total page count as last reported by the server; 0 before any reply and after each reset,
	 * and sent back to the server as "total_pages".
	 */
	private int mTotalPages = 0;
	/**
	 * 1-based number of the page being requested or last loaded; raised by the load-more button
	 * and lowered again on a failed load-more.
	 */
	private int mCurrentPageNo = 1;
	/**
	 * Holds only the rows of the most recent reply, since each reply replaces it; the rows shown
	 * on screen accumulate in data instead.
	 */
	private List<Wt0050AllStuBelongToTeaDto> allStuInfoList;
	/**
	 * Keyword from the search screen; null until one is returned, and reused by load-more, filter
	 * OK and sort so paging keeps the same search.
	 */
	private String mSearchKeyWord;

	private ImageView mivHomePage;
	private ImageView mivLearnCourses;
	private ImageView mivRes;
	private ImageView mivMeSelf;

	private TextView mtvHomepage;
	private TextView mtvLearnCourses;
	private TextView mtvResources;
	private TextView mtvMyself;

	private String mRoleId;
	private LinearLayout mllHomePage;
	private LinearLayout mllCourse;
	private LinearLayout mllRes;
	private RelativeLayout mrlMyself;
	private StuAdapter mSimpleAdapter;
	/**
	 * Backing list of the adapter: one map per student row, appended page after page and cleared
	 * only by the reset paths.
	 */
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	// 是否已经走过初始化
	private boolean mIsListInited;
	/**
	 * Chosen filter ids; null means no filter at that level. A major needs a department, and a
	 * class needs both.
	 */
	private String mFilterDept = null;
	private String mFilterMajor = null;
	private String mFilterClass = null;
	/**
	 * Unread-notice badges: the first shows counts up to 99, the second shows "99+".
	 */
	private TextView mtvMyNoticeNum;
	private TextView mtvMyNoticeNum2;

	/**
	 * Views must exist before initData, because setRedPoint writes to the badge views; listeners
	 * are attached last, after the first request is already queued.
	 */
	@Override
	public void onIcCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_at0050);
		initView(savedInstanceState);
		initData(savedInstanceState);

		setListeners();
	}

	/**
	 * Looks up every view and builds both popups and the footer; nothing is loaded here.
	 */
	@Override
	public void initView(Bundle savedInstanceState) {

		mtvMyNoticeNum = (TextView) this.findViewById(R.id.tvMyNoticeNum);
		mtvMyNoticeNum2 = (TextView) this.findViewById(R.id.tvMyNoticeNum2);
		mtvNoData = (TextView) this.findViewById(R.id.tvNoData);
		mibBackOrMenu = (ImageButton) this.findViewById(R.id.ibBackOrMenu);
		mibAddOrEdit = (ImageButton) this.findViewById(R.id.ibAddOrEdit);
		// INVISIBLE, not GONE, so the title bar keeps its layout space while this screen offers no
		// add or edit action.
		mibAddOrEdit.setVisibility(View.INVISIBLE);
		metSearch = (EditText) this.findViewById(R.id.etSearch);
		metSearch.setHint("姓名，电话，qq，微信");
		mrlOrder = (RelativeLayout) this.findViewById(R.id.rlOrder);
		mrlFilter = (RelativeLayout) this.findViewById(R.id.rlFilter);
		mlvList = (ListView) this.findViewById(R.id.lvList);
		// Footer holding the load-more button; it is attached to the list only while more pages
		// remain (see onResultReceived).
		mFooter = View.inflate(this, R.layout.list_footer, null);
		View popupOrderView = getLayoutInflater().inflate(
				R.layout.popup_at0050_order, null);
		// Focusable popup as wide as the screen, anchored later under the order bar by
		// showAsDropDown.
		mPopupOrder = new PopupWindow(popupOrderView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupOrder.setTouchable(true);
		mPopupOrder.setOutsideTouchable(true);
		// A background drawable, here fully transparent, lets the PopupWindow close on a touch
		// outside it; closing runs the dismiss listener, which undims the screen.
		mPopupOrder.setBackgroundDrawable(new ColorDrawable(0x0000));
		mPopupOrder.setOnDismissListener(new orderDismissListener());
		View popupFilterView = getLayoutInflater().inflate(
				R.layout.popup_at0050_filter, null);
		mPopupFilter = new PopupWindow(popupFilterView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupFilter.setTouchable(true);
		mPopupFilter.setOutsideTouchable(true);
		mPopupFilter.setBackgroundDrawable(new ColorDrawable(0x0000));
		mPopupFilter.setOnDismissListener(new filterDismissListener());
		mtvOrder = (TextView) this.findViewById(R.id.tvOrder);
		mtvFilter = (TextView) this.findViewById(R.id.tvFilter);

		mtvAt0050OrderName = (TextView) popupOrderView
				.findViewById(R.id.tvAt0050OrderName);
		mtvAt0050OrderDept = (TextView) popupOrderView
				.findViewById(R.id.tvAt0050OrderDept);
		mtvAt0050OrderMajor = (TextView) popupOrderView
				.findViewById(R.id.tvAt0050OrderMajor);
		mtvAt0050OrderClass = (TextView) popupOrderView
				.findViewById(R.id.tvAt0050OrderClass);
		mtvAt0050FilterDept = (TextView) popupFilterView
				.findViewById(R.id.tvAt0050FilterDept);
		mllAt0050FilterDept = (LinearLayout) popupFilterView
				.findViewById(R.id.llAt0050FilterDept);
		mtvAt0050FilterMajor = (TextView) popupFilterView
				.findViewById(R.id.tvAt0050FilterMajor);
		mllAt0050FilterMajor = (LinearLayout) popupFilterView
				.findViewById(R.id.llAt0050FilterMajor);
		mtvAt0050FilterClass = (TextView) popupFilterView
				.findViewById(R.id.tvAt0050FilterClass);
		mllAt0050FilterClass = (LinearLayout) popupFilterView
				.findViewById(R.id.llAt0050FilterClass);
		mtvAt0050Ok = (TextView) popupFilterView.findViewById(R.id.tvAt0050Ok);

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
	 * roleId from the launching intent is stored here and sent with every list request.
	 */
	@Override
	public void initData(Bundle savedInstanceState) {
		setRedPoint();
		mRoleId = getIntent().getStringExtra("roleId");
		mParam = new JSONObject();
		mIsListInited = true;
		// First request, page 1 with no keyword; mIsListInited is true, so its reply creates the
		// adapter.
		getAddressInfo(null);
	}

	/**
	 * The list gets a separate item listener that opens the student's detail screen, not the
	 * activity's own onItemClick.
	 */
	private void setListeners() {
		setOnClickListener();
		mlvList.setOnItemClickListener(new StuItemClickListener());
	}

	@Override
	public void setOnClickListener() {
		// Resource and course tabs are only clickable when the teacher has the matching function
		List<UserFunctionId> functionIdList = super.getTeaDto().functionIdList;
		// A null or empty function list leaves both tabs without a listener, so tapping them does
		// nothing; repeated codes only set the same listener again.
		if (functionIdList != null && functionIdList.size() != 0) {
			for (UserFunctionId dto : functionIdList) {
				if (StringUtil.isEquals(dto.subCd, "04")) {
					mllRes.setOnClickListener(this);
				} else if (StringUtil.isEquals(dto.subCd, "05")) {
					mllCourse.setOnClickListener(this);
				}
			}
		}

		// Home and Myself tabs, the title bar, the search field, and all controls inside both
		// popups are always clickable.
		mllHomePage.setOnClickListener(this);
		mrlMyself.setOnClickListener(this);

		mibBackOrMenu.setOnClickListener(this);
		metSearch.setOnClickListener(this);
		mtvFilter.setOnClickListener(this);
		mtvOrder.setOnClickListener(this);
		mtvAt0050OrderName.setOnClickListener(this);
		mtvAt0050OrderDept.setOnClickListener(this);
		mtvAt0050OrderMajor.setOnClickListener(this);
		mtvAt0050OrderClass.setOnClickListener(this);
		mllAt0050FilterDept.setOnClickListener(this);
		mllAt0050FilterMajor.setOnClickListener(this);
		mllAt0050FilterClass.setOnClickListener(this);
		mtvAt0050Ok.setOnClickListener(this);

		// The footer button is handled here, not in onClick, because its view lives in the
		// inflated footer layout.
		mFooter.findViewById(R.id.btnLoadData).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Asks for the next page with the current keyword; the new rows are
						// appended to data by onResultReceived.
						mCurrentPageNo++;
						getAddressInfo(mSearchKeyWord);
						// The footer is removed at once, so it cannot be tapped twice while the
						// request is running; the reply or a SYSTEM_ERR re-adds it when needed.
						mlvList.removeFooterView(mFooter);
					}
				});
	}

	/**
	 * Writes paging, keyword and role into mParam next to any sort or filter keys already there,
	 * then queues the request; the reply comes back through onResultReceived with the method name
	 * "getStuAllByTeaAndSearchKeyWord".
	 */
	private void getAddressInfo(String searchKeyWord) {
		super.setJSONObjectItem(mParam, "total_pages",
				String.valueOf(mTotalPages));
		super.setJSONObjectItem(mParam, "current_page_no",
				String.valueOf(mCurrentPageNo));
		super.setJSONObjectItem(mParam, "searchKeyWord", searchKeyWord);
		super.setJSONObjectItem(mParam, "roleId", mRoleId);
		WebServiceTool wst = new WebServiceTool(this, mParam, "wt0050",
				"getStuAllByTeaAndSearchKeyWord");
		wst.setOnResultReceivedListener(this);
		asyncThreadPool.execute(wst);
	}

	/**
	 * A fresh Intent is made for each click and filled by the case that needs it; only the Myself
	 * tab builds its own.
	 */
	@Override
	public void onClick(View v) {
		Drawable drawableFilter = null;
		Drawable drawableOrder = null;
		Intent intent = new Intent();
		// Tab cases mark their tab orange before starting the next screen; onResume turns all tabs
		// gray again when this screen comes back.
		switch (v.getId()) {
		case R.id.ibBackOrMenu:
			this.onBackPressed();
			break;
		case R.id.llHomePage:
			mivHomePage
					.setImageResource(R.drawable.common_tabbar_button_home_selected);
			mtvHomepage.setTextColor(getResources().getColor(
					R.color.orange_text));
			intent = new Intent(this, AT0010.class);
			startActivity(intent);
			break;
		case R.id.llCourse:
			mivLearnCourses
					.setImageResource(R.drawable.sch_tabbar_button_lesson_selected);
			mtvLearnCourses.setTextColor(getResources().getColor(
					R.color.orange_text));
			intent.setClass(this, AC0090.class);
			intent.putExtra("notificationNum",
					NotificationApplication.numOfNotReadNotices);
			startActivity(intent);
			break;
		case R.id.llRes:
			mivRes.setImageResource(R.drawable.common_tabbar_button_resource_selected);
			mtvResources.setTextColor(getResources().getColor(
					R.color.orange_text));
			intent.setClass(this, AC0070.class);
			intent.putExtra("notificationNum",
					NotificationApplication.numOfNotReadNotices);
			startActivity(intent);
			break;
		case R.id.rlMyself:
			mivMeSelf
					.setImageResource(R.drawable.common_tabbar_button_me_selected);
			mtvMyself.setTextColor(getResources().getColor(R.color.orange_text));

			Intent intentMyself = new Intent(this, TeaTemp.class);
			intentMyself.putExtra("notification", 2);
			startActivity(intentMyself);
			break;
		case R.id.tvOrder:
			// setCompoundDrawables draws with the drawable's bounds, so bounds are set to its
			// minimum size first; without them the arrow would not show.
			drawableOrder = getResources().getDrawable(R.drawable.common_filter_up);
			mtvOrder.setTextColor(getResources().getColor(R.color.text_rgb_orange));
			drawableOrder.setBounds(0, 0, drawableOrder.getMinimumWidth(),
					drawableOrder.getMinimumHeight());
			mtvOrder.setCompoundDrawables(null, null, drawableOrder, null);
			mPopupOrder.showAsDropDown(mrlOrder);
			// Dims the whole screen while the popup is open; the popup's dismiss listener sets
			// alpha back to 1.
			backgroundAlpha(0.5f);
			break;
		case R.id.tvFilter:
			drawableFilter = getResources().getDrawable(R.drawable.common_filter_up);
			mtvFilter.setTextColor(getResources().getColor(R.color.text_rgb_orange));
			drawableFilter.setBounds(0, 0, drawableFilter.getMinimumWidth(),
					drawableFilter.getMinimumHeight());
			mtvFilter.setCompoundDrawables(null, null, drawableFilter, null);
			mPopupFilter.showAsDropDown(mrlFilter);
			backgroundAlpha(0.5f);
			break;
		// Rows and paging are reset and reloaded only when the search screen returns with result
		// code 1; leaving it with Back keeps the list as it was.
		case R.id.etSearch:
			intent.setClass(this, CommonSearch.class);
			startActivityForResult(intent, 1013);
			break;
		case R.id.llAt0050FilterDept:
			intent.setClass(this, AT0050FilterDept.class);
			intent.putExtra("academy", mFilterDept);
			startActivityForResult(intent, 1);
			break;
		case R.id.llAt0050FilterMajor:
			// A major can only be picked inside a department, so without mFilterDept an error is
			// shown and no picker opens.
			if (!StringUtil.isEmpty(mFilterDept)) {
				intent.setClass(this, AT0050FilterMajor.class);
				intent.putExtra("academy", mFilterDept);
				intent.putExtra("major", mFilterMajor);
				startActivityForResult(intent, 1);
			} else {
				showErrorMsg(getMessage("_0044",
						getString(R.string.v10101)));
			}
			break;
		case R.id.llAt0050FilterClass:
			// Class picking needs both department and major; the picker receives all three current
			// values so it can show the present choice.
			if (!StringUtil.isEmpty(mFilterDept)
					&& !StringUtil.isEmpty(mFilterMajor)) {
				intent.setClass(this, AT0050FilterClass.class);
				intent.putExtra("academy", mFilterDept);
				intent.putExtra("major", mFilterMajor);
				intent.putExtra("class", mFilterClass);
				startActivityForResult(intent, 1);
			} else {
				showErrorMsg(AT005xConst.CHOOSE_DEPT_MAJOR_FIRST);
			}
			break;
		// Filter ids were already written into mParam when each picker returned; OK only resets
		// the rows and paging and sends the request that uses them.
		case R.id.tvAt0050Ok:
			mPopupFilter.dismiss();
			data.clear();
			if (allStuInfoList != null) {
				allStuInfoList.clear();
			}
			mTotalPages = 0;
			mCurrentPageNo = 1;
			// Makes the next successful reply build a new adapter over the cleared data.
			mIsListInited = true;
			if (mSimpleAdapter != null) {
				mSimpleAdapter.notifyDataSetChanged();
			}
			getAddressInfo(mSearchKeyWord);
			break;
		// Each sort choice turns its own label orange and the other three black, resets like
		// filter OK, and stores orderType in mParam, where it stays for every later page and
		// reload.
		case R.id.tvAt0050OrderName:
			mtvAt0050OrderName.setTextColor(this.getBaseContext().getResources().getColorStateList(R.color.orange_text));
			mtvAt0050OrderDept.setTextColor(this.getBaseContext().getResources().getColorStateList(R.color.black));
			mtvAt0050OrderMajor.setTextColor(this.getBaseContext().getResources().getColorStateList(R.color.black));
			mtvAt0050OrderClass.setTextColor(this.getBaseContext().getResources().getColorStateList(R.color.black));
			mPopupOrder.dismiss();
			data.clear();
			if (allStuInfoList != null) {
				allStuInfoList.clear();
			}
			mTotalPages = 0;
			mCurrentPageNo = 1;
			mIsListInited = true;
			if (mSimpleAdapter != null) {
				mSimpleAdapter.notifyDataSetChanged();
			}
			super.setJSONObjectItem(mParam, "orderType", "name");
			getAddressInfo(mSearchKeyWord);
			break;
		case R.id.tvAt0050OrderDept:
			mtvAt0050OrderDept.setTextColor(this.getBaseContext().getResources().getColorStateList(R.color.orange_text));
			mtvAt0050OrderName.setTextColor(this.getBaseContext().getResources().getColorStateList(R.color.black));
			mtvAt0050OrderMajor.setTextColor(this.getBaseContext().getResources().getColorStateList(R.color.black));
			mtvAt0050OrderClass.setTextColor(this.getBaseContext().getResources().getColorStateList(R.color.black));
			mPopupOrder.dismiss();
			data.clear();
			if (allStuInfoList != null) {
				allStuInfoList.clear();
			}
			mTotalPages = 0;
			mCurrentPageNo = 1;
			mIsListInited = true;
			if (mSimpleAdapter != null) {
				mSimpleAdapter.notifyDataSetChanged();
			}
			super.setJSONObjectItem(mParam, "orderType", "deptId");
			getAddressInfo(mSearchKeyWord);
			break;
		case R.id.tvAt0050OrderMajor:
			mtvAt0050OrderMajor.setTextColor(this.getBaseContext().getResources().getColorStateList(R.color.orange_text));
			mtvAt0050OrderDept.setTextColor(this.getBaseContext().getResources().getColorStateList(R.color.black));
			mtvAt0050OrderName.setTextColor(this.getBaseContext().getResources().getColorStateList(R.color.black));
			mtvAt0050OrderClass.setTextColor(this.getBaseContext().getResources().getColorStateList(R.color.black));
			mPopupOrder.dismiss();
			data.clear();
			if (allStuInfoList != null) {
				allStuInfoList.clear();
			}
			mTotalPages = 0;
			mCurrentPageNo = 1;
			mIsListInited = true;
			if (mSimpleAdapter != null) {
				mSimpleAdapter.notifyDataSetChanged();
			}
			super.setJSONObjectItem(mParam, "orderType", "majorId");
			getAddressInfo(mSearchKeyWord);
			break;
		case R.id.tvAt0050OrderClass:
			mtvAt0050OrderClass.setTextColor(this.getBaseContext().getResources().getColorStateList(R.color.orange_text));
			mtvAt0050OrderDept.setTextColor(this.getBaseContext().getResources().getColorStateList(R.color.black));
			mtvAt0050OrderMajor.setTextColor(this.getBaseContext().getResources().getColorStateList(R.color.black));
			mtvAt0050OrderName.setTextColor(this.getBaseContext().getResources().getColorStateList(R.color.black));
			mPopupOrder.dismiss();
			data.clear();
			if (allStuInfoList != null) {
				allStuInfoList.clear();
			}
			mTotalPages = 0;
			mCurrentPageNo = 1;
			mIsListInited = true;
			if (mSimpleAdapter != null) {
				mSimpleAdapter.notifyDataSetChanged();
			}
			super.setJSONObjectItem(mParam, "orderType", "classId");
			getAddressInfo(mSearchKeyWord);
			break;
		default:
			break;
		}
	}

	/**
	 * resultCode alone picks the branch; requestCode is not looked at. The parameter named data
	 * shadows the row list field, so that field is written as this.data here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picker closed without a result gives null data, so filters and list stay unchanged.
		if (data != null) {
			// 2: dept chosen, 3: major chosen, 4: class chosen, 1: search keyword entered
			if (resultCode == StartActivityForResult.KBN_ACADEMY) {
				mFilterDept = data.getExtras().getString("academy");
				mtvAt0050FilterDept.setText(data.getExtras().getString(
						"academyText"));
				// A new department invalidates any major and class picked before; the check is on
				// the label text, not on mFilterMajor, and resets both label and mParam key.
				if (!StringUtil.isEmpty(mtvAt0050FilterMajor.getText()
						.toString())) {
					mtvAt0050FilterMajor.setText(getResources().getText(
							R.string.common_all));
					mFilterMajor = null;
					super.setJSONObjectItem(mParam, "majorId", null);
				}
				if (!StringUtil.isEmpty(mtvAt0050FilterClass.getText()
						.toString())) {
					mtvAt0050FilterClass.setText(getResources().getText(
							R.string.common_all));
					mFilterClass = null;
					super.setJSONObjectItem(mParam, "classId", null);
				}
				// Only mParam changes here; the list reloads when the filter OK button is tapped.
				super.setJSONObjectItem(mParam, "deptId", mFilterDept);
			} else if (resultCode == StartActivityForResult.KBN_MAJOR) {
				// A new major resets the class the same way a new department does, then stores
				// majorId.
				mFilterMajor = data.getExtras().getString("major");
				mtvAt0050FilterMajor.setText(data.getExtras().getString(
						"majorText"));
				if (!StringUtil.isEmpty(mtvAt0050FilterClass.getText()
						.toString())) {
					mtvAt0050FilterClass.setText(getResources().getText(
							R.string.common_all));
					mFilterClass = null;
					super.setJSONObjectItem(mParam, "classId", null);
				}
				super.setJSONObjectItem(mParam, "majorId", mFilterMajor);
			} else if (resultCode == StartActivityForResult.KBN_CLASS) {
				// Class is the last level, so nothing below it needs resetting.
				mFilterClass = data.getExtras().getString("class");
				mtvAt0050FilterClass.setText(data.getExtras().getString(
						"classText"));
				super.setJSONObjectItem(mParam, "classId", mFilterClass);
			} else if (resultCode == 1) {
				// A new keyword clears every filter, both the labels and the values in mParam, and
				// resets the rows and paging.
				if (allStuInfoList != null) {
					allStuInfoList.clear();
				}
				mTotalPages = 0;
				mCurrentPageNo = 1;
				mIsListInited = true;
				// The keyword comes from the "FT-XIAOQI_WS" extra and is shown in the search
				// field, so the field shows the active search.
				mSearchKeyWord = data.getStringExtra("FT-XIAOQI_WS");
				metSearch.setText(mSearchKeyWord);
				mFilterDept = null;
				mFilterMajor = null;
				mFilterClass = null;
				mtvAt0050FilterDept.setText(getResources().getText(
						R.string.common_all));
				mtvAt0050FilterMajor.setText(getResources().getText(
						R.string.common_all));
				mtvAt0050FilterClass.setText(getResources().getText(
						R.string.common_all));
				// this.data is the row list; the plain name data here means the returned Intent.
				if (this.data != null) {
					this.data.clear();
				}
				if (mSimpleAdapter != null) {
					mSimpleAdapter.notifyDataSetChanged();
				}
				// The filter keys are cleared in mParam too, or the old filter would still go out
				// with the new keyword; orderType is left as it is.
				super.setJSONObjectItem(mParam, "deptId", null);
				super.setJSONObjectItem(mParam, "majorId", null);
				super.setJSONObjectItem(mParam, "classId", null);
				getAddressInfo(mSearchKeyWord);
			}
		}
	}

	/**
	 * Reads the class id shown in the tapped row's tvClassId view and requests getStuInfoOfClass
	 * with a fresh param object holding only that id, unlike the list requests that reuse mParam.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TextView tvClassId = (TextView) view.findViewById(R.id.tvClassId);
		JSONObject param = new JSONObject();
		super.setJSONObjectItem(param, "classId", tvClassId.getText()
				.toString());
		WebServiceTool wst = new WebServiceTool(this, param, "wt0050",
				"getStuInfoOfClass");
		wst.setOnResultReceivedListener(this);
		asyncThreadPool.execute(wst);
	}

	/**
	 * Tabs are reset before super.onResume, so a tab marked orange when this screen started
	 * another one shows gray again on return.
	 */
	@Override
	protected void onResume() {
		restoreBottomNavigationButtons();
		super. onResume();
	}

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

	/**
	 * Dims the root layout llActivity; 0.5 while a popup is open, 1 when it closes.
	 */
	private void backgroundAlpha(float bgAlpha) {
		findViewById(R.id.llActivity).setAlpha(bgAlpha);
	}

	/**
	 * Undoes what opening the order popup did: full alpha, no background, down arrow and gray
	 * label.
	 */
	private class orderDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
			findViewById(R.id.llActivity).setBackgroundResource(0);
			Drawable drawable = getResources().getDrawable(
					R.drawable.common_filter_down);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			mtvOrder.setCompoundDrawables(null, null, drawable, null);
			mtvOrder.setTextColor(getResources().getColor(R.color.gray));
		}

	}

	/**
	 * Same restore as the order popup, applied to the filter label.
	 */
	private class filterDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
			findViewById(R.id.llActivity).setBackgroundResource(0);
			Drawable drawable = getResources().getDrawable(
					R.drawable.common_filter_down);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			mtvFilter.setCompoundDrawables(null, null, drawable, null);
			mtvFilter.setTextColor(getResources().getColor(R.color.gray));
		}
	}

	/**
	 * Only list replies are handled; any other method name falls to the default branch.
	 */
	@Override
	public void onResultReceived(String retJson, String wsMethod) {
		switch (wsMethod) {
		case "getStuAllByTeaAndSearchKeyWord":
			// On a "SYSTEM_ERR" reply the rows already shown stay as they are. For a load-more
			// request the page is given back and the footer added again, so it can be tapped again.
			if (StringUtil.isEquals(retJson, "SYSTEM_ERR") && mCurrentPageNo > 1) {
				mCurrentPageNo--;
				mlvList.addFooterView(mFooter, null, false);
			}
			if (!StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
				Wt0050AllStuPagingDto pagingDto = (Wt0050AllStuPagingDto) WSHelper
						.getResData(retJson,
								new TypeToken<Wt0050AllStuPagingDto>() {
								}.getType());
				// Total pages are taken from every successful reply, including one that reports no
				// data.
				mTotalPages = pagingDto.totalPageNo;
				allStuInfoList = pagingDto.detailDtoList;
				// A blank noData means rows came back; otherwise noData is the text shown in place
				// of the list.
				if (StringUtil.isBlank(pagingDto.noData)) {
					mtvNoData.setVisibility(View.GONE);
					mlvList.setVisibility(View.VISIBLE);
					// Rows are appended to data without clearing it, which is how load-more pages
					// stack below earlier ones. Each map keeps tvSchId, tvInSchId and imagePath
					// besides the four shown fields.
					for (Wt0050AllStuBelongToTeaDto stuBelongToTea : allStuInfoList) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("tvName", stuBelongToTea.name);
						map.put("tvDeptNm", stuBelongToTea.deptNm);
						map.put("tvMaJorNm", stuBelongToTea.majorNm);
						map.put("tvClassNm", stuBelongToTea.classNm);
						map.put("tvSchId", stuBelongToTea.schId);
						map.put("tvInSchId", stuBelongToTea.inSchId);
						map.put("imagePath", stuBelongToTea.photoPathS);
						// For each row with a photo path, a background image task is queued for
						// the wt0050 temp image path, named by the part after the last "/"; for
						// example "a/b/p.jpg" gives "p.jpg", and a path with no "/" is used whole.
						if (!StringUtil.isBlank(stuBelongToTea.photoPathS)) {
							ImageUtil.AsyncBitMap abm = new ImageUtil.AsyncBitMap(
									this.getActivity(), stuBelongToTea.photoPathS,
									FileUtil.getTempImagePath("wt0050"),
									stuBelongToTea.photoPathS.substring(
											stuBelongToTea.photoPathS
													.lastIndexOf("/") + 1));
							asyncThreadPool.execute(abm);
						}
						data.add(map);
					}
					// Only name, department, major and class are bound to text views; the other
					// map keys are read by getView and the item click listener.
					String[] from = new String[] { "tvName", "tvDeptNm",
							"tvMaJorNm", "tvClassNm" };
					int[] to = new int[] { R.id.tvName, R.id.tvDeptNm,
							R.id.tvMajorNm, R.id.tvClassNm };
					// Show the "load more" footer only while further pages remain
					if (mlvList.getFooterViewsCount() == 0) {
						// Example with 3 pages: page 1 adds the footer (1 != 3), page 2 adds it
						// again after load-more removed it, page 3 does not (3 == 3). Page 1 with
						// total 0 never gets a footer.
						if (mCurrentPageNo != mTotalPages
								&& !(mCurrentPageNo == 1 && mTotalPages == 0)) {
							mlvList.addFooterView(mFooter, null, false);
						}
					} else {
						// The footer is still attached only when it was not removed by load-more,
						// such as after a reset; it goes once the last page is shown.
						if (mCurrentPageNo == mTotalPages) {
							mlvList.removeFooterView(mFooter);
						}
					}
					// The adapter is built once per reset; later pages only notify the existing
					// one, so scroll position is kept while rows are appended.
					if (mIsListInited) {
						mIsListInited = false;
						mSimpleAdapter = new StuAdapter(this, data,
								R.layout.item_at0050, from, to);
						mlvList.setAdapter(mSimpleAdapter);
					}
					mSimpleAdapter.notifyDataSetChanged();
				} else {
					// The no-data branch leaves mIsListInited as it was, so the first reply with
					// rows after it still creates the adapter.
					mtvNoData.setVisibility(View.VISIBLE);
					mtvNoData.setText(pagingDto.noData);
					mlvList.setVisibility(View.GONE);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the student detail screen with the row's inSchId taken from data; no header is added
	 * and the footer is not selectable, so position is a direct index into data.
	 */
	private class StuItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			String inSchId = data.get(position).get("tvInSchId").toString();
			Intent intent = new Intent(AT0050.this, AT0051.class);
			intent.putExtra("inSchId", inSchId);
			startActivity(intent);
		}
	}

	/**
	 * SimpleAdapter that binds the four text fields as usual and then loads each row's photo into
	 * ivImage itself.
	 */
	private class StuAdapter extends SimpleAdapter {

		public StuAdapter(Context context, List<? extends Map<String, ?>> data,
				int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The base class fills the text fields from the from/to arrays; convertView may be a
			// recycled row still showing another student's photo.
			View v = super.getView(position, convertView, parent);
			@SuppressWarnings("unchecked")
			Map<String, Object> map = (Map<String, Object>) getItem(position);
			final ImageView iv = (ImageView) v.findViewById(R.id.ivImage);
			// A "/" is prefixed to the stored path. The cache file name is the part after the last
			// "/". A row without a path shows the default picture. The view is tagged with its
			// row's path, so a late load for a row it showed before does not paint it.
			final String picUrl = "/" + (String) map.get("imagePath");
			if (!StringUtil.isBlank((String) map.get("imagePath"))) {
				// The default picture is set before the load starts, so a recycled row never shows
				// the previous student's photo while the new one is fetched.
				iv.setImageResource(R.drawable.common_default_head_pic);
				iv.setTag(picUrl);
				ImageUtil.AsyncBitMap abm = new ImageUtil.AsyncBitMap(AT0050.this.getActivity(),
						picUrl, FileUtil.getTempImagePath("wt0050"), picUrl
								.substring(picUrl.lastIndexOf("/") + 1));
				abm.setOnBmpGotListener(new ImageUtil.AsyncBitMap.OnBmpGotListener() {
					@Override
					public void onLoadBmpFailed() {
						if (picUrl.equals(iv.getTag())) {
							iv.setImageResource(R.drawable.common_default_head_pic);
						}
					}

					@Override
					public void onBmpGot(Bitmap bmp) {
						if (picUrl.equals(iv.getTag())) {
							ImageUtil.setScaledImg(iv, bmp);
						}
					}
				});
				asyncThreadPool.execute(abm);
			} else {
				// Clearing the tag makes any load still pending for this reused view fail its tag
				// check, since no path equals null.
				iv.setImageResource(R.drawable.common_default_head_pic);
				iv.setTag(null);
			}
			return v;
		}
	}

	/**
	 * Example: 150 unread shows "99+" in the second badge, 7 shows "7" in the first, and 0 or
	 * fewer hides both.
	 */
	private void setRedPoint(){
		if (NotificationApplication.numOfNotReadNotices > 0) {
			if (NotificationApplication.numOfNotReadNotices > 99) {
				mtvMyNoticeNum2.setVisibility(View.VISIBLE);
				mtvMyNoticeNum.setVisibility(View.GONE);
				mtvMyNoticeNum2.setText("99+");
			} else {
				mtvMyNoticeNum2.setVisibility(View.GONE);
				mtvMyNoticeNum.setVisibility(View.VISIBLE);
				mtvMyNoticeNum.setText(String.valueOf(NotificationApplication.numOfNotReadNotices));
			}
		} else {
			mtvMyNoticeNum.setVisibility(View.GONE);
			mtvMyNoticeNum2.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The count can change while another screen is in front, so the badge is refreshed each time
	 * this screen restarts; initData sets it only at creation.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		setRedPoint();
	}

}
