/*
 * Drives the teacher's internship screens under Robolectric against the test server, whose store
 * holds the interns, sign records and daily, weekly and monthly reports, and checks what each
 * screen shows and where it leads. Each test opens an activity with an intent, acts through the
 * click, tap, popup, filter and pickDate helpers, and calls settle() after each action before
 * anything is read. Navigation is checked by reading the intent an activity started; where the
 * result matters, that intent opens the target screen and answer() hands the target's result back
 * to the caller. Dates are built from day(n), relative to the server's start day, so expectations
 * move with the calendar, and the store is read directly to prove that reviews were saved.
 */
package cn.com.fenlatro.xiaoqi.bis.tea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import cn.com.fenlatro.xiaoqi.AppTestBase;
import cn.com.fenlatro.xiaoqi.activity.BaseActivity;
import cn.com.fenlatro.xiaoqi.photoaibum.ShowBigPicDL;
import stub.server.Store;
import zenlaria.tea.a.R;

/**
 * Internship (wt0040): the teacher's jobs through the screens against the server replacement,
 * then the rules they rest on (filters, order, paging, review, roles, share link).
 */
public class InternshipTest extends AppTestBase {

    /** The day the server started, yyyyMMdd, offset by n days. */
    private String day(int n) {
        // Delegates to the store with null as its second argument; the yyyyMMdd string it returns
        // is the base of every date expectation here, e.g. day(-1) is the day before the server's
        // start.
        return server.getStore().day(n, null);
    }

    private JsonObject stored(String list, String rptId) {
        // Returns the first record of the named store list whose rptId matches, so a test can
        // check which review fields the screen wrote.
        return server.getStore().first(list, "rptId", rptId);
    }

    @Before
    public void logIn() {
        // Every test runs as teacher T001; the role a screen works in comes from its roleId extra,
        // "03" as counsellor and "01_3" as in-school tutor.
        login("T001");
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void myInternsArePagedAndOpenTheirDetails() {
        // As counsellor the first page holds 10 of the 12 interns, with a load-more footer below
        // it.
        AT0040 a = open(AT0040.class, new Intent().putExtra("roleId", "03"));
        ListView lv = (ListView) a.findViewById(R.id.lvBasic);
        assertEquals(10, rows(lv));
        assertEquals("林晓峰", cell(lv, 0, R.id.tvStudentName));
        assertEquals("实习中", cell(lv, 0, R.id.tvPrcStatus));
        assertEquals("杭州海创科技有限公司", cell(lv, 3, R.id.tvEnterprise));
        // getView starts the photo load for row 0; only after settle() has the photo arrived, so
        // the drawable must no longer be the default head resource.
        View row = lv.getAdapter().getView(0, null, lv);
        settle();
        assertNotEquals(R.drawable.common_default_head_pic,
                shadowOf(((ImageView) row.findViewById(R.id.ivAt0040StuImg)).getDrawable()).getCreatedFromResId());

        // The footer button fetches the next page: 10 + 2 = 12 rows, and because nothing is left
        // to load the footer is removed.
        shadowOf(lv).getFooterViews().get(0).findViewById(R.id.btnLoadData).performClick();
        settle();
        assertEquals(12, rows(lv));
        assertEquals(0, lv.getFooterViewsCount());
        // Row 11 is the last intern; the detail intent carries the student id and passes the role
        // on unchanged.
        tap(lv, 11);
        Intent next = started(a);
        assertEquals(AT0041.class.getName(), next.getComponent().getClassName());
        assertEquals("S4012", next.getStringExtra("stuId"));
        assertEquals("03", next.getStringExtra("roleId"));
    }

    /**
     * Guards against a photo request that finishes after its row view was rebound to another
     * student.
     */
    @Test
    public void aReusedInternRowShowsNoLatePhotoOfTheStudentBefore() {
        AT0040 a = open(AT0040.class, new Intent().putExtra("roleId", "03"));
        ListView lv = (ListView) a.findViewById(R.id.lvBasic);
        assertEquals("罗佳琪", cell(lv, 4, R.id.tvStudentName));
        // the row of 林晓峰 (with photo) is reused for 罗佳琪 (without) before the photo has come
        View row = lv.getAdapter().getView(0, null, lv);
        // Passing row as convertView rebinds the same view to position 4 while row 0's photo
        // request is still pending; after settle() the default head picture must remain.
        lv.getAdapter().getView(4, row, lv);
        settle();
        assertEquals(R.drawable.common_default_head_pic,
                shadowOf(((ImageView) row.findViewById(R.id.ivAt0040StuImg)).getDrawable()).getCreatedFromResId());
    }

    /**
     * A failed page load must leave the footer in place so the same button can retry.
     */
    @Test
    public void aFailedLoadMoreOfMyInternsCanBeTappedAgain() {
        AT0040 a = open(AT0040.class, new Intent().putExtra("roleId", "03"));
        ListView lv = (ListView) a.findViewById(R.id.lvBasic);
        String url = BaseActivity.serverUrl;
        // serverUrl is a static field shared by all screens; port 1 on loopback refuses the
        // connection, so the load fails and the row count stays at 10.
        BaseActivity.serverUrl = "http://127.0.0.1:1";
        shadowOf(lv).getFooterViews().get(0).findViewById(R.id.btnLoadData).performClick();
        settle();
        assertEquals(10, rows(lv));
        // Restoring the address before the second tap lets the retry load the remaining 2 rows.
        BaseActivity.serverUrl = url;
        shadowOf(lv).getFooterViews().get(0).findViewById(R.id.btnLoadData).performClick();
        settle();
        assertEquals(12, rows(lv));
    }

    @Test
    public void internDetailShowsStopReasonAndLeadsOn() {
        // S4003 is a stopped internship opened as tutor; the stop-reason block is visible only for
        // that state.
        AT0041 a = open(AT0041.class, new Intent().putExtra("roleId", "01_3").putExtra("stuId", "S4003"));
        assertEquals("马俊杰", text(a, R.id.tv_Wt041_StuName));
        assertEquals("机电工程学院", text(a, R.id.tv_Wt0041_DeptName));
        assertEquals("宁波智造机电有限公司", text(a, R.id.tvCmpNm));
        assertEquals("王建国", text(a, R.id.tv_Wt0041_Sch_Tea));
        assertEquals("已终止", text(a, R.id.tvPrcStatus));
        assertEquals(View.VISIBLE, a.findViewById(R.id.llStopReason).getVisibility());
        assertTrue(text(a, R.id.tvStopReason).contains("终止实习"));
        // The real period is shown as two yyyy-MM-dd dates joined by " ~ ".
        assertTrue(text(a, R.id.tv_Wt0041_Time_Real).matches("\\d{4}-\\d\\d-\\d\\d ~ \\d{4}-\\d\\d-\\d\\d"));
        // The weekly button opens the weekly list in STUDENT mode for this one student, keeping
        // the role.
        click(a, R.id.btWt41_Weekly);
        Intent next = started(a);
        assertEquals(AT0044.class.getName(), next.getComponent().getClassName());
        assertEquals("STUDENT", next.getStringExtra("KEY_KBN"));
        assertEquals("S4003", next.getStringExtra("stuId"));
        assertEquals("01_3", next.getStringExtra("roleId"));
    }

    @Test
    public void signCalendarMarksDaysAndOpensTheDayWhichGetsChecked() {
        AT0041 detail = open(AT0041.class, new Intent().putExtra("roleId", "03").putExtra("stuId", "S4001"));
        click(detail, R.id.btWt41_WorkTime);
        AT0042 a = open(AT0042.class, started(detail));
        // Calendar cells are tagged with their yyyyMMdd day; an activated cell marks a day with a
        // sign record.
        View today = a.findViewById(R.id.calendarview).findViewWithTag(day(0));
        assertTrue(today.isActivated());
        today.performClick();
        Intent next = started(a);
        assertEquals(day(0), next.getStringExtra("workDate"));
        AT004A sign = open(AT004A.class, next);
        assertEquals(hyphen(day(0)), text(sign, R.id.tvAT0062_work_time));
        assertEquals("08:50", text(sign, R.id.tvAT0062_begin_date));
        assertEquals("杭州市滨江区江南大道588号", text(sign, R.id.tvAT0062_checkin_pos_nm));
        // No sign-out yet, so the end time field is empty.
        assertEquals("", text(sign, R.id.tvAT0062_end_date));
        // Opening the day records the teacher's check: confirmFlg "1" followed by the confirming
        // teacher's name.
        JsonObject rec = server.getStore().where("prcSignRecords", "stuId", "S4001").get(0);
        assertEquals("1王建国", Store.str(rec, "confirmFlg") + Store.str(rec, "confirmTeaNm"));

        // an earlier month is asked for when the calendar goes back to it
        String old = day(-40);
        // Months between the two days as year*12+month; e.g. a start in month 1 and a day 40
        // earlier in month 12 of the year before give (y*12+1)-((y-1)*12+12) = 1 tap on prevMonth.
        int back = (Integer.parseInt(day(0).substring(0, 4)) * 12 + Integer.parseInt(day(0).substring(4, 6)))
                - (Integer.parseInt(old.substring(0, 4)) * 12 + Integer.parseInt(old.substring(4, 6)));
        for (int i = 0; i < back; i++) {
            click(a, R.id.prevMonth);
        }
        // The calendar must fetch the earlier month's records, else the older day would not be
        // activated.
        assertTrue(a.findViewById(R.id.calendarview).findViewWithTag(old).isActivated());
    }

    @Test
    public void attendanceFiltersBySureStateSignStateAndDate() {
        // The fourth shortcut of the interns list opens the attendance list.
        AT0049 a = open(AT0049.class, fromMyInterns(R.id.tbFourButton));
        ListView lv = (ListView) a.findViewById(R.id.lvWorkTimeList);
        assertEquals(10, rows(lv));
        assertEquals("林晓峰", cell(lv, 0, R.id.tvAT0042Identity));
        assertEquals(hyphen(day(0)), cell(lv, 0, R.id.tvAT0049PrcDay));
        assertEquals("未确认", cell(lv, 0, R.id.tvAT0049PrcStatus));

        click(a, R.id.tvFilter);
        filter(a, R.id.llAt0049FilterSureStatus, AT0049FilterStatus.class, R.id.tvAt0049NotSure);
        filter(a, R.id.llAt0049FilterWorkStatus, AT0049FilterSign.class, R.id.tvAt0049Sign);
        click(popup(R.id.llAt0049FilterWorkDate));
        Intent request = started(a);
        // The term starts 56 days (8 weeks) before the Monday of the start week; with a Wednesday
        // start, dow() is 2 and termBeginDate is day(-58), a Monday.
        assertEquals(day(-56 - dow()), request.getStringExtra("termBeginDate"));
        AT0049FilterDate date = open(AT0049FilterDate.class, request);
        pickDate(date, R.id.tvReportDailyF, day(-2));
        click(date, R.id.tvReportDailyOk);
        // Feeding the picker's result back fills the date row of the still-open filter popup.
        answer(a, request, date);
        assertEquals("未确认", text(popup(R.id.tvAt0049FilterSureStatus)));
        assertEquals("正常签到", text(popup(R.id.tvAt0049FilterWorkStatus)));
        assertEquals(hyphen(day(-2)) + "以后", text(popup(R.id.tvAt0049FilterWorkDate)));
        click(popup(R.id.tvAt0049Ok));
        // not checked, signed in and out, from 2 days ago: S4002 and S4005 yesterday
        assertEquals(2, rows(lv));
        assertEquals("何雨欣", cell(lv, 0, R.id.tvAT0042Identity));
        assertEquals("罗佳琪", cell(lv, 1, R.id.tvAT0042Identity));

        tap(lv, 0);
        AT004A sign = open(AT004A.class, started(a));
        assertEquals("17:20", text(sign, R.id.tvAT0062_end_date));
        // back from the day: the list reloads and the checked day has left the "not checked" list
        a.onRestart();
        settle();
        assertEquals(1, rows(lv));
    }

    @Test
    public void dailyListOfAllInternsPagesFiltersAndSorts() {
        // The first shortcut opens the daily list of all interns, 12 reports in pages of 10.
        AT0043 a = open(AT0043.class, fromMyInterns(R.id.tbOneButton));
        ListView lv = (ListView) a.findViewById(R.id.lvDailyList);
        assertEquals(10, rows(lv));
        assertEquals("林晓峰", cell(lv, 0, R.id.tvAT0043Identity));
        assertEquals("何雨欣", cell(lv, 1, R.id.tvAT0043Identity));
        assertEquals(hyphen(day(-1)), cell(lv, 1, R.id.tvAT0043PrcDay));
        // The attachment icon shows only on a report that has files.
        assertEquals(View.VISIBLE, lv.getAdapter().getView(0, null, lv).findViewById(R.id.ivFile).getVisibility());
        assertEquals(View.GONE, lv.getAdapter().getView(1, null, lv).findViewById(R.id.ivFile).getVisibility());
        shadowOf(lv).getFooterViews().get(0).findViewById(R.id.btnLoadData).performClick();
        settle();
        assertEquals(12, rows(lv));

        click(a, R.id.tvOrder);
        // Sorting by latest written brings the back-filled report to the top.
        click(popup(R.id.tvAt0043NewFill));
        assertEquals("补写：到岗报到，办理入职手续。", cell(lv, 0, R.id.tvAT0043DailyContent));
        click(a, R.id.tvOrder);
        // Sorting by latest confirmed puts the report confirmed 2 days ago first.
        click(popup(R.id.tvAt0043NewSure));
        assertEquals("已确认", cell(lv, 0, R.id.tvAT0043PrcStatus));
        assertEquals(hyphen(day(-2)), cell(lv, 0, R.id.tvAT0043PrcDay));

        click(a, R.id.tvFilter);
        filter(a, R.id.llAt0043Status, AT004XFilterStatus.class, R.id.tvAt004xNotSure);
        click(popup(R.id.llAt0043Date));
        Intent request = started(a);
        AT0049FilterDate date = open(AT0049FilterDate.class, request);
        pickDate(date, R.id.tvReportDailyF, day(-3));
        // A closed range from day(-3) to day(-2), both ends picked in the same picker screen.
        pickDate(date, R.id.tvReportDailyT, day(-2));
        click(date, R.id.tvReportDailyOk);
        answer(a, request, date);
        click(popup(R.id.tvAt0043Ok));
        // not confirmed, 3 and 2 days ago: D003, D009 (D002, D008, D011 are confirmed)
        assertEquals(2, rows(lv));
        // The 2 matches fit in one page, so the load-more footer is gone.
        assertEquals(0, lv.getFooterViewsCount());
    }

    @Test
    public void weeklyListOfOneInternFiltersByTermWeeks() {
        AT0044 a = open(AT0044.class, new Intent().putExtra("KEY_KBN", "STUDENT").putExtra("stuId", "S4001")
                .putExtra("roleId", "01_3"));
        ListView lv = (ListView) a.findViewById(R.id.lvWeeklyList);
        assertEquals(3, rows(lv));
        assertEquals("第8周", cell(lv, 0, R.id.tvAT0044PrcDay));
        // Week 8 starts 7 weeks after the term's Monday: (-56 - dow) + 49 = -7 - dow, the Monday
        // of the week before the start week.
        assertTrue(cell(lv, 0, R.id.tvAT0044StartEndDate).startsWith("(" + hyphen(day(-7 - dow()))));

        click(a, R.id.tvFilter);
        click(popup(R.id.llAt0044Date));
        Intent request = started(a);
        AT0044FilterWeekly weekly = open(AT0044FilterWeekly.class, request);
        click(weekly, R.id.llBeginWeek);
        Intent select = started(weekly);
        At0044FilterWeeklySelect weeks = open(At0044FilterWeeklySelect.class, select);
        ListView wl = (ListView) weeks.findViewById(R.id.lvBeginWeek);
        // The week picker lists 20 term weeks; position 6 is week 7 because weeks count from 1.
        assertEquals(20, wl.getAdapter().getCount());
        tap(wl, 6);
        assertEquals(Activity.RESULT_OK, shadowOf(weeks).getResultCode());
        answer(weekly, select, weeks);
        String termNm = server.getStore().obj("term").get("termNm").getAsString();
        assertEquals(termNm + "第7周", text(weekly, R.id.spReportWeeklyF));
        click(weekly, R.id.tvReportWeeklyOk);
        // Filter screens return result code 2 when their OK is accepted, and the caller reads
        // their choice from the result intent.
        assertEquals(2, shadowOf(weekly).getResultCode());
        answer(a, request, weekly);
        assertEquals(termNm + "第7周以后", text(popup(R.id.tvAt0044Date)));
        click(popup(R.id.tvAt0044Ok));
        // From week 7 onward only weeks 7 and 8 remain, newest first.
        assertEquals(2, rows(lv));
        assertEquals("第7周", cell(lv, 1, R.id.tvAT0044PrcDay));
    }

    @Test
    public void aNewWeeklyOrderLeavesNoStaleRowToTap() {
        AT0044 a = open(AT0044.class, new Intent().putExtra("KEY_KBN", "STUDENT").putExtra("stuId", "S4001")
                .putExtra("roleId", "01_3"));
        ListView lv = (ListView) a.findViewById(R.id.lvWeeklyList);
        assertEquals(3, lv.getChildCount());
        // With the server unreachable the reorder request fails; the list must still drop its old
        // rows so a tap cannot hit a report from the previous order.
        BaseActivity.serverUrl = "http://127.0.0.1:1";
        click(a, R.id.tvOrder);
        click(popup(R.id.tvAt0044NewFill));
        // Laying the list out again makes its child views follow the emptied adapter.
        lv.layout(lv.getLeft(), lv.getTop(), lv.getRight(), lv.getBottom());
        assertEquals(0, lv.getChildCount());
    }

    @Test
    public void monthlyListFiltersByMonthsOfTheTerm() {
        // The third shortcut opens the monthly list.
        AT0045 a = open(AT0045.class, fromMyInterns(R.id.tbThreeButton));
        ListView lv = (ListView) a.findViewById(R.id.lvMonthlyList);
        assertEquals(4, rows(lv));
        click(a, R.id.tvFilter);
        click(popup(R.id.llAt0045Date));
        Intent request = started(a);
        AT0045FilterMonthly monthly = open(AT0045FilterMonthly.class, request);
        pickDate(monthly, R.id.tvReportMonthlyF, day(-15));
        // The month field shows only yyyy-MM, the first 7 characters of the hyphenated date.
        assertEquals(hyphen(day(-15)).substring(0, 7), text(monthly, R.id.tvReportMonthlyF));
        click(monthly, R.id.tvReportMonthlyOk);
        // The picked day is turned into the first of its month: yyyyMM plus "01".
        assertEquals(day(-15).substring(0, 6) + "01", shadowOf(monthly).getResultIntent().getStringExtra("beginTime"));
        answer(a, request, monthly);
        click(popup(R.id.tvAt0045Ok));
        assertEquals(2, rows(lv));
        assertEquals("何雨欣", cell(lv, 1, R.id.tvAT0045Identity));
    }

    @Test
    public void reviewingADailyReportStoresItAndTheListShowsItConfirmed() throws Exception {
        AT0043 list = open(AT0043.class, new Intent().putExtra("KEY_KBN", "STUDENT").putExtra("stuId", "S4001")
                .putExtra("roleId", "01_3"));
        ListView lv = (ListView) list.findViewById(R.id.lvDailyList);
        assertEquals("未确认", cell(lv, 0, R.id.tvAT0043PrcStatus));
        tap(lv, 0);
        Intent request = started(list);
        AT0046 a = open(AT0046.class, request);
        assertEquals(hyphen(day(-1)), text(a, R.id.tvAT0046Date));
        // The company's 4-star rating is shown read-only; the share button stays invisible until
        // the teacher has reviewed.
        assertEquals(4f, ((RatingBar) a.findViewById(R.id.rbAT0046CompanyRemarkStar)).getRating(), 0);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.ibAddOrEdit).getVisibility());
        ((RatingBar) a.findViewById(R.id.rbAT0046SchRemarkStar)).setRating(4);
        type(a, R.id.tvAT0046SchRemark, "接口调试思路清晰。");
        click(a, R.id.btnAddOrEdit);
        // Saving asks for confirmation first; accepting it stores the review, sets result code 4
        // and closes the screen.
        confirmDialog();
        assertEquals(4, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        JsonObject rpt = stored("prcDailyRpts", "D001");
        assertEquals("1", Store.str(rpt, "teaConfirmFlg"));
        assertEquals("4", Store.str(rpt, "teaJudgeStarCnt"));
        assertEquals("接口调试思路清晰。", Store.str(rpt, "teaRemark"));

        // Handing result 4 back makes the list reload and show the report as confirmed.
        answer(list, request, a);
        assertEquals("已确认", cell(lv, 0, R.id.tvAT0043PrcStatus));
        // reopened it is read-only and can be shared
        tap(lv, 0);
        AT0046 again = open(AT0046.class, started(list));
        assertEquals(View.GONE, again.findViewById(R.id.btnAddOrEdit).getVisibility());
        assertEquals("接口调试思路清晰。", text(again, R.id.tvAT0046SchRemarkDone));
        assertEquals(View.VISIBLE, again.findViewById(R.id.llSchAgreeTime).getVisibility());
        click(again, R.id.ibAddOrEdit);
        Intent chooser = started(again);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("日报" + hyphen(day(-1)), send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text carries the report link on its second line; fetching it must give a page
        // with the student's name and the remark.
        String link = send.getStringExtra(Intent.EXTRA_TEXT).split("\n")[1];
        assertTrue(link.startsWith(BaseActivity.serverUrl + "/"));
        String page = get(link);
        assertTrue(page.contains("林晓峰") && page.contains("接口调试思路清晰。"));
    }

    @Test
    public void weeklyAndMonthlyReviewsAndTheCounsellorReadsOnly() {
        // Weekly and monthly screens read rptId and teaConfirmFlg from a nested "bundle" extra,
        // unlike the daily screen.
        AT0047 weekly = open(AT0047.class, bundled("W001", "01_3"));
        assertEquals("第8周", text(weekly, R.id.tvAT0047YearAndWeek));
        ((RatingBar) weekly.findViewById(R.id.rbAT0047SchRemarkStar)).setRating(5);
        type(weekly, R.id.tvAT0047SchRemark, "总结到位。");
        click(weekly, R.id.btnAddOrEdit);
        confirmDialog();
        assertEquals(4, shadowOf(weekly).getResultCode());
        assertEquals("5", Store.str(stored("prcWeeklyRpts", "W001"), "teaJudgeStarCnt"));

        // As counsellor the monthly screen has no review button but can share at once.
        AT0048 fdy = open(AT0048.class, bundled("M001", "03"));
        assertEquals(View.GONE, fdy.findViewById(R.id.btnAddOrEdit).getVisibility());
        assertEquals(View.VISIBLE, fdy.findViewById(R.id.ibAddOrEdit).getVisibility());
        AT0048 tutor = open(AT0048.class, bundled("M001", "01_3"));
        ((RatingBar) tutor.findViewById(R.id.rbAT0048SchRemarkStar)).setRating(3);
        type(tutor, R.id.tvAT0048SchRemark, "报告完整。");
        click(tutor, R.id.btnAddOrEdit);
        confirmDialog();
        assertEquals("1", Store.str(stored("prcMonthlyRpts", "M001"), "teaConfirmFlg"));
        // The counsellor's screen was opened before the tutor's review, yet the fetched page holds
        // the remark, so the page reflects the store when it is fetched.
        click(fdy, R.id.ibAddOrEdit);
        Intent send = started(fdy).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("月报"));
        assertTrue(get(send.getStringExtra(Intent.EXTRA_TEXT).split("\n")[1]).contains("报告完整。"));
    }

    @Test
    public void reportPicturesVideoAndAttachmentsOpen() throws Exception {
        AT0046 a = open(AT0046.class, daily("D001", "01_3"));
        AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.gridView1);
        // D001 has three media items; position 2 is its video.
        assertEquals(3, grid.getAdapter().getCount());
        View thumb = grid.getAdapter().getView(0, null, grid);
        settle();
        // Thumbnails are loaded over the network and only after settle() hold a bitmap.
        assertTrue(((ImageView) thumb.findViewById(R.id.imageView1)).getDrawable() instanceof BitmapDrawable);
        View video = grid.getAdapter().getView(2, null, grid);
        // Videos show a fixed placeholder image instead of a frame.
        assertEquals(R.drawable.common_no_video_1,
                shadowOf(((ImageView) video.findViewById(R.id.imageView1)).getDrawable()).getCreatedFromResId());

        tap(grid, 0);
        Intent big = started(a);
        // The big-picture screen gets the full file URL on the server in its "path" extra.
        assertEquals(BaseActivity.serverUrl + "/files/wt0040/pic/D001_1.png", big.getStringExtra("path"));
        ShowBigPicDL pic = open(ShowBigPicDL.class, big);
        assertNotEquals(R.drawable.common_no_pic_1,
                shadowOf(((ImageView) pic.findViewById(R.id.iv_show_big_pic)).getDrawable()).getCreatedFromResId());
        tap(grid, 2);
        Intent play = started(a);
        assertEquals(BaseActivity.serverUrl + "/files/wt0040/video/D001_v.mp4", play.getDataString());
        assertEquals("video/mp4", play.getType());

        ListView files = (ListView) a.findViewById(R.id.lvAt0046Attachment);
        assertEquals("工作日志.txt", cell(files, 0, R.id.tvAT004xFileNm));
        tap(files, 0);
        Intent open = null;
        // The attachment is downloaded before it is opened, so the main looper is idled every 10
        // ms for up to 500 rounds (about 5 s) until the open intent appears.
        for (int i = 0; i < 500 && open == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            open = started(a);
        }
        assertNotNull("the attachment was not opened", open);
        assertEquals("text/plain", open.getType());
        // The intent points at the downloaded local copy, which is read back as UTF-8 text to
        // prove the file arrived whole.
        File local = new File(open.getData().getPath());
        assertTrue(new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8).contains("调试订单模块接口"));

        // the monthly report's video opens from the server as well
        AT0048 monthly = open(AT0048.class, bundled("M001", "01_3"));
        tap((AdapterView<?>) monthly.findViewById(R.id.gridView1), 1);
        assertEquals(BaseActivity.serverUrl + "/files/wt0040/video/M001_v.mp4", started(monthly).getDataString());
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void reviewNeedsStarsAndRemarkAndRolesScopeTheLists() {
        // D003 is unconfirmed; saving without stars must stop at a toast.
        AT0046 a = open(AT0046.class, daily("D003", "01_3"));
        click(a, R.id.btnAddOrEdit);
        confirmDialog();
        assertEquals("请输入评价星级", ShadowToast.getTextOfLatestToast());
        ((RatingBar) a.findViewById(R.id.rbAT0046SchRemarkStar)).setRating(2);
        click(a, R.id.btnAddOrEdit);
        confirmDialog();
        // With stars but no remark the save is refused again: the store keeps teaConfirmFlg "0"
        // and the screen stays open.
        assertEquals("请输入点评内容", ((TextView) a.findViewById(R.id.tvAT0046SchRemark)).getHint().toString());
        assertEquals("0", Store.str(stored("prcDailyRpts", "D003"), "teaConfirmFlg"));
        assertTrue(!a.isFinishing());

        // the counsellor reads a daily report only
        AT0046 fdy = open(AT0046.class, daily("D003", "03"));
        assertEquals(View.GONE, fdy.findViewById(R.id.btnAddOrEdit).getVisibility());

        // as in-school tutor T001 has 4 interns and their 9 daily reports, as counsellor 12 and 12
        AT0040 tutor = open(AT0040.class, new Intent().putExtra("roleId", "01_3"));
        assertEquals(4, rows((ListView) tutor.findViewById(R.id.lvBasic)));
        // Four interns fit one page, so no footer is added.
        assertEquals(0, ((ListView) tutor.findViewById(R.id.lvBasic)).getFooterViewsCount());
        // KEY_KBN "WORK" lists the daily reports of all the role's interns instead of one student.
        AT0043 daily = open(AT0043.class, new Intent().putExtra("KEY_KBN", "WORK").putExtra("roleId", "01_3"));
        assertEquals(9, rows((ListView) daily.findViewById(R.id.lvDailyList)));
        // a student without reports shows the server's no-data text
        AT0045 none = open(AT0045.class, new Intent().putExtra("KEY_KBN", "STUDENT").putExtra("stuId", "S4012")
                .putExtra("roleId", "03"));
        assertEquals(View.VISIBLE, none.findViewById(R.id.tvNoData).getVisibility());
        assertEquals("暂无数据", text(none, R.id.tvNoData));
    }

    @Test
    public void dateFiltersKeepToTheTermAndRejectAReversedRange() {
        // The picker is bounded by the term, day(-10) to day(10).
        AT0049FilterDate date = open(AT0049FilterDate.class, new Intent().putExtra("termBeginDate", day(-10))
                .putExtra("termEndDate", day(10)));
        // A day before the term's start is clamped to the start.
        pickDate(date, R.id.tvReportDailyF, day(-30));
        assertEquals(hyphen(day(-10)), text(date, R.id.tvReportDailyF));
        pickDate(date, R.id.tvReportDailyT, day(-5));
        // A from-day after the to-day is rejected on OK with a toast and the screen stays open.
        pickDate(date, R.id.tvReportDailyF, day(-1));
        click(date, R.id.tvReportDailyOk);
        assertEquals("结束日期不能早于开始日期", ShadowToast.getTextOfLatestToast());
        assertTrue(!date.isFinishing());
        // Reset clears both ends; OK then returns code 2 with an empty beginTime, i.e. no date
        // filter.
        click(date, R.id.tvReportDailyReset);
        click(date, R.id.tvReportDailyOk);
        assertEquals(2, shadowOf(date).getResultCode());
        assertEquals("", shadowOf(date).getResultIntent().getStringExtra("beginTime"));

        // Week numbers arrive as strings; end week 3 before begin week 9 is refused the same way.
        AT0044FilterWeekly weekly = open(AT0044FilterWeekly.class, new Intent().putExtra("beginTime", "9")
                .putExtra("endTime", "3"));
        click(weekly, R.id.tvReportWeeklyOk);
        assertEquals("结束周不能早于开始周", ShadowToast.getTextOfLatestToast());
    }

    // ---------------------------------------------------------------- helpers

    /** The intent a shortcut button of AT0040 (opened as counsellor) starts. */
    private static Intent fromMyInterns(int button) {
        // Opens the interns list as counsellor, taps one of its shortcut buttons and returns the
        // intent that tap started.
        AT0040 home = open(AT0040.class, new Intent().putExtra("roleId", "03"));
        click(home, button);
        return started(home);
    }

    /** The intent AT0043 builds for a daily report row. */
    private static Intent daily(String rptId, String roleId) {
        // teaConfirmFlg is passed as the displayed status text, as the list puts it, not as a flag
        // value.
        return new Intent().putExtra("rptId", rptId).putExtra("teaConfirmFlg", "未确认").putExtra("roleId", roleId);
    }

    /** The intent AT0044/AT0045 build for a weekly or monthly report row. */
    private static Intent bundled(String rptId, String roleId) {
        Bundle b = new Bundle();
        b.putString("rptId", rptId);
        b.putString("teaConfirmFlg", "未确认");
        return new Intent().putExtra("bundle", b).putExtra("roleId", roleId);
    }

    /** Days since Monday of the server's start day (the term is laid from that Monday). */
    private int dow() {
        // ISO weekdays run Monday = 1 to Sunday = 7, so the result is 0 for Monday and 6 for
        // Sunday.
        return LocalDate.parse(day(0), DateTimeFormatter.BASIC_ISO_DATE).getDayOfWeek().getValue() - 1;
    }

    private static String hyphen(String ymd) {
        // Turns yyyyMMdd into the yyyy-MM-dd form the screens show; ymd must be 8 characters.
        return ymd.substring(0, 4) + "-" + ymd.substring(4, 6) + "-" + ymd.substring(6);
    }

    /** Rows of a list without its "load more" footer. */
    private static int rows(ListView lv) {
        // Before the first load there may be no adapter; once a footer is added, ListView wraps
        // the adapter and its count includes the footer, which is subtracted.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getFooterViewsCount();
    }

    private static String cell(ListView lv, int position, int id) {
        // Builds a fresh row view for the position, so the text comes from the adapter's binding
        // and not from views laid out on screen.
        return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
    }

    private static void tap(AdapterView<?> lv, int position) {
        // Passes the position as the item id as well, then lets the started work finish.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        settle();
    }

    private static void click(View v) {
        v.performClick();
        settle();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** A view of the shown sort or filter popup. */
    private static View popup(int id) {
        // Popups live in their own windows, so each window root is searched for the id instead of
        // the activity's views.
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        List<View> found = new ArrayList<>();
        for (String name : wm.getViewRootNames()) {
            View v = wm.getRootView(name).findViewById(id);
            if (v != null) {
                found.add(v);
            }
        }
        assertTrue("no popup view " + id, !found.isEmpty());
        // The last match in root order is taken when several windows hold the id.
        return found.get(found.size() - 1);
    }

    /** Opens a choice screen from the filter popup, taps a choice and hands the result back. */
    private static void filter(Activity caller, int row, Class<? extends Activity> cls, int choice) {
        click(popup(row));
        Intent request = started(caller);
        Activity screen = open(cls, request);
        click(screen, choice);
        answer(caller, request, screen);
    }

    private static void answer(Activity caller, Intent request, Activity screen) {
        // Delivers the screen's result code and intent to the caller's onActivityResult as if the
        // screen had finished.
        shadowOf(caller).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        settle();
    }

    /** Taps a date field and sets the date (yyyyMMdd) in the picker it opens. */
    private static void pickDate(Activity a, int id, String ymd) {
        click(a, id);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from 0, hence the minus 1.
        dialog.updateDate(Integer.parseInt(ymd.substring(0, 4)), Integer.parseInt(ymd.substring(4, 6)) - 1,
                Integer.parseInt(ymd.substring(6)));
        // Pressing the positive button fires the caller's date listener, which writes the field.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static void confirmDialog() {
        // Accepts the most recent alert dialog, the confirmation shown before saving a review.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static String get(String url) {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes the whole body one token, so the page is read in one string.
            return s.useDelimiter("\\A").next();
        } catch (Exception e) {
            // Any failure, an empty body included, fails the test with the URL as the message.
            throw new AssertionError(url, e);
        }
    }
}
