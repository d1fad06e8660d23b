// Stand-in: part of the replacement of the app's web-service server (the real one cannot be had).
// Used in-process by the tests and the start example.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * wt0100: 实训日志(叮当互动)。日志存在种子的"practiceLogs"里(实训日志"trainingLogs"以外的另一份)。
 * <p>
 * 日志: {rptId, teaId, teaNm, traDay(yyyy-MM-dd), deptId, majorId, classIds[], traRoomId, traContent, memo,
 * inNum, outNum, outStuIds[], createDt(yyyyMMddHHmmss), isEditedFlg, updaterId, updateNm, updateDt(yyyy-MM-dd HH:mm)}。
 * 种子的日志没有inNum/outNum时，按班级的学生数和缺席人数补上。
 * 学院、专业、班级、学生、实训室读共用的"depts"、"trainingMajors"、"trainingClasses"、"trainingStudents"、"trainingRooms"。
 * <p>
 * 角色(roleId)决定能看到和能编辑的日志(和实训日志wt0090一样): 01教学=自己写的(可编辑); 01_2实训室管理员=主部门的实训室的
 * (可编辑); 05二级学院管理=主部门的(不可编辑，学院只有主部门); 06教务处=全部(不可编辑)。教师没有的角色: SYSTEM_ERR。
 */
public class Wt0100 {

    private static final String LOGS = "practiceLogs";

    private final Store mStore;
    private int mRptNo;

    public Wt0100(Store store) {
        mStore = store;
        for (JsonElement e : mStore.list(LOGS)) {
            JsonObject log = e.getAsJsonObject();
            if (!log.has("inNum")) {
                int inNum = 0;
                for (JsonElement classId : log.getAsJsonArray("classIds")) {
                    inNum += mStore.where("trainingStudents", "classId", classId.getAsString()).size();
                }
                log.addProperty("inNum", inNum);
            }
            if (!log.has("outNum")) {
                log.addProperty("outNum", log.has("outStuIds") ? log.getAsJsonArray("outStuIds").size() : 0);
            }
        }
        mRptNo = mStore.list(LOGS).size();
    }

    /**
     * 画面初始化: 学院(第一行"全部"; 05只有主部门)、这些学院的实训室、第1页日志。
     * 请求: roleId, current_page_no, (KEY_FILTER_ACADEMY)。
     */
    public Object initTrainingLogInfo(Call call) {
        JsonObject tea = call.teacher();
        String roleId = role(call, tea);
        JsonObject init = new JsonObject();
        JsonArray depts = new JsonArray();
        depts.add(code("", "全部"));
        JsonArray rooms = new JsonArray();
        for (JsonElement e : mStore.list("depts")) {
            String deptId = Store.str(e.getAsJsonObject(), "deptId");
            if (!"05".equals(roleId) || inMainDept(tea, deptId)) {
                depts.add(code(deptId, Store.str(e.getAsJsonObject(), "deptNm")));
                for (JsonObject room : mStore.where("trainingRooms", "deptId", deptId)) {
                    rooms.add(room.deepCopy());
                }
            }
        }
        init.add("deptDtoList", depts);
        init.add("traRoomDtoList", rooms);
        init.addProperty("noTraRoomMsg", rooms.size() == 0 ? "暂无实训室" : "");
        init.add("trainingInfoPagingDto", (JsonObject) getTrainingInfo(call));
        return init;
    }

    /**
     * 日志一览的一页。
     * 请求: roleId, current_page_no, KEY_FILTER_ACADEMY, KEY_FILTER_ROOM, KEY_FILTER_BEGIN, KEY_FILTER_END(yyyyMMdd),
     * KEY_FILTER_ROOM_SEARCH(实训室名的一部分), KEY_ORDER_TYPE(无:日期顺序 "1":创建顺序); 空值不筛选。
     */
    public Object getTrainingInfo(Call call) {
        JsonObject tea = call.teacher();
        String roleId = role(call, tea);
        String academy = call.str("KEY_FILTER_ACADEMY");
        String room = call.str("KEY_FILTER_ROOM");
        String begin = call.str("KEY_FILTER_BEGIN");
        String end = call.str("KEY_FILTER_END");
        String search = call.str("KEY_FILTER_ROOM_SEARCH");
        List<JsonObject> logs = new ArrayList<>();
        for (JsonElement e : mStore.list(LOGS)) {
            JsonObject log = e.getAsJsonObject();
            String day = Store.str(log, "traDay").replace("-", "");
            if (visible(tea, roleId, log)
                    && (empty(academy) || academy.equals(Store.str(log, "deptId")))
                    && (empty(room) || room.equals(Store.str(log, "traRoomId")))
                    && (empty(begin) || day.compareTo(begin) >= 0)
                    && (empty(end) || day.compareTo(end) <= 0)
                    && (empty(search) || roomNm(log).contains(search))) {
                logs.add(log);
            }
        }
        Comparator<JsonObject> created = Comparator.comparing(log -> Store.str(log, "createDt"));
        Comparator<JsonObject> order = "1".equals(call.str("KEY_ORDER_TYPE")) ? created
                : Comparator.<JsonObject, String>comparing(log -> Store.str(log, "traDay")).thenComparing(created);
        logs.sort(order.reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject log : logs) {
            JsonObject row = new JsonObject();
            row.addProperty("rptId", Store.str(log, "rptId"));
            row.addProperty("teaId", Store.str(log, "teaId"));
            row.addProperty("teaNm", Store.str(log, "teaNm"));
            row.addProperty("classNm", classNms(log));
            row.addProperty("traDay", Store.str(log, "traDay"));
            row.addProperty("traContent", Store.str(log, "traContent"));
            row.addProperty("editFlg", editable(tea, roleId, log) ? "1" : "0");
            rows.add(row);
        }
        return call.page(rows);
    }

    /** 日志详细。请求: KEY_RPT_ID。 */
    public Object getLogDetailInfo(Call call) {
        call.teacher();
        return detail(log(call));
    }

    /** 修改用的日志详细(加上应出席和缺席的学生)。请求: KEY_RPT_ID。只有能编辑的教师。 */
    public Object getModifyDetailInfo(Call call) {
        JsonObject log = log(call);
        if (!mayModify(call.teacher(), log)) {
            throw new Call.Refused("not editable");
        }
        JsonObject detail = detail(log);
        detail.add("inStuList", inStu(log.getAsJsonArray("classIds")));
        detail.add("outStuList", outStu(log));
        return detail;
    }

    /** 录入日志。请求: KEY_RPT_DTO(Wt0100TrainingRptDto的JSON)。作者是登录的教师。 */
    public Object writeRpt(Call call) {
        JsonObject tea = call.teacher();
        JsonObject log = new JsonObject();
        log.addProperty("rptId", String.format("PL%03d", ++mRptNo));
        log.addProperty("teaId", Store.str(tea, "inSchId"));
        log.addProperty("teaNm", Store.str(tea, "name"));
        fill(log, call);
        log.addProperty("createDt", mStore.now("yyyyMMddHHmmss"));
        mStore.list(LOGS).add(log);
        return Store.str(log, "rptId");
    }

    /** 修改日志(作者不变，记下修改的人和时间)。请求: KEY_RPT_DTO(含rptId)。 */
    public Object modifyRpt(Call call) {
        JsonObject tea = call.teacher();
        JsonObject dto = JsonParser.parseString(call.need("KEY_RPT_DTO")).getAsJsonObject();
        JsonObject log = mStore.first(LOGS, "rptId", Store.str(dto, "rptId"));
        if (log == null || !mayModify(tea, log)) {
            throw new Call.Refused("not editable");
        }
        fill(log, call);
        log.addProperty("isEditedFlg", "1");
        log.addProperty("updaterId", Store.str(tea, "inSchId"));
        log.addProperty("updateNm", Store.str(tea, "name"));
        log.addProperty("updateDt", mStore.now("yyyy-MM-dd HH:mm"));
        return Store.str(log, "rptId");
    }

    /** 班级的学生(按班级)。请求: KEY_CLASS_ID([{subCd,subNm}]的JSON)。 */
    public Object getInStuInfo(Call call) {
        call.teacher();
        JsonArray classIds = new JsonArray();
        for (JsonElement e : JsonParser.parseString(call.need("KEY_CLASS_ID")).getAsJsonArray()) {
            classIds.add(Store.str(e.getAsJsonObject(), "subCd"));
        }
        return inStu(classIds);
    }

    /** 日志的缺席学生(按班级)。请求: KEY_RPT_ID。 */
    public Object getOutStuInfo(Call call) {
        call.teacher();
        return outStu(log(call));
    }

    /** 专业的班级。请求: KEY_MAJOR_ID, KEY_FILTER_ACADEMY。 */
    public Object getClassInfo(Call call) {
        call.teacher();
        JsonObject major = mStore.first("trainingMajors", "majorId", call.need("KEY_MAJOR_ID"));
        String academy = call.str("KEY_FILTER_ACADEMY");
        JsonArray classes = new JsonArray();
        if (major != null && (empty(academy) || academy.equals(Store.str(major, "deptId")))) {
            for (JsonObject cls : mStore.where("trainingClasses", "majorId", Store.str(major, "majorId"))) {
                classes.add(code(Store.str(cls, "classId"), Store.str(cls, "classNm")));
            }
        }
        return classes;
    }

    /** 从KEY_RPT_DTO写入日志的内容(教师名和实训室名以外)。必须的项目为空时拒绝。 */
    private void fill(JsonObject log, Call call) {
        JsonObject dto = JsonParser.parseString(call.need("KEY_RPT_DTO")).getAsJsonObject();
        for (String key : new String[] {"traDay", "deptId", "majorId", "traRoomId", "traContent"}) {
            if (empty(Store.str(dto, key))) {
                throw new Call.Refused("missing " + key);
            }
        }
        JsonArray classIds = new JsonArray();
        if (dto.has("classList")) {
            for (JsonElement e : dto.getAsJsonArray("classList")) {
                classIds.add(Store.str(e.getAsJsonObject(), "subCd"));
            }
        }
        JsonArray outStuIds = new JsonArray();
        if (dto.has("outStuList")) {
            for (JsonElement cls : dto.getAsJsonArray("outStuList")) {
                for (JsonElement stu : cls.getAsJsonObject().getAsJsonArray("classStuList")) {
                    outStuIds.add(Store.str(stu.getAsJsonObject(), "stuId"));
                }
            }
        }
        for (String key : new String[] {"traDay", "deptId", "majorId", "traRoomId", "traContent", "memo"}) {
            log.addProperty(key, Store.str(dto, key) == null ? "" : Store.str(dto, key));
        }
        log.add("classIds", classIds);
        log.add("outStuIds", outStuIds);
        log.addProperty("inNum", dto.has("inNum") ? dto.get("inNum").getAsInt() : 0);
        log.addProperty("outNum", dto.has("outNum") ? dto.get("outNum").getAsInt() : 0);
    }

    private JsonObject detail(JsonObject log) {
        JsonObject d = new JsonObject();
        d.addProperty("rptId", Store.str(log, "rptId"));
        d.addProperty("traDay", Store.str(log, "traDay"));
        d.addProperty("deptId", Store.str(log, "deptId"));
        d.addProperty("deptNm", Store.str(mStore.first("depts", "deptId", Store.str(log, "deptId")), "deptNm"));
        d.addProperty("majorId", Store.str(log, "majorId"));
        d.addProperty("majorNm", Store.str(mStore.first("trainingMajors", "majorId", Store.str(log, "majorId")), "majorNm"));
        d.addProperty("classNm", classNms(log));
        JsonArray clsList = new JsonArray();
        for (JsonElement id : log.getAsJsonArray("classIds")) {
            clsList.add(code(id.getAsString(), Store.str(mStore.first("trainingClasses", "classId", id.getAsString()), "classNm")));
        }
        d.add("clsList", clsList);
        d.addProperty("traRoomId", Store.str(log, "traRoomId"));
        d.addProperty("traRoomNm", roomNm(log));
        d.addProperty("traContent", Store.str(log, "traContent"));
        d.addProperty("memo", Store.str(log, "memo"));
        d.addProperty("teaNm", Store.str(log, "teaNm"));
        d.addProperty("attendance", String.valueOf(log.get("inNum").getAsInt()));
        int outNum = log.get("outNum").getAsInt();
        d.addProperty("absence", outNum == 0 ? "" : String.valueOf(outNum));
        d.addProperty("isEditedFlg", "1".equals(Store.str(log, "isEditedFlg")) ? "1" : "0");
        d.addProperty("updaterId", Store.str(log, "updaterId"));
        d.addProperty("updateNm", Store.str(log, "updateNm"));
        d.addProperty("updateDt", Store.str(log, "updateDt"));
        return d;
    }

    /** 班级的学生，按班级: [{classId, classNm, majorNm, classStuList[{stuId, name, photoPathS}]}]。 */
    private JsonArray inStu(JsonArray classIds) {
        JsonArray groups = new JsonArray();
        for (JsonElement id : classIds) {
            JsonArray stus = new JsonArray();
            for (JsonObject stu : mStore.where("trainingStudents", "classId", id.getAsString())) {
                stus.add(stu(stu));
            }
            groups.add(group(id.getAsString(), stus));
        }
        return groups;
    }

    /** 日志的缺席学生，按日志的班级(没有缺席的班级不要)。 */
    private JsonArray outStu(JsonObject log) {
        JsonArray groups = new JsonArray();
        for (JsonElement id : log.getAsJsonArray("classIds")) {
            JsonArray stus = new JsonArray();
            for (JsonElement stuId : log.getAsJsonArray("outStuIds")) {
                JsonObject stu = mStore.first("trainingStudents", "stuId", stuId.getAsString());
                if (stu != null && id.getAsString().equals(Store.str(stu, "classId"))) {
                    stus.add(stu(stu));
                }
            }
            if (stus.size() > 0) {
                groups.add(group(id.getAsString(), stus));
            }
        }
        return groups;
    }

    private JsonObject group(String classId, JsonArray stus) {
        JsonObject cls = mStore.first("trainingClasses", "classId", classId);
        JsonObject group = new JsonObject();
        group.addProperty("classId", classId);
        group.addProperty("classNm", Store.str(cls, "classNm"));
        group.addProperty("majorNm", Store.str(mStore.first("trainingMajors", "majorId", Store.str(cls, "majorId")), "majorNm"));
        group.add("classStuList", stus);
        return group;
    }

    private static JsonObject stu(JsonObject stu) {
        JsonObject dto = new JsonObject();
        dto.addProperty("stuId", Store.str(stu, "stuId"));
        dto.addProperty("name", Store.str(stu, "name"));
        dto.addProperty("photoPathS", Store.str(stu, "photoPathS"));
        return dto;
    }

    /** 请求的roleId: 教师没有的角色或日志以外的角色时拒绝。 */
    private static String role(Call call, JsonObject tea) {
        String roleId = call.need("roleId");
        if (!Arrays.asList("01", "01_2", "05", "06").contains(roleId) || !has(tea.getAsJsonArray("actorList"), roleId)) {
            throw new Call.Refused("role " + roleId);
        }
        return roleId;
    }

    /** 请求的KEY_RPT_ID的日志，没有时拒绝。 */
    private JsonObject log(Call call) {
        JsonObject log = mStore.first(LOGS, "rptId", call.need("KEY_RPT_ID"));
        if (log == null) {
            throw new Call.Refused("no log");
        }
        return log;
    }

    /** 角色roleId能看到日志吗。 */
    private boolean visible(JsonObject tea, String roleId, JsonObject log) {
        switch (roleId) {
            case "01":
                return mine(tea, log);
            case "01_2":
                return inMainDept(tea, roomDept(log));
            case "05":
                return inMainDept(tea, Store.str(log, "deptId"));
            default:
                return true;
        }
    }

    /** 角色roleId能编辑日志吗(一览的editFlg)。 */
    private boolean editable(JsonObject tea, String roleId, JsonObject log) {
        return ("01".equals(roleId) || "01_2".equals(roleId)) && visible(tea, roleId, log);
    }

    /** 修改时(不带角色): 作者，或主部门的实训室的管理员。 */
    private boolean mayModify(JsonObject tea, JsonObject log) {
        return mine(tea, log) || has(tea.getAsJsonArray("actorList"), "01_2") && editable(tea, "01_2", log);
    }

    private static boolean mine(JsonObject tea, JsonObject log) {
        return Store.str(tea, "inSchId").equals(Store.str(log, "teaId"));
    }

    private static boolean inMainDept(JsonObject tea, String deptId) {
        for (JsonElement e : tea.getAsJsonArray("teaBelongDtoList")) {
            if ("1".equals(Store.str(e.getAsJsonObject(), "mainFlg"))) {
                return Store.str(e.getAsJsonObject(), "deptId").equals(deptId);
            }
        }
        return false;
    }

    private String roomDept(JsonObject log) {
        return Store.str(mStore.first("trainingRooms", "traRoomId", Store.str(log, "traRoomId")), "deptId");
    }

    private String roomNm(JsonObject log) {
        String nm = Store.str(mStore.first("trainingRooms", "traRoomId", Store.str(log, "traRoomId")), "traRoomNm");
        return nm == null ? "" : nm;
    }

    /** 日志的班级名，用"、"连起来。 */
    private String classNms(JsonObject log) {
        StringBuilder sb = new StringBuilder();
        for (JsonElement id : log.getAsJsonArray("classIds")) {
            sb.append(sb.length() == 0 ? "" : "、")
                    .append(Store.str(mStore.first("trainingClasses", "classId", id.getAsString()), "classNm"));
        }
        return sb.toString();
    }

    private static JsonObject code(String subCd, String subNm) {
        JsonObject code = new JsonObject();
        code.addProperty("subCd", subCd);
        code.addProperty("subNm", subNm);
        return code;
    }

    private static boolean has(JsonArray list, String value) {
        for (JsonElement e : list) {
            if (value.equals(e.getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
