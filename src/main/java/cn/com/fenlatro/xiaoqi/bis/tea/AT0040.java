package cn.com.fenlatro.xiaoqi.bis.tea;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.fenlatro.common.user.dto.UserFunctionId;
import cn.com.fenlatro.xiaoqi.activity.AC0070;
import cn.com.fenlatro.xiaoqi.activity.AC0090;
import cn.com.fenlatro.xiaoqi.activity.SchBaseActivity;
import cn.com.fenlatro.xiaoqi.tea.constants.modules.AT004xConst;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0040.Wt0040InternShipStuDto;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0040.Wt0040InternShipStuPagingDto;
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
 * Lists internship students from the "wt0040"/"initBasicInfo" service one page at a time, with a
 * "load more" footer, four log and attendance shortcuts, and the bottom navigation bar.
 */
public class AT0040 extends SchBaseActivity implements AT004xConst {

    /**
     * Pages start at 1. The "load more" button increments this before each request.
     */
    private int mCurrentPageNo = 1;
    private List<Map<String, Object>> mListData = new ArrayList<Map<String, Object>>();
    private boolean mIsListInited;
    private ProjectAdapter mAdapter;
    /**
     * Stays 0 until the first reply sets it from totalPageNo.
     */
    private int mTotalPages = 0;
    private View mFooter;
    private ListView mListView;
    private List<Wt0040InternShipStuDto> mlistInfo;
    private String mRoleId;
    private Button mbtnDaily;
    private Button mbtnWeekly;
    private Button mbtnMonthly;
    private Button mbtnAttendence;
    private Intent mIntent;
    private TextView mtvNoData;
    private TextView mtvMyNoticeNum;

    private TextView mtvMyNoticeNum2;

    private ImageView mivHomePage;
    private ImageView mivLearnCourses;
    private ImageView mivMeSelf;
    private ImageView mivRes;
    private TextView mtvHomepage;
    private TextView mtvLearnCourses;
    private TextView mtvMyself;
    private TextView mtvResources;
    private LinearLayout mllHomePage;
    private LinearLayout mllCourse;
    private LinearLayout mllRes;
    private RelativeLayout mrlMyself;

    private ImageButton mibBackOrMenu;
    private ImageButton mibAddOrEdit;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibBackOrMenu) {
            // 「←」(返回)按钮
            onBackPressed();
        } else if (v.getId() == R.id.tbFourButton) {
            // The attendance screen gets KEY_KBN inside a Bundle under the "bundle" extra. The
            // other three screens get KEY_KBN directly as an extra.
            mIntent = new Intent(this, AT0049.class);
            Bundle bundle = new Bundle();
            // 传递画面区分
            bundle.putString("KEY_KBN", "WORK");
            mIntent.putExtra("roleId", mRoleId);
            mIntent.putExtra("bundle", bundle);
            startActivity(mIntent);

        } else if (v.getId() == R.id.tbOneButton) {
            mIntent = new Intent(this, AT0043.class);
            mIntent.putExtra("KEY_KBN", "WORK");
            mIntent.putExtra("roleId", mRoleId);
            startActivity(mIntent);
        } else if (v.getId() == R.id.tbTwoButton) {
            mIntent = new Intent(this, AT0044.class);
            mIntent.putExtra("KEY_KBN", "WORK");
            mIntent.putExtra("roleId", mRoleId);
            startActivity(mIntent);
        } else if (v.getId() == R.id.tbThreeButton) {
            mIntent = new Intent(this, AT0045.class);
            mIntent.putExtra("KEY_KBN", "WORK");
            mIntent.putExtra("roleId", mRoleId);
            startActivity(mIntent);
        } else if (v.getId() == R.id.llHomePage) {// 首页
            // The tapped tab is highlighted before the next screen opens. onResume resets every
            // tab to the unselected look when this screen returns.
            mivHomePage.setImageResource(R.drawable.common_tabbar_button_home_selected);
            mtvHomepage.setTextColor(getResources().getColor(R.color.orange_text));
            mIntent = new Intent(this, AT0010.class);
            startActivity(mIntent);
        } else if (v.getId() == R.id.llRes) {// 资源
            mivRes.setImageResource(R.drawable.common_tabbar_button_resource_selected);
            mtvResources.setTextColor(getResources().getColor(R.color.orange_text));
            mIntent = new Intent(this, AC0070.class);
            // Passes the current unread-notice count on to the next screen.
            mIntent.putExtra("notificationNum", NotificationApplication.numOfNotReadNotices);
            startActivity(mIntent);
        } else if (v.getId() == R.id.llCourse) {
            mivLearnCourses.setImageResource(R.drawable.sch_tabbar_button_lesson_selected);
            mtvLearnCourses.setTextColor(getResources().getColor(R.color.orange_text));
            mIntent = new Intent(this, AC0090.class);
            mIntent.putExtra("notificationNum", NotificationApplication.numOfNotReadNotices);
            startActivity(mIntent);
        } else if (v.getId() == R.id.rlMyself) {
            // 个人信息
            mivMeSelf.setImageResource(R.drawable.common_tabbar_button_me_selected);
            mtvMyself.setTextColor(getResources().getColor(R.color.orange_text));
            mIntent = new Intent(this, TeaTemp.class);
            mIntent.putExtra("notification", 2);
            startActivity(mIntent);
        }

    }

    private void getInternshipStuList() {
        // 发送请求，获取实习学生列表
        JSONObject param = new JSONObject();

        // Sends the page wanted and the total known so far. The total is 0 on the first request
        // because it is only set from a reply.
        super.setJSONObjectItem(param, "total_pages", String.valueOf(mTotalPages));
        super.setJSONObjectItem(param, "current_page_no", String.valueOf(mCurrentPageNo));
        super.setJSONObjectItem(param, "roleId", mRoleId);

        WebServiceTool webServiceTool = new WebServiceTool(this, param, "wt0040", "initBasicInfo");
        webServiceTool.setOnResultReceivedListener(this);
        asyncThreadPool.execute(webServiceTool);
    }

    private List<Map<String, Object>> getListData(List<Wt0040InternShipStuDto> stuList) {

        for (Wt0040InternShipStuDto stu : stuList) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("stuNm", stu.name);
            // Shows cmpNm1 unless it is blank, in which case cmpNm2 is used, even if that is blank
            // too.
            if (!StringUtil.isBlank(stu.cmpNm1)) {
                map.put("cmpNm", stu.cmpNm1);
            } else {
                map.put("cmpNm", stu.cmpNm2);
            }
            map.put("stuImg", stu.photoPathS);
            map.put("status", stu.prcStatus);
            map.put("stuId", stu.stuId);
            mListData.add(map);

            String path;
            String fileNm;

            if (!StringUtil.isBlank(stu.photoPathS)) {
                // 取得学生照片
                path = FileUtil.getTempImagePath("wt0040");
                // 取得文件名
                fileNm = stu.photoPathS.substring(stu.photoPathS.lastIndexOf("/") + 1);
                // Starts a download of each photo into the "wt0040" temp folder while rows are
                // built. getView requests the same photo again with a display listener.
                ImageUtil.AsyncBitMap asyncBitMap = new ImageUtil.AsyncBitMap(getActivity(),
                        stu.photoPathS, path, fileNm);
                asyncThreadPool.execute(asyncBitMap);
            }

        }
        return mListData;

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setRedPoint();
        mIsListInited = true;

        mRoleId = getIntent().getStringExtra("roleId");
        getInternshipStuList();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mtvMyNoticeNum = (TextView) findViewById(R.id.tvMyNoticeNum);
        mtvMyNoticeNum2 = (TextView) findViewById(R.id.tvMyNoticeNum2);
        mListView = (ListView) findViewById(R.id.lvBasic);
        mtvNoData = (TextView) findViewById(R.id.tvNoData);

        mFooter = View.inflate(this, R.layout.list_footer, null);
        // 取得「图标」按钮
        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBackOrMenu);
        // 「编辑」按钮
        mibAddOrEdit = (ImageButton) findViewById(R.id.ibAddOrEdit);
        // The edit button is hidden. It still gets this activity as listener, but onClick has no
        // branch for its id.
        mibAddOrEdit.setVisibility(View.INVISIBLE);
        // 取得「日志」按钮
        mbtnDaily = (Button) findViewById(R.id.tbOneButton);
        mbtnDaily.setText(R.string.at0040_daily);
        mbtnDaily.setSelected(false);
        // 取得「周志」按钮
        mbtnWeekly = (Button) findViewById(R.id.tbTwoButton);
        mbtnWeekly.setText(R.string.at0040_weekly);
        mbtnWeekly.setSelected(false);
        // 取得「月志」按钮
        mbtnMonthly = (Button) findViewById(R.id.tbThreeButton);
        mbtnMonthly.setText(R.string.at0040_monthly);
        mbtnMonthly.setSelected(false);
        // 取得「考勤」按钮
        mbtnAttendence = (Button) findViewById(R.id.tbFourButton);
        mbtnAttendence.setText(R.string.at0040_attendance);
        mbtnAttendence.setSelected(false);
        // 获取底部Navigation
        mivHomePage = (ImageView) findViewById(R.id.ivHomepage);
        mivLearnCourses = (ImageView) findViewById(R.id.ivLearnCourses);
        mivMeSelf = (ImageView) findViewById(R.id.ivMyself);
        mivRes = (ImageView) findViewById(R.id.ivResources);

        mtvHomepage = (TextView) findViewById(R.id.tvHomepage);
        mtvLearnCourses = (TextView) findViewById(R.id.tvLearnCourses);
        mtvMyself = (TextView) findViewById(R.id.tvMyself);
        mtvResources = (TextView) findViewById(R.id.tvResources);

        // 首页
        mllHomePage = (LinearLayout) findViewById(R.id.llHomePage);
        // 活动课程
        mllCourse = (LinearLayout) findViewById(R.id.llCourse);
        // 资源
        mllRes = (LinearLayout) findViewById(R.id.llRes);
        // 个人信息
        mrlMyself = (RelativeLayout) findViewById(R.id.rlMyself);
    }

    /**
     * @see SchBaseActivity#onIcCreate(Bundle)
     */
    @Override
    public void onIcCreate(Bundle savedInstanceState) {
        // initView must run before initData and setOnClickListener, because both use the views it
        // looks up.
        setContentView(R.layout.activity_at0040);
        initView(savedInstanceState);
        initData(savedInstanceState);
        setOnClickListener();

    }

    @Override
    public void onResultReceived(String retJson, String wsMethod) {
        // Only replies that name a web-service method are handled.
        if (wsMethod != null) {
            // A "SYSTEM_ERR" reply leaves the list as it was. For a load-more request it gives the
            // page back and shows the footer again, so the user can try again.
            if (StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
                if (mCurrentPageNo > 1) {
                    mCurrentPageNo--;
                    mListView.addFooterView(mFooter, null, false);
                }
                return;
            }

            Wt0040InternShipStuPagingDto pagingDto = (Wt0040InternShipStuPagingDto) WSHelper
                    .getResData(retJson, new TypeToken<Wt0040InternShipStuPagingDto>() {
                    }.getType());

            mTotalPages = pagingDto.totalPageNo;

            mlistInfo = pagingDto.detailDtoList;

            // An empty first reply hides the list and shows the server's noData text; an empty
            // later page keeps the rows already shown. It returns before the footer or the
            // adapter are touched.
            if (mlistInfo == null || mlistInfo.size() == 0) {
                if (mListData.isEmpty()) {
                    mtvNoData.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    mtvNoData.setText(pagingDto.noData);
                }
                return;
            } else {
                mtvNoData.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }

            // getListData appends to mListData and returns that same list, so each page's rows add
            // to the earlier ones. The adapter holds this same list object, so
            // notifyDataSetChanged shows the new rows. Assigning a fresh list here would leave the
            // adapter showing the old one.
            mListData = getListData(mlistInfo);
            /*
             * “加载更多”处理
             */
            if (mListView.getFooterViewsCount() == 0) {
                // Adds the "load more" footer only when more pages remain and the reply is not the
                // first page with zero total pages. For example, total 3 and page 1 adds it, total
                // 1 and page 1 does not, and total 0 and page 1 does not.
                if ((mCurrentPageNo != mTotalPages) && (mCurrentPageNo != 1 || mTotalPages != 0)) {
                    mListView.addFooterView(mFooter, null, false);
                }
            } else if (mCurrentPageNo == mTotalPages) {
                mListView.removeFooterView(mFooter);
            }

            // True only until the first non-empty reply. The adapter is built once and bound to
            // mListData, and later pages only refresh it.
            if (mIsListInited) {
                mIsListInited = false;
                mAdapter = new ProjectAdapter(this, mListData, R.layout.item_at0040,

                new String[] { "stuNm", "cmpNm", "stuImg", "status" },
                        new int[] { R.id.tvStudentName, R.id.tvEnterprise, R.id.ivAt0040StuImg,
                                R.id.tvPrcStatus });

                mListView.setAdapter(mAdapter);
            }
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Only delegates to setOnClickListener.
     */
    public void setListeners() {
        setOnClickListener();
    }

    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
        mibAddOrEdit.setOnClickListener(this);
        mbtnDaily.setOnClickListener(this);
        mbtnWeekly.setOnClickListener(this);
        mbtnMonthly.setOnClickListener(this);
        mbtnAttendence.setOnClickListener(this);
        // 授权List
        List<UserFunctionId> functionIdList = super.getTeaDto().functionIdList;

        // The resource and course tabs get a click listener only if the function list holds subCd
        // "04" or "05". Without them, tapping those tabs does nothing. The home and personal tabs
        // are always wired.
        if (functionIdList != null && functionIdList.size() != 0) {
            for (UserFunctionId dto : functionIdList) {
                // 资源
                if (StringUtil.isEquals(dto.subCd, "04")) {
                    mllRes.setOnClickListener(this);
                } else if (StringUtil.isEquals(dto.subCd, "05")) {// 课程
                    mllCourse.setOnClickListener(this);
                }
            }
        }
        // 底部Navigation注册事件
        mllHomePage.setOnClickListener(this);
        // 个人信息
        mrlMyself.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes mListData, which holds the rows of every page loaded so
                // far.
                String stuId = (String) mListData.get(position).get("stuId");

                Intent intent = new Intent(AT0040.this, AT0041.class);
                intent.putExtra("roleId", mRoleId);
                intent.putExtra("stuId", stuId);
                startActivity(intent);

            }
        });

        mFooter.findViewById(R.id.btnLoadData).setOnClickListener(new View.OnClickListener() {
            // 加载更多
            @Override
            public void onClick(View v) {
                mCurrentPageNo++;
                getInternshipStuList();
                // The footer is detached as soon as the next page is requested. onResultReceived
                // attaches it again, through the zero-footer branch, only if pages still remain
                // after the reply, or when the request failed.
                mListView.removeFooterView(mFooter);
            }
        });

    }

    /**
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        // Clears the highlight set by a tab tap, so returning here shows all tabs unselected.
        restoreBottomNavigationButtons();
        super.onResume();
    }

    private void restoreBottomNavigationButtons() {
        // 首页
        mivHomePage.setImageResource(R.drawable.common_tabbar_button_home_unselected);
        mtvHomepage.setTextColor(getResources().getColor(R.color.gray));
        // 课程
        mivLearnCourses.setImageResource(R.drawable.sch_tabbar_button_lesson_unselected);
        mtvLearnCourses.setTextColor(getResources().getColor(R.color.gray));
        // 资源
        mivRes.setImageResource(R.drawable.common_tabbar_button_resource_unselected);
        mtvResources.setTextColor(getResources().getColor(R.color.gray));
        // 个人信息
        mivMeSelf.setImageResource(R.drawable.common_tabbar_button_me_unselected);
        mtvMyself.setTextColor(getResources().getColor(R.color.gray));
    }

    private class ProjectAdapter extends SimpleAdapter {
        private List<? extends Map<String, ?>> listData = null;

        private Map<String, View> positionMap = new HashMap<String, View>();

        private LayoutInflater inflater;

        public ProjectAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
                String[] from, int[] to) {
            super(context, data, resource, from, to);

            listData = data;

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        // 以null为parent加载布局，屏蔽InflateParams警告
        @Override
        @SuppressLint("InflateParams")
        public View getView(final int position, View convertView, ViewGroup parent) { // 重写getView方法

            final String pos = String.valueOf(position);

            final ViewCache viewCache;

            // A recycled row reuses the ViewCache stored in its tag. Only a new row is inflated
            // and looked up.
            if (convertView == null) { // 初始化
                convertView = inflater.inflate(R.layout.item_at0040, null);
                viewCache = new ViewCache();
                viewCache.studentName = (TextView) convertView.findViewById(R.id.tvStudentName);
                viewCache.enterprise = (TextView) convertView.findViewById(R.id.tvEnterprise);
                viewCache.tvPrcStatus = (TextView) convertView.findViewById(R.id.tvPrcStatus);
                // 学生头像
                viewCache.a0040StuImg = (ImageView) convertView.findViewById(R.id.ivAt0040StuImg);

                convertView.setTag(viewCache);
            } else {
                viewCache = (ViewCache) convertView.getTag();
            }

            // listData is the list passed in at construction, the same object as mListData.
            final Map<String, Object> map = (Map<String, Object>) listData.get(position);
            if (map.get("stuNm") != null) {
                viewCache.studentName.setText(map.get("stuNm").toString());
            } else {
                viewCache.studentName.setText("");
            }
            if (map.get("cmpNm") != null) {
                viewCache.enterprise.setText(map.get("cmpNm").toString());
            } else {
                viewCache.enterprise.setText("");
            }
            if (map.get("status") != null) {
                viewCache.tvPrcStatus.setText(map.get("status").toString());
            } else {
                viewCache.tvPrcStatus.setText("");
            }

            // 学生头像
            final String picRelativeUrlStr = (String) map.get("stuImg");
            // The photo view is tagged with this row's photo, so a late load for the student the
            // recycled row showed before is not painted on it.
            viewCache.a0040StuImg.setTag(picRelativeUrlStr);

            if (!StringUtil.isBlank(picRelativeUrlStr)) {
                viewCache.a0040StuImg.setImageResource(R.drawable.common_default_head_pic);

                String path = FileUtil.getTempImagePath("wt0040");

                // 取得文件名
                String fileNm = picRelativeUrlStr
                        .substring(picRelativeUrlStr.lastIndexOf("/") + 1);

                ImageUtil.AsyncBitMap asyncBitMap = new ImageUtil.AsyncBitMap(getActivity(),
                        picRelativeUrlStr, path, fileNm);

                asyncBitMap.setOnBmpGotListener(new ImageUtil.AsyncBitMap.OnBmpGotListener() {

                    @Override
                    public void onBmpGot(Bitmap bmp) {
                        // 按控件尺寸显示缩放后的头像
                        if (picRelativeUrlStr.equals(viewCache.a0040StuImg.getTag())) {
                            ImageUtil.setScaledImg(viewCache.a0040StuImg, bmp,
                                    viewCache.a0040StuImg.getWidth(), viewCache.a0040StuImg.getHeight());
                        }

                    }

                    @Override
                    public void onLoadBmpFailed() {// 失败时
                        if (picRelativeUrlStr.equals(viewCache.a0040StuImg.getTag())) {
                            viewCache.a0040StuImg.setImageResource(R.drawable.common_default_head_pic);
                        }
                    }
                });

                asyncThreadPool.execute(asyncBitMap);

            } else {
                viewCache.a0040StuImg.setImageResource(R.drawable.common_default_head_pic);
            }

            // Keeps the last view returned for each position, keyed by the position as a string.
            positionMap.put(pos, convertView);

            return convertView;
        }

        public final class ViewCache {

            public TextView studentName;
            public TextView enterprise;
            public TextView tvPrcStatus;
            public ImageView a0040StuImg;
        }
    }

    private void setRedPoint() {
        // 未读通知数的红点显示
        if (NotificationApplication.numOfNotReadNotices > 0) {
            // Counts above 99 use the second badge view with "99+". For example, 150 shows "99+"
            // and 7 shows "7". A count of 0 or less hides both views.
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
        // The badge is set in initData only on creation, so it is refreshed here when the screen
        // comes back from being stopped.
        setRedPoint();

    }
}
