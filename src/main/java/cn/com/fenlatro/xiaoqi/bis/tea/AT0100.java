/*
 * Shows a paged list of training log entries for the teacher role passed in the launching intent,
 * loaded from the "wt0100" web service. Start-up finds the views, then sends
 * "initTrainingLogInfo", whose reply fills the academy and room lists for the filters and the
 * first page of entries. Sorting, applying filters, searching and coming back from the add/edit
 * screen all clear the list state and call getTrainingListInfo, which sends "getTrainingInfo" with
 * mParam; that object keeps every order and filter key across requests. Replies come back in
 * onResultReceived, which appends each page to two parallel lists: mListData feeds the adapter,
 * and mFinalTraininglistInfo gives the rptId for item clicks. ScrollListener adds a load-more
 * footer at the bottom of the list while more pages remain.
 */
package cn.com.fenlatro.xiaoqi.bis.tea;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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

import cn.com.fenlatro.common.user.dto.UserBelongDto;
import cn.com.fenlatro.common.user.dto.UserFunctionId;
import cn.com.fenlatro.xiaoqi.activity.AC0070;
import cn.com.fenlatro.xiaoqi.activity.AC0090;
import cn.com.fenlatro.xiaoqi.activity.CommonSearch;
import cn.com.fenlatro.xiaoqi.activity.SchBaseActivity;
import cn.com.fenlatro.xiaoqi.tea.constants.ZjyRole;
import cn.com.fenlatro.xiaoqi.tea.constants.modules.AT010xConst;
import cn.com.fenlatro.xiaoqi.tea.constants.web_method.WT0100Method;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0100.Wt0100MCodeDto;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0100.Wt0100PracticeLogInitDto;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0100.Wt0100TraRoomDto;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0100.Wt0100TrainingInfoDto;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0100.Wt0100TrainingInfoPagingDto2;
import cn.com.fenlatro.xiaoqi.util.DateUtil;
import cn.com.fenlatro.xiaoqi.util.NotificationApplication;
import cn.com.fenlatro.xiaoqi.util.StringUtil;
import cn.com.fenlatro.xiaoqi.util.TeaTemp;
import cn.com.fenlatro.xiaoqi.util.WebServiceTool;
import cn.com.fenlatro.xiaoqi.ws.WSHelper;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import zenlaria.tea.a.R;

/**
 * 实训日志管理画面
 */
public class AT0100 extends SchBaseActivity implements AT010xConst, WT0100Method {
    /**
     * 搜索框
     **/
    private EditText metSearch;
    /**
     * 请求参数
     **/
    private JSONObject mParam = new JSONObject();

    /**
     * Rows in the filter popup. Tapping one opens a picker screen whose result only updates
     * mParam; the list reloads only when mtvAt0100Ok is tapped.
     */
    private LinearLayout mllAt0100FilterAcademy;
    private LinearLayout mllAt0100FilterTrainingRoom;
    private LinearLayout mllAt0100FilterTrainingDate;
    /**
     * Entries in the order popup; the selected one is coloured orange and the other black.
     */
    private TextView mtvAt0100OrderDate;
    private TextView mtvAt0100OrderNew;
    /**
     * Show the current filter choices, or the common "all" text when a choice is cleared.
     */
    private TextView mtvAt0100FilterAcademy;
    private TextView mtvAt0100FilterTrainingRoom;
    private TextView mtvAt0100FilterTrainingDate;
    private TextView mtvAt0100Ok;
    /**
     * Top bar labels that open the order and filter popups; their arrow drawable points up while a
     * popup is open and down again on dismiss.
     */
    private TextView mtvOrder;

    private TextView mtvFilter;
    /**
     * Both popups are built once in initView and reused for every open; their dismiss listeners
     * undo the dimming and arrow changes made in onClick.
     */
    private PopupWindow mPopupFilter;
    private PopupWindow mPopupOrder;

    /**
     * 首页button
     **/
    private LinearLayout mllHomePage;
    /**
     * 课程button
     **/
    private LinearLayout mllCourse;
    /**
     * 任务button
     **/
    private LinearLayout mllRes;

    /**
     * Bottom tab icons and labels: onClick turns a tab orange just before leaving this screen, and
     * onResume sets them all back to gray.
     */
    private ImageView mivHomePage;
    private TextView mtvHomepage;
    private ImageView mivLearnCourses;
    private TextView mtvLearnCourses;

    private ImageView mivRes;
    private TextView mtvResources;

    /** 我的 **/
    private RelativeLayout mrlMyself;
    private ImageView mivMeSelf;
    private TextView mtvMyself;

    /**
     * Unread badges: the first shows a count from 1 to 99, the second shows "99+" for larger
     * counts.
     */
    private TextView mtvMyNoticeNum;
    private TextView mtvMyNoticeNum2;

    /**
     * Academy list from the initTrainingLogInfo reply, passed whole to the academy picker.
     */
    private List<Wt0100MCodeDto> mDeptDtoList;

    /**
     * Anchor views under which the order and filter popups drop down.
     */
    private RelativeLayout mrlOrder;
    private RelativeLayout mrlFilter;

    /**
     * 展示List
     **/
    private ListView mlistView;
    /**
     * 列表数据
     */
    private List<Map<String, Object>> mListData;
    /**
     * Built on the first non-empty reply after each reset, then reused for later pages through
     * notifyDataSetChanged.
     */
    private SimpleAdapter mAdapter;
    /**
     * Only the most recently received page; each reply replaces it.
     */
    private List<Wt0100TrainingInfoDto> mTraininglistInfo;
    /**
     * Every loaded entry in display order, kept parallel to mListData so a row position picks the
     * matching rptId.
     */
    private List<Wt0100TrainingInfoDto> mFinalTraininglistInfo = new ArrayList<Wt0100TrainingInfoDto>();

    /**
     * All training rooms from the init reply across academies; narrowed to the selected academy
     * each time the room picker opens.
     */
    private List<Wt0100TraRoomDto> mTraRoomDtoList;

    /**
     * Footer holding the load-more button. It is inflated once and attached or detached only by
     * ScrollListener, with mIsFooterExist tracking which.
     */
    private View mFooter;

    /**
     * Page count from the latest reply. It is 0 before any reply and after a reset, and
     * ScrollListener treats 0 as no more pages.
     */
    private int mTotalPages = 0;
    // 下一页会显示的页码
    private int mCurrentPageNo = 1;
    // 列表是否已经初始化
    private boolean mIsListInited;
    // 底部加载更多页面是否显示
    private boolean mIsFooterExist;
    // 校区角色ID
    private String mRoleId;

    /**
     * Top bar buttons: back, and the add button shown only for some roles.
     */
    private ImageButton mibBackOrMenu;
    private ImageButton mibAddOrEdit;
    /**
     * Shown in place of the list when a reply has no entries, with the server's no-data text.
     */
    private TextView mtvNoData;

    /**
     * Name given to the extra first entry in the list handed to the room picker.
     */
    private final String ALL = "不限";
    /**
     * No-room message from the init reply, passed on to the room picker.
     */
    private String noDataMsg;

    /**
     * Academy id chosen in the filter; empty means no academy filter. The room picker can only
     * open once it is set.
     */
    private String mFilterAcademy;

    /**
     * Room id chosen in the filter; it is cleared whenever a new academy is chosen.
     */
    private String mFilterRoom;

    /**
     * Raw begin and end dates as returned by the date picker; these go into mParam, and display
     * text is derived from them.
     */
    private String mBeginDate;

    private String mEndDate;

    /**
     * Main department of the logged-in teacher, used only for the second-level academy role as a
     * fixed academy filter.
     */
    private String mMainDeptId;

    /**
     * One handler for every view registered in setOnClickListener, chosen by view id. The shared
     * intent is used only by branches that fill it in.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // 返回 或者 菜单
        if (v.getId() == R.id.ibBackOrMenu) {
            onBackPressed();
            // 底部导航栏 首页
        } else if (v.getId() == R.id.llHomePage) {
            // The tab is highlighted before the new screen starts; onResume resets it when the
            // user comes back.
            mivHomePage.setImageResource(R.drawable.common_tabbar_button_home_selected);
            mtvHomepage.setTextColor(getResources().getColor(R.color.orange_text));
            Intent tabIntent = new Intent(this, AT0010.class);
            startActivity(tabIntent);

            // 底部导航栏 资源
        } else if (v.getId() == R.id.llRes) {
            mivRes.setImageResource(R.drawable.common_tabbar_button_resource_selected);
            mtvResources.setTextColor(getResources().getColor(R.color.orange_text));
            Intent tabIntent = new Intent(this, AC0070.class);
            // The unread notice count is passed on so the next screen can show the same badge.
            tabIntent.putExtra("notificationNum", NotificationApplication.numOfNotReadNotices);
            startActivity(tabIntent);

            // 底部导航栏 课程
        } else if (v.getId() == R.id.llCourse) {
            mivLearnCourses.setImageResource(R.drawable.sch_tabbar_button_lesson_selected);
            mtvLearnCourses.setTextColor(getResources().getColor(R.color.orange_text));
            Intent tabIntent = new Intent(this, AC0090.class);
            tabIntent.putExtra("notificationNum", NotificationApplication.numOfNotReadNotices);
            startActivity(tabIntent);

            // 底部导航栏 我的
        } else if (v.getId() == R.id.rlMyself) {
            mivMeSelf.setImageResource(R.drawable.common_tabbar_button_me_selected);
            mtvMyself.setTextColor(getResources().getColor(R.color.orange_text));
            // Opens TeaTemp for the "me" tab with extra notification = 2.
            intent = new Intent(this, TeaTemp.class);
            intent.putExtra("notification", 2);
            startActivity(intent);

            // 顶部导航条 排序
        } else if (v.getId() == R.id.tvOrder) {
            Drawable drawable = getResources().getDrawable(R.drawable.common_filter_up);
            mtvOrder.setTextColor(getResources().getColor(R.color.orange_text));
            /// 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mtvOrder.setCompoundDrawables(null, null, drawable, null);
            // The popup drops below its anchor bar, and backgroundAlpha(0.5f) dims the page until
            // the dismiss listener restores it.
            mPopupOrder.showAsDropDown(mrlOrder);
            backgroundAlpha(0.5f);
            // 顶部导航条 筛选
        } else if (v.getId() == R.id.tvFilter) {
            Drawable drawable = getResources().getDrawable(R.drawable.common_filter_up);
            mtvFilter.setTextColor(getResources().getColor(R.color.orange_text));
            /// 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mtvFilter.setCompoundDrawables(null, null, drawable, null);
            mPopupFilter.showAsDropDown(mrlFilter);
            backgroundAlpha(0.5f);
            // 顶部按钮 搜索框
        } else if (v.getId() == R.id.etSearch) {
            // Opens the shared search screen labelled for room names; its result comes back under
            // resultCode KBN_ROOM_SEARCH.
            intent.setClass(this, CommonSearch.class);
            intent.putExtra("1", "实训室名");
            startActivityForResult(intent, StartActivityForResult.KBN_ROOM_SEARCH);
            // 添加或修改日志信息
        } else if (v.getId() == R.id.ibAddOrEdit) {
            // Opens the add screen with the role id under request code 7; a result code of 7 from
            // it reloads the list.
            intent.setClass(this, AT0102.class);
            intent.putExtra("roleId", mRoleId);
            startActivityForResult(intent, 7);
            // 日期顺序
            // 排序 日志顺序
        } else if (v.getId() == R.id.tvAt0090_100OrderDate) {
            // Sort by date: the popup closes, then the list is reset and the first page is
            // requested with the new order.
            mtvAt0100OrderDate.setTextColor(getBaseContext().getResources().getColorStateList(R.color.orange_text));
            mtvAt0100OrderNew.setTextColor(getBaseContext().getResources().getColorStateList(R.color.black));
            mPopupOrder.dismiss();
            // Reset: both parallel lists and the latest page are cleared, paging goes back to 0
            // and 1, and mIsListInited makes the next reply build a new adapter. The notify call
            // clears the old rows at once instead of waiting for the reply.
            mListData.clear();
            if (mTraininglistInfo != null) {
                mTraininglistInfo.clear();
            }
            mFinalTraininglistInfo.clear();
            mTotalPages = 0;
            mCurrentPageNo = 1;
            mIsListInited = true;
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            // A null KEY_ORDER_TYPE means date order. The key stays in mParam, so later pages and
            // filter reloads keep this order.
            super.setJSONObjectItem(mParam, "KEY_ORDER_TYPE", null);
            getTrainingListInfo();
            // 创建顺序
            // 排序 创建顺序
        } else if (v.getId() == R.id.tvAt0090_100OrderNew) {
            mtvAt0100OrderDate.setTextColor(getBaseContext().getResources().getColorStateList(R.color.black));
            mtvAt0100OrderNew.setTextColor(getBaseContext().getResources().getColorStateList(R.color.orange_text));
            mPopupOrder.dismiss();
            mListData.clear();
            if (mTraininglistInfo != null) {
                mTraininglistInfo.clear();
            }
            mFinalTraininglistInfo.clear();
            mTotalPages = 0;
            mCurrentPageNo = 1;
            mIsListInited = true;
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            // KEY_ORDER_TYPE "1" selects creation order and persists in mParam like the date
            // choice.
            super.setJSONObjectItem(mParam, "KEY_ORDER_TYPE", "1");
            getTrainingListInfo();
            // 筛选 学院
            // 筛选 学院 onclick
        } else if (v.getId() == R.id.llAt0090_100FilterAcademy) {
            intent.setClass(this, AT0090_100FilterDept.class);
            // The current academy id is sent so the picker can start from the existing choice.
            intent.putExtra("deptId", mFilterAcademy);
            intent.putExtra("academy", (Serializable)mDeptDtoList);
            startActivityForResult(intent, StartActivityForResult.KBN_ACADEMY);
            // 筛选 实习室
            // 筛选 实习室 onclick
        } else if (v.getId() == R.id.llAt0090_100FilterTrainingRoom) {
            // Rooms are listed per academy, so without an academy choice only an error message is
            // shown.
            if (!StringUtil.isEmpty(mFilterAcademy)) {
                intent.setClass(this, AT0090_100FilterRoom.class);
                intent.putExtra("roomId", mFilterRoom);
                List<Wt0100TraRoomDto> traRoomDtoList = new ArrayList<Wt0100TraRoomDto>();
                // An extra entry with only its name set to ALL is put first, ahead of the
                // academy's rooms.
                Wt0100TraRoomDto allRoom = new Wt0100TraRoomDto();
                allRoom.traRoomNm = ALL;
                traRoomDtoList.add(allRoom);
                // Keeps rooms whose deptId matches the chosen academy; for rooms of departments A,
                // A and B with academy A, the picker gets ALL plus the two A rooms.
                // mTraRoomDtoList comes from the init reply.
                for (Wt0100TraRoomDto dto : mTraRoomDtoList) {
                    if (StringUtil.isEquals(dto.deptId, mFilterAcademy)) {
                        traRoomDtoList.add(dto);
                    }
                }
                intent.putExtra("room", (Serializable)traRoomDtoList);
                intent.putExtra("noData", noDataMsg);
                startActivityForResult(intent, StartActivityForResult.KBN_ROOM);
            } else {
                super.showErrorMsg(super.getMessage("_0044", getString(R.string.v10101)));
            }
            // 筛选 日期
            // 筛选 日期 onclick
        } else if (v.getId() == R.id.llAt0090_100FilterTrainingDate) {
            // The current range is sent so the picker starts from the existing begin and end
            // dates.
            intent.setClass(this, AT0090_100FilterDate.class);
            intent.putExtra("beginDate", mBeginDate);
            intent.putExtra("endDate", mEndDate);
            startActivityForResult(intent, StartActivityForResult.KBN_DATE);
            // 确定button
            // 确定button onclick
        } else if (v.getId() == R.id.tvAt0090_100Ok) {
            // OK applies every filter choice already stored in mParam through the same reset and
            // first-page request used by sorting.
            mPopupFilter.dismiss();
            // listview更新数据
            mListData.clear();
            mFinalTraininglistInfo.clear();
            if (mTraininglistInfo != null && !mTraininglistInfo.isEmpty()) {
                mTraininglistInfo.clear();
            }
            mTotalPages = 0;
            mCurrentPageNo = 1;
            mIsListInited = true;
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            getTrainingListInfo();

        }

    }

    /**
     * initView must run first: initData and setListeners both use the views it finds, and initData
     * sends the first request.
     */
    @Override
    public void onIcCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_at0100);
        this.initView(savedInstanceState);
        this.initData(savedInstanceState);
        this.setListeners();

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The badge is set from the unread count before the first request; onRestart refreshes it
        // later.
        this.setRedPoint();
        // 展示用的列表数据
        mListData = new ArrayList<Map<String, Object>>();
        // 列表初始化标识
        mIsListInited = true;

        // mIsListInited is already true, so the init reply builds the adapter.
        initTraLogInfo();
    }

    /**
     * initTraLogInfo
     */
    private void initTraLogInfo() {
        Intent intent = getIntent();
        // The role id from the launching intent decides the add button and filters, and is sent
        // with every request.
        mRoleId = intent.getStringExtra("roleId");
        super.setJSONObjectItem(mParam, "roleId", mRoleId);
        // Paging starts at 0 total pages and page 1, the same values a reset restores.
        super.setJSONObjectItem(mParam, "total_pages", mTotalPages + "");
        super.setJSONObjectItem(mParam, "current_page_no", mCurrentPageNo + "");
        // Teachers and training-room managers may add logs; the other two roles get an invisible
        // add button.
        if (StringUtil.isEquals(ZjyRole.PTJS.getRoleId(), mRoleId))// 普通教师
        {
            // 有添加按钮

            mibAddOrEdit.setVisibility(View.VISIBLE);
        } else if (StringUtil.isEquals(ZjyRole.SXSGLJS.getRoleId(), mRoleId)) // 实训室管理教师
        {
            // 有添加按钮

            mibAddOrEdit.setVisibility(View.VISIBLE);
        } else if (StringUtil.isEquals(ZjyRole.EJXYGL.getRoleId(), mRoleId)) // 二级学院管理教学
        {
            // 没有添加按钮

            mibAddOrEdit.setVisibility(View.INVISIBLE);
            // 从画面缓存中得到登录教师院系信息
            List<UserBelongDto> teaBelongDtoList = super.getTeaDto().teaBelongDtoList;
            // The first belong entry with mainFlg "1" supplies the academy filter; if none has it,
            // mMainDeptId stays null. mFilterAcademy is not set here, so the room picker still
            // needs an academy chosen.
            for (UserBelongDto dto : teaBelongDtoList) {
                if (StringUtil.isEquals(dto.mainFlg, "1")) {
                    mMainDeptId = dto.deptId;
                    break;
                }
            }
            super.setJSONObjectItem(mParam, "KEY_FILTER_ACADEMY", mMainDeptId);
        } else if (StringUtil.isEquals(ZjyRole.JWC.getRoleId(), mRoleId)) // 教务处
        {
            // 没有添加按钮
            mibAddOrEdit.setVisibility(View.INVISIBLE);
        }
        // Runs on asyncThreadPool; the reply reaches onResultReceived with wsMethod
        // "initTrainingLogInfo".
        WebServiceTool wst = new WebServiceTool(this, mParam, "wt0100", "initTrainingLogInfo");
        wst.setOnResultReceivedListener(this);
        asyncThreadPool.execute(wst);
    }

    @SuppressLint("InflateParams")
    @Override
    public void initView(Bundle savedInstanceState) {
        mrlOrder = (RelativeLayout)findViewById(R.id.rlOrder);
        mrlFilter = (RelativeLayout)findViewById(R.id.rlFilter);
        mivHomePage = (ImageView)findViewById(R.id.ivHomepage);
        mivLearnCourses = (ImageView)findViewById(R.id.ivLearnCourses);
        mivMeSelf = (ImageView)findViewById(R.id.ivMyself);
        mivRes = (ImageView)findViewById(R.id.ivResources);
        mtvHomepage = (TextView)findViewById(R.id.tvHomepage);
        mtvLearnCourses = (TextView)findViewById(R.id.tvLearnCourses);
        mtvMyself = (TextView)findViewById(R.id.tvMyself);
        mtvResources = (TextView)findViewById(R.id.tvResources);
        mtvMyNoticeNum = (TextView)findViewById(R.id.tvMyNoticeNum);
        mtvMyNoticeNum2 = (TextView)findViewById(R.id.tvMyNoticeNum2);
        mlistView = (ListView)findViewById(R.id.lvTrainingList);
        mtvNoData = (TextView)findViewById(R.id.tvNoData);
        mibBackOrMenu = (ImageButton)findViewById(R.id.ibBackOrMenu);
        mibAddOrEdit = (ImageButton)findViewById(R.id.ibAddOrEdit);
        // The add/edit button always shows the new-item icon on this screen.
        mibAddOrEdit.setImageResource(R.drawable.common_new_built);
        metSearch = (EditText)findViewById(R.id.etSearch);
        // The hint matches the label passed to the search screen in onClick.
        metSearch.setHint("实训室名");

        View popupOrderView = getLayoutInflater().inflate(R.layout.popup_at0090_at0100_order, null);
        // Width matches the parent, height wraps the content; true makes the popup focusable so it
        // takes touches while open.
        mPopupOrder = new PopupWindow(popupOrderView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupOrder.setTouchable(true);
        mPopupOrder.setOutsideTouchable(true);
        // Outside touches dismiss the popup together with a background drawable; ColorDrawable(0)
        // is fully transparent.
        mPopupOrder.setBackgroundDrawable(new ColorDrawable(0));
        mPopupOrder.setAnimationStyle(R.style.popwindow_drop_down_style);
        // Dismissing by any route, whether an option, OK or an outside tap, runs this listener and
        // undoes the open state.
        mPopupOrder.setOnDismissListener(new orderDismissListener());

        View popupFilterView = getLayoutInflater().inflate(R.layout.popup_at0100_filter, null);
        mPopupFilter = new PopupWindow(popupFilterView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupFilter.setTouchable(true);
        mPopupFilter.setOutsideTouchable(true);
        mPopupFilter.setBackgroundDrawable(new ColorDrawable(0));
        mPopupFilter.setAnimationStyle(R.style.popwindow_drop_down_style);
        mPopupFilter.setOnDismissListener(new filterDismissListener());

        mtvOrder = (TextView)this.findViewById(R.id.tvOrder);
        mtvFilter = (TextView)this.findViewById(R.id.tvFilter);

        // 添加listview的底部显示布局
        mFooter = View.inflate(this, R.layout.list_footer, null);

        // These views are looked up in the inflated popup layouts, not the activity layout, since
        // they live inside the popups.
        mtvAt0100OrderDate = (TextView)popupOrderView.findViewById(R.id.tvAt0090_100OrderDate);
        mtvAt0100OrderNew = (TextView)popupOrderView.findViewById(R.id.tvAt0090_100OrderNew);
        mtvAt0100FilterAcademy = (TextView)popupFilterView.findViewById(R.id.tvAt0090_100FilterAcademy);
        mtvAt0100FilterTrainingRoom = (TextView)popupFilterView.findViewById(R.id.tvAt0090_100FilterTrainingRoom);
        mtvAt0100FilterTrainingDate = (TextView)popupFilterView.findViewById(R.id.tvAt0090_100FilterTrainingDate);
        mllAt0100FilterAcademy = (LinearLayout)popupFilterView.findViewById(R.id.llAt0090_100FilterAcademy);
        mllAt0100FilterTrainingRoom = (LinearLayout)popupFilterView.findViewById(R.id.llAt0090_100FilterTrainingRoom);
        mllAt0100FilterTrainingDate = (LinearLayout)popupFilterView.findViewById(R.id.llAt0090_100FilterTrainingDate);
        mtvAt0100Ok = (TextView)popupFilterView.findViewById(R.id.tvAt0090_100Ok);
        mllHomePage = (LinearLayout)this.findViewById(R.id.llHomePage);
        mllCourse = (LinearLayout)this.findViewById(R.id.llCourse);
        mllRes = (LinearLayout)this.findViewById(R.id.llRes);
        mrlMyself = (RelativeLayout)this.findViewById(R.id.rlMyself);

    }

    /**
     * setListeners
     */
    private void setListeners() {
        // 画面按钮监听
        this.setOnClickListener();
        // listView加载监听
        // 为listView添加底部的分页显示
        mlistView.setOnScrollListener(new ScrollListener());
    }

    @Override
    public void setOnClickListener() {
        // The resources tab (subCd "04") and course tab (subCd "05") get a click listener only
        // when the teacher's function list has that code; other views always respond.
        List<UserFunctionId> functionIdList = super.getTeaDto().functionIdList;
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
        mibAddOrEdit.setOnClickListener(this);
        mibBackOrMenu.setOnClickListener(this);
        metSearch.setOnClickListener(this);
        // 顶部导航 排序
        mtvOrder.setOnClickListener(this);
        // 顶部导航 筛选
        mtvFilter.setOnClickListener(this);
        // 日期顺序
        // 排序 日期顺序
        mtvAt0100OrderDate.setOnClickListener(this);
        // 创建顺序
        // 排序 创建顺序
        mtvAt0100OrderNew.setOnClickListener(this);
        // 筛选 学院
        // 筛选 学院 onclick
        mllAt0100FilterAcademy.setOnClickListener(this);
        // 筛选 实习室
        // 筛选 实习室 onclick
        mllAt0100FilterTrainingRoom.setOnClickListener(this);
        // 筛选 日期
        // 筛选 日期 onclick
        mllAt0100FilterTrainingDate.setOnClickListener(this);
        // 确定button
        // 确定button onclick
        mtvAt0100Ok.setOnClickListener(this);
        // 实训日志详情
        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // The position indexes mFinalTraininglistInfo, which holds rows in the same order as
            // the adapter; the footer is added as non-selectable.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AT0100.this, AT0101.class);
                intent.putExtra("rptId", mFinalTraininglistInfo.get(position).rptId);
                startActivity(intent);
            }
        });
    }

    /**
     * Rewrites role and paging keys on each call while the order, filter and search keys already
     * in mParam carry over; after choosing academy X and loading more, the request holds both
     * academy X and page 2.
     */
    private void getTrainingListInfo() {
        super.setJSONObjectItem(mParam, "roleId", mRoleId);
        super.setJSONObjectItem(mParam, "total_pages", mTotalPages + "");
        super.setJSONObjectItem(mParam, "current_page_no", mCurrentPageNo + "");
        // The reply reaches onResultReceived with wsMethod "getTrainingInfo".
        WebServiceTool webServiceTool = new WebServiceTool(this, mParam, "wt0100", "getTrainingInfo");
        webServiceTool.setOnResultReceivedListener(this);
        asyncThreadPool.execute(webServiceTool);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches below test resultCode, which the picker and edit screens set to tell their
        // results apart.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == StartActivityForResult.KBN_ROOM_SEARCH) {
            // FT-XIAOQI_WS 搜索条件
            String search = data.getStringExtra("FT-XIAOQI_WS");
            // listview更新数据
            mFinalTraininglistInfo.clear();
            mIsListInited = true;
            mTotalPages = 0;
            mCurrentPageNo = 1;
            mListData.clear();
            if (mTraininglistInfo != null) {
                mTraininglistInfo.clear(); // 清除搜索内容
            }
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            // The search text stays in mParam, so later pages, sorts and filters keep it.
            super.setJSONObjectItem(mParam, "KEY_FILTER_ROOM_SEARCH", search);
            getTrainingListInfo(); // 加载列表数据
        } else if (resultCode == StartActivityForResult.KBN_ACADEMY) {
            // Only the academy choice is stored; no request is sent until OK is tapped in the
            // filter popup.
            mFilterAcademy = data.getExtras().getString("academy");
            if (!StringUtil.isEmpty(mFilterAcademy)) {
                mtvAt0100FilterAcademy.setText(data.getExtras().getString("academyText"));
            } else {
                mtvAt0100FilterAcademy.setText(getResources().getText(R.string.common_all));
            }
            // A room chosen under the old academy is dropped, since room choices depend on the
            // academy.
            if (!StringUtil.isEmpty(mFilterRoom)) {
                mFilterRoom = null;
                mtvAt0100FilterTrainingRoom.setText(getResources().getText(R.string.common_all));
                super.setJSONObjectItem(mParam, "KEY_FILTER_ROOM", mFilterRoom);
            }
            super.setJSONObjectItem(mParam, "KEY_FILTER_ACADEMY", mFilterAcademy);
        } else if (resultCode == StartActivityForResult.KBN_DATE) {
            // Raw dates go into mParam and back to the picker next time; changeDisplayDate with
            // "-" gives the text shown.
            mBeginDate = data.getExtras().getString("beginDate");
            String beginDate = DateUtil.changeDisplayDate(mBeginDate, "-");
            mEndDate = data.getExtras().getString("endDate");
            String endDate = DateUtil.changeDisplayDate(mEndDate, "-");
            // With both dates empty the label reads "all"; otherwise the two display dates are
            // joined with "~" through getJoinString.
            if (StringUtil.isEmpty(beginDate) && StringUtil.isEmpty(endDate)) {
                mtvAt0100FilterTrainingDate.setText(getResources().getText(R.string.common_all));
            } else {
                mtvAt0100FilterTrainingDate.setText(StringUtil.getJoinString(beginDate, "~",
                    endDate));
            }
            super.setJSONObjectItem(mParam, "KEY_FILTER_BEGIN", mBeginDate);
            super.setJSONObjectItem(mParam, "KEY_FILTER_END", mEndDate);
        } else if (resultCode == StartActivityForResult.KBN_ROOM) {
            // An empty room id means the ALL entry or no choice, so the label shows the "all"
            // text.
            mFilterRoom = data.getExtras().getString("room");
            if (!StringUtil.isEmpty(mFilterRoom)) {
                mtvAt0100FilterTrainingRoom.setText(data.getExtras().getString("roomText"));
            } else {
                mtvAt0100FilterTrainingRoom.setText(getResources().getText(R.string.common_all));
            }
            super.setJSONObjectItem(mParam, "KEY_FILTER_ROOM", mFilterRoom);
            // AT0102
        } else if (resultCode == 7) {
            // listview更新数据
            mFinalTraininglistInfo.clear();
            mIsListInited = true;
            mTotalPages = 0;
            mCurrentPageNo = 1;
            mListData.clear();
            if (mTraininglistInfo != null) {
                mTraininglistInfo.clear(); // 清除内容
            }
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            getTrainingListInfo(); // 加载列表数据
        }
    }

    /**
     * 设置画面背景透明度
     * @param bgAlpha 背景透明度0.0f~1.0f
     */
    public void backgroundAlpha(float bgAlpha) {
        // The root layout gets a gray background and the given alpha: 0.5f dims it while a popup
        // is open, and the dismiss listeners pass 1f and remove the background.
        findViewById(R.id.llAt0100Activity).setBackgroundResource(R.color.gray);
        findViewById(R.id.llAt0100Activity).setAlpha(bgAlpha);
    }

    @Override
    protected void onResume() {
        // Tabs highlighted in onClick before leaving go back to gray whenever this screen returns.
        restoreBottomNavigationButtons();
        super.onResume();
    }

    /**
     * restoreBottomNavigationButtons
     */
    private void restoreBottomNavigationButtons() {
        // 首页
        mivHomePage.setImageResource(R.drawable.common_tabbar_button_home_unselected);
        // Each tab's icon and label colour are reset together to match the unselected state.
        mtvHomepage.setTextColor(getResources().getColor(R.color.gray));
        // 课程
        mivLearnCourses.setImageResource(R.drawable.sch_tabbar_button_lesson_unselected);
        mtvLearnCourses.setTextColor(getResources().getColor(R.color.gray));
        // 资源
        mivRes.setImageResource(R.drawable.common_tabbar_button_resource_unselected);
        mtvResources.setTextColor(getResources().getColor(R.color.gray));
        // 我的
        mivMeSelf.setImageResource(R.drawable.common_tabbar_button_me_unselected);
        mtvMyself.setTextColor(getResources().getColor(R.color.gray));
    }

    @Override
    public void onResultReceived(String retJson, String wsMethod) {

        // The null check on wsMethod skips replies that do not name their web method.
        if (wsMethod != null) {
            // A "SYSTEM_ERR" reply leaves all lists and filters unchanged. A failed load-more
            // gives its page back and shows the footer again, so the user can tap it once more.
            if (StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
                if (StringUtil.isEquals(wsMethod, "getTrainingInfo") && mCurrentPageNo > 1) {
                    mCurrentPageNo--;
                    if (!mIsFooterExist) {
                        mlistView.addFooterView(mFooter, null, false);
                        mIsFooterExist = true;
                    }
                }
                return;
            }
            // Each reply is routed by the web method name that WebServiceTool passes back.
            switch (wsMethod) {

                // 初始化实训日志界面
                case "initTrainingLogInfo": {
                    // The init reply carries the filter data and the first page in one object.
                    Wt0100PracticeLogInitDto practiceLogInitDto = WSHelper.getResData(retJson,
                            Wt0100PracticeLogInitDto.class);
                    // 学院列表
                    mDeptDtoList = practiceLogInitDto.deptDtoList;
                    // 实训室列表
                    mTraRoomDtoList = practiceLogInitDto.traRoomDtoList;
                    // 实训室无数据提示语
                    noDataMsg = practiceLogInitDto.noTraRoomMsg;
                    // 实训日志列表
                    mTotalPages = practiceLogInitDto.trainingInfoPagingDto.totalPageNo;
                    mTraininglistInfo = practiceLogInitDto.trainingInfoPagingDto.detailDtoList;
                    // An empty page hides the list and shows the server's no-data text in its
                    // place.
                    if (mTraininglistInfo == null || mTraininglistInfo.size() == 0) {
                        mtvNoData.setVisibility(View.VISIBLE);
                        mlistView.setVisibility(View.GONE);
                        mtvNoData.setText(practiceLogInitDto.trainingInfoPagingDto.noData);
                    } else {
                        // 列表显示
                        mtvNoData.setVisibility(View.GONE);
                        mlistView.setVisibility(View.VISIBLE);
                        // Both lists are appended in the same order, so adapter row p and
                        // mFinalTraininglistInfo.get(p) are the same entry.
                        for (Wt0100TrainingInfoDto dto : mTraininglistInfo) {
                            mFinalTraininglistInfo.add(dto);
                        }
                        for (Wt0100TrainingInfoDto trainingInfo : mTraininglistInfo) {
                            // The first four keys are bound to row views by the adapter; the edit
                            // flag and rptId are read only in getView.
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("trainingDate", trainingInfo.traDay);
                            map.put("trainingTea", trainingInfo.teaNm);
                            map.put("trainingClass", trainingInfo.classNm);
                            map.put("trainingContent", trainingInfo.traContent);
                            map.put("trainingEditFlg", trainingInfo.editFlg);
                            map.put("trainingRptId", trainingInfo.rptId);
                            mListData.add(map);
                        }
                        // 明细在初始化时初始化
                        if (mIsListInited) {
                            mIsListInited = false;
                            mAdapter = new RptListViewAdapter(this,
                                mListData,
                                R.layout.item_at0100,
                                new String[] {
                                "trainingDate", "trainingTea", "trainingClass", "trainingContent" },
                                new int[] { R.id.tvAT0100TrainingDay, R.id.tvAT0100TrainingTea, R.id.tvAT0100ClassName,
                                        R.id.tvAT0100TrainingContent });
                            mlistView.setAdapter(mAdapter);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
                    break;

                // 获取实训日志信息
                case "getTrainingInfo": {
                    // The paging reply is parsed through a TypeToken into the paging type.
                    Wt0100TrainingInfoPagingDto2 pagingDto = (Wt0100TrainingInfoPagingDto2)WSHelper.getResData(retJson,
                            new TypeToken<Wt0100TrainingInfoPagingDto2>() {}.getType());
                    // Each page reply updates the page count, so a change in the result set is
                    // reflected in the footer logic.
                    mTotalPages = pagingDto.totalPageNo;
                    mTraininglistInfo = pagingDto.detailDtoList;
                    if (mTraininglistInfo == null || mTraininglistInfo.size() == 0) {
                        mtvNoData.setVisibility(View.VISIBLE);
                        mlistView.setVisibility(View.GONE);
                        mtvNoData.setText(pagingDto.noData);
                    } else {
                        // 列表显示
                        mtvNoData.setVisibility(View.GONE);
                        mlistView.setVisibility(View.VISIBLE);
                        // Appended like the init reply, keeping row positions and entries aligned
                        // across pages.
                        for (Wt0100TrainingInfoDto dto : mTraininglistInfo) {
                            mFinalTraininglistInfo.add(dto);
                        }
                        for (Wt0100TrainingInfoDto trainingInfo : mTraininglistInfo) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("trainingDate", trainingInfo.traDay);
                            map.put("trainingTea", trainingInfo.teaNm);
                            map.put("trainingClass", trainingInfo.classNm);
                            map.put("trainingContent", trainingInfo.traContent);
                            map.put("trainingEditFlg", trainingInfo.editFlg);
                            map.put("trainingRptId", trainingInfo.rptId);
                            mListData.add(map);
                        }
                        // 明细在初始化时初始化
                        if (mIsListInited) {
                            mIsListInited = false;
                            mAdapter = new RptListViewAdapter(this,
                                mListData,
                                R.layout.item_at0100,
                                new String[] {
                                "trainingDate", "trainingTea", "trainingClass", "trainingContent" },
                                new int[] { R.id.tvAT0100TrainingDay, R.id.tvAT0100TrainingTea, R.id.tvAT0100ClassName,
                                        R.id.tvAT0100TrainingContent });
                            mlistView.setAdapter(mAdapter);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * setRedPoint
     */
    private void setRedPoint() {
        // 通知消息条数
        if (NotificationApplication.numOfNotReadNotices > 0) {
            // For 150 unread notices the second badge shows "99+"; for 12 the first shows "12";
            // for zero or fewer both are hidden.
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

    @Override
    protected void onRestart() {
        super.onRestart();
        // The unread count may change while the screen is away, so the badge is refreshed on
        // return.
        this.setRedPoint();
    }

    /**
     * Listview底部分页显示时的监听处理内部类
     */
    private final class ScrollListener implements AbsListView.OnScrollListener {
        /**
         * 当listview的状态发生改变时触发
         * @param view listview视图
         * @param scrollState 当前listview的状态标识, 有三种状态
         * SCROLL_STATE_FLING滚动状态 SCROLL_STATE_IDLE 停止状态
         * SCROLL_STATE_TOUCH_SCROLL 触摸滚动状态
         */
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        /**
         * 当listview被滚动时候触发
         * @param view listview视图
         * @param firstVisibleItem 当前窗口中可见列表项的第一个列表序号
         * @param visibleItemCount 当前窗口中可见的列表项个数
         * @param totalItemCount 列表项中总的条目数
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // 判断listview是否滚动到最后一行
            int lastVisibleItem = view.getLastVisiblePosition();
            // Once the footer is attached it counts in totalItemCount, so this holds when the last
            // row or the footer is on screen.
            if (lastVisibleItem + 1 == totalItemCount) {
                // 判断当前页码是否超过了总页数，如果超过则不再显示底部分页显示
                if (mCurrentPageNo == mTotalPages || mTotalPages == 0) {
                    // No further pages: the footer is detached if present. With 3 total pages,
                    // reaching page 3 removes it, as does a total of 0.
                    if (!mIsFooterExist) {
                        return;
                    }
                    mFooter.findViewById(R.id.btnLoadData).setOnClickListener(null);
                    mlistView.removeFooterView(mFooter);
                    mIsFooterExist = false;
                } else {
                    // Pages remain: the footer is attached once and its button set to load the
                    // next page.
                    if (!mIsFooterExist) {
                        mlistView.addFooterView(mFooter, null, false);
                        mIsFooterExist = true;
                        // 设置按钮的触发事件
                        mFooter.findViewById(R.id.btnLoadData).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The page number rises before the request so getTrainingListInfo
                                // sends it; a SYSTEM_ERR reply lowers it again.
                                mCurrentPageNo++;
                                getTrainingListInfo();
                                // The footer is removed at once so its button cannot be pressed
                                // again before the page arrives. The next scroll to the bottom
                                // adds it back if pages remain, and a failed reply adds it back.
                                mlistView.removeFooterView(mFooter);
                                mIsFooterExist = false;
                            }
                        });
                    }

                }

            }
        }
    }

    /**
     * 实训日志列表自定义Adapter
     */
    @SuppressWarnings("unchecked")
    private class RptListViewAdapter extends SimpleAdapter {
        // 布局加载器
        private LayoutInflater inflater;
        // 明细行显示的list
        private List<? extends Map<String, ?>> listData = null;
        // 位置map
        private Map<String, View> positionMap = new HashMap<String, View>();

        /**
         * Constructor
         * @param context 上文
         * @param data List集合
         * @param resource 需要显示的布局
         * @param from List中map的key值
         * @param to 需要显示的控件
         */
        public RptListViewAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from,
            int[] to) {
            // The list given here is mListData, which the screen keeps appending to between notify
            // calls.
            super(context, data, resource, from, to);
            listData = data;
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewCache viewCache;
            // Rows are inflated once and their child views cached in a ViewCache tag; recycled
            // rows reuse the cached views.
            if (convertView == null) {
                // 找到对应的布局文件
                convertView = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_at0100,
                    null);
                // 创建CacheView内部类对象，用于存储和管理每个子项子组件的View对象
                viewCache = new ViewCache();
                // 根据id找到每个子项中子组件的对象
                viewCache.tvAT0100TrainingDay = (TextView)convertView.findViewById(R.id.tvAT0100TrainingDay);
                viewCache.tvAT0100TrainingContent = (TextView)convertView.findViewById(R.id.tvAT0100TrainingContent);
                viewCache.tvAT0100TrainingTea = (TextView)convertView.findViewById(R.id.tvAT0100TrainingTea);
                viewCache.tvAT0100ClassName = (TextView)convertView.findViewById(R.id.tvAT0100ClassName);
                viewCache.rlEdit = (RelativeLayout)convertView.findViewById(R.id.rlEdit);

                convertView.setTag(viewCache);
            } else {
                viewCache = (ViewCache)convertView.getTag();
            }
            // Row data comes straight from mListData, so it matches the entry at the same position
            // in mFinalTraininglistInfo.
            final Map<String, Object> map = (Map<String, Object>)this.listData.get(position);
            // 实训日期
            viewCache.tvAT0100TrainingDay.setText(map.get("trainingDate").toString());
            // 实训内容
            viewCache.tvAT0100TrainingContent.setText(map.get("trainingContent").toString());
            // 老师
            viewCache.tvAT0100TrainingTea.setText(map.get("trainingTea").toString());
            // 班级名字
            viewCache.tvAT0100ClassName.setText(map.get("trainingClass").toString());
            // 编辑按钮
            if (StringUtil.isEquals(map.get("trainingEditFlg").toString(), "1")) {
                // Edit flag "1" shows the edit area; any other value hides it with INVISIBLE,
                // which keeps the row layout the same size.
                viewCache.rlEdit.setVisibility(View.VISIBLE);
            } else {
                viewCache.rlEdit.setVisibility(View.INVISIBLE);
            }
            // The listener is set on every bind, so a recycled row opens the rptId of its current
            // entry; request code 7 leads to a reload on return.
            viewCache.rlEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AT0100.this, AT0102.class);
                    intent.putExtra("rptId", map.get("trainingRptId").toString());
                    startActivityForResult(intent, 7);
                }
            });
            return convertView;
        }

        /**
         * CacheView内部类
         */
        public final class ViewCache {
            /**
             * Holder for one row's child views, kept as the row view's tag.
             */
            public TextView tvAT0100TrainingDay;
            public TextView tvAT0100TrainingTea;
            public TextView tvAT0100ClassName;
            public TextView tvAT0100TrainingContent;
            public RelativeLayout rlEdit;
        }
    }

    /**
     * 筛选弹窗关闭 事件内部类
     */
    class filterDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            // Undoes the tvFilter branch of onClick: page alpha back to 1, gray background
            // removed, arrow back down and label gray.
            backgroundAlpha(1f);
            findViewById(R.id.llAt0100Activity).setBackgroundResource(0);
            Drawable drawable = getResources().getDrawable(R.drawable.common_filter_down);
            /// 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mtvFilter.setCompoundDrawables(null, null, drawable, null);
            mtvFilter.setTextColor(getResources().getColor(R.color.gray));
        }
    }

    /**
     * 排序弹窗关闭 事件内部类
     */
    class orderDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            // Undoes the tvOrder branch of onClick in the same way the filter listener does for
            // its popup.
            backgroundAlpha(1f);
            findViewById(R.id.llAt0100Activity).setBackgroundResource(0);
            Drawable drawable = getResources().getDrawable(R.drawable.common_filter_down);
            /// 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mtvOrder.setCompoundDrawables(null, null, drawable, null);
            mtvOrder.setTextColor(getResources().getColor(R.color.gray));
        }
    }
}
