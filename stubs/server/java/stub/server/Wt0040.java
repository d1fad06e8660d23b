// Stand-in: part of the replacement of the app's web-service server (the real one cannot be had).
// Used in-process by the tests and the start example.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * wt0040: 实习(我的实习学生、签到、考勤、日报/周报/月报的一览和批阅)。
 * <p>
 * Data (seed.json): prcInterns (fdyId = counsellor, role 03; tutorId = in-school tutor, role 01_3),
 * prcSignRecords, prcDailyRpts, prcWeeklyRpts, prcMonthlyRpts, and the term.
 * Lists answer the paging shape of {@link Call#page} plus, for attendance and reports, the term bounds
 * beginDate/endDate (yyyyMMdd). An absent key means no filter:
 * confirmStatus / workTimeStatus ("1" not confirmed, "2" confirmed), workStatus ("1" not signed in and out,
 * "2" signed normally), KEY_FILTER_BEGIN / KEY_FILTER_END (daily and attendance yyyyMMdd, weekly term week
 * numbers, monthly yyyyMMdd of which the month counts). KEY_ORDER_TYPE: absent = newest day first,
 * "1" = newest filled, "2" = newest confirmed (unconfirmed last).
 */
public class Wt0040 {

    /** 角色:辅导员 */
    private static final String ROLE_FDY = "03";
    /** 角色:校内指导教师 */
    private static final String ROLE_XNZDJS = "01_3";
    static final String DAILY = "prcDailyRpts";
    static final String WEEKLY = "prcWeeklyRpts";
    static final String MONTHLY = "prcMonthlyRpts";
    private static final String SIGN = "prcSignRecords";
    /** 日期时刻的形式(列表显示、排序) */
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm";

    private final Store mStore;

    public Wt0040(Store store) {
        mStore = store;
    }

    /**
     * 我的实习学生(AT0040)。请求: roleId, current_page_no。
     */
    public Object initBasicInfo(Call call) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject stu : interns(call).values()) {
            rows.add(copy(stu, new JsonObject(), "stuId", "photoPathS", "name", "cmpNm1", "cmpNm2", "prcStatus"));
        }
        return call.page(rows);
    }

    /**
     * 学生的实习信息(AT0041)。请求: XQ_IN_SCH_ID(学号)。回复: 一件的数组。
     */
    public Object getStuInfo(Call call) {
        call.teacher();
        JsonObject stu = intern(call.need("XQ_IN_SCH_ID"));
        JsonObject info = copy(stu, new JsonObject(), "name", "prcStatusCtg", "cmpDept", "cmpCoachTeaNm",
                "schePrcStartDate", "schePrcEndDate", "actualPrcStartDate", "actualPrcEndDate", "prcStation",
                "prcStopReason", "classNm", "majorNm");
        info.addProperty("processStatus", Store.str(stu, "prcStatus"));
        info.addProperty("cmpNm", isEmpty(Store.str(stu, "cmpNm1")) ? Store.str(stu, "cmpNm2") : Store.str(stu, "cmpNm1"));
        info.addProperty("teaNm", Store.str(mStore.first("teachers", "inSchId", Store.str(stu, "tutorId")), "name"));
        info.addProperty("schNm", Store.str(mStore.obj("school"), "schNm"));
        info.addProperty("deptNm", Store.str(mStore.first("depts", "deptId", Store.str(stu, "deptId")), "deptNm"));
        JsonArray list = new JsonArray();
        list.add(info);
        return list;
    }

    /**
     * 学生一个月的签到记录(AT0042)。请求: stuId, workDateYear, workDateMonth(补零与否都可)。
     */
    public Object getStuSignHistory(Call call) {
        call.teacher();
        String month = String.format("%s%02d", call.need("workDateYear"), Integer.parseInt(call.need("workDateMonth")));
        JsonObject stu = intern(call.need("stuId"));
        JsonArray list = new JsonArray();
        for (JsonObject rec : mStore.where(SIGN, "stuId", Store.str(stu, "stuId"))) {
            if (Store.str(rec, "workDate").startsWith(month)) {
                list.add(workTime(rec, stu));
            }
        }
        return list;
    }

    /**
     * 学生一天的签到签退(AT004A)。请求: stuId, workDate(yyyyMMdd), teaNm。
     * 老师看过的记录为已确认(teaNm、时刻)。没有记录时回复null。
     */
    public Object getStuSignInfo(Call call) {
        JsonObject tea = call.teacher();
        JsonObject stu = intern(call.need("stuId"));
        String workDate = call.need("workDate");
        for (JsonObject rec : mStore.where(SIGN, "stuId", Store.str(stu, "stuId"))) {
            if (workDate.equals(Store.str(rec, "workDate"))) {
                if (!"1".equals(Store.str(rec, "confirmFlg"))) {
                    rec.addProperty("confirmFlg", "1");
                    rec.addProperty("confirmTeaNm", isEmpty(call.str("teaNm")) ? Store.str(tea, "name") : call.str("teaNm"));
                    rec.addProperty("confirmDt", mStore.now(DATE_TIME));
                }
                return workTime(rec, stu);
            }
        }
        return JsonNull.INSTANCE;
    }

    /**
     * 我的实习学生的考勤(AT0049)。请求: roleId, current_page_no, confirmStatus, workStatus,
     * KEY_FILTER_BEGIN, KEY_FILTER_END, KEY_ORDER_TYPE(无或"2")。
     */
    public Object getPrcWorkTimeInfo(Call call) {
        Map<String, JsonObject> stus = interns(call);
        String signFilter = call.str("workStatus");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : mStore.list(SIGN)) {
            JsonObject rec = e.getAsJsonObject();
            boolean signed = !isEmpty(Store.str(rec, "beginTime")) && !isEmpty(Store.str(rec, "endTime"));
            if (stus.containsKey(Store.str(rec, "stuId")) && confirmMatches(call.str("confirmStatus"), rec, "confirmFlg")
                    && !("1".equals(signFilter) && signed) && !("2".equals(signFilter) && !signed)
                    && inRange(call, SIGN, Store.str(rec, "workDate"))) {
                found.add(rec);
            }
        }
        sort(call, found, "workDate", "confirmDt");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject rec : found) {
            rows.add(workTime(rec, stus.get(Store.str(rec, "stuId"))));
        }
        return withTerm(call.page(rows));
    }

    /** 我的实习学生的日报(AT0043 WORK)。 */
    public Object getPrcDailyInfo(Call call) {
        return reports(call, DAILY, interns(call));
    }

    /** 一个学生的日报(AT0043 STUDENT)。 */
    public Object getStuDailyInfo(Call call) {
        return reports(call, DAILY, student(call));
    }

    /** 我的实习学生的周报(AT0044 WORK)。另有termId时只限该学期。 */
    public Object getPrcWeeklyInfo(Call call) {
        return reports(call, WEEKLY, interns(call));
    }

    /** 一个学生的周报(AT0044 STUDENT)。 */
    public Object getStuWeeklyInfo(Call call) {
        return reports(call, WEEKLY, student(call));
    }

    /** 我的实习学生的月报(AT0045 WORK)。 */
    public Object getPrcMonthlyInfo(Call call) {
        return reports(call, MONTHLY, interns(call));
    }

    /** 一个学生的月报(AT0045 STUDENT)。 */
    public Object getStuMonthlyInfo(Call call) {
        return reports(call, MONTHLY, student(call));
    }

    /** 日报详细(AT0046)。请求: rptId。回复: {tPrcDailyRpt, fileList, picList}。 */
    public Object getDailyInfo(Call call) {
        return detail(call, DAILY, "tPrcDailyRpt");
    }

    /** 周报详细(AT0047)。 */
    public Object getWeeklyInfo(Call call) {
        return detail(call, WEEKLY, "tPrcWeeklyRpt");
    }

    /** 月报详细(AT0048)。 */
    public Object getMonthlyInfo(Call call) {
        return detail(call, MONTHLY, "tPrcMonthlyRpt");
    }

    /** 批阅日报。请求: rptId, teaJudgeStarCnt(1-5), teaRemark, teaNm。 */
    public Object setDailyInfo(Call call) {
        return review(call, DAILY);
    }

    /** 批阅周报。 */
    public Object setWeeklyInfo(Call call) {
        return review(call, WEEKLY);
    }

    /** 批阅月报。 */
    public Object setMonthlyInfo(Call call) {
        return review(call, MONTHLY);
    }

    /**
     * 学期的周数(AT0044FilterWeekly)。请求: schYearId, termId。回复: {termId, termNm, weeks}。
     */
    public Object getTermWeeks(Call call) {
        call.teacher();
        JsonObject term = mStore.obj("term");
        if (!isEmpty(call.str("termId")) && !call.str("termId").equals(Store.str(term, "termId"))) {
            throw new Call.Refused("unknown term " + call.str("termId"));
        }
        long days = ChronoUnit.DAYS.between(ymd(Store.str(term, "beginDate")), ymd(Store.str(term, "endDate"))) + 1;
        JsonObject weeks = copy(term, new JsonObject(), "termId", "termNm");
        weeks.addProperty("weeks", String.valueOf((days + 6) / 7));
        return weeks;
    }

    /** 报告的期间的显示: 日报yyyy-MM-dd，周报"第N周"，月报prcMonth。 */
    static String period(String list, JsonObject rpt) {
        if (WEEKLY.equals(list)) {
            return "第" + Store.str(rpt, "prcWeek") + "周";
        } else if (MONTHLY.equals(list)) {
            return Store.str(rpt, "prcMonth");
        }
        return ymd(Store.str(rpt, "rptDay")).toString();
    }

    /**
     * 报告一览: 确认状态(workTimeStatus)、范围、(周报)学期筛选，排序，分页。
     */
    private JsonObject reports(Call call, String list, Map<String, JsonObject> stus) {
        String termId = call.str("termId");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : mStore.list(list)) {
            JsonObject rpt = e.getAsJsonObject();
            if (stus.containsKey(Store.str(rpt, "stuId")) && confirmMatches(call.str("workTimeStatus"), rpt, "teaConfirmFlg")
                    && inRange(call, list, rangeValue(list, rpt))
                    && (isEmpty(termId) || !rpt.has("termId") || termId.equals(Store.str(rpt, "termId")))) {
                found.add(rpt);
            }
        }
        sort(call, found, WEEKLY.equals(list) ? "beginDate" : MONTHLY.equals(list) ? "month" : "rptDay", "teaConfirmDt");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject rpt : found) {
            JsonObject stu = stus.get(Store.str(rpt, "stuId"));
            JsonObject row = copy(stu, new JsonObject(), "name", "classNm");
            row.addProperty("cmpNm", Store.str(stu, "cmpNm1"));
            copy(rpt, row, "rptId", "createDt");
            JsonArray files = rpt.getAsJsonArray("fileList");
            row.addProperty("rptFileNm", files.size() == 0 ? "" : Store.str(files.get(0).getAsJsonObject(), "rptFileNm"));
            row.addProperty("rptDay", DAILY.equals(list) ? Store.str(rpt, "rptDay") : period(list, rpt));
            if (WEEKLY.equals(list)) {
                row.addProperty("workWeek", Store.str(rpt, "prcWeek"));
                row.addProperty("startDt", Store.str(rpt, "beginDate"));
                row.addProperty("endDt", Store.str(rpt, "endDate"));
            }
            row.addProperty("teaConfirmFlg", confirmText(rpt, "teaConfirmFlg"));
            row.addProperty("comment", Store.str(rpt, "rptContent"));
            rows.add(row);
        }
        return withTerm(call.page(rows));
    }

    /** 报告详细: 报告的全部项目(日报加rptDate)、附件和图片视频。 */
    private JsonObject detail(Call call, String list, String key) {
        call.teacher();
        JsonObject rpt = report(list, call.need("rptId"));
        JsonObject info = rpt.deepCopy();
        info.remove("picList");
        info.remove("fileList");
        if (DAILY.equals(list)) {
            info.addProperty("rptDate", period(list, rpt));
        }
        JsonObject dto = new JsonObject();
        dto.add(key, info);
        dto.add("fileList", rpt.get("fileList"));
        dto.add("picList", rpt.get("picList"));
        return dto;
    }

    /** 批阅: 保存星级、评语、批阅老师，设为已确认。 */
    private Object review(Call call, String list) {
        JsonObject tea = call.teacher();
        JsonObject rpt = report(list, call.need("rptId"));
        int stars = Integer.parseInt(call.need("teaJudgeStarCnt"));
        if (stars < 1 || stars > 5) {
            throw new Call.Refused("stars " + stars);
        }
        rpt.addProperty("teaJudgeStarCnt", stars);
        rpt.addProperty("teaRemark", call.need("teaRemark"));
        rpt.addProperty("teaNm", isEmpty(call.str("teaNm")) ? Store.str(tea, "name") : call.str("teaNm"));
        rpt.addProperty("teaConfirmFlg", "1");
        rpt.addProperty("teaConfirmDt", mStore.now(DATE_TIME));
        return "OK";
    }

    /** 登录老师在roleId角色下的实习学生(学号顺)，键为学号。 */
    private Map<String, JsonObject> interns(Call call) {
        String teacher = Store.str(call.teacher(), "inSchId");
        String role = call.need("roleId");
        if (!ROLE_FDY.equals(role) && !ROLE_XNZDJS.equals(role)) {
            throw new Call.Refused("role " + role);
        }
        List<JsonObject> stus = mStore.where("prcInterns", ROLE_FDY.equals(role) ? "fdyId" : "tutorId", teacher);
        stus.sort(Comparator.comparing(s -> Store.str(s, "stuId")));
        Map<String, JsonObject> byId = new LinkedHashMap<>();
        for (JsonObject stu : stus) {
            byId.put(Store.str(stu, "stuId"), stu);
        }
        return byId;
    }

    /** 请求的stuId的学生(一人)。 */
    private Map<String, JsonObject> student(Call call) {
        call.teacher();
        JsonObject stu = intern(call.need("stuId"));
        return Collections.singletonMap(Store.str(stu, "stuId"), stu);
    }

    private JsonObject intern(String stuId) {
        JsonObject stu = mStore.first("prcInterns", "stuId", stuId);
        if (stu == null) {
            throw new Call.Refused("unknown student " + stuId);
        }
        return stu;
    }

    private JsonObject report(String list, String rptId) {
        JsonObject rpt = mStore.first(list, "rptId", rptId);
        if (rpt == null) {
            throw new Call.Refused("unknown report " + rptId);
        }
        return rpt;
    }

    /** 签到记录的回复(Wt0040WorkTimeDto / TSchExtPrcWorkTime): workDate为yyyy-MM-dd，确认状态为显示文字。 */
    private static JsonObject workTime(JsonObject rec, JsonObject stu) {
        JsonObject row = copy(stu, new JsonObject(), "stuId", "name", "classNm");
        copy(rec, row, "checkinPos", "checkinPosNm", "checkoutPos", "checkoutPosNm", "beginTime", "endTime");
        row.addProperty("workDate", ymd(Store.str(rec, "workDate")).toString());
        row.addProperty("confirmFlg", confirmText(rec, "confirmFlg"));
        return row;
    }

    /** 确认状态的筛选: "1"未确认、"2"已确认，其他为全部。 */
    private static boolean confirmMatches(String filter, JsonObject o, String flagKey) {
        boolean confirmed = "1".equals(Store.str(o, flagKey));
        return !("1".equals(filter) && confirmed) && !("2".equals(filter) && !confirmed);
    }

    private static String confirmText(JsonObject o, String flagKey) {
        return "1".equals(Store.str(o, flagKey)) ? "已确认" : "未确认";
    }

    /** 范围筛选用的值: 周报为周次(补零)，月报为yyyyMM，其他为yyyyMMdd。空时null。 */
    private static String rangeValue(String list, String value) {
        if (isEmpty(value)) {
            return null;
        }
        if (WEEKLY.equals(list)) {
            return String.format("%03d", Integer.parseInt(value));
        }
        return MONTHLY.equals(list) ? value.substring(0, 6) : value;
    }

    private static String rangeValue(String list, JsonObject rpt) {
        return WEEKLY.equals(list) ? Store.str(rpt, "prcWeek") : Store.str(rpt, MONTHLY.equals(list) ? "month" : "rptDay");
    }

    /** 值在KEY_FILTER_BEGIN～KEY_FILTER_END之内(空的一方不限)。 */
    private static boolean inRange(Call call, String list, String value) {
        String begin = rangeValue(list, call.str("KEY_FILTER_BEGIN"));
        String end = rangeValue(list, call.str("KEY_FILTER_END"));
        String v = rangeValue(list, value);
        return (begin == null || v.compareTo(begin) >= 0) && (end == null || v.compareTo(end) <= 0);
    }

    /**
     * 排序(KEY_ORDER_TYPE): 无=dayKey新的在前，"1"=填写(createDt)新的在前，"2"=确认(confirmDtKey)新的在前。
     * 同值时dayKey新的在前、学号顺。
     */
    private static void sort(Call call, List<JsonObject> rows, String dayKey, String confirmDtKey) {
        String order = call.str("KEY_ORDER_TYPE");
        String first = "1".equals(order) ? "createDt" : "2".equals(order) ? confirmDtKey : dayKey;
        rows.sort(Comparator.comparing((JsonObject o) -> String.valueOf(Store.str(o, first))).reversed()
                .thenComparing(Comparator.comparing((JsonObject o) -> String.valueOf(Store.str(o, dayKey))).reversed())
                .thenComparing(o -> String.valueOf(Store.str(o, "stuId"))));
    }

    /** 分页的回复加上学期的起止(yyyyMMdd)。 */
    private JsonObject withTerm(JsonObject page) {
        JsonObject term = mStore.obj("term");
        page.addProperty("beginDate", Store.str(term, "beginDate"));
        page.addProperty("endDate", Store.str(term, "endDate"));
        return page;
    }

    private static JsonObject copy(JsonObject from, JsonObject to, String... keys) {
        for (String key : keys) {
            to.addProperty(key, Store.str(from, key));
        }
        return to;
    }

    private static LocalDate ymd(String yyyyMMdd) {
        return LocalDate.parse(yyyyMMdd, DateTimeFormatter.BASIC_ISO_DATE);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
