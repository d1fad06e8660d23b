/*
 * Exercises the practice-log screens against the stub server: the list AT0100, the detail AT0101,
 * the form AT0102, and their chooser and filter screens. It compares what each screen shows with
 * records read straight from the server's Store. Every test logs a teacher in afresh and opens
 * each next screen itself from the Intent the previous one started. A chooser's result reaches its
 * caller only when back() hands it over. Popups and dialogs are found as Robolectric's latest
 * ones, and the list helpers unwrap the header adapter that the load-more footer puts around the
 * list's own adapter.
 */
package cn.com.fenlatro.xiaoqi.bis.tea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Adapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import cn.com.fenlatro.xiaoqi.AppTestBase;
import cn.com.fenlatro.xiaoqi.activity.AC0070;
import cn.com.fenlatro.xiaoqi.activity.AC0090;
import cn.com.fenlatro.xiaoqi.activity.CommonSearch;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0100.Wt0100AttendanceDto;
import cn.com.fenlatro.xiaoqi.util.NotificationApplication;
import cn.com.fenlatro.xiaoqi.util.TeaTemp;
import cn.com.fenlatro.xiaoqi.ws.WSHelper;
import stub.server.Store;
import zenlaria.tea.a.R;

/** 实训日志(wt0100, AT0100-AT0102): the jobs of the practice-log screens against the server replacement. */
public class PracticeTest extends AppTestBase {

    // ---- jobs ----

    /** The list opens with the chooser's roleId; load-more appends the next page; newest day first. */
    @Test
    public void listOpensWithRoleAndLoadsMorePages() {
        AT0100 list = list("T001", "06");
        // The seed must hold 11 to 20 logs, so the first page shows 10 and one load-more brings
        // the rest: 15 logs show 10 rows, then 15.
        int all = logs().size();
        assertTrue("seed has more than one page", all > 10 && all <= 20);
        assertEquals(10, rows(list).size());
        assertEquals(View.GONE, list.findViewById(R.id.tvNoData).getVisibility());
        loadMore(list);
        List<View> rows = rows(list);
        assertEquals(all, rows.size());
        // Neighbouring rows are compared as displayed text, so newest-first holds only while the
        // shown day format sorts as text in date order; equal days pass.
        for (int i = 1; i < rows.size(); i++) {
            assertTrue(cell(rows.get(i - 1), R.id.tvAT0100TrainingDay)
                    .compareTo(cell(rows.get(i), R.id.tvAT0100TrainingDay)) >= 0);
        }
        assertNull("no footer after the last page", footer(list));
    }

    /** A load-more the server does not answer gives its page back: the footer is offered again. */
    @Test
    public void failedLoadMoreOffersFooterAgain() {
        AT0100 list = list("T001", "06");
        // The server stops after the first page has arrived, so only the load-more request fails;
        // the 10 rows stay and the footer is offered again.
        server.stop();
        loadMore(list);
        assertEquals(10, rows(list).size());
        assertNotNull("load-more footer again", footer(list));
    }

    /** Creation order; academy, room and date filters through the shared filter screens; room-name search. */
    @Test
    public void sortFilterAndSearch() {
        AT0100 list = list("T001", "06");
        // 创建顺序: the log created last comes first
        click(list, R.id.tvOrder);
        // The order choice lives in a popup; popupClick taps it inside the latest PopupWindow and
        // settles the reload.
        popupClick(R.id.tvAt0090_100OrderNew);
        // The newest log is found by comparing createDt strings across the store; its rptId is
        // then looked up and compared with the first row.
        String newest = null;
        for (JsonObject log : logs()) {
            if (newest == null || Store.str(log, "createDt").compareTo(newest) > 0) {
                newest = Store.str(log, "createDt");
            }
        }
        assertEquals(Store.str(server.getStore().first("practiceLogs", "createDt", newest), "rptId"), rptIdOf(list, 0));

        // room before academy: _0044
        click(list, R.id.tvFilter);
        popupClick(R.id.llAt0090_100FilterTrainingRoom);
        assertEquals("请先选择院系", ShadowToast.getTextOfLatestToast());
        // academy D02 → its rooms → date range of the last 5 days
        popupClick(R.id.llAt0090_100FilterAcademy);
        // The academy entry starts the department filter screen; the test opens it, taps the
        // academy, and back() returns the choice so the popup shows its name.
        Intent toDept = started(list);
        AT0090_100FilterDept dept = open(AT0090_100FilterDept.class, toDept);
        tapRow(dept, R.id.lvAcademy, "机电工程学院");
        back(list, toDept, dept);
        assertEquals("机电工程学院", popupText(R.id.tvAt0090_100FilterAcademy));
        popupClick(R.id.llAt0090_100FilterTrainingRoom);
        Intent toRoom = started(list);
        AT0090_100FilterRoom room = open(AT0090_100FilterRoom.class, toRoom);
        // The room is the store's first room of D02, so it belongs to the academy picked above and
        // the room filter lists it.
        JsonObject d02Room = server.getStore().first("trainingRooms", "deptId", "D02");
        tapRow(room, R.id.lvRoom, Store.str(d02Room, "traRoomNm"));
        back(list, toRoom, room);
        popupClick(R.id.llAt0090_100FilterTrainingDate);
        Intent toDate = started(list);
        AT0090_100FilterDate date = open(AT0090_100FilterDate.class, toDate);
        // The range runs from five days ago to today; pickDate sets each end in the dialog its
        // field opens.
        pickDate(date, R.id.tvReportDailyF, -5);
        pickDate(date, R.id.tvReportDailyT, 0);
        click(date, R.id.tvReportDailyOk);
        back(list, toDate, date);
        String from = server.getStore().day(-5, "yyyy-MM-dd");
        // The popup shows the range as from~to, both in yyyy-MM-dd.
        assertEquals(from + "~" + server.getStore().day(0, "yyyy-MM-dd"), popupText(R.id.tvAt0090_100FilterTrainingDate));
        popupClick(R.id.tvAt0090_100Ok);
        // The expected rows apply the chosen room and the lower date bound; the upper bound,
        // today, is not applied to the seed here.
        List<String> expected = new ArrayList<>();
        for (JsonObject log : logs()) {
            if (Store.str(d02Room, "traRoomId").equals(Store.str(log, "traRoomId"))
                    && Store.str(log, "traDay").compareTo(from) >= 0) {
                expected.add(Store.str(log, "rptId"));
            }
        }
        assertTrue("seed has a recent log in that room", !expected.isEmpty());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows(list).size(); i++) {
            shown.add(rptIdOf(list, i));
        }
        // Equal sizes plus containsAll compare the two as sets, whatever the row order.
        assertEquals(expected.size(), shown.size());
        assertTrue(shown.containsAll(expected));

        // search by room name: nothing matches → the server's noData text
        click(list, R.id.etSearch);
        Intent toSearch = started(list);
        // Extra "1" carries 实训室名, the room-name kind of search the list asks for.
        assertEquals("实训室名", toSearch.getStringExtra("1"));
        CommonSearch search = open(CommonSearch.class, toSearch);
        type(search, R.id.etSearch, "没有这个实训室");
        // ibAddOrEdit submits the search; back() returns the text to the list, whose reload finds
        // nothing and shows the noData text.
        click(search, R.id.ibAddOrEdit);
        back(list, toSearch, search);
        assertEquals(View.VISIBLE, list.findViewById(R.id.tvNoData).getVisibility());
        assertEquals("暂无数据", text(list, R.id.tvNoData));
    }

    /** A row opens its detail; the counts open the attendees and the absentees. */
    @Test
    public void detailShowsAttendeesAndAbsentees() {
        AT0100 list = list("T001", "06");
        // the first row with absentees
        int row = 0;
        JsonObject log;
        while ((log = server.getStore().first("practiceLogs", "rptId", rptIdOf(list, row)))
                .getAsJsonArray("outStuIds").size() == 0) {
            row++;
        }
        ListView lv = list.findViewById(R.id.lvTrainingList);
        // The row index is passed as both the position and the id of the item click.
        lv.performItemClick(rows(list).get(row), row, row);
        Intent toDetail = started(list);
        assertEquals(Store.str(log, "rptId"), toDetail.getStringExtra("rptId"));
        AT0101 detail = open(AT0101.class, toDetail);
        assertEquals("日志详细", text(detail, R.id.tvTitle));
        assertEquals(Store.str(log, "traDay"), text(detail, R.id.tvAT0101Date));
        assertEquals(Store.str(log, "traContent"), text(detail, R.id.tvAT0101Content));
        // The attendee count sums the students of every class on the log, so classes of 30 and 28
        // give 共58人; absentees are not subtracted.
        int inNum = 0;
        for (JsonElement c : log.getAsJsonArray("classIds")) {
            inNum += server.getStore().where("trainingStudents", "classId", c.getAsString()).size();
        }
        assertEquals("共" + inNum + "人", text(detail, R.id.tvAT0101In));
        int outNum = log.getAsJsonArray("outStuIds").size();
        assertEquals("共" + outNum + "人", text(detail, R.id.tvAT0101Out));

        click(detail, R.id.tvAT0101In);
        AT0101Attendance in = open(AT0101Attendance.class, started(detail));
        assertEquals("应出席人", text(in, R.id.tvTitle));
        // The attendees screen lists one child row per student, across all class groups.
        assertEquals(inNum, children(in, R.id.lvInStu).size());

        click(detail, R.id.tvAT0101Out);
        AT0101Absence out = open(AT0101Absence.class, started(detail));
        List<String> names = children(out, R.id.lvInStu);
        assertEquals(outNum, names.size());
        String firstAbsent = log.getAsJsonArray("outStuIds").get(0).getAsString();
        // Only the first absentee's name is checked; it is looked up in the store by stuId.
        assertTrue(names.contains(Store.str(server.getStore().first("trainingStudents", "stuId", firstAbsent), "name")));
    }

    /** Before the detail reply (here it fails) the attendance and absence counts open nothing. */
    @Test
    public void detailCountsWithoutReplyOpenNothing() {
        // The rptId is read from the store before the server stops, and the relogin also comes
        // first, since logging in needs the server.
        String rptId = Store.str(logs().get(0), "rptId");
        relogin("T001");
        server.stop();
        // With the server stopped, the detail request fails, so the screen has no reply when its
        // counts are tapped.
        AT0101 detail = open(AT0101.class, new Intent().putExtra("rptId", rptId));
        click(detail, R.id.tvAT0101In);
        click(detail, R.id.tvAT0101Out);
        assertNull(started(detail));
    }

    /** A class sent without a student list (as AT0101Attendance's header allows) shows no students on every screen it reaches. */
    @Test
    public void classWithoutStudentListShowsNoStudents() {
        // Two classes: C9 has no classStuList and C010101 has one student, so each screen below
        // should count exactly one student.
        String reply = "[{\"classId\":\"C9\",\"classNm\":\"空班\",\"majorNm\":\"软件技术\"},"
                + "{\"classId\":\"C010101\",\"classNm\":\"软件2301班\",\"majorNm\":\"软件技术\","
                + "\"classStuList\":[{\"stuId\":\"S0102\",\"name\":\"刘洋\"}]}]";
        relogin("T001");
        // The reply is fed straight in through onResultReceived with the getInStuInfo tag, without
        // the server; the classId extra is an empty list.
        AT0101Attendance in = open(AT0101Attendance.class, new Intent().putExtra("classId", new ArrayList<>()));
        in.onResultReceived(reply, "getInStuInfo");
        assertEquals(1, children(in, R.id.lvInStu).size());

        AT0102 write = open(AT0102.class, new Intent().putExtra("roleId", "01"));
        write.onResultReceived(reply, "getInStuInfo");
        // The class without a list adds nothing, so the form shows 共1人.
        assertEquals("共1人", text(write, R.id.tvAT0102In));
        click(write, R.id.tvAT0102In);
        assertEquals(1, children(open(AT010xChooseAttendance.class, started(write)), R.id.lvInStu).size());
        click(write, R.id.tvAT0102Out);
        // The absentee chooser reached from this form also lists only that one student.
        assertEquals(1, children(open(AT0102ChooseNotAbsence.class, started(write)), R.id.lvOutStu).size());
    }

    /** Write a log through every chooser; writeRpt stores it and the list shows it first. */
    @Test
    public void writeLogThroughChoosers() {
        AT0100 list = list("T001", "01");
        // Role 01 shows the add button, and the add intent passes the role on to the form.
        assertEquals(View.VISIBLE, list.findViewById(R.id.ibAddOrEdit).getVisibility());
        click(list, R.id.ibAddOrEdit);
        Intent toWrite = started(list);
        assertEquals("01", toWrite.getStringExtra("roleId"));
        AT0102 write = open(AT0102.class, toWrite);
        assertEquals("日志录入", text(write, R.id.tvTitle));
        assertEquals("王建国", text(write, R.id.tvAT0102Tea));
        // The date starts at today; yesterday is picked here, and the stored traDay is checked
        // against it below.
        assertEquals(server.getStore().day(0, "yyyy-MM-dd"), text(write, R.id.tvAT0102Date));
        pickDate(write, R.id.tvAT0102Date, -1);

        // Academy and major are taken from the first class in the store, so the three choosers
        // agree with each other.
        JsonObject cls = server.getStore().list("trainingClasses").get(0).getAsJsonObject();
        JsonObject major = server.getStore().first("trainingMajors", "majorId", Store.str(cls, "majorId"));
        JsonObject dept = server.getStore().first("depts", "deptId", Store.str(major, "deptId"));
        choose(write, R.id.tvAT0102Academy, AT0090_100ChooseDept.class, R.id.lvAcademy, Store.str(dept, "deptNm"));
        choose(write, R.id.tvAT0102Major, AT009xChooseMajor.class, R.id.lvMajor, Store.str(major, "majorNm"));
        // The class chooser lets several classes be marked: a tap only marks a row and tvAddOrEdit
        // confirms. choose() expects the chooser to finish on the tap, so it is not used here.
        click(write, R.id.tvAT0102Class);
        Intent toClass = started(write);
        AT010xChooseClass classes = open(AT010xChooseClass.class, toClass);
        tapRow(classes, R.id.lvClass, Store.str(cls, "classNm"));
        click(classes, R.id.tvAddOrEdit);
        back(write, toClass, classes);
        assertEquals("共1个", text(write, R.id.tvAT0102Class));
        List<JsonObject> students = server.getStore().where("trainingStudents", "classId", Store.str(cls, "classId"));
        // Choosing the class fills the attendee count with all of that class's students.
        assertEquals("共" + students.size() + "人", text(write, R.id.tvAT0102In));

        click(write, R.id.tvAT0102In);
        AT010xChooseAttendance attendance = open(AT010xChooseAttendance.class, started(write));
        assertEquals(students.size(), children(attendance, R.id.lvInStu).size());

        click(write, R.id.tvAT0102Out);
        Intent toOut = started(write);
        AT0102ChooseNotAbsence absence = open(AT0102ChooseNotAbsence.class, toOut);
        // Group 0 is expanded so its first child has a flat position for tapChild; the same child
        // view is then checked for its mark.
        ExpandableListView outList = absence.findViewById(R.id.lvOutStu);
        outList.expandGroup(0);
        View child = outList.getExpandableListAdapter().getChildView(0, 0, false, null, outList);
        tapChild(outList, child, 0, 0);
        assertEquals(View.VISIBLE, child.findViewById(R.id.ivAT010xCheck).getVisibility());
        click(absence, R.id.tvAddOrEdit);
        back(write, toOut, absence);
        assertEquals("共1人", text(write, R.id.tvAT0102Out));

        JsonObject room = server.getStore().list("trainingRooms").get(0).getAsJsonObject();
        choose(write, R.id.tvAT0102Room, AT0090_100FChooseLab.class, R.id.lvRoom, Store.str(room, "traRoomNm"));
        type(write, R.id.etAT0102Content, "前后端接口联调实践");
        type(write, R.id.etAT0102BriefAccount, "全员完成");
        int before = logs().size();
        click(write, R.id.btnAddOrEdit);
        // Submitting asks for confirmation first, and the positive button confirms it.
        assertEquals("确定要提交日志吗？", shadowOf(latestDialog()).getMessage());
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The form ends with result code 7 and finishes; back() below passes that code to the
        // list.
        assertEquals(7, shadowOf(write).getResultCode());
        assertTrue(write.isFinishing());

        assertEquals(before + 1, logs().size());
        // The new log sits at the end of the store's list, at index before.
        JsonObject saved = logs().get(before);
        assertEquals("T001", Store.str(saved, "teaId"));
        assertEquals(server.getStore().day(-1, "yyyy-MM-dd"), Store.str(saved, "traDay"));
        assertEquals(Store.str(room, "traRoomId"), Store.str(saved, "traRoomId"));
        // classIds is stored as a JSON array holding the one chosen class id.
        assertEquals("[\"" + Store.str(cls, "classId") + "\"]", saved.get("classIds").toString());
        assertEquals(Store.str(students.get(0), "stuId"), saved.getAsJsonArray("outStuIds").get(0).getAsString());
        // inNum keeps the whole class, while outNum counts the one absentee, the class's first
        // student.
        assertEquals(students.size(), saved.get("inNum").getAsInt());
        assertEquals(1, saved.get("outNum").getAsInt());

        back(list, toWrite, write);
        // Once the result reaches the list, its first row is the new log.
        View first = rows(list).get(0);
        assertEquals("前后端接口联调实践", cell(first, R.id.tvAT0100TrainingContent));
        assertEquals(Store.str(cls, "classNm"), cell(first, R.id.tvAT0100ClassName));
    }

    /** A row with editFlg "1" opens the filled form; modifyRpt stores the change; the detail shows 修改. */
    @Test
    public void editLogShowsModified() {
        AT0100 list = list("T001", "01");
        View row = rows(list).get(0);
        // Role 01 rows show rlEdit; tapping it starts the form with that row's rptId.
        assertEquals(View.VISIBLE, row.findViewById(R.id.rlEdit).getVisibility());
        row.findViewById(R.id.rlEdit).performClick();
        Intent toEdit = started(list);
        String rptId = toEdit.getStringExtra("rptId");
        // log is the store's own object, read again after the save to see the change.
        JsonObject log = server.getStore().first("practiceLogs", "rptId", rptId);
        AT0102 edit = open(AT0102.class, toEdit);
        assertEquals("日志修改", text(edit, R.id.tvTitle));
        assertEquals(Store.str(log, "traDay"), text(edit, R.id.tvAT0102Date));
        assertEquals(Store.str(log, "traContent"), text(edit, R.id.etAT0102Content));
        assertEquals("共" + log.getAsJsonArray("classIds").size() + "个", text(edit, R.id.tvAT0102Class));
        type(edit, R.id.etAT0102Content, "改过的内容");
        click(edit, R.id.btnAddOrEdit);
        assertEquals("确定要修改日志吗？", shadowOf(latestDialog()).getMessage());
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The form ends with the same result code 7 as after writing a log.
        assertEquals(7, shadowOf(edit).getResultCode());
        assertEquals("改过的内容", Store.str(log, "traContent"));
        assertEquals("T001", Store.str(log, "teaId"));

        back(list, toEdit, edit);
        AT0101 detail = open(AT0101.class, new Intent().putExtra("rptId", rptId));
        assertEquals("改过的内容", text(detail, R.id.tvAT0101Content));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rlModifyMsg).getVisibility());
        assertEquals("王建国", text(detail, R.id.tvAT0101Modifyer));
        // Only the first five characters, today's MM-dd, are compared, so anything shown after
        // them is ignored.
        assertEquals(server.getStore().day(0, "MM-dd"), text(detail, R.id.tvAT0101ModifyDate).substring(0, 5));
        // The author edited the log, so the detail shows 修改; another teacher's edit shows 授权
        // instead (see modifiedByManagerShowsAuthorised).
        assertEquals("修改", text(detail, R.id.tvAT0101Operation));
    }

    /** Bottom tabs and the unread badge. */
    @Test
    public void bottomTabsAndBadge() {
        // numOfNotReadNotices is static and is read when the list opens. Above 99 the count shows
        // as 99+ in tvMyNoticeNum2, and tvMyNoticeNum is hidden.
        NotificationApplication.numOfNotReadNotices = 120;
        AT0100 list = list("T001", "06");
        assertEquals("99+", text(list, R.id.tvMyNoticeNum2));
        assertEquals(View.GONE, list.findViewById(R.id.tvMyNoticeNum).getVisibility());
        click(list, R.id.llHomePage);
        assertEquals(AT0010.class.getName(), started(list).getComponent().getClassName());
        click(list, R.id.llRes);
        Intent res = started(list);
        assertEquals(AC0070.class.getName(), res.getComponent().getClassName());
        // The resource tab passes the unread count, 120, on to AC0070.
        assertEquals(120, res.getIntExtra("notificationNum", 0));
        click(list, R.id.llCourse);
        assertEquals(AC0090.class.getName(), started(list).getComponent().getClassName());
        click(list, R.id.rlMyself);
        Intent me = started(list);
        assertEquals(TeaTemp.class.getName(), me.getComponent().getClassName());
        assertEquals(2, me.getIntExtra("notification", 0));

        NotificationApplication.numOfNotReadNotices = 5;
        // callActivityOnRestart makes the list read the count again: 5 goes to tvMyNoticeNum and
        // hides tvMyNoticeNum2, while 0 hides tvMyNoticeNum.
        new Instrumentation().callActivityOnRestart(list);
        assertEquals("5", text(list, R.id.tvMyNoticeNum));
        assertEquals(View.GONE, list.findViewById(R.id.tvMyNoticeNum2).getVisibility());
        NotificationApplication.numOfNotReadNotices = 0;
        new Instrumentation().callActivityOnRestart(list);
        assertEquals(View.GONE, list.findViewById(R.id.tvMyNoticeNum).getVisibility());

        // T002 has neither 04 nor 05: those tabs do nothing
        AT0100 other = list("T002", "01");
        click(other, R.id.llRes);
        click(other, R.id.llCourse);
        // started() gives null, so neither tab started a screen for T002.
        assertNull(started(other));
    }

    // ---- rules ----

    /** What each role sees and may edit; a role the teacher lacks gets nothing; only 01 and 01_2 may add. */
    @Test
    public void roleVisibilityAndEditFlg() {
        // Each case pairs a role with the add button's visibility; 05 and 06 hide it as INVISIBLE,
        // not GONE.
        String[][] cases = {{"01", "VISIBLE"}, {"01_2", "VISIBLE"}, {"05", "INVISIBLE"}, {"06", "INVISIBLE"}};
        for (String[] c : cases) {
            AT0100 list = list("T001", c[0]);
            assertEquals(c[0], c[1].equals("VISIBLE") ? View.VISIBLE : View.INVISIBLE,
                    list.findViewById(R.id.ibAddOrEdit).getVisibility());
            // All pages are loaded, so the shown set can be compared with every matching log.
            loadAll(list);
            List<String> shown = new ArrayList<>();
            for (int i = 0; i < rows(list).size(); i++) {
                shown.add(rptIdOf(list, i));
                boolean editable = rows(list).get(i).findViewById(R.id.rlEdit).getVisibility() == View.VISIBLE;
                // Rows are editable exactly for the roles that start with 01.
                assertEquals(c[0] + " edit " + rptIdOf(list, i), c[0].startsWith("01"), editable);
            }
            List<String> expected = new ArrayList<>();
            for (JsonObject log : logs()) {
                String roomDept = Store.str(server.getStore().first("trainingRooms", "traRoomId", Store.str(log, "traRoomId")), "deptId");
                boolean mine = "T001".equals(Store.str(log, "teaId"));
                // The scope per role: 01 keeps the teacher's own logs and 01_2 the logs in rooms
                // of D01. 05 keeps the logs whose own deptId is D01, and any other role gets every
                // log. For 06 the last branch reads !false, so it matches all.
                if (c[0].equals("01") ? mine : c[0].equals("01_2") ? "D01".equals(roomDept)
                        : !c[0].equals("05") || "D01".equals(Store.str(log, "deptId"))) {
                    expected.add(Store.str(log, "rptId"));
                }
            }
            assertEquals(c[0], expected.size(), shown.size());
            assertTrue(c[0], shown.containsAll(expected));
        }
        // T002 does not hold 06: the server refuses and the list stays empty
        AT0100 refused = list("T002", "06");
        // rows() gives nothing for a refused list, whether its adapter is empty or missing or the
        // list is hidden.
        assertEquals(0, rows(refused).size());
    }

    /** A log modified by another teacher (the room's manager) shows 授权 to its author. */
    @Test
    public void modifiedByManagerShowsAuthorised() {
        JsonObject log = null;
        for (JsonObject l : logs()) {
            String roomDept = Store.str(server.getStore().first("trainingRooms", "traRoomId", Store.str(l, "traRoomId")), "deptId");
            // The loop has no break, so it keeps the last T002 log found in a D01 room; T001 then
            // edits it.
            if ("T002".equals(Store.str(l, "teaId")) && "D01".equals(roomDept)) {
                log = l;
            }
        }
        assertNotNull("seed has a log of T002 in a D01 room", log);
        relogin("T001");
        // The form is opened with only rptId and no roleId, so it loads that log for editing.
        AT0102 edit = open(AT0102.class, new Intent().putExtra("rptId", Store.str(log, "rptId")));
        type(edit, R.id.etAT0102BriefAccount, "管理员补充");
        click(edit, R.id.btnAddOrEdit);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The author stays T002, and the editor is stored as updaterId.
        assertEquals("T002", Store.str(log, "teaId"));
        assertEquals("T001", Store.str(log, "updaterId"));
        relogin("T002");
        AT0101 detail = open(AT0101.class, new Intent().putExtra("rptId", Store.str(log, "rptId")));
        assertEquals("李晓梅", text(detail, R.id.tvAT0101Tea));
        assertEquals("王建国", text(detail, R.id.tvAT0101Modifyer));
        // Seen by its author, another teacher's edit reads 授权 rather than 修改.
        assertEquals("授权", text(detail, R.id.tvAT0101Operation));
    }

    /** Each empty field is marked on submit and nothing is written; a major before an academy asks for the academy. */
    @Test
    public void emptyFieldsMarkedOnWrite() {
        login("T001");
        AT0102 write = open(AT0102.class, new Intent().putExtra("roleId", "01"));
        click(write, R.id.tvAT0102Major);
        // Tapping major before any academy puts 请先选择院系 into the major's hint.
        assertEquals("请先选择院系", ((TextView) write.findViewById(R.id.tvAT0102Major)).getHint().toString());
        int before = logs().size();
        // The confirmation dialog appears even with every field empty; the fields are checked
        // after it is confirmed.
        click(write, R.id.btnAddOrEdit);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Each empty field is marked in red with 请输入 plus its label: the choice fields in their
        // text, the two edit fields in their hint.
        int red = write.getResources().getColor(R.color.red);
        int[][] marked = {{R.id.tvAT0102Academy, R.string.v10101}, {R.id.tvAT0102Major, R.string.v10102},
                {R.id.tvAT0102Class, R.string.v10103}, {R.id.tvAT0102Room, R.string.v10106}};
        for (int[] m : marked) {
            TextView tv = write.findViewById(m[0]);
            assertEquals("请输入" + write.getString(m[1]), tv.getText().toString());
            assertEquals(red, tv.getCurrentTextColor());
        }
        for (int[] m : new int[][] {{R.id.etAT0102Content, R.string.v10111}, {R.id.etAT0102BriefAccount, R.string.v10105}}) {
            TextView et = write.findViewById(m[0]);
            assertEquals("请输入" + write.getString(m[1]), et.getHint().toString());
            assertEquals(red, et.getCurrentHintTextColor());
        }
        // Nothing was stored, and the form is still open.
        assertEquals(before, logs().size());
        assertTrue(!write.isFinishing());
    }

    /** Form rules: another major drops the classes chosen before it, the absentee chooser left with Back keeps the count, and a log without a brief account is saved. */
    @Test
    public void formDropsOldClassesKeepsAbsenteesAndSavesWithoutBrief() {
        AT0100 list = list("T001", "01");
        click(list, R.id.ibAddOrEdit);
        AT0102 write = open(AT0102.class, started(list));
        // Both majors below belong to 信息工程学院; one class is chosen under each in turn.
        choose(write, R.id.tvAT0102Academy, AT0090_100ChooseDept.class, R.id.lvAcademy, "信息工程学院");
        for (String[] majorClass : new String[][] {{"软件技术", "软件2301班"}, {"计算机网络技术", "网络2301班"}}) {
            choose(write, R.id.tvAT0102Major, AT009xChooseMajor.class, R.id.lvMajor, majorClass[0]);
            click(write, R.id.tvAT0102Class);
            Intent toClass = started(write);
            AT010xChooseClass classes = open(AT010xChooseClass.class, toClass);
            tapRow(classes, R.id.lvClass, majorClass[1]);
            click(classes, R.id.tvAddOrEdit);
            back(write, toClass, classes);
        }
        // Choosing the second major dropped the class chosen under the first, leaving one.
        assertEquals("共1个", text(write, R.id.tvAT0102Class));

        click(write, R.id.tvAT0102Out);
        Intent toOut = started(write);
        AT0102ChooseNotAbsence absence = open(AT0102ChooseNotAbsence.class, toOut);
        ExpandableListView outList = absence.findViewById(R.id.lvOutStu);
        outList.expandGroup(0);
        tapChild(outList, outList.getExpandableListAdapter().getChildView(0, 0, false, null, outList), 0, 0);
        click(absence, R.id.tvAddOrEdit);
        back(write, toOut, absence);
        // The absentee chooser is reopened and left with its back control; the absentee chosen
        // before must still count.
        click(write, R.id.tvAT0102Out);
        toOut = started(write);
        absence = open(AT0102ChooseNotAbsence.class, toOut);
        click(absence, R.id.ibBackOrMenu);
        back(write, toOut, absence);
        assertEquals("共1人", text(write, R.id.tvAT0102Out));

        JsonObject room = server.getStore().list("trainingRooms").get(0).getAsJsonObject();
        choose(write, R.id.tvAT0102Room, AT0090_100FChooseLab.class, R.id.lvRoom, Store.str(room, "traRoomNm"));
        // No brief account is typed, yet the log is saved.
        type(write, R.id.etAT0102Content, "网络布线实践");
        int before = logs().size();
        click(write, R.id.btnAddOrEdit);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(before + 1, logs().size());
        JsonObject saved = logs().get(before);
        // Only the class chosen under the second major is stored.
        assertEquals("[\"C010201\"]", saved.get("classIds").toString());
        assertEquals(1, saved.get("outNum").getAsInt());
        assertEquals(1, saved.getAsJsonArray("outStuIds").size());
    }

    /** A reused row shows its own student's mark and photo, so taps on it choose the right student or class. */
    @Test
    public void reusedRowsShowTheirOwnMarkAndPhoto() {
        relogin("T001");
        // Both students are in one class and only 张伟 has a photo path. A row bound for him and
        // reused for 刘洋 must therefore lose both his mark and his photo.
        ArrayList<Wt0100AttendanceDto> stus = WSHelper.getResData("[{\"classId\":\"C010101\",\"classNm\":\"软件2301班\","
                + "\"majorNm\":\"软件技术\",\"classStuList\":[{\"stuId\":\"S0101\",\"name\":\"张伟\","
                + "\"photoPathS\":\"/files/photo/stu/S0101.png\"},{\"stuId\":\"S0102\",\"name\":\"刘洋\"}]}]",
                new TypeToken<ArrayList<Wt0100AttendanceDto>>() {}.getType());
        // absentees: 张伟's row, reused for 刘洋, is unmarked and its tap chooses 刘洋
        AT0102ChooseNotAbsence absence = open(AT0102ChooseNotAbsence.class, new Intent().putExtra("inStu", (Serializable) stus));
        ExpandableListView outList = absence.findViewById(R.id.lvOutStu);
        outList.expandGroup(0);
        ExpandableListAdapter ad = outList.getExpandableListAdapter();
        // Binds 张伟's row without a recycled view and marks him. It then rebinds the same view for
        // 刘洋, as the list does when it recycles a row.
        View row = ad.getChildView(0, 0, false, null, outList);
        tapChild(outList, row, 0, 0);
        row = ad.getChildView(0, 1, false, row, outList);
        assertEquals(View.GONE, row.findViewById(R.id.ivAT010xCheck).getVisibility());
        tapChild(outList, row, 0, 1);
        // Rebinding the view to child 0 shows 张伟 still marked, and 刘洋 was marked by his own tap,
        // so both end up chosen.
        assertEquals(View.VISIBLE, ad.getChildView(0, 0, false, row, outList).findViewById(R.id.ivAT010xCheck).getVisibility());
        click(absence, R.id.tvAddOrEdit);
        List<?> out = (List<?>) shadowOf(absence).getResultIntent().getSerializableExtra("outStu");
        // Both students are in the returned group's classStuList.
        assertEquals(2, ((Wt0100AttendanceDto) out.get(0)).classStuList.size());

        // classes: 软件2301班's row, reused for 软件2302班, is unmarked and its tap chooses 软件2302班
        AT010xChooseClass classes = open(AT010xChooseClass.class, new Intent().putExtra("major", "M0101"));
        ListView lv = classes.findViewById(R.id.lvClass);
        // The same reuse on the class chooser: bind row 0 and tap it, rebind the view as row 1,
        // then tap that.
        row = lv.getAdapter().getView(0, null, lv);
        lv.performItemClick(row, 0, 0);
        row = lv.getAdapter().getView(1, row, lv);
        assertEquals(View.GONE, row.findViewById(R.id.ivAT010xCheck).getVisibility());
        lv.performItemClick(row, 1, 1);
        click(classes, R.id.tvAddOrEdit);
        // Two class ids come back, one for each tap.
        assertEquals(2, ((List<?>) shadowOf(classes).getResultIntent().getSerializableExtra("classId")).size());

        // photos: 张伟's photo, still loading when his row is reused for 刘洋, does not land on 刘洋's row
        AT0101Attendance in = open(AT0101Attendance.class, new Intent().putExtra("classId", new ArrayList<>()));
        // The attendees screen gets the same students, turned back into JSON, as its reply.
        in.onResultReceived(WSHelper.toJsonStr(stus), "getInStuInfo");
        for (Activity a : new Activity[] {absence, open(AT010xChooseAttendance.class, new Intent().putExtra("inStu", (Serializable) stus)), in}) {
            ExpandableListView elv = a.findViewById(a instanceof AT0102ChooseNotAbsence ? R.id.lvOutStu : R.id.lvInStu);
            // Each list binds 张伟 and then reuses the view for 刘洋. The image is read only after
            // settle(), so a delayed load aimed at 张伟's row has had its chance to land.
            row = elv.getExpandableListAdapter().getChildView(0, 0, false, null, elv);
            row = elv.getExpandableListAdapter().getChildView(0, 1, false, row, elv);
            settle();
            // getCreatedFromResId names the resource the drawable was made from; 刘洋 has no photo,
            // so the default head picture must remain.
            assertEquals(R.drawable.common_default_head_pic,
                    shadowOf(((ImageView) row.findViewById(R.id.civUserThum)).getDrawable()).getCreatedFromResId());
        }
    }

    // ---- helpers ----

    private AT0100 list(String inSchId, String roleId) {
        // Each list opens after a fresh login as inSchId, with the role in extra roleId.
        relogin(inSchId);
        return open(AT0100.class, new Intent().putExtra("roleId", roleId));
    }

    /** Logs the teacher in afresh (a stored login would make AC0010 skip its form). */
    private static void relogin(String inSchId) {
        // commit() writes synchronously, so the cleared preferences are in place before login()
        // runs.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
        login(inSchId);
    }

    private List<JsonObject> logs() {
        List<JsonObject> logs = new ArrayList<>();
        // getAsJsonObject returns the store's own objects, so later changes the store makes to
        // them show through. Each call also sees any newly appended logs, in store order.
        for (JsonElement e : server.getStore().list("practiceLogs")) {
            logs.add(e.getAsJsonObject());
        }
        return logs;
    }

    /** The list's data rows, each bound by its adapter. */
    private static List<View> rows(AT0100 list) {
        ListView lv = list.findViewById(R.id.lvTrainingList);
        List<View> rows = new ArrayList<>();
        Adapter a = lv.getAdapter();
        // Once a footer is added, the ListView wraps its adapter. Rows and items come from the
        // wrapped adapter, so footer views are never counted.
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        // Each row is bound with a null convert view, so no two rows share a view; a hidden list
        // or a missing adapter gives an empty list.
        for (int i = 0; a != null && lv.getVisibility() == View.VISIBLE && i < a.getCount(); i++) {
            rows.add(a.getView(i, null, lv));
        }
        return rows;
    }

    @SuppressWarnings("unchecked")
    private static String rptIdOf(AT0100 list, int row) {
        ListView lv = list.findViewById(R.id.lvTrainingList);
        Adapter a = lv.getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        // Each item is a map; String.valueOf turns a missing trainingRptId into "null".
        return String.valueOf(((java.util.Map<String, Object>) a.getItem(row)).get("trainingRptId"));
    }

    private static String cell(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Lays the list out tall enough to show its last row, so the scroll listener offers the footer. */
    private static View footer(AT0100 list) {
        ListView lv = list.findViewById(R.id.lvTrainingList);
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 20000);
        // Without a footer view there is no further page, and the result is null.
        return lv.getFooterViewsCount() == 0 ? null : lv.findViewById(R.id.btnLoadData);
    }

    private static void loadMore(AT0100 list) {
        View more = footer(list);
        // Fails at once when no page is left to load.
        assertNotNull("load-more footer", more);
        more.performClick();
        settle();
    }

    private static void loadAll(AT0100 list) {
        View more;
        // Clicks load-more until no footer is offered. A failed load offers the footer again, so
        // the server must be running or this loop does not end.
        while ((more = footer(list)) != null) {
            more.performClick();
            settle();
        }
    }

    private static View popupView(int id) {
        // Reads from the most recent PopupWindow Robolectric recorded, so the filter or order
        // popup must be the latest one shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(id);
    }

    private static void popupClick(int id) {
        popupView(id).performClick();
        settle();
    }

    private static String popupText(int id) {
        return ((TextView) popupView(id)).getText().toString();
    }

    /** Taps the list row whose text shows name. */
    private static void tapRow(Activity a, int listId, String name) {
        ListView lv = a.findViewById(listId);
        // Binds each row afresh and taps the first whose views hold a TextView showing exactly
        // name; with no match it raises AssertionError.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            if (shows(row, name)) {
                lv.performItemClick(row, i, i);
                settle();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static boolean shows(View v, String text) {
        // Searches the view tree depth-first; matching is exact, and an EditText counts as a
        // TextView.
        if (v instanceof TextView) {
            return text.equals(((TextView) v).getText().toString());
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Opens a single chooser from field, taps name in it and hands its result back. */
    private static <T extends Activity> void choose(Activity from, int field, Class<T> cls, int listId, String name) {
        // Suits only choosers that finish on the tap itself, since back() asserts the chooser has
        // finished.
        click(from, field);
        Intent request = started(from);
        T chooser = open(cls, request);
        tapRow(chooser, listId, name);
        back(from, request, chooser);
    }

    /** Hands the finished screen's result to the screen that started it. */
    private static void back(Activity caller, Intent request, Activity callee) {
        // receiveResult matches request to the request code the caller started it with. It then
        // delivers the callee's result code and intent to the caller.
        assertTrue(callee.isFinishing());
        shadowOf(caller).receiveResult(request, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        settle();
    }

    /** Names of every child row of an expandable list (all groups). */
    private static List<String> children(Activity a, int listId) {
        ExpandableListView lv = a.findViewById(listId);
        ExpandableListAdapter ad = lv.getExpandableListAdapter();
        List<String> names = new ArrayList<>();
        // Walks every group whether expanded or not, binding each child with no recycled view; a
        // missing adapter gives an empty list.
        for (int g = 0; ad != null && g < ad.getGroupCount(); g++) {
            for (int c = 0; c < ad.getChildrenCount(g); c++) {
                names.add(cell(ad.getChildView(g, c, false, null, lv), R.id.tvNm));
            }
        }
        return names;
    }

    private static void tapChild(ExpandableListView lv, View child, int group, int pos) {
        // The packed child position becomes a flat list position, which exists only while the
        // group is expanded, so the tests expand group 0 first.
        lv.performItemClick(child, lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, pos)),
                lv.getExpandableListAdapter().getChildId(group, pos));
        settle();
    }

    /** Picks today+offset in the date dialog the field opens. */
    private void pickDate(Activity a, int field, int offset) {
        click(a, field);
        // The field's dialog must be the latest dialog and a DatePickerDialog, or the cast fails.
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        String day = server.getStore().day(offset, "yyyyMMdd");
        // The day arrives as yyyyMMdd and is cut into year, month and day. The month is reduced by
        // one because DatePickerDialog months start at 0, so 03 becomes 2.
        d.updateDate(Integer.parseInt(day.substring(0, 4)), Integer.parseInt(day.substring(4, 6)) - 1,
                Integer.parseInt(day.substring(6)));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static AlertDialog latestDialog() {
        // Gives the latest AlertDialog shown, which the tests use for the submit confirmations.
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
