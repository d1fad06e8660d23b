/*
 * Shows a teacher's weekly timetable as two grids: a header row with the week's dates, and a body
 * of lesson rows by seven day columns. On creation it asks the "wt0080" service for
 * "initCourseSchedule". That reply sets the term's week list, the current week, the lesson rows
 * and the first pair of adapters. The arrow buttons then step a 0-based week index and request
 * "getCourse" for that week, and each reply rebuilds both adapters. The term week on screen is
 * kept in mRightTermWeek, which each reply must set before the adapters are built, because
 * DateAdapter reads its dates from it. Tapping a course that has started opens AT0081, and the
 * bottom bar launches the other main screens.
 */
package cn.com.fenlatro.xiaoqi.bis.tea;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.fenlatro.common.course.dto.CommonLessonDto;
import cn.com.fenlatro.common.user.dto.UserFunctionId;
import cn.com.fenlatro.common.user.dto.UserTeaDto;
import cn.com.fenlatro.framework.db.dto.wc0060.ComCourcenDetailDto;
import cn.com.fenlatro.framework.db.dto.wc0060.ComCourseDto;
import cn.com.fenlatro.framework.db.entity.MSchTermWeek;
import cn.com.fenlatro.xiaoqi.activity.AC0070;
import cn.com.fenlatro.xiaoqi.activity.AC0080;
import cn.com.fenlatro.xiaoqi.activity.AC0090;
import cn.com.fenlatro.xiaoqi.activity.BaseActivity;
import cn.com.fenlatro.xiaoqi.activity.SchBaseActivity;
import cn.com.fenlatro.xiaoqi.tea.constants.modules.AT008xConst;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0080.Wt0080CourseDto;
import cn.com.fenlatro.xiaoqi.util.DateUtil;
import cn.com.fenlatro.xiaoqi.util.NotificationApplication;
import cn.com.fenlatro.xiaoqi.util.StringUtil;
import cn.com.fenlatro.xiaoqi.util.WebServiceTool;
import cn.com.fenlatro.xiaoqi.ws.WSHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import zenlaria.tea.a.R;

public class AT0080 extends SchBaseActivity implements AT008xConst {

    /**
     * Set to the live instance in onIcCreate, and cleared in onDestroy only while it still points
     * at that same instance.
     */
    public static AT0080 mAt0080;
    
    /**
     * One entry per lesson row of the timetable, in the order of the initial reply. The course
     * grid takes its row count and each row's height from it, and later weeks reuse it unchanged.
     */
    private List<CommonLessonDto> mLessonInfoList;

    /**
     * Maps each lessonId to its row index in mLessonInfoList; a repeated lessonId keeps the later
     * index.
     */
    private Map<String, Integer> mLessonMap;

    /**
     * Indexed by the 0-based week number and sized to the term's week count; each slot holds the
     * reply last received for that week.
     */
    private Wt0080CourseDto[] mCourseScheduleQueue;

    private DateAdapter mDateAdapter;

    private CourseAdapter mCourseAdapter;
    
    /**
     * Labels for the week indicator, one per term week, with list index matching mWeekNo.
     */
    private List<String> mWeekList = new ArrayList<String>();

    /**
     * 0-based index of the shown week; the server's weekNo is this value plus one.
     */
    private int mWeekNo;

    private int mTotalWeeks;

    private GridView mgvDate;

    private GridView mgvCourse;

    private ImageButton mibBackOrMenu; // 返回

    private TextView mtvTitle; // 标题

    private ImageButton mibAddOrEdit; // 编辑
    
    private ImageView mibLastWeek; // <
    
    private TextView mtvWeek; // 周
    
    private ImageView mibNextWeek; // >
    
    private ImageView mivHomePage; // 首页

    private ImageView mivCourseSchedule; // 课程表

    private ImageView mivRes; // 资源

    private ImageView mivMeSelf; // 我的

    private TextView mtvHomepage; // 首页

    private TextView mtvLearnCourses; // 课程表

    private TextView mtvResources; // 资源

    private TextView mtvMyself; // 我的

    private LinearLayout mllHomePage;

    private LinearLayout mllCourse;

    private LinearLayout mllRes;

    private RelativeLayout mrlMyself;

    private List<MSchTermWeek> mMSchTermWeekList;

    /**
     * Term week currently on screen. DateAdapter takes its month and day numbers from it, and
     * CourseAdapter its begin and end dates.
     */
    private MSchTermWeek mRightTermWeek;
    
    /**
     * Unread badge used for counts from 1 to 99.
     */
    private TextView mtvMyNoticeNum;
    
    /**
     * Second unread badge, used only for counts over 99, where it shows "99+".
     */
    private TextView mtvMyNoticeNum2;
    
    @Override
    public void initData(Bundle bundle) {
        // initView must already have run, since this writes to the badge views it finds.
        setRedPoint();
        //---- 初始化课程表 ----
        WebServiceTool wst = new WebServiceTool(this, new JSONObject(), "wt0080", "initCourseSchedule");
        // The activity handles the reply itself in onResultReceived, under the method name
        // "initCourseSchedule".
        wst.setOnResultReceivedListener(this);
        asyncThreadPool.execute(wst);
    }

    @Override
    public void initView(Bundle bundle) {
        mtvMyNoticeNum = (TextView) findViewById(R.id.tvMyNoticeNum);
        mtvMyNoticeNum2 = (TextView)findViewById(R.id.tvMyNoticeNum2);
        this.mibBackOrMenu = (ImageButton) this.findViewById(R.id.ibBackOrMenu);
        this.mtvTitle = (TextView) this.findViewById(R.id.tvTitle);
        this.mibAddOrEdit = (ImageButton) this.findViewById(R.id.ibAddOrEdit);
        // INVISIBLE rather than GONE keeps the button's space, so the title does not shift.
        this.mibAddOrEdit.setVisibility(View.INVISIBLE);
        this.mtvTitle.setText(this.getResources().getString(R.string.title_activity_at0080));

        this.mibLastWeek = (ImageView) this.findViewById(R.id.ibLastWeek);
        this.mtvWeek = (TextView) this.findViewById(R.id.tvWeek);
        this.mibNextWeek = (ImageView) this.findViewById(R.id.ibNextWeek);
        this.mgvDate = (GridView) this.findViewById(R.id.gvDate);
        this.mgvCourse = (GridView) this.findViewById(R.id.gvCourse);

        this.mivHomePage = (ImageView) this.findViewById(R.id.ivHomepage);
        this.mivCourseSchedule = (ImageView) this.findViewById(R.id.ivLearnCourses);
        this.mivMeSelf = (ImageView) this.findViewById(R.id.ivMyself);
        this.mivRes = (ImageView) this.findViewById(R.id.ivResources);
        this.mtvHomepage = (TextView) this.findViewById(R.id.tvHomepage);
        this.mtvLearnCourses = (TextView) this.findViewById(R.id.tvLearnCourses);
        this.mtvMyself = (TextView) this.findViewById(R.id.tvMyself);
        this.mtvResources = (TextView) this.findViewById(R.id.tvResources);

        this.mllHomePage = (LinearLayout) this.findViewById(R.id.llHomePage);
        this.mllCourse = (LinearLayout) this.findViewById(R.id.llCourse);// 课程表
        this.mllRes = (LinearLayout) this.findViewById(R.id.llRes);
        this.mrlMyself = (RelativeLayout) this.findViewById(R.id.rlMyself);
    }

    @Override
    public void setOnClickListener() {
        // 资源、课程表按权限开放

        List<UserFunctionId> functionIdList = super.getTeaDto().functionIdList;
        // The resource and timetable tabs get a listener only when the function list holds subCd
        // "04" or "05"; otherwise tapping them does nothing. A null or empty list leaves both tabs
        // inert.
        if (functionIdList != null && functionIdList.size() != 0) {
            for (UserFunctionId dto : functionIdList) {
                if (StringUtil.isEquals(dto.subCd, "04")) {
                    this.mllRes.setOnClickListener(this);
                } else if (StringUtil.isEquals(dto.subCd, "05")) {
                    this.mllCourse.setOnClickListener(this);
                }
            }
        }
        // Home, the "me" tab, back and both week arrows respond for every user.
        this.mllHomePage.setOnClickListener(this);
        this.mrlMyself.setOnClickListener(this);
        this.mibBackOrMenu.setOnClickListener(this); 

        this.mibLastWeek.setOnClickListener(this);
        this.mibNextWeek.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ibLastWeek:
            // Stops at the first week. The label changes before the fetch, so it already names the
            // week being loaded.
            if (mWeekNo != 0) {
                mtvWeek.setText(mWeekList.get(--mWeekNo));
                getCourseInfoOfWeek();
            }
            break;

        case R.id.ibNextWeek:
            // Stops at the last index, mTotalWeeks - 1; with 20 weeks, index 19 is the end.
            if (mWeekNo < mTotalWeeks - 1) {
                mtvWeek.setText(mWeekList.get(++mWeekNo));
                getCourseInfoOfWeek();
            }
            break;
        // 返回
        case R.id.ibBackOrMenu:
            this.finish();
            break;
        case R.id.llHomePage:
            // The tapped tab is highlighted before the next screen opens, and onResume resets all
            // tabs when this screen returns.
            this.mivHomePage.setImageResource(R.drawable.common_tabbar_button_home_selected);
            this.mtvHomepage.setTextColor(this.getResources().getColor(R.color.orange_text));
            Intent intentHomePage = new Intent(this, AT0010.class);
            startActivity(intentHomePage);
            break;

        case R.id.llCourse:
            // 课程表
            this.mivCourseSchedule.setImageResource(R.drawable.sch_tabbar_button_lesson_selected);
            this.mtvLearnCourses.setTextColor(this.getResources().getColor(R.color.orange_text));
            // 跳入课程表界面
            Intent intent = new Intent(this, AC0090.class);
            // Hands the current unread count to the next screen.
            intent.putExtra("notificationNum", NotificationApplication.numOfNotReadNotices);
            startActivity(intent);
            break;

        case R.id.llRes:
            // 资源
            this.mivRes.setImageResource(R.drawable.common_tabbar_button_resource_selected);
            this.mtvResources.setTextColor(this.getResources().getColor(R.color.orange_text));
            // 跳入资源界面
            Intent intentRes = new Intent(this, AC0070.class);
            intentRes.putExtra("notificationNum", NotificationApplication.numOfNotReadNotices);
            startActivity(intentRes);
            break;

        case R.id.rlMyself:
            // 我的
            this.mivMeSelf.setImageResource(R.drawable.common_tabbar_button_me_selected);
            this.mtvMyself.setTextColor(this.getResources().getColor(R.color.orange_text));
            // 跳入我的界面
            Intent intentMyself = new Intent(this, AC0080.class);
            // The "me" screen gets a fixed extra "notification" of 2 rather than the unread count.
            intentMyself.putExtra("notification", 2);
            startActivity(intentMyself);
            break;
        default:
            break;
        }

    }

    @Override
    public void onIcCreate(Bundle savedInstanceState) {
        // Views must exist before initData writes the badge and before listeners are attached, so
        // this order is required.
        this.setContentView(R.layout.activity_at0080);
        this.initView(savedInstanceState);
        this.initData(savedInstanceState);
        this.setOnClickListener();
        mAt0080 = this;
    }

    @Override
    public void onResultReceived(String result, String methodName) {
        // A "SYSTEM_ERR" reply is dropped and the screen stays as it was.
        if (StringUtil.isEquals(result, "SYSTEM_ERR")) {
            return;
        }
        switch (methodName) {
        case "initCourseSchedule":
            // The initial reply carries the current term week, the term's full week list, the
            // lesson layout and this week's courses.
            Wt0080CourseDto courseScheduleDto = WSHelper.getResData(result, Wt0080CourseDto.class);
            //----- 对mRightTermWeek赋值，mDateAdapter要用到 -----
            mRightTermWeek = courseScheduleDto.mSchTermWeek;
            
            /**
             * 记录当前学年和学期ID。
             */
            SharedPreferences mySharedPreferences = super.getSharedPreferences(this);
            // Writes the current school year and term onto the user record and saves it as JSON
            // under the class's simple name. getCourseInfoOfWeek sends schYear and termId, read
            // through getTeaDto, with every week request.
            SharedPreferences.Editor editor = mySharedPreferences.edit();
            UserTeaDto teaDto = super.getTeaDto();
            teaDto.schYear = courseScheduleDto.mSchTermWeek.schYearId;
            teaDto.termId = String.valueOf(courseScheduleDto.mSchTermWeek.termId);
            editor.putString(UserTeaDto.class.getSimpleName(), WSHelper.toJsonStr(teaDto)).commit();

            this.mMSchTermWeekList = courseScheduleDto.mSchTermWeekList; // 得到学期周的集合
            // The week count is the list size, so weekNo values are taken as running from 1 to
            // that size.
            this.mTotalWeeks = courseScheduleDto.mSchTermWeekList.size(); // 得到总周数
            // 前台的周从0开始，缺省为当前周
            this.mWeekNo = courseScheduleDto.mSchTermWeek.weekNo - 1; // 得到当前周数

            // 设置当前周的课程安排
            this.mCourseScheduleQueue = new Wt0080CourseDto[this.mTotalWeeks]; // 课程表

            // The current week's reply fills its slot; server weekNo 3, for example, is index 2.
            this.mCourseScheduleQueue[this.mWeekNo] = courseScheduleDto;

            this.mLessonInfoList = new ArrayList<CommonLessonDto>();
            // Copies each course row's times, lesson count and id into a lesson entry. lessonCnt
            // is stored as a string, which CourseAdapter parses back to size the row.
            for (ComCourseDto comCourseDto : courseScheduleDto.comCourseDtoList) {
                CommonLessonDto commonLessonDto = new CommonLessonDto();
                commonLessonDto.beginTime = comCourseDto.beginTime;
                commonLessonDto.endTime = comCourseDto.endTime;
                commonLessonDto.lessonCnt = String.valueOf(comCourseDto.lessonCnt);
                commonLessonDto.lessonId = comCourseDto.lessonId;
                this.mLessonInfoList.add(commonLessonDto);
            }

            this.mLessonMap = new HashMap<String, Integer>();
            // Row index i is stored for each lesson's id.
            for (int i = 0; i < this.mLessonInfoList.size(); i++) {
                mLessonMap.put(this.mLessonInfoList.get(i).lessonId, i);
            }

            // Labels run from 第1周 to 第N周, so label index i matches week index i.
            for (int i = 1; i <= mTotalWeeks; i++) {
                this.mWeekList.add("第" + i + "周");
            }
            this.mtvWeek.setText(this.mWeekList.get(this.mWeekNo));

            // mRightTermWeek was assigned above; DateAdapter reads it in its constructor.
            this.mDateAdapter = new DateAdapter(this, courseScheduleDto);
            this.mgvDate.setAdapter(this.mDateAdapter);
            this.mCourseAdapter = new CourseAdapter(this, this.mLessonInfoList, courseScheduleDto.comCourseDtoList, courseScheduleDto.mSchTermWeek.beginDate, courseScheduleDto.mSchTermWeek.endDate);
            this.mgvCourse.setAdapter(this.mCourseAdapter);

            break;
        case "getCourse":
            // for循环的目的是为了给mRightTermWeek赋值，mDateAdapter要用到
            Wt0080CourseDto weekScheduleDto = WSHelper.getResData(result, Wt0080CourseDto.class);    
            // Picks the term week whose 1-based weekNo equals mWeekNo + 1, so the date header and
            // tap checks use the shown week's dates. This must run before either adapter is built.
            for (MSchTermWeek mSchTermWeek : mMSchTermWeekList) {
                if (this.mWeekNo == mSchTermWeek.weekNo -1) {
                    mRightTermWeek = mSchTermWeek;
                }
            }
            this.mCourseScheduleQueue[this.mWeekNo] = weekScheduleDto;
           
            // 设置当前周的日期，每周的课程信息
            this.mDateAdapter = new DateAdapter(this, weekScheduleDto);
            this.mgvDate.setAdapter(mDateAdapter);

            // Lesson rows reuse mLessonInfoList from the first load; only the day cells change.
            this.mCourseAdapter = new CourseAdapter(this, this.mLessonInfoList, weekScheduleDto.comCourseDtoList, mRightTermWeek.beginDate, mRightTermWeek.endDate);
            this.mgvCourse.setAdapter(mCourseAdapter);
           
            break;
        }
    }

    /**
     * Backs the course grid, where position p is row p/8 and column p%8. Column 0 shows the row's
     * running lesson numbers, and columns 1 to 7 hold one course each for the seven days. Each row
     * is item_height times that lesson's lessonCnt tall.
     */
    private class CourseAdapter extends BaseAdapter {
        BaseActivity activity;

        ComCourcenDetailDto[][] courseDtoArray;
        
        String beginDate;
        
        String endDate;
        
        List<CommonLessonDto> lessonInfoList;
        
        public CourseAdapter(BaseActivity activity, List<CommonLessonDto> lessonInfoList, List<ComCourseDto> courseDtoList, String beginDate, String endDate) {
            this.activity = activity;
            this.lessonInfoList = lessonInfoList;
            this.beginDate =beginDate;
            this.endDate =endDate;
            //----- lesson数 × (节次列 + 7天)，每天各最多有一个课程 -----
            courseDtoArray = new ComCourcenDetailDto[lessonInfoList.size()][8];
            int i = 0;
            for (ComCourseDto courseDto : courseDtoList) {
                int j = 0;
                for (ComCourcenDetailDto comCourcenDetailDto : courseDto.comCourcenDetailDtoArr) {
                    // Day cells start at column 1, leaving column 0 null for the lesson-number
                    // cell. The i-th course row lands in row i, so courseDtoList must match
                    // lessonInfoList in order and not exceed its length. Each detail array may
                    // hold at most seven entries, or the store goes out of bounds.
                    courseDtoArray[i][++j] = comCourcenDetailDto;
                }
                i++;
            }
        }

        @Override
        public int getCount() {
            //----- lesson数 × (节次列 + 7天) -----
            return lessonInfoList.size() * 8;
        }

        @Override
        public Object getItem(int position) {
            // Position 19, for example, is row 2, column 3; column 0 always yields null.
            return courseDtoArray[position/8][position%8];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        
        public void clearData(){
            // Empties every cell, so after notifyDataSetChanged the grid shows blank cells until
            // the next week's reply builds a new adapter.
            for (int i = 0; i < courseDtoArray.length; i++) {
                for (int j = 0; j < courseDtoArray[i].length; j++) {
                    courseDtoArray[i][j]=null;
                }
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TextView tvCourse = null;
            //----- 根据lesson对应的lesson_cnt确定每个课程含有的cell大小 -----
            int lessonCnt = Integer.parseInt(lessonInfoList.get(position/8).lessonCnt);
            // The dimension is cast to int before multiplying, so an item_height of 48.6px with
            // lessonCnt 2 gives 96.
            int lineHeight = (int) getResources().getDimension(R.dimen.item_height) * lessonCnt;
            // A recycled view is reused only as a day cell of this row's height; a lesson-number
            // cell is always built anew, since its numbers and height belong to its row.
            if (null == convertView || position%8 == 0 || !(convertView instanceof TextView)
                    || convertView.getLayoutParams().height != lineHeight) {
                // A lesson-number cell is a vertical stack of lessonCnt one-line cells, numbered
                // on from the lessons counted in earlier rows.
                if (position%8 == 0) {
                    LinearLayout lessonCell = new LinearLayout(activity);
                    lessonCell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lineHeight));
                    lessonCell.setOrientation(LinearLayout.VERTICAL);
                    //----- lessonCnt为当前lesson对应的cell数 -----
                    for (int i = 1; i <= lessonCnt; i++ ) {
                        //----- 每个cell都是一个TextView -----
                        tvCourse = new TextView(activity);
                        tvCourse.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.item_height)));
                        tvCourse.setGravity(Gravity.CENTER);
                        int index = position/8;
                        int lastLessonCnt = 0;
                        for (int j = 0; j < index; j++) {
                           // With lesson counts 2, 2, 1: row 1 sums to 2 and shows 3 and 4, and
                           // row 2 sums to 4 and shows 5.
                           lastLessonCnt += Integer.parseInt(lessonInfoList.get(j).lessonCnt);
                        }
                        //----- 节次号 = 之前各lesson的节数之和 + i -----
                        tvCourse.setText(String.valueOf(i + lastLessonCnt));                       
                        tvCourse.setTextColor(getResources().getColor(R.color.gray));
                        tvCourse.setBackgroundResource(R.drawable.sch_course_cell_stroke);
                        lessonCell.addView(tvCourse);
                    }
                    convertView = lessonCell;
                }else {
                    // A new day cell spans the full row height with the default gray stroke; its
                    // content is bound below.
                    tvCourse = new TextView(activity);
                    tvCourse.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lineHeight));
                    tvCourse.setGravity(Gravity.CENTER);
                    tvCourse.setBackgroundResource(R.drawable.sch_course_cell_stroke);
                    tvCourse.setTextColor(getResources().getColor(R.color.gray));
                    convertView = tvCourse;
                }
            }else {
                //----- 第一列为节次 -----
                if (position%8 != 0) {
                    tvCourse = (TextView) convertView;
                }
            }
            // Only day cells are TextViews, so the lesson-number stack is never bound to course
            // data.
            if (convertView instanceof TextView) {
                ComCourcenDetailDto courseDto = courseDtoArray[position/8][position%8];
                if (null != courseDto) {
                    // The tag carries the course to the click handler, so a recycled view opens
                    // the course now bound to it.
                    tvCourse.setTag(courseDto);
                    tvCourse.setText(courseDto.courseNm);
                    //----- 奇数行与偶数行分色、奇数列与偶数列分色 -----
                    int rowParity = position/8 % 2; 
                    int columnParity = position%8 % 2; 
                    if (position%8 != 0) { 
                        // Matching row and column parity gives a light cell and differing parity a
                        // dark one, forming a checkerboard: position 9 (row 1, column 1) is light,
                        // position 10 (row 1, column 2) is dark.
                        if ((rowParity == 0 && columnParity == 0) || (rowParity == 1 && columnParity == 1)) {
                            tvCourse.setBackgroundResource(R.drawable.ac0060_light_cell);
                        }else {
                            tvCourse.setBackgroundResource(R.drawable.ac0060_dark_cell);
                        }
                    }
                    tvCourse.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ComCourcenDetailDto courseInfo = (ComCourcenDetailDto) v.getTag();
                            // Only courses with a courseId can open. As yyyyMMdd integers, dates
                            // compare in date order, so a week starting after today is refused,
                            // and a week already over skips the checks and opens.
                            if ((null != courseInfo) && !(StringUtil.isBlank(courseInfo.courseId))) {
                                //----- 当前日期(yyyyMMdd) -----
                                String date = DateUtil.getNowYYYYMMDD();
                                //----- 当周开始日期晚于当前日期，返回 -----
                                if (Integer.parseInt(beginDate) > Integer.parseInt(date)) {
                                    return;
                                }
                                //----- 当前日期是否在当前周内 -----
                                if (Integer.parseInt(beginDate) <= Integer.parseInt(date) && Integer.parseInt(endDate) >= Integer.parseInt(date)) {
                                    //----- 当前日期是星期几 -----
                                    int weekDay = DateUtil.getDayOfWeek(date);
                                    // In the next check, day 0 counts as later than any other day:
                                    // today 0 refuses nothing, and a course on day 0 is refused on
                                    // any other day. Today 3 with a course on 5 returns; today 5
                                    // with a course on 3 opens.
                                    int courseWeekDay = courseInfo.weekNo;
                                    //----- 当天之后的课程直接返回 -----
                                    if (weekDay != 0 && (courseWeekDay == 0 || weekDay < courseWeekDay)) {
                                        return;
                                    }
                                    //----- 当天的课程是否已经开始上课 -----
                                    if (weekDay == courseWeekDay ) {
                                        // If no lesson id matches, beginTime stays 0 and the
                                        // course opens.
                                        int beginTime = 0;
                                        for (CommonLessonDto commonLessonDto : lessonInfoList) {
                                            if (StringUtil.isEquals(commonLessonDto.lessonId, courseInfo.lessonId)) {
                                                StringBuilder sb = new StringBuilder(commonLessonDto.beginTime.substring(0,2))
                                                        .append(commonLessonDto.beginTime.substring(3));//HH:mm转为HHmm
                                                // HH:mm becomes a number, so "08:30" gives 830,
                                                // comparable with nowTime.
                                                beginTime = Integer.parseInt(sb.toString()); 
                                            }
                                        }
                                        // Characters 8 to 11 of the system time string are read as
                                        // HHmm. A lesson at 830 refuses a tap at 825 and opens at
                                        // 830 or later.
                                        int nowTime = Integer.parseInt(DateUtil.getSysDateSecond().substring(8,12)); //取系统时间中的HHmm
                                        if ((beginTime - nowTime) > 0 ) {
                                            return;
                                        }
                                    }                                    
                                }
                                // The detail screen gets the course plus the shown week's first
                                // and last dates.
                                Intent intent = new Intent(activity, AT0081.class);
                                intent.putExtra("dto", courseInfo);
                                intent.putExtra("beginDate", beginDate);
                                intent.putExtra("endDate", endDate);
                                startActivity(intent);
                            }
                        }
                    });
                } else { // 无课时
                    // Empty cells reset text, background and listener, since a recycled view may
                    // still carry an earlier course.
                    tvCourse.setText("");
                    tvCourse.setBackgroundResource(R.drawable.common_light_gray_stroke);
                    tvCourse.setOnClickListener(null);
                }
            }
            return convertView;
        }
    }

    /**
     * Backs the date header: position 0 holds the month, and positions 1 to 7 each hold a day
     * number under its weekday name, Monday first. Its days come from mRightTermWeek, not from the
     * reply it is given, so that field must be set first.
     */
    private class DateAdapter extends BaseAdapter {
        LayoutInflater layoutInflater;

        String[] weekdays;

        int month;

        int firstDay;

        int lastDay;

        List<Integer> daysOfWeek;

        private DateAdapter(BaseActivity activity, Wt0080CourseDto courseSchedule) {
            this.layoutInflater = activity.getLayoutInflater();
            //----- 根据mSchTermWeek的开始日期和结束日期提取该周的所有日 -----
            this.month = Integer.parseInt(mRightTermWeek.beginDate.substring(4, 6));//yyyyMMdd中的月份
            // Only day numbers are kept; the week is taken as seven consecutive days.
            this.firstDay = Integer.parseInt(mRightTermWeek.beginDate.substring(6));
            this.lastDay = Integer.parseInt(mRightTermWeek.endDate.substring(6));
            this.daysOfWeek = new ArrayList<Integer>();
            // 跨月时先补上月末的日期
            for (int i = 0; i < 7 - lastDay; i++) {
                // When the week runs into the next month, lastDay is below 7, and the first 7 -
                // lastDay days from firstDay close the old month. firstDay 29 with lastDay 5 adds
                // 29 and 30, then 1 to 5.
                daysOfWeek.add(firstDay + i);
            }
            // Inside one month, firstDay 8 with lastDay 14 skips the first loop and adds 8 to 14.
            int j = lastDay-6 > 0 ? lastDay-6 : 1;
            for (int i = j; i <= lastDay; i++) {
                daysOfWeek.add(i);
            }
            // Position 1 is taken as Monday, so the week's first day must be a Monday for the
            // names to match.
            weekdays = new String[] { AT0080.this.getResources().getString(R.string.monday),
                    AT0080.this.getResources().getString(R.string.tuesday), AT0080.this.getResources().getString(R.string.wednesday),
                    AT0080.this.getResources().getString(R.string.thursday), AT0080.this.getResources().getString(R.string.friday),
                    AT0080.this.getResources().getString(R.string.saturday), AT0080.this.getResources().getString(R.string.sunday) };
        }

        @Override
        public int getCount() {
            // One extra position for the month header, so seven days give 8.
            return this.daysOfWeek.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Keeps a date cell's two text views, so a rebind skips findViewById.
         */
        class ViewHolder {
            TextView tvDate;

            TextView tvWeekdayOrMonth;

            private ViewHolder(TextView tvDate, TextView tvWeekdayOrMonth) {
                this.tvDate = tvDate;
                this.tvWeekdayOrMonth = tvWeekdayOrMonth;
            }
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            if (null == convertView) {

                // Inflated with no parent, so the layout params are set by hand to the date line
                // height.
                convertView = this.layoutInflater.inflate(R.layout.item_at0080_date, null);

                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.at0080_date_line_height)));

                vh = new ViewHolder((TextView) convertView.findViewById(R.id.tvDate), (TextView) convertView.findViewById(R.id.tvWeekdayOrMonth));
            } else {
                // The holder is stored as the tag on every bind below.
                vh = (ViewHolder) convertView.getTag();
            }

            // view 绑定数据
            if (position == 0) {
                // A week spanning two months shows both, old then new; month % 12 + 1 makes 12
                // roll over to 1.
                if (this.lastDay < this.firstDay) {
                    vh.tvDate.setVisibility(View.VISIBLE);
                    vh.tvDate.setText(this.month + "月");
                    vh.tvWeekdayOrMonth.setText((this.month % 12 + 1) + "月");
                } else {
                    // Within one month, only the single month name is shown.
                    vh.tvDate.setVisibility(View.GONE);
                    vh.tvWeekdayOrMonth.setText(month + "月");
                }
            } else {
                vh.tvDate.setText(this.daysOfWeek.get(position - 1).toString());
                vh.tvWeekdayOrMonth.setText(weekdays[position - 1]);
            }
            convertView.setTag(vh);

            return convertView;
        }
    }

    @Override
    protected void onResume() {
        // Resets every tab to unselected, so a highlight set in onClick does not persist when this
        // screen returns.
        this.restoreBottomNavigationButtons();
        super.onResume();
    }

    private void restoreBottomNavigationButtons() {
        this.mivHomePage.setImageResource(R.drawable.common_tabbar_button_home_unselected);
        this.mtvHomepage.setTextColor(this.getResources().getColor(R.color.gray));

        this.mivCourseSchedule.setImageResource(R.drawable.sch_tabbar_button_lesson_unselected);
        this.mtvLearnCourses.setTextColor(this.getResources().getColor(R.color.gray));

        // 资源
        this.mivRes.setImageResource(R.drawable.common_tabbar_button_resource_unselected);
        this.mtvResources.setTextColor(this.getResources().getColor(R.color.gray));

        // 我的
        this.mivMeSelf.setImageResource(R.drawable.common_tabbar_button_me_unselected);
        this.mtvMyself.setTextColor(this.getResources().getColor(R.color.gray));
    }
    
    private void getCourseInfoOfWeek() {
        // Blanks the grid first, so the old week's courses do not sit under the new week's label
        // while the request runs.
        this.mCourseAdapter.clearData();
        this.mCourseAdapter.notifyDataSetChanged();
        
        JSONObject param = new JSONObject();
        // Server weeks are 1-based, so index 0 is sent as "1".
        this.setJSONObjectItem(param, "weekNo", String.valueOf(mWeekNo + 1));// 获取特定学期周的课程信息
        this.setJSONObjectItem(param, "schYearId", super.getTeaDto().schYear);
        this.setJSONObjectItem(param, "termId", super.getTeaDto().termId);

        WebServiceTool wst = new WebServiceTool(this, param, "wt0080", "getCourse");
        // The week index at request time, compared against mWeekNo when the reply arrives.
        final int weekNo = mWeekNo;
        wst.setOnResultReceivedListener(new WebServiceTool.OnResultReceivedListener() {
            @Override
            public void onResultReceived(String retJson, String wsMethod) {
                // A reply for a week the user has already left is dropped.
                if (weekNo == mWeekNo) {
                    // Accepted replies go to the shared handler under "getCourse".
                    AT0080.this.onResultReceived(retJson, wsMethod);
                }
            }
        });
        asyncThreadPool.execute(wst);
    }
    
    /**
     * 設置消息提示
     */
    private void setRedPoint() {
        //设置未读消息个数
        int num = NotificationApplication.numOfNotReadNotices;
        // Over 99 shows "99+" in the second badge, 1 to 99 show the number in the first, and zero
        // or less hides both; 120 gives "99+" and 42 gives "42".
        if (num > 0) {
            if (num > 99) {
                mtvMyNoticeNum2.setVisibility(View.VISIBLE);
                mtvMyNoticeNum.setVisibility(View.GONE);
                mtvMyNoticeNum2.setText("99+");
            } else {
                mtvMyNoticeNum2.setVisibility(View.GONE);
                mtvMyNoticeNum.setVisibility(View.VISIBLE);
                mtvMyNoticeNum.setText(String.valueOf(num));
            }
        }else {
            mtvMyNoticeNum.setVisibility(View.GONE);
            mtvMyNoticeNum2.setVisibility(View.GONE);
        }
    }
    
    @Override
    protected void onDestroy() {
        // The static reference goes with the screen, so a finished screen is not kept.
        if (mAt0080 == this) {
            mAt0080 = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes the badge on return, since the global unread count can change while another
        // screen is shown.
        setRedPoint();
    }    
    
}
