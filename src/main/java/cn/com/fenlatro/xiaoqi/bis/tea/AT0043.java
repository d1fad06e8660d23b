/*
 * Shows a paged list of daily reports, either one student's reports or the work reports for a
 * role, as chosen by the "KEY_KBN" extra. initView builds the list, the no-data text and two
 * drop-down popups for sorting and filtering, and initData reads the extras and starts the first
 * request. Each request sends the shared param object, which keeps every key ever set on it,
 * through WebServiceTool on asyncThreadPool. onResultReceived appends each returned page to the
 * rows, manages the load-more footer and builds the adapter again after each reset. Sort choices,
 * the filter OK button and a return from the detail page clear all rows and paging and reload from
 * page 1.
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
 * -!- 日报列表
 */
public class AT0043 extends SchBaseActivity implements AT004xConst {

    /** 日报区分 (STUDENT：学生日报 WORK : 工作日报 ) */
    private String atKbn;
    /** 日报总页数 */
    private int mTotalPages = 0;
    /** 当前页号 */
    private int mCurrentPageNo = 1;
    /** SimpleAdapter适配器 */
    private SimpleAdapter mAdapter;
    /** 日报列表 */
    private ListView mlistView;
    /** 没有数据时提示语 */
    private TextView mtvNoData;
    /** 日报list数据 */
    private List<Map<String, Object>> mListData;
    /** 判断listView数据是否刷新 */
    private boolean mIsListInited;
    /** 日报 */
    private List<Wt0040RptInfoDto> mWorklistInfo;
    /** 最终日报 */
    private List<Wt0040RptInfoDto> mFinalWorklistInfo = new ArrayList<Wt0040RptInfoDto>();
    /** 请求参数 */
    JSONObject param = new JSONObject();
    /** "排序"主面板 */
    private RelativeLayout mrlOrder;
    /** "筛选"主面板 */
    private RelativeLayout mrlFilter;
    /** "最新填写"控件 */
    private TextView mtvAt0043NewFill;
    /** "最新确认"控件 */
    private TextView mtvAt0043NewSure;
    /** "状态"控件 */
    private TextView mtvAt0043Status;
    /** "状态"筛选面板 */
    private LinearLayout mllAt0043Status;
    /** "排序"弹窗 */
    private PopupWindow mPopupOrder;
    /** "筛选"弹窗 */
    private PopupWindow mPopupFilter;
    /** 排序控件 */
    private TextView mtvOrder;
    /** 筛选 */
    private TextView mtvFilter;
    /** 日期筛选控件 */
    private LinearLayout mllAt0043Date;
    /** 确定 */
    private TextView mtvAt004xOk;
    /** 筛选日期 */
    private TextView mtvAt0043Date;
    /** 底部控件 */
    private View mFooter;
    /**日报角色*/
    private String mRoleId;

    /**
     * Title-bar controls: the left button goes back through onBackPressed, and the right one is
     * made invisible in initView and gets no click listener.
     */
    private ImageButton mibBackOrMenu;
    private TextView mtvTitle;
    private ImageButton mibAddOrEdit;
    /**
     * Default entry in the sort popup; choosing it sets KEY_ORDER_TYPE to null before reloading,
     * while the other two entries set it to 1 or 2.
     */
    private TextView mtvAt0043Daily;
    /**
     * Row layout handed to the adapter, set by getDailyInfo before each request; it stays 0 if
     * KEY_KBN is neither STUDENT nor WORK, and then no request is sent.
     */
    private int mItemLayoutId = 0;
    /**
     * Status last chosen in AT004XFilterStatus, null until a choice comes back; it is handed to
     * that screen again each time it is opened.
     */
    private String mFilterStatus = null;
    /**
     * Date filter bounds in the raw form AT0049FilterDate returns; they are sent raw in the
     * request and converted with changeDisplayDate only for the label.
     */
    private String mBeginDate = null;
    private String mEndDate = null;
    /**
     * Date range taken from the latest response's beginDate and endDate, passed to the date picker
     * as termBeginDate and termEndDate.
     */
    private String mTermBeginDate;
    private String mTermEndDate;

    /**
     * initView must run before initData: initData fires the first request, and its response writes
     * to mlistView and mtvNoData, which would still be null otherwise.
     */
    @Override
    public void onIcCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_at0043);
        initView(savedInstanceState);
        initData(savedInstanceState);
        setListeners();
    }

    /**
     * Reads the report kind and role from the intent and creates the single mListData list that
     * every adapter later wraps. It then flags that a new adapter is needed before sending the
     * first request.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        atKbn = intent.getStringExtra("KEY_KBN");
        mRoleId=intent.getStringExtra("roleId");

        // 初始化列表数据
        mListData = new ArrayList<Map<String, Object>>();
        mIsListInited = true;

        getDailyInfo();
    }

    /**
     * -!- 获取日报信息
     * 
     */
    private void getDailyInfo() {
        // Every load comes through here (first page, load more, sort, filter OK and return from
        // the detail page), after the caller has set mCurrentPageNo and param.
        if (StringUtil.isEquals("STUDENT", atKbn)) {
            // The row layout is chosen here, before the request, because the adapter built on the
            // response reads mItemLayoutId.
            mItemLayoutId=R.layout.item_at0043;
            // 获取学生日报一览
            getStuInfo();
        } else if (StringUtil.isEquals("WORK", atKbn)) {
            // The WORK row layout is also given student name and class fields by the wider from/to
            // mapping in onResultReceived.
            mItemLayoutId=R.layout.item_at0043_1;
            // 获取工作日报一览
            getWorkInfo();
        }
    }

    /**
     * Sort and filter entries are looked up inside their popup views rather than the activity, so
     * they exist before either popup is first shown. The footer is inflated once here and reused
     * for every page.
     */
    @SuppressLint("InflateParams")
    @Override
    public void initView(Bundle savedInstanceState) {
        mlistView = (ListView) findViewById(R.id.lvDailyList);
        mtvNoData = (TextView) findViewById(R.id.tvNoData);

        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBackOrMenu);
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        mtvTitle.setText("日报列表");
        mibAddOrEdit = (ImageButton) findViewById(R.id.ibAddOrEdit);
        // INVISIBLE keeps the button's space in the layout, unlike GONE.
        mibAddOrEdit.setVisibility(android.view.View.INVISIBLE);
        mrlOrder = (RelativeLayout) findViewById(R.id.rlOrder);
        mrlFilter = (RelativeLayout) findViewById(R.id.rlFilter);
        // "排序"弹窗的样式
        View popupOrderView = getLayoutInflater().inflate(R.layout.popup_at0043_order, null);
        // The last argument makes the popup focusable. With outside touches enabled, tapping
        // elsewhere dismisses it and runs orderDismissListener.
        mPopupOrder = new PopupWindow(popupOrderView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupOrder.setTouchable(true);
        mPopupOrder.setOutsideTouchable(true);
        // A transparent background drawable is set so that touches outside close the popup.
        mPopupOrder.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupOrder.setAnimationStyle(R.style.popwindow_drop_down_style);
        // The dismiss listener undoes what the tvOrder click did: full alpha, down arrow and gray
        // text.
        mPopupOrder.setOnDismissListener(new orderDismissListener());
        // "筛选"弹窗的样式
        View popupFilterView = getLayoutInflater().inflate(R.layout.popup_at0043_filter, null);
        mPopupFilter = new PopupWindow(popupFilterView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupFilter.setTouchable(true);
        mPopupFilter.setOutsideTouchable(true);
        mPopupFilter.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupFilter.setAnimationStyle(R.style.popwindow_drop_down_style);
        mPopupFilter.setOnDismissListener(new filterDismissListener());
        mtvOrder = (TextView) findViewById(R.id.tvOrder);
        mtvFilter = (TextView) findViewById(R.id.tvFilter);
        mtvAt0043Daily = (TextView) popupOrderView.findViewById(R.id.tvAt0043Daily);
        mtvAt0043NewFill = (TextView) popupOrderView.findViewById(R.id.tvAt0043NewFill);
        mtvAt0043NewSure = (TextView) popupOrderView.findViewById(R.id.tvAt0043NewSure);
        mtvAt0043Status = (TextView) popupFilterView.findViewById(R.id.tvAt0043Status);
        mllAt0043Status = (LinearLayout) popupFilterView.findViewById(R.id.llAt0043Status);
        mtvAt0043Date = (TextView) popupFilterView.findViewById(R.id.tvAt0043Date);
        mllAt0043Date = (LinearLayout) popupFilterView.findViewById(R.id.llAt0043Date);
        mtvAt004xOk = (TextView) popupFilterView.findViewById(R.id.tvAt0043Ok);
        // The footer holds btnLoadData. It is added to and removed from mlistView as pages load,
        // so the same instance must be kept for removeFooterView to find it.
        mFooter = View.inflate(this, R.layout.list_footer, null);
    }

    /**
     * -!- 设置事件
     */
    public void setListeners() {
        setOnClickListener();
    }

    @Override
    public void setOnClickListener() {
        // The activity handles all these clicks in onClick, which tells them apart by view id.
        mibBackOrMenu.setOnClickListener(this);
        mtvOrder.setOnClickListener(this);// 排序
        mtvFilter.setOnClickListener(this);// 筛选
        // "日报"事件
        mtvAt0043Daily.setOnClickListener(this);
        // "最新填写"事件
        mtvAt0043NewFill.setOnClickListener(this);
        // "最新确认"事件
        mtvAt0043NewSure.setOnClickListener(this);
        // "状态"事件
        mllAt0043Status.setOnClickListener(this);
        // "日期"事件
        mllAt0043Date.setOnClickListener(this);
        mtvAt004xOk.setOnClickListener(this);

        // listView事件
        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            /**
             * 日报行事件
             */
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AT0043.this, AT0046.class);
                // position indexes mFinalWorklistInfo directly: reports are appended to it in the
                // same order as the rows of mListData, no header view is added, and the footer is
                // added as not selectable, so position 0 is the first report.
                Wt0040RptInfoDto rptDto = mFinalWorklistInfo.get(position);
                //日报id和当前老师确认状态传到日报详情页面
                intent.putExtra("rptId", rptDto.rptId);
                intent.putExtra("teaConfirmFlg", rptDto.teaConfirmFlg);
                intent.putExtra("roleId", mRoleId);
                // onActivityResult reacts to a KBN_CHECK_PRC resultCode by reloading the whole
                // list, so a changed confirm state shows.
                startActivityForResult(intent, KBN_CHECK_PRC);
            }

        });

        // Load more raises the page number before getDailyInfo copies it into current_page_no. It
        // removes the footer until the response decides whether another page remains.
        mFooter.findViewById(R.id.btnLoadData).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                mCurrentPageNo++;
                getDailyInfo();
                mlistView.removeFooterView(mFooter);
            }
        });
    }

    @Override
    public void onClick(android.view.View v) {
        if (v.getId() == R.id.ibBackOrMenu) {
            onBackPressed();
        } else if (v.getId() == R.id.tvOrder) {
            // Marks the sort tab as open with orange text and an up arrow; orderDismissListener
            // restores both.
            Drawable drawable = getResources().getDrawable(R.drawable.common_filter_up);
            mtvOrder.setTextColor(getResources().getColor(R.color.orange_text));
            // setCompoundDrawables draws with the bounds already set on the drawable, so the arrow
            // needs setBounds to its minimum size to appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mtvOrder.setCompoundDrawables(null, null, drawable, null);
            mPopupOrder.showAsDropDown(mrlOrder);
            // Dims the activity root to half alpha behind the popup; each dismiss listener sets it
            // back to 1.
            this.backgroundAlpha(0.5f);
        } else if (v.getId() == R.id.tvFilter) {
            Drawable drawable = getResources().getDrawable(R.drawable.common_filter_up);
            mtvFilter.setTextColor(getResources().getColor(
                    R.color.orange_text));
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mtvFilter.setCompoundDrawables(null, null, drawable, null);
            mPopupFilter.showAsDropDown(mrlFilter);
            this.backgroundAlpha(0.5f);
        } else if (v.getId() == R.id.tvAt0043Daily) {
            // Each sort entry turns itself orange and the other two black. It then clears all rows
            // and paging, so the reload starts at page 1 and builds a new adapter.
            mtvAt0043Daily.setTextColor(getBaseContext().getResources().getColorStateList(R.color.orange_text));
            mtvAt0043NewFill.setTextColor(getBaseContext().getResources().getColorStateList(R.color.black));
            mtvAt0043NewSure.setTextColor(getBaseContext().getResources().getColorStateList(R.color.black));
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
                // Notifying now empties the visible list at once instead of showing stale rows
                // until the response arrives; mAdapter stays null until a response with rows has
                // come back.
                mAdapter.notifyDataSetChanged();
            }
            // The order type lives on the shared param, so it stays in effect for later load-more
            // and filter requests as well.
            super.setJSONObjectItem(param, "KEY_ORDER_TYPE", null);

            getDailyInfo();
        } else if (v.getId() == R.id.tvAt0043NewFill) {
            mtvAt0043NewFill.setTextColor(getBaseContext().getResources().getColorStateList(R.color.orange_text));
            mtvAt0043Daily.setTextColor(getBaseContext().getResources().getColorStateList(R.color.black));
            mtvAt0043NewSure.setTextColor(getBaseContext().getResources().getColorStateList(R.color.black));
            mPopupOrder.dismiss();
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
            super.setJSONObjectItem(param, "KEY_ORDER_TYPE", "1");

            getDailyInfo();
        } else if (v.getId() == R.id.tvAt0043NewSure) {
            mtvAt0043NewSure.setTextColor(getBaseContext().getResources().getColorStateList(R.color.orange_text));
            mtvAt0043NewFill.setTextColor(getBaseContext().getResources().getColorStateList(R.color.black));
            mtvAt0043Daily.setTextColor(getBaseContext().getResources().getColorStateList(R.color.black));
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
            getDailyInfo();
        } else if (v.getId() == R.id.llAt0043Status) {
            // The status and date pickers only store their result in param through
            // onActivityResult; the list does not reload until tvAt0043Ok is tapped.
            Intent intent = new Intent(this, AT004XFilterStatus.class);
            intent.putExtra("status", mFilterStatus);
            startActivityForResult(intent, KBN_STATUS);
        } else if (v.getId() == R.id.llAt0043Date) {
            Intent intent = new Intent(this, AT0049FilterDate.class);
            intent.putExtra("beginTime", mBeginDate);
            intent.putExtra("endTime", mEndDate);
            intent.putExtra("termBeginDate",mTermBeginDate);
            intent.putExtra("termEndDate",mTermEndDate);
            startActivityForResult(intent, KBN_DATE);
        }else if (v.getId() == R.id.tvAt0043Ok) {
            // 点击筛选确定按钮刷新数据
            mPopupFilter.dismiss();
            mListData.clear();
            mFinalWorklistInfo.clear();
            if (mWorklistInfo != null) {
                mWorklistInfo.clear();
            }
            // This is the same reset as the sort entries, but param keeps its order type, so sort
            // and filters apply together.
            mTotalPages = 0;
            mCurrentPageNo = 1;
            mIsListInited = true;
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            getDailyInfo();
        }
    }

    /**
     * -!- 获取学生日报一览
     * 
     */
    private void getStuInfo() {
        // stuId is read from the intent on every call and rewritten along with the paging fields;
        // other keys already in param, such as order type and filters, are sent as they stand.
        super.setJSONObjectItem(param, "stuId", getIntent().getStringExtra("stuId"));
        // total_pages sends the count from the last response, or 0 after any reset.
        super.setJSONObjectItem(param, "total_pages", String.valueOf(mTotalPages));
        super.setJSONObjectItem(param, "current_page_no", String.valueOf(mCurrentPageNo));
        // The request runs on asyncThreadPool and its JSON comes back through onResultReceived on
        // this activity, which picks the branch by atKbn.
        WebServiceTool webServiceTool = new WebServiceTool(this, param, "wt0040", "getStuDailyInfo");
        webServiceTool.setOnResultReceivedListener(this);
        asyncThreadPool.execute(webServiceTool);
    }

    /**
     * -!- 获取工作日报一览
     * 
     */
    private void getWorkInfo() {
        // Same paging fields as getStuInfo, plus roleId from the intent instead of stuId.
        super.setJSONObjectItem(param, "total_pages", String.valueOf(mTotalPages));
        super.setJSONObjectItem(param, "current_page_no", String.valueOf(mCurrentPageNo));
        super.setJSONObjectItem(param, "roleId", mRoleId);
        WebServiceTool webServiceTool = new WebServiceTool(this, param, "wt0040", "getPrcDailyInfo");
        webServiceTool.setOnResultReceivedListener(this);
        asyncThreadPool.execute(webServiceTool);
    }

    /** "排序"弹窗消失事件 */
    class orderDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
            // Clears any background resource on the root layout as well as restoring its alpha.
            findViewById(R.id.llAt0043Activity).setBackgroundResource(0);
            Drawable drawable = getResources().getDrawable(
                    R.drawable.common_filter_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            mtvOrder.setCompoundDrawables(null, null, drawable, null);
            mtvOrder.setTextColor(getResources().getColor(R.color.gray));
        }
    }

    /** "筛选"弹窗消失事件 */
    class filterDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
            findViewById(R.id.llAt0043Activity).setBackgroundResource(0);
            Drawable drawable = getResources().getDrawable(
                    R.drawable.common_filter_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            mtvFilter.setCompoundDrawables(null, null, drawable, null);
            mtvFilter.setTextColor(getResources().getColor(R.color.gray));
        }
    }

    /**
     * -!- 设置背景透明度
     * 
     * @param bgAlpha bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Alpha is set on the root layout view, so the screen content fades while the popup, a
        // separate window, is not affected.
        findViewById(R.id.llAt0043Activity).setAlpha(bgAlpha);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Branches on resultCode, compared against the same KBN constants used as request codes;
        // when no data intent comes back, nothing changes.
        if (data != null) {
            if (resultCode == KBN_STATUS) {
                // 状态
                mFilterStatus = data.getExtras().getString("status");
                // Status 1 shows the at0043_prcConfirmFlg_0 text and 2 shows
                // at0043_prcConfirmFlg_1; any other value shows the common "all" text.
                if (StringUtil.isEquals(mFilterStatus, "1")) {
                    mtvAt0043Status.setText(getResources().getText(R.string.at0043_prcConfirmFlg_0));
                } else if (StringUtil.isEquals(mFilterStatus, "2")) {
                    mtvAt0043Status.setText(getResources().getText(R.string.at0043_prcConfirmFlg_1));
                } else {
                    mtvAt0043Status.setText(getResources().getText(R.string.common_all));
                }

                // Only stored here; the next request sends it.
                super.setJSONObjectItem(param, "workTimeStatus", mFilterStatus);
            } else if (resultCode == KBN_DATE) {
                // 筛选开始日期
                mBeginDate = data.getExtras().getString("beginTime");
                String beginDate = DateUtil.changeDisplayDate(mBeginDate,"-");
                // 筛选结束日期
                mEndDate = data.getExtras().getString("endTime");
                String endDate = DateUtil.changeDisplayDate(mEndDate,"-");

                // Emptiness is tested on the converted strings. With neither date the label reads
                // "all", with only a begin date it shows that date followed by 以后, with only an
                // end date that date followed by 以前, and with both the two dates around a tilde.
                if(StringUtil.isEmpty(beginDate) && StringUtil.isEmpty(endDate)){
                    mtvAt0043Date.setText(getResources().getText(R.string.common_all));
                } else if (StringUtil.isEmpty(endDate)) {
                    mtvAt0043Date.setText(new StringBuilder(beginDate).append("以后").toString());
                }  else if (StringUtil.isEmpty(beginDate)) {
                    mtvAt0043Date.setText(new StringBuilder(endDate).append("以前").toString());
                }  else {
                    mtvAt0043Date.setText(StringUtil.getJoinString(beginDate, " ", "~"," ",endDate));
                }
                // The raw picker values go into the request, not the display forms.
                super.setJSONObjectItem(param, "KEY_FILTER_BEGIN", mBeginDate);
                super.setJSONObjectItem(param, "KEY_FILTER_END", mEndDate);
            } else if (resultCode == KBN_CHECK_PRC) {
                // Same reset as the sort entries, so the reload shows any status change made on
                // the detail page.
                mListData.clear();
                if (mWorklistInfo != null) {
                    mWorklistInfo.clear();
                }
                mFinalWorklistInfo.clear();
                // 刷新列表,为了日报状态改变
                mAdapter.notifyDataSetChanged();
                mTotalPages = 0;
                mCurrentPageNo = 1;
                mIsListInited = true;
                getDailyInfo();
            }
        }
    }

    @Override
    public void onResultReceived(String retJson, String wsMethod) {
            // A null wsMethod leaves everything unchanged. On the SYSTEM_ERR string no page is
            // parsed, so rows, page count and term dates keep their last values.
            if (wsMethod != null) {
                // A failed load-more gives its page back and shows the footer again, so the user
                // can try again.
                if (StringUtil.isEquals(retJson, "SYSTEM_ERR") && mCurrentPageNo > 1) {
                    // Example: if page 2 fails, mCurrentPageNo goes back to 1 and the footer
                    // returns; a failed first page changes nothing here.
                    mCurrentPageNo--;
                    mlistView.addFooterView(mFooter, null, false);
                }
                // The STUDENT and WORK branches differ only in the fields put into each row map
                // and in the adapter's from/to arrays.
                if (StringUtil.isEquals("STUDENT", atKbn)) {
                    if (!StringUtil.isEquals(retJson,"SYSTEM_ERR")) {
                       Wt0040RptInfoPagingDto pagingDto = (Wt0040RptInfoPagingDto) WSHelper.getResData(retJson, new TypeToken<Wt0040RptInfoPagingDto>() {}.getType());
                       // Each response replaces the page count and term dates. mWorklistInfo holds
                       // just this page, while mFinalWorklistInfo collects every page since the
                       // last reset.
                       mTotalPages = pagingDto.totalPageNo;
                       mWorklistInfo = pagingDto.detailDtoList;
                       mTermBeginDate = pagingDto.beginDate;
                       mTermEndDate = pagingDto.endDate;

                       // An empty first page hides the list and shows the server's noData text
                       // instead; an empty later page keeps the rows already shown.
                       if (null != mWorklistInfo && 0 != mWorklistInfo.size()) {
                           // 隐藏无数据的提示
                            mtvNoData.setVisibility(View.GONE);
                            mlistView.setVisibility(View.VISIBLE);

                            // 设置最终日报
                            for (Wt0040RptInfoDto dto : mWorklistInfo) {
                                // mFinalWorklistInfo and mListData grow in step, one entry per
                                // report, so a row position indexes both.
                                mFinalWorklistInfo.add(dto);
                            }

                            for (Wt0040RptInfoDto rptInfo : mWorklistInfo) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("rptId", rptInfo.rptId); // 日报Id
                                // week is worked out from rptDay converted to a Date, and rptDay
                                // itself is reformatted with "-" for display.
                                map.put("week", DateUtil.getWeek(DateUtil.changeStringToDate(rptInfo.rptDay))); // 周
                                map.put("rptDay", DateUtil.changeDisplayDate(rptInfo.rptDay,"-")); // 日志日期
                                map.put("teaConfirmFlg", rptInfo.teaConfirmFlg); // 状态
                                map.put("comment", rptInfo.comment); // 日报内容
                                map.put("createDt",rptInfo.createDt);//提交时间
                                mListData.add(map);
                            }

                            // With no footer shown, one is added unless this is the last page or
                            // the server reported 0 pages on page 1. Example: with 3 pages,
                            // loading page 1 adds a footer, and after page 3, 3 == 3 adds none. A
                            // footer still present is removed once the last page arrives.
                            if (0 == mlistView.getFooterViewsCount()) {
                                if (mCurrentPageNo != mTotalPages && !(mCurrentPageNo == 1 && mTotalPages == 0)) {
                                    mlistView.addFooterView(mFooter, null, false);
                                }
                            } else {
                                if (mCurrentPageNo == mTotalPages) {
                                    mlistView.removeFooterView(mFooter);
                                }
                            }

                            // A new adapter is built only while mIsListInited is true, on the
                            // first load and after each reset; later pages reuse it, since it
                            // wraps the same mListData and only needs notifying.
                            if (mIsListInited) {
                                mIsListInited = false;
                                // Each key in the from array is read from the row map and bound to
                                // the view id at the same index in the to array; rptId stays in
                                // the map without being bound to a view.
                                mAdapter = new DailyAdapter(this, mListData, mItemLayoutId,
                                                new String[] { "week", "rptDay", "teaConfirmFlg","comment","createDt" },
                                                new int[] { R.id.tvAT0043Week, R.id.tvAT0043PrcDay, R.id.tvAT0043PrcStatus,R.id.tvAT0043DailyContent,R.id.tvAT0043CreateDate });
                                mlistView.setAdapter(mAdapter);
                            }

                            mAdapter.notifyDataSetChanged();
                        } else if (mFinalWorklistInfo.isEmpty()) {
                            // 将没有数据的文字设置出来
                            mtvNoData.setVisibility(View.VISIBLE);
                            mlistView.setVisibility(View.GONE);
                            mtvNoData.setText(pagingDto.noData);
                        }
                    }
                } else if (StringUtil.isEquals("WORK", atKbn)) {
                    if (!StringUtil.isEquals(retJson,"SYSTEM_ERR")) {
                        Wt0040RptInfoPagingDto pagingDto = (Wt0040RptInfoPagingDto) WSHelper.getResData(retJson, new TypeToken<Wt0040RptInfoPagingDto>() {}.getType());
                        mTotalPages = pagingDto.totalPageNo;
                        mWorklistInfo = pagingDto.detailDtoList;
                        mTermBeginDate = pagingDto.beginDate;
                        mTermEndDate = pagingDto.endDate;

                        if (null != mWorklistInfo && 0 != mWorklistInfo.size()) {
                            // 隐藏无数据的提示
                            mtvNoData.setVisibility(View.GONE);
                            mlistView.setVisibility(View.VISIBLE);
                            // 设置最终日报
                            for (Wt0040RptInfoDto dto : mWorklistInfo) {
                                mFinalWorklistInfo.add(dto);
                            }

                            for (Wt0040RptInfoDto rptInfo : mWorklistInfo) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("rptId", rptInfo.rptId);
                                // WORK rows add the student name and class, bound to
                                // tvAT0043Identity and tvAT0043ClassName.
                                map.put("stuNm", rptInfo.name); // 学生名字
                                map.put("classNm", rptInfo.classNm); // 班级名字
                                map.put("rptDay", DateUtil.changeDisplayDate(rptInfo.rptDay,"-")); // 日志日期
                                map.put("teaConfirmFlg", rptInfo.teaConfirmFlg); // 状态
                                map.put("comment", rptInfo.comment); // 日报内容
                                map.put("createDt",rptInfo.createDt);//提交时间
                                map.put("week", DateUtil.getWeek(DateUtil.changeStringToDate(rptInfo.rptDay)));
                                mListData.add(map);
                            }

                            // Same footer rule as the STUDENT branch.
                            if (0 == mlistView.getFooterViewsCount()) {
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
                                mAdapter = new DailyAdapter(this, mListData, mItemLayoutId,
                                        new String[] { "week", "stuNm", "classNm", "rptDay", "teaConfirmFlg", "comment","createDt" },
                                        new int[] { R.id.tvAT0043Week, R.id.tvAT0043Identity,
                                                R.id.tvAT0043ClassName, R.id.tvAT0043PrcDay, R.id.tvAT0043PrcStatus, R.id.tvAT0043DailyContent,R.id.tvAT0043CreateDate });
                                mlistView.setAdapter(mAdapter);
                            }

                            mAdapter.notifyDataSetChanged();
                        } else if (mFinalWorklistInfo.isEmpty()) {
                            // 将没有数据的文字设置出来
                            mtvNoData.setVisibility(View.VISIBLE);
                            mlistView.setVisibility(View.GONE);
                            mtvNoData.setText(pagingDto.noData);
                        }
                    }
                }
            }
    }

    /**
     * -!- 自定义适配器
     *
     */
    protected class DailyAdapter extends SimpleAdapter {

        /**
         * Text binding is left to SimpleAdapter; getView below only adds the attachment icon.
         */
        public DailyAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // SimpleAdapter's binding runs first, then ivFile is set from the report at the same
            // position in mFinalWorklistInfo.
            View v = super.getView(position, convertView, parent);

            // 有附件时显示附件图标
            ImageView iv = (ImageView) v.findViewById(R.id.ivFile);
            // The bound check skips the icon if the two lists ever differ in length. Both branches
            // set visibility because a recycled row view keeps the state of the row it last
            // showed.
            if (position < mFinalWorklistInfo.size()) {
                if (!StringUtil.isEmpty(mFinalWorklistInfo.get(position).rptFileNm)) {
                    iv.setVisibility(View.VISIBLE);
                } else {
                    iv.setVisibility(View.GONE);
                }
            }
            return v;
        }
    }
}
