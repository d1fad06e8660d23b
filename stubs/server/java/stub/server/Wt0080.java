// Stand-in: part of the replacement of the app's web-service server (the real one cannot be had).
// Used in-process by the tests and the start example.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * wt0080: 点名。教师的课程表(学期的周由term的开始日、结束日每7天划分)、上课的班级和学生、缺勤记录。
 * 日期为yyyyMMdd；星期(weekNo/weekDay)为0:星期日、1:星期一 … 6:星期六(种子的timetable为1…7)。
 */
public class Wt0080 {

    private static final DateTimeFormatter YMD = DateTimeFormatter.BASIC_ISO_DATE;

    private final Store mStore;

    public Wt0080(Store store) {
        mStore = store;
    }

    /**
     * 课程表的初期表示。
     * 请求: 无。回复: Wt0080CourseDto {mSchTermWeek(今天所在的周), mSchTermWeekList, comCourseDtoList(这周的课程表)}。
     */
    public Object initCourseSchedule(Call call) {
        JsonObject tea = call.teacher();
        List<JsonObject> weeks = weeks();
        String today = mStore.day(0, null);
        JsonObject current = today.compareTo(Store.str(weeks.get(0), "beginDate")) < 0 ? weeks.get(0)
                : weeks.get(weeks.size() - 1);
        for (JsonObject week : weeks) {
            if (today.compareTo(Store.str(week, "beginDate")) >= 0 && today.compareTo(Store.str(week, "endDate")) <= 0) {
                current = week;
            }
        }
        JsonObject dto = schedule(tea, current);
        JsonArray list = new JsonArray();
        weeks.forEach(list::add);
        dto.add("mSchTermWeekList", list);
        return dto;
    }

    /**
     * 指定周的课程表。
     * 请求: weekNo(从1开始), schYearId, termId。回复: Wt0080CourseDto {mSchTermWeek, comCourseDtoList}。
     */
    public Object getCourse(Call call) {
        JsonObject tea = call.teacher();
        JsonObject term = mStore.obj("term");
        List<JsonObject> weeks = weeks();
        int weekNo = Integer.parseInt(call.need("weekNo"));
        if (!call.need("schYearId").equals(Store.str(term, "schYear"))
                || !call.need("termId").equals(Store.str(term, "termId")) || weekNo < 1 || weekNo > weeks.size()) {
            throw new Call.Refused("no such week");
        }
        return schedule(tea, weeks.get(weekNo - 1));
    }

    /**
     * 一节课的班级和学生。
     * 请求: courseId, lessonId, weekDay(0…6), beginDate, endDate(那一周)。
     * 回复: Wt0080At0081Dto {courseStuList:[{classId, classNm, majorNm, attendRecId(已点名时), classStuList:[{stuId,
     * photoPathS, name, missLessonCtg}]}], stuAbsentReasonList}。
     */
    public Object getStuList(Call call) {
        JsonObject course = lesson(call.teacher(), call.need("courseId"), call.need("lessonId"), call.need("weekDay"));
        String date = lessonDate(call);
        JsonArray courseStuList = new JsonArray();
        for (JsonElement classId : course.getAsJsonArray("classIds")) {
            JsonObject cls = mStore.first("classes", "classId", classId.getAsString());
            JsonObject rec = record(Store.str(course, "courseId"), call.need("lessonId"), classId.getAsString(), date);
            JsonObject group = new JsonObject();
            group.add("classId", classId);
            group.addProperty("classNm", Store.str(cls, "classNm"));
            group.addProperty("majorNm", Store.str(mStore.first("majors", "majorId", Store.str(cls, "majorId")), "majorNm"));
            group.addProperty("attendRecId", Store.str(rec, "attendRecId"));
            JsonArray classStuList = new JsonArray();
            for (JsonObject stu : mStore.where("students", "classId", classId.getAsString())) {
                JsonObject item = new JsonObject();
                item.addProperty("stuId", Store.str(stu, "stuId"));
                item.addProperty("photoPathS", Store.str(stu, "photoPathS"));
                item.addProperty("name", Store.str(stu, "name"));
                item.addProperty("missLessonCtg", rec == null ? null : missOf(rec, Store.str(stu, "stuId")));
                classStuList.add(item);
            }
            group.add("classStuList", classStuList);
            courseStuList.add(group);
        }
        JsonObject dto = new JsonObject();
        dto.add("courseStuList", courseStuList);
        dto.add("stuAbsentReasonList", mStore.list("absentReasons"));
        return dto;
    }

    /**
     * 提交一节课的缺勤。每个班级的缺勤记录(班级、课程、节次、日期)换成提交的内容：没有提交的学生不再缺勤。
     * 请求: stuMissLog(List&lt;Wt0080StuMissLogDto&gt;的JSON字符串), weekDay, beginDate, endDate
     * (rollFlg, attendRecId不使用: 记录由班级、课程、节次、日期决定)。
     * 回复: 各班级的记录ID。还没上的课、不是这个教师的课、班级外的学生、不明的缺勤类型为SYSTEM_ERR(什么也不变)。
     */
    public Object submitStuMiss(Call call) {
        JsonObject tea = call.teacher();
        String date = lessonDate(call);
        if (date.compareTo(mStore.day(0, null)) > 0) {
            throw new Call.Refused("lesson not held yet");
        }
        List<String> reasons = new ArrayList<>();
        for (JsonElement e : mStore.list("absentReasons")) {
            reasons.add(Store.str(e.getAsJsonObject(), "absentCode"));
        }
        // 先全部检查，再写入
        List<JsonObject> logs = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(call.need("stuMissLog")).getAsJsonArray()) {
            JsonObject log = e.getAsJsonObject();
            JsonObject rec = log.getAsJsonObject("tSchStuMissClassRec");
            String classId = Store.str(rec, "classId");
            if (classId == null) {
                // 没有学生的班级
                continue;
            }
            JsonObject course = lesson(tea, Store.str(rec, "courseId"), Store.str(rec, "lessonId"), call.need("weekDay"));
            if (!course.getAsJsonArray("classIds").contains(rec.get("classId"))) {
                throw new Call.Refused("class not in course " + classId);
            }
            for (JsonElement m : log.getAsJsonArray("stuMissList")) {
                JsonObject stu = mStore.first("students", "stuId", Store.str(m.getAsJsonObject(), "stuId"));
                if (stu == null || !classId.equals(Store.str(stu, "classId"))
                        || !reasons.contains(Store.str(m.getAsJsonObject(), "missLessonCtg"))) {
                    throw new Call.Refused("bad absence " + m);
                }
            }
            logs.add(log);
        }
        JsonArray ids = new JsonArray();
        for (JsonObject log : logs) {
            JsonObject sent = log.getAsJsonObject("tSchStuMissClassRec");
            String courseId = Store.str(sent, "courseId");
            String lessonId = Store.str(sent, "lessonId");
            String classId = Store.str(sent, "classId");
            JsonObject rec = record(courseId, lessonId, classId, date);
            if (rec == null) {
                JsonObject term = mStore.obj("term");
                rec = new JsonObject();
                rec.addProperty("attendRecId", String.format("AR%03d", mStore.list("stuMissRecs").size() + 1));
                rec.addProperty("courseId", courseId);
                rec.addProperty("lessonId", lessonId);
                rec.addProperty("classId", classId);
                rec.addProperty("attendDate", date);
                rec.addProperty("schYearId", Store.str(term, "schYear"));
                rec.addProperty("termId", Store.str(term, "termId"));
                rec.addProperty("createrId", Store.str(tea, "inSchId"));
                mStore.list("stuMissRecs").add(rec);
            }
            JsonArray misses = new JsonArray();
            for (JsonElement m : log.getAsJsonArray("stuMissList")) {
                String stuId = Store.str(m.getAsJsonObject(), "stuId");
                JsonObject miss = new JsonObject();
                miss.addProperty("stuId", stuId);
                miss.addProperty("stuNm", Store.str(mStore.first("students", "stuId", stuId), "name"));
                miss.addProperty("missLessonCtg", Store.str(m.getAsJsonObject(), "missLessonCtg"));
                misses.add(miss);
            }
            rec.add("stuMissList", misses);
            rec.addProperty("updaterId", Store.str(tea, "inSchId"));
            rec.addProperty("updateDt", mStore.now("yyyyMMddHHmmss"));
            ids.add(Store.str(rec, "attendRecId"));
        }
        return ids;
    }

    /** 学期的周: term的开始日起每7天一周(最后一周到结束日为止)。 */
    private List<JsonObject> weeks() {
        JsonObject term = mStore.obj("term");
        LocalDate end = LocalDate.parse(Store.str(term, "endDate"), YMD);
        List<JsonObject> weeks = new ArrayList<>();
        for (LocalDate d = LocalDate.parse(Store.str(term, "beginDate"), YMD); !d.isAfter(end); d = d.plusDays(7)) {
            JsonObject week = new JsonObject();
            week.addProperty("schYearId", Store.str(term, "schYear"));
            week.addProperty("termId", Store.str(term, "termId"));
            week.addProperty("weekNo", weeks.size() + 1);
            week.addProperty("beginDate", d.format(YMD));
            week.addProperty("endDate", (d.plusDays(6).isAfter(end) ? end : d.plusDays(6)).format(YMD));
            weeks.add(week);
        }
        return weeks;
    }

    /**
     * 一周的课程表: 每个节次一行(节次顺序)，comCourcenDetailDtoArr为星期一…星期日(没有课为null)。
     * 已点名的课程: rollFlg "1"和第一个班级的attendRecId。
     */
    private JsonObject schedule(JsonObject tea, JsonObject week) {
        LocalDate monday = LocalDate.parse(Store.str(week, "beginDate"), YMD);
        JsonArray rows = new JsonArray();
        for (JsonElement e : mStore.list("lessons")) {
            JsonObject lesson = e.getAsJsonObject();
            String lessonId = Store.str(lesson, "lessonId");
            JsonObject row = new JsonObject();
            for (String key : new String[] {"beginTime", "endTime", "lessonCnt", "lessonId"}) {
                row.add(key, lesson.get(key));
            }
            JsonArray days = new JsonArray();
            for (int day = 1; day <= 7; day++) {
                JsonObject cell = null;
                for (JsonObject tt : mStore.where("timetable", "lessonId", lessonId)) {
                    JsonObject course = mStore.first("courses", "courseId", Store.str(tt, "courseId"));
                    if (Integer.parseInt(Store.str(tt, "weekDay")) == day
                            && Store.str(tea, "inSchId").equals(Store.str(course, "teaId"))) {
                        String date = monday.plusDays(day - 1).format(YMD);
                        String recId = null;
                        for (JsonElement classId : course.getAsJsonArray("classIds")) {
                            JsonObject rec = record(Store.str(course, "courseId"), lessonId, classId.getAsString(), date);
                            recId = recId == null ? Store.str(rec, "attendRecId") : recId;
                        }
                        cell = new JsonObject();
                        cell.addProperty("courseId", Store.str(course, "courseId"));
                        cell.addProperty("courseNm", Store.str(course, "courseNm"));
                        cell.addProperty("lessonId", lessonId);
                        cell.addProperty("weekNo", day % 7);
                        cell.addProperty("rollFlg", recId == null ? "0" : "1");
                        cell.addProperty("attendRecId", recId);
                    }
                }
                days.add(cell == null ? JsonNull.INSTANCE : cell);
            }
            row.add("comCourcenDetailDtoArr", days);
            rows.add(row);
        }
        JsonObject dto = new JsonObject();
        dto.add("mSchTermWeek", week);
        dto.add("comCourseDtoList", rows);
        dto.add("comCourseHeadDtoArr", new JsonArray());
        return dto;
    }

    /** 教师在weekDay(0…6)的lessonId上的课程；没有时拒绝。 */
    private JsonObject lesson(JsonObject tea, String courseId, String lessonId, String weekDay) {
        JsonObject course = mStore.first("courses", "courseId", courseId);
        if (course != null && Store.str(tea, "inSchId").equals(Store.str(course, "teaId"))) {
            for (JsonObject tt : mStore.where("timetable", "courseId", courseId)) {
                if (Store.str(tt, "lessonId").equals(lessonId)
                        && Integer.parseInt(Store.str(tt, "weekDay")) % 7 == Integer.parseInt(weekDay)) {
                    return course;
                }
            }
        }
        throw new Call.Refused("no such lesson " + courseId + " " + lessonId + " " + weekDay);
    }

    /** beginDate…endDate中星期为weekDay(0…6)的日期；没有时拒绝。 */
    private String lessonDate(Call call) {
        int weekDay = Integer.parseInt(call.need("weekDay"));
        LocalDate end = LocalDate.parse(call.need("endDate"), YMD);
        for (LocalDate d = LocalDate.parse(call.need("beginDate"), YMD); !d.isAfter(end); d = d.plusDays(1)) {
            if (d.getDayOfWeek().getValue() % 7 == weekDay) {
                return d.format(YMD);
            }
        }
        throw new Call.Refused("no such day");
    }

    /** 班级、课程、节次、日期的缺勤记录，没有时为null。 */
    private JsonObject record(String courseId, String lessonId, String classId, String date) {
        for (JsonObject rec : mStore.where("stuMissRecs", "classId", classId)) {
            if (courseId.equals(Store.str(rec, "courseId")) && lessonId.equals(Store.str(rec, "lessonId"))
                    && date.equals(Store.str(rec, "attendDate"))) {
                return rec;
            }
        }
        return null;
    }

    /** 记录中学生的缺勤类型，没有时为null。 */
    private static String missOf(JsonObject rec, String stuId) {
        for (JsonElement m : rec.getAsJsonArray("stuMissList")) {
            if (stuId.equals(Store.str(m.getAsJsonObject(), "stuId"))) {
                return Store.str(m.getAsJsonObject(), "missLessonCtg");
            }
        }
        return null;
    }
}
