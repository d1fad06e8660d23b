/*
 * A teacher screen that lists workflow applications in two tabs, the user's own applications and
 * items waiting for the user to handle; applyFlg picks which list, adapter and web-service method
 * are in use. initApply posts the paging counters to "initMyApplyInfo" or "initFlowInfo" on a
 * background pool, and onResultReceived appends each returned page to that tab's list, switches
 * between list and no-data text, and adds or removes a load-more footer by comparing the current
 * page with the total. Switching tabs, or a RESULT_OK back from the detail screen, resets paging
 * to page 1 and clears lists before reloading. Tapping a row opens AT0021 with that row's
 * identifiers.
 */
package cn.com.fenlatro.xiaoqi.bis.tea;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.fenlatro.common.user.dto.UserFunctionId;
import cn.com.fenlatro.xiaoqi.activity.AC0070;
import cn.com.fenlatro.xiaoqi.activity.AC0090;
import cn.com.fenlatro.xiaoqi.activity.SchBaseActivity;
import cn.com.fenlatro.xiaoqi.tea.constants.modules.AT002xConst;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0020.Wt0020ApplyedPagingDto;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0020.Wt0020FlowInfoDto;
import cn.com.fenlatro.xiaoqi.util.NotificationApplication;
import cn.com.fenlatro.xiaoqi.util.StringUtil;
import cn.com.fenlatro.xiaoqi.util.TeaTemp;
import cn.com.fenlatro.xiaoqi.util.WebServiceTool;
import cn.com.fenlatro.xiaoqi.view.TabButton;
import cn.com.fenlatro.xiaoqi.ws.WSHelper;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import zenlaria.tea.a.R;

/**
 * 自分您申请
 * 
 * @ClassName: AT0020
 *             
 */
public class AT0020 extends SchBaseActivity implements AT002xConst {
    private ListView mlvTask;// 申请列表
    private TextView mtvHomepage;
    private TextView mtvLearnCourses;
    private TextView mtvResources;
    private TextView mtvMyself;
    private TextView mtvMyNoticeNum;
    private ImageView mivHomePage;
    private ImageView mivMeSelf;
    private ImageView mivLearnCourses;
    private ImageView mivRes;
    private ImageButton mibBackOrMenu;
    private ImageButton mibAddOrEdit;
    private TextView mtvNoData;
    private TabButton mtvMyApply;
    private TabButton mtvToHandle;

    /**
     * Rebuilt on every initApply call, so it only ever carries the counters current at that
     * moment.
     */
    private JSONObject param = null;
    /**
     * Only the last page of the waiting tab; replaced on each reply, while rows accumulate in
     * mlistFinalInfoList.
     */
    private List<Wt0020FlowInfoDto> mlistInfoList = new ArrayList<Wt0020FlowInfoDto>();
    /**
     * Every waiting-tab row loaded since the last reset; backs WaitAdapter and the row-click
     * lookup in that tab.
     */
    private List<Wt0020FlowInfoDto> mlistFinalInfoList = new ArrayList<Wt0020FlowInfoDto>();
    /**
     * Every own-application row loaded since the last reset; backs MyAdapter and the row-click
     * lookup in that tab.
     */
    private List<Wt0020FlowInfoDto> mFinalApplyedList = new ArrayList<Wt0020FlowInfoDto>();
    /**
     * Each adapter is created on the first non-empty reply after a reset and then only notified
     * for later pages.
     */
    private MyAdapter mMyAdapter;
    private WaitAdapter mWaitAdapter;
    // 申请Flg,0代表待审批，1代表我的申请
    private int applyFlg = WAIT;
    /**
     * Only the last page of own applications; null until the first reply or when a reply carries
     * no list.
     */
    private List<Wt0020FlowInfoDto> mapplyedList;
    private LinearLayout mllHomePage;
    private LinearLayout mllCourse;
    private LinearLayout mllRes;
    private RelativeLayout mrlMyself;
    // 标示ListView是首次加载
    private boolean mIsListInited;
    /**
     * Load-more footer; it is attached at most once, because every add first checks that
     * getFooterViewsCount() is 0.
     */
    private View mFooter;
    private TextView mtvMyNoticeNum2;
    /**
     * Total pages from the last reply; 0 until one arrives, and 0 together with page 1 counts as a
     * single page.
     */
    private int mTotalPages = 0;
    /**
     * One-based page to request next; the load-more button raises it before the request is sent.
     */
    private int mCurrentPageNo = 1;

    @Override
    public void onIcCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_at0020);
        // initView must run before initData and setListeners, since both use the views it looks
        // up.
        initView(savedInstanceState);
        initData(savedInstanceState);
        setListeners();

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // 设置红色数字
        setRedPoint();
        // 初始化界面
        mIsListInited = true;
        // Overrides the WAIT default so the screen opens on the own-applications tab, matching the
        // left tab selected in initView.
        applyFlg = MY;
        // lv的初始化界面

        initApply();
        // The position indexes the active tab's accumulated list directly; the footer is added as
        // not selectable and sits after all rows, so it never shifts or triggers these positions.
        mlvTask.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                if (applyFlg == WAIT) {
                    String wfNo = mlistFinalInfoList.get(position).wfNo;
                    String flowId = mlistFinalInfoList.get(position).flowId;
                    String nodeId = mlistFinalInfoList.get(position).nodeId;
                    String classNm = mlistFinalInfoList.get(position).applyClassNm;// 用于判断是老师还是班主任或是园长
                    intent.setClass(AT0020.this, AT0021.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("myWaitKey", applyFlg);
                    bundle.putString("wfNo", wfNo);
                    bundle.putString("flowId", flowId);
                    bundle.putString("nodeId", nodeId);
                    bundle.putBoolean("teaFlg", StringUtil.isBlank(classNm));
                    intent.putExtra("bundle", bundle);
                    // A RESULT_OK return clears all lists and reloads from onActivityResult.
                    startActivityForResult(intent, REQUEST_MODIFY_INFO); // 刷新操作
                }
                else {
                    // The own-applications tab sends the cancel and re-apply flags instead of
                    // nodeId and teaFlg.
                    String wfNo = mFinalApplyedList.get(position).wfNo;
                    String flowId = mFinalApplyedList.get(position).flowId;
                    String canReApply = mFinalApplyedList.get(position).canReApplyFlg;
                    String canCancle = mFinalApplyedList.get(position).canCancelFlg;
                    intent.setClass(AT0020.this, AT0021.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("myWaitKey", applyFlg);
                    bundle.putString("wfNo", wfNo);
                    bundle.putString("flowId", flowId);
                    bundle.putString("canCancleFlg", canCancle);
                    bundle.putString("canReApplyFlg", canReApply);
                    intent.putExtra("bundle", bundle);
                    startActivityForResult(intent, REQUEST_MODIFY_INFO); // 刷新操作
                }

            }
        });

    }

    /**
     * 初始化申请情报
     */
    public void initApply() {
        // Both counters are sent as strings; for example, the second load-more after a reset sends
        // current_page_no "3".
        param = new JSONObject();
        super.setJSONObjectItem(param, "total_pages", String.valueOf(mTotalPages));
        super.setJSONObjectItem(param, "current_page_no", String.valueOf(mCurrentPageNo));
        // 0待审批初始化流程
        if (applyFlg == WAIT) {
            // The reply comes back through onResultReceived with this method name, which picks the
            // matching case there.
            WebServiceTool webServiceTool = new WebServiceTool(this, param, "wt0020", "initFlowInfo");
            webServiceTool.setOnResultReceivedListener(this);
            // Runs asynchronously, so the tab can change before the reply arrives;
            // onResultReceived rechecks applyFlg before using it.
            asyncThreadPool.execute(webServiceTool);
        }
        // 1已申请
        else {
            WebServiceTool webServiceTool = new WebServiceTool(this, param, "wt0020", "initMyApplyInfo");
            webServiceTool.setOnResultReceivedListener(this);
            asyncThreadPool.execute(webServiceTool);
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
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

        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBackOrMenu);
        // The back arrow is shown and the add/edit button hidden, as this screen offers no add
        // action.
        mibBackOrMenu.setVisibility(View.VISIBLE);
        mibAddOrEdit = (ImageButton) findViewById(R.id.ibAddOrEdit);
        mibAddOrEdit.setVisibility(View.INVISIBLE);
        mlvTask = (ListView) findViewById(R.id.lvTask);
        mtvNoData = (TextView) findViewById(R.id.tvNoData);

        mtvMyApply = (TabButton) findViewById(R.id.tbLeftButton);
        mtvMyApply.setText(getResources().getString(R.string.at0020_my_apply));
        mtvToHandle = (TabButton) findViewById(R.id.tbRightButton);
        mtvToHandle.setText(getResources().getString(R.string.at0020_to_handle));

        // 初始化底部listview的footer
        mFooter = View.inflate(this, R.layout.list_footer, null);

        // The left tab is own applications, matching applyFlg MY set in initData.
        mtvMyApply.setSelected(true);
        mtvToHandle.setSelected(false);

        // 设定底部课程表中四个图标
        mllHomePage = (LinearLayout) findViewById(R.id.llHomePage);
        mllCourse = (LinearLayout) findViewById(R.id.llCourse);
        mllRes = (LinearLayout) findViewById(R.id.llRes);
        mrlMyself = (RelativeLayout) findViewById(R.id.rlMyself);

    }

    /** 设置监听 */
    private void setListeners() {
        this.setOnClickListener();
    }

    /** 设定OnClick监听 */
    @Override
    public void setOnClickListener() {
        // Resources and Course only get click listeners when the teacher's function list holds sub
        // code "04" or "05"; otherwise tapping them does nothing.
        List<UserFunctionId> functionIdList = super.getTeaDto().functionIdList;
        if (functionIdList != null && functionIdList.size() != 0) {
            for (UserFunctionId dto : functionIdList) {
                if (StringUtil.isEquals(dto.subCd, "04"))
                    mllRes.setOnClickListener(this);
                else if (StringUtil.isEquals(dto.subCd, "05"))
                    mllCourse.setOnClickListener(this);
            }
        }
        mllHomePage.setOnClickListener(this);
        mrlMyself.setOnClickListener(this);
        mibBackOrMenu.setOnClickListener(this);
        mtvMyApply.setOnClickListener(this);
        mtvToHandle.setOnClickListener(this);
        // 底部加载加载更多数据按钮
        mFooter.findViewById(R.id.btnLoadData).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The page is raised before the request; onResultReceived lowers it again if the
                // reply is "SYSTEM_ERR".
                mCurrentPageNo += 1;
                initApply();
                // Removing the footer at once stops a second tap while the page loads; the reply
                // adds it back if more pages remain.
                mlvTask.removeFooterView(mFooter);

            }

        });
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Only the two tab cases change the tab states; other clicks keep the current mode shown.
        switch (v.getId()) {
        // 标题左侧按钮['<'(返回)]
        case R.id.ibBackOrMenu:
            this.onBackPressed();
            break;
        case R.id.llHomePage:
            // The tab is highlighted before leaving; onResume sets all four bottom tabs back to
            // unselected on return.
            mivHomePage.setImageResource(R.drawable.common_tabbar_button_home_selected);
            mtvHomepage.setTextColor(getResources().getColor(R.color.orange_text));
            intent = new Intent(this, AT0010.class);
            startActivity(intent);
            break;
        case R.id.llCourse:
            mivLearnCourses.setImageResource(R.drawable.sch_tabbar_button_lesson_selected);
            mtvLearnCourses.setTextColor(getResources().getColor(R.color.orange_text));
            intent.setClass(this, AC0090.class);
            // Passes the current unread notice count on to the next screen.
            intent.putExtra("notificationNum", NotificationApplication.numOfNotReadNotices);
            startActivity(intent);
            break;
        case R.id.llRes:
            mivRes.setImageResource(R.drawable.common_tabbar_button_resource_selected);
            mtvResources.setTextColor(getResources().getColor(R.color.orange_text));
            intent.setClass(this, AC0070.class);
            intent.putExtra("notificationNum", NotificationApplication.numOfNotReadNotices);
            startActivity(intent);
            break;
        case R.id.rlMyself:
            mivMeSelf.setImageResource(R.drawable.common_tabbar_button_me_selected);
            mtvMyself.setTextColor(getResources().getColor(R.color.orange_text));
            intent = new Intent(this, TeaTemp.class);
            intent.putExtra("notification", 2);
            startActivity(intent);
            break;
        case R.id.tbLeftButton:
            // Tapping the tab that is already active only reselects it; the list and paging stay
            // untouched.
            mtvToHandle.setSelected(false);
            mtvMyApply.setSelected(true);
            // 点击时刷新全部
            if (applyFlg != MY) {
                // Only the list of the tab being opened is cleared; the other tab's rows stay
                // until the user switches back to it.
                mTotalPages = 0;
                mCurrentPageNo = 1;
                mIsListInited = true;
                applyFlg = MY;
                // 需要清空之前的
                mFinalApplyedList.clear();
                // 初始化界面
                initApply();
            }
            break;
        case R.id.tbRightButton:
            mtvMyApply.setSelected(false);
            mtvToHandle.setSelected(true);
            // Same reset as the left tab, but it clears the waiting list and asks for
            // "initFlowInfo".
            if (applyFlg != WAIT) {
                applyFlg = WAIT;
                mTotalPages = 0;
                mCurrentPageNo = 1;
                mIsListInited = true;
                // 需要清空之前的
                mlistFinalInfoList.clear();
                // 初始化界面
                initApply();
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onResume() {
        // 对底部按钮进行恢复的处理
        this.restoreBottomNavigationButtons();
        super.onResume();

    }

    /**
     * 重置底部导航按钮
     */
    private void restoreBottomNavigationButtons() {
        // Puts all four bottom tabs back to their unselected icon and gray text, undoing the
        // highlight set just before leaving.
        mivHomePage.setImageResource(R.drawable.common_tabbar_button_home_unselected);
        mtvHomepage.setTextColor(getResources().getColor(R.color.gray));
        mivLearnCourses.setImageResource(R.drawable.sch_tabbar_button_lesson_unselected);
        mtvLearnCourses.setTextColor(getResources().getColor(R.color.gray));
        mivRes.setImageResource(R.drawable.common_tabbar_button_resource_unselected);
        mtvResources.setTextColor(getResources().getColor(R.color.gray));
        mivMeSelf.setImageResource(R.drawable.common_tabbar_button_me_unselected);
        mtvMyself.setTextColor(getResources().getColor(R.color.gray));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reloads; any other result leaves the lists and paging as they were.
        if (resultCode == RESULT_OK) {
            // Null checks guard mapplyedList in particular, which stays null until an
            // own-applications reply with a list arrives.
            if (mlistFinalInfoList != null) {
                mlistFinalInfoList.clear();
            }
            if (mapplyedList != null) {
                mapplyedList.clear();
            }
            if (mFinalApplyedList != null) {
                mFinalApplyedList.clear();
            }
            if (mlistInfoList != null) {
                mlistInfoList.clear();
            }
            // Paging restarts at page 1, as in the tab handlers, so the reload shows the list from
            // its first page.
            mTotalPages = 0;
            mCurrentPageNo = 1;
            mIsListInited = true;
            initApply();

        }
    }

    @Override
    public void onResultReceived(String retJson, String wsMethod) {
        // Replies with a null method name are ignored entirely.
        if (wsMethod != null) {
            // A failed load-more gives its page back and shows the footer again, so it can be
            // tapped once more.
            if (StringUtil.isEquals(retJson, "SYSTEM_ERR") && mCurrentPageNo > 1
                    && mlvTask.getFooterViewsCount() == 0) {
                mCurrentPageNo--;
                mlvTask.addFooterView(mFooter, null, false);
            }
            switch (wsMethod) {
            case "initFlowInfo":
                // A "SYSTEM_ERR" reply leaves the list as it is.
                if (!StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
                    // A reply is dropped if applyFlg no longer matches this method, so a late page
                    // from the previous tab does not land in the current list.
                    if (applyFlg == WAIT) {
                        Wt0020ApplyedPagingDto wt0020FlowPagingDto = (Wt0020ApplyedPagingDto) WSHelper.getResData(
                                retJson, new TypeToken<Wt0020ApplyedPagingDto>() {
                                }.getType());
                        // Both a null and an empty page list show the no-data text instead of the
                        // rows.
                        mlistInfoList = wt0020FlowPagingDto.detailDtoList;
                        if (mlistInfoList != null && mlistInfoList.size() != 0) {
                            mtvNoData.setVisibility(View.GONE);
                            mlvTask.setVisibility(View.VISIBLE);
                            for (Wt0020FlowInfoDto dto : mlistInfoList) {
                                mlistFinalInfoList.add(dto);
                            }
                            // Here the total is taken only when the page has rows; the
                            // own-applications case takes it even for an empty page.
                            mTotalPages = wt0020FlowPagingDto.totalPageNo;

                            // With no footer, it is added when more pages may follow: page 1 of 3
                            // adds it, page 3 of 3 does not, and page 1 with total 0 does not.
                            // With the footer present, it is removed once the current page equals
                            // the total.
                            if (mlvTask.getFooterViewsCount() == 0) {
                                // 两个数有不相等时候
                                if (mCurrentPageNo != mTotalPages) {
                                    if (!(mCurrentPageNo == 1 && mTotalPages == 0)) {
                                        mlvTask.addFooterView(mFooter, null, false);
                                    }
                                }
                            }
                            else {
                                // 两个数相等的时候
                                if (mCurrentPageNo == mTotalPages) {
                                    mlvTask.removeFooterView(mFooter);
                                }
                            }
                            // The first rows after a reset get a new adapter on the list; later
                            // pages reuse it and only notify.
                            if (mIsListInited) {
                                mIsListInited = false;
                                mWaitAdapter = new WaitAdapter();
                                mlvTask.setAdapter(mWaitAdapter);
                            }
                            mWaitAdapter.notifyDataSetChanged();

                        }
                        else {
                            // An empty page hides the whole list, including rows already loaded,
                            // and shows the reply's noData text.
                            mtvNoData.setVisibility(View.VISIBLE);
                            mlvTask.setVisibility(View.GONE);
                            mtvNoData.setText(wt0020FlowPagingDto.noData);
                        }
                    }
                }
                break;
            case "initMyApplyInfo":
                if (!StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
                    // 1已申请
                    if (applyFlg == MY) {
                        Wt0020ApplyedPagingDto wt0020ApplyedPagingDto = (Wt0020ApplyedPagingDto) WSHelper.getResData(
                                retJson, new TypeToken<Wt0020ApplyedPagingDto>() {
                                }.getType());
                        // Taken before the empty check, so the footer logic below uses this
                        // reply's total.
                        mTotalPages = wt0020ApplyedPagingDto.totalPageNo;
                        mapplyedList = wt0020ApplyedPagingDto.detailDtoList;
                        if (mapplyedList != null && mapplyedList.size() != 0) {
                            mtvNoData.setVisibility(View.GONE);
                            mlvTask.setVisibility(View.VISIBLE);
                            for (Wt0020FlowInfoDto dto : mapplyedList) {
                                mFinalApplyedList.add(dto);
                            }
                            // 添加Footer方法，在end不等于0和不相等的时候在ListView的最后添加Footer
                            if (mlvTask.getFooterViewsCount() == 0) {
                                // 两个数有不相等时候
                                if (mCurrentPageNo != mTotalPages) {
                                    if (!(mCurrentPageNo == 1 && mTotalPages == 0)) {
                                        mlvTask.addFooterView(mFooter, null, false);
                                    }
                                }
                            }
                            else {
                                // 数字相等的时候
                                if (mCurrentPageNo == mTotalPages) {
                                    mlvTask.removeFooterView(mFooter);
                                }
                            }
                            // Same first-load rule as the waiting tab: a new adapter only after a
                            // reset, otherwise a notify.
                            if (mIsListInited) {
                                mIsListInited = false;
                                mMyAdapter = new MyAdapter();
                                mlvTask.setAdapter(mMyAdapter);
                            }
                            mMyAdapter.notifyDataSetChanged();
                        }
                        else {

                            // 没有数据的时候，显示没有申请情报
                            mtvNoData.setVisibility(View.VISIBLE);
                            // The message shown comes from the reply's noData field.
                            mtvNoData.setText(wt0020ApplyedPagingDto.noData);
                            mlvTask.setVisibility(View.GONE);

                        }
                    }
                }
                break;
            default:
                break;
            }
        }

    }

    /** 设置新通知数目 */
    private void setRedPoint() {
        // More than 99 unread shows "99+" in the second badge, 1 to 99 shows the number in the
        // first, and 0 or less hides both.
        if (NotificationApplication.numOfNotReadNotices > 0) {
            if (NotificationApplication.numOfNotReadNotices > 99) {
                mtvMyNoticeNum2.setVisibility(View.VISIBLE);
                mtvMyNoticeNum.setVisibility(View.GONE);
                mtvMyNoticeNum2.setText("99+");
            }
            else {
                mtvMyNoticeNum2.setVisibility(View.GONE);
                mtvMyNoticeNum.setVisibility(View.VISIBLE);
                mtvMyNoticeNum.setText(String.valueOf(NotificationApplication.numOfNotReadNotices));
            }
        }
        else {
            mtvMyNoticeNum.setVisibility(View.GONE);
            mtvMyNoticeNum2.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The badge is refreshed on return, since the unread count can change while another screen
        // is in front.
        setRedPoint();
    }

    /**
     * 继承自BaseAdapter的ListView配置项
     * 
     * @ClassName: MyAdapter
     *             
     */
    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Counts only loaded rows; ListView adds the footer itself, outside this adapter.
            return mFinalApplyedList.size();
        }

        @Override
        public Object getItem(int position) {
            return mFinalApplyedList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the ID, so IDs are not stable across resets.
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewCache viewCache = null;
            // 数据填充
            if (convertView == null) {
                // A row is inflated only when no recycled view is passed in; its child views are
                // kept in a ViewCache tag so recycled rows skip findViewById.
                LayoutInflater inflater = (LayoutInflater) AT0020.this.getSystemService("layout_inflater");
                convertView = inflater.inflate(R.layout.item_at0020_my, null);
                viewCache = new ViewCache();
                viewCache.tvAt0020AskTime = (TextView) convertView.findViewById(R.id.tvAt0020AskTime);
                viewCache.tvAt0020Status = (TextView) convertView.findViewById(R.id.tvAt0020Status);
                viewCache.tvAt0020ApplyFlow = (TextView) convertView.findViewById(R.id.tvAt0020ApplyFlow);
                viewCache.ivFile = (ImageView) convertView.findViewById(R.id.ivFile);
                convertView.setTag(viewCache);
            }
            else {
                viewCache = (ViewCache) convertView.getTag();
            }

            // Guards against a position past the list, leaving the recycled view's old content in
            // place.
            if (position < mFinalApplyedList.size()) {
                viewCache.tvAt0020AskTime.setText(mFinalApplyedList.get(position).applyDt);
                viewCache.tvAt0020Status.setText(mFinalApplyedList.get(position).wfStatus);
                // Shows flowNm and wfTitle joined by "-".
                viewCache.tvAt0020ApplyFlow.setText(StringUtil.getJoinString(mFinalApplyedList.get(position).flowNm,
                        "-", mFinalApplyedList.get(position).wfTitle));
                // ivFile is shown only when scount equals "1"; any other value hides it, which a
                // recycled row needs.
                if (StringUtil.isEquals(mFinalApplyedList.get(position).scount, "1")) {
                    viewCache.ivFile.setVisibility(View.VISIBLE);
                }
                else {
                    viewCache.ivFile.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        /**
         * 合并多种控件显示为一个控件类
         * 
         * @ClassName: ViewCache
         *             
         */
        public final class ViewCache {
            public TextView tvAt0020AskTime; // 第1项申请的时间
            public TextView tvAt0020Status;// 第一行：第2项申请的状态（已通过、已退回、已否决）
            public TextView tvAt0020ApplyFlow;// 申请流程，流程名-申请单标题
            public ImageView ivFile;
        }

    }

    /**
     * 继承自BaseAdapter的ListView配置项
     * 
     * @ClassName: WaitAdapter
     *             
     */
    private class WaitAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Counts only the waiting-tab rows loaded so far; the footer is not included.
            return mlistFinalInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return mlistFinalInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint({ "ViewHolder", "InflateParams" })
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewCache viewCache = null;
            // 数据填充
            if (convertView == null) {
                // Same recycling as MyAdapter, with a layout that holds one text line and the
                // ivFile icon.
                LayoutInflater inflater = (LayoutInflater) AT0020.this.getSystemService("layout_inflater");
                convertView = inflater.inflate(R.layout.item_at0020, null);
                viewCache = new ViewCache();
                viewCache.tvActivity = (TextView) convertView.findViewById(R.id.tvActivity);
                viewCache.ivFile = (ImageView) convertView.findViewById(R.id.ivFile);
                convertView.setTag(viewCache);
            }
            else {
                viewCache = (ViewCache) convertView.getTag();
            }

            // Guards against a position past the list, leaving the recycled view's content as it
            // was.
            if (position < mlistFinalInfoList.size()) {
                // 向xxx于yyyy年MM月dd日12点30分，向我提出了“申请单”的申请
                String sentence = StringUtil.getJoinString(mlistFinalInfoList.get(position).applyInSchNm, "于",
                        mlistFinalInfoList.get(position).applyDt, "，向我提出了", "“",
                        mlistFinalInfoList.get(position).flowNm, "-", mlistFinalInfoList.get(position).wfTitle, "”",
                        "的申请。");
                // 待审批&已通过
                String status = mlistFinalInfoList.get(position).wfStatus;
                // content is the sentence followed directly by the status, so the status fills the
                // tail of the text.
                String content = StringUtil.getJoinString(sentence, status);
                SpannableStringBuilder style = new SpannableStringBuilder(content);
                // The span starts at sentence's length, so only the trailing status text turns orange.
                // For example, a 20-character sentence plus a 3-character status colours offsets
                // 20 to 23.
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_rgb_orange)),
                        sentence.length(), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewCache.tvActivity.setText(style);

                // As in MyAdapter, ivFile is shown only when scount equals "1" and hidden
                // otherwise.
                if (StringUtil.isEquals(mlistFinalInfoList.get(position).scount, "1")) {
                    viewCache.ivFile.setVisibility(View.VISIBLE);
                }
                else {
                    viewCache.ivFile.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        /**
         * 合并多种控件显示为一个控件类
         * 
         * @ClassName: ViewCache
         *             
         */
        public final class ViewCache {
            /**
             * Holds the single sentence line built in getView, with the status part in orange.
             */
            public TextView tvActivity;
            public ImageView ivFile;
        }

    }
}
