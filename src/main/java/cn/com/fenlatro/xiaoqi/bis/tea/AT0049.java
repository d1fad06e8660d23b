/*
 * Shows a paged list of work-time records loaded from the "wt0040" web service method
 * "getPrcWorkTimeInfo", with an order popup and a filter popup above the list. Every query value
 * lives in the shared JSONObject param: filter picks come back from three picker activities
 * through onActivityResult, the order choice is set by the order popup, and getWorkInfo adds the
 * page number and roleId before running a WebServiceTool on asyncThreadPool. onResultReceived
 * appends each returned page to mFinalWorklistInfo and mListData in the same order, so a row
 * position indexes both, and shows or hides the "load more" footer. Confirming the filter,
 * choosing an order, or coming back from the detail page clears both lists, resets paging to page
 * 1 and requests again, and mIsListInited makes that first response build a new adapter.
 */
package cn.com.fenlatro.xiaoqi.bis.tea;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.fenlatro.xiaoqi.activity.SchBaseActivity;
import cn.com.fenlatro.xiaoqi.tea.constants.modules.AT004xConst;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0040.Wt0040WorkTimeDto;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0040.Wt0040WorkTimePagingDto;
import cn.com.fenlatro.xiaoqi.util.DateUtil;
import cn.com.fenlatro.xiaoqi.util.StringUtil;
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
 * @Description: initialization is to get working information. initialization has listener of listView, popupWindow, order and filter
 */

@SuppressLint("InflateParams")
public class AT0049 extends SchBaseActivity implements AT004xConst {

    private ListView         listView;
    private TextView         mtvOrder, mtvFilter, mtvNoData, mtvTitle, mtvAt0049OrderNew, mtvAt0049OrderNewSure, mtvAt0049FilterSureStatus,
            mtvAt0049FilterWorkStatus, mtvAt0049FilterWorkDate, mtvAt0049Ok;

    private RelativeLayout   mrlOrder, mrlFilter;
    private LinearLayout     mllAt0049FilterSureStatus, mllAt0049FilterWorkStatus, mllAt0049FilterWorkDate;
    private ImageButton      mibBackOrMenu;                                               // back button
    private ImageButton      mibAddOrEdit; // add or edit button (invisible in the activity)
    private View             mFooter;                                                     // listView's bottom view
    private SimpleAdapter    mAdapter;

    /**
     * Both popups are built once in initView; their dismiss listeners undo the dimming, arrow and
     * text colour set when they open.
     */
    private PopupWindow      mPopupOrder, mPopupFilter;

    /**
     * Taken from the launching intent's "roleId" extra and sent with every request.
     */
    private String           mRoleId;
    /**
     * Last status values returned by the pickers; passed back to the pickers when they open again
     * and also written into param.
     */
    private String           mSureStatus;
    private String           mWorkStatus;
    /**
     * Raw date strings from the date picker, sent to the service unchanged; only the label shows
     * the reformatted values.
     */
    private String           mBeginDate;
    private String           mEndDate;
    /**
     * Copied from each successful response's beginDate and endDate and handed to the date picker
     * as extras.
     */
    private String           mTermBeginDate;
    private String           mTermEndDate;

    /**
     * True means the next successful response creates and sets a new SimpleAdapter; set in
     * initData and by every reset, cleared once the adapter is built.
     */
    private boolean          mIsListInited;

    /**
     * Lives as long as the activity, so an order or filter key set once stays in every later
     * request until it is overwritten.
     */
    private JSONObject       param                 = new JSONObject();
    private Intent           mIntent;

    /**
     * Holds only the most recent page; getWorkInfo replaces it with an empty list and
     * onResultReceived with the response's list.
     */
    private List<Wt0040WorkTimeDto> mWorklistInfo;
    /**
     * Every loaded page in display order; the item click reads it by list position, so it must
     * grow in step with mListData.
     */
    private List<Wt0040WorkTimeDto> mFinalWorklistInfo = new ArrayList<Wt0040WorkTimeDto>();
    /**
     * Backing list of the SimpleAdapter; the adapter keeps this same list, which is why resets
     * clear it in place instead of assigning a new one.
     */
    private List<Map<String, Object>> mListData         = new ArrayList<Map<String, Object>>();

    /**
     * Server's totalPageNo, 0 until a response arrives; the footer logic compares it with
     * mCurrentPageNo.
     */
    private int              mTotalPages           = 0;
    /**
     * One-based page number sent as "current_page_no".
     */
    private int              mCurrentPageNo        = 1;

    /**
     * Set by a row click so that onRestart reloads only when coming back from the detail page.
     */
    private boolean          mIsBackFromDetailPage = false;

    /**
     * Branches on resultCode, not requestCode, so each picker's result is told apart by the KBN_
     * code it returns; any other code leaves the filter unchanged. Picks only update the label and
     * param, and nothing is reloaded until the Ok view is tapped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == KBN_STATUS) {
            mSureStatus = data.getExtras().getString("status");
            // "1" and "2" pick their own labels; any other value, null included, shows the
            // common_all text, while the raw value still goes into param.
            if (StringUtil.isEquals(mSureStatus, "1")) {
                mtvAt0049FilterSureStatus.setText(getResources().getText(R.string.at0049NotConfirm));
            } else if (StringUtil.isEquals(mSureStatus, "2")) {
                mtvAt0049FilterSureStatus.setText(getResources().getText(R.string.at0049Confirm));
            } else {
                mtvAt0049FilterSureStatus.setText(getResources().getText(R.string.common_all));
            }
            super.setJSONObjectItem(param, "confirmStatus", mSureStatus);
        } else if (resultCode == KBN_DATE) {
            mBeginDate = data.getExtras().getString("beginTime");
            // The label uses a copy reformatted by DateUtil.changeDisplayDate with "-", while the
            // raw begin and end values are what the request carries.
            String beginDate = DateUtil.changeDisplayDate(mBeginDate, "-");
            mEndDate = data.getExtras().getString("endTime");
            String endDate = DateUtil.changeDisplayDate(mEndDate, "-");
            // Four cases: neither date gives common_all, only a begin date gives it with a fixed
            // suffix, only an end date gives it with a different suffix, and both give "begin ~
            // end".
            if (StringUtil.isEmpty(beginDate) && StringUtil.isEmpty(endDate)) {
                mtvAt0049FilterWorkDate.setText(getResources().getText(R.string.common_all));
            } else if (StringUtil.isEmpty(endDate)) {
                mtvAt0049FilterWorkDate.setText(new StringBuilder(beginDate).append("\u4ee5\u540e").toString());
            } else if (StringUtil.isEmpty(beginDate)) {
                mtvAt0049FilterWorkDate.setText(new StringBuilder(endDate).append("\u4ee5\u524d").toString());
            } else {
                mtvAt0049FilterWorkDate.setText(StringUtil.getJoinString(beginDate, " ", "~", " ", endDate));
            }
            super.setJSONObjectItem(param, "KEY_FILTER_BEGIN", mBeginDate);
            super.setJSONObjectItem(param, "KEY_FILTER_END", mEndDate);
        } else if (resultCode == KBN_WORK_STATUS) {
            // Same scheme as the confirm status: "1" and "2" have their own labels, anything else
            // shows common_all.
            mWorkStatus = data.getExtras().getString("status");
            if (StringUtil.isEquals(mWorkStatus, "1")) {
                mtvAt0049FilterWorkStatus.setText(getResources().getText(R.string.at0049NotSign));
            } else if (StringUtil.isEquals(mWorkStatus, "2")) {
                mtvAt0049FilterWorkStatus.setText(getResources().getText(R.string.at0049SignNormal));
            } else {
                mtvAt0049FilterWorkStatus.setText(getResources().getText(R.string.common_all));
            }
            super.setJSONObjectItem(param, "workStatus", mWorkStatus);
        }
    }

    @Override
    public void onIcCreate(Bundle savedInstanceState) {
        // initView must run before initData because the request started there reports into
        // listView and mtvNoData; listeners are attached last.
        setContentView(R.layout.activity_at0049);
        initView(savedInstanceState);
        initData(savedInstanceState);
        setListeners();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        listView = (ListView) findViewById(R.id.lvWorkTimeList);
        mtvNoData = (TextView) findViewById(R.id.tvNoData);
        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBackOrMenu);
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        mtvTitle.setText(getResources().getString(R.string.title_activity_at0049));
        mibAddOrEdit = (ImageButton) findViewById(R.id.ibAddOrEdit);
        // INVISIBLE keeps the button's space in the title bar while hiding it.
        mibAddOrEdit.setVisibility(View.INVISIBLE);
        mrlOrder = (RelativeLayout) findViewById(R.id.rlOrder);
        mrlFilter = (RelativeLayout) findViewById(R.id.rlFilter);
        // The footer is inflated once and added to or removed from the list as paging requires.
        mFooter = View.inflate(this, R.layout.list_footer, null);

        View popupOrderView = getLayoutInflater().inflate(R.layout.popup_at0049_order, null);
        // A focusable popup the width of the screen; the transparent background together with
        // outside-touchable lets a touch outside it dismiss it.
        mPopupOrder = new PopupWindow(popupOrderView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        mPopupOrder.setTouchable(true);
        mPopupOrder.setOutsideTouchable(true);
        mPopupOrder.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupOrder.setAnimationStyle(R.style.popwindow_drop_down_style);
        mPopupOrder.setOnDismissListener(new orderDismissListener());

        View popupFilterView = getLayoutInflater().inflate(R.layout.popup_at0049_filter, null);
        mPopupFilter = new PopupWindow(popupFilterView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        mPopupFilter.setTouchable(true);
        mPopupFilter.setOutsideTouchable(true);
        mPopupFilter.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupFilter.setAnimationStyle(R.style.popwindow_drop_down_style);
        mPopupFilter.setOnDismissListener(new filterDismissListener());

        mtvOrder = (TextView) findViewById(R.id.tvOrder);
        mtvFilter = (TextView) findViewById(R.id.tvFilter);

        // These views live in the inflated popup layouts, so they are looked up there and not in
        // the activity layout.
        mtvAt0049OrderNew = (TextView) popupOrderView.findViewById(R.id.tvAt0049OrderNew);
        mtvAt0049OrderNewSure = (TextView) popupOrderView.findViewById(R.id.tvAt0049OrderNewSure);
        mtvAt0049FilterSureStatus = (TextView) popupFilterView.findViewById(R.id.tvAt0049FilterSureStatus);
        mtvAt0049FilterWorkStatus = (TextView) popupFilterView.findViewById(R.id.tvAt0049FilterWorkStatus);
        mtvAt0049FilterWorkDate = (TextView) popupFilterView.findViewById(R.id.tvAt0049FilterWorkDate);
        mllAt0049FilterSureStatus = (LinearLayout) popupFilterView.findViewById(R.id.llAt0049FilterSureStatus);
        mllAt0049FilterWorkStatus = (LinearLayout) popupFilterView.findViewById(R.id.llAt0049FilterWorkStatus);
        mllAt0049FilterWorkDate = (LinearLayout) popupFilterView.findViewById(R.id.llAt0049FilterWorkDate);
        mtvAt0049Ok = (TextView) popupFilterView.findViewById(R.id.tvAt0049Ok);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mRoleId = getIntent().getStringExtra("roleId");
        // Makes the first successful response create the adapter.
        mIsListInited = true;
        getWorkInfo();
    }

    public void setListeners() {
        setOnClickListener();
    }

    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
        mtvOrder.setOnClickListener(this);
        mtvFilter.setOnClickListener(this);
        mtvAt0049OrderNew.setOnClickListener(this);
        mtvAt0049OrderNewSure.setOnClickListener(this);
        mllAt0049FilterSureStatus.setOnClickListener(this);
        mllAt0049FilterWorkStatus.setOnClickListener(this);
        mllAt0049FilterWorkDate.setOnClickListener(this);
        mtvAt0049Ok.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Set before starting the detail page so onRestart knows to reload the list.
                mIsBackFromDetailPage = true;

                mIntent = new Intent(AT0049.this, AT004A.class);
                // The clicked position indexes mFinalWorklistInfo, which is filled in the same
                // order as the rows.
                mIntent.putExtra("stuId", mFinalWorklistInfo.get(position).stuId);
                // Keeps the first ten characters of workDate, the hyphenated date part, and
                // converts them with DateUtil.fromHyphenToYmd.
                mIntent.putExtra("workDate", 
                                 DateUtil.fromHyphenToYmd(mFinalWorklistInfo.get(position).workDate.substring(0, 10)));
                startActivity(mIntent);
            }
        });
        mFooter.findViewById(R.id.btnLoadData).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page number is raised before the request because getWorkInfo sends
                // mCurrentPageNo; a failed request lowers it again.
                mCurrentPageNo++;
                getWorkInfo();
                // The footer is taken off as soon as the next page is requested. onResultReceived
                // adds it back only if more pages remain, or if the request failed.
                listView.removeFooterView(mFooter);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ibBackOrMenu:
            onBackPressed();
            break;
        case R.id.tvOrder:
            // Opening a popup turns its header text orange with an up arrow and dims the activity
            // to half alpha; the dismiss listener reverses all three.
            Drawable drawableO = getResources().getDrawable(R.drawable.common_filter_up);
            mtvOrder.setTextColor(getResources().getColor(R.color.orange_text));
            // setCompoundDrawables draws with the bounds the drawable already has, so they are set
            // from its minimum size first.
            drawableO.setBounds(0, 0, drawableO.getMinimumWidth(), drawableO.getMinimumHeight());
            mtvOrder.setCompoundDrawables(null, null, drawableO, null);
            mPopupOrder.showAsDropDown(mrlOrder);
            backgroundAlpha(0.5f);
            break;
        case R.id.tvFilter:
            Drawable drawableF = getResources().getDrawable(R.drawable.common_filter_up);
            mtvFilter.setTextColor(getResources().getColor(R.color.orange_text));
            drawableF.setBounds(0, 0, drawableF.getMinimumWidth(), drawableF.getMinimumHeight());
            mtvFilter.setCompoundDrawables(null, null, drawableF, null);
            mPopupFilter.showAsDropDown(mrlFilter);
            backgroundAlpha(0.5f);
            break;
        case R.id.llAt0049FilterSureStatus:
            // Each picker gets the current value so it can show it, and reports back through
            // onActivityResult with its KBN_ code.
            mIntent = new Intent(this, AT0049FilterStatus.class);
            mIntent.putExtra("status", mSureStatus);
            startActivityForResult(mIntent, KBN_STATUS);
            break;
        case R.id.llAt0049FilterWorkStatus:
            mIntent = new Intent(this, AT0049FilterSign.class);
            mIntent.putExtra("status", mWorkStatus);
            startActivityForResult(mIntent, KBN_WORK_STATUS);
            break;
        case R.id.llAt0049FilterWorkDate:
            mIntent = new Intent(this, AT0049FilterDate.class);
            mIntent.putExtra("beginTime", mBeginDate);
            mIntent.putExtra("endTime", mEndDate);
            mIntent.putExtra("termBeginDate", mTermBeginDate);
            mIntent.putExtra("termEndDate", mTermEndDate);
            startActivityForResult(mIntent, KBN_DATE);
            break;
        // Reloads from page 1 with whatever filters param now holds; clearing the lists and
        // notifying empties the view while the request runs.
        case R.id.tvAt0049Ok:
            mPopupFilter.dismiss();
            mListData.clear();
            mFinalWorklistInfo.clear();
            mWorklistInfo.clear();
            mTotalPages = 0;
            mCurrentPageNo = 1;
            mIsListInited = true;
            if (null != mAdapter) {
                mAdapter.notifyDataSetChanged();
            }
            getWorkInfo();
            break;
        case R.id.tvAt0049OrderNew:
            // Highlights the chosen order option in orange and resets the other to black.
            mtvAt0049OrderNew.setTextColor(getBaseContext().getResources().getColorStateList(R.color.orange_text));
            mtvAt0049OrderNewSure.setTextColor(getBaseContext().getResources().getColorStateList(R.color.black));

            mPopupOrder.dismiss();
            mListData.clear();
            mWorklistInfo.clear();
            mFinalWorklistInfo.clear();
            mTotalPages = 0;
            mCurrentPageNo = 1;
            mIsListInited = true;
            if (null != mAdapter) {
                mAdapter.notifyDataSetChanged();
            }
            // Sends null as the order type, while the other option sends "2"; both then reset
            // paging and reload exactly as the filter Ok does.
            super.setJSONObjectItem(param, "KEY_ORDER_TYPE", null);
            getWorkInfo();

            break;
        case R.id.tvAt0049OrderNewSure:
            mtvAt0049OrderNewSure.setTextColor(getBaseContext().getResources().getColorStateList(R.color.orange_text));
            mtvAt0049OrderNew.setTextColor(getBaseContext().getResources().getColorStateList(R.color.black));

            mPopupOrder.dismiss();
            mListData.clear();
            mWorklistInfo.clear();
            mFinalWorklistInfo.clear();
            mTotalPages = 0;
            mCurrentPageNo = 1;
            mIsListInited = true;
            if (null != mAdapter) {
                mAdapter.notifyDataSetChanged();
            }
            super.setJSONObjectItem(param, "KEY_ORDER_TYPE", "2");
            getWorkInfo();

            break;
        default:
            break;
        }
    }

    /**
     * Shares its steps with filterDismissListener, differing only in which header TextView is
     * restored.
     */
    class orderDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
            // Clears the root layout's background resource as well as restoring full alpha.
            findViewById(R.id.llAt0049Activity).setBackgroundResource(0);

            Drawable drawable = getResources().getDrawable(R.drawable.common_filter_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mtvOrder.setCompoundDrawables(null, null, drawable, null);
            mtvOrder.setTextColor(getResources().getColor(R.color.gray));
        }
    }

    class filterDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
            findViewById(R.id.llAt0049Activity).setBackgroundResource(0);

            Drawable drawable = getResources().getDrawable(R.drawable.common_filter_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mtvFilter.setCompoundDrawables(null, null, drawable, null);
            mtvFilter.setTextColor(getResources().getColor(R.color.gray));
        }
    }

    // requests the current page of working information
    private void getWorkInfo() {
        mWorklistInfo = new ArrayList<Wt0040WorkTimeDto>();
        super.setJSONObjectItem(param, "total_pages", String.valueOf(mTotalPages));
        super.setJSONObjectItem(param, "current_page_no", String.valueOf(mCurrentPageNo));
        super.setJSONObjectItem(param, "total_pages", String.valueOf(mTotalPages));
        super.setJSONObjectItem(param, "roleId", mRoleId);
        WebServiceTool webServiceTool = new WebServiceTool(this, param, "wt0040", "getPrcWorkTimeInfo");
        webServiceTool.setOnResultReceivedListener(this);
        asyncThreadPool.execute(webServiceTool);
    }

    /**
     * Sets the alpha of the root layout: 0.5 while a popup is open, 1 once it is dismissed.
     */
    public void backgroundAlpha(float bgAlpha) {
        findViewById(R.id.llAt0049Activity).setAlpha(bgAlpha);
    }

    // when the thread run over, deal with the result
    @Override
    public void onResultReceived(String retJson, String wsMethod) {
        // A null method or "SYSTEM_ERR" leaves the displayed list unchanged. A failed load-more
        // gives its page back and shows the footer again, so the user can try again.
        if (null != wsMethod && StringUtil.isEquals(retJson, "SYSTEM_ERR") && mCurrentPageNo > 1) {
            mCurrentPageNo--;
            listView.addFooterView(mFooter, null, false);
        }
        // On success the response is parsed into a paging DTO; totals and term dates are taken
        // from it even when it reports no data.
        if (null != wsMethod && !StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
            Wt0040WorkTimePagingDto pagingDto = (Wt0040WorkTimePagingDto) WSHelper.getResData(retJson,
                                                                                              new TypeToken<Wt0040WorkTimePagingDto>() {
                                                                                              }.getType());
            mTotalPages = pagingDto.totalPageNo;
            mWorklistInfo = pagingDto.detailDtoList;
            mTermBeginDate = pagingDto.beginDate;
            mTermEndDate = pagingDto.endDate;
            // An empty noData field means the page has rows; a non-empty one replaces the list
            // with that message.
            if (StringUtil.isEmpty(pagingDto.noData)) {
                mtvNoData.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                // Both lists get this page's records in the same order, so position i in the list
                // view matches entry i in mFinalWorklistInfo.
                for (Wt0040WorkTimeDto dto : mWorklistInfo) {
                    mFinalWorklistInfo.add(dto);
                }
                for (Wt0040WorkTimeDto stuInfo : mWorklistInfo) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("stuId", stuInfo.stuId);
                    map.put("stuNm", stuInfo.name);
                    map.put("classNm", stuInfo.classNm);
                    map.put("workDate", stuInfo.workDate);
                    map.put("teaConfirmFlg", stuInfo.confirmFlg);
                    map.put("beginTime", stuInfo.beginTime);
                    map.put("endTime", stuInfo.endTime);
                    mListData.add(map);
                }
                // Without a footer, one is added while pages remain, except for page 1 with 0
                // total pages. Example with 3 pages: page 1 adds it (1 != 3); the click removes it
                // and page 2 adds it again (2 != 3); page 3 adds none (3 == 3). A footer already
                // present is removed on the last page.
                if (listView.getFooterViewsCount() == 0) {
                    if (mCurrentPageNo != mTotalPages && !(mCurrentPageNo == 1 && mTotalPages == 0)) {
                        listView.addFooterView(mFooter, null, false);
                    }
                } else {
                    if (mCurrentPageNo == mTotalPages) {
                        listView.removeFooterView(mFooter);
                    }
                }
                // Only the first successful response after a reset builds the adapter; later pages
                // reach the same mListData and only need the notify below.
                if (mIsListInited) {
                    mIsListInited = false;
                    // The "from" keys and "to" view ids pair up by index, so both arrays must keep
                    // the same order and length; stuId is stored in the map but not shown.
                    mAdapter = new SimpleAdapter(
                                                 this,
                                                 mListData,
                                                 R.layout.item_at0049,
                                                 new String[] { "stuNm", "classNm", "workDate", "teaConfirmFlg",
                                                         "beginTime", "endTime" },
                                                 new int[] { R.id.tvAT0042Identity, R.id.tvAT0042ClassName, R.id.tvAT0049PrcDay,
                                                         R.id.tvAT0049PrcStatus, R.id.tvAT0042PrcBeginDate, R.id.tvAT0042PrcEndDate });
                    listView.setAdapter(mAdapter);
                }
                mAdapter.notifyDataSetChanged();
            } else {
                // The server's noData text is shown in place of the list.
                mtvNoData.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                mtvNoData.setText(pagingDto.noData);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The reload runs only after a row click opened the detail page; any other restart keeps
        // the current list and page.
        if (mIsBackFromDetailPage) {
            mIsBackFromDetailPage = false;
            // Same reset as the filter Ok and the order choices, with null checks before each list
            // is cleared.
            if (null != mListData) {
                mListData.clear();
            }
            if (null != mWorklistInfo) {
                mWorklistInfo.clear();
            }
            if (null != mFinalWorklistInfo) {
                mFinalWorklistInfo.clear();
            }
            mTotalPages = 0;
            mCurrentPageNo = 1;
            mIsListInited = true;
            if (null != mAdapter) {
                mAdapter.notifyDataSetChanged();
            }
            getWorkInfo();
        }
    }
}
