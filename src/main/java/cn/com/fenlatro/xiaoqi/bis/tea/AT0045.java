/*
 * Shows a paged list of monthly reports, either for one student ("STUDENT") or for the reports
 * that role handles ("WORK"), chosen by the KEY_KBN extra. Every load goes through getMonthlyInfo,
 * which posts the shared param JSON (paging, sort, filters, stuId or roleId) to the wt0040 web
 * service on asyncThreadPool. onResultReceived appends each returned page to mFinalWorklistInfo
 * and mListData, two lists kept in the same order, and shows or hides a "load more" footer. Sort
 * and filter popups, plus the filter and detail screens started for a result, reset the paging
 * state and reload from page 1.
 */
package cn.com.fenlatro.xiaoqi.bis.tea;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.fenlatro.xiaoqi.activity.SchBaseActivity;
import cn.com.fenlatro.xiaoqi.tea.constants.modules.AT004xConst;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0040.Wt0040RptInfoDto;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0040.Wt0040RptInfoPagingDto;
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
 * 
 * AT0045 月报列表.
 */
public class AT0045 extends SchBaseActivity implements AT004xConst {

    /** 学生数据 */
    private List<Wt0040RptInfoDto> mWorklistInfo;

    /** listView */
    private ListView mlistView = null;

    /** mtvNoData */
    private TextView mtvNoData = null;

    /** 排序列表 */
    private PopupWindow mPopupOrder = null;

    /** 筛选列表 */
    private PopupWindow mPopupFilter = null;

    /** 筛选 */
    private RelativeLayout mrlFilter = null;

    /** 排序 */
    private RelativeLayout mrlOrder = null;

    /** mllAt0045Status */
    private LinearLayout mllAt0045Status = null;

    /** mllAt0045Date */
    private LinearLayout mllAt0045Date = null;

    /** mibBackOrMenu */
    private ImageButton mibBackOrMenu = null;

    /** ImageButton */
    private ImageButton mibAddOrEdit = null;

    /** TextView */
    private TextView mtvTitle = null;

    /** 排序 */
    private TextView mtvOrder = null;

    /** 筛选 */
    private TextView mtvFilter = null;

    /** mtvAt0045Monthly */
    private TextView mtvAt0045Monthly = null;

    /** mtvAt0045NewFill */
    private TextView mtvAt0045NewFill = null;

    /** mtvAt0045NewSure */
    private TextView mtvAt0045NewSure = null;

    /** mtvAt0045Status */
    private TextView mtvAt0045Status = null;

    /** mtvAt0045Date */
    private TextView mtvAt0045Date = null;

    /** mtvAt004xOk */
    private TextView mtvAt004xOk = null;

    /** mlistData */
    private List<Map<String, Object>> mListData = null;

    /** listview适配器 */
    private SimpleAdapter mAdapter = null;

    /** json */
    private JSONObject param = new JSONObject();

    /** mFinalWorklistInfo */
    private List<Wt0040RptInfoDto> mFinalWorklistInfo = new ArrayList<Wt0040RptInfoDto>();

    /** mItemLayoutId */
    private int mItemLayoutId = 0;

    /** mIsListInited */
    private boolean mIsListInited = false;

    /** mTotalPages */
    private int mTotalPages = 0;

    /** mCurrentPageNo */
    private int mCurrentPageNo = 1;

    /** 页脚 */
    private View mFooter;

    /** 筛选条件用 */
    private String mFilterStatus = null;

    /** 筛选条件用 */
    private String mBeginDate = null;

    /** 筛选条件用 */
    private String mEndDate = null;

    /** 开始时间 */
    private String mTermBeginDate;

    /** 结束时间 */
    private String mTermEndDate;

    /** roleId */
    private String mRoleId;

    /** ATKBN */
    private String atKbn;

    /**
     * initView must run before initData, because initData already starts the first request and its
     * result writes to the list and no-data views.
     */
    @Override
    public void onIcCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_at0045);

        this.initView(savedInstanceState);

        this.initData(savedInstanceState);

        this.setListeners();

    }

    /**
     * Reads the mode and roleId from the Intent and starts loading page 1. mIsListInited is set so
     * that the first successful result builds the adapter.
     */
    @Override
    public void initData(Bundle savedInstanceState) {

        Intent intent = this.getIntent();
        mListData = new ArrayList<Map<String, Object>>();
        atKbn = intent.getStringExtra("KEY_KBN");
        mIsListInited = true;
        mRoleId = intent.getStringExtra("roleId");
        getMonthlyInfo();

    }

    /**
     * Single entry point for every load. Callers set mCurrentPageNo and mTotalPages first, because
     * both request methods copy them into param at send time.
     */
    private void getMonthlyInfo() {
        // mItemLayoutId and the web method both follow atKbn. Any other value sends no request, and the
        // list stays empty.
        if ("STUDENT".equals(atKbn)) {
            mItemLayoutId = R.layout.item_at0045;
            getStuInfo();
        } else if ("WORK".equals(atKbn)) {
            mItemLayoutId = R.layout.item_at0045_1;
            getWorkInfo();
        }

    }

    /**
     * Finds the screen views and builds both popups. The popups' own child views are looked up in
     * their inflated layouts, not in the activity, since those layouts are not part of the content
     * view.
     */
    @Override
    @SuppressLint("InflateParams")
    public void initView(Bundle savedInstanceState) {

        this.mlistView = (ListView) this.findViewById(R.id.lvMonthlyList);
        this.mtvNoData = (TextView) this.findViewById(R.id.tvNoData);
        this.mibBackOrMenu = (ImageButton) this.findViewById(R.id.ibBackOrMenu);
        this.mtvTitle = (TextView) this.findViewById(R.id.tvTitle);
        this.mtvTitle.setText("月报列表");
        this.mibAddOrEdit = (ImageButton) this.findViewById(R.id.ibAddOrEdit);
        this.mibAddOrEdit.setVisibility(View.INVISIBLE);
        this.mrlOrder = (RelativeLayout) this.findViewById(R.id.rlOrder);
        this.mrlFilter = (RelativeLayout) this.findViewById(R.id.rlFilter);

        View popupOrderView = getLayoutInflater().inflate(R.layout.popup_at0045_order, null);
        // The fourth argument makes the popup focusable, so it takes touches and the back key
        // while it is open.
        mPopupOrder = new PopupWindow(popupOrderView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupOrder.setTouchable(true);
        mPopupOrder.setOutsideTouchable(true);
        // A background drawable is set so that touches outside the popup close it; its dismiss
        // listener then undoes the dimming and the arrow change.
        mPopupOrder.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupOrder.setAnimationStyle(R.style.popwindow_drop_down_style);
        mPopupOrder.setOnDismissListener(new orderDismissListener());

        View popupFilterView = getLayoutInflater().inflate(R.layout.popup_at0045_filter, null);
        mPopupFilter = new PopupWindow(popupFilterView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupFilter.setTouchable(true);
        mPopupFilter.setOutsideTouchable(true);
        mPopupFilter.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupFilter.setAnimationStyle(R.style.popwindow_drop_down_style);
        mPopupFilter.setOnDismissListener(new filterDismissListener());
        this.mtvOrder = (TextView) this.findViewById(R.id.tvOrder);
        this.mtvFilter = (TextView) this.findViewById(R.id.tvFilter);

        this.mtvAt0045Monthly = (TextView) popupOrderView.findViewById(R.id.tvAt0045Monthly);
        this.mtvAt0045NewFill = (TextView) popupOrderView.findViewById(R.id.tvAt0045NewFill);
        this.mtvAt0045NewSure = (TextView) popupOrderView.findViewById(R.id.tvAt0045NewSure);

        this.mtvAt0045Status = (TextView) popupFilterView.findViewById(R.id.tvAt0045Status);
        this.mllAt0045Status = (LinearLayout) popupFilterView.findViewById(R.id.llAt0045Status);
        this.mtvAt0045Date = (TextView) popupFilterView.findViewById(R.id.tvAt0045Date);
        this.mllAt0045Date = (LinearLayout) popupFilterView.findViewById(R.id.llAt0045Date);
        this.mtvAt004xOk = (TextView) popupFilterView.findViewById(R.id.tvAt0045Ok);
        // The footer is only inflated here. onResultReceived and the footer's own click handler
        // add it to the list and remove it again.
        this.mFooter = View.inflate(this, R.layout.list_footer, null);

    }

    /**
     * All listeners are set up in one place, after the views exist.
     */
    public void setListeners() {

        setOnClickListener();

    }

    @Override
    public void setOnClickListener() {

        this.mibBackOrMenu.setOnClickListener(this);
        this.mtvOrder.setOnClickListener(this);
        this.mtvFilter.setOnClickListener(this);
        this.mtvAt0045Monthly.setOnClickListener(this);
        this.mtvAt0045NewFill.setOnClickListener(this);
        this.mtvAt0045NewSure.setOnClickListener(this);
        this.mllAt0045Status.setOnClickListener(this);
        this.mllAt0045Date.setOnClickListener(this);
        this.mtvAt004xOk.setOnClickListener(this);
        // 列表点击
        this.mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Opens the detail screen AT0048 for the tapped report, passing its rptId and
            // teaConfirmFlg in a bundle and roleId as a separate extra.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {

                Intent intent = new Intent();
                // The list has no header views, and the footer is added as not selectable, so
                // index lines up with mFinalWorklistInfo, which is filled in the same order as
                // mListData.
                Wt0040RptInfoDto rptDto = mFinalWorklistInfo.get(index);
                intent.setClass(AT0045.this, AT0048.class);
                Bundle bundle = new Bundle();
                bundle.putString("rptId", rptDto.rptId);
                bundle.putString("teaConfirmFlg", rptDto.teaConfirmFlg);
                intent.putExtra("bundle", bundle);
                intent.putExtra("roleId", mRoleId);
                // KBN_CHECK_PRC is the request code here; onActivityResult reloads the whole list
                // when the detail screen answers with that value.
                startActivityForResult(intent, KBN_CHECK_PRC);

            }
        });

        // 页脚button监听事件
        this.mFooter.findViewById(R.id.btnLoadData).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Asks for the next page. Nothing is cleared, so the new rows are appended after
                // the ones already shown.
                mCurrentPageNo++;
                getMonthlyInfo();
                // The footer is removed here and added back in onResultReceived only if pages
                // still remain after this one, or if the request failed.
                mlistView.removeFooterView(mFooter);
            }

        });

    }

    /**
     * Handles the back button, the two popup triggers, the three sort options, the two filter rows
     * and the filter confirm button, all told apart by view id.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.ibBackOrMenu) {
            onBackPressed();
        } else if (v.getId() == R.id.tvOrder) {
            // While a popup is open its trigger shows an up arrow and orange text; the popup's
            // dismiss listener puts back the down arrow and gray text.
            Drawable drawable = getResources().getDrawable(R.drawable.common_filter_up);
            mtvOrder.setTextColor(getResources().getColor(R.color.orange_text));
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mtvOrder.setCompoundDrawables(null, null, drawable, null);
            mPopupOrder.showAsDropDown(mrlOrder);
            // 显示窗口
            backgroundAlpha(0.5f);
        } else if (v.getId() == R.id.tvFilter) {
            Drawable drawable = getResources().getDrawable(R.drawable.common_filter_up);
            mtvFilter.setTextColor(getResources().getColor(R.color.orange_text));
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mtvFilter.setCompoundDrawables(null, null, drawable, null);
            mPopupFilter.showAsDropDown(mrlFilter);
            // 显示窗口
            backgroundAlpha(0.5f);
        } else if (v.getId() == R.id.tvAt0045Monthly) {
            // Each sort option marks itself and resets the other two, then clears every list and
            // the paging state before loading page 1 with the new sort key.
            mtvAt0045Monthly.setTextColor(getBaseContext().getResources().getColorStateList(R.color.orange_text));
            mtvAt0045NewFill.setTextColor(getBaseContext().getResources().getColorStateList(R.color.black));
            mtvAt0045NewSure.setTextColor(getBaseContext().getResources().getColorStateList(R.color.black));
            mPopupOrder.dismiss();
            mListData.clear();
            if (mWorklistInfo != null) {
                mWorklistInfo.clear();
            }
            mFinalWorklistInfo.clear();
            // Setting mTotalPages to 0 with page 1 means the next request starts with no known
            // page count. onResultReceived also uses this pair to skip the footer when the server
            // reports 0 pages.
            mTotalPages = 0;
            mCurrentPageNo = 1;
            // Raising the flag makes the next successful result build a fresh adapter. For now the
            // same mListData instance is kept, and it has just been emptied.
            mIsListInited = true;
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            // Default order sends null as KEY_ORDER_TYPE; the other two options send "1" and "2".
            // The key stays in param for all later pages and filter loads.
            super.setJSONObjectItem(param, "KEY_ORDER_TYPE", null);
            getMonthlyInfo();
        } else if (v.getId() == R.id.tvAt0045NewFill) {
            mtvAt0045NewFill.setTextColor(getBaseContext().getResources().getColorStateList(R.color.text_rgb_orange));
            mtvAt0045Monthly.setTextColor(getBaseContext().getResources().getColorStateList(R.color.black));
            mtvAt0045NewSure.setTextColor(getBaseContext().getResources().getColorStateList(R.color.black));
            mPopupOrder.dismiss();
            mListData.clear();
            if (mWorklistInfo != null) {
                mWorklistInfo.clear();
            }
            mFinalWorklistInfo.clear();
            mTotalPages = 0;
            mCurrentPageNo = 1;
            mIsListInited = true;
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            super.setJSONObjectItem(param, "KEY_ORDER_TYPE", "1");
            getMonthlyInfo();
        } else if (v.getId() == R.id.tvAt0045NewSure) {
            mtvAt0045NewSure.setTextColor(getBaseContext().getResources().getColorStateList(R.color.text_rgb_orange));
            mtvAt0045Monthly.setTextColor(getBaseContext().getResources().getColorStateList(R.color.black));
            mtvAt0045NewFill.setTextColor(getBaseContext().getResources().getColorStateList(R.color.black));
            mPopupOrder.dismiss();
            mListData.clear();
            if (mWorklistInfo != null) {
                mWorklistInfo.clear();
            }
            mFinalWorklistInfo.clear();
            mTotalPages = 0;
            mCurrentPageNo = 1;
            mIsListInited = true;
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            super.setJSONObjectItem(param, "KEY_ORDER_TYPE", "2");
            getMonthlyInfo();
        } else if (v.getId() == R.id.llAt0045Status) {
            // The status and date choices come back through onActivityResult, which only stores
            // them in param and updates the labels. Nothing reloads until the confirm button is
            // pressed or another load runs.
            Intent intent = new Intent(this, AT004XFilterStatus.class);
            intent.putExtra("status", mFilterStatus);
            startActivityForResult(intent, KBN_STATUS);
        } else if (v.getId() == R.id.llAt0045Date) {
            // The server-supplied term dates are passed along with the current range, so the date
            // screen gets both.
            Intent intent = new Intent(this, AT0045FilterMonthly.class);
            intent.putExtra("beginTime", this.mBeginDate);
            intent.putExtra("endTime", this.mEndDate);
            intent.putExtra("termBeginDate", mTermBeginDate);
            intent.putExtra("termEndDate", mTermEndDate);
            startActivityForResult(intent, KBN_DATE);
        } else if (v.getId() == R.id.tvAt0045Ok) {
            // Applies whatever filter values are now in param. Unlike a sort option, it leaves
            // KEY_ORDER_TYPE as it is.
            mPopupFilter.dismiss();
            mListData.clear();
            mFinalWorklistInfo.clear();
            if (mWorklistInfo != null) {
                mWorklistInfo.clear();
            }
            mTotalPages = 0;
            mCurrentPageNo = 1;
            mIsListInited = true;
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            getMonthlyInfo();
        }

    }

    /**
     * Student mode sends the stuId extra from the launching Intent on every request. Any sort and
     * filter keys set earlier are still in param, so they go too.
     */
    private void getStuInfo() {
        // 学生id
        super.setJSONObjectItem(param, "stuId", getIntent().getStringExtra("stuId"));
        // total_pages holds the count from the last reply, or 0 before any reply or after a reset.
        super.setJSONObjectItem(param, "total_pages", String.valueOf(mTotalPages));
        super.setJSONObjectItem(param, "current_page_no", String.valueOf(mCurrentPageNo));
        WebServiceTool webServiceTool = new WebServiceTool(this, param, "wt0040", "getStuMonthlyInfo");
        webServiceTool.setOnResultReceivedListener(this);
        asyncThreadPool.execute(webServiceTool);
    }

    /**
     * Work mode sends roleId instead of stuId and calls getPrcMonthlyInfo. The reply has the same
     * paging shape and is handled by the WORK branch of onResultReceived.
     */
    private void getWorkInfo() {

        super.setJSONObjectItem(param, "total_pages", String.valueOf(mTotalPages));
        super.setJSONObjectItem(param, "current_page_no", String.valueOf(mCurrentPageNo));
        super.setJSONObjectItem(param, "roleId", mRoleId);
        WebServiceTool webServiceTool = new WebServiceTool(this, param, "wt0040", "getPrcMonthlyInfo");
        webServiceTool.setOnResultReceivedListener(this);
        asyncThreadPool.execute(webServiceTool);

    }

    /**
     * Changes only the alpha of the root layout llAt0045Activity: 0.5f while a popup is open, 1f
     * when it closes.
     */
    public void backgroundAlpha(float bgAlpha) {

        findViewById(R.id.llAt0045Activity).setAlpha(bgAlpha);

    }

    /**
     * Binds text through the SimpleAdapter mapping, then shows the ivFile icon only for reports
     * whose rptFileNm is not empty.
     */
    protected class MonthlyAdapter extends SimpleAdapter {

        public MonthlyAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = super.getView(position, convertView, parent);
            ImageView iv = (ImageView) v.findViewById(R.id.ivFile);
            // This check keeps get(position) inside mFinalWorklistInfo when it holds fewer entries
            // than the adapter data.
            if (position < mFinalWorklistInfo.size()) {
                // Rows are recycled, so both VISIBLE and GONE have to be set. Otherwise a reused
                // row could keep the icon from an earlier report.
                if (!StringUtil.isEmpty(mFinalWorklistInfo.get(position).rptFileNm)) {
                    iv.setVisibility(View.VISIBLE);
                } else {
                    iv.setVisibility(View.GONE);
                }
            }
            return v;
        }
    }

    /**
     * Branches on resultCode, not requestCode. So the status screen, the date screen and the
     * detail screen each have to answer with their matching KBN value.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == KBN_STATUS) { // 状态
            mFilterStatus = data.getExtras().getString("status");
            // Status "1" shows the at0043_prcConfirmFlg_0 text, "2" shows at0043_prcConfirmFlg_1,
            // and any other value, null included, shows the "all" text.
            if (StringUtil.isEquals(mFilterStatus, "1")) {
                mtvAt0045Status.setText(this.getResources().getText(R.string.at0043_prcConfirmFlg_0));
            } else if (StringUtil.isEquals(mFilterStatus, "2")) {
                mtvAt0045Status.setText(this.getResources().getText(R.string.at0043_prcConfirmFlg_1));
            } else {
                mtvAt0045Status.setText(this.getResources().getText(R.string.common_all));
            }
            // The raw status value goes into param as workTimeStatus, to be sent with the next
            // request.
            super.setJSONObjectItem(param, "workTimeStatus", mFilterStatus);

        } else if (resultCode == KBN_DATE) {
            mBeginDate = data.getExtras().getString("beginTime");
            // The formatted dates are only used for the label; param gets the raw mBeginDate and
            // mEndDate.
            String beginDate = DateUtil.changeDisplayDate(mBeginDate, "-");
            mEndDate = data.getExtras().getString("endTime");
            String endDate = DateUtil.changeDisplayDate(mEndDate, "-");
            // Label cases: both empty gives "all"; only a begin date gives that date plus "以后";
            // only an end date gives that date plus "以前"; both give "begin ~ end".
            if (StringUtil.isEmpty(beginDate) && StringUtil.isEmpty(endDate)) {
                mtvAt0045Date.setText(this.getResources().getText(R.string.common_all));
            } else if (StringUtil.isEmpty(endDate)) {
                mtvAt0045Date.setText(new StringBuilder(beginDate).append("以后").toString());
            } else if (StringUtil.isEmpty(beginDate)) {
                mtvAt0045Date.setText(new StringBuilder(endDate).append("以前").toString());
            } else {
                mtvAt0045Date.setText(StringUtil.getJoinString(beginDate, " ", "~", " ", endDate));
            }
            super.setJSONObjectItem(param, "KEY_FILTER_BEGIN", mBeginDate);
            super.setJSONObjectItem(param, "KEY_FILTER_END", mEndDate);
        } else if (resultCode == KBN_CHECK_PRC) {
            // When the detail screen answers with KBN_CHECK_PRC, the list is cleared and reloaded
            // from page 1, keeping the current sort and filters.
            mListData.clear();
            if (mWorklistInfo != null) {
                mWorklistInfo.clear();
            }
            mFinalWorklistInfo.clear();
            mAdapter.notifyDataSetChanged();
            mTotalPages = 0;
            mCurrentPageNo = 1;
            mIsListInited = true;
            getMonthlyInfo();
        }
    }

    /**
     * Parses a paging reply and appends its rows. Both modes share the same steps and differ only
     * in the web method's row fields and in the columns bound to the item layout.
     */
    @Override
    public void onResultReceived(String retJson, String wsMethod) {
        // A null method name or the "SYSTEM_ERR" reply leaves the list unchanged. A failed
        // load-more gives its page back and shows the footer again, so the user can try again.
        if (wsMethod != null && StringUtil.isEquals(retJson, "SYSTEM_ERR") && mCurrentPageNo > 1) {
            // For example, if loading page 3 fails, mCurrentPageNo goes back to 2. The footer is
            // added again, and the next tap asks for page 3 once more.
            mCurrentPageNo--;
            mlistView.addFooterView(mFooter, null, false);
        }
        if (wsMethod != null && !StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
            if ("STUDENT".equals(atKbn)) {
                Wt0040RptInfoPagingDto pagingDto = (Wt0040RptInfoPagingDto) WSHelper.getResData(retJson, (new TypeToken<Wt0040RptInfoPagingDto>() {}).getType());
                // Both the page count and the term dates are overwritten on every successful
                // reply. The term dates are what the date filter screen gets next time it opens.
                mTotalPages = pagingDto.totalPageNo;
                mWorklistInfo = pagingDto.detailDtoList;
                mTermBeginDate = pagingDto.beginDate;
                mTermEndDate = pagingDto.endDate;

                // An empty or missing detail list shows the server's noData text and hides the
                // list, unless earlier pages are already shown; those stay.
                if (mWorklistInfo == null || mWorklistInfo.size() == 0) {
                    if (mFinalWorklistInfo.isEmpty()) {
                        mtvNoData.setVisibility(View.VISIBLE);
                        mlistView.setVisibility(View.GONE);
                        mtvNoData.setText(pagingDto.noData);
                    }
                } else {
                    mtvNoData.setVisibility(View.GONE);
                    mlistView.setVisibility(View.VISIBLE);
                    // mFinalWorklistInfo keeps the DTOs for item clicks and the file icon, while
                    // mListData keeps the maps the adapter binds. Both grow by the same rows in
                    // the same order.
                    for (Wt0040RptInfoDto dto : mWorklistInfo) {
                        mFinalWorklistInfo.add(dto);
                    }
                    for (Wt0040RptInfoDto rptInfo : mWorklistInfo) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("rptId", rptInfo.rptId);
                        map.put("rptDay", rptInfo.rptDay);
                        map.put("teaConfirmFlg", rptInfo.teaConfirmFlg);
                        map.put("comment", rptInfo.comment);
                        map.put("createDt", rptInfo.createDt);
                        mListData.add(map);
                    }
                    // With no footer on the list, it is added unless this is the last page, or the
                    // server reported 0 pages on page 1. Say totalPageNo is 3: pages 1 and 2 add
                    // it, page 3 does not.
                    if (mlistView.getFooterViewsCount() == 0) {
                        if (mCurrentPageNo != mTotalPages && !(mCurrentPageNo == 1 && mTotalPages == 0)) {
                            mlistView.addFooterView(mFooter, null, false);
                        }
                    } else {
                        // A footer can still be there after a sort, filter or detail reset, since
                        // resets do not remove it. It is taken off once the loaded page is the
                        // last one.
                        if (mCurrentPageNo == mTotalPages) {
                            mlistView.removeFooterView(mFooter);
                        }
                    }
                    // The adapter is only rebuilt right after a reset; plain load-more results
                    // reuse it and just call notifyDataSetChanged.
                    if (mIsListInited) {
                        mIsListInited = false;
                        mAdapter = new MonthlyAdapter(AT0045.this, mListData, mItemLayoutId, new String[] { "rptDay", "teaConfirmFlg", "comment", "createDt" }, new int[] {
                                R.id.tvAT0045PrcDay, R.id.tvAT0045PrcStatus, R.id.tvAT0045DailyContent, R.id.tvAT0045CreateDate });
                        mlistView.setAdapter(mAdapter);
                    }
                    // This runs after every appended page, so rows from a load-more show up in the
                    // existing adapter.
                    mAdapter.notifyDataSetChanged();
                }
            } else if ("WORK".equals(atKbn)) {
                // Same steps as the STUDENT branch, with two extra columns, student name and class
                // name.
                Wt0040RptInfoPagingDto pagingDto = (Wt0040RptInfoPagingDto) WSHelper.getResData(retJson, (new TypeToken<Wt0040RptInfoPagingDto>() {}).getType());
                mTotalPages = pagingDto.totalPageNo;
                mWorklistInfo = pagingDto.detailDtoList;
                mTermBeginDate = pagingDto.beginDate;
                mTermEndDate = pagingDto.endDate;

                if (mWorklistInfo == null || mWorklistInfo.size() == 0) {
                    if (mFinalWorklistInfo.isEmpty()) {
                        mtvNoData.setVisibility(View.VISIBLE);
                        mlistView.setVisibility(View.GONE);
                        mtvNoData.setText(pagingDto.noData);
                    }
                } else {
                    mtvNoData.setVisibility(View.GONE);
                    mlistView.setVisibility(View.VISIBLE);
                    for (Wt0040RptInfoDto dto : mWorklistInfo) {
                        mFinalWorklistInfo.add(dto);
                    }
                    for (Wt0040RptInfoDto rptInfo : mWorklistInfo) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("rptId", rptInfo.rptId);
                        // The row's name field is stored under the key stuNm, which the WORK
                        // adapter binds to tvAT0045Identity.
                        map.put("stuNm", rptInfo.name);
                        map.put("classNm", rptInfo.classNm);
                        map.put("rptDay", rptInfo.rptDay);
                        map.put("teaConfirmFlg", rptInfo.teaConfirmFlg);
                        map.put("comment", rptInfo.comment);
                        map.put("createDt", rptInfo.createDt);
                        mListData.add(map);
                    }
                    if (mlistView.getFooterViewsCount() == 0) {
                        if (mCurrentPageNo != mTotalPages && !(mCurrentPageNo == 1 && mTotalPages == 0)) {
                            mlistView.addFooterView(mFooter, null, false);
                        }
                    } else {
                        if (mCurrentPageNo == mTotalPages) {
                            mlistView.removeFooterView(mFooter);
                        }
                    }
                    if (mIsListInited) {
                        mIsListInited = false;
                        // The comment text binds to tvAT0045MonthlyContent here, while in student
                        // mode it binds to tvAT0045DailyContent, so each item layout needs its own
                        // matching ids.
                        mAdapter = new MonthlyAdapter(AT0045.this, mListData, mItemLayoutId, new String[] { "stuNm", "classNm", "rptDay", "teaConfirmFlg", "comment", "createDt" }, new int[] {
                                R.id.tvAT0045Identity, R.id.tvAT0045ClassName, R.id.tvAT0045PrcDay, R.id.tvAT0045PrcStatus, R.id.tvAT0045MonthlyContent, R.id.tvAT0045CreateDate });
                        mlistView.setAdapter(mAdapter);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        }

    }

    /** PopUpWindow消失监听 */
    class orderDismissListener implements PopupWindow.OnDismissListener {

        /**
         * Runs however the order popup closes, whether an option was picked or the user touched
         * outside. It restores full opacity, the down arrow and the gray trigger text.
         */
        @Override
        public void onDismiss() {

            // 隐藏窗口时
            backgroundAlpha(1f);
            // The root layout's background resource is cleared as well as its alpha restored.
            findViewById(R.id.llAt0045Activity).setBackgroundResource(0);
            Drawable downDrawable = getResources().getDrawable(R.drawable.common_filter_down);
            downDrawable.setBounds(0, 0, downDrawable.getMinimumWidth(), downDrawable.getMinimumHeight());
            mtvOrder.setCompoundDrawables(null, null, downDrawable, null);
            mtvOrder.setTextColor(getResources().getColor(R.color.gray));
        }
    }

    /** PopUpWindow消失监听 */
    class filterDismissListener implements PopupWindow.OnDismissListener {

        /**
         * Same reset as the order popup, applied to the filter trigger.
         */
        @Override
        public void onDismiss() {
            // 隐藏窗口时
            backgroundAlpha(1f);
            findViewById(R.id.llAt0045Activity).setBackgroundResource(0);
            Drawable downDrawable = getResources().getDrawable(R.drawable.common_filter_down);
            downDrawable.setBounds(0, 0, downDrawable.getMinimumWidth(), downDrawable.getMinimumHeight());
            mtvFilter.setCompoundDrawables(null, null, downDrawable, null);
            mtvFilter.setTextColor(getResources().getColor(R.color.gray));
        }
    }
}
