/*
 * Drives the teacher home screen AT0010 and the shared screens under Robolectric, with a fake
 * server store and session helpers from AppTestBase. Most tests follow one path: adjust the
 * teacher record in the server store, log in and open a screen, click a view, then read the
 * started Intent or the latest dialog and open the next screen with that Intent to check it.
 * Several things are shared process-wide and must be set before the screen that reads them opens:
 * the static unread count in NotificationApplication, the static fields of MediaProvider, and the
 * camera info registered with ShadowCamera.
 */
package cn.com.fenlatro.xiaoqi.bis.tea;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import cn.com.fenlatro.xiaoqi.AppTestBase;
import cn.com.fenlatro.xiaoqi.activity.AC0010;
import cn.com.fenlatro.xiaoqi.activity.AC0030;
import cn.com.fenlatro.xiaoqi.activity.AC0040;
import cn.com.fenlatro.xiaoqi.activity.AC0050;
import cn.com.fenlatro.xiaoqi.activity.AC0060;
import cn.com.fenlatro.xiaoqi.activity.AC0062;
import cn.com.fenlatro.xiaoqi.activity.AC0070;
import cn.com.fenlatro.xiaoqi.activity.AC0080;
import cn.com.fenlatro.xiaoqi.activity.AC0090;
import cn.com.fenlatro.xiaoqi.activity.AC0100;
import cn.com.fenlatro.xiaoqi.activity.BaseActivity;
import cn.com.fenlatro.xiaoqi.activity.CommonScan;
import cn.com.fenlatro.xiaoqi.activity.CommonSearch;
import cn.com.fenlatro.xiaoqi.util.FileUtil;
import cn.com.fenlatro.xiaoqi.util.NotificationApplication;
import cn.com.fenlatro.xiaoqi.util.TeaTemp;
import cn.jpush.android.api.JPushInterface;
import zenlaria.tea.a.R;

/** 老师主页(AT0010)和共通画面的工作。 */
public class HomeTest extends AppTestBase {

    /** 主页(手动登录后)。withCamera:设备有相机。 */
    private AT0010 home(String inSchId, boolean withCamera) {
        // Camera 0 is registered before the screen opens, because the home screen decides the scan
        // button and the shoot tile as it lays out. Without a camera, tilesFollowFunctionsAndRoles
        // expects the shoot tile drawn gray and the scan button invisible.
        if (withCamera) {
            ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        }
        return open(AT0010.class, login(inSchId));
    }

    /** 服务器上教师的角色和功能(登录前改)。 */
    private void setTeacher(String inSchId, String roles, String functions) {
        // Both lists are parsed from JSON text, so callers pass array literals such as
        // ["01","03"]. Gson's add replaces any existing member with the same name, so repeated
        // calls overwrite the lists rather than merging them.
        JsonObject tea = server.getStore().first("teachers", "inSchId", inSchId);
        tea.add("actorList", JsonParser.parseString(roles));
        tea.add("functionIdList", JsonParser.parseString(functions));
    }

    /** 点击后开始的画面(类名)。 */
    private static Intent tap(Activity activity, int id, Class<?> expected) {
        // If the click started no screen, next is null and getComponent throws, which fails the
        // test just as a wrong class would. The Intent is returned so callers can check its
        // extras.
        click(activity, id);
        Intent next = started(activity);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Robolectric keeps only the most recently shown dialog, so the helpers below assume the click
     * just made opened the dialog they inspect.
     */
    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String[] items(AlertDialog dialog) {
        // Labels are copied into Strings so assertArrayEquals compares plain text rather than
        // CharSequence instances, whose equals may not compare by content.
        CharSequence[] items = shadowOf(dialog).getItems();
        String[] texts = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            texts[i] = items[i].toString();
        }
        return texts;
    }

    /** 选择对话框的第which项后开始的画面。 */
    private static Intent choose(Activity activity, int which) {
        // which is 0-based and indexes the dialog's item list in display order. settle() is called
        // before the started Intent is read.
        shadowOf(dialog()).clickOnItem(which);
        settle();
        return started(activity);
    }

    private static int imageRes(Activity activity, int id) {
        // Compares the drawable by the resource id it was created from, so it only identifies
        // images that were set from a resource.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tilesOpenTheirScreensWithTheirExtras() {
        // The static count is read as the home screen opens, and every tile below that forwards it
        // must pass 3 as notificationNum.
        NotificationApplication.numOfNotReadNotices = 3;
        AT0010 home = home("T001", true);
        assertEquals(R.drawable.teacher_menu_button_attendance, imageRes(home, R.id.img_At0050_Attendance));
        tap(home, R.id.ll_At0050_Attendance, AT0060.class);
        assertEquals(3, tap(home, R.id.llLessonSchedule, AC0060.class).getIntExtra("notificationNum", -1));
        tap(home, R.id.ll_At0050_Roll_The_Call, AT0080.class);
        assertEquals(3, tap(home, R.id.llResource, AC0070.class).getIntExtra("notificationNum", -1));
        assertEquals(3, tap(home, R.id.ll_At0050_Learning_Courses, AC0090.class).getIntExtra("notificationNum", -1));
        tap(home, R.id.ll_At0050_Task, AT0020.class);
        assertEquals(3, tap(home, R.id.ll_At0050_Question, AC0100.class).getIntExtra("notificationNum", -1));
        assertEquals(3, tap(home, R.id.ll_At0050_Add_Circle, AC0030.class).getIntExtra("notificationNum", -1));
        assertEquals(3, tap(home, R.id.ll_At0050_Find_Events, AC0040.class).getIntExtra("notificationNum", -1));

        // T001 (01,01_2,01_3,03,05,06) has several matching roles: each role tile opens the chooser
        click(home, R.id.ll_At0050_Address_Book);
        // Items follow the teacher's role order. Item 1 of ["教学","辅导员"] gives roleId "03", and
        // item 1 of the next chooser gives "01_3".
        assertArrayEquals(new String[] { "教学", "辅导员" }, items(dialog()));
        assertEquals("03", choose(home, 1).getStringExtra("roleId"));
        click(home, R.id.ll_At0050_Community);
        assertArrayEquals(new String[] { "辅导员", "校内指导教师" }, items(dialog()));
        Intent at0040 = choose(home, 1);
        assertEquals(AT0040.class.getName(), at0040.getComponent().getClassName());
        assertEquals("01_3", at0040.getStringExtra("roleId"));
        click(home, R.id.ll_At0050_Practice);
        assertArrayEquals(new String[] { "教学", "实训室管理员", "二级学院管理", "教务处" }, items(dialog()));
        // Item 3 of the four practice roles gives roleId "06". The add-training chooser is not
        // checked for labels, only that its item 1 gives "01_2".
        Intent at0100 = choose(home, 3);
        assertEquals(AT0100.class.getName(), at0100.getComponent().getClassName());
        assertEquals("06", at0100.getStringExtra("roleId"));
        click(home, R.id.ll_At0050_Add_Training);
        Intent at0090 = choose(home, 1);
        assertEquals(AT0090.class.getName(), at0090.getComponent().getClassName());
        assertEquals("01_2", at0090.getStringExtra("roleId"));
    }

    @Test
    public void tilesFollowFunctionsAndRoles() {
        // 02/03 need the role 01, 08 needs 01 or 03, 09 needs 01_3 or 03; 06 needs a camera
        setTeacher("T002", "[\"01\",\"03\"]", "[\"02\",\"03\",\"06\",\"08\",\"09\",\"10\",\"11\"]");
        AT0010 home = home("T002", false);
        // Of the functions 02,03,06,08,09,10,11 with roles 01 and 03, only 06 is dropped: this
        // home was opened without a camera.
        assertEquals(Arrays.asList("02", "03", "08", "09", "10", "11"), LoginTest.clickableTiles(home));
        assertEquals(R.drawable.teacher_menu_button_shoot_gray, imageRes(home, R.id.img_At0050_With_Pat));
        assertEquals(R.drawable.teacher_menu_button_contacts, imageRes(home, R.id.img_At0050_Address_Book));
        // With no camera the scan button is hidden, and with this function list the course and
        // resource bottom tabs get no click listener at all.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.ibScan).getVisibility());
        assertFalse(home.findViewById(R.id.llCourse).hasOnClickListeners());
        assertFalse(home.findViewById(R.id.llRes).hasOnClickListeners());

        // exactly the roles 01 and 03: the contacts tile lets the teacher choose
        click(home, R.id.ll_At0050_Address_Book);
        // Nothing is started because the tile opens a chooser first. Item 0 then gives roleId
        // "01".
        assertNull(started(home));
        assertArrayEquals(new String[] { "教学", "辅导员" }, items(dialog()));
        Intent contacts = choose(home, 0);
        assertEquals(AT0050.class.getName(), contacts.getComponent().getClassName());
        assertEquals("01", contacts.getStringExtra("roleId"));
        // one matching role: straight on with it
        assertEquals("03", tap(home, R.id.ll_At0050_Community, AT0040.class).getStringExtra("roleId"));
        assertEquals("01", tap(home, R.id.ll_At0050_Practice, AT0100.class).getStringExtra("roleId"));
        assertEquals("01", tap(home, R.id.ll_At0050_Add_Training, AT0090.class).getStringExtra("roleId"));

        // exactly the roles 03 and 01_3: the practice tile lets the teacher choose
        setTeacher("T002", "[\"03\",\"01_3\"]", "[\"09\"]");
        // The home is opened again because the changed role list only takes effect at the next
        // login.
        AT0010 both = home("T002", false);
        click(both, R.id.ll_At0050_Community);
        assertArrayEquals(new String[] { "辅导员", "校内指导教师" }, items(dialog()));

        // without the role 01 the schedule and roll-call tiles stay off
        setTeacher("T002", "[\"03\"]", "[\"02\",\"03\",\"08\"]");
        // Role 03 alone leaves only function 08 clickable out of 02, 03 and 08.
        assertEquals(Arrays.asList("08"), LoginTest.clickableTiles(home("T002", false)));
    }

    @Test
    public void bottomTabsOpenCoursesResourcesAndMine() {
        NotificationApplication.numOfNotReadNotices = 5;
        AT0010 home = home("T001", false);
        // On open, the home tab label is highlighted in orange.
        assertEquals(home.getResources().getColor(R.color.orange_text),
                ((TextView) home.findViewById(R.id.tvHomepage)).getCurrentTextColor());
        assertEquals(5, tap(home, R.id.llCourse, AC0090.class).getIntExtra("notificationNum", -1));
        // After tapping the course tab, its icon switches to the selected image and the home icon
        // to the unselected one.
        assertEquals(R.drawable.sch_tabbar_button_lesson_selected, imageRes(home, R.id.ivLearnCourses));
        assertEquals(R.drawable.common_tabbar_button_home_unselected, imageRes(home, R.id.ivHomepage));
        assertEquals(5, tap(home, R.id.llRes, AC0070.class).getIntExtra("notificationNum", -1));
        Intent mine = tap(home, R.id.rlMyself, TeaTemp.class);
        // The Mine tab passes notification=2. With that value TeaTemp finishes at once and
        // forwards to AC0080 with the unread count (5), leaving the count unchanged. Compare
        // notification=1 in pushNoticesAreStoredCountedShownAndListed, which resets it.
        assertEquals(2, mine.getIntExtra("notification", 0));

        TeaTemp temp = open(TeaTemp.class, mine);
        assertTrue(temp.isFinishing());
        Intent ac0080 = started(temp);
        assertEquals(AC0080.class.getName(), ac0080.getComponent().getClassName());
        assertEquals(5, ac0080.getIntExtra("notificationNum", -1));
        assertEquals(5, NotificationApplication.numOfNotReadNotices);
    }

    @Test
    public void badgeShowsTheUnreadCount() {
        login("T002");
        // Worked cases: 7 and 99 show in the first badge; 100 hides it and shows "99+" in the
        // second badge; 0 hides both. Login runs once, and each screen is opened with an empty
        // Intent on the same session.
        int[] counts = { 7, 99, 100, 0 };
        String[] shown = { "7", "99", null, null };
        for (int i = 0; i < counts.length; i++) {
            NotificationApplication.numOfNotReadNotices = counts[i];
            AT0010 home = open(AT0010.class, new Intent());
            TextView num = (TextView) home.findViewById(R.id.tvMyNoticeNum);
            TextView num2 = (TextView) home.findViewById(R.id.tvMyNoticeNum2);
            assertEquals(shown[i] != null ? View.VISIBLE : View.GONE, num.getVisibility());
            if (shown[i] != null) {
                assertEquals(shown[i], num.getText().toString());
            }
            assertEquals(counts[i] > 99 ? View.VISIBLE : View.GONE, num2.getVisibility());
            if (counts[i] > 99) {
                assertEquals("99+", num2.getText().toString());
            }
        }
    }

    @Test
    public void doubleBackExitsThroughLogin() {
        AT0010 home = home("T002", false);
        home.onBackPressed();
        // The first press only shows the hint toast and starts nothing.
        assertEquals("再次点击退出程序", ShadowToast.getTextOfLatestToast());
        assertNull(started(home));
        // too late for a double press: the hint again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        home.onBackPressed();
        assertNull(started(home));
        // An immediate third press falls inside the window and exits through AC0010 with exitFlg
        // true. AC0010 finishes as soon as it opens with that flag.
        home.onBackPressed();
        Intent exit = started(home);
        assertEquals(AC0010.class.getName(), exit.getComponent().getClassName());
        assertTrue(exit.getBooleanExtra("exitFlg", false));
        assertTrue(open(AC0010.class, exit).isFinishing());
    }

    /** 设备的媒体库(authority "media"): 登记拍照的输出文件(scanFile)，录像应用登记的视频的路径(_data列)。 */
    public static class MediaProvider extends ContentProvider {
        /**
         * Both fields are static and outlive a single test. sVideoPath must be set before a video
         * result is delivered, or query answers with a null path.
         */
        static String sScanned;
        static String sVideoPath;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // arg is the file path the app hands over for the photo, which the test reads back as
            // the expected picPath. The fixed Uri returned under EXTRA_STREAM is what the camera
            // Intent later carries as EXTRA_OUTPUT.
            sScanned = arg;
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor always has exactly one row with the single column _data. Uri, projection
            // and selection are ignored, so any lookup of a returned video Uri resolves to
            // sVideoPath.
            MatrixCursor cursor = new MatrixCursor(new String[] { "_data" });
            cursor.addRow(new Object[] { sVideoPath });
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "video/mp4";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void photoAndVideoGoToUpload() {
        // The provider must be registered before the home opens and the shoot flow runs.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        AT0010 home = home("T001", true);
        click(home, R.id.ll_At0050_With_Pat);
        assertArrayEquals(new String[] { "拍照", "录像" }, items(dialog()));
        shadowOf(dialog()).clickOnItem(0);
        Intent camera = started(home);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        String picPath = MediaProvider.sScanned;
        // The photo file is placed under the cache path for school S001 and teacher T001, ends in
        // .jpg, and its directory already exists when the camera starts.
        String cachePath = FileUtil.getCachePath("S001", "T001");
        assertTrue(picPath, picPath.startsWith(cachePath) && picPath.endsWith(".jpg"));
        assertTrue(new File(picPath).getParentFile().isDirectory());
        assertEquals("content://media/external/images/media/1",
                camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString());
        // The result carries no data. The upload Intent therefore uses the path chosen before
        // capture, with mediaType 2 for a photo.
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
        Intent upload = started(home);
        assertEquals(AT0070.class.getName(), upload.getComponent().getClassName());
        assertEquals(2, upload.getIntExtra("mediaType", 0));
        assertEquals(picPath, upload.getStringExtra("picPath"));

        // cancelled: nothing
        click(home, R.id.ll_At0050_With_Pat);
        shadowOf(dialog()).clickOnItem(0);
        // A cancelled capture starts nothing.
        shadowOf(home).receiveResult(started(home), Activity.RESULT_CANCELED, null);
        assertNull(started(home));

        click(home, R.id.ll_At0050_With_Pat);
        shadowOf(dialog()).clickOnItem(1);
        Intent recorder = started(home);
        assertEquals("android.media.action.VIDEO_CAPTURE", recorder.getAction());
        // The recorder is asked for video quality 1.
        assertEquals(1, recorder.getIntExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0));
        MediaProvider.sVideoPath = "/sdcard/DCIM/Camera/VID_0001.mp4";
        // A content Uri answer is turned into a file path through the provider's _data column. The
        // upload gets mediaType 1 and that path.
        shadowOf(home).receiveResult(recorder, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/video/media/1")));
        upload = started(home);
        assertEquals(AT0070.class.getName(), upload.getComponent().getClassName());
        assertEquals(1, upload.getIntExtra("mediaType", 0));
        assertEquals(MediaProvider.sVideoPath, upload.getStringExtra("videoPath"));

        // a recorder that answers with a file address: that file is the video
        click(home, R.id.ll_At0050_With_Pat);
        shadowOf(dialog()).clickOnItem(1);
        // A file Uri is used directly: its path becomes videoPath with no provider query.
        shadowOf(home).receiveResult(started(home), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("file:///sdcard/DCIM/Camera/VID_0002.mp4")));
        assertEquals("/sdcard/DCIM/Camera/VID_0002.mp4", started(home).getStringExtra("videoPath"));
    }

    /** JPush的自定义消息(stand-in定义的广播)。 */
    private static void push(String title, String message) {
        // The category matches the package of the R class used here. idle() runs the delivered
        // broadcast on the main looper before the caller checks its effects.
        Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory("zenlaria.tea.a")
                .putExtra(JPushInterface.EXTRA_TITLE, title).putExtra(JPushInterface.EXTRA_MESSAGE, message);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 通知99的标题和内容。 */
    private static String[] shownNotice(Context context) {
        // Notifications are posted under id 99. The custom content view is inflated into a
        // throwaway FrameLayout so its title and content TextViews can be read.
        Notification n = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(99);
        View v = n.contentView.apply(context, new FrameLayout(context));
        return new String[] { ((TextView) v.findViewById(R.id.tvTitle)).getText().toString(),
                ((TextView) v.findViewById(R.id.tvContent)).getText().toString() };
    }

    @Test
    public void pushNoticesAreStoredCountedShownAndListed() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationApplication.numOfNotReadNotices = 0;
        login("T001");
        push("实习周报", "请在周五前提交周报");
        assertEquals(1, NotificationApplication.numOfNotReadNotices);
        // With one unread notice, the notification shows that notice's own title and text.
        assertArrayEquals(new String[] { "实习周报", "请在周五前提交周报" }, shownNotice(app));
        push("会议通知", "下午三点开会");
        assertEquals(2, NotificationApplication.numOfNotReadNotices);
        // From the second notice on, notification 99 is replaced by a summary that carries the
        // unread count, here 2.
        assertArrayEquals(new String[] { "校企系统", "您有2条未读消息" }, shownNotice(app));

        SQLiteDatabase db = app.openOrCreateDatabase("Notice", Context.MODE_PRIVATE, null);
        // Notices are stored in the "Notice" database, in a table named from the school and
        // teacher ids (tS001T001). Ordering by id puts the latest push last.
        Cursor c = db.rawQuery("select title, content, createDt from tS001T001 order by id", null);
        assertEquals(2, c.getCount());
        c.moveToLast();
        assertEquals("会议通知", c.getString(0));
        // createDt is stored as a 14-character string.
        assertEquals(14, c.getString(2).length());
        c.close();
        db.close();

        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(99);
        // Tapping the notification opens TeaTemp with notification=1. TeaTemp resets the unread
        // count to 0 and starts the notice list AC0050.
        Intent tapped = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(1, tapped.getIntExtra("notification", 0));
        TeaTemp temp = open(TeaTemp.class, tapped);
        assertEquals(0, NotificationApplication.numOfNotReadNotices);
        Intent list = started(temp);
        assertEquals(AC0050.class.getName(), list.getComponent().getClassName());
        AC0050 ac0050 = open(AC0050.class, list);
        ListView lv = (ListView) ac0050.findViewById(R.id.lvNotice);
        assertEquals(2, lv.getAdapter().getCount());
        // The list shows newest first, the reverse of insertion order.
        assertEquals("会议通知", ((Map<?, ?>) lv.getAdapter().getItem(0)).get("title"));
        assertEquals("实习周报", ((Map<?, ?>) lv.getAdapter().getItem(1)).get("title"));

        // another teacher has no notices
        login("T002");
        // T002 has no notices, so AC0050 shows the no-data view instead of the list.
        AC0050 empty = open(AC0050.class, new Intent());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tvNoData).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.lvNotice).getVisibility());
    }

    /** 相机预览一帧(NV21)，中间是text的二维码。 */
    private static void showToCamera(CommonScan scan, String text) throws Exception {
        SurfaceView preview = (SurfaceView) scan.findViewById(R.id.preview_view);
        SurfaceHolder holder = preview.getHolder();
        // Calling the fake holder's callbacks makes CommonScan open its camera and start the
        // preview. The camera is then read from the private field mCamera.
        for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(holder);
        }
        Camera camera = ReflectionHelpers.getField(scan, "mCamera");
        assertTrue(shadowOf(camera).isPreviewing());
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is a square, three quarters of the shorter preview side, placed in the centre.
        // For a 640x480 preview that gives side 360, left 140, top 60, and a frame of 460800
        // bytes.
        int side = Math.min(size.width, size.height) * 3 / 4;
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        // NV21 is a full-size luma plane followed by interleaved chroma at half the size, so
        // width*height*3/2 bytes in all. Only the luma plane is drawn: dark modules are set to 0
        // on a background of 0xFF.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 0xFF);
        int left = (size.width - side) / 2;
        int top = (size.height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (qr.get(x, y)) {
                    frame[(top + y) * size.width + left + x] = 0;
                }
            }
        }
        // The frame is handed to the preview callback as if the camera produced it. settle() lets
        // the decode result be handled before the caller checks.
        shadowOf(camera).invokePreviewCallback(frame);
        settle();
    }

    @Test
    public void assetScanShowsTheAssetFromTheServer() throws Exception {
        // the asset scan is offered when the first role is 教务处/二级学院管理/实训室管理员
        setTeacher("T001", "[\"01_2\",\"01\"]", "[\"01\"]");
        AT0010 home = home("T001", true);
        click(home, R.id.ibScan);
        // Item 1, "资产扫描", opens CommonScan with isAssetFlg "1".
        assertArrayEquals(new String[] { "扫一扫", "资产扫描" }, items(dialog()));
        Intent scanIntent = choose(home, 1);
        assertEquals(CommonScan.class.getName(), scanIntent.getComponent().getClassName());
        assertEquals("1", scanIntent.getStringExtra("isAssetFlg"));

        CommonScan scan = open(CommonScan.class, scanIntent);
        showToCamera(scan, "{\"assetId\":\"A0001\",\"schId\":\"S001\"}");
        // In asset mode the decoded text is passed on unchanged as assetInfo, and the scan screen
        // finishes.
        Intent assetIntent = started(scan);
        assertEquals(AT0030.class.getName(), assetIntent.getComponent().getClassName());
        assertEquals("{\"assetId\":\"A0001\",\"schId\":\"S001\"}", assetIntent.getStringExtra("assetInfo"));
        assertTrue(scan.isFinishing());

        AT0030 asset = open(AT0030.class, assetIntent);
        // The detail fields are filled from the fake server's record for A0001.
        assertEquals("资产详情", text(asset, R.id.tvTitle));
        assertEquals("A0001", text(asset, R.id.tvAssetId));
        assertEquals("数控车床", text(asset, R.id.tvAssetNm));
        assertEquals("CK6140", text(asset, R.id.tvModel));
        assertEquals("李晓梅", text(asset, R.id.tvAdministrator));
        assertEquals(View.VISIBLE, asset.findViewById(R.id.llStatus).getVisibility());
        assertEquals("借出中", text(asset, R.id.tvStatus));
        assertEquals("王建国", text(asset, R.id.tvResponTeaId));
        assertEquals("李晓梅", text(asset, R.id.tvApprover));
        assertEquals("数控加工实训课", text(asset, R.id.tvLoanPurpose));

        // an asset whose loan was returned: no borrowing block
        AT0030 returned = open(AT0030.class, new Intent().putExtra("assetInfo", "{\"assetId\":\"A0002\",\"schId\":\"S001\"}"));
        assertEquals("投影仪", text(returned, R.id.tvAssetNm));
        assertEquals(View.GONE, returned.findViewById(R.id.llStatus).getVisibility());

        // not an asset code: an error and no request
        ThreadPoolExecutor pool = (ThreadPoolExecutor) BaseActivity.asyncThreadPool;
        long tasks = pool.getCompletedTaskCount();
        AT0030 bad = open(AT0030.class, new Intent().putExtra("assetInfo", "http://example.com/x"));
        assertEquals("资产信息数据错误", ShadowToast.getTextOfLatestToast());
        assertEquals(tasks, pool.getCompletedTaskCount());
        assertEquals("", text(bad, R.id.tvAssetNm));
    }

    @Test
    public void plainScanShowsTheDecodedText() throws Exception {
        AT0010 home = home("T002", true);
        Intent scanIntent = tap(home, R.id.ibScan, CommonScan.class);
        // This role set gets no chooser: the scan button starts CommonScan directly, without
        // isAssetFlg.
        assertNull(scanIntent.getStringExtra("isAssetFlg"));
        CommonScan scan = open(CommonScan.class, scanIntent);
        showToCamera(scan, "欢迎参观实训基地");
        // In plain mode nothing is started: the decoded text is shown in a dialog, and its
        // positive button finishes the scan screen.
        assertNull(started(scan));
        AlertDialog shown = dialog();
        assertEquals("欢迎参观实训基地",
                ((TextView) shown.findViewById(android.R.id.message)).getText().toString());
        shown.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(scan.isFinishing());
    }

    @Test
    public void homeSearchOpensTheResourceResults() {
        AT9002 search = open(AT9002.class, new Intent());
        assertEquals("搜索资源", ((TextView) search.findViewById(R.id.etSearch)).getHint().toString());
        // Blank input made only of spaces starts nothing and keeps the screen open.
        type(search, R.id.etSearch, "   ");
        click(search, R.id.ibAddOrEdit);
        assertNull(started(search));
        assertFalse(search.isFinishing());
        type(search, R.id.etSearch, "数控 ");
        Intent results = tap(search, R.id.ibAddOrEdit, AC0070.class);
        // The query is passed on untrimmed, trailing space included, under the key FT-XIAOQI_WS.
        assertEquals("数控 ", results.getStringExtra("FT-XIAOQI_WS"));
        assertTrue(search.isFinishing());
        AC0070 ac0070 = open(AC0070.class, results);
        assertEquals("数控 ", text(ac0070, R.id.tvQueryContent));

        AT9002 back = open(AT9002.class, new Intent());
        click(back, R.id.ibBackOrMenu);
        // The back button finishes with result code 0 and no result data is checked.
        assertTrue(back.isFinishing());
        assertEquals(0, shadowOf(back).getResultCode());
    }

    @Test
    public void commonSearchReturnsTheText() {
        login("T001");
        // Extra "1" supplies the hint text.
        CommonSearch search = open(CommonSearch.class, new Intent().putExtra("1", "实训室名"));
        assertEquals("实训室名", ((TextView) search.findViewById(R.id.etSearch)).getHint().toString());
        type(search, R.id.etSearch, "数控");
        click(search, R.id.ibAddOrEdit);
        // A search returns result code 1 with the text under FT-XIAOQI_WS, then finishes.
        assertEquals(1, shadowOf(search).getResultCode());
        assertEquals("数控", shadowOf(search).getResultIntent().getStringExtra("FT-XIAOQI_WS"));
        assertTrue(search.isFinishing());

        CommonSearch back = open(CommonSearch.class, new Intent());
        back.onBackPressed();
        // Back returns code 0 with a result Intent that carries no extras.
        assertEquals(0, shadowOf(back).getResultCode());
        assertNotNull(shadowOf(back).getResultIntent());
        assertTrue(shadowOf(back).getResultIntent().getExtras() == null
                || shadowOf(back).getResultIntent().getExtras().isEmpty());
    }

    @Test
    public void plainCommonScreensOpenWithTitleAndBack() {
        login("T001");
        // screens and titles are parallel lists: entry i of one must match entry i of the other.
        List<Class<? extends Activity>> screens = Arrays.<Class<? extends Activity>>asList(AC0030.class,
                AC0040.class, AC0060.class, AC0062.class, AC0070.class, AC0080.class, AC0090.class, AC0100.class);
        int[] titles = { R.string.title_activity_ac0030, R.string.title_activity_ac0040,
                R.string.title_activity_ac0060, R.string.title_activity_ac0062, R.string.title_activity_ac0070,
                R.string.title_activity_ac0080, R.string.title_activity_ac0090, R.string.title_activity_ac0100 };
        for (int i = 0; i < screens.size(); i++) {
            // Each screen opens with notificationNum 1, and its back button must finish it.
            Activity screen = open(screens.get(i), new Intent().putExtra("notificationNum", 1));
            assertEquals(screen.getString(titles[i]), text(screen, R.id.tvTitle));
            click(screen, R.id.ibBackOrMenu);
            assertTrue(screens.get(i).getSimpleName(), screen.isFinishing());
        }
    }
}
