// Stand-in: part of the replacement of the app's web-service server (the real one cannot be had).
// Used in-process by the tests and the start example.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * wt0090(实训日志)和wt0100(实训日志·叮当互动)共用的日志的一览、详细、录入、修改。两个模块只有日志的种子键和rptId的前缀
 * 不同，回复的形状相同(AT0090*读Wt0090*, AT0100*读Wt0100*)。
 * <p>
 * Seed keys: "depts" are the academies; "trainingMajors" {majorId, majorNm, deptId}; "trainingClasses"
 * {classId, classNm, majorId}; "trainingStudents" {stuId, name, classId, photoPathS?}; "trainingRooms"
 * {traRoomId, traRoomNm, deptId, place}; the logs {rptId, teaId, teaNm, traDay yyyy-MM-dd, deptId, majorId,
 * classIds[], traRoomId, traContent, memo, inNum?, outNum?, outStuIds[], createDt yyyyMMddHHmmss, isEditedFlg?,
 * updaterId?, updateNm?, updateDt? yyyy-MM-dd HH:mm}. 种子的日志没有inNum/outNum时，按班级的学生数和缺席人数补上。
 * <p>
 * Roles: 01 (教学) sees and edits its own logs; 01_2 (实训室管理员) sees and edits the logs held in the rooms of
 * its main department; 05 (二级学院管理) sees the logs of its main department; 06 (教务处) sees all.
 */
abstract class Wt0090_100 {

    private static final String PTJS = "01";
    private static final String SXSGLJS = "01_2";
    private static final String EJXYGL = "05";
    private static final String JWC = "06";

    final Store mStore;
    /** 日志的种子键 */
    private final String mLogs;
    /** 新日志的rptId的前缀 */
    private final String mPrefix;

    Wt0090_100(Store store, String logs, String prefix) {
        mStore = store;
        mLogs = logs;
        mPrefix = prefix;
        for (JsonElement e : mStore.list(mLogs)) {
            JsonObject log = e.getAsJsonObject();
            if (!log.has("inNum")) {
                int inNum = 0;
                for (String classId : ids(log, "classIds")) {
                    inNum += mStore.where("trainingStudents", "classId", classId).size();
                }
                log.addProperty("inNum", inNum);
            }
            if (!log.has("outNum")) {
                log.addProperty("outNum", ids(log, "outStuIds").size());
            }
        }
    }

    /**
     * 一览的初期表示。请求: roleId, current_page_no (和getTrainingInfo一样的筛选条件)。
     * 回复: {deptDtoList:[{subCd,subNm}](先头是"全部"), traRoomDtoList:[{traRoomId,traRoomNm,deptId,place}],
     * noTraRoomMsg, trainingInfoPagingDto:(getTrainingInfo的回复)}。
     */
    public Object initTrainingLogInfo(Call call) {
        JsonObject tea = call.teacher();
        String role = role(call, tea);
        JsonArray depts = new JsonArray();
        depts.add(code("", "全部"));
        JsonArray rooms = new JsonArray();
        for (JsonElement e : mStore.list("depts")) {
            String deptId = Store.str(e.getAsJsonObject(), "deptId");
            if (EJXYGL.equals(role) && !deptId.equals(mainDept(tea))) {
                continue;
            }
            depts.add(code(deptId, Store.str(e.getAsJsonObject(), "deptNm")));
            for (JsonObject room : mStore.where("trainingRooms", "deptId", deptId)) {
                rooms.add(room.deepCopy());
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("deptDtoList", depts);
        reply.add("traRoomDtoList", rooms);
        reply.addProperty("noTraRoomMsg", rooms.size() == 0 ? "暂无实训室" : "");
        reply.add("trainingInfoPagingDto", logPage(call, tea, role));
        return reply;
    }

    /**
     * 日志一览(分页)。请求: roleId, current_page_no, KEY_FILTER_ACADEMY, KEY_FILTER_ROOM, KEY_FILTER_BEGIN,
     * KEY_FILTER_END (yyyyMMdd), KEY_FILTER_ROOM_SEARCH (实训室名), KEY_ORDER_TYPE (无:实训日期顺 "1":新建顺); ""为不限。
     * 回复: {detailDtoList:[{rptId,teaId,teaNm,classNm,traDay,traContent,editFlg}], totalPageNo, noData}。
     */
    public Object getTrainingInfo(Call call) {
        JsonObject tea = call.teacher();
        return logPage(call, tea, role(call, tea));
    }

    /** 日志详细。请求: KEY_RPT_ID。回复: RptDetailDto (inStuList、outStuList以外)。 */
    public Object getLogDetailInfo(Call call) {
        call.teacher();
        return detail(log(call.need("KEY_RPT_ID")));
    }

    /** 修改用的日志详细(加上出席人inStuList、缺席人outStuList)。请求: KEY_RPT_ID。只有能修改的教师。 */
    public Object getModifyDetailInfo(Call call) {
        JsonObject log = log(call.need("KEY_RPT_ID"));
        if (!mayModify(call.teacher(), log)) {
            throw new Call.Refused("not editable");
        }
        JsonObject d = detail(log);
        d.add("inStuList", groups(ids(log, "classIds"), null));
        d.add("outStuList", groups(ids(log, "classIds"), new HashSet<>(ids(log, "outStuIds"))));
        return d;
    }

    /** 日志录入。请求: KEY_RPT_DTO (TrainingRptDto的JSON)。作者是登录的教师。回复: 新的rptId。 */
    public Object writeRpt(Call call) {
        JsonObject tea = call.teacher();
        JsonObject log = new JsonObject();
        String rptId = String.format("%s%03d", mPrefix, mStore.list(mLogs).size() + 1);
        log.addProperty("rptId", rptId);
        log.addProperty("teaId", Store.str(tea, "inSchId"));
        log.addProperty("teaNm", Store.str(tea, "name"));
        log.addProperty("createDt", mStore.now("yyyyMMddHHmmss"));
        fill(log, JsonParser.parseString(call.need("KEY_RPT_DTO")).getAsJsonObject());
        mStore.list(mLogs).add(log);
        return rptId;
    }

    /** 日志修改: 作者不变，记下修改人和时间。请求: KEY_RPT_DTO (含rptId)。回复: rptId。 */
    public Object modifyRpt(Call call) {
        JsonObject tea = call.teacher();
        JsonObject dto = JsonParser.parseString(call.need("KEY_RPT_DTO")).getAsJsonObject();
        JsonObject log = log(Store.str(dto, "rptId"));
        if (!mayModify(tea, log)) {
            throw new Call.Refused("not editable");
        }
        fill(log, dto);
        log.addProperty("isEditedFlg", "1");
        log.addProperty("updaterId", Store.str(tea, "inSchId"));
        log.addProperty("updateNm", Store.str(tea, "name"));
        log.addProperty("updateDt", mStore.now("yyyy-MM-dd HH:mm"));
        return Store.str(log, "rptId");
    }

    /** 班级的学生。请求: KEY_CLASS_ID ([{subCd,subNm}]的JSON)。回复: [{classId,classNm,majorNm,classStuList}]。 */
    public Object getInStuInfo(Call call) {
        call.teacher();
        List<String> classIds = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(call.need("KEY_CLASS_ID")).getAsJsonArray()) {
            classIds.add(Store.str(e.getAsJsonObject(), "subCd"));
        }
        return groups(classIds, null);
    }

    /** 日志的缺席人(按班级)。请求: KEY_RPT_ID。回复: [{classId,classNm,majorNm,classStuList}]。 */
    public Object getOutStuInfo(Call call) {
        call.teacher();
        JsonObject log = log(call.need("KEY_RPT_ID"));
        return groups(ids(log, "classIds"), new HashSet<>(ids(log, "outStuIds")));
    }

    /** 专业的班级。请求: KEY_MAJOR_ID (KEY_FILTER_ACADEMY不使用)。回复: [{subCd,subNm}]。 */
    public Object getClassInfo(Call call) {
        call.teacher();
        JsonArray list = new JsonArray();
        for (JsonObject cls : mStore.where("trainingClasses", "majorId", call.need("KEY_MAJOR_ID"))) {
            list.add(code(Store.str(cls, "classId"), Store.str(cls, "classNm")));
        }
        return list;
    }

    /** 请求的roleId: 教师没有这个角色时拒绝。 */
    private static String role(Call call, JsonObject tea) {
        String role = call.need("roleId");
        if (!holds(tea, role)) {
            throw new Call.Refused("role not held");
        }
        return role;
    }

    private static boolean holds(JsonObject tea, String role) {
        for (JsonElement e : tea.getAsJsonArray("actorList")) {
            if (role.equals(e.getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** 教师的主部门。 */
    private static String mainDept(JsonObject tea) {
        for (JsonElement e : tea.getAsJsonArray("teaBelongDtoList")) {
            if ("1".equals(Store.str(e.getAsJsonObject(), "mainFlg"))) {
                return Store.str(e.getAsJsonObject(), "deptId");
            }
        }
        return "";
    }

    /** 角色能看到日志吗(日志以外的角色什么都看不到)。 */
    private boolean visible(JsonObject tea, String role, JsonObject log) {
        switch (role) {
            case PTJS:
                return Store.str(log, "teaId").equals(Store.str(tea, "inSchId"));
            case SXSGLJS:
                return mainDept(tea).equals(Store.str(room(log), "deptId"));
            case EJXYGL:
                return mainDept(tea).equals(Store.str(log, "deptId"));
            case JWC:
                return true;
            default:
                return false;
        }
    }

    /** 修改时(不带角色): 作者，或日志的实训室在主部门的实训室管理员。 */
    private boolean mayModify(JsonObject tea, JsonObject log) {
        return visible(tea, PTJS, log) || holds(tea, SXSGLJS) && visible(tea, SXSGLJS, log);
    }

    /** 角色可见、合乎筛选条件的日志，排序后的一页。01和01_2看到的都能编辑(editFlg)。 */
    private JsonObject logPage(Call call, JsonObject tea, String role) {
        String academy = call.str("KEY_FILTER_ACADEMY");
        String roomId = call.str("KEY_FILTER_ROOM");
        String search = call.str("KEY_FILTER_ROOM_SEARCH");
        String begin = call.str("KEY_FILTER_BEGIN");
        String end = call.str("KEY_FILTER_END");
        List<JsonObject> logs = new ArrayList<>();
        for (JsonElement e : mStore.list(mLogs)) {
            JsonObject log = e.getAsJsonObject();
            String day = Store.str(log, "traDay").replace("-", "");
            if (visible(tea, role, log) && (empty(academy) || academy.equals(Store.str(log, "deptId")))
                    && (empty(roomId) || roomId.equals(Store.str(log, "traRoomId")))
                    && (empty(begin) || day.compareTo(begin) >= 0) && (empty(end) || day.compareTo(end) <= 0)
                    && (empty(search) || Store.str(room(log), "traRoomNm").contains(search))) {
                logs.add(log);
            }
        }
        Comparator<JsonObject> created = Comparator.comparing(log -> Store.str(log, "createDt"));
        logs.sort("1".equals(call.str("KEY_ORDER_TYPE")) ? created.reversed()
                : Comparator.comparing((JsonObject log) -> Store.str(log, "traDay")).thenComparing(created).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject log : logs) {
            JsonObject row = new JsonObject();
            for (String key : new String[] {"rptId", "teaId", "teaNm", "traDay", "traContent"}) {
                row.addProperty(key, Store.str(log, key));
            }
            row.addProperty("classNm", classNm(log));
            row.addProperty("editFlg", PTJS.equals(role) || SXSGLJS.equals(role) ? "1" : "0");
            rows.add(row);
        }
        return call.page(rows);
    }

    /** 日志详细(RptDetailDto)。 */
    private JsonObject detail(JsonObject log) {
        JsonObject d = new JsonObject();
        for (String key : new String[] {"rptId", "traDay", "deptId", "majorId", "traRoomId", "traContent", "memo",
                "teaNm", "updaterId", "updateNm", "updateDt"}) {
            d.addProperty(key, Store.str(log, key));
        }
        d.addProperty("deptNm", Store.str(mStore.first("depts", "deptId", Store.str(log, "deptId")), "deptNm"));
        d.addProperty("majorNm", Store.str(mStore.first("trainingMajors", "majorId", Store.str(log, "majorId")), "majorNm"));
        d.addProperty("traRoomNm", Store.str(room(log), "traRoomNm"));
        d.addProperty("classNm", classNm(log));
        JsonArray clsList = new JsonArray();
        for (String classId : ids(log, "classIds")) {
            clsList.add(code(classId, Store.str(mStore.first("trainingClasses", "classId", classId), "classNm")));
        }
        d.add("clsList", clsList);
        d.addProperty("attendance", Store.str(log, "inNum"));
        d.addProperty("absence", Store.str(log, "outNum"));
        d.addProperty("isEditedFlg", "1".equals(Store.str(log, "isEditedFlg")) ? "1" : "0");
        return d;
    }

    /** 录入/修改的内容写进日志。日期不能晚于今天，必须的项目没有时拒绝(简要记述只有实训日志(wt0090)必须)。 */
    private void fill(JsonObject log, JsonObject dto) {
        String traDay = Store.str(dto, "traDay");
        JsonArray classes = dto.getAsJsonArray("classList");
        if (empty(traDay) || traDay.replace("-", "").compareTo(mStore.day(0, null)) > 0
                || empty(Store.str(dto, "deptId"))
                || mStore.first("trainingMajors", "majorId", Store.str(dto, "majorId")) == null
                || mStore.first("trainingRooms", "traRoomId", Store.str(dto, "traRoomId")) == null
                || classes == null || classes.size() == 0
                || empty(Store.str(dto, "traContent")) || (this instanceof Wt0090 && empty(Store.str(dto, "memo")))) {
            throw new Call.Refused("bad report");
        }
        for (String key : new String[] {"traDay", "deptId", "majorId", "traRoomId", "traContent", "memo"}) {
            log.addProperty(key, Store.str(dto, key));
        }
        log.addProperty("inNum", dto.get("inNum").getAsInt());
        log.addProperty("outNum", dto.get("outNum").getAsInt());
        JsonArray classIds = new JsonArray();
        for (JsonElement e : classes) {
            classIds.add(Store.str(e.getAsJsonObject(), "subCd"));
        }
        log.add("classIds", classIds);
        JsonArray outStuIds = new JsonArray();
        if (dto.has("outStuList")) {
            for (JsonElement group : dto.getAsJsonArray("outStuList")) {
                for (JsonElement stu : group.getAsJsonObject().getAsJsonArray("classStuList")) {
                    outStuIds.add(Store.str(stu.getAsJsonObject(), "stuId"));
                }
            }
        }
        log.add("outStuIds", outStuIds);
    }

    /** 按班级分组的学生(only不为null时只限其中的学生，没有学生的班级不要)。 */
    private JsonArray groups(List<String> classIds, Set<String> only) {
        JsonArray groups = new JsonArray();
        for (String classId : classIds) {
            JsonObject cls = mStore.first("trainingClasses", "classId", classId);
            JsonArray stus = new JsonArray();
            for (JsonObject stu : mStore.where("trainingStudents", "classId", classId)) {
                if (only == null || only.contains(Store.str(stu, "stuId"))) {
                    JsonObject dto = new JsonObject();
                    dto.addProperty("stuId", Store.str(stu, "stuId"));
                    dto.addProperty("name", Store.str(stu, "name"));
                    dto.addProperty("photoPathS", Store.str(stu, "photoPathS"));
                    stus.add(dto);
                }
            }
            if (cls == null || (only != null && stus.size() == 0)) {
                continue;
            }
            JsonObject group = new JsonObject();
            group.addProperty("classId", classId);
            group.addProperty("classNm", Store.str(cls, "classNm"));
            group.addProperty("majorNm",
                    Store.str(mStore.first("trainingMajors", "majorId", Store.str(cls, "majorId")), "majorNm"));
            group.add("classStuList", stus);
            groups.add(group);
        }
        return groups;
    }

    private JsonObject log(String rptId) {
        JsonObject log = mStore.first(mLogs, "rptId", rptId);
        if (log == null) {
            throw new Call.Refused("no log " + rptId);
        }
        return log;
    }

    private JsonObject room(JsonObject log) {
        return mStore.first("trainingRooms", "traRoomId", Store.str(log, "traRoomId"));
    }

    /** 日志的班级名(、分隔)。 */
    private String classNm(JsonObject log) {
        StringBuilder sb = new StringBuilder();
        for (String classId : ids(log, "classIds")) {
            sb.append(sb.length() == 0 ? "" : "、")
                    .append(Store.str(mStore.first("trainingClasses", "classId", classId), "classNm"));
        }
        return sb.toString();
    }

    private static List<String> ids(JsonObject o, String key) {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : o.getAsJsonArray(key)) {
            ids.add(e.getAsString());
        }
        return ids;
    }

    static JsonObject code(String subCd, String subNm) {
        JsonObject dto = new JsonObject();
        dto.addProperty("subCd", subCd);
        dto.addProperty("subNm", subNm);
        return dto;
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
