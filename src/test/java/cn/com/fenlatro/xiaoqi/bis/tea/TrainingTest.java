/*
 * Drives the training-log screens under Robolectric against the local test server held in server,
 * checking lists, filters, search, the detail and the write and edit form. Each test logs in,
 * opens AT0090 (or AT0091 or AT0092 directly) with a roleId or rptId extra, and then walks child
 * screens. To walk them, it reads the intent the parent started, opens that intent with open(),
 * and passes the finished child's result back with back(). The helpers keep no state of their own:
 * they build on the base class's login, open, click, type, started and settle, and after a submit
 * the test reads the stored record from server's store. Expected dates come from day() relative to
 * today, never from fixed strings.
 */
package cn.com.fenlatro.xiaoqi.bis.tea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import cn.com.fenlatro.xiaoqi.AppTestBase;
import cn.com.fenlatro.xiaoqi.activity.AC0070;
import cn.com.fenlatro.xiaoqi.activity.AC0090;
import cn.com.fenlatro.xiaoqi.activity.BaseActivity;
import cn.com.fenlatro.xiaoqi.activity.CommonSearch;
import cn.com.fenlatro.xiaoqi.util.NotificationApplication;
import cn.com.fenlatro.xiaoqi.util.TeaTemp;
import stub.server.Store;
import zenlaria.tea.a.R;

/** Training logs (wt0090): AT0090 list, its filters and search, AT0091 detail, AT0092 write and edit. */
public class TrainingTest extends AppTestBase {

    /** AT0090 as AT0010 opens it for the chosen role. */
    private static AT0090 list(String roleId) {
        // Login runs before open, so the screen opened next finds T001 logged in from its start.
        login("T001");
        return open(AT0090.class, new Intent().putExtra("roleId", roleId));
    }

    private static ListView lv(Activity a, int id) {
        return (ListView) a.findViewById(id);
    }

    /** Data rows of a list (the footer not counted). */
    private static int rows(ListView lv) {
        // The adapter's count includes footer views, so a page of 10 logs plus the load-more
        // footer gives 11 - 1 = 10.
        return lv.getAdapter().getCount() - lv.getFooterViewsCount();
    }

    /** The row as the list draws it. */
    private static View row(ListView lv, int pos) {
        // A null convertView makes the adapter inflate and bind a fresh view on each call, so
        // repeated calls return different objects bound to the same data.
        return lv.getAdapter().getView(pos, null, lv);
    }

    private static String text(View v, int id) {
        // A view under that id that is not a TextView throws ClassCastException rather than
        // returning a wrong string.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void clickRow(ListView lv, int pos) {
        // The position is passed as both the position and the row id, so the listener sees pos
        // either way; settle follows so the click's effects are in place before the caller
        // asserts.
        lv.performItemClick(row(lv, pos), pos, pos);
        settle();
    }

    /** Position of the row that shows the given text in the given view. */
    private static int find(ListView lv, int id, String shown) {
        // The scan is linear from the top and stops at the first match, so a text shown on two
        // rows resolves to the lower position.
        for (int i = 0; i < rows(lv); i++) {
            if (text(row(lv, i), id).equals(shown)) {
                return i;
            }
        }
        // Throwing here names the missing text, instead of returning -1 and letting row() fail
        // later on a bad position.
        throw new AssertionError("no row " + shown);
    }

    /** Opens the screen the parent started, with the intent it built. */
    private static <T extends Activity> T follow(Activity parent, Class<T> cls) {
        // The null check gives a clear failure when the click started nothing, before
        // getComponent() would be dereferenced.
        Intent next = started(parent);
        assertNotNull(next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // The child is opened with the very intent the parent built, so its extras (for example
        // academy D01 in writeLog) reach it unchanged.
        return open(cls, next);
    }

    /** Hands the finished child's result back to the parent that started it. */
    private static void back(Activity parent, Activity child) {
        // The child must have finished; Robolectric matches child.getIntent() against the intents
        // the parent started for a result to find the request code, then delivers the result code
        // and intent to the parent.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        settle();
    }

    private static View popup(int id) {
        // The popup is looked up again on each call, and the showing check makes a dismissed popup
        // fail the test instead of yielding stale views.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(p.isShowing());
        return p.getContentView().findViewById(id);
    }

    /**
     * Clicking the field opens a date dialog; the helper sets it to today minus daysAgo and
     * presses OK so the screen's date listener runs.
     */
    private static void pickDate(Activity a, int id, int daysAgo) {
        click(a, id);
        Calendar c = Calendar.getInstance();
        // Calendar.add rolls over month and year bounds, so three days back from the 2nd lands
        // near the end of the previous month.
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero based and updateDate expects the same, so the month passes
        // through without an offset.
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /**
     * Uses the same day arithmetic as pickDate, so a string built with day(n) matches the date
     * picked with daysAgo n; day(0) is today.
     */
    private static String day(int daysAgo, String pattern) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        // SimpleDateFormat uses the default locale and time zone, the same ones
        // Calendar.getInstance used.
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    private static void confirm() {
        // Presses the positive button of the most recent alert dialog; if no alert dialog has been
        // shown, getLatestAlertDialog has nothing to return and the call throws.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private JsonObject log(String rptId) {
        // Reads the first record in the store's trainingLogs collection whose rptId field equals
        // the given id.
        return server.getStore().first("trainingLogs", "rptId", rptId);
    }

    /** The teacher's own logs, page 1 of 2 with load-more; the add button and the edit areas show for role 01. */
    @Test
    public void listShowsFirstPageOfOwnLogs() {
        AT0090 at0090 = list("01");
        ListView lv = lv(at0090, R.id.lvTrainingList);
        // The first page holds 10 logs.
        assertEquals(10, rows(lv));
        View first = row(lv, 0);
        assertEquals(day(1, "yyyy-MM-dd"), text(first, R.id.tvAT0090TrainingDay));
        assertEquals("王建国", text(first, R.id.tvAT0090TrainingTea));
        assertEquals("软件2301班", text(first, R.id.tvAT0090ClassName));
        assertEquals("Java基础编程实训：类与对象", text(first, R.id.tvAT0090TrainingContent));
        assertEquals(View.VISIBLE, first.findViewById(R.id.rlEdit).getVisibility());
        assertEquals(View.VISIBLE, at0090.findViewById(R.id.ibAddOrEdit).getVisibility());
        assertEquals(View.GONE, at0090.findViewById(R.id.tvNoData).getVisibility());
        // The single footer is the load-more row.
        assertEquals(1, lv.getFooterViewsCount());
        ((HeaderViewListAdapter) lv.getAdapter()).getView(10, null, lv).findViewById(R.id.btnLoadData).performClick();
        settle();
        // The second page appends 2 logs, giving 12, and the footer goes once nothing more is left
        // to load.
        assertEquals(12, rows(lv));
        assertEquals(0, lv.getFooterViewsCount());
    }

    /** Sorting reloads page 1 in the chosen order and offers load-more, which appends page 2. */
    @Test
    public void sortByNewestThenLoadMore() {
        AT0090 at0090 = list("01");
        ListView lv = lv(at0090, R.id.lvTrainingList);
        click(at0090, R.id.tvOrder);
        // Choosing the newest order reloads the list from page 1.
        popup(R.id.tvAt0090_100OrderNew).performClick();
        settle();
        // TR009 was written today about a training ten days ago
        assertEquals("路由协议配置实训", text(row(lv, 0), R.id.tvAT0090TrainingContent));
        assertEquals(10, rows(lv));
        assertEquals(1, lv.getFooterViewsCount());
        // After the reload the footer again sits at adapter position 10, right after the 10 data
        // rows.
        View footer = ((HeaderViewListAdapter) lv.getAdapter()).getView(10, null, lv);
        footer.findViewById(R.id.btnLoadData).performClick();
        settle();
        assertEquals(12, rows(lv));
        assertEquals(0, lv.getFooterViewsCount());

        click(at0090, R.id.tvOrder);
        // Switching back to date order puts the log trained yesterday on top again.
        popup(R.id.tvAt0090_100OrderDate).performClick();
        settle();
        assertEquals(day(1, "yyyy-MM-dd"), text(row(lv, 0), R.id.tvAT0090TrainingDay));
    }

    /** Academy, then room, then date range through the filter screens; Ok reloads. */
    @Test
    public void filterByAcademyRoomAndDate() {
        AT0090 at0090 = list("01");
        ListView lv = lv(at0090, R.id.lvTrainingList);
        click(at0090, R.id.tvFilter);

        popup(R.id.llAt0090_100FilterAcademy).performClick();
        AT0090_100FilterDept dept = follow(at0090, AT0090_100FilterDept.class);
        ListView depts = lv(dept, R.id.lvAcademy);
        // The academy screen lists one row more than the store's depts collection holds.
        assertEquals(server.getStore().list("depts").size() + 1, rows(depts));
        clickRow(depts, find(depts, R.id.tvAT009xNm, "信息工程学院"));
        back(at0090, dept);
        // On return the same popup is still showing and now displays the chosen academy.
        assertEquals("信息工程学院", ((TextView) popup(R.id.tvAt0090_100FilterAcademy)).getText().toString());

        popup(R.id.llAt0090_100FilterTrainingRoom).performClick();
        AT0090_100FilterRoom room = follow(at0090, AT0090_100FilterRoom.class);
        ListView rooms = lv(room, R.id.lvRoom);
        assertEquals(3, rows(rooms)); // 不限 and the two rooms of the academy
        assertEquals("不限", text(row(rooms, 0), R.id.tvAT0090NoLimit));
        clickRow(rooms, find(rooms, R.id.tvAT0090Room, "网络综合实训室"));
        back(at0090, room);

        popup(R.id.llAt0090_100FilterTrainingDate).performClick();
        AT0090_100FilterDate date = follow(at0090, AT0090_100FilterDate.class);
        // The range runs from five days ago to three days ago, begin before end, so the date
        // screen accepts it.
        pickDate(date, R.id.tvReportDailyF, 5);
        pickDate(date, R.id.tvReportDailyT, 3);
        click(date, R.id.tvReportDailyOk);
        back(at0090, date);
        // The popup shows the range as begin and end joined by a tilde.
        assertEquals(day(5, "yyyy-MM-dd") + "~" + day(3, "yyyy-MM-dd"),
                ((TextView) popup(R.id.tvAt0090_100FilterTrainingDate)).getText().toString());

        // Ok applies the academy, room and date filters together; only two logs match all three.
        popup(R.id.tvAt0090_100Ok).performClick();
        settle();
        assertEquals(2, rows(lv));
        assertEquals("交换机基本配置实训", text(row(lv, 0), R.id.tvAT0090TrainingContent));
        assertEquals("综合布线实训", text(row(lv, 1), R.id.tvAT0090TrainingContent));
    }

    /** Search by room name through CommonSearch; a name no room has shows noData. */
    @Test
    public void searchByRoomName() {
        AT0090 at0090 = list("01");
        ListView lv = lv(at0090, R.id.lvTrainingList);
        click(at0090, R.id.etSearch);
        CommonSearch search = follow(at0090, CommonSearch.class);
        // The search screen's hint tells that the query matches room names.
        assertEquals("实训室名", ((TextView) search.findViewById(R.id.etSearch)).getHint().toString());
        // A part of a room name is enough to match; three logs are held in rooms whose names
        // contain it.
        type(search, R.id.etSearch, "网络");
        click(search, R.id.ibAddOrEdit);
        back(at0090, search);
        assertEquals(3, rows(lv));
        assertEquals("路由协议配置实训", text(row(lv, 2), R.id.tvAT0090TrainingContent));

        click(at0090, R.id.etSearch);
        search = follow(at0090, CommonSearch.class);
        // The second search replaces the first; no room name matches this query.
        type(search, R.id.etSearch, "体育馆");
        click(search, R.id.ibAddOrEdit);
        back(at0090, search);
        // With no rows the list is hidden and the noData text shows instead.
        assertEquals(View.VISIBLE, at0090.findViewById(R.id.tvNoData).getVisibility());
        assertEquals(View.GONE, lv.getVisibility());
        assertEquals("暂无数据", text(at0090, R.id.tvNoData));
    }

    /** A first load that failed leaves no list: both sort options still run, and a search then shows its rows. */
    @Test
    public void sortAndSearchAfterFailedFirstLoad() throws Exception {
        login("T001");
        // The server is stopped before the screen opens, so the screen's first load finds no
        // server.
        server.stop();
        AT0090 at0090 = open(AT0090.class, new Intent().putExtra("roleId", "01"));
        // Neither sort choice asserts anything: the test passes as long as both run with no list
        // loaded.
        click(at0090, R.id.tvOrder);
        popup(R.id.tvAt0090_100OrderDate).performClick();
        settle();
        click(at0090, R.id.tvOrder);
        popup(R.id.tvAt0090_100OrderNew).performClick();
        settle();
        // no academy list came: the academy filter lists nothing
        click(at0090, R.id.tvFilter);
        popup(R.id.llAt0090_100FilterAcademy).performClick();
        assertEquals(0, rows(lv(follow(at0090, AT0090_100FilterDept.class), R.id.lvAcademy)));
        // The restarted server's port goes into BaseActivity.serverUrl, so the app's later
        // requests reach it.
        BaseActivity.serverUrl = "http://127.0.0.1:" + server.start(0);
        // Login is repeated against the restarted server before the search runs.
        login("T001");
        click(at0090, R.id.etSearch);
        CommonSearch search = follow(at0090, CommonSearch.class);
        type(search, R.id.etSearch, "网络");
        click(search, R.id.ibAddOrEdit);
        back(at0090, search);
        // The search after the restart loads the same three rows as in searchByRoomName.
        assertEquals(3, rows(lv(at0090, R.id.lvTrainingList)));
    }

    /** A row opens the detail, which opens its attendees and its absentees. */
    @Test
    public void detailWithAttendeesAndAbsentees() {
        AT0090 at0090 = list("01");
        ListView lv = lv(at0090, R.id.lvTrainingList);
        // The row is found by its content text, so the test does not depend on the list's order.
        clickRow(lv, find(lv, R.id.tvAT0090TrainingContent, "交换机基本配置实训"));
        AT0091 detail = follow(at0090, AT0091.class);
        // The detail receives the log id as the rptId extra; TR003 is the log behind this row.
        assertEquals("TR003", detail.getIntent().getStringExtra("rptId"));
        assertEquals(day(3, "yyyy-MM-dd"), text(detail, R.id.tvAT0091Date));
        assertEquals("信息工程学院", text(detail, R.id.tvAT0091Academy));
        assertEquals("计算机网络技术", text(detail, R.id.tvAT0091Major));
        assertEquals("网络2301班", text(detail, R.id.tvAT0091Class));
        assertEquals("网络综合实训室", text(detail, R.id.tvAT0091Room));
        assertEquals("王建国", text(detail, R.id.tvAT0091Tea));
        assertEquals("VLAN划分部分学生需复习", text(detail, R.id.tvAT0091BriefAccount));
        // Counts are shown as 共 followed by the number and 人; here 4 attendees and 2 absentees.
        assertEquals("共4人", text(detail, R.id.tvAT0091In));
        assertEquals("共2人", text(detail, R.id.tvAT0091Out));
        // The change section stays hidden for TR003, unlike TR001 after editLog changes it.
        assertEquals(View.GONE, detail.findViewById(R.id.rlModifyMsg).getVisibility());

        click(detail, R.id.tvAT0091In);
        AT0091Attendance in = follow(detail, AT0091Attendance.class);
        assertEquals("出席人", text(in, R.id.tvTitle));
        // Attendees are grouped by major: one group holding the 4 counted above.
        ExpandableListAdapter ina = ((ExpandableListView) in.findViewById(R.id.lvInStu)).getExpandableListAdapter();
        assertEquals(1, ina.getGroupCount());
        assertEquals(4, ina.getChildrenCount(0));
        assertEquals("计算机网络技术", text(ina.getGroupView(0, true, null, null), R.id.tvMajor));

        click(detail, R.id.tvAT0091Out);
        AT0091Absence out = follow(detail, AT0091Absence.class);
        ExpandableListAdapter outa = ((ExpandableListView) out.findViewById(R.id.lvInStu)).getExpandableListAdapter();
        // Both absentees sit in group 0, in the order checked below.
        assertEquals(2, outa.getChildrenCount(0));
        assertEquals("孙浩", text(outa.getChildView(0, 0, false, null, null), R.id.tvNm));
        assertEquals("朱强", text(outa.getChildView(0, 1, true, null, null), R.id.tvNm));
    }

    /** The form marks what is missing, then a full log is written and tops the reloaded list. */
    @Test
    public void writeLog() {
        AT0090 at0090 = list("01");
        click(at0090, R.id.ibAddOrEdit);
        AT0092 form = follow(at0090, AT0092.class);
        assertEquals("日志录入", text(form, R.id.tvTitle));
        assertEquals("王建国", text(form, R.id.tvAT0092Tea));
        assertEquals(day(0, "yyyy-MM-dd"), text(form, R.id.tvAT0092Date));
        // Submitting the empty form still asks for confirmation; the missing fields are marked
        // only after OK.
        click(form, R.id.btnAddOrEdit);
        confirm();
        // A missing academy shows the prompt text in its field, while the missing room is marked
        // by red text and the content field by its hint.
        assertEquals("请输入院系", text(form, R.id.tvAT0092Academy));
        assertEquals(form.getResources().getColor(R.color.red), ((TextView) form.findViewById(R.id.tvAT0092Room))
                .getCurrentTextColor());
        assertEquals("请输入实训内容", ((TextView) form.findViewById(R.id.etAT0092Content)).getHint().toString());
        // The form stays open while anything is missing.
        assertFalse(form.isFinishing());

        click(form, R.id.tvAT0092Academy);
        AT0090_100ChooseDept dept = follow(form, AT0090_100ChooseDept.class);
        // The first academy row is taken; its id D01 is what the major chooser receives next.
        clickRow(lv(dept, R.id.lvAcademy), 0);
        back(form, dept);
        click(form, R.id.tvAT0092Major);
        AT009xChooseMajor major = follow(form, AT009xChooseMajor.class);
        assertEquals("D01", major.getIntent().getStringExtra("academy"));
        clickRow(lv(major, R.id.lvMajor), find(lv(major, R.id.lvMajor), R.id.tvAT009xNm, "软件技术"));
        back(form, major);
        click(form, R.id.tvAT0092Class);
        AT009xChooseClass cls = follow(form, AT009xChooseClass.class);
        // Tapping two rows selects two classes, and tvAddOrEdit returns the whole selection.
        clickRow(lv(cls, R.id.lvClass), 0);
        clickRow(lv(cls, R.id.lvClass), 1);
        click(cls, R.id.tvAddOrEdit);
        back(form, cls);
        assertEquals("共2个", text(form, R.id.tvAT0092Class));
        // The attendee count comes with the chosen classes: two classes give 8 students.
        assertEquals("共8人", text(form, R.id.tvAT0092In));
        click(form, R.id.tvAT0092Room);
        AT0090_100FChooseLab lab = follow(form, AT0090_100FChooseLab.class);
        // The room chooser lists 4 rows for this form.
        assertEquals(4, rows(lv(lab, R.id.lvRoom)));
        clickRow(lv(lab, R.id.lvRoom), find(lv(lab, R.id.lvRoom), R.id.tvAT0090Room, "计算机实训室A"));
        back(form, lab);

        click(form, R.id.tvAT0092Out);
        AT0092ChooseNotAbsence absent = follow(form, AT0092ChooseNotAbsence.class);
        ExpandableListView stus = (ExpandableListView) absent.findViewById(R.id.lvOutStu);
        // Group 1 is expanded first so its children have a flat position to click.
        stus.expandGroup(1);
        View child = stus.getExpandableListAdapter().getChildView(1, 2, false, null, stus);
        // The child position (group 1, child 2) is packed, then turned into the flat list position
        // that performItemClick needs, so the chooser's child click handler runs.
        stus.performItemClick(child, stus.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 2)), 2);
        click(absent, R.id.tvAddOrEdit);
        back(form, absent);
        assertEquals("共1人", text(form, R.id.tvAT0092Out));

        type(form, R.id.etAT0092Content, "单元测试与集成测试");
        type(form, R.id.etAT0092BriefAccount, "进度正常");
        click(form, R.id.btnAddOrEdit);
        // The second submit shows the confirmation message before anything is sent.
        assertEquals("确定要提交日志吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm();
        // A stored log finishes the form with result code 7.
        assertEquals(7, shadowOf(form).getResultCode());
        // The new log is stored as TR025, with class ids in the order the classes were picked and
        // inNum stored as the string 8.
        JsonObject log = log("TR025");
        assertEquals("T001", Store.str(log, "teaId"));
        assertEquals(day(0, "yyyy-MM-dd"), Store.str(log, "traDay"));
        assertEquals("[\"C010101\",\"C010102\"]", log.get("classIds").toString());
        assertEquals("R0101", Store.str(log, "traRoomId"));
        assertEquals("8", Store.str(log, "inNum"));
        assertEquals("[\"S0203\"]", log.get("outStuIds").toString());

        // Handing the result back makes the list reload, and the new log comes first.
        back(at0090, form);
        ListView lv = lv(at0090, R.id.lvTrainingList);
        assertEquals("单元测试与集成测试", text(row(lv, 0), R.id.tvAT0090TrainingContent));
        // Several class names are joined with 、 in one row.
        assertEquals("软件2301班、软件2302班", text(row(lv, 0), R.id.tvAT0090ClassName));
    }

    /** A row with editFlg "1" opens the filled form; the change is stored and the detail shows 修改. */
    @Test
    public void editLog() {
        AT0090 at0090 = list("01");
        ListView lv = lv(at0090, R.id.lvTrainingList);
        // The edit area of row 0 opens the form for TR001, the log trained yesterday.
        row(lv, 0).findViewById(R.id.rlEdit).performClick();
        AT0092 form = follow(at0090, AT0092.class);
        assertEquals("日志修改", text(form, R.id.tvTitle));
        assertEquals(day(1, "yyyy-MM-dd"), text(form, R.id.tvAT0092Date));
        assertEquals("信息工程学院", text(form, R.id.tvAT0092Academy));
        assertEquals("软件技术", text(form, R.id.tvAT0092Major));
        assertEquals("共1个", text(form, R.id.tvAT0092Class));
        assertEquals("计算机实训室A", text(form, R.id.tvAT0092Room));
        assertEquals("共4人", text(form, R.id.tvAT0092In));
        assertEquals("共1人", text(form, R.id.tvAT0092Out));
        // Every field, the brief account included, is filled from the stored log.
        assertEquals("学生掌握较好，需加强异常处理练习", text(form, R.id.etAT0092BriefAccount));

        // Only the content is changed; the absentee list of the log is kept as it was.
        type(form, R.id.etAT0092Content, "Java基础编程实训：继承与多态");
        click(form, R.id.btnAddOrEdit);
        confirm();
        assertEquals(7, shadowOf(form).getResultCode());
        JsonObject log = log("TR001");
        assertEquals("Java基础编程实训：继承与多态", Store.str(log, "traContent"));
        // The store records who made the change in updaterId.
        assertEquals("T001", Store.str(log, "updaterId"));
        assertEquals("[\"S0103\"]", log.get("outStuIds").toString());

        back(at0090, form);
        assertEquals("Java基础编程实训：继承与多态", text(row(lv, 0), R.id.tvAT0090TrainingContent));
        // The detail is opened straight from an intent with the rptId, without going through the
        // list.
        AT0091 detail = open(AT0091.class, new Intent().putExtra("rptId", "TR001"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rlModifyMsg).getVisibility());
        assertEquals("王建国", text(detail, R.id.tvAT0091Modifyer));
        assertEquals("修改", text(detail, R.id.tvAT0091Operation));
        // The detail's change date equals the stored updateDt with its first five characters
        // dropped.
        assertEquals(Store.str(log, "updateDt").substring(5), text(detail, R.id.tvAT0091ModifyDate));
    }

    /** The badge and the bottom tabs. */
    @Test
    public void bottomTabsAndBadge() {
        // The count is a static field; the finally block resets it to 0 so later tests start
        // without a badge.
        NotificationApplication.numOfNotReadNotices = 120;
        try {
            AT0090 at0090 = list("01");
            // A count over 99 shows as 99+ in the second badge, and the first badge is hidden.
            assertEquals("99+", text(at0090, R.id.tvMyNoticeNum2));
            assertEquals(View.GONE, at0090.findViewById(R.id.tvMyNoticeNum).getVisibility());
            click(at0090, R.id.llHomePage);
            assertEquals(AT0010.class.getName(), started(at0090).getComponent().getClassName());
            click(at0090, R.id.llRes);
            Intent res = started(at0090);
            assertEquals(AC0070.class.getName(), res.getComponent().getClassName());
            // The resource tab's intent carries the unread count as notificationNum.
            assertEquals(120, res.getIntExtra("notificationNum", 0));
            click(at0090, R.id.llCourse);
            assertEquals(AC0090.class.getName(), started(at0090).getComponent().getClassName());
            click(at0090, R.id.rlMyself);
            Intent me = started(at0090);
            assertEquals(TeaTemp.class.getName(), me.getComponent().getClassName());
            // The profile tab's intent carries 2 in its notification extra.
            assertEquals(2, me.getIntExtra("notification", 0));
        } finally {
            NotificationApplication.numOfNotReadNotices = 0;
        }
    }

    /** What each role sees: 01_2 the logs in its academy's rooms (editable), 05 its academy's logs, 06 all; only 01/01_2 add. */
    @Test
    public void roleVisibility() {
        // Role 01_2 gets the add button and edit areas, even on a log written by another teacher.
        AT0090 manager = list("01_2");
        ListView lv = lv(manager, R.id.lvTrainingList);
        assertEquals(View.VISIBLE, manager.findViewById(R.id.ibAddOrEdit).getVisibility());
        View other = row(lv, find(lv, R.id.tvAT0090TrainingContent, "无线网络组建实训"));
        assertEquals("张磊", text(other, R.id.tvAT0090TrainingTea));
        assertEquals(View.VISIBLE, other.findViewById(R.id.rlEdit).getVisibility());
        // find() throws when the row is missing, so this line alone asserts that the log is
        // listed.
        find(lv, R.id.tvAT0090TrainingContent, "CAD制图实训"); // 机电 classes in an 信息 room

        // The later screens are opened without a new login and reuse T001's session.
        AT0090 college = open(AT0090.class, new Intent().putExtra("roleId", "05"));
        lv = lv(college, R.id.lvTrainingList);
        // For roles 05 and 06 the add button and each row's edit area are INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, college.findViewById(R.id.ibAddOrEdit).getVisibility());
        List<String> teachers = new ArrayList<>();
        for (int i = 0; i < rows(lv); i++) {
            teachers.add(text(row(lv, i), R.id.tvAT0090TrainingTea));
            assertEquals(View.INVISIBLE, row(lv, i).findViewById(R.id.rlEdit).getVisibility());
        }
        assertTrue(teachers.contains("张磊"));
        // Role 05 lists 张磊's logs but none of 李晓梅's.
        assertFalse(teachers.contains("李晓梅"));

        AT0090 office = open(AT0090.class, new Intent().putExtra("roleId", "06"));
        lv = lv(office, R.id.lvTrainingList);
        assertEquals(View.INVISIBLE, office.findViewById(R.id.ibAddOrEdit).getVisibility());
        // Role 06 lists logs from outside the academy too, 李晓梅's among them.
        assertEquals("李晓梅", text(row(lv, find(lv, R.id.tvAT0090TrainingContent, "传感器安装与调试")),
                R.id.tvAT0090TrainingTea));
    }

    /** Filter rules: a room needs an academy first (_0044); a begin date after the end date is refused. */
    @Test
    public void filterRules() {
        AT0090 at0090 = list("01");
        click(at0090, R.id.tvFilter);
        // Asking for a room before any academy shows a toast and starts no screen.
        popup(R.id.llAt0090_100FilterTrainingRoom).performClick();
        settle();
        assertEquals("请先选择院系", ShadowToast.getTextOfLatestToast());
        assertNull(started(at0090));

        popup(R.id.llAt0090_100FilterTrainingDate).performClick();
        AT0090_100FilterDate date = follow(at0090, AT0090_100FilterDate.class);
        // Begin is two days ago and end four days ago, so begin falls after end.
        pickDate(date, R.id.tvReportDailyF, 2);
        pickDate(date, R.id.tvReportDailyT, 4);
        click(date, R.id.tvReportDailyOk);
        assertEquals("开始时间不能晚于结束时间", ShadowToast.getTextOfLatestToast());
        // The refused range leaves the date screen open for another choice.
        assertFalse(date.isFinishing());
    }

    /** Form rules: a major needs an academy first, and the date picker stops at today. */
    @Test
    public void formRules() {
        login("T001");
        // Opened without an rptId, the form starts as a new log.
        AT0092 form = open(AT0092.class, new Intent().putExtra("roleId", "01"));
        click(form, R.id.tvAT0092Major);
        // With no academy chosen, the major field starts no chooser and shows the academy prompt
        // as its hint.
        assertNull(started(form));
        assertEquals("请先选择院系", ((TextView) form.findViewById(R.id.tvAT0092Major)).getHint().toString());
        click(form, R.id.tvAT0092Date);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The date picker's latest selectable time is no later than the current time, so future
        // days cannot be picked.
        assertTrue(d.getDatePicker().getMaxDate() <= System.currentTimeMillis());
    }

    /** Form rules: another major drops the classes chosen before it; the absentee chooser left with Back keeps the count. */
    @Test
    public void formDropsOldClassesAndKeepsAbsentees() {
        AT0090 at0090 = list("01");
        row(lv(at0090, R.id.lvTrainingList), 0).findViewById(R.id.rlEdit).performClick();
        AT0092 form = follow(at0090, AT0092.class); // TR001: 软件技术, 软件2301班
        click(form, R.id.tvAT0092Major);
        AT009xChooseMajor major = follow(form, AT009xChooseMajor.class);
        // Choosing another major drops the earlier class, so only the class picked next stays.
        clickRow(lv(major, R.id.lvMajor), find(lv(major, R.id.lvMajor), R.id.tvAT009xNm, "计算机网络技术"));
        back(form, major);
        click(form, R.id.tvAT0092Class);
        AT009xChooseClass cls = follow(form, AT009xChooseClass.class);
        clickRow(lv(cls, R.id.lvClass), 0);
        click(cls, R.id.tvAddOrEdit);
        back(form, cls);
        assertEquals("共1个", text(form, R.id.tvAT0092Class));

        click(form, R.id.tvAT0092Out);
        AT0092ChooseNotAbsence absent = follow(form, AT0092ChooseNotAbsence.class);
        ExpandableListView stus = (ExpandableListView) absent.findViewById(R.id.lvOutStu);
        stus.expandGroup(0);
        View child = stus.getExpandableListAdapter().getChildView(0, 0, false, null, stus);
        // The first student of group 0 is chosen as the single absentee.
        stus.performItemClick(child, stus.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        click(absent, R.id.tvAddOrEdit);
        back(form, absent);
        click(form, R.id.tvAT0092Out);
        absent = follow(form, AT0092ChooseNotAbsence.class);
        // Leaving the chooser with Back returns without a selection, and the form keeps its count
        // of 1.
        click(absent, R.id.ibBackOrMenu);
        back(form, absent);
        assertEquals("共1人", text(form, R.id.tvAT0092Out));

        click(form, R.id.btnAddOrEdit);
        confirm();
        JsonObject log = log("TR001");
        // Only the class chosen under the new major is stored, together with one absentee.
        assertEquals("[\"C010201\"]", log.get("classIds").toString());
        assertEquals("1", Store.str(log, "outNum"));
        assertEquals(1, log.getAsJsonArray("outStuIds").size());
    }

    /** The class chooser marks each bound row from the selection: a reused row drops a tick not its own, and a second tap takes the class out. */
    @Test
    public void classTicksFollowClasses() {
        login("T001");
        AT009xChooseClass cls = open(AT009xChooseClass.class, new Intent().putExtra("major", "M0101").putExtra("academy", "D01"));
        ListView lv = lv(cls, R.id.lvClass);
        View first = row(lv, 0);
        // Row 0 is ticked without settle, so the rebind below runs right after the tap.
        lv.performItemClick(first, 0, 0);
        // Binding position 1 into the view of ticked row 0 must hide the tick, because the tick is
        // set from the selection and not left from the earlier bind.
        assertEquals(View.GONE, lv.getAdapter().getView(1, first, lv).findViewById(R.id.ivAT009xCheck).getVisibility());
        // A second tap on row 0 takes its class out again, so the returned classId list is empty.
        clickRow(lv, 0);
        click(cls, R.id.tvAddOrEdit);
        assertEquals(0, ((List<?>) shadowOf(cls).getResultIntent().getSerializableExtra("classId")).size());
    }

    /** The absentee chooser marks each bound row from the selection, with or without absentees passed in. */
    @Test
    public void absenteeTicksFollowStudents() {
        login("T001");
        AT0092 form = open(AT0092.class, new Intent().putExtra("rptId", "TR001")); // 陈晨 absent
        click(form, R.id.tvAT0092Out);
        ExpandableListView stus = (ExpandableListView) follow(form, AT0092ChooseNotAbsence.class).findViewById(R.id.lvOutStu);
        // Child 2 of group 0 is TR001's absentee and shows ticked.
        View ticked = stus.getExpandableListAdapter().getChildView(0, 2, false, null, stus);
        assertEquals(View.VISIBLE, ticked.findViewById(R.id.ivAT009xCheck).getVisibility());
        // Rebinding that view to child 0 hides the tick it carried.
        View reused = stus.getExpandableListAdapter().getChildView(0, 0, false, ticked, stus);
        assertEquals(View.GONE, reused.findViewById(R.id.ivAT009xCheck).getVisibility());

        form = open(AT0092.class, new Intent().putExtra("rptId", "TR002")); // no absentees
        click(form, R.id.tvAT0092Out);
        AT0092ChooseNotAbsence absent = follow(form, AT0092ChooseNotAbsence.class);
        stus = (ExpandableListView) absent.findViewById(R.id.lvOutStu);
        stus.expandGroup(0);
        for (int i = 0; i < 2; i++) { // the row bound again shows 张伟 ticked, so the second tap takes him out
            View child = stus.getExpandableListAdapter().getChildView(0, 0, false, null, stus);
            stus.performItemClick(child, stus.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        }
        click(absent, R.id.tvAddOrEdit);
        back(form, absent);
        // With no absentee left, the absentee field shows an empty string rather than 共0人.
        assertEquals("", text(form, R.id.tvAT0092Out));
    }

    /** A reused attendee row shows its new student's default picture, not the photo still loading for the old one. */
    @Test
    public void attendeePhotoFollowsStudent() {
        login("T001");
        AT0092 form = open(AT0092.class, new Intent().putExtra("rptId", "TR001"));
        click(form, R.id.tvAT0092In);
        ExpandableListView stus = (ExpandableListView) follow(form, AT009xChooseAttendance.class).findViewById(R.id.lvInStu);
        View row = stus.getExpandableListAdapter().getChildView(0, 0, false, null, stus); // 张伟, with photo
        // The same row view is rebound to a student without a photo before settle lets the first
        // photo load finish.
        stus.getExpandableListAdapter().getChildView(0, 1, false, row, stus); // 刘洋, without
        settle();
        // After settle the row keeps the default head picture, so the earlier student's photo
        // never lands in it.
        assertEquals(R.drawable.common_default_head_pic,
                shadowOf(((ImageView) row.findViewById(R.id.civUserThum)).getDrawable()).getCreatedFromResId());
    }

    /** The detail tells a change by someone else (授权) from one's own (修改, see editLog); no absentees, no link. */
    @Test
    public void detailShowsAuthorizedChange() {
        login("T001");
        AT0091 detail = open(AT0091.class, new Intent().putExtra("rptId", "TR020"));
        assertEquals("张磊", text(detail, R.id.tvAT0091Modifyer));
        // TR020 was changed by another teacher, so the operation shows 授权.
        assertEquals("授权", text(detail, R.id.tvAT0091Operation));
        assertEquals("共0人", text(detail, R.id.tvAT0091Out));
        click(detail, R.id.tvAT0091Out);
        // With 0 absentees, tapping the count opens no absentee screen.
        assertNull(started(detail));
    }
}
