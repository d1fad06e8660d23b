/*
 * Shows a paged list of training log reports, lets the user sort, filter and search it, and opens
 * entries to view or edit them. On creation the views are inflated and an initTrainingLogInfo
 * request is sent; its reply brings the academy and room choices plus the first page, and then the
 * listeners are wired. Every later reload or next page goes through getTrainingListInfo as a
 * getTrainingInfo request. Both requests run on the base class thread pool and report back to
 * onResultReceived, which appends rows to mListData and mFinalTraininglistInfo, two lists kept
 * index for index so a tapped row maps to its report id. The request body is the single mParam
 * object, so filter, order and search values written by popups and child screens stay in force for
 * every later request until they are overwritten.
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
import cn.com.fenlatro.xiaoqi.tea.constants.modules.AT009xConst;
import cn.com.fenlatro.xiaoqi.tea.constants.web_method.WT0090Method;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0100.Wt0100MCodeDto;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0100.Wt0100PracticeLogInitDto;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0100.Wt0100TraRoomDto;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0100.Wt0100TrainingInfoDto;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0100.Wt0100TrainingInfoPagingDto;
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
 * 实训日志页面
 * 
 * @className: AT0090
 */
public class AT0090 extends SchBaseActivity implements
        AT009xConst, WT0090Method {
    // 布局对象
    private LinearLayout mllHomePage;
    /**
     * Resource tab; it gets a click listener only when the user's function list holds an entry
     * with subCd 04, otherwise tapping it does nothing.
     */
    private LinearLayout mllRes;
    /**
     * Course tab; wired only for function subCd 05, in the same way as mllRes.
     */
    private LinearLayout mllCourse;
    private RelativeLayout mrlMyself;
    private RelativeLayout mrlOrder;
    private RelativeLayout mrlFilter;
    private ImageView mivHomePage;
    private ImageView mivLearnCourses;
    private ImageView mivRes;
    private ImageView mivMeSelf;
    private TextView mtvHomepage;
    private TextView mtvLearnCourses;
    private TextView mtvResources;
    private TextView mtvMyself;
    private TextView mtvOrder;
    private TextView mtvFilter;
    // 排序列表项
    private TextView mtvAt0090OrderDate;
    private TextView mtvAt0090OrderNew;
    // 筛选列表项
    private TextView mtvAt0090FilterAcademy;
    private TextView mtvAt0090FilterTrainingRoom;
    private TextView mtvAt0090FilterTrainingDate;
    private LinearLayout mllAt0090FilterAcademy;
    private LinearLayout mllAt0090FilterTrainingRoom;
    private LinearLayout mllAt0090FilterTrainingDate;
    private TextView mtvAt0090Ok;
    private TextView mtvMyNoticeNum;
    private TextView mtvMyNoticeNum2;
    private TextView mtvNoData;
    private ListView mlistView;
    private View mFooter;
    private PopupWindow mPopupOrder;
    private PopupWindow mPopupFilter;
    /**
     * The launching intent, read for the roleId extra.
     */
    private Intent mAT0010Intent;
    private SimpleAdapter mAdapter;
    private EditText metSearch;
    /**
     * Only the page from the latest reply: each result replaces it and each reset clears it, while
     * mFinalTraininglistInfo keeps every loaded page.
     */
    private List<Wt0100TrainingInfoDto> mTraininglistInfo;
    /**
     * Academy choices from the init reply, handed whole to the academy picker.
     */
    private List<Wt0100MCodeDto> mDeptDtoList;
    /**
     * Every training room from the init reply; the room picker gets only the rooms whose deptId
     * equals the chosen academy.
     */
    private List<Wt0100TraRoomDto> mTraRoomDtoList;
    /**
     * Message from the init reply that the room picker receives under the noData extra.
     */
    private String noDataMsg;
    /**
     * Raw begin date as returned by the date picker; mParam gets it unchanged, and only the filter
     * label shows it reformatted with '-'.
     */
    private String mBeginDate;
    private String mEndDate;
    //角色id
    private String mRoleId;
    
    // 按钮对象
    private ImageButton mibBackOrMenu;
    private ImageButton mibAddOrEdit;
    
    // 参数DTO
    private JSONObject mParam = new JSONObject();
    // 数据源
    private List<Map<String, Object>> mListData;
    
    // 总页数
    private int mTotalPages = 0;
    // 当前页码
    private int mCurrentPageNo = 1;
    
    // 列表初始化标志
    private boolean mIsListInited;
    
    // 筛选学院key
    private static final String KEY_FILTER_ACADEMY = "KEY_FILTER_ACADEMY";
    // 筛选实训室key
    private static final String KEY_FILTER_ROOM = "KEY_FILTER_ROOM";
    // 实训室搜索关键词KEY
    private static final String KEY_FILTER_ROOM_SEARCH = "KEY_FILTER_ROOM_SEARCH";

    // 筛选实训开始日期
    private static final String KEY_FILTER_BEGIN = "KEY_FILTER_BEGIN";
    // 筛选实训结束日期
    private static final String KEY_FILTER_END = "KEY_FILTER_END";
    // 排序条件
    private static final String KEY_ORDER_TYPE = "KEY_ORDER_TYPE";
    /**
     * Label of the extra first entry in the room picker list; only its name is set on that entry.
     */
    private static final String ALL = "不限";
    
    //主部门对应的学院id
    private String mMainDeptId;
    
    //筛选条件 学院
    private  String mFilterAcademy;
    //筛选条件  实训室
    private  String mFilterRoom;
    
    /**
     * Every report loaded since the last reset, in display order. Element i here belongs to row i
     * of mListData, and item clicks read rptId from this list by position.
     */
    private List<Wt0100TrainingInfoDto> mFinalTraininglistInfo = new ArrayList<Wt0100TrainingInfoDto>();
    
    /**
     * The order of these calls matters. initView must find the views before initData sets the
     * badge, toggles the new button and sends the first request, and setListeners needs the popup
     * and footer views that initView creates.
     */
    @Override
    public void onIcCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_at0090);
        
        this.initView(savedInstanceState);
        
        this.initData(savedInstanceState);
        
        this.setListeners();
        
    }
    
    
    /**
     * 功能描述：设置监听
     */
    private void setListeners() {
        this.setOnClickListener();
    }
    
    /**
     * Makes this activity the click handler for the tabs, toolbar buttons, search box and popup
     * entries, and adds the row and load-more handlers. With a null or empty function list,
     * neither the resource tab nor the course tab is wired.
     */
    @Override
    public void setOnClickListener() {
        //set onlickListen allow resource or course button work when has permission
        List<UserFunctionId> userFunction = super.getTeaDto().functionIdList;
        
        if(userFunction != null && userFunction.size() != 0){
            for (UserFunctionId item : userFunction) {
                if(StringUtil.isEquals(item.subCd,"04")){
                    mllRes.setOnClickListener(this);
                }else if(StringUtil.isEquals(item.subCd,"05")){
                    mllCourse.setOnClickListener(this);
                }
            }
        }
        mllHomePage.setOnClickListener(this);
        mrlMyself.setOnClickListener(this);
        
        mibAddOrEdit.setOnClickListener(this);
        mibBackOrMenu.setOnClickListener(this);
        metSearch.setOnClickListener(this);
        
        mtvOrder.setOnClickListener(this);
        mtvFilter.setOnClickListener(this);
        
        mtvAt0090OrderDate.setOnClickListener(this);
        mtvAt0090OrderNew.setOnClickListener(this);
        
        mllAt0090FilterAcademy.setOnClickListener(this);
        mllAt0090FilterTrainingRoom.setOnClickListener(this);
        mllAt0090FilterTrainingDate.setOnClickListener(this);
        mtvAt0090Ok.setOnClickListener(this);
        
        // 设置事件监听器
        mlistView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        // Position indexes mFinalTraininglistInfo directly. This works because the
                        // list has no header rows and the footer is added as not selectable, so
                        // row positions line up with the data.
                        Intent mIntent = new Intent(AT0090.this, AT0091.class);
                        mIntent.putExtra("rptId", mFinalTraininglistInfo.get(position).rptId);
                        AT0090.this.startActivity(mIntent);
                    }
                });
        
        //加载更多
        this.mFooter.findViewById(R.id.btnLoadData).setOnClickListener(
                new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        // The page number advances before the request, because getTrainingListInfo
                        // sends mCurrentPageNo as the page to fetch. The footer is removed so it
                        // cannot be tapped again while the request runs. The getTrainingInfo
                        // result adds it back if more pages remain or the request failed.
                        mCurrentPageNo++;
                        getTrainingListInfo();
                        mlistView.removeFooterView(mFooter);
                    }
                });
    }
    
    @Override
    public void onClick(View v) {
            // Shared intent for the branches that start a child screen for a result; the tab
            // branches build their own intents.
            Intent mIntent = new Intent();
            
            if (v.getId() == R.id.ibBackOrMenu) {
                this.onBackPressed();
            } else if (v.getId() == R.id.llHomePage) {
                // Each tab branch turns its tab orange before leaving;
                // restoreBottomNavigationButtons in onResume greys it again when the user returns.
                mivHomePage
                        .setImageResource(R.drawable.common_tabbar_button_home_selected);
                mtvHomepage.setTextColor(this.getResources().getColor(
                        R.color.orange_text));
                // 跳转">公用首页"
                Intent intent = new Intent(this, AT0010.class);
                startActivity(intent);
            } else if (v.getId() == R.id.llRes) {
                mivRes.setImageResource(R.drawable.common_tabbar_button_resource_selected);
                mtvResources.setTextColor(this.getResources().getColor(
                        R.color.orange_text));
                // 跳转">教学资料库列表"
                Intent intent = new Intent(this, AC0070.class);
                // Passes the current unread notice count along under notificationNum.
                intent.putExtra("notificationNum",NotificationApplication.numOfNotReadNotices);
                startActivity(intent);
            }else if (v.getId() == R.id.llCourse) {
                mivLearnCourses.setImageResource(R.drawable.sch_tabbar_button_lesson_selected);
                mtvLearnCourses.setTextColor(this.getResources().getColor(
                        R.color.orange_text));
                // 跳转">我的课程列表"
                Intent intent = new Intent(this, AC0090.class);
                intent.putExtra("notificationNum",NotificationApplication.numOfNotReadNotices);
                startActivity(intent);
            } else if (v.getId() == R.id.rlMyself) {
                mivMeSelf.setImageResource(R.drawable.common_tabbar_button_me_selected);
                mtvMyself.setTextColor(this.getResources().getColor(
                        R.color.orange_text));
                // 跳转">我的页面"
                Intent intent = new Intent(this, TeaTemp.class);
                intent.putExtra("notification",2);
                startActivity(intent);
            } else if (v.getId() == R.id.tvOrder) {
                // Turns the order label's arrow to point up and colours the label while the popup
                // is open; orderDismissListener undoes both.
                Drawable up = getResources().getDrawable(
                        R.drawable.common_filter_up);
                mtvOrder.setTextColor(this.getResources().getColor(
                        R.color.orange_text));
                up.setBounds(0, 0, up.getMinimumWidth(), up.getMinimumHeight());
                mtvOrder.setCompoundDrawables(null, null, up, null);
                // 显示popWindow
                mPopupOrder.showAsDropDown(mrlOrder);
                
                // Dims the page behind the popup; the dismiss listener brings the alpha back to 1.
                this.backgroundAlpha(0.5f);
                
            } else if (v.getId() == R.id.tvFilter) {
                Drawable up = getResources().getDrawable(
                        R.drawable.common_filter_up);
                mtvFilter.setTextColor(this.getResources().getColor(
                        R.color.orange_text));
                up.setBounds(0, 0, up.getMinimumWidth(), up.getMinimumHeight());
                mtvFilter.setCompoundDrawables(null, null, up, null);
                // 显示popWindow
                mPopupFilter.showAsDropDown(mrlFilter);
                this.backgroundAlpha(0.5f);
            } else if (v.getId() == R.id.etSearch) {
                // The search screen gets the hint text under key 1. Its reply is matched in
                // onActivityResult by the result code KBN_ROOM_SEARCH, and the list reloads at
                // once.
                mIntent.setClass(this, CommonSearch.class);
                mIntent.putExtra("1", "实训室名");
                startActivityForResult(mIntent, StartActivityForResult.KBN_ROOM_SEARCH);
            } else if (v.getId() == R.id.ibAddOrEdit) {
                // 跳转至"实训日志报告录入页面"
                mIntent.setClass(this, AT0092.class);
                mIntent.putExtra("roleId",mRoleId);
                // Request code 7 opens the report entry screen for a new report; onActivityResult
                // rebuilds the list when a screen replies with result code 7.
                startActivityForResult(mIntent, 7);
            } else if (v.getId() == R.id.tvAt0090_100OrderDate) {
                // The date entry sends a null order type and the other entry sends 1. Either
                // choice highlights itself, greys the other, resets paging and the loaded rows,
                // and reloads from page 1.
                mtvAt0090OrderDate.setTextColor(this.getBaseContext()
                        .getResources().getColorStateList(R.color.orange_text));
                mtvAt0090OrderNew.setTextColor(this.getBaseContext()
                        .getResources().getColorStateList(R.color.black));
                mPopupOrder.dismiss();
                // 按时间排序
                mListData.clear();
                if (mTraininglistInfo != null) {
                    mTraininglistInfo.clear();
                }
                mFinalTraininglistInfo.clear();
                mTotalPages = 0;
                mCurrentPageNo = 1;
                mIsListInited = true;
                // The order value stays in mParam, so later load-more pages and filter reloads
                // keep the same ordering.
                this.setJSONObjectItem(mParam, KEY_ORDER_TYPE, null);
                getTrainingListInfo();
                
            } else if (v.getId() == R.id.tvAt0090_100OrderNew) {
                mtvAt0090OrderDate.setTextColor(this.getBaseContext()
                        .getResources().getColorStateList(R.color.black));
                mtvAt0090OrderNew.setTextColor(this.getBaseContext()
                        .getResources().getColorStateList(R.color.orange_text));
                mPopupOrder.dismiss();
                mListData.clear();
                if (mTraininglistInfo != null) {
                    mTraininglistInfo.clear();
                }
                mFinalTraininglistInfo.clear();
                mTotalPages = 0;
                mCurrentPageNo = 1;
                mIsListInited = true;
                this.setJSONObjectItem(mParam, KEY_ORDER_TYPE, "1");
                getTrainingListInfo();
                
            } else if (v.getId() == R.id.llAt0090_100FilterAcademy) {
                // 跳转至"选择对应学院"
                mIntent.setClass(this, AT0090_100FilterDept.class);
                // Sends the current academy id, which may be null, and the academy list from the
                // init reply.
                mIntent.putExtra("deptId", mFilterAcademy);
                mIntent.putExtra("academy",
                        (Serializable) mDeptDtoList);
                startActivityForResult(mIntent, StartActivityForResult.KBN_ACADEMY);
            } else if (v.getId() == R.id.llAt0090_100FilterTrainingRoom) {
                if (StringUtil.isEmpty(mFilterAcademy)) {
                    // 只有筛选条件里的学院有值的情况下，才允许点击“实训室”
                    this.showErrorMsg(this.getMessage("_0044",
                            getString(R.string.v10101)));
                } else {
                    // 跳转至"选择对应实训室"
                    mIntent.setClass(this, AT0090_100FilterRoom.class);
                    mIntent.putExtra("roomId", mFilterRoom);
                    // Builds the picker list: first the ALL entry, then each room whose deptId
                    // equals the chosen academy, in server order. For academy A with rooms r1 in
                    // A, r2 in B and r3 in A, the picker receives ALL, r1, r3.
                    List<Wt0100TraRoomDto> filterRoomList = new ArrayList<Wt0100TraRoomDto>();
                    
                    Wt0100TraRoomDto allRoom = new Wt0100TraRoomDto();
                    allRoom.traRoomNm = ALL;
                    filterRoomList.add(allRoom);
                    
                    for (Wt0100TraRoomDto dto : mTraRoomDtoList) {
                        
                        if (StringUtil.isEquals(dto.deptId, mFilterAcademy)) {
                            filterRoomList.add(dto);
                        }
                        
                    }
                    
                    mIntent.putExtra("room", (Serializable) filterRoomList);
                    mIntent.putExtra("noData", noDataMsg);
                    startActivityForResult(mIntent, StartActivityForResult.KBN_ROOM);
                }
            } else if (v.getId() == R.id.llAt0090_100FilterTrainingDate) {
                // 跳转至"选择实训日期"
                mIntent.setClass(this, AT0090_100FilterDate.class);
                // Current raw dates, both null until a date has been picked once.
                mIntent.putExtra("beginDate", mBeginDate);
                mIntent.putExtra("endDate", mEndDate);
                startActivityForResult(mIntent, StartActivityForResult.KBN_DATE);
                
            } else if (v.getId() == R.id.tvAt0090_100Ok) {
                // Ok applies the academy, room and date values that onActivityResult has already
                // written into mParam; picking them alone never reloads the list.
                mPopupFilter.dismiss();
                // 筛选
                mListData.clear();
                mFinalTraininglistInfo.clear();
                if (!(mTraininglistInfo == null || mTraininglistInfo.isEmpty())) {
                    mTraininglistInfo.clear();
                }
                mTotalPages = 0;
                mCurrentPageNo = 1;
                mIsListInited = true;
                // Notifies only when an adapter exists, so the emptied list shows at once instead
                // of after the reply.
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                getTrainingListInfo();
            }
    }
    
    
    /**
     * 页面背景透明显示
     * 
     */
    public void backgroundAlpha(float bgAlpha) {
        
        // Sets a gray background and the given alpha on the whole page layout; the dismiss
        // listeners call this with 1 and then remove the background by setting resource 0.
        this.findViewById(R.id.llAt0090Activity).setBackgroundResource(
                R.color.gray);
        this.findViewById(R.id.llAt0090Activity).setAlpha(bgAlpha);
        
    }
    
    /**
     * 功能描述：获取列表信息
     */
    private void getTrainingListInfo() {
        // Copies the paging counters into mParam before each call, so the page requested is
        // whatever mCurrentPageNo holds now; every other key keeps its last value. The reply is
        // handled in the getTrainingInfo case of onResultReceived.
        super.setJSONObjectItem(mParam, "roleId", mRoleId);
        super.setJSONObjectItem(mParam, "total_pages",
                String.valueOf(mTotalPages));
        super.setJSONObjectItem(mParam, "current_page_no",
                String.valueOf(mCurrentPageNo));
        WebServiceTool wst = new WebServiceTool(this, mParam, "wt0090",
                "getTrainingInfo");
        wst.setOnResultReceivedListener(this);
        // Runs on the pool, so this method returns before any result comes back.
        super.asyncThreadPool.execute(wst);
    }
    
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on resultCode rather than requestCode, so each child screen is told apart by
        // the result code it sets. The academy, date and room branches only update the filter
        // labels and mParam, while the search and code 7 branches reset the list and reload at
        // once.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == StartActivityForResult.KBN_ROOM_SEARCH) {
            String searchTxt =data.getStringExtra("FT-XIAOQI_WS");
            mFinalTraininglistInfo.clear();
            mIsListInited = true;
            mTotalPages = 0;
            mCurrentPageNo = 1;
            mListData.clear();
            if (mTraininglistInfo != null) {
                mTraininglistInfo.clear();
            }
            // The search text stays in mParam and applies to every later request, including sort
            // and filter reloads.
            super.setJSONObjectItem(mParam, KEY_FILTER_ROOM_SEARCH, searchTxt);
            getTrainingListInfo();
        }
        
        else if (resultCode == StartActivityForResult.KBN_ACADEMY) {
            mFilterAcademy = data.getExtras().getString("academy");
            if (!StringUtil.isEmpty(mFilterAcademy)) {
                mtvAt0090FilterAcademy.setText(data.getExtras().getString(
                        "academyText"));
            }
            
            else {
                mtvAt0090FilterAcademy.setText(this.getResources().getText(R.string.common_all));
            }
            
            // A new academy drops any chosen room, because rooms are offered per academy and the
            // old room may not belong to the new one.
            if (!StringUtil.isEmpty(mFilterRoom)) {
                mFilterRoom = null;
                mtvAt0090FilterTrainingRoom.setText(this.getResources()
                        .getText(R.string.common_all));
                this.setJSONObjectItem(mParam, KEY_FILTER_ROOM, mFilterRoom);
            }
            
            this.setJSONObjectItem(mParam, KEY_FILTER_ACADEMY, mFilterAcademy);
            
        }
        
        else if (resultCode == StartActivityForResult.KBN_DATE) {
            mBeginDate = data.getExtras().getString("beginDate");
            
            // The display forms built here feed only the label: when both are empty it shows the
            // all text, otherwise from~to.
            String fromDate = DateUtil.changeDisplayDate(mBeginDate, "-");
            
            mEndDate = data.getExtras().getString("endDate");
            
            String toDate = DateUtil.changeDisplayDate(mEndDate, "-");
            
            if (StringUtil.isEmpty(fromDate) && StringUtil.isEmpty(toDate)) {
                mtvAt0090FilterTrainingDate.setText(this.getResources()
                        .getText(R.string.common_all));
            }
            
            else {
                mtvAt0090FilterTrainingDate.setText(StringUtil.getJoinString(
                        fromDate, "~", toDate));
            }
            // mParam gets the raw values, not the display forms.
            this.setJSONObjectItem(mParam, KEY_FILTER_BEGIN, mBeginDate);
            this.setJSONObjectItem(mParam, KEY_FILTER_END, mEndDate);
            
        }
        
        else if (resultCode == StartActivityForResult.KBN_ROOM) {
            // An empty room id puts the all text back on the label; the id itself, empty or not,
            // is written to mParam.
            mFilterRoom = data.getExtras().getString("room");
            if (!StringUtil.isEmpty(mFilterRoom)) {
                mtvAt0090FilterTrainingRoom.setText(data.getExtras().getString(
                        "roomText"));
            } else {
                mtvAt0090FilterTrainingRoom.setText(this.getResources()
                        .getText(R.string.common_all));
            }
            
            super.setJSONObjectItem(mParam, KEY_FILTER_ROOM, mFilterRoom);
        }else if(resultCode == 7){
            // Result code 7 from the report entry screen clears the rows, resets paging and
            // reloads from page 1, so a created or edited report shows in the list.
            mFinalTraininglistInfo.clear();
            mIsListInited = true;
            mTotalPages = 0;
            mCurrentPageNo = 1;
            mListData.clear();
            if(mTraininglistInfo != null){
                mTraininglistInfo.clear();
            }
            if( mAdapter != null){
                mAdapter.notifyDataSetChanged();
            }
            getTrainingListInfo();
        }
    }
        
    /**
     * Runs however the filter popup closes, whether through Ok or a tap outside, and undoes what
     * the tvFilter branch did: full alpha, no background, arrow down and a grey label.
     */
    class filterDismissListener implements PopupWindow.OnDismissListener {
        
        @Override
        public void onDismiss() {
            backgroundAlpha(1);
            findViewById(R.id.llAt0090Activity).setBackgroundResource(0);
            Drawable down = getResources().getDrawable(
                    R.drawable.common_filter_down);
            down.setBounds(0, 0, down.getMinimumWidth(), down.getMinimumHeight());
            mtvFilter.setCompoundDrawables(null, null, down, null);
            mtvFilter.setTextColor(AT0090.this.getResources().getColor(
                    R.color.gray));
        }
        
    }
    
    /**
     * Same restore as filterDismissListener, applied to the order label.
     */
    class orderDismissListener implements PopupWindow.OnDismissListener {
        
        @Override
        public void onDismiss() {
            backgroundAlpha(1);
            findViewById(R.id.llAt0090Activity).setBackgroundResource(0);
            Drawable down = getResources().getDrawable(
                    R.drawable.common_filter_down);
            down.setBounds(0, 0, down.getMinimumWidth(), down.getMinimumHeight());
            mtvOrder.setCompoundDrawables(null, null, down, null);
            mtvOrder.setTextColor(AT0090.this.getResources()
                    .getColor(R.color.gray));
            
        }
        
    }
    
    
    @Override
    @SuppressLint("InflateParams")
    public void initView(Bundle savedInstanceState) {
        
        // roleId decides whether the new-report button shows; initTraLogInfo reads it again and
        // sets visibility per role.
        mAT0010Intent = this.getIntent();
        mRoleId = mAT0010Intent.getStringExtra("roleId");
        // 按钮实例化
        mrlOrder = (RelativeLayout) findViewById(R.id.rlOrder);
        mrlFilter = (RelativeLayout) findViewById(R.id.rlFilter);
        
        mivHomePage = (ImageView) findViewById(R.id.ivHomepage);
        mivLearnCourses = (ImageView) findViewById(R.id.ivLearnCourses);
        mivMeSelf = (ImageView) findViewById(R.id.ivMyself);
        mivRes = (ImageView) findViewById(R.id.ivResources);
        
        mtvHomepage = (TextView) findViewById(R.id.tvHomepage);
        mtvLearnCourses = (TextView) findViewById(R.id.tvLearnCourses);
        mtvMyself = (TextView) findViewById(R.id.tvMyself);
        mtvResources = (TextView) findViewById(R.id.tvResources);
        
        mtvMyNoticeNum = (TextView) findViewById(R.id.tvMyNoticeNum);
        mtvMyNoticeNum2 = (TextView) findViewById(R.id.tvMyNoticeNum2);
        
        mlistView = (ListView) findViewById(R.id.lvTrainingList);
        mtvNoData = (TextView) findViewById(R.id.tvNoData);
      
        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBackOrMenu);
        
        mibAddOrEdit = (ImageButton) findViewById(R.id.ibAddOrEdit);
        mibAddOrEdit.setImageResource(R.drawable.common_new_built);
        //只有这两种角色有新建权限
        if(!StringUtil.isEquals(ZjyRole.PTJS.toString(), mRoleId) && !StringUtil.isEquals(ZjyRole.SXSGLJS.toString(), mRoleId)) {
            // Hidden unless the role is PTJS or SXSGLJS; INVISIBLE keeps the button's space in the
            // toolbar.
            mibAddOrEdit.setVisibility(View.INVISIBLE);
        }
        
        metSearch = (EditText) findViewById(R.id.etSearch);
        metSearch.setHint("实训室名");
        
        // 弹出菜单实例化
        //排序菜单
        View vPopOrderView = getLayoutInflater().inflate(
                R.layout.popup_at0090_at0100_order, null);
        // Both popups are focusable and accept outside touches, and the transparent ColorDrawable
        // gives each a background, which a PopupWindow needs on older Android versions for an
        // outside tap to dismiss it.
        mPopupOrder = new PopupWindow(vPopOrderView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupOrder.setTouchable(true);
        mPopupOrder.setOutsideTouchable(true);
        mPopupOrder.setBackgroundDrawable(new ColorDrawable(0));
        mPopupOrder.setAnimationStyle(R.style.popwindow_drop_down_style);
        mPopupOrder.setOnDismissListener(new orderDismissListener());
        
        //筛选菜单
        View vPopfilterView = getLayoutInflater().inflate(
                R.layout.popup_at0090_filter, null);
        mPopupFilter = new PopupWindow(vPopfilterView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupFilter.setTouchable(true);
        mPopupFilter.setOutsideTouchable(true);
        mPopupFilter.setBackgroundDrawable(new ColorDrawable(0));
        mPopupFilter.setAnimationStyle(R.style.popwindow_drop_down_style);
        mPopupFilter.setOnDismissListener(new filterDismissListener());
        
        // 获取排序、筛选按键
        mtvOrder = (TextView) findViewById(R.id.tvOrder);
        mtvFilter = (TextView) findViewById(R.id.tvFilter);
        
        // 列表底部加载更多
        mFooter = View.inflate(this, R.layout.list_footer, null);
        
        // 排序菜单布局对象
        // 按时间排序
        mtvAt0090OrderDate = (TextView) vPopOrderView
                .findViewById(R.id.tvAt0090_100OrderDate);
        mtvAt0090OrderNew = (TextView) vPopOrderView
                .findViewById(R.id.tvAt0090_100OrderNew);
        
        // 筛选菜单布局对象
        mtvAt0090FilterAcademy = (TextView) vPopfilterView
                .findViewById(R.id.tvAt0090_100FilterAcademy);
        mtvAt0090FilterTrainingRoom = (TextView) vPopfilterView
                .findViewById(R.id.tvAt0090_100FilterTrainingRoom);
        mtvAt0090FilterTrainingDate = (TextView) vPopfilterView
                .findViewById(R.id.tvAt0090_100FilterTrainingDate);
        mllAt0090FilterAcademy = (LinearLayout) vPopfilterView
                .findViewById(R.id.llAt0090_100FilterAcademy);
        mllAt0090FilterTrainingRoom = (LinearLayout) vPopfilterView
                .findViewById(R.id.llAt0090_100FilterTrainingRoom);
        mllAt0090FilterTrainingDate = (LinearLayout) vPopfilterView
                .findViewById(R.id.llAt0090_100FilterTrainingDate);
        mtvAt0090Ok = (TextView) vPopfilterView
                .findViewById(R.id.tvAt0090_100Ok);
    
        //导航栏
        mllHomePage = (LinearLayout) findViewById(R.id.llHomePage);
        mllCourse = (LinearLayout) findViewById(R.id.llCourse);
        mllRes = (LinearLayout) findViewById(R.id.llRes);
        mrlMyself = (RelativeLayout) findViewById(R.id.rlMyself);
        
    }
    
    @Override
    public void initData(Bundle savedInstanceState) {
        setRedPoint();
        
        // mListData must exist before the first reply appends to it, and mIsListInited makes that
        // reply create the adapter.
        mListData = new ArrayList<Map<String, Object>>();
        
        mIsListInited = true;
        
        this.initTraLogInfo();
        
    }
    
    
    /**
     * 功能描述：初始化实训日志信息
     */
    private void initTraLogInfo() {
        // Reads roleId again and writes the first-page paging values, total 0 and page 1, into
        // mParam before sending initTrainingLogInfo.
        Intent intent = getIntent();
        mRoleId = intent.getStringExtra("roleId");
        this.setJSONObjectItem(mParam, "roleId", mRoleId);
        this.setJSONObjectItem(mParam, "total_pages", String.valueOf(mTotalPages));
        this.setJSONObjectItem(mParam, "current_page_no",
                String.valueOf(mCurrentPageNo));
        // Roles PTJS and SXSGLJS can create reports, while EJXYGL and JWC cannot; any other role
        // keeps the visibility initView set.
        if(StringUtil.isEquals(ZjyRole.PTJS.getRoleId(), mRoleId)) {
            //新建
            mibAddOrEdit.setVisibility(View.VISIBLE);
        }else if(StringUtil.isEquals(ZjyRole.SXSGLJS.getRoleId(), mRoleId)){
            mibAddOrEdit.setVisibility(View.VISIBLE);
        }else if(StringUtil.isEquals(ZjyRole.EJXYGL.getRoleId(), mRoleId)){
            //不能新建
            mibAddOrEdit.setVisibility(View.INVISIBLE);
            // For EJXYGL the list is limited to the user's main department: the first belong entry
            // with mainFlg 1 wins, and if none has it mMainDeptId stays null. The id goes only
            // into mParam, not into mFilterAcademy or the popup label.
            List<UserBelongDto> belongList = super.getTeaDto().teaBelongDtoList;
            for(UserBelongDto item : belongList){
                //主部门id
                if(StringUtil.isEquals(item.mainFlg, "1")){
                    mMainDeptId = item.deptId;
                    break;
                }
            }    
            this.setJSONObjectItem(mParam, KEY_FILTER_ACADEMY, mMainDeptId);
        }else if(StringUtil.isEquals(ZjyRole.JWC.getRoleId(), mRoleId)){
            //不能新建
            mibAddOrEdit.setVisibility(View.INVISIBLE);
        }
        
        WebServiceTool wst = new WebServiceTool(this, mParam, "wt0090",
                "initTrainingLogInfo");
        wst.setOnResultReceivedListener(this);
        asyncThreadPool.execute(wst);
    }
    
    /**
     * Both cases parse the reply, replace mTotalPages and mTraininglistInfo with the new page,
     * append its rows to both lists, set the footer and refresh the adapter.
     */
    @Override
    public void onResultReceived(String retJson, String wsMethod) {
        // A null method name or the SYSTEM_ERR marker ends handling with no change to the list. A
        // failed load-more gives its page back and shows the footer again, so it can be retried.
        if (wsMethod == null || StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
            // Example: at page 3, load-more moves the counter to 4. If that call fails, it drops
            // back to 3 and the footer returns, so the next tap asks for page 4 again. A failed
            // first page has nothing to give back.
            if (StringUtil.isEquals(wsMethod, "getTrainingInfo") && mCurrentPageNo > 1) {
                mCurrentPageNo--;
                mlistView.addFooterView(mFooter, null, false);
            }
            return;
        }
        
        switch (wsMethod) {
            
            case "initTrainingLogInfo": {
                // Besides the first page, the init reply carries the academy and room lists the
                // filter popup uses and the room picker's no-data message.
                Wt0100PracticeLogInitDto initDto = WSHelper.getResData(retJson,
                        Wt0100PracticeLogInitDto.class);
                
                mDeptDtoList = initDto.deptDtoList;
                mTraRoomDtoList = initDto.traRoomDtoList;
                noDataMsg = initDto.noTraRoomMsg;
                
                // 当前页的实训信息
                mTotalPages = initDto.trainingInfoPagingDto.totalPageNo;
                mTraininglistInfo = initDto.trainingInfoPagingDto.detailDtoList;
                // 判断是否有数据
                if (mTraininglistInfo == null || mTraininglistInfo.size() == 0) {
                    mtvNoData.setVisibility(View.VISIBLE);
                    mlistView.setVisibility(View.GONE);
                    mtvNoData.setText(initDto.trainingInfoPagingDto.noData);
                } else {
                    mtvNoData.setVisibility(View.GONE);
                    mlistView.setVisibility(View.VISIBLE);
                    
                    //添加数据，用于展示
                    for(Wt0100TrainingInfoDto item : mTraininglistInfo){
                        mFinalTraininglistInfo.add(item);
                    }
                    
                    for(Wt0100TrainingInfoDto trainingInfo : mTraininglistInfo){
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("trainingDate",trainingInfo.traDay);
                        map.put("trainingTea",trainingInfo.teaNm);
                        map.put("trainingClass",trainingInfo.classNm);
                        map.put("trainingContent",trainingInfo.traContent);
                        map.put("trainingEditFlg",trainingInfo.editFlg);
                        map.put("trainingRptId",trainingInfo.rptId);
                        mListData.add(map);
                    }
                    
                    // The first page takes the load-more footer by the paged branch's rule.
                    if (mlistView.getFooterViewsCount() == 0 && mCurrentPageNo != mTotalPages
                            && !(mCurrentPageNo == 1 && mTotalPages == 0)) {
                        // Example: page 1 of 3 adds the footer, while page 1 of 1 and page 1 with
                        // a total of 0 do not.
                        mlistView.addFooterView(mFooter, null, false);
                    }
                    
                    // Only the first reply after a reset builds an adapter; later pages just
                    // notify, because the adapter keeps a reference to mListData.
                    if (mIsListInited) {
                        mIsListInited = false;
                        
                        // The layout and ids passed here do not shape the rows: getView is
                        // overridden and always inflates item_at0090 with its own view lookups.
                        mAdapter = new RptListViewAdapter(this,
                                mListData,
                                R.layout.item_at0100,
                                new String[] { "trainingDate","trainingTea","trainingClass","trainingContent"},
                                new int[] {
                                        R.id.tvAT0100TrainingDay,
                                        R.id.tvAT0100TrainingTea,
                                        R.id.tvAT0100ClassName,
                                        R.id.tvAT0100TrainingContent
                                });
                        
                        mlistView.setAdapter(mAdapter);
                        
                    }
                    
                    mAdapter.notifyDataSetChanged();
                }
                
            }
                break;
                
            case "getTrainingInfo": {
                if (!StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
                    Wt0100TrainingInfoPagingDto pagingDto = (Wt0100TrainingInfoPagingDto) WSHelper
                            .getResData(retJson,
                                    new TypeToken<Wt0100TrainingInfoPagingDto>() {
                                    }.getType());
                    
                    // 分页信息更新
                    mTotalPages = pagingDto.totalPageNo;
                    mTraininglistInfo = pagingDto.detailDtoList;
                    // A reply with no rows hides the whole list and shows noData in its place;
                    // this is how a filter or search with no matches appears.
                    if (mTraininglistInfo == null || mTraininglistInfo.size() == 0) {
                        mtvNoData.setVisibility(View.VISIBLE);
                        mlistView.setVisibility(View.GONE);
                        mtvNoData.setText(pagingDto.noData);
                    } else {
                        mtvNoData.setVisibility(View.GONE);
                        mlistView.setVisibility(View.VISIBLE);
                        
                     // 添加数据，用于展示
                        for (Wt0100TrainingInfoDto item : mTraininglistInfo) {
                            mFinalTraininglistInfo.add(item);
                        }
                        
                        for(Wt0100TrainingInfoDto trainingInfo : mTraininglistInfo){
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("trainingDate",trainingInfo.traDay);
                            map.put("trainingTea",trainingInfo.teaNm);
                            map.put("trainingClass",trainingInfo.classNm);
                            map.put("trainingContent",trainingInfo.traContent);
                            map.put("trainingEditFlg",trainingInfo.editFlg);
                            map.put("trainingRptId",trainingInfo.rptId);
                            mListData.add(map);
                        }
                        
                        // With no footer, one is added unless this is the last page or the paging
                        // is page 1 with total 0; if a footer is already present, it is removed on
                        // the last page. Example: with a total of 3, the footer shows after pages
                        // 1 and 2 and is gone after page 3.
                        if (mlistView.getFooterViewsCount() == 0) {
                            if (!(mCurrentPageNo == mTotalPages)) {
                                if (!((mCurrentPageNo == 1) && (mTotalPages == 0))) {
                                    mlistView.addFooterView(mFooter, null, false);
                                }
                            }
                            
                        } else {
                            if (mCurrentPageNo == mTotalPages) {
                                mlistView.removeFooterView(mFooter);
                            }
                        }
                        
                        // Every reset raises this flag, so a sort, filter, search or edit reload
                        // gets a new adapter bound to the cleared mListData.
                        if (mIsListInited) {
                            mIsListInited = false;
                            mAdapter = new RptListViewAdapter(
                                    this,
                                    mListData,
                                    R.layout.item_at0090,
                                    new String[] { "trainingDate","trainingTea","trainingClass","trainingContent"},
                                    new int[] { R.id.tvAT0090TrainingDay,
                                            R.id.tvAT0090TrainingTea,
                                            R.id.tvAT0090ClassName,
                                            R.id.tvAT0090TrainingContent });
                            
                            mlistView.setAdapter(mAdapter);
                            
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
                break;
            
            default:
                break;
                
        }
    }
    
    
    /**
     * 功能描述：设置相关红点
     */
    private void setRedPoint() {
        // Counts above 99 use the second badge with the text 99+, so 150 shows 99+ while 42 shows
        // 42 in the first badge; zero or less hides both.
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
    protected void onResume() {
        // Tabs are greyed before super.onResume, so a tab that onClick left orange is reset each
        // time the page comes back into view.
        this.restoreBottomNavigationButtons();
        super.onResume();
    }

    /**
     * 功能描述：底部导航按钮恢复
     */
    private void restoreBottomNavigationButtons() {

        // ”公用首页“恢复
        mivHomePage
                .setImageResource(R.drawable.common_tabbar_button_home_unselected);
        mtvHomepage.setTextColor(this.getResources().getColor(R.color.gray));

        // ”我的课程列表“恢复
        mivLearnCourses
                .setImageResource(R.drawable.sch_tabbar_button_lesson_unselected);
        mtvLearnCourses.setTextColor(this.getResources().getColor(R.color.gray));

        // ”教学资料库列表“恢复
        mivRes.setImageResource(R.drawable.common_tabbar_button_resource_unselected);
        mtvResources.setTextColor(this.getResources().getColor(R.color.gray));

        // ”我的页面“恢复
        mivMeSelf.setImageResource(R.drawable.common_tabbar_button_me_unselected);
        mtvMyself.setTextColor(this.getResources().getColor(R.color.gray));
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-reads the static unread count on return so the badge reflects its current value.
        this.setRedPoint();
    }
    
    /**
     * 内部类
     * 实训日志报告列表ListView的适配器
     * 
     */
    
    private class RptListViewAdapter extends SimpleAdapter {
        // 保存数据
        private List<? extends Map<String, ?>> listData = null;
        
        // 布局填充器
        private LayoutInflater inflater;
        
        // 保存item显示位置信息
        private Map<String, View> positionMap = new HashMap<String, View>();
        
        
        /**
         * Keeps its own reference to the caller's list, so rows appended to mListData later are
         * seen by getView after notifyDataSetChanged.
         */
        public RptListViewAdapter(Context context,
                List<? extends Map<String, ?>> data, int resource,
                String[] from, int[] to) {
            super(context, data, resource, from, to);
            
            this.listData = data;
            
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            
        }
        
        /**
         * 实现元素填充
         */
        @Override
        @SuppressLint("ViewHolder")
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Binds one row from the map at position: the four training text keys fill the text
            // views, and trainingEditFlg decides whether the edit area shows.
            final ViewCache cache;
            
            // A row view is inflated only when no recycled view is given; the ViewCache stored in
            // its tag spares repeated findViewById calls when the view is reused.
            if (convertView == null) {
                convertView = ((LayoutInflater)AT0090.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_at0090, null);
                
                cache = new ViewCache();
                
                cache.tvAT0090TrainingDay = (TextView) convertView
                        .findViewById(R.id.tvAT0090TrainingDay);
                cache.tvAT0090TrainingContent = (TextView) convertView
                        .findViewById(R.id.tvAT0090TrainingContent);
                cache.tvAT0090TrainingTea = (TextView) convertView
                        .findViewById(R.id.tvAT0090TrainingTea);
                cache.tvAT0090ClassName = (TextView) convertView
                        .findViewById(R.id.tvAT0090ClassName);
                //编辑
                cache.rlEdit = (RelativeLayout) convertView.findViewById(R.id.rlEdit);
                // 缓存cache
                convertView.setTag(cache);
            } else {
                cache = (ViewCache) convertView.getTag();
            }
            
            // Unchecked cast: rows are built in onResultReceived as HashMap<String, Object>, and
            // the text keys must hold String values for the casts below to succeed.
            final Map<String, Object> map = (Map<String, Object>) listData
                    .get(position);
            cache.tvAT0090TrainingDay.setText((String) map
                    .get("trainingDate"));
            cache.tvAT0090TrainingContent.setText((String) map
                    .get("trainingContent"));
            cache.tvAT0090TrainingTea.setText((String) map
                    .get("trainingTea"));
            cache.tvAT0090ClassName.setText((String) map
                    .get("trainingClass"));            
            
            // Only editFlg 1 shows the edit area; any other value, null included, makes it
            // INVISIBLE, so it keeps its space in the row.
            String editFlg = (String) map
                    .get("trainingEditFlg");
            //判断是否可编辑
            if (StringUtil.isEquals(editFlg, "1")) {
                //可编辑
                cache.rlEdit.setVisibility(View.VISIBLE);
            } else {
                //不可编辑
                cache.rlEdit.setVisibility(View.INVISIBLE);
            }           
            // The listener is set on every bind, so a recycled view always opens the report of its
            // current row, which is the map captured here.
            cache.rlEdit.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Intent mIntentEdit = new Intent(AT0090.this, AT0092.class);
                    //实训日志id
                    mIntentEdit.putExtra("rptId",
                            map.get("trainingRptId").toString());
                    // Uses request code 7, the same as the new-report button; the list reloads
                    // when the entry screen replies with result code 7.
                    AT0090.this.startActivityForResult(mIntentEdit,7);
                }
            });         
            return convertView;
        }
        
        /**
         * 缓存内部类
         * 
         */
        public final class ViewCache {
            
            // 1.实训时间
            public TextView tvAT0090TrainingDay;
            
            // 2.实训内容
            public TextView tvAT0090TrainingContent;
            
            // 3.实训老师
            public TextView tvAT0090TrainingTea;
            
            // 4.实训班级
            public TextView tvAT0090ClassName;
            
            // 5.编辑
            public RelativeLayout rlEdit;
        }
        
    }
}
