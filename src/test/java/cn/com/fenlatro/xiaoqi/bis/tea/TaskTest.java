/*
 * Drives the task list AT0020, the detail screen AT0021 and the approver and notifier screens
 * through the running server, then checks both the screens and the records the server's store
 * holds. Most tests follow one path: tasks logs in and opens the list, tap clicks a row and
 * returns the intent it started, detail opens AT0021 with that intent, and handle chains action
 * button, comment popup and result delivery back to the list. The helpers read list rows straight
 * from the adapter, so they do not depend on the list having been laid out. Two static values are
 * shared with the app: BaseActivity.serverUrl, which some tests point at a dead or silent port and
 * then restore, and NotificationApplication.numOfNotReadNotices, which the badge test sets and
 * then puts back to 0.
 */
package cn.com.fenlatro.xiaoqi.bis.tea;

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
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.Serializable;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cn.com.fenlatro.framework.db.entity.TSchWaActApprover;
import cn.com.fenlatro.framework.db.entity.TSchWaActNoticer;
import cn.com.fenlatro.xiaoqi.AppTestBase;
import cn.com.fenlatro.xiaoqi.activity.AC0062;
import cn.com.fenlatro.xiaoqi.activity.AC0070;
import cn.com.fenlatro.xiaoqi.activity.AC0090;
import cn.com.fenlatro.xiaoqi.activity.BaseActivity;
import cn.com.fenlatro.xiaoqi.photoaibum.ShowBigPicDL;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0020.Wt0020FlowInfoDto;
import cn.com.fenlatro.xiaoqi.util.FileUtil;
import cn.com.fenlatro.xiaoqi.util.NotificationApplication;
import cn.com.fenlatro.xiaoqi.util.TeaTemp;
import stub.server.Store;
import zenlaria.tea.a.R;

/** 任务(AT0020)、申请详细(AT0021)、审批人/通知人(AT0021Approver/AT0021Notify) against the server replacement. */
public class TaskTest extends AppTestBase {

    /** AT0010's task tile starts AT0020 with no extras. */
    private static AT0020 tasks(String inSchId) {
        // The login has to come first, because the list is loaded for the teacher who is logged
        // in.
        login(inSchId);
        // on a second login AC0010 also goes on to the home screen with the stored login: drop both
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // dropped
        }
        // The loop above leaves no login intents in the application's started-activity queue, so
        // they cannot be mistaken for intents that AT0020 starts later.
        return open(AT0020.class, new Intent());
    }

    private static ListView list(Activity a) {
        // Every test screen here that has a task list uses this id; on a screen without it the
        // cast yields null and callers fail at their first use.
        return (ListView) a.findViewById(R.id.lvTask);
    }

    /** The rows the list shows (the footer left out). */
    private static List<Wt0020FlowInfoDto> rows(Activity a) {
        // Before the first answer arrives the adapter can be null, and the loop condition then
        // yields an empty list rather than throwing.
        List<Wt0020FlowInfoDto> rows = new ArrayList<Wt0020FlowInfoDto>();
        ListAdapter adapter = list(a).getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Only task DTOs are kept, so the footer's item is skipped and the count equals the
            // number of tasks shown (10 on a full first page).
            if (adapter.getItem(i) instanceof Wt0020FlowInfoDto) {
                rows.add((Wt0020FlowInfoDto) adapter.getItem(i));
            }
        }
        return rows;
    }

    private static Wt0020FlowInfoDto row(Activity a, String wfNo) {
        // This is a linear search by wfNo that returns the first match, or null when the current
        // tab and page do not list it, which the assertNull checks depend on.
        for (Wt0020FlowInfoDto dto : rows(a)) {
            if (dto.wfNo.equals(wfNo)) {
                return dto;
            }
        }
        return null;
    }

    private static View rowView(AdapterView<?> lv, int position) {
        // The view is built from the adapter with no recycled view, so it always shows the
        // adapter's current data even though no child has been laid out.
        return lv.getAdapter().getView(position, null, lv);
    }

    /** Taps the row of wfNo; returns the intent AT0020 started. */
    private static Intent tap(AT0020 a, String wfNo) {
        // The index within rows matches the adapter position only while every non-task item comes
        // after the tasks, as the footer does. A wfNo that is not listed gives row null, and
        // indexOf(null) gives -1, which fails the next assertion.
        int position = rows(a).indexOf(row(a, wfNo));
        assertTrue(wfNo + " listed", position >= 0);
        // The position doubles as the item id, and the click reaches the list's item-click
        // listener just as a real tap would.
        list(a).performItemClick(rowView(list(a), position), position, position);
        return started(a);
    }

    private static AT0021 detail(AT0020 a, String wfNo) {
        return open(AT0021.class, tap(a, wfNo));
    }

    private static void loadMore(AT0020 a) {
        ListView lv = list(a);
        // The footer is the last adapter item, so with 10 tasks shown it sits at position 10. Its
        // button is looked up in a freshly built footer view.
        View footer = rowView(lv, lv.getAdapter().getCount() - 1);
        footer.findViewById(R.id.btnLoadData).performClick();
        // The page request completes before the caller counts rows.
        settle();
    }

    private static EditText comment() {
        // The action buttons open the comment entry as a popup window. Checking that it is showing
        // makes a button that did not open it fail here, not at findViewById.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return (EditText) popup.getContentView().findViewById(R.id.etComment);
    }

    private static void send(String text) {
        EditText et = comment();
        // The text goes in first because the send button reads the field at click time.
        et.setText(text);
        ((View) et.getParent()).findViewById(R.id.btnSendComment).performClick();
        settle();
    }

    /** AT0021 closed with RESULT_OK: hand the result back to AT0020, which reloads. */
    private static void back(AT0020 a, AT0021 d) {
        // The result is only delivered once AT0021 has actually finished itself; otherwise there
        // would be nothing to hand back.
        assertTrue(d.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
        // Robolectric does not route results by itself, so they are delivered by hand. The
        // intent's component picks out the earlier startActivityForResult call for AT0021, which
        // gives onActivityResult the matching request code.
        shadowOf(a).receiveResult(new Intent(a, AT0021.class), Activity.RESULT_OK, shadowOf(d).getResultIntent());
        settle();
    }

    /** Opens wfNo from the list, taps the action button, sends the comment, and returns to the reloaded list. */
    private static void handle(AT0020 a, String wfNo, int button, String text) {
        // The steps must run in this order, because back expects AT0021 to have finished after the
        // comment was sent.
        AT0021 d = detail(a, wfNo);
        click(d, button);
        send(text);
        back(a, d);
    }

    private JsonObject app(String wfNo) {
        // The record comes from the server's own store, so assertions see what the server saved
        // rather than what the screen shows.
        return server.getStore().first("wt0020Applications", "wfNo", wfNo);
    }

    private JsonObject lastHis(String wfNo) {
        // The last element of "his" is the most recent handling step. Callers use this only after
        // a handling has added an entry, because a record without "his" yields null here.
        JsonArray his = app(wfNo).getAsJsonArray("his");
        return his.get(his.size() - 1).getAsJsonObject();
    }

    private static boolean shown(Activity a, int id) {
        // Only VISIBLE counts as shown, so INVISIBLE and GONE both return false.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void myApplicationsAndToHandleArePagedWithLoadMore() throws Exception {
        AT0020 a = tasks("T001");
        List<Wt0020FlowInfoDto> mine = rows(a);
        // The first page holds 10 of T001's own applications, and the footer is there because more
        // pages exist.
        assertEquals(10, mine.size());
        assertEquals(1, list(a).getFooterViewsCount());
        // the footer is no row: a tap on it beside its button opens nothing
        assertFalse(list(a).getAdapter().isEnabled(list(a).getAdapter().getCount() - 1));
        // Row 0 is M01, a sick-leave application that is still under approval and has an
        // attachment, so the file icon is visible.
        View first = rowView(list(a), 0);
        assertEquals("审批中", ((TextView) first.findViewById(R.id.tvAt0020Status)).getText().toString());
        assertEquals("请假-病假一天", ((TextView) first.findViewById(R.id.tvAt0020ApplyFlow)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.ivFile).getVisibility());

        // a load-more that fails keeps its page: the footer comes back for another try
        String url = BaseActivity.serverUrl;
        // The socket binds a free port and is closed at the end of this block, so by the time
        // loadMore runs nothing listens there and the connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            BaseActivity.serverUrl = "http://127.0.0.1:" + closed.getLocalPort();
        }
        loadMore(a);
        // The URL is restored before the retry, so the second loadMore reaches the real server.
        BaseActivity.serverUrl = url;
        assertEquals(10, rows(a).size());
        assertEquals(1, list(a).getFooterViewsCount());
        loadMore(a);
        // The second page adds 2 rows, giving 12, and because it is shorter than a full page the
        // footer is removed.
        assertEquals(12, rows(a).size());
        assertEquals(0, list(a).getFooterViewsCount());
        assertEquals("M12", rows(a).get(11).wfNo);

        // The title bar's right button switches to the to-approve tab, which starts again at page
        // 1.
        click(a, R.id.tbRightButton);
        assertTrue(a.findViewById(R.id.tbRightButton).isSelected());
        assertEquals(10, rows(a).size());
        assertEquals(1, list(a).getFooterViewsCount());
        View w01 = rowView(list(a), rows(a).indexOf(row(a, "W01")));
        assertTrue(((TextView) w01.findViewById(R.id.tvActivity)).getText().toString()
                .matches("张小明于.+09点00分，向我提出了“请假-回家看病”的申请。待审批"));
        assertEquals(View.VISIBLE, w01.findViewById(R.id.ivFile).getVisibility());
        // W13 has not reached T001's node yet
        loadMore(a);
        assertEquals(12, rows(a).size());
        assertNull(row(a, "W13"));
        assertEquals("审批中", row(a, "W11").wfStatus);
    }

    @Test
    public void noRowsShowTheServersNoDataText() {
        // T002 has no applications of its own, so the server's no-data text appears in place of
        // the list.
        AT0020 a = tasks("T002");
        assertTrue(shown(a, R.id.tvNoData));
        assertEquals("暂无申请信息", text(a, R.id.tvNoData));
        assertFalse(shown(a, R.id.lvTask));
        // Switching tabs hides the no-data text and shows M10, which waits for T002. W01 is not
        // listed yet because it first needs T001's step.
        click(a, R.id.tbRightButton);
        assertTrue(shown(a, R.id.lvTask));
        assertEquals("待审批", row(a, "M10").wfStatus);
        assertNull(row(a, "W01"));
    }

    @Test
    public void detailUsesTheLayoutTheCodePicks() {
        AT0020 a = tasks("T001");
        // mine, not leave
        Bundle b = tap(a, "M02").getBundleExtra("bundle");
        // A myWaitKey of 1 marks the own-applications tab and 0 the to-approve tab. The string
        // flags "1" and "0" enable withdraw and disable apply-again.
        assertEquals(1, b.getInt("myWaitKey"));
        assertEquals("1", b.getString("canCancleFlg"));
        assertEquals("0", b.getString("canReApplyFlg"));
        AT0021 d = detail(a, "M02");
        assertEquals("申请详细", text(d, R.id.tvTitle));
        assertEquals("赴杭州参加职教研讨会", text(d, R.id.tvAt0021ApplyTitle));
        assertEquals("审批中", text(d, R.id.tvApplyStatus));
        assertEquals("共1人", text(d, R.id.tvAt0021Approver));
        assertEquals("共2人", text(d, R.id.tvAt0021Notify));
        assertEquals("会期两天，往返高铁", text(d, R.id.tvAt0021Reamarks));
        assertEquals(1, ((ListView) d.findViewById(R.id.lvAt0021Attachment)).getAdapter().getCount());
        assertEquals("提交申请", ((TextView) rowView((ListView) d.findViewById(R.id.lvHandleProcess), 0)
                .findViewById(R.id.tvItemStatus)).getText().toString());
        // The own-applications, non-leave layout has no applicant field.
        assertNull(d.findViewById(R.id.tvApplicant));
        // mine, leave
        d = detail(a, "M01");
        assertEquals("请假详细", text(d, R.id.tvTitle));
        assertTrue(text(d, R.id.tvAt0021LeaveBeginDateTime).matches("\\d{4}-\\d{2}-\\d{2} 08:00"));
        assertEquals("病假", text(d, R.id.tvAt0021LeaveType));
        // Withdrawing is offered because M01 is still under approval.
        assertNotNull(d.findViewById(R.id.tvAt0021Cancle));

        click(a, R.id.tbRightButton);
        // to approve, not leave (student applicant)
        b = tap(a, "W03").getBundleExtra("bundle");
        assertEquals(0, b.getInt("myWaitKey"));
        assertEquals("2", b.getString("nodeId"));
        // teaFlg is false for a student applicant and true for a teacher (W02), and it decides
        // between a picture grid and a file list.
        assertFalse(b.getBoolean("teaFlg"));
        d = detail(a, "W03");
        assertEquals("刘芳", text(d, R.id.tvApplicant));
        assertTrue(shown(d, R.id.llReject));
        // to approve, student leave: pictures in a grid
        d = detail(a, "W01");
        assertEquals("软件2301班", text(d, R.id.tvAt0021LeaveClass));
        assertEquals("软件技术", text(d, R.id.tvAt0021LeaveMajor));
        // W01's two pictures are shown in a grid, and this layout has no attachment list.
        assertEquals(2, ((AdapterView<?>) d.findViewById(R.id.gridView1)).getAdapter().getCount());
        assertNull(d.findViewById(R.id.lvAt0021Attachment));
        // to approve, teacher leave: files in a list
        assertTrue(tap(a, "W02").getBundleExtra("bundle").getBoolean("teaFlg"));
        d = detail(a, "W02");
        assertEquals("陈明", text(d, R.id.tvAt0021LeaveApplyer));
        assertEquals("急性肠胃炎", text(d, R.id.tvAt0021LeaveReason));
        assertEquals(1, ((ListView) d.findViewById(R.id.lvAt0021Attachment)).getAdapter().getCount());
        assertNull(d.findViewById(R.id.gridView1));
    }

    @Test
    public void approveWithCommentClosesAndTheListReloadsFromPageOne() {
        AT0020 a = tasks("T001");
        click(a, R.id.tbRightButton);
        // W05 is on the second page of the to-approve tab, so the tab is loaded further before it
        // can be tapped.
        loadMore(a);
        assertEquals(12, rows(a).size());
        AT0021 d = detail(a, "W05");
        click(d, R.id.tvAt0021Approve);
        // an empty comment is refused and nothing is sent
        send("");
        assertEquals("请输入审批意见", ShadowToast.getTextOfLatestToast());
        assertFalse(d.isFinishing());
        assertEquals("审批中", Store.str(app("W05"), "status"));
        assertFalse(app("W05").has("his"));

        send("同意采购");
        back(a, d);
        assertEquals("已通过", Store.str(app("W05"), "status"));
        assertEquals("王建国", Store.str(lastHis("W05"), "authInSchNm"));
        assertEquals("同意采购", Store.str(lastHis("W05"), "remarks"));
        // the reload starts again at page 1
        assertEquals(10, rows(a).size());
        assertEquals(1, list(a).getFooterViewsCount());
        assertEquals("已通过", row(a, "W05").wfStatus);
        d = detail(a, "W05");
        assertEquals("已通过", text(d, R.id.tvApplyStatus));
        // The history now has 2 entries: the submission and this approval.
        assertEquals(2, ((ListView) d.findViewById(R.id.lvHandleProcess)).getAdapter().getCount());
    }

    @Test
    public void withdrawMyApplicationAfterConfirm() {
        AT0020 a = tasks("T001");
        AT0021 d = detail(a, "M02");
        click(d, R.id.tvAt0021Cancle);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要撤销该申请吗？", shadowOf(dialog).getMessage().toString());
        // The withdraw request is sent only after the confirm dialog's positive button is pressed.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        back(a, d);
        assertEquals("已撤销", Store.str(app("M02"), "status"));
        assertEquals("撤销", Store.str(lastHis("M02"), "wfStatus"));
        assertEquals("已撤销", row(a, "M02").wfStatus);
        // After withdrawal the server's flag turns withdraw off for that row.
        assertEquals("0", row(a, "M02").canCancelFlg);
    }

    @Test
    public void applyAgainOnlyShowsMessage() {
        AT0020 a = tasks("T001");
        AT0021 d = detail(a, "M06");
        assertTrue(shown(d, R.id.llBottomButton));
        // M06 was sent back, so withdraw has no listener, and apply-again only shows a message
        // without starting any screen.
        assertFalse(d.findViewById(R.id.tvAt0021Cancle).hasOnClickListeners());
        click(d, R.id.tvAt0021ApplyAgain);
        assertEquals("该申请已被退回，请重新申请", ShadowToast.getTextOfLatestToast());
        assertNull(started(d));
        assertFalse(d.isFinishing());
        assertEquals("已退回", Store.str(app("M06"), "status"));
    }

    @Test
    public void approverAndNotifierListsAndTheirNoDataText() throws Exception {
        AT0020 a = tasks("T001");
        AT0021 d = detail(a, "M02");
        click(d, R.id.tvAt0021Approver);
        // The approver screen is opened with the exact intent AT0021 started, which carries the
        // list from the detail.
        AT0021Approver ap = open(AT0021Approver.class, started(d));
        assertEquals("审批人", text(ap, R.id.tvTitle));
        View r = rowView((ListView) ap.findViewById(R.id.lvTea), 0);
        assertEquals("李晓梅 （教研室主任）", ((TextView) r.findViewById(R.id.tvAs0021teaNm)).getText().toString());
        assertEquals("机电工程学院", ((TextView) r.findViewById(R.id.tvAs0021Academy)).getText().toString());
        click(d, R.id.tvAt0021Notify);
        AT0021Notify no = open(AT0021Notify.class, started(d));
        assertEquals("通知人", text(no, R.id.tvTitle));
        assertEquals(2, ((ListView) no.findViewById(R.id.lvTea)).getAdapter().getCount());

        // an empty list: the label no longer opens it; the server sends the no-data text
        d = detail(a, "M03");
        // With 0 notifiers the label gets no listener, so the empty screens are opened with
        // hand-made intents instead.
        assertEquals("共0人", text(d, R.id.tvAt0021Notify));
        assertFalse(d.findViewById(R.id.tvAt0021Notify).hasOnClickListeners());
        Intent i = new Intent().putExtra("teaNm", (Serializable) new ArrayList<TSchWaActApprover>())
                .putExtra("noData", "暂无审批人");
        ap = open(AT0021Approver.class, i);
        assertEquals("暂无审批人", text(ap, R.id.tvNoData));
        assertFalse(shown(ap, R.id.lvTea));
        i = new Intent().putExtra("teaNm", (Serializable) new ArrayList<TSchWaActNoticer>())
                .putExtra("noData", "暂无通知人");
        no = open(AT0021Notify.class, i);
        assertTrue(shown(no, R.id.tvNoData));
        // AT0021Notify is expected to show its own text here, not the noData extra passed to it.
        assertEquals("暂无人员", text(no, R.id.tvNoData));

        // tapped before the detail has arrived (the server does not answer yet): nothing opens
        String url = BaseActivity.serverUrl;
        // Unlike the closed socket above, this one stays open during the block, so the connection
        // is accepted but never answered and the detail never arrives.
        try (ServerSocket silent = new ServerSocket(0)) {
            BaseActivity.serverUrl = "http://127.0.0.1:" + silent.getLocalPort();
            // The activity is built directly with Robolectric so the taps happen while the request
            // is still waiting.
            AT0021 early = Robolectric.buildActivity(AT0021.class, tap(a, "M02")).setup().get();
            early.findViewById(R.id.tvAt0021Approver).performClick();
            early.findViewById(R.id.tvAt0021Notify).performClick();
            assertNull(started(early));
        } finally {
            // The URL is restored in finally, so a failed assertion cannot leave later tests
            // pointed at the silent port.
            BaseActivity.serverUrl = url;
        }
        settle(); // the request fails ("SYSTEM_ERR") and the screen stays as it is
    }

    /** Runs the main looper until the activity has started another (downloads run on their own thread). */
    private static Intent waitStarted(Activity a) throws InterruptedException {
        // The loop tries at most 500 times with a 10 ms sleep each, about 5 s in all. Each pass
        // idles the main looper so that results posted by the download thread get to run.
        for (int i = 0; i < 500 && shadowOf(a).peekNextStartedActivity() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If nothing was started within the limit, whatever started returns is passed on, and the
        // caller's assertions then fail.
        return started(a);
    }

    @Test
    public void attachmentsDownloadAndOpenAndPicturesShowLarge() throws Exception {
        AT0020 a = tasks("T001");
        click(a, R.id.tbRightButton);
        AT0021 d = detail(a, "W03");
        ListView files = (ListView) d.findViewById(R.id.lvAt0021Attachment);
        files.performItemClick(rowView(files, 0), 0, 0);
        assertEquals("正在下载附件，请稍等", ShadowToast.getTextOfLatestToast());
        // The download runs on its own thread, so a plain settle would not wait for the
        // ACTION_VIEW intent.
        Intent open = waitStarted(d);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("text/plain", open.getType());
        File local = new File(FileUtil.getTempDocPath("wt0020"), "竞赛方案.txt");
        // The viewer intent points at the local copy under the wt0020 temporary document folder.
        assertEquals(local.getAbsolutePath(), open.getData().getPath());
        assertEquals("编程竞赛方案：报名、初赛、决赛三个阶段。",
                new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));
        // another tap later opens the downloaded copy at once
        int toasts = ShadowToast.shownToastCount();
        d = detail(a, "W03");
        files = (ListView) d.findViewById(R.id.lvAt0021Attachment);
        files.performItemClick(rowView(files, 0), 0, 0);
        assertEquals(local.getAbsolutePath(), started(d).getData().getPath());
        // An unchanged toast count shows that the second tap opened the existing copy without
        // downloading again.
        assertEquals(toasts, ShadowToast.shownToastCount());

        // a student's leave: thumbnails, and a tap opens the picture large
        d = detail(a, "W01");
        AdapterView<?> grid = (AdapterView<?>) d.findViewById(R.id.gridView1);
        ImageView thumb = (ImageView) rowView(grid, 0).findViewById(R.id.imageView1);
        // The thumbnail gets its bitmap after a settle, and the picture is then also cached as a
        // file under the wt0020 image folder.
        settle();
        assertTrue(thumb.getDrawable() instanceof BitmapDrawable);
        assertTrue(new File(FileUtil.getTempImagePath("wt0020"), "leave1.png").isFile());
        grid.performItemClick(rowView(grid, 1), 1, 1);
        Intent big = started(d);
        assertEquals(ShowBigPicDL.class.getName(), big.getComponent().getClassName());
        // The large-picture screen receives the remote URL, made of the server URL, a double slash
        // and the file path, together with the program id it uses for caching.
        assertEquals(BaseActivity.serverUrl + "//files/wt0020/W01/leave2.png", big.getStringExtra("path"));
        assertEquals("wt0020", big.getStringExtra("prgId"));
        ShowBigPicDL pic = open(ShowBigPicDL.class, big);
        assertTrue(((ImageView) pic.findViewById(R.id.iv_show_big_pic)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void applicantNameOpensTheTeacherProfile() {
        AT0020 a = tasks("T001");
        click(a, R.id.tbRightButton);
        AT0021 d = detail(a, "W05");
        click(d, R.id.tvApplicant);
        Intent i = started(d);
        assertEquals(AC0062.class.getName(), i.getComponent().getClassName());
        // Tapping the applicant's name on W05 opens AC0062 for applicant T003.
        assertEquals("T003", i.getStringExtra("teaId"));
    }

    @Test
    public void bottomBarAndBadge() {
        login("T001");
        // The count is set before the activity is built, because the badge reads the static value
        // while the screen starts.
        NotificationApplication.numOfNotReadNotices = 5;
        ActivityController<AT0020> c = Robolectric.buildActivity(AT0020.class, new Intent()).setup();
        settle();
        AT0020 a = c.get();
        assertEquals("5", text(a, R.id.tvMyNoticeNum));
        assertFalse(shown(a, R.id.tvMyNoticeNum2));
        NotificationApplication.numOfNotReadNotices = 120;
        // Running the activity through stop and restart makes it read the count again. Above 99
        // the badge switches to the second view and shows "99+".
        c.pause().stop().restart().start().resume();
        settle();
        assertEquals("99+", text(a, R.id.tvMyNoticeNum2));
        assertFalse(shown(a, R.id.tvMyNoticeNum));

        click(a, R.id.llHomePage);
        assertEquals(AT0010.class.getName(), started(a).getComponent().getClassName());
        click(a, R.id.llCourse);
        Intent i = started(a);
        assertEquals(AC0090.class.getName(), i.getComponent().getClassName());
        // The course screen receives the unread count that the badge was using.
        assertEquals(120, i.getIntExtra("notificationNum", 0));
        click(a, R.id.llRes);
        assertEquals(AC0070.class.getName(), started(a).getComponent().getClassName());
        click(a, R.id.rlMyself);
        i = started(a);
        assertEquals(TeaTemp.class.getName(), i.getComponent().getClassName());
        assertEquals(2, i.getIntExtra("notification", 0));
        click(a, R.id.ibBackOrMenu);
        assertTrue(a.isFinishing());
        // The static count is put back to 0 so that later tests do not see a badge.
        NotificationApplication.numOfNotReadNotices = 0;

        // without function codes 04/05 the course and resource tabs do nothing
        a = tasks("T002");
        click(a, R.id.llCourse);
        click(a, R.id.llRes);
        assertNull(started(a));
    }

    @Test
    public void workflowLastApproverSendBackRejectAndHandledTwice() {
        // W01: T001 at node 2, T002 at node 3 (the last)
        AT0020 a = tasks("T001");
        click(a, R.id.tbRightButton);
        // This W05 detail is opened before W05 is rejected, so it stays stale for the repeated
        // attempt below.
        AT0021 twice = detail(a, "W05");
        handle(a, "W01", R.id.tvAt0021LeaveApprove, "情况属实");
        assertEquals("审批中", row(a, "W01").wfStatus);
        // T001's approval only moves W01 from node 2 to node 3, so it is still under approval.
        assertEquals(3, app("W01").get("curNode").getAsInt());
        // an application already handled is refused: the screen stays open
        handle(a, "W05", R.id.tvAt0021Reject, "预算不足");
        assertEquals("已否决", row(a, "W05").wfStatus);
        // The stale screen's approval is refused by the server. The screen stays open and the
        // rejected status stands.
        click(twice, R.id.tvAt0021Approve);
        send("同意");
        assertFalse(twice.isFinishing());
        assertEquals("已否决", Store.str(app("W05"), "status"));

        a = tasks("T002");
        click(a, R.id.tbRightButton);
        assertEquals("待审批", row(a, "W01").wfStatus);
        handle(a, "W01", R.id.tvAt0021LeaveApprove, "同意");
        // T002 is the last node, so its approval makes W01 final.
        assertEquals("已通过", row(a, "W01").wfStatus);
        // send back and reject T001's applications
        handle(a, "M01", R.id.tvAt0021LeaveRejectApply, "请写明请假时段");
        assertEquals("已退回", row(a, "M01").wfStatus);
        handle(a, "M02", R.id.tvAt0021Reject, "经费不足");
        assertEquals("已否决", Store.str(app("M02"), "status"));

        a = tasks("T001");
        Wt0020FlowInfoDto m01 = row(a, "M01");
        assertEquals("已退回", m01.wfStatus);
        // A sent-back application can be applied for again but not withdrawn, as the flags "1" and
        // "0" show.
        assertEquals("1", m01.canReApplyFlg);
        assertEquals("0", m01.canCancelFlg);
        AT0021 d = detail(a, "M01");
        assertTrue(d.findViewById(R.id.tvAt0021ApplyAgain).hasOnClickListeners());
        assertFalse(d.findViewById(R.id.tvAt0021Cancle).hasOnClickListeners());
        // Row 0 of the leave history is the submission and row 1 is the send-back, which shows
        // T002's comment.
        assertEquals("请写明请假时段", ((TextView) rowView((ListView) d.findViewById(R.id.lvLeaveHandleProcess), 1)
                .findViewById(R.id.tvPS)).getText().toString());
        Wt0020FlowInfoDto m02 = row(a, "M02");
        assertEquals("已否决", m02.wfStatus);
        assertEquals("0", m02.canReApplyFlg);
        d = detail(a, "M02");
        // A rejected application offers no actions, so its bottom bar is hidden.
        assertFalse(shown(d, R.id.llBottomButton));
    }
}
