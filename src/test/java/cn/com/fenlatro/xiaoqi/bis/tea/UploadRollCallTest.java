/*
 * Exercises the teacher app's resource upload screen with its four choosers, and the timetable and
 * roll-call screens, under Robolectric against a local stub server whose Store the assertions read
 * back. Each test logs in first, changes Store data or static settings where it needs to, then
 * opens a screen, drives it with the base-class click and type helpers, and catches the intents it
 * starts so it can open the next screen by hand. Chooser answers come back through receiveResult,
 * confirm dialogs are accepted through ShadowAlertDialog, and stored records are compared field by
 * field as strings. Static values such as the unread count, the server URL and the test location
 * outlive a test, so the tests that change them restore them.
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
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.amap.api.location.AMapLocationClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import javax.imageio.ImageIO;

import cn.com.fenlatro.framework.db.dto.wc0060.ComCourcenDetailDto;
import cn.com.fenlatro.xiaoqi.AppTestBase;
import cn.com.fenlatro.xiaoqi.activity.AC0070;
import cn.com.fenlatro.xiaoqi.activity.AC0072ChooseMajor;
import cn.com.fenlatro.xiaoqi.activity.AC0072CommentAvailable;
import cn.com.fenlatro.xiaoqi.activity.AC0072Downloadable;
import cn.com.fenlatro.xiaoqi.activity.AC0072PublicAvailable;
import cn.com.fenlatro.xiaoqi.activity.AC0080;
import cn.com.fenlatro.xiaoqi.activity.AC0090;
import cn.com.fenlatro.xiaoqi.activity.BaseActivity;
import cn.com.fenlatro.xiaoqi.util.FileUtil;
import cn.com.fenlatro.xiaoqi.util.NotificationApplication;
import stub.server.Store;
import zenlaria.tea.a.R;

/**
 * Resource upload (AT0070 with the AC0072 choosers, wc0070 and /UploadServlet) and roll call
 * (AT0080 timetable, AT0081 roll, wt0080), against the server replacement.
 */
public class UploadRollCallTest extends AppTestBase {

    // ---------------------------------------------------------------- jobs

    /** Photo from the camera hand-off, fields and the four choosers, upload: the server holds file, record and the position the sign-in screen located. */
    @Test
    public void uploadsPhotoWithItsRecord() throws Exception {
        login("T001");
        // Set before AT0060 opens so the sign-in screen locates this position, which the upload is
        // then expected to store as uplPosition.
        AMapLocationClient.setTestLocation(30.2741, 120.1551, "浙江省杭州市西湖区文三路90号", "浙江省", "杭州市", "西湖区",
                "文三路", "90号");
        // The finally clears the static test location even when opening AT0060 throws, so no later
        // test starts with a located position.
        try {
            open(AT0060.class, new Intent());
        } finally {
            AMapLocationClient.clearTestLocation();
        }
        // The photo's file name becomes the record's fileName, which the joined assertion checks
        // below.
        File photo = photo("20240101120000.jpg");
        AT0070 at0070 = open(AT0070.class, handOff(2, "picPath", photo));
        // A drawable in the preview shows that AT0070 read picPath from the hand-off intent.
        assertNotNull("preview", ((ImageView) at0070.findViewById(R.id.ivImg)).getDrawable());

        type(at0070, R.id.etResTitle, "实训室安全规范");
        type(at0070, R.id.etContents, "实训前必读");
        AC0072ChooseMajor major = (AC0072ChooseMajor) chooser(at0070, R.id.tvResMajor);
        ListView options = (ListView) major.findViewById(R.id.lvOptions);
        assertEquals(5, options.getCount()); // 全部 + the four majors of D01 and D02
        assertEquals("全部", options.getItemAtPosition(0));
        // Position 0 is the all entry, so ticking positions 1 and 3 selects the first and third
        // majors, which are stored as M01 and M03.
        tick(options, 1); // 软件技术
        tick(options, 3); // 机电一体化技术
        // answer closes the chooser and hands its result to AT0070, whose row then shows how many
        // majors were ticked.
        answer(at0070, major, R.id.btnSubmit);
        assertEquals("2个专业", text(at0070, R.id.tvResMajor));

        // The two rbDisable answers are stored as flag 0 and the rbAvaiable answer as flag 1,
        // which gives the "0|0|1" checked below.
        answer(at0070, chooser(at0070, R.id.tvPublicAvailable), R.id.rbDisable);
        answer(at0070, chooser(at0070, R.id.tvDiscussAvailable), R.id.rbDisable);
        answer(at0070, chooser(at0070, R.id.tvDownloadable), R.id.rbAvaiable);
        assertEquals("否", text(at0070, R.id.tvPublicAvailable));
        assertEquals("不可以", text(at0070, R.id.tvDiscussAvailable));
        assertEquals("可以", text(at0070, R.id.tvDownloadable));

        // upload accepts the confirm dialog; a finishing screen shows that both the file and the
        // record were accepted.
        upload(at0070);
        assertTrue(at0070.isFinishing());
        JsonArray resources = server.getStore().list("resources");
        assertEquals(1, resources.size());
        JsonObject res = resources.get(0).getAsJsonObject();
        assertEquals("实训室安全规范", Store.str(res, "resTitle"));
        assertEquals("实训前必读", Store.str(res, "resExplain"));
        assertEquals("[\"M01\",\"M03\"]", Store.str(res, "majorIds"));
        // Joining the three flags into one string checks them in a single assert and shows all
        // three in a failure message.
        assertEquals("0|0|1", Store.str(res, "openFlg") + "|" + Store.str(res, "discussFlg") + "|"
                + Store.str(res, "downloadFlg"));
        assertEquals("203|图形图像|jpg", Store.str(res, "resTypeId") + "|" + Store.str(res, "resTypeNm") + "|"
                + Store.str(res, "resFileType"));
        assertEquals("王建国|T001|20240101120000.jpg", Store.str(res, "uploadUserNm") + "|"
                + Store.str(res, "uploaderId") + "|" + Store.str(res, "fileName"));
        // resSize is the byte length divided by 1000 with integer division, so a 1,500-byte photo
        // is stored as "1" and one under 1,000 bytes as "0".
        assertEquals(String.valueOf(photo.length() / 1000), Store.str(res, "resSize"));
        assertEquals("浙江省杭州市西湖区文三路90号", Store.str(res, "uplPosition"));
        // The record's filePath resolves to the server's stored copy, and comparing bytes proves
        // the upload was not altered on the way.
        File stored = server.getStore().file(Store.str(res, "filePath"));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(stored.toPath()));
    }

    /** This week's timetable, previous and next week reload and stay within the term. */
    @Test
    public void timetableBrowsesTheWeeksOfTheTerm() {
        login("T001");
        AT0080 at0080 = open(AT0080.class, new Intent());
        // todayColumn gives today's grid column, so the assertions hold on any day of the week.
        int col = todayColumn();
        // The seeded term is expected to place today in week 9.
        assertEquals("第9周", text(at0080, R.id.tvWeek));
        // The date strip's column for today shows today's day of month.
        assertEquals(dayOfMonth(0), dateCell(at0080, col));
        assertEquals("Java程序设计", cell(at0080, 0, col).getText().toString());
        assertEquals("数据库原理", cell(at0080, 3, col).getText().toString());
        assertEquals("", cell(at0080, 2, col).getText().toString()); // 机械制图 there is T002's

        click(at0080, R.id.ibNextWeek);
        assertEquals("第10周", text(at0080, R.id.tvWeek));
        // One week on, the same column shows the day of month seven days later.
        assertEquals(dayOfMonth(7), dateCell(at0080, col));
        assertEquals("Java程序设计", cell(at0080, 0, col).getText().toString());

        // Nine steps back from week 10 reach week 1.
        for (int i = 0; i < 9; i++) {
            click(at0080, R.id.ibLastWeek);
        }
        assertEquals("第1周", text(at0080, R.id.tvWeek));
        // -56 days goes back eight weeks from week 9 to week 1, and subtracting todayColumn()-1
        // moves to Monday; on a Wednesday (column 3) the offset is -58, and date column 1 is
        // Monday.
        assertEquals(dayOfMonth(-56 - (todayColumn() - 1)), dateCell(at0080, 1)); // the term's first Monday
        // Week 1 is the lower bound, so another step back leaves the week unchanged.
        click(at0080, R.id.ibLastWeek);
        assertEquals("第1周", text(at0080, R.id.tvWeek));
    }

    /** A past lesson opens its classes; the ticked absences are stored, both screens close, and show again. */
    @Test
    public void takesRollAndShowsItAgain() {
        login("T001");
        AT0080 at0080 = open(AT0080.class, new Intent());
        // Last week's lesson has already begun, so a tap on it opens the roll.
        click(at0080, R.id.ibLastWeek);
        cell(at0080, 3, todayColumn()).performClick(); // 数据库原理 a week ago
        // started returns the intent AT0080 tried to launch, and the test opens AT0081 from it by
        // hand.
        Intent toRoll = started(at0080);
        assertEquals(AT0081.class.getName(), toRoll.getComponent().getClassName());
        // rollFlg 0 marks a lesson with no stored roll yet.
        assertEquals("C02|0", dto(toRoll).courseId + "|" + dto(toRoll).rollFlg);

        AT0081 at0081 = open(AT0081.class, toRoll);
        ExpandableListView list = (ExpandableListView) at0081.findViewById(R.id.elvStuList);
        // Only one class attends this lesson, so the list has a single group.
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals("软件1班 (4人)", groupText(list, 0));
        View liu = student(list, 0, 1);
        assertEquals("刘洋", ((TextView) liu.findViewById(R.id.tvNm)).getText().toString());
        assertEquals("迟", ((CheckBox) liu.findViewById(R.id.rbLate)).getText().toString());
        // The stored codes below show late is sent as "03" and disappeared as "05".
        liu.findViewById(R.id.rbLate).performClick();
        student(list, 0, 2).findViewById(R.id.rbDisappeared).performClick();
        submit(at0081);
        assertTrue(at0081.isFinishing());
        assertTrue(at0080.isFinishing());
        // record finds the stored roll by course, lesson, class and the date seven days back.
        JsonObject rec = record("C02", "L4", "CL01", -7);
        assertEquals("[{\"stuId\":\"S0102\",\"stuNm\":\"刘洋\",\"missLessonCtg\":\"03\"},"
                + "{\"stuId\":\"S0103\",\"stuNm\":\"陈静\",\"missLessonCtg\":\"05\"}]", Store.str(rec, "stuMissList"));

        // A fresh AT0080 is opened because both earlier screens finished on submit.
        AT0080 again = open(AT0080.class, new Intent());
        click(again, R.id.ibLastWeek);
        cell(again, 3, todayColumn()).performClick();
        Intent reopen = started(again);
        // Once a record exists, the roll intent carries rollFlg 1 and that record's attendRecId,
        // so AT0081 loads the stored marks.
        assertEquals("1|" + Store.str(rec, "attendRecId"), dto(reopen).rollFlg + "|" + dto(reopen).attendRecId);
        ExpandableListView list2 = (ExpandableListView) open(AT0081.class, reopen).findViewById(R.id.elvStuList);
        assertTrue(((CheckBox) student(list2, 0, 1).findViewById(R.id.rbLate)).isChecked());
        assertTrue(((CheckBox) student(list2, 0, 2).findViewById(R.id.rbDisappeared)).isChecked());
        // The first student was not ticked, so no mark of theirs is checked.
        assertFalse(((CheckBox) student(list2, 0, 0).findViewById(R.id.rbSick)).isChecked());
    }

    /** Bottom navigation and the unread badge of AT0080; tabs follow the teacher's function codes. */
    @Test
    public void timetableNavigatesAndShowsTheBadge() {
        try {
            // The unread count is a static field; it is set before login and the screen opens, and
            // the finally puts it back to 0 for other tests.
            NotificationApplication.numOfNotReadNotices = 7;
            login("T001");
            // The controller is kept so the test can later drive the lifecycle itself instead of
            // going through open.
            ActivityController<AT0080> c = Robolectric.buildActivity(AT0080.class, new Intent()).setup();
            settle();
            AT0080 at0080 = c.get();
            // A count of 7 shows in the first badge while the second badge stays hidden.
            assertEquals(View.VISIBLE, at0080.findViewById(R.id.tvMyNoticeNum).getVisibility());
            assertEquals("7", text(at0080, R.id.tvMyNoticeNum));
            assertEquals(View.GONE, at0080.findViewById(R.id.tvMyNoticeNum2).getVisibility());

            click(at0080, R.id.llCourse);
            Intent course = started(at0080);
            // The course and resource tabs pass the unread count under the "notificationNum"
            // extra.
            assertEquals(AC0090.class.getName() + "|7", course.getComponent().getClassName() + "|"
                    + course.getIntExtra("notificationNum", -1));
            click(at0080, R.id.llRes);
            Intent res = started(at0080);
            assertEquals(AC0070.class.getName() + "|7", res.getComponent().getClassName() + "|"
                    + res.getIntExtra("notificationNum", -1));
            click(at0080, R.id.rlMyself);
            Intent me = started(at0080);
            // The personal tab uses the "notification" extra, whose value here does not follow the
            // unread count.
            assertEquals(AC0080.class.getName() + "|2", me.getComponent().getClassName() + "|"
                    + me.getIntExtra("notification", -1));
            click(at0080, R.id.llHomePage);
            assertEquals(AT0010.class.getName(), started(at0080).getComponent().getClassName());

            NotificationApplication.numOfNotReadNotices = 120;
            // Running the lifecycle back to resumed makes the screen read the new count; 120 is
            // above 99, so the second badge shows "99+" and the first hides.
            c.pause().stop().restart().start().resume();
            assertEquals("99+", text(at0080, R.id.tvMyNoticeNum2));
            assertEquals(View.GONE, at0080.findViewById(R.id.tvMyNoticeNum).getVisibility());
            // The back button finishes the timetable.
            click(at0080, R.id.ibBackOrMenu);
            assertTrue(at0080.isFinishing());

            // With the count at 0, the second teacher's badge is expected to stay hidden.
            NotificationApplication.numOfNotReadNotices = 0;
            login("T002"); // function codes 01 and 07 only: neither 课程 nor 资源 responds
            AT0080 t002 = open(AT0080.class, new Intent());
            // Calls started until it returns null, so the final check sees only what the two tab
            // clicks might start.
            while (started(t002) != null) {
                // the screens the logins started
            }
            assertEquals(View.GONE, t002.findViewById(R.id.tvMyNoticeNum).getVisibility());
            click(t002, R.id.llCourse);
            click(t002, R.id.llRes);
            // Null after both clicks shows that neither tab started a screen for this teacher.
            assertNull(started(t002));
        } finally {
            NotificationApplication.numOfNotReadNotices = 0;
        }
    }

    // ---------------------------------------------------------------- rules

    /** Upload with nothing entered: every empty field shows its message and nothing reaches the server. */
    @Test
    public void uploadMarksEveryEmptyField() {
        login("T001");
        AT0070 at0070 = open(AT0070.class, new Intent());
        // Nothing is picked or typed; upload still shows the confirm dialog, and the checks run
        // after it is accepted.
        upload(at0070);
        assertEquals("请输入照片或视频", ShadowToast.getTextOfLatestToast());
        // Empty text fields show their message as the hint, while the major row shows its message
        // as text in red.
        assertEquals("请输入资源名称", ((EditText) at0070.findViewById(R.id.etResTitle)).getHint().toString());
        assertEquals("请输入专业", text(at0070, R.id.tvResMajor));
        assertEquals(at0070.getResources().getColor(R.color.red),
                ((TextView) at0070.findViewById(R.id.tvResMajor)).getCurrentTextColor());
        assertEquals("请输入资源说明", ((EditText) at0070.findViewById(R.id.etContents)).getHint().toString());
        // The screen stays open and the store stays empty, so the check stopped the upload before
        // any request.
        assertFalse(at0070.isFinishing());
        assertEquals(0, server.getStore().list("resources").size());
    }

    /** A file upload the server refuses (404), or a record it refuses, shows the failure message; no record is stored and the screen stays. */
    @Test
    public void refusedUploadShowsItsMessage() throws Exception {
        login("T001");
        AT0070 at0070 = open(AT0070.class, handOff(2, "picPath", photo("20240101140000.jpg")));
        type(at0070, R.id.etResTitle, "标题");
        type(at0070, R.id.etContents, "说明");
        AC0072ChooseMajor major = (AC0072ChooseMajor) chooser(at0070, R.id.tvResMajor);
        tick((ListView) major.findViewById(R.id.lvOptions), 1);
        answer(at0070, major, R.id.btnSubmit);
        // serverUrl is a static shared by every screen, so the old value is kept and restored
        // before the second attempt.
        String url = BaseActivity.serverUrl;
        BaseActivity.serverUrl += "/refused"; // no /UploadServlet there
        upload(at0070);
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
        assertFalse(at0070.isFinishing());
        assertEquals(0, server.getStore().list("resources").size());

        // With the URL restored the file goes through, and moving M01 to another department makes
        // the server refuse the record instead.
        BaseActivity.serverUrl = url;
        server.getStore().first("majors", "majorId", "M01").addProperty("deptId", "D99"); // no longer T001's
        // The toast is reset so the next assertion cannot pass on the first failure's toast.
        ShadowToast.reset();
        upload(at0070);
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
        assertFalse(at0070.isFinishing());
        assertEquals(0, server.getStore().list("resources").size());
    }

    /** A photo over ulMaxImgSize (_0021) or a video over ulMaxFileSize (_0022) is refused and not uploaded. */
    @Test
    public void sizeLimitsRefuseTheFile() throws Exception {
        // Limits are stored as strings on the school object before login, so the app sees them
        // when it starts the session.
        server.getStore().obj("school").addProperty("ulMaxImgSize", "1000000");
        server.getStore().obj("school").addProperty("ulMaxFileSize", "2000000");
        login("T001");
        // The photo is exactly 1,000,000 bytes, equal to the limit, and the test expects it
        // refused, so the check refuses a file at the limit as well as above it.
        AT0070 picked = open(AT0070.class, handOff(2, "picPath", file("big.jpg", 1000000)));
        assertEquals("图片大小不能超过1M", ShadowToast.getTextOfLatestToast());
        // With every other field filled, the only message left is the missing media one, which
        // shows the refused photo was not kept.
        uploadFilled(picked);
        assertEquals("请输入照片或视频", ShadowToast.getTextOfLatestToast());

        // 2,500,000 bytes is above the 2,000,000-byte video limit.
        AT0070 video = open(AT0070.class, handOff(1, "videoPath", file("big.mp4", 2500000)));
        assertEquals("视频大小不能超过2M", ShadowToast.getTextOfLatestToast());
        uploadFilled(video);
        assertEquals("请输入照片或视频", ShadowToast.getTextOfLatestToast());

        // A video recorded from AT0070 itself goes the same way.
        AT0070 camera = open(AT0070.class, new Intent());
        // Tapping the preview opens a dialog whose item 1 records a video.
        click(camera, R.id.ivImg);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 录像
        Intent capture = started(camera);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        // The recording is exactly the 2,000,000-byte limit, which the test expects to be refused
        // like a larger file.
        Uri recorded = Uri.fromFile(file("rec.mp4", 2000000));
        // receiveResult delivers the camera result as if the recorder returned this file URI.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent().setData(recorded));
        settle();
        assertEquals("视频大小不能超过2M", ShadowToast.getTextOfLatestToast());
        uploadFilled(camera);
        assertEquals("请输入照片或视频", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getStore().list("resources").size());
    }

    /** When getUploadPreparedInfo fails, a video recorded from AT0070 is still checked against ulMaxFileSize. */
    @Test
    public void videoIsCheckedAfterFailedPrepare() throws Exception {
        server.getStore().obj("school").addProperty("ulMaxFileSize", "2000000");
        login("T001");
        // Stopping the server after login makes the request AT0070 sends on opening fail, while
        // the limit was already set.
        server.stop();
        AT0070 camera = open(AT0070.class, new Intent());
        click(camera, R.id.ivImg);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 录像
        Intent capture = started(camera);
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file("rec.mp4", 2000000))));
        settle();
        assertEquals("视频大小不能超过2M", ShadowToast.getTextOfLatestToast());
    }

    /** A video without a file path (hand-off without videoPath, or a recording whose content URI has none) chooses nothing. */
    @Test
    public void videoWithoutPathChoosesNothing() throws Exception {
        // as on a device, MediaMetadataRetriever refuses a null path
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource((String) null), new IllegalArgumentException());
        login("T001");
        // mediaType 1 marks a video, but the intent has no videoPath extra.
        AT0070 handedOff = open(AT0070.class, new Intent().putExtra("mediaType", 1));
        uploadFilled(handedOff);
        assertEquals("请输入照片或视频", ShadowToast.getTextOfLatestToast());

        AT0070 camera = open(AT0070.class, new Intent());
        click(camera, R.id.ivImg);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 录像
        Intent capture = started(camera);
        Uri recorded = Uri.parse("content://recorder/video/1");
        // A cursor with a DATA column holding null makes the recorded content URI resolve to no
        // file path.
        RoboCursor noPath = new RoboCursor();
        noPath.setColumnNames(Arrays.asList(MediaStore.MediaColumns.DATA));
        noPath.setResults(new Object[][] {{null}});
        // Registering the cursor for this URI means any query AT0070 makes on it gets the null
        // path.
        shadowOf(camera.getContentResolver()).setCursor(recorded, noPath);
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent().setData(recorded));
        settle();
        uploadFilled(camera);
        assertEquals("请输入照片或视频", ShadowToast.getTextOfLatestToast());
    }

    /** Choosers: Back returns nothing; "全部" sends every major; a chooser shows the current value; comments go out as pf, back as df. */
    @Test
    public void choosersReturnTheirResults() throws Exception {
        login("T001");
        AT0070 at0070 = open(AT0070.class, handOff(2, "picPath", photo("20240101130000.jpg")));
        // Back is answered without ticking anything.
        Activity back = chooser(at0070, R.id.tvResMajor);
        answer(at0070, back, R.id.ibBackOrMenu);
        // Back sets no result intent, so the major row keeps its prompt.
        assertNull(shadowOf(back).getResultIntent());
        assertEquals("请选择专业", text(at0070, R.id.tvResMajor));

        AC0072ChooseMajor major = (AC0072ChooseMajor) chooser(at0070, R.id.tvResMajor);
        // Position 0 is the all entry.
        tick((ListView) major.findViewById(R.id.lvOptions), 0);
        answer(at0070, major, R.id.btnSubmit);
        assertEquals("全部", text(at0070, R.id.tvResMajor));
        // Reopening the chooser shows the current choice: the all entry ticked and the single
        // majors not.
        ListView again = (ListView) chooser(at0070, R.id.tvResMajor).findViewById(R.id.lvOptions);
        assertTrue(again.isItemChecked(0));
        assertFalse(again.isItemChecked(1));

        Activity comment = chooser(at0070, R.id.tvDiscussAvailable);
        assertEquals(AC0072CommentAvailable.class, comment.getClass());
        answer(at0070, comment, R.id.rbDisable);
        // The comment chooser returns its answer under "df", 0 for the rbDisable answer.
        assertEquals(0, shadowOf(comment).getResultIntent().getIntExtra("df", -1));
        // Reopening the comment chooser shows the earlier answer checked.
        assertTrue(((RadioButton) chooser(at0070, R.id.tvDiscussAvailable).findViewById(R.id.rbDisable)).isChecked());
        assertEquals(AC0072PublicAvailable.class, chooser(at0070, R.id.tvPublicAvailable).getClass());
        assertEquals(AC0072Downloadable.class, chooser(at0070, R.id.tvDownloadable).getClass());

        type(at0070, R.id.etResTitle, "全专业资源");
        type(at0070, R.id.etContents, "说明");
        upload(at0070);
        JsonObject res = server.getStore().list("resources").get(0).getAsJsonObject();
        // Choosing the all entry stores every major's id, four here, rather than an "all" marker.
        assertEquals("[\"M01\",\"M02\",\"M03\",\"M04\"]", Store.str(res, "majorIds"));
        assertEquals("0", Store.str(res, "discussFlg"));
    }

    /** Roll-call time rules of AT0080: a future week and a lesson later today open nothing; one earlier today opens. */
    @Test
    public void rollCallOpensOnlyLessonsThatHaveBegun() {
        // Begin times are changed in the store before login, so the timetable loads them; 00:00
        // has always passed and 23:59 is still ahead, except during the final minute of the day.
        lesson("L1").addProperty("beginTime", "00:00"); // Java程序设计 today: begun
        lesson("L4").addProperty("beginTime", "23:59"); // 数据库原理 today: later
        login("T001");
        AT0080 at0080 = open(AT0080.class, new Intent());
        int col = todayColumn();
        // Row 3 holds the lesson beginning at 23:59.
        cell(at0080, 3, col).performClick();
        assertNull("later today", started(at0080));
        cell(at0080, 0, col).performClick();
        Intent toRoll = started(at0080);
        assertEquals("C01", dto(toRoll).courseId);
        // beginDate and endDate span this week's Monday to Sunday as yyyyMMdd.
        assertEquals(monday(0) + "|" + monday(6), toRoll.getStringExtra("beginDate") + "|"
                + toRoll.getStringExtra("endDate"));

        // In the next week even the lesson beginning at 00:00 lies ahead.
        click(at0080, R.id.ibNextWeek);
        cell(at0080, 0, col).performClick();
        assertNull("next week", started(at0080));
    }

    /** A row reused for another student, as when a long class scrolls, shows only that student's mark; a tick changes only that student. */
    @Test
    public void reusedRowShowsOnlyItsOwnStudent() {
        login("T001");
        AT0080 at0080 = open(AT0080.class, new Intent());
        click(at0080, R.id.ibLastWeek);
        cell(at0080, 0, todayColumn()).performClick(); // Java程序设计 a week ago: seeded AR001 (张伟 病假)
        ExpandableListView list = (ExpandableListView) open(AT0081.class, started(at0080)).findViewById(R.id.elvStuList);
        View row = student(list, 0, 0);
        // Passing the first student's row as convertView imitates a recycled row while the list
        // scrolls.
        View liu = list.getExpandableListAdapter().getChildView(0, 1, false, row, list);
        assertFalse(((CheckBox) liu.findViewById(R.id.rbSick)).isChecked());
        liu.findViewById(R.id.rbLate).performClick();
        // Reusing the row back for the first student must bring back the stored sick mark and drop
        // the late tick set for the second student.
        View zhang = list.getExpandableListAdapter().getChildView(0, 0, false, liu, list);
        assertTrue(((CheckBox) zhang.findViewById(R.id.rbSick)).isChecked());
        assertFalse(((CheckBox) zhang.findViewById(R.id.rbLate)).isChecked());
        // The list's context is the AT0081 activity that holds it.
        submit((AT0081) list.getContext());
        // Sick is sent as "01" and late as "03", one entry for each ticked student.
        assertEquals("[{\"stuId\":\"S0101\",\"stuNm\":\"张伟\",\"missLessonCtg\":\"01\"},"
                + "{\"stuId\":\"S0102\",\"stuNm\":\"刘洋\",\"missLessonCtg\":\"03\"}]",
                Store.str(record("C01", "L1", "CL01", -7), "stuMissList"));
    }

    /** On a lesson with no record yet, a row reused for another student and back shows the mark ticked on this screen. */
    @Test
    public void reusedRowKeepsTickOnLessonWithoutRecord() {
        login("T001");
        AT0080 at0080 = open(AT0080.class, new Intent());
        click(at0080, R.id.ibLastWeek);
        cell(at0080, 3, todayColumn()).performClick(); // 数据库原理 a week ago: no record yet
        ExpandableListView list = (ExpandableListView) open(AT0081.class, started(at0080)).findViewById(R.id.elvStuList);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // The second student's row is ticked late and then reused for the first and second
        // students in turn.
        View row = student(list, 0, 1);
        row.findViewById(R.id.rbLate).performClick();
        // The first student never had a tick, so the reused row must show none.
        assertFalse(((CheckBox) adapter.getChildView(0, 0, false, row, list).findViewById(R.id.rbLate)).isChecked());
        assertTrue(((CheckBox) adapter.getChildView(0, 1, false, row, list).findViewById(R.id.rbLate)).isChecked());
    }

    /** submitStuMiss replaces a lesson's stored absences: an unticked student is no longer absent. */
    @Test
    public void submitReplacesStoredAbsences() {
        login("T001");
        AT0080 at0080 = open(AT0080.class, new Intent());
        click(at0080, R.id.ibLastWeek);
        cell(at0080, 0, todayColumn()).performClick(); // Java程序设计 a week ago: seeded AR001 (张伟 病假)
        AT0081 at0081 = open(AT0081.class, started(at0080));
        ExpandableListView list = (ExpandableListView) at0081.findViewById(R.id.elvStuList);
        assertEquals("软件1班 (4人)|网络1班 (3人)", groupText(list, 0) + "|" + groupText(list, 1));
        View zhang = student(list, 0, 0);
        assertTrue(((CheckBox) zhang.findViewById(R.id.rbSick)).isChecked());
        // Clicking a checked mark unticks it.
        zhang.findViewById(R.id.rbSick).performClick(); // untick
        View chen = student(list, 0, 2);
        chen.findViewById(R.id.rbSick).performClick();
        // Ticking matter after sick leaves only matter, since a student has one reason at a time.
        chen.findViewById(R.id.rbMatter).performClick(); // one reason per student
        assertFalse(((CheckBox) chen.findViewById(R.id.rbSick)).isChecked());
        submit(at0081);

        // The unticked first student is gone from the list, which is replaced rather than merged;
        // matter is sent as "02".
        assertEquals("[{\"stuId\":\"S0103\",\"stuNm\":\"陈静\",\"missLessonCtg\":\"02\"}]",
                Store.str(record("C01", "L1", "CL01", -7), "stuMissList"));
        // The record keeps its attendRecId, so the submit updates the existing record.
        assertEquals("AR001", Store.str(record("C01", "L1", "CL01", -7), "attendRecId"));
        // The second class of the lesson gets a record with an empty list.
        assertEquals("[]", Store.str(record("C01", "L1", "CL02", -7), "stuMissList"));
    }

    /** A timetable cell reused in another column or row, as when the grid scrolls, takes that cell's kind, text and height. */
    @Test
    public void timetableCellReusedInAnotherColumnOrRow() {
        login("T001");
        AT0080 at0080 = open(AT0080.class, new Intent());
        GridView grid = (GridView) at0080.findViewById(R.id.gvCourse);
        int col = todayColumn();
        // Position 0 is the lesson-number column; its view reused for today's column must become a
        // course cell.
        View day = grid.getAdapter().getView(col, grid.getAdapter().getView(0, null, grid), grid);
        assertEquals("Java程序设计", ((TextView) day).getText().toString());
        // Position 8 is row 1, column 0, a lesson-number cell whose first child shows the first
        // period of the second lesson.
        View numbers = grid.getAdapter().getView(8, day, grid); // lesson L2: periods 3 and 4
        assertEquals("3", ((TextView) ((ViewGroup) numbers).getChildAt(0)).getText().toString());
        // The row 0 cell reused for row 4 must take row 4's height, which differs because the two
        // lessons last one and two periods.
        View last = grid.getAdapter().getView(4 * 8 + col, cell(at0080, 0, col), grid); // L5: one period, L1: two
        assertEquals(cell(at0080, 4, col).getLayoutParams().height, last.getLayoutParams().height);
    }

    /** Submit confirmed after the class list failed to load sends nothing and keeps the screen. */
    @Test
    public void submitWithoutClassListKeepsTheScreen() {
        login("T001");
        AT0080 at0080 = open(AT0080.class, new Intent());
        click(at0080, R.id.ibLastWeek);
        cell(at0080, 3, todayColumn()).performClick();
        Intent toRoll = started(at0080);
        // The server stops after the roll intent is caught, so AT0081 cannot load its class list.
        server.stop();
        AT0081 at0081 = open(AT0081.class, toRoll);
        submit(at0081);
        assertFalse(at0081.isFinishing());
    }

    /** A row reused for a student without a photo shows the default picture, even if the previous student's photo arrives later. */
    @Test
    public void reusedRowDropsPreviousStudentsPhoto() {
        login("T001");
        AT0080 at0080 = open(AT0080.class, new Intent());
        click(at0080, R.id.ibLastWeek);
        cell(at0080, 3, todayColumn()).performClick();
        ExpandableListView list = (ExpandableListView) open(AT0081.class, started(at0080)).findViewById(R.id.elvStuList);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // The row is built for the first student, who has a photo, and then reused for the second,
        // who has none.
        View row = adapter.getChildView(0, 0, false, null, list); // 张伟, with photo
        adapter.getChildView(0, 1, false, row, list); // 刘洋, none
        // settle lets any pending photo load finish, which must not replace the default picture
        // now shown.
        settle();
        ImageView iv = (ImageView) row.findViewById(R.id.civUserThum);
        assertEquals(R.drawable.common_default_head_pic, shadowOf(iv.getDrawable()).getCreatedFromResId());
        adapter.getChildView(0, 0, false, row, list);
        settle();
        // -1 means the drawable was not built from a resource, so the first student's loaded photo
        // is showing again.
        assertEquals(-1, shadowOf(iv.getDrawable()).getCreatedFromResId());
    }

    // ---------------------------------------------------------------- helpers

    /** The intent AT0010 builds after the camera: mediaType 2 + picPath, or 1 + videoPath. */
    private static Intent handOff(int mediaType, String key, File file) {
        return new Intent().putExtra("mediaType", mediaType).putExtra(key, file.getPath());
    }

    /** A real small JPEG where AT0010's camera puts photos. */
    private static File photo(String name) throws Exception {
        // The photo is written where the cache path for the school and teacher ids points,
        // creating the folders first.
        File file = new File(FileUtil.getCachePath("S001", "T001"), name);
        file.getParentFile().mkdirs();
        // A filled rectangle on a 64 by 48 RGB image gives ImageIO a valid, decodable JPEG.
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        img.getGraphics().fillRect(8, 8, 30, 20);
        ImageIO.write(img, "jpeg", file);
        return file;
    }

    /**
     * Writes size bytes, all zero, into the same cache folder; only the length matters to the size
     * checks.
     */
    private static File file(String name, int size) throws Exception {
        File file = new File(FileUtil.getCachePath("S001", "T001"), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /** Taps a chooser row of AT0070 and opens the chooser with the intent AT0070 built. */
    private static Activity chooser(AT0070 at0070, int rowId) {
        // The row click makes AT0070 start the chooser, and started returns that intent.
        click(at0070, rowId);
        Intent request = started(at0070);
        // The chooser is opened with AT0070's own intent, so it sees the current value AT0070
        // sent.
        return open(chooserClass(request), request);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> chooserClass(Intent intent) {
        try {
            // The class comes from the intent's component name; a missing class is rethrown
            // unchecked so helpers need not declare it.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Clicks in the chooser and hands whatever it set as its result back to AT0070. */
    private static void answer(AT0070 at0070, Activity chooser, int id) {
        click(chooser, id);
        // A chooser that did not finish would give AT0070 no result, so the test fails here first.
        assertTrue(chooser.isFinishing());
        // The chooser's own intent is passed as the request so Robolectric matches it to the
        // request AT0070 started and delivers the code and data.
        shadowOf(at0070).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(),
                shadowOf(chooser).getResultIntent());
        // settle runs the work posted while the result is handled, so AT0070's labels are updated
        // before the next assertion.
        settle();
    }

    private static void tick(ListView list, int position) {
        // A freshly built view for the position is clicked, with the position also used as the row
        // id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Upload, then OK in the confirm dialog. */
    private static void upload(AT0070 at0070) {
        // Every upload asks for confirmation, so the dialog is always accepted.
        click(at0070, R.id.btnUpload);
        confirm();
    }

    private static void uploadFilled(AT0070 at0070) {
        // Fills everything except the media, so the only message left concerns the photo or video.
        type(at0070, R.id.etResTitle, "标题");
        type(at0070, R.id.etContents, "说明");
        AC0072ChooseMajor major = (AC0072ChooseMajor) chooser(at0070, R.id.tvResMajor);
        tick((ListView) major.findViewById(R.id.lvOptions), 1);
        answer(at0070, major, R.id.btnSubmit);
        upload(at0070);
    }

    private static void submit(AT0081 at0081) {
        click(at0081, R.id.btnSubmit);
        confirm();
    }

    private static void confirm() {
        // The most recent dialog is the one the last click opened.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // settle lets the request and its reply finish before the caller checks the result.
        settle();
    }

    /** Grid column of today: 1 (Monday) … 7 (Sunday). */
    private static int todayColumn() {
        // Calendar counts Sunday as 1, so Sunday maps to 7, Monday (2) to 1 and Saturday (7) to 6.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK); // 1 = Sunday
        return day == Calendar.SUNDAY ? 7 : day - 1;
    }

    /** Day of month of today plus offset days. */
    private static String dayOfMonth(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return String.valueOf(c.get(Calendar.DAY_OF_MONTH));
    }

    /** This week's Monday plus offset days, yyyyMMdd. */
    private static String monday(int offset) {
        Calendar c = Calendar.getInstance();
        // Moves back todayColumn()-1 days to Monday and then adds offset; on a Wednesday, offset 6
        // adds 4 days and gives Sunday.
        c.add(Calendar.DAY_OF_MONTH, offset - (todayColumn() - 1));
        return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
    }

    /** The course cell the timetable shows in lesson row {@code row}, day column {@code col}. */
    private static TextView cell(AT0080 at0080, int row, int col) {
        GridView grid = (GridView) at0080.findViewById(R.id.gvCourse);
        // The grid has 8 columns, column 0 for lesson numbers, so row 3 in column 2 is position
        // 26.
        return (TextView) grid.getAdapter().getView(row * 8 + col, null, grid);
    }

    private static String dateCell(AT0080 at0080, int col) {
        GridView grid = (GridView) at0080.findViewById(R.id.gvDate);
        // The date strip is a separate grid whose position equals the column.
        return ((TextView) grid.getAdapter().getView(col, null, grid).findViewById(R.id.tvDate)).getText().toString();
    }

    private static ComCourcenDetailDto dto(Intent intent) {
        // The roll intent carries the lesson as a Serializable extra named "dto".
        return (ComCourcenDetailDto) intent.getSerializableExtra("dto");
    }

    private static String groupText(ExpandableListView list, int group) {
        // A fresh group view is built each time, so the text reflects the adapter's current data.
        View row = list.getExpandableListAdapter().getGroupView(group, false, null, list);
        return ((TextView) row.findViewById(R.id.tvClass)).getText().toString();
    }

    /** The row AT0081 shows for a student once the class is opened. */
    private static View student(ExpandableListView list, int group, int child) {
        // The group is expanded first, so the child row is built as AT0081 shows it.
        list.expandGroup(group);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        return adapter.getChildView(group, child, false, null, list);
    }

    private JsonObject lesson(String lessonId) {
        // Tests change the returned object to change what the server later serves.
        return server.getStore().first("lessons", "lessonId", lessonId);
    }

    /** The stored roll record of a class at a lesson, dayOffset days from today. */
    private JsonObject record(String courseId, String lessonId, String classId, int dayOffset) {
        // The store's date string for dayOffset days from today is compared with attendDate.
        String date = server.getStore().day(dayOffset, null);
        for (JsonElement e : server.getStore().list("stuMissRecs")) {
            JsonObject rec = e.getAsJsonObject();
            // The four key fields are concatenated on both sides and compared in one string check.
            if ((courseId + lessonId + classId + date).equals(Store.str(rec, "courseId") + Store.str(rec, "lessonId")
                    + Store.str(rec, "classId") + Store.str(rec, "attendDate"))) {
                return rec;
            }
        }
        // Failing with the searched keys shows which record was missing.
        throw new AssertionError("no record " + courseId + " " + lessonId + " " + classId + " " + date);
    }
}
