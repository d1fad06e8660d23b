/*
 * Drives the teacher contacts screens (the paged student list, search, ordering, the
 * department/major/class filter chain and the contact card) and the attendance screens (sign-in
 * and sign-out, the month calendar and the day detail), plus the bottom tabs and the unread badge.
 * Before each test, setUp fixes the reported location and logs in teacher T001 against the
 * in-process server. Screens started for a result are opened from the recorded intent, and their
 * result is handed back with giveBack. Several checks read the server's Store directly, to compare
 * the screen with seeded or written records.
 */
package cn.com.fenlatro.xiaoqi.bis.tea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import cn.com.fenlatro.xiaoqi.AppTestBase;
import cn.com.fenlatro.xiaoqi.activity.AC0070;
import cn.com.fenlatro.xiaoqi.activity.AC0090;
import cn.com.fenlatro.xiaoqi.activity.CommonSearch;
import cn.com.fenlatro.xiaoqi.calendar.CalendarView;
import cn.com.fenlatro.xiaoqi.util.NotificationApplication;
import cn.com.fenlatro.xiaoqi.util.TeaTemp;
import stub.server.Call;
import stub.server.Store;
import stub.server.Wt0060;
import zenlaria.tea.a.R;

/**
 * 通讯录(AT0050、院系/专业/班级过滤、AT0051)和教师出勤(AT0060、AT0061、AT0062)。
 */
public class ContactsAttendanceTest extends AppTestBase {

    /**
     * The full address the location client reports; sign-in must store it as checkinPosNm.
     */
    private static final String ADDRESS = "浙江省杭州市西湖区文三路90号";

    @Before
    public void setUp() {
        // The unread count is static, so it is reset on both sides of each test; otherwise the
        // badge values set in bottomTabsAndBadge would carry into other tests.
        NotificationApplication.numOfNotReadNotices = 0;
        // A fixed position makes the stored sign-in position predictable: "30.2741,120.1551".
        AMapLocationClient.setTestLocation(30.2741, 120.1551, ADDRESS, "浙江省", "杭州市", "西湖区", "文三路", "90号");
        // The intent login returns is not used here; only the logged-in state matters.
        login("T001");
    }

    @After
    public void tearDown() {
        NotificationApplication.numOfNotReadNotices = 0;
        // Clears the fixed location so it does not carry into later tests.
        AMapLocationClient.clearTestLocation();
    }

    // ---- my students, paged ----

    @Test
    public void myStudentsArePagedWithLoadMore() {
        AT0050 a = openContacts("01");
        ListView lv = (ListView) a.findViewById(R.id.lvList);
        // The first page holds 10 rows, and one footer (the load-more button) is shown because
        // more rows remain.
        assertEquals(10, rows(lv));
        assertEquals(1, lv.getFooterViewsCount());
        assertEquals("周杰", names(lv).get(0));
        // the row's photo is loaded from the path the server serves
        View row = lv.getAdapter().getView(0, null, lv);
        settle();
        assertPhoto((ImageView) row.findViewById(R.id.ivImage));

        click(a, R.id.btnLoadData);
        // The second page appends the remaining 2 rows, and the footer is removed because nothing
        // is left to load.
        assertEquals(12, rows(lv));
        assertEquals(0, lv.getFooterViewsCount());
        assertEquals("黄晓东", names(lv).get(11));
    }

    // ---- search ----

    @Test
    public void searchKeywordReloadsFirstPageWithFiltersReset() {
        AT0050 a = openContacts("01");
        pickDept(a, "机电工程学院");
        tapFilter(a, R.id.tvAt0050Ok);
        // The department filter takes effect only after the popup's OK.
        assertEquals(4, rows(list(a)));

        // a search left with Back keeps the list as it was
        List<String> shown = names(list(a));
        click(a, R.id.etSearch);
        ShadowActivity.IntentForResult left = shadowOf(a).getNextStartedActivityForResult();
        CommonSearch cs = open(CommonSearch.class, left.intent);
        click(cs, R.id.ibBackOrMenu);
        // giveBack delivers whatever result CommonSearch set on Back, and the list must stay
        // unchanged.
        giveBack(a, left.intent, cs);
        assertEquals(shown, names(list(a)));

        search(a, "_sw");
        assertEquals("_sw", text(a, R.id.etSearch));
        // A keyword search resets the filters, so the department label reads 全部 again.
        assertEquals("全部", filterLabel(a, R.id.tvAt0050FilterDept));
        // the 8 软件 students (wechat "*_sw") of both D01 classes, none of 机电
        assertEquals(8, rows(list(a)));
        assertEquals("张伟", names(list(a)).get(0));
    }

    // ---- order ----

    @Test
    public void orderByNameOrDepartment() {
        AT0050 a = openContacts("01");
        click(a, R.id.tvOrder);
        // Opening the order popup dims the activity's root layout to half alpha; picking an entry
        // closes the popup and restores full alpha.
        assertEquals(0.5f, a.findViewById(R.id.llActivity).getAlpha(), 0.01f);
        TextView byName = (TextView) popup().getContentView().findViewById(R.id.tvAt0050OrderName);
        byName.performClick();
        settle();
        assertFalse(popup().isShowing());
        assertEquals(1f, a.findViewById(R.id.llActivity).getAlpha(), 0.01f);
        // The chosen order entry is marked in the orange text colour.
        assertEquals(a.getResources().getColor(R.color.orange_text), byName.getCurrentTextColor());
        ListView lv = list(a);
        // Ordering by name reloads page 1 sorted by name; load-more then continues in the same
        // order.
        assertEquals("陈静", names(lv).get(0));
        assertEquals("张伟", names(lv).get(9));
        click(a, R.id.btnLoadData);
        assertEquals("[赵敏, 周杰]", names(lv).subList(10, 12).toString());

        click(a, R.id.tvOrder);
        popup().getContentView().findViewById(R.id.tvAt0050OrderDept).performClick();
        settle();
        // Ordering by department resets to a first page of 10 rows; rows 7 and 8 fall on either
        // side of a department boundary.
        assertEquals(10, rows(lv));
        assertEquals("张伟", names(lv).get(0));
        assertEquals("信息工程学院", ((Map<?, ?>) lv.getItemAtPosition(7)).get("tvDeptNm"));
        assertEquals("机电工程学院", ((Map<?, ?>) lv.getItemAtPosition(8)).get("tvDeptNm"));
    }

    /** The first list request failed (no list yet): ordering later reloads page 1 instead of crashing. */
    @Test
    public void orderAfterFailedFirstLoad() throws Exception {
        // With the server stopped, the screen's first list request fails and no list is built.
        server.stop();
        AT0050 a = openContacts("01");
        // startServer points serverUrl at a new server, and login runs again against it before the
        // order tap reloads page 1.
        startServer();
        login("T001");
        click(a, R.id.tvOrder);
        popup().getContentView().findViewById(R.id.tvAt0050OrderName).performClick();
        settle();
        assertEquals(10, rows(list(a)));
        assertEquals("陈静", names(list(a)).get(0));
    }

    // ---- filter department → major → class ----

    @Test
    public void filterByDepartmentMajorAndClass() {
        AT0050 a = openContacts("01");
        pickDept(a, "信息工程学院");
        AT0050FilterMajor major = openPicker(a, AT0050FilterMajor.class);
        // The major picker lists 全部 first, then the chosen department's majors.
        assertEquals("[全部, 软件技术, 计算机网络技术]", pickerNames(major, R.id.lvMajor).toString());
        pick(a, major, R.id.lvMajor, "软件技术");
        AT0050FilterClass cls = openPicker(a, AT0050FilterClass.class);
        assertEquals("[全部, 软件2201, 软件2202]", pickerNames(cls, R.id.lvClass).toString());
        pick(a, cls, R.id.lvClass, "软件2202");
        assertEquals("软件2202", filterLabel(a, R.id.tvAt0050FilterClass));
        assertEquals(10, rows(list(a)));      // nothing reloads before OK

        tapFilter(a, R.id.tvAt0050Ok);
        assertEquals("[陈静, 杨磊, 赵敏, 黄晓东]", names(list(a)).toString());
    }

    /** Picking a department again clears major and class; a major without its department shows _0044, a class without both asks for both. */
    @Test
    public void filterChainRules() {
        AT0050 a = openContacts("01");
        Intent last = shadowOf(a).peekNextStartedActivity();
        // Tapping major with no department chosen shows a toast instead of opening the picker.
        tapFilter(a, R.id.llAt0050FilterMajor);
        assertEquals("请先选择院系", ShadowToast.getTextOfLatestToast());
        pickDept(a, "全部");
        last = shadowOf(a).peekNextStartedActivity();
        // 全部 counts as no department: the tap starts nothing, which assertSame checks by comparing
        // the peeked intent.
        tapFilter(a, R.id.llAt0050FilterMajor);
        assertSame(last, shadowOf(a).peekNextStartedActivity());

        pickDept(a, "信息工程学院");
        // the picker checks the current value
        AT0050FilterDept dept = openPicker(a, AT0050FilterDept.class);
        // The picker receives the current department id as the extra "academy", and its check mark
        // sits on that row (row 1), not on 全部 (row 0).
        assertEquals("D01", dept.getIntent().getStringExtra("academy"));
        assertEquals(View.VISIBLE, pickerRow(dept, R.id.lvAcademy, 1).findViewById(R.id.ivAT009xCheck).getVisibility());
        assertEquals(View.GONE, pickerRow(dept, R.id.lvAcademy, 0).findViewById(R.id.ivAT009xCheck).getVisibility());
        last = shadowOf(a).peekNextStartedActivity();
        // A class without a major starts nothing and shows a toast asking for both department and
        // major.
        tapFilter(a, R.id.llAt0050FilterClass);
        assertSame(last, shadowOf(a).peekNextStartedActivity());
        assertEquals("请先选择院系和专业", ShadowToast.getTextOfLatestToast());
        pick(a, openPicker(a, AT0050FilterMajor.class), R.id.lvMajor, "计算机网络技术");
        pick(a, openPicker(a, AT0050FilterClass.class), R.id.lvClass, "网络2201");
        tapFilter(a, R.id.tvAt0050Ok);
        assertEquals("暂无数据", text(a, R.id.tvNoData));    // T001 does not teach 网络2201

        pickDept(a, "信息工程学院");
        // Picking a department again resets both lower labels to 全部.
        assertEquals("全部", filterLabel(a, R.id.tvAt0050FilterMajor));
        assertEquals("全部", filterLabel(a, R.id.tvAt0050FilterClass));
        tapFilter(a, R.id.tvAt0050Ok);
        // After the empty result, the list becomes visible again once rows return.
        assertEquals(View.VISIBLE, list(a).getVisibility());
        assertEquals(8, rows(list(a)));
    }

    /** A counsellor sees the classes he looks after; a keyword that matches nobody shows noData. */
    @Test
    public void counsellorStudentsAndNoData() {
        AT0050 a = openContacts("03");
        // Counsellor role "03" yields 7 students, fewer than a page, so there is no footer.
        assertEquals("[张伟, 李娜, 王芳, 刘洋, 马超, 朱琳, 胡军]", names(list(a)).toString());
        assertEquals(0, list(a).getFooterViewsCount());

        // A phone number works as a keyword and matches one student.
        search(a, "13800010302");
        assertEquals("[朱琳]", names(list(a)).toString());

        search(a, "nobody");
        // A keyword that matches nobody hides the list and shows the noData text.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvNoData).getVisibility());
        assertEquals("暂无数据", text(a, R.id.tvNoData));
        assertEquals(View.GONE, list(a).getVisibility());
    }

    // ---- contact card and call ----

    @Test
    public void contactCardAndCall() {
        AT0050 a = openContacts("01");
        ListView lv = list(a);
        // The position is looked up by name because the row order comes from the server.
        int pos = names(lv).indexOf("张伟");
        // Clicking the row starts AT0051 with that student's inSchId as an extra.
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
        Intent card = started(a);
        assertEquals(AT0051.class.getName(), card.getComponent().getClassName());
        assertEquals("S22010101", card.getStringExtra("inSchId"));

        AT0051 c = open(AT0051.class, card);
        assertEquals("张伟", text(c, R.id.tvName));
        assertEquals("热爱编程", text(c, R.id.tvProfile));
        assertEquals("信息工程学院", text(c, R.id.tvDept));
        assertEquals("软件技术", text(c, R.id.tvMajor));
        assertEquals("软件2201", text(c, R.id.tvClass));
        assertEquals("20010101", text(c, R.id.tvQQNo));
        assertEquals("zhangwei_sw", text(c, R.id.tvWeChat));
        assertEquals("2022", text(c, R.id.tvEnterSchYear));
        assertPhoto((ImageView) c.findViewById(R.id.ivTeaThumb));

        click(c, R.id.tvPhoneNo);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("13800010101", shadowOf(dialog).getTitle().toString());
        // The positive button of the number dialog starts ACTION_CALL with a tel: URI of that
        // number.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Intent call = started(c);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800010101", call.getData().toString());

        // 刘洋 has no number, profile or photo: no dialog, no profile row, the default head picture
        AT0051 empty = open(AT0051.class, new Intent().putExtra("inSchId", "S22010104"));
        assertEquals("刘洋", text(empty, R.id.tvName));
        assertEquals(View.GONE, empty.findViewById(R.id.tvProfile).getVisibility());
        // getCreatedFromResId identifies the default head picture resource.
        assertEquals(R.drawable.common_default_head_pic,
                shadowOf(((ImageView) empty.findViewById(R.id.ivTeaThumb)).getDrawable()).getCreatedFromResId());
        click(empty, R.id.tvPhoneNo);
        // The same dialog is still the latest one, so the tap showed no new dialog.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        // an empty result (no such student) leaves the card as it is
        empty.onResultReceived("[]", "getStudentContactWay");
        assertEquals("刘洋", text(empty, R.id.tvName));
    }

    // ---- sign in and sign out ----

    @Test
    public void signInAndOutWithReportedPosition() {
        AT0060 a = open(AT0060.class, new Intent());
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The label starts with the local date in yyyy-MM-dd followed by the weekday, and ends
        // with the server-time note.
        assertTrue(text(a, R.id.tvToday), text(a, R.id.tvToday).startsWith(today + " 星期"));
        assertTrue(text(a, R.id.tvToday).endsWith("（服务器时间）"));
        List<Marker> markers = ((MapView) a.findViewById(R.id.map)).getMap().getMapScreenMarkers();
        assertEquals(1, markers.size());
        // One marker for the current position: its title joins province, city and district, and
        // its snippet joins street and number.
        assertEquals("浙江省杭州市西湖区", markers.get(0).getTitle());
        assertEquals("文三路90号", markers.get(0).getSnippet());
        // assertButton checks clickability and the background colour: orange when enabled, gray
        // when disabled.
        assertButton(a, R.id.btnSignIn, true);
        assertButton(a, R.id.btnSignBack, false);

        click(a, R.id.btnSignIn);
        JsonObject rec = todayRecord();
        assertEquals("30.2741,120.1551", Store.str(rec, "checkinPos"));
        assertEquals(ADDRESS, Store.str(rec, "checkinPosNm"));
        assertEquals("王建国", Store.str(rec, "teaNm"));
        // endTime stays empty until sign-out.
        assertEquals("", Store.str(rec, "endTime"));
        assertButton(a, R.id.btnSignIn, false);
        assertButton(a, R.id.btnSignBack, true);

        // A new position makes sign-out store different values from sign-in.
        AMapLocationClient.setTestLocation(30.2752, 120.1248, "浙江省杭州市西湖区留和路318号", "浙江省", "杭州市", "西湖区",
                "留和路", "318号");
        // A fresh screen reads the state from the server: sign-in is off and sign-out is on.
        AT0060 again = open(AT0060.class, new Intent());
        assertButton(again, R.id.btnSignIn, false);
        assertButton(again, R.id.btnSignBack, true);
        click(again, R.id.btnSignBack);
        assertEquals("30.2752,120.1248", Store.str(rec, "checkoutPos"));
        assertEquals("浙江省杭州市西湖区留和路318号", Store.str(rec, "checkoutPosNm"));
        assertFalse(Store.str(rec, "endTime").isEmpty());
        assertButton(again, R.id.btnSignBack, false);

        AT0060 third = open(AT0060.class, new Intent());
        assertButton(third, R.id.btnSignIn, false);
        // Once both steps are done, both buttons stay disabled.
        assertButton(third, R.id.btnSignBack, false);
    }

    /** One record a teacher a day: a second sign-in is refused, sign-out needs a sign-in and happens once. */
    @Test
    public void signInAndOutOncePerDay() {
        AT0060 a = open(AT0060.class, new Intent());
        // Both screens are opened before either one signs in, so b still offers sign-in when it
        // taps.
        AT0060 b = open(AT0060.class, new Intent());
        click(a, R.id.btnSignIn);
        click(b, R.id.btnSignIn);
        assertButton(b, R.id.btnSignIn, true);      // refused: SYSTEM_ERR leaves the screen as it was
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // Only one record dated today exists in the store.
        assertEquals(1, server.getStore().where("wt0060WorkTimes", "workDate", today).size());

        // The server handler is called directly, as T002 with a fresh token; sign-out without a
        // sign-in must throw Call.Refused.
        Store store = server.getStore();
        Wt0060 wt0060 = new Wt0060(store);
        String token = store.newToken(store.first("teachers", "inSchId", "T002"));
        JsonObject out = new JsonObject();
        out.addProperty("checkOutPos", "30.0,120.0");
        try {
            wt0060.setSignOut(new Call(store, out, token));
            fail("sign-out without sign-in");
        } catch (Call.Refused expected) {
        }
        // c is opened before the sign-out, so it still shows sign-out enabled.
        AT0060 c = open(AT0060.class, new Intent());
        click(a, R.id.btnSignBack);
        String endTime = Store.str(todayRecord(), "endTime");
        assertFalse(endTime.isEmpty());
        click(c, R.id.btnSignBack);                 // opened before the sign-out: its repeat is refused
        assertButton(c, R.id.btnSignBack, true);
        // The refused repeat leaves the stored endTime unchanged.
        assertEquals(endTime, Store.str(todayRecord(), "endTime"));
    }

    // ---- calendar, day detail ----

    @Test
    public void calendarMarksSignedDaysPerMonthAndOpensDay() {
        AT0060 sign = open(AT0060.class, new Intent());
        // ibAddOrEdit on the sign screen opens the calendar AT0061.
        click(sign, R.id.ibAddOrEdit);
        Intent cal = started(sign);
        assertEquals(AT0061.class.getName(), cal.getComponent().getClassName());
        AT0061 a = open(AT0061.class, cal);
        CalendarView cv = (CalendarView) a.findViewById(R.id.calendarview);
        Calendar month = Calendar.getInstance();
        assertMarked(cv, month);

        // prevMonth loads the previous month's marks, which assertMarked checks against the store.
        click(a, R.id.prevMonth);
        month.add(Calendar.MONTH, -1);
        List<String> prev = assertMarked(cv, month);
        assertFalse("the seed has a record in every previous month", prev.isEmpty());

        JsonObject rec = null;
        // The loop keeps the last record that matches the first marked day for T001.
        for (JsonElement e : server.getStore().list("wt0060WorkTimes")) {
            if (prev.get(0).equals(Store.str(e.getAsJsonObject(), "workDate"))
                    && "T001".equals(Store.str(e.getAsJsonObject(), "inSchId"))) {
                rec = e.getAsJsonObject();
            }
        }
        // Day cells are tagged yyyyMMdd; clicking one starts AT0062 with that value as workDate.
        cv.findViewWithTag(prev.get(0)).performClick();
        Intent day = started(a);
        assertEquals(prev.get(0), day.getStringExtra("workDate"));
        AT0062 d = open(AT0062.class, day);
        String ymd = prev.get(0);
        // The detail shows the date as yyyy-MM-dd, cut from the tag at positions 4 and 6.
        assertEquals(ymd.substring(0, 4) + "-" + ymd.substring(4, 6) + "-" + ymd.substring(6), text(d, R.id.tvAT0062_work_time));
        assertEquals(Store.str(rec, "beginTime"), text(d, R.id.tvAT0062_begin_date));
        assertEquals(Store.str(rec, "checkinPosNm"), text(d, R.id.tvAT0062_checkin_pos_nm));
        assertEquals(Store.str(rec, "endTime"), text(d, R.id.tvAT0062_end_date));
        assertEquals(Store.str(rec, "checkoutPosNm"), text(d, R.id.tvAT0062_checkout_pos_nm));
    }

    /** getSignHistory reads the month padded or not (the calendar sends "3"). */
    @Test
    public void signHistoryMonthMayBeUnpadded() {
        Store store = server.getStore();
        String token = store.newToken(store.first("teachers", "inSchId", "T001"));
        String ym = store.day(-45, "yyyyMM");
        // parseInt drops any leading zero, so month "03" is also sent as "3".
        int month = Integer.parseInt(ym.substring(4));
        Object unpadded = new Wt0060(store).getSignHistory(history(store, token, ym.substring(0, 4), String.valueOf(month)));
        Object padded = new Wt0060(store).getSignHistory(history(store, token, ym.substring(0, 4), ym.substring(4)));
        // The padded and unpadded month must give equal results.
        assertEquals(padded, unpadded);
        assertTrue(unpadded.toString().contains(store.day(-45, null)));
    }

    // ---- tabs and badge ----

    @Test
    public void bottomTabsAndBadge() {
        NotificationApplication.numOfNotReadNotices = 5;
        AT0050 a = openContacts("01");
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvMyNoticeNum).getVisibility());
        // The badge shows the static unread count.
        assertEquals("5", text(a, R.id.tvMyNoticeNum));
        click(a, R.id.llCourse);
        Intent course = started(a);
        assertEquals(AC0090.class.getName(), course.getComponent().getClassName());
        // The course tab passes the unread count on as notificationNum.
        assertEquals(5, course.getIntExtra("notificationNum", -1));
        click(a, R.id.llRes);
        assertEquals(AC0070.class.getName(), started(a).getComponent().getClassName());
        click(a, R.id.rlMyself);
        Intent me = started(a);
        assertEquals(TeaTemp.class.getName(), me.getComponent().getClassName());
        // The profile tab starts TeaTemp with the notification extra set to 2.
        assertEquals(2, me.getIntExtra("notification", -1));
        click(a, R.id.llHomePage);
        assertEquals(AT0010.class.getName(), started(a).getComponent().getClassName());

        NotificationApplication.numOfNotReadNotices = 150;
        login("T002");   // codes 01 and 07: no course or resource tab
        AT0060 s = open(AT0060.class, new Intent());
        assertEquals(View.GONE, s.findViewById(R.id.tvMyNoticeNum).getVisibility());
        // A count of 150 is capped to "99+" on the second badge view, while the first badge stays
        // hidden.
        assertEquals("99+", text(s, R.id.tvMyNoticeNum2));
        Intent last = shadowOf(s).peekNextStartedActivity();
        click(s, R.id.llCourse);
        click(s, R.id.llRes);
        // For T002, the course and resource taps start nothing.
        assertSame(last, shadowOf(s).peekNextStartedActivity());
        click(s, R.id.rlMyself);
        assertEquals(TeaTemp.class.getName(), started(s).getComponent().getClassName());
    }

    // ---- helpers ----

    /** AT0050 with the extra AT0010 puts ("01" 教学, "03" 辅导员). */
    private static AT0050 openContacts(String roleId) {
        return open(AT0050.class, new Intent().putExtra("roleId", roleId));
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.lvList);
    }

    private static int rows(ListView lv) {
        // Footers are excluded from the count, and a null adapter (no list loaded yet) counts as 0
        // rows.
        return lv.getAdapter() == null ? 0 : lv.getCount() - lv.getFooterViewsCount();
    }

    private static List<String> names(ListView lv) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows(lv); i++) {
            // Each item is a map keyed by row view ids such as tvName.
            names.add((String) ((Map<?, ?>) lv.getItemAtPosition(i)).get("tvName"));
        }
        return names;
    }

    private static PopupWindow popup() {
        // The latest popup window shown anywhere in the application.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Opens AT0050's filter popup (tvFilter) and returns its view. */
    private static View filterPopup(AT0050 a) {
        // Each call taps tvFilter again, so every label read or tap works on a newly opened popup.
        click(a, R.id.tvFilter);
        return popup().getContentView();
    }

    /** Taps a view of the filter popup. */
    private static void tapFilter(AT0050 a, int id) {
        filterPopup(a).findViewById(id).performClick();
        // Settles because the OK tap triggers a list reload.
        settle();
    }

    private static String filterLabel(AT0050 a, int id) {
        return ((TextView) filterPopup(a).findViewById(id)).getText().toString();
    }

    /** Taps the search field, types the keyword in CommonSearch and hands its result back. */
    private static void search(AT0050 a, String keyWord) {
        click(a, R.id.etSearch);
        ShadowActivity.IntentForResult search = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CommonSearch.class.getName(), search.intent.getComponent().getClassName());
        // The search screen is started with request code 1013.
        assertEquals(1013, search.requestCode);
        CommonSearch cs = open(CommonSearch.class, search.intent);
        type(cs, R.id.etSearch, keyWord);
        // ibAddOrEdit in CommonSearch submits the typed keyword.
        click(cs, R.id.ibAddOrEdit);
        giveBack(a, search.intent, cs);
    }

    private static void pickDept(AT0050 a, String name) {
        pick(a, openPicker(a, AT0050FilterDept.class), R.id.lvAcademy, name);
    }

    /** Taps the picker's row in the filter popup and opens the picker AT0050 started. */
    private static <T extends Activity> T openPicker(AT0050 a, Class<T> cls) {
        click(a, R.id.tvFilter);
        // The row tapped matches the picker's level: department, major or class.
        filterPopup(a).findViewById(cls == AT0050FilterDept.class ? R.id.llAt0050FilterDept
                : cls == AT0050FilterMajor.class ? R.id.llAt0050FilterMajor : R.id.llAt0050FilterClass).performClick();
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(cls.getName(), next.intent.getComponent().getClassName());
        // Every picker is started with request code 1.
        assertEquals(1, next.requestCode);
        return open(cls, next.intent);
    }

    private static View pickerRow(Activity picker, int listId, int pos) {
        ListView lv = (ListView) picker.findViewById(listId);
        return lv.getAdapter().getView(pos, null, lv);
    }

    private static List<String> pickerNames(Activity picker, int listId) {
        ListAdapter ad = ((ListView) picker.findViewById(listId)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < ad.getCount(); i++) {
            names.add(((TextView) pickerRow(picker, listId, i).findViewById(R.id.tvAT009xNm)).getText().toString());
        }
        return names;
    }

    /** Taps the row named name in the picker and hands its result back to AT0050. */
    private static void pick(AT0050 a, Activity picker, int listId, String name) {
        int pos = pickerNames(picker, listId).indexOf(name);
        ListView lv = (ListView) picker.findViewById(listId);
        lv.performItemClick(pickerRow(picker, listId, pos), pos, pos);
        // Picking a row finishes the picker, so its result is already set when giveBack reads it.
        assertTrue(picker.isFinishing());
        giveBack(a, picker.getIntent(), picker);
    }

    /** Hands the finished child's result to the activity that started it. */
    private static void giveBack(Activity parent, Intent started, Activity child) {
        // receiveResult passes the child's result code and data to the parent as an activity
        // result; settle then lets any reload it starts finish.
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

    /** The view shows a downloaded photo, not the default head picture. */
    private static void assertPhoto(ImageView iv) {
        assertTrue(iv.getDrawable() instanceof BitmapDrawable);
        // A drawable not built from a resource reports -1, which tells the downloaded photo apart
        // from the default head picture.
        assertEquals(-1, shadowOf(iv.getDrawable()).getCreatedFromResId());
    }

    private static void assertButton(Activity a, int id, boolean on) {
        View b = a.findViewById(id);
        assertEquals(on, b.isClickable());
        // The button background is expected to be a ColorDrawable.
        assertEquals(a.getResources().getColor(on ? R.color.orange_text : R.color.gray),
                ((ColorDrawable) b.getBackground()).getColor());
    }

    /** T001's record of today in the server, or null. */
    private JsonObject todayRecord() {
        // workDate is stored as yyyyMMdd.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        for (JsonElement e : server.getStore().list("wt0060WorkTimes")) {
            JsonObject r = e.getAsJsonObject();
            if ("T001".equals(Store.str(r, "inSchId")) && today.equals(Store.str(r, "workDate"))) {
                return r;
            }
        }
        return null;
    }

    /** Checks that exactly T001's days of the month are marked; returns them. */
    private List<String> assertMarked(CalendarView cv, Calendar month) {
        String ym = new SimpleDateFormat("yyyyMM").format(month.getTime());
        List<String> days = new ArrayList<>();
        for (JsonElement e : server.getStore().list("wt0060WorkTimes")) {
            String d = Store.str(e.getAsJsonObject(), "workDate");
            if ("T001".equals(Store.str(e.getAsJsonObject(), "inSchId")) && d.startsWith(ym)) {
                days.add(d);
            }
        }
        // Every day from 1 to the month's last day must have a cell tagged yyyyMMdd. A cell is
        // activated exactly when T001 has a record that day; for a 30-day month, the tags checked
        // run from ym01 to ym30.
        for (int day = 1; day <= month.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
            String tag = ym + String.format("%02d", day);
            View cell = cv.findViewWithTag(tag);
            assertNotNull(tag, cell);
            assertEquals(tag, days.contains(tag), cell.isActivated());
        }
        return days;
    }

    /**
     * Builds a getSignHistory request for the given year and month strings, sent with the given
     * token.
     */
    private static Call history(Store store, String token, String year, String month) {
        JsonObject p = new JsonObject();
        p.addProperty("workDateYear", year);
        p.addProperty("workDateMonth", month);
        return new Call(store, p, token);
    }
}
