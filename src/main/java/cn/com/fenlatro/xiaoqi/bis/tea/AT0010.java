/*
 * Drives the teacher home screen: a grid of feature tiles, four bottom tabs, a scan button and an
 * unread-notice badge. onIcCreate sets the layout, initView binds every view to a field, and
 * initData paints the badges and then either enables the tiles at once or, on an automatic login,
 * first sends a login request through getTeaData. That request's answer arrives in
 * onResultReceived, which saves the user data to shared preferences and only then enables the
 * tiles. setOnClickListener activates only the tiles whose function code the user's dto lists,
 * some further gated by role. onClick routes each tile to its screen, asks the user to pick a role
 * when several apply, and camera results return through onActivityResult.
 */
package cn.com.fenlatro.xiaoqi.bis.tea;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fenlatro.common.user.dto.UserFunctionId;
import cn.com.fenlatro.common.user.dto.UserTeaDto;
import cn.com.fenlatro.framework.db.entity.MThirdServiceKeyInfo;
import cn.com.fenlatro.xiaoqi.activity.AC0010;
import cn.com.fenlatro.xiaoqi.activity.AC0030;
import cn.com.fenlatro.xiaoqi.activity.AC0040;
import cn.com.fenlatro.xiaoqi.activity.AC0060;
import cn.com.fenlatro.xiaoqi.activity.AC0070;
import cn.com.fenlatro.xiaoqi.activity.AC0090;
import cn.com.fenlatro.xiaoqi.activity.AC0100;
import cn.com.fenlatro.xiaoqi.activity.CommonScan;
import cn.com.fenlatro.xiaoqi.activity.SchBaseActivity;
import cn.com.fenlatro.xiaoqi.tea.constants.ZjyRole;
import cn.com.fenlatro.xiaoqi.tea.constants.modules.AT001xConst;
import cn.com.fenlatro.xiaoqi.util.DateUtil;
import cn.com.fenlatro.xiaoqi.util.DoubleClickBack;
import cn.com.fenlatro.xiaoqi.util.FileUtil;
import cn.com.fenlatro.xiaoqi.util.NotificationApplication;
import cn.com.fenlatro.xiaoqi.util.StringUtil;
import cn.com.fenlatro.xiaoqi.util.TeaTemp;
import cn.com.fenlatro.xiaoqi.util.WebServiceTool;
import cn.com.fenlatro.xiaoqi.ws.WSHelper;
import cn.jpush.android.api.JPushInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import zenlaria.tea.a.R;

/**
 * 老师主页側。
 *
 */
public class AT0010 extends SchBaseActivity implements AT001xConst {

    /**
     * The tile containers below get a click listener only when setOnClickListener finds their
     * function code (and, for some, a matching role), so a tile the user is not granted keeps its
     * layout icon and does nothing when tapped.
     */
    private LinearLayout                    mllAt0050Attendance;//出勤
    private LinearLayout                    mllLessonSchedule;//日程表
    private LinearLayout                    mllAt0050RollTheCall;//按名排课
    private LinearLayout                    mllResource;//资源库
    private LinearLayout                    mllAt0050LearningCourses;//校本课程
    private LinearLayout                    mllAt0050WithPat;//拍走天下
    private LinearLayout                    mllAt0050Task;//任务
    private LinearLayout                    mllAt0050AddressBook;//通讯录
    private LinearLayout                    mllAt0050Community;//实践
    private LinearLayout                    mllAt0050AddTraining;//添加培训
    private LinearLayout                    mllAt0050Practice;// 叮当互动
    private LinearLayout                    mllAt0050Question;//试题库
    private LinearLayout                    mllAt0050AddCircle;//添加圈子
    private LinearLayout                    mllAt0050FindEvents;//发现活动
    /**
     * mllRes and mllCourse are bound only together with function codes 04 and 05, while mrlMyself
     * is bound every time setOnClickListener runs, whatever codes the dto holds.
     */
    private LinearLayout                    mllRes;// 底部按钮
    private LinearLayout                    mllCourse;// 底部按钮
    private RelativeLayout                  mrlMyself;// 底部按钮
    /**
     * Two badge views share the unread count: setRedPoint shows this one for counts 1 to 99 and
     * mtvMyNoticeNum2, with the text "99+", above 99.
     */
    private TextView                        mtvMyNoticeNum;
    private TextView                        mtvMyNoticeNum2;
    private TextView                        mtvLearnCourses;
    private TextView                        mtvMyself;
    private TextView                        mtvResources;
    private TextView                        mtvHomepage;
    /**
     * Set by setTaskNum, which hides it whenever the task count text is exactly "0".
     */
    private TextView                        mtvTaskNum;
    private ImageView                       mivHomePage;
    private ImageView                       mivLearnCourses;
    private ImageView                       mivRes;
    private ImageView                       mivMeSelf;
    /**
     * Held in a field rather than a local because the role-chooser and scan dialogs built in
     * onClick read it and launch it after onClick has returned; each tile click replaces it with a
     * new intent.
     */
    private Intent                          mIntent;
    private ImageView                       mimg_At0050_Add_Training;
    private ImageView                       mimg_At0050_Practice;
    private ImageButton                     mibScan;

    private ImageView mivAt0050Attendance;
    private ImageView mivAt0050LearningCourses;
    private ImageView mivAt0050Task;
    private ImageView mivAt0050Question;
    private ImageView mivAt0050RollTheCall;
    private ImageView mivAt0050Community;
    private ImageView mivAt0050AddressBook;
    private ImageView mivAt0050WithPat;
    private ImageView mivAt0050AddCircle;
    private ImageView mivAt0050FindEvents;

    private ImageView mivLessonSchedule;
    private ImageView mivResource;
    /**
     * Kept so the "press again" hint can be cancelled when the second back press leaves the
     * screen.
     */
    private Toast                                     mToast;
    /**
     * Absolute path of the photo file the camera was told to write; set just before the camera is
     * launched and read back in onActivityResult, where the result intent itself carries no path.
     */
    private String                                    mFileName;

    /**
     * Relies on initView having bound the badge views. The intent extra "2" is read as fromLogin
     * and "1" as isManualLogin; only fromLogin without a manual login sends getTeaData, and on
     * that path the tiles stay inert until onResultReceived calls setOnClickListener. Every other
     * combination, including both extras absent (both default to false), enables the tiles at once
     * from the dto already held by the base class.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        // 初始化消息提示
        this.setRedPoint();

        // Runs before any login request so the task badge is painted even while an automatic login
        // is still pending.
        setTaskNum();

        Intent intent = getIntent();
        boolean isManualLogin = intent.getBooleanExtra("1", false);
        boolean fromLogin = intent.getBooleanExtra("2", false);
        if (fromLogin) {
            if (!isManualLogin) {
                // 自动登陆
                this.getTeaData();
            } else {
                this.setOnClickListener();
            }
        } else {
            this.setOnClickListener();
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Must run before initData and setOnClickListener, since both dereference these fields; a
        // view missing from the layout would leave its field null and fail later rather than here.
        mtvMyNoticeNum = (TextView) findViewById(R.id.tvMyNoticeNum);
        mtvMyNoticeNum2 = (TextView) findViewById(R.id.tvMyNoticeNum2);
        mibScan = (ImageButton) findViewById(R.id.ibScan);
        mivAt0050Attendance = (ImageView) findViewById(R.id.img_At0050_Attendance);
        mivAt0050LearningCourses = (ImageView) findViewById(R.id.img_At0050_Learning_Courses);
        mivAt0050FindEvents = (ImageView) findViewById(R.id.img_At0050_Find_Events);// 发现活动
        mivAt0050AddCircle = (ImageView) findViewById(R.id.img_At0050_Add_Circle);// 添加圈子
        mivAt0050Community = (ImageView) findViewById(R.id.img_At0050_Community);// 实践
        mivAt0050Community = (ImageView) findViewById(R.id.img_At0050_Community);// 实践
        mivAt0050AddressBook = (ImageView) findViewById(R.id.img_At0050_Address_Book);// 通讯录
        mivAt0050Question = (ImageView) findViewById(R.id.img_At0050_Question);// 试题库
        mivAt0050RollTheCall = (ImageView) findViewById(R.id.img_At0050_Roll_The_Call);// 按名排课
        mivAt0050WithPat = (ImageView) findViewById(R.id.img_At0050_With_Pat);// 拍走天下
        mivAt0050Task = (ImageView) findViewById(R.id.img_At0050_Task);// 任务
        mtvTaskNum = (TextView) findViewById(R.id.tvTaskNum);
        mivLessonSchedule = (ImageView) findViewById(R.id.imgLessonSchedule);// 日程表
        mivResource = (ImageView) findViewById(R.id.imgResource);// 资源库

        mivHomePage = (ImageView) findViewById(R.id.ivHomepage);
        // The home tab starts in its selected look; restoreBottomNavigationButtons reapplies the
        // same state on every resume.
        mivHomePage.setImageResource(R.drawable.common_tabbar_button_home_selected);
        mivLearnCourses = (ImageView) findViewById(R.id.ivLearnCourses);// 学习课程
        mivMeSelf = (ImageView) findViewById(R.id.ivMyself);
        mivRes = (ImageView) findViewById(R.id.ivResources);// 资源
        mtvHomepage = (TextView) findViewById(R.id.tvHomepage);
        mtvHomepage.setTextColor(getResources().getColor(R.color.orange_text));
        mtvLearnCourses = (TextView) findViewById(R.id.tvLearnCourses);// 学习课程
        mtvMyself = (TextView) findViewById(R.id.tvMyself);
        mtvResources = (TextView) findViewById(R.id.tvResources);// 资源
        mimg_At0050_Add_Training = (ImageView) findViewById(R.id.img_At0050_Add_Training);// 添加培训
        mimg_At0050_Practice = (ImageView) findViewById(R.id.img_At0050_Practice);// 叮当互动
        mllAt0050Attendance = (LinearLayout) findViewById(R.id.ll_At0050_Attendance);// 出勤
        mllLessonSchedule = (LinearLayout) findViewById(R.id.llLessonSchedule);// 日程表
        mllAt0050RollTheCall = (LinearLayout) findViewById(R.id.ll_At0050_Roll_The_Call);// 按名排课
        mllResource = (LinearLayout) findViewById(R.id.llResource);// 资源库
        mllAt0050LearningCourses = (LinearLayout) findViewById(R.id.ll_At0050_Learning_Courses);// 校本课程
        mllAt0050WithPat = (LinearLayout) findViewById(R.id.ll_At0050_With_Pat);// 拍走天下
        mllAt0050Task = (LinearLayout) findViewById(R.id.ll_At0050_Task);// 任务
        mllAt0050AddressBook = (LinearLayout) findViewById(R.id.ll_At0050_Address_Book);// 通讯录
        mllAt0050Community = (LinearLayout) findViewById(R.id.ll_At0050_Community);// 实践
        mllAt0050Practice = (LinearLayout) findViewById(R.id.ll_At0050_Practice);// 叮当互动
        mllAt0050AddTraining = (LinearLayout) findViewById(R.id.ll_At0050_Add_Training);// 添加培训
        mllAt0050Question = (LinearLayout) findViewById(R.id.ll_At0050_Question);// 试题库
        mllAt0050AddCircle = (LinearLayout) findViewById(R.id.ll_At0050_Add_Circle);// 添加圈子
        mllAt0050FindEvents = (LinearLayout) findViewById(R.id.ll_At0050_Find_Events);// 发现活动

        mllCourse = (LinearLayout) findViewById(R.id.llCourse);
        mllRes = (LinearLayout) findViewById(R.id.llRes);
        mrlMyself = (RelativeLayout) findViewById(R.id.rlMyself);
    }

    /**
     * Puts the home tab back to its selected look and the other three tabs to unselected, undoing
     * the highlight that a bottom-tab click in onClick applies just before it leaves this screen.
     */
    private void restoreBottomNavigationButtons() {
        mivHomePage.setImageResource(R.drawable.common_tabbar_button_home_selected);
        mtvHomepage.setTextColor(this.getResources().getColor(R.color.orange_text));
        mivLearnCourses.setImageResource(R.drawable.sch_tabbar_button_lesson_unselected);
        mtvLearnCourses.setTextColor(this.getResources().getColor(R.color.gray));
        mivRes.setImageResource(R.drawable.common_tabbar_button_resource_unselected);
        mtvResources.setTextColor(this.getResources().getColor(R.color.gray));
        mivMeSelf.setImageResource(R.drawable.common_tabbar_button_me_unselected);
        mtvMyself.setTextColor(this.getResources().getColor(R.color.gray));
    }

    @Override
    protected void onResume() {
        // Runs on every return to this screen, so a tab highlighted on the way out does not stay
        // lit when the user comes back.
        restoreBottomNavigationButtons();
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_TAKE_PHOTOS:// 拍照
                if (resultCode == RESULT_OK) {
                    // The camera wrote the image to the file named by mFileName through
                    // EXTRA_OUTPUT, so the returned intent is not consulted for the photo.
                    Intent intent2 = new Intent(AT0010.this, AT0070.class);
                    intent2.putExtra("mediaType", 2);// 媒体类型,1/视频,2/图片
                    intent2.putExtra("picPath", mFileName);
                    startActivity(intent2);
                }
                break;
            case REQUEST_TAKE_VIDEOS:// 录影
                if (resultCode == RESULT_OK) {
                    // The recorder returns the clip's Uri in data; when data is null there is no
                    // Uri to resolve and nothing is started.
                    if (data != null) {
                        Uri selectedVideo = data.getData();

                        // "_data" is the media store column holding the file path; for a content
                        // Uri the path is taken from the first row of the query.
                        String[] filePathColumn = { "_data" };

                        Cursor cursor = getContentResolver().query(selectedVideo, filePathColumn, null, null, null);
                        // 文件地址时无查询结果，路径即地址本身；查询无行时不带路径
                        String videoPath = cursor == null ? selectedVideo.getPath() : null;
                        // When the query returns a cursor with no rows, videoPath stays null and
                        // AT0070 receives a null videoPath extra.
                        if (cursor != null && cursor.moveToFirst()) {
                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            videoPath = cursor.getString(columnIndex);
                        }
                        // Closed only after the path has been read, and only when the query
                        // produced a cursor.
                        if (cursor != null) {
                            cursor.close();
                        }

                        Intent intent3 = new Intent(AT0010.this, AT0070.class);
                        intent3.putExtra("mediaType", 1);// 媒体类型,1/视频,2/图片
                        intent3.putExtra("videoPath", videoPath);
                        startActivity(intent3);
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // When DoubleClickBack.isBack() returns true, the pending hint is cancelled and AC0010 is
        // started with exitFlg true; otherwise the hint toast is shown centred. In neither branch
        // is super.onBackPressed called, so this activity is never finished directly here.
        if (DoubleClickBack.isBack()) {
            if (mToast != null) {
                mToast.cancel();
            }

            Intent intent = new Intent(this, AC0010.class);
            intent.putExtra("exitFlg", true);
            startActivity(intent);
        } else {
            mToast = Toast.makeText(this, "再次点击退出程序", Toast.LENGTH_LONG);
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.show();
        }
    }

    /**
     * Dispatches on the clicked view's id. builder is created on every click but used only by the
     * role-choice cases, each of which shows it at most once; tiles that pass notificationNum
     * forward the current static unread count to the opened screen.
     */
    @SuppressLint("InflateParams")
    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        switch (view.getId()) {
            case R.id.ll_At0050_Attendance:// 出勤

                mIntent = new Intent(this, AT0060.class);
                startActivity(mIntent);

                break;
            case R.id.llLessonSchedule:// 日程表

                mIntent = new Intent(this, AC0060.class);
                mIntent.putExtra("notificationNum", NotificationApplication.numOfNotReadNotices);
                startActivity(mIntent);
                break;
            case R.id.ll_At0050_Roll_The_Call:// 按名排课

                mIntent = new Intent(this, AT0080.class);
                startActivity(mIntent);

                break;
            case R.id.llResource:// 资源库

                mIntent = new Intent(this, AC0070.class);
                mIntent.putExtra("notificationNum", NotificationApplication.numOfNotReadNotices);
                startActivity(mIntent);
                break;
            case R.id.ll_At0050_Learning_Courses:// 学习课程

                mIntent = new Intent(this, AC0090.class);
                mIntent.putExtra("notificationNum", NotificationApplication.numOfNotReadNotices);
                startActivity(mIntent);
                break;
            case R.id.ll_At0050_With_Pat:// 拍走天下
                // 拍照、录影对话框
                String captureItems[] = { "拍照", "录像" };
                // Item index 0 starts the camera and index 1 the video recorder; both come back
                // through onActivityResult under the request codes given here.
                AlertDialog.Builder ad = new AlertDialog.Builder(this);
                ad.setItems(captureItems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:// 拍照

                                // 调用系统相机
                                Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                                // 照片文件地址与名称设置
                                String cachePath = FileUtil.getCachePath(getSchId(), getInSchId());
                                FileUtil.toDir(cachePath);
                                mFileName = cachePath + DateUtil.getSysDateSecond() + ".jpg";
                                Uri uri = Uri.fromFile(new File(mFileName));
                                intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                startActivityForResult(intentCamera, REQUEST_TAKE_PHOTOS);

                                break;
                            case 1:// 录像

                                Intent intentVideo = new Intent("android.media.action.VIDEO_CAPTURE");
                                // MediaStore.EXTRA_VIDEO_QUALITY of 1 asks the recorder for high
                                // quality; 0 would ask for low.
                                intentVideo.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                                startActivityForResult(intentVideo, REQUEST_TAKE_VIDEOS);

                                break;
                            default:
                                break;
                        }
                    }
                });
                ad.show();
                break;
            case R.id.ll_At0050_Task:// 任务
                mIntent = new Intent(this, AT0020.class);
                startActivity(mIntent);
                break;
            case R.id.ll_At0050_Address_Book:// 通讯录
                // Collects the PTJS and FDY roles from actorList. With one match, roleId holds it
                // and the check after the loop starts AT0050 with it; with both matched, roleId is
                // cleared and a two-item chooser puts the picked role id on mIntent before
                // starting it.
                mIntent = new Intent(this.getActivity(), AT0050.class);
                List<String> roleNmList = new ArrayList<String>();
                String roleId = null;
                for (String str : super.getTeaDto().actorList) {
                    if (StringUtil.isEquals(str, ZjyRole.PTJS.getRoleId())) {
                        roleNmList.add(ZjyRole.PTJS.getRoleNm());
                        roleId = ZjyRole.PTJS.getRoleId();
                    } else if (StringUtil.isEquals(str, ZjyRole.FDY.getRoleId())) {
                        roleNmList.add(ZjyRole.FDY.getRoleNm());
                        roleId = ZjyRole.FDY.getRoleId();
                    }
                        // This break leaves the for loop, not the switch, so control reaches the
                        // roleId check below; roleId is null there, so only the dialog can launch
                        // AT0050. Example: actorList [FDY, PTJS] reaches size 2 at the second
                        // element and shows PTJS at index 0, FDY at index 1.
                        if (roleNmList.size() == 2) {
                            roleId = null;
                            builder.setItems(
                                    new String[] { ZjyRole.PTJS.getRoleNm(), ZjyRole.FDY.getRoleNm() },
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case 0:
                                                    mIntent.putExtra("roleId", ZjyRole.PTJS.getRoleId());
                                                    break;
                                                case 1:
                                                    mIntent.putExtra("roleId", ZjyRole.FDY.getRoleId());
                                                    break;
                                                default:
                                                    break;
                                            }
                                            startActivity(mIntent);
                                        }
                                    });
                            builder.show();

                            break;
                        }
                }
                // Blank when no role matched or when the chooser took over; in both cases nothing
                // is started from here.
                if (!StringUtil.isBlank(roleId)) {
                    mIntent.putExtra("roleId", roleId);
                    startActivity(mIntent);
                }

                break;
            case R.id.ll_At0050_Community:// 实践
                // Same selection as the address book, with FDY and XNZDJS; the chooser lists FDY
                // at index 0 and XNZDJS at index 1, and a single match starts AT0040 directly with
                // that role id.
                mIntent = new Intent(this.getActivity(), AT0040.class);
                List<String> roleNmList1 = new ArrayList<String>();
                String roleId1 = null;
                for (String str : super.getTeaDto().actorList) {
                    if (StringUtil.isEquals(str, ZjyRole.FDY.getRoleId())) {
                        roleNmList1.add(ZjyRole.FDY.getRoleNm());
                        roleId1 = ZjyRole.FDY.getRoleId();
                    } else if (StringUtil.isEquals(str, ZjyRole.XNZDJS.getRoleId())) {
                        roleNmList1.add(ZjyRole.XNZDJS.getRoleNm());
                        roleId1 = ZjyRole.XNZDJS.getRoleId();
                    }
                        if (roleNmList1.size() == 2) {
                            roleId1 = null;
                            builder.setItems(new String[] { ZjyRole.FDY.getRoleNm(), ZjyRole.XNZDJS.getRoleNm() },
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case 0:
                                                    mIntent.putExtra("roleId", ZjyRole.FDY.getRoleId());
                                                    break;
                                                case 1:
                                                    mIntent.putExtra("roleId", ZjyRole.XNZDJS.getRoleId());
                                                    break;
                                                default:
                                                    break;
                                            }
                                            startActivity(mIntent);
                                        }
                                    });
                            builder.show();

                            break;
                        }
                }


                if (!StringUtil.isBlank(roleId1)) {
                    mIntent.putExtra("roleId", roleId1);
                    startActivity(mIntent);
                }

                break;
            case R.id.ll_At0050_Practice:// 叮当互动
                // Collects the matching role ids in actorList order; the loop stops once the list
                // holds four entries, so the list never exceeds four and the chooser's cases 0 to
                // 3 cover every item.
                mIntent = new Intent(this, AT0100.class);
                List<String> roleIdList2 = new ArrayList<String>();
                for (String str : super.getTeaDto().actorList) {
                    if (StringUtil.isEquals(str, ZjyRole.PTJS.getRoleId())) {
                        roleIdList2.add(str);
                    } else if (StringUtil.isEquals(str, ZjyRole.SXSGLJS.getRoleId())) {
                        roleIdList2.add(str);
                    } else if (StringUtil.isEquals(str, ZjyRole.EJXYGL.getRoleId())) {
                        roleIdList2.add(str);
                    } else if (StringUtil.isEquals(str, ZjyRole.JWC.getRoleId())) {
                        roleIdList2.add(str);
                    }
                    if (roleIdList2.size() == 4) {
                        break;
                    }
                }
                // With more than one match, the chooser labels come from ZjyRole.getById in list
                // order, so item which maps to roleIdList2.get(which). Example: actorList [JWC,
                // other, PTJS] gives [JWC, PTJS], and picking item 1 passes PTJS. The break after
                // show leaves the switch.
                if (roleIdList2.size() > 1) {
                    String[] strs = new String[roleIdList2.size()];
                    for (int i = 0; i < roleIdList2.size(); i++) {
                        strs[i] = ZjyRole.getById(roleIdList2.get(i)).getRoleNm();
                    }
                    builder.setItems(strs,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int which) {
                                    switch (which) {
                                        case 0:
                                            mIntent.putExtra("roleId", roleIdList2.get(0));
                                            break;
                                        case 1:
                                            mIntent.putExtra("roleId", roleIdList2.get(1));
                                            break;
                                        case 2:
                                            mIntent.putExtra("roleId", roleIdList2.get(2));
                                            break;
                                        case 3:
                                            mIntent.putExtra("roleId", roleIdList2.get(3));
                                            break;
                                        default:
                                            break;
                                    }
                                    startActivity(mIntent);
                                }
                            });
                    builder.show();
                    break;
                } else {
                    // get(0) relies on setOnClickListener binding this tile (code 10) only when
                    // actorList holds one of these same four roles, so the list has at least one
                    // entry whenever this tile can be tapped; the chain then passes that same id
                    // as roleId.
                    String roleId2 = roleIdList2.get(0);
                    if (StringUtil.isEquals(roleId2, ZjyRole.PTJS.getRoleId())) {
                        mIntent.putExtra("roleId", ZjyRole.PTJS.getRoleId());
                    } else if (StringUtil.isEquals(roleId2, ZjyRole.SXSGLJS.getRoleId())) {
                        mIntent.putExtra("roleId", ZjyRole.SXSGLJS.getRoleId());
                    } else if (StringUtil.isEquals(roleId2, ZjyRole.EJXYGL.getRoleId())) {
                        mIntent.putExtra("roleId", ZjyRole.EJXYGL.getRoleId());
                    } else if (StringUtil.isEquals(roleId2, ZjyRole.JWC.getRoleId())) {
                        mIntent.putExtra("roleId", ZjyRole.JWC.getRoleId());
                    }
                    startActivity(mIntent);
                }

                break;
            case R.id.ll_At0050_Add_Training:// 添加培训
                // Same selection and chooser as 叮当互动, launching AT0090; setOnClickListener binds
                // this tile under code 11 with the same four roles, so the single-match branch
                // below also always finds an entry.
                mIntent = new Intent(this, AT0090.class);
                List<String> roleList2 = new ArrayList<String>();
                for (String str : super.getTeaDto().actorList) {
                    if (StringUtil.isEquals(str, ZjyRole.PTJS.getRoleId())) {
                        roleList2.add(str);
                    } else if (StringUtil.isEquals(str, ZjyRole.SXSGLJS.getRoleId())) {
                        roleList2.add(str);
                    } else if (StringUtil.isEquals(ZjyRole.EJXYGL.getRoleId(), str)) {
                        roleList2.add(str);
                    } else if (StringUtil.isEquals(str, ZjyRole.JWC.getRoleId())) {
                        roleList2.add(str);
                    }
                    if (roleList2.size() == 4) {
                        break;
                    }
                }

                if (roleList2.size() > 1) {
                    String[] strs = new String[roleList2.size()];
                    for (int i = 0; i < roleList2.size(); i++) {
                        strs[i] = ZjyRole.getById(roleList2.get(i)).getRoleNm();
                    }
                    builder.setItems(strs, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int which) {
                            switch (which) {
                                case 0:
                                    mIntent.putExtra("roleId", roleList2.get(0));
                                    break;
                                case 1:
                                    mIntent.putExtra("roleId", roleList2.get(1));
                                    break;
                                case 2:
                                    mIntent.putExtra("roleId", roleList2.get(2));
                                    break;
                                case 3:
                                    mIntent.putExtra("roleId", roleList2.get(3));
                                    break;
                                default:
                                    break;
                            }
                            startActivity(mIntent);
                        }
                    });
                    builder.show();
                    break;
                } else {
                    String roleId2 = roleList2.get(0);
                    if (StringUtil.isEquals(roleId2, ZjyRole.PTJS.getRoleId())) {
                        mIntent.putExtra("roleId", ZjyRole.PTJS.getRoleId());
                    } else if (StringUtil.isEquals(roleId2, ZjyRole.SXSGLJS.getRoleId())) {
                        mIntent.putExtra("roleId", ZjyRole.SXSGLJS.getRoleId());
                    } else if (StringUtil.isEquals(roleId2, ZjyRole.EJXYGL.getRoleId())) {
                        mIntent.putExtra("roleId", ZjyRole.EJXYGL.getRoleId());
                    } else if (StringUtil.isEquals(roleId2, ZjyRole.JWC.getRoleId())) {
                        mIntent.putExtra("roleId", ZjyRole.JWC.getRoleId());
                    }
                    startActivity(mIntent);
                }

                break;
            case R.id.ll_At0050_Question:// 试题库

                mIntent = new Intent(this, AC0100.class);
                mIntent.putExtra("notificationNum", NotificationApplication.numOfNotReadNotices);
                startActivity(mIntent);
                break;
            case R.id.ll_At0050_Add_Circle:// 添加圈子

                mIntent = new Intent(this, AC0030.class);
                mIntent.putExtra("notificationNum", NotificationApplication.numOfNotReadNotices);
                startActivity(mIntent);
                break;
            case R.id.ll_At0050_Find_Events:// 发现活动

                mIntent = new Intent(this, AC0040.class);
                mIntent.putExtra("notificationNum", NotificationApplication.numOfNotReadNotices);
                startActivity(mIntent);
                break;

            case R.id.llCourse:// 课程

                // The bottom tabs highlight their own icon and text and dim the home tab before
                // leaving; onResume calls restoreBottomNavigationButtons to reset all four on
                // return.
                mivLearnCourses.setImageResource(R.drawable.sch_tabbar_button_lesson_selected);
                mtvLearnCourses.setTextColor(this.getResources().getColor(R.color.orange_text));
                setHomeUnselected();

                mIntent = new Intent(this, AC0090.class);
                mIntent.putExtra("notificationNum", NotificationApplication.numOfNotReadNotices);
                startActivity(mIntent);

                break;

            case R.id.llRes:// 资源

                mivRes.setImageResource(R.drawable.common_tabbar_button_resource_selected);
                mtvResources.setTextColor(this.getResources().getColor(R.color.orange_text));
                setHomeUnselected();

                mIntent = new Intent(this, AC0070.class);
                mIntent.putExtra("notificationNum", NotificationApplication.numOfNotReadNotices);
                startActivity(mIntent);

                break;

            case R.id.rlMyself:// 我的

                mivMeSelf.setImageResource(R.drawable.common_tabbar_button_me_selected);
                mtvMyself.setTextColor(this.getResources().getColor(R.color.orange_text));
                setHomeUnselected();

                // Unlike the other tabs, this one passes the extra "notification" with the value 2
                // instead of the unread count.
                mIntent = new Intent(this, TeaTemp.class);
                mIntent.putExtra("notification", 2);
                startActivity(mIntent);
                break;

            case R.id.ibScan:// 扫描

                // The scan intent is built before the loop so both the chooser and the direct path
                // launch the same object; only the property choice adds isAssetFlg "1".
                mIntent = new Intent(this, CommonScan.class);

                // 只按第一个角色判断是否显示资产扫描
                for (String str : super.getTeaDto().actorList) {
                    if (StringUtil.isEquals(str, ZjyRole.JWC.getRoleId())
                            || StringUtil.isEquals(str, ZjyRole.EJXYGL.getRoleId())
                            || StringUtil.isEquals(str, ZjyRole.SXSGLJS.getRoleId())) {

                        // A separate builder from the shared one, so the two scan items never mix
                        // with role items; index 0 starts the plain scan and index 1 the property
                        // scan.
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                        String items[] = {getString(R.string.at0010_head_scan),
                                getString(R.string.at0010_head_property_scan)};
                        builder1.setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        startActivity(mIntent);
                                        break;
                                    case 1:
                                        mIntent.putExtra("isAssetFlg", "1");
                                        startActivity(mIntent);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                        builder1.show();

                    } else {
                        startActivity(mIntent);
                    }
                    break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Dims the home tab; called only together with highlighting one of the other bottom tabs.
     */
    private void setHomeUnselected() {
        mivHomePage.setImageResource(R.drawable.common_tabbar_button_home_unselected);
        mtvHomepage.setTextColor(this.getResources().getColor(R.color.gray));
    }

    @Override
    public void onIcCreate(Bundle savedInstanceState) {
        // The layout must be set first so findViewById in initView resolves, and initView must
        // precede initData because initData's badge methods use the bound views.
        setContentView(R.layout.activity_at0010);
        // 初始化画面
        this.initView(savedInstanceState);
        // 读取初期画面数据
        this.initData(savedInstanceState);
    }

    @Override
    public void onResultReceived(String retJson, String wsMethod) {
        if (StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
            super.clearUserData();
            super.redirectLogin();
            return;
        }
        //初始化推送
        JPushInterface.init(this.getApplicationContext());
        SharedPreferences spf = super.getSharedPreferences(AT0010.this);
        SharedPreferences.Editor spfEdit = spf.edit();
        UserTeaDto dto = WSHelper.getResData(retJson, UserTeaDto.class);

        //记录关键信息
        spfEdit.putString("XQ_TOKEN", dto.appTokenKey);
        spfEdit.putString("XQ_TIMESTAMP", dto.updateDt);
        // The whole dto is saved as JSON under the key "UserTeaDto", the simple name of its class.
        spfEdit.putString(UserTeaDto.class.getSimpleName(), WSHelper.toJsonStr(dto));
        spfEdit.putString("XQ_HEAD_PHOTO", dto.photoPathS);
        // 本地头像
        spfEdit.putString("XQ_LOCAL_HEAD_PHOTO", "");
        // commit writes synchronously, so the saved values are already stored when
        // setOnClickListener runs on the next lines.
        spfEdit.commit();

        this.setOnClickListener();
        setkeys(dto.mThirdServiceKeyInfo);
    }

    /**
     * Applies up to 15 fixed name/value slots in order 1 to 15; each slot whose name is not blank
     * is passed to setMetaData, blank slots are skipped, and a null info object does nothing.
     * Example: attrNm1 set and attrNm2 blank applies only value1 under attrNm1.
     */
    private void setkeys(MThirdServiceKeyInfo mThirdServiceKeyInfo) {
        if (mThirdServiceKeyInfo != null) {
            if (!StringUtil.isBlank(mThirdServiceKeyInfo.attrNm1)) {
                setMetaData(mThirdServiceKeyInfo.attrNm1, mThirdServiceKeyInfo.value1);
            }
            if (!StringUtil.isBlank(mThirdServiceKeyInfo.attrNm2)) {
                setMetaData(mThirdServiceKeyInfo.attrNm2, mThirdServiceKeyInfo.value2);
            }
            if (!StringUtil.isBlank(mThirdServiceKeyInfo.attrNm3)) {
                setMetaData(mThirdServiceKeyInfo.attrNm3, mThirdServiceKeyInfo.value3);
            }
            if (!StringUtil.isBlank(mThirdServiceKeyInfo.attrNm4)) {
                setMetaData(mThirdServiceKeyInfo.attrNm4, mThirdServiceKeyInfo.value4);
            }
            if (!StringUtil.isBlank(mThirdServiceKeyInfo.attrNm5)) {
                setMetaData(mThirdServiceKeyInfo.attrNm5, mThirdServiceKeyInfo.value5);
            }
            if (!StringUtil.isBlank(mThirdServiceKeyInfo.attrNm6)) {
                setMetaData(mThirdServiceKeyInfo.attrNm6, mThirdServiceKeyInfo.value6);
            }
            if (!StringUtil.isBlank(mThirdServiceKeyInfo.attrNm7)) {
                setMetaData(mThirdServiceKeyInfo.attrNm7, mThirdServiceKeyInfo.value7);
            }
            if (!StringUtil.isBlank(mThirdServiceKeyInfo.attrNm8)) {
                setMetaData(mThirdServiceKeyInfo.attrNm8, mThirdServiceKeyInfo.value8);
            }
            if (!StringUtil.isBlank(mThirdServiceKeyInfo.attrNm9)) {
                setMetaData(mThirdServiceKeyInfo.attrNm9, mThirdServiceKeyInfo.value9);
            }
            if (!StringUtil.isBlank(mThirdServiceKeyInfo.attrNm10)) {
                setMetaData(mThirdServiceKeyInfo.attrNm10, mThirdServiceKeyInfo.value10);
            }
            if (!StringUtil.isBlank(mThirdServiceKeyInfo.attrNm11)) {
                setMetaData(mThirdServiceKeyInfo.attrNm11, mThirdServiceKeyInfo.value11);
            }
            if (!StringUtil.isBlank(mThirdServiceKeyInfo.attrNm12)) {
                setMetaData(mThirdServiceKeyInfo.attrNm12, mThirdServiceKeyInfo.value12);
            }
            if (!StringUtil.isBlank(mThirdServiceKeyInfo.attrNm13)) {
                setMetaData(mThirdServiceKeyInfo.attrNm13, mThirdServiceKeyInfo.value13);
            }
            if (!StringUtil.isBlank(mThirdServiceKeyInfo.attrNm14)) {
                setMetaData(mThirdServiceKeyInfo.attrNm14, mThirdServiceKeyInfo.value14);
            }
            if (!StringUtil.isBlank(mThirdServiceKeyInfo.attrNm15)) {
                setMetaData(mThirdServiceKeyInfo.attrNm15, mThirdServiceKeyInfo.value15);
            }
        }

    }

    @Override
    public void setOnClickListener() {
        List<UserFunctionId> funcList = super.getTeaDto().functionIdList;
        // 设置画面按钮的显示状态和按钮事件
        if (funcList != null && funcList.size() != 0) {
            for (UserFunctionId dto : funcList) {
                // 01-出勤
                if (StringUtil.isEquals(dto.subCd, "01")) {
                    mllAt0050Attendance.setOnClickListener(this);
                    mivAt0050Attendance.setImageResource(R.drawable.teacher_menu_button_attendance);
                    // 02-日程表
                } else if (StringUtil.isEquals(dto.subCd, "02")) {
                    // The inner role loops stop at the first qualifying role, so a repeated role
                    // in actorList does not bind the tile twice.
                    for (String str : super.getTeaDto().actorList) {
                        if (StringUtil.isEquals(ZjyRole.PTJS.getRoleId(), str)) {
                            mllLessonSchedule.setOnClickListener(this);
                            mivLessonSchedule.setImageResource(R.drawable.sch_menu_button_schedule);
                            break;
                        }
                    }
                    // 03-按名排课
                } else if (StringUtil.isEquals(dto.subCd, "03")) {
                    for (String str : super.getTeaDto().actorList) {
                        if (StringUtil.isEquals(ZjyRole.PTJS.getRoleId(), str)) {
                            mllAt0050RollTheCall.setOnClickListener(this);
                            mivAt0050RollTheCall.setImageResource(R.drawable.tea_named_classes);
                            break;
                        }
                    }
                    // 04-资源库
                } else if (StringUtil.isEquals(dto.subCd, "04")) {
                    mllResource.setOnClickListener(this);
                    mivResource.setImageResource(R.drawable.common_menu_button_resource);
                    mllRes.setOnClickListener(this);
                    // 05-校本课程
                } else if (StringUtil.isEquals(dto.subCd, "05")) {
                    mllAt0050LearningCourses.setOnClickListener(this);
                    mivAt0050LearningCourses.setImageResource(R.drawable.sch_menu_button_course);
                    mllCourse.setOnClickListener(this);
                    // 06-拍走天下
                } else if (StringUtil.isEquals(dto.subCd, "06")) {
                    if (Camera.getNumberOfCameras() != 0) {
                        mllAt0050WithPat.setOnClickListener(this);
                        mivAt0050WithPat.setImageResource(R.drawable.teacher_menu_button_shoot);
                    }
                    // 07-任务
                } else if (StringUtil.isEquals(dto.subCd, "07")) {
                    mllAt0050Task.setOnClickListener(this);
                    mivAt0050Task.setImageResource(R.drawable.teacher_menu_button_task);
                    // 12-试题库
                } else if (StringUtil.isEquals(dto.subCd, "12")) {
                    mllAt0050Question.setOnClickListener(this);
                    mivAt0050Question.setImageResource(R.drawable.sch_menu_button_question);
                    // 13-添加圈子
                } else if (StringUtil.isEquals(dto.subCd, "13")) {
                    mllAt0050AddCircle.setOnClickListener(this);
                    mivAt0050AddCircle.setImageResource(R.drawable.sch_menu_button_join_circle);
                    // 14-发现活动
                } else if (StringUtil.isEquals(dto.subCd, "14")) {
                    mllAt0050FindEvents.setOnClickListener(this);
                    mivAt0050FindEvents.setImageResource(R.drawable.sch_menu_button_activity);

                    /* 角色部分 */
                } else {
                    // Codes 08 to 11 are checked against each role in turn, and the break ends the
                    // role loop as soon as one role qualifies. Example: code 09 with actorList
                    // [PTJS, FDY] skips PTJS and binds the 实践 tile at FDY.
                    for (String str : super.getTeaDto().actorList) {
                        // 08-教师通讯录一览
                        if (StringUtil.isEquals(dto.subCd, "08")) {
                            if (StringUtil.isEquals(ZjyRole.PTJS.getRoleId(), str)
                                    || StringUtil.isEquals(ZjyRole.FDY.getRoleId(), str)) {
                                mllAt0050AddressBook.setOnClickListener(this);
                                mivAt0050AddressBook.setImageResource(R.drawable.teacher_menu_button_contacts);
                                break;
                            }
                            // 09-教师实践情况一览
                        } else if (StringUtil.isEquals(dto.subCd, "09")) {
                            if (StringUtil.isEquals(ZjyRole.XNZDJS.getRoleId(), str)
                                    || StringUtil.isEquals(ZjyRole.FDY.getRoleId(), str)) {
                                mllAt0050Community.setOnClickListener(this);
                                mivAt0050Community.setImageResource(R.drawable.teacher_menu_button_internship);
                                break;
                            }
                            // 10-叮当互动
                        } else if (StringUtil.isEquals(dto.subCd, "10")) {
                            if (StringUtil.isEquals(ZjyRole.JWC.getRoleId(), str)
                                    || StringUtil.isEquals(ZjyRole.EJXYGL.getRoleId(), str)
                                    || StringUtil.isEquals(ZjyRole.PTJS.getRoleId(), str)
                                    || StringUtil.isEquals(ZjyRole.SXSGLJS.getRoleId(), str)) {
                                mllAt0050Practice.setOnClickListener(this);
                                mimg_At0050_Practice.setImageResource(R.drawable.teacher_menu_button_practice);
                                break;
                            }
                            // 11-添加培训
                        } else if (StringUtil.isEquals(dto.subCd, "11")) {
                            if (StringUtil.isEquals(ZjyRole.JWC.getRoleId(), str)
                                    || StringUtil.isEquals(ZjyRole.EJXYGL.getRoleId(), str)
                                    || StringUtil.isEquals(ZjyRole.SXSGLJS.getRoleId(), str)
                                    || StringUtil.isEquals(ZjyRole.PTJS.getRoleId(), str)) {
                                mllAt0050AddTraining.setOnClickListener(this);
                                mimg_At0050_Add_Training.setImageResource(R.drawable.teacher_menu_button_training);
                                break;
                            }
                        }
                    }
                }
            }
        }
        mrlMyself.setOnClickListener(this);
        // The scan button needs at least one camera; without one it is hidden, and INVISIBLE keeps
        // its space in the layout.
        if (Camera.getNumberOfCameras() != 0) {
            mibScan.setOnClickListener(this);
        } else {
            mibScan.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the count text in the task badge, or hides the badge when the text is exactly "0";
     * INVISIBLE keeps the badge's space so the surrounding layout does not shift.
     */
    private void setTaskNum() {
        String taskNum = this.getTaskNum();
        if (StringUtil.isEquals(taskNum, "0")) {
            mtvTaskNum.setVisibility(View.INVISIBLE);
        } else {
            mtvTaskNum.setText(taskNum);
            mtvTaskNum.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Example: a count of 7 shows "7" in mtvMyNoticeNum, 150 shows "99+" in mtvMyNoticeNum2, and 0
     * or any negative value hides both views.
     */
    private void setRedPoint() {
        if (NotificationApplication.numOfNotReadNotices > 0) {
            // 1-99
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
        // The count is read from a static field each time, so coming back to this screen shows its
        // current value rather than the one painted in initData.
        setRedPoint();
    }

    private String getTaskNum() {

        String num = "0";

        return num;
    }

    private void getTeaData() {
        // Builds an automatic-login request from the saved school ids, school name and stored
        // password, plus device id, OS release, device type "02" and autoLoginFlg "1". It runs on
        // asyncThreadPool rather than the UI thread, and because this activity is the registered
        // listener, the answer arrives in onResultReceived.
        JSONObject reqObj = new JSONObject();
        SharedPreferences spf = super.getSharedPreferences(AT0010.this);
        super.setJSONObjectItem(reqObj, "schId", super.getSchId());
        super.setJSONObjectItem(reqObj, "schNm", super.getTeaDto().schNm);
        super.setJSONObjectItem(reqObj, "inSchId", super.getInSchId());
        // Read from the preference key "pwd"; when nothing was saved under it the request carries
        // null.
        super.setJSONObjectItem(reqObj, "password", spf.getString("pwd", null));
        // The device is identified by Settings.Secure.ANDROID_ID and the OS by
        // Build.VERSION.RELEASE, for example a string such as "9".
        String loginDeviceNo = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        super.setJSONObjectItem(reqObj, "loginDeviceNo", loginDeviceNo);
        String loginOs = Build.VERSION.RELEASE;
        super.setJSONObjectItem(reqObj, "loginOs", loginOs);
        super.setJSONObjectItem(reqObj, "loginDeviceType", "02");
        // 自动登录标识=1
        super.setJSONObjectItem(reqObj, "autoLoginFlg", "1");
        WebServiceTool wst = new WebServiceTool(this, reqObj, "wc0010", "loginBySchTea");
        wst.setOnResultReceivedListener(this);
        asyncThreadPool.execute(wst);
    }

}
