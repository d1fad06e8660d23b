// Stand-in: part of the replacement of the app's web-service server (the real one cannot be had).
// Used in-process by the tests and the start example.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * wt0050: 通讯录(教师的学生、院系/专业/班级的选择、学生的联系方式)。
 * Seed: "depts" {deptId, deptNm}, "wt0050Majors" {majorId, majorNm, deptId},
 * "wt0050Classes" {classId, classNm, majorId, teaIds (任课教师), counsellorId (辅导员)},
 * "wt0050Students" {inSchId, name, classId, mobileNo, qqId, wechatId, profile, enterSchYear, photoPath}.
 */
public class Wt0050 {

    /** 任课教师(教学) */
    private static final String ROLE_TEACHING = "01";
    /** 辅导员 */
    private static final String ROLE_COUNSELLOR = "03";

    private final Store mStore;

    public Wt0050(Store store) {
        mStore = store;
    }

    /**
     * 教师的学生一览(分页)。
     * 请求: roleId ("01": 任课班级的学生, "03": 辅导的班级的学生), searchKeyWord (姓名、电话、QQ、微信的一部分),
     * deptId, majorId, classId (空为不限), orderType (name/deptId/majorId/classId，默认学号), current_page_no。
     * 回复: {detailDtoList: [{schId, inSchId, name, deptNm, majorNm, classNm, photoPathS}], totalPageNo, noData}。
     */
    public Object getStuAllByTeaAndSearchKeyWord(Call call) {
        String teaId = Store.str(call.teacher(), "inSchId");
        String roleId = call.need("roleId");
        if (!ROLE_TEACHING.equals(roleId) && !ROLE_COUNSELLOR.equals(roleId)) {
            throw new Call.Refused("unknown roleId " + roleId);
        }
        String keyWord = call.str("searchKeyWord");
        String deptId = call.str("deptId");
        String majorId = call.str("majorId");
        String classId = call.str("classId");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : mStore.list("wt0050Students")) {
            JsonObject stu = e.getAsJsonObject();
            JsonObject cls = mStore.first("wt0050Classes", "classId", Store.str(stu, "classId"));
            JsonObject major = mStore.first("wt0050Majors", "majorId", Store.str(cls, "majorId"));
            boolean mine = ROLE_TEACHING.equals(roleId) ? cls.getAsJsonArray("teaIds").contains(new JsonPrimitive(teaId))
                    : teaId.equals(Store.str(cls, "counsellorId"));
            if (mine && matches(stu, keyWord) && same(deptId, Store.str(major, "deptId"))
                    && same(majorId, Store.str(major, "majorId")) && same(classId, Store.str(cls, "classId"))) {
                rows.add(row(stu, cls, major));
            }
        }
        rows.sort(order(call.str("orderType")));
        return call.page(rows);
    }

    /**
     * 院系一览(全部院系)。请求: 无。回复: [{subCd, subNm}]，开头是"全部"(subCd "")。
     */
    public Object getFilterAcademyInfo(Call call) {
        call.teacher();
        JsonArray codes = codes();
        for (JsonElement e : mStore.list("depts")) {
            codes.add(code(Store.str(e.getAsJsonObject(), "deptId"), Store.str(e.getAsJsonObject(), "deptNm")));
        }
        return codes;
    }

    /**
     * 院系的专业一览。请求: KEY_FILTER_ACADEMY (院系)。回复: [{subCd, subNm}]，开头是"全部"。
     */
    public Object getMajorInfo(Call call) {
        call.teacher();
        JsonArray codes = codes();
        for (JsonObject major : mStore.where("wt0050Majors", "deptId", call.need("KEY_FILTER_ACADEMY"))) {
            codes.add(code(Store.str(major, "majorId"), Store.str(major, "majorNm")));
        }
        return codes;
    }

    /**
     * 专业的班级一览。请求: majorId, KEY_FILTER_ACADEMY (院系)。回复: [{subCd, subNm}]，开头是"全部"。
     */
    public Object getClassInfo(Call call) {
        call.teacher();
        JsonObject major = mStore.first("wt0050Majors", "majorId", call.need("majorId"));
        if (major == null || !call.need("KEY_FILTER_ACADEMY").equals(Store.str(major, "deptId"))) {
            throw new Call.Refused("major not in academy");
        }
        JsonArray codes = codes();
        for (JsonObject cls : mStore.where("wt0050Classes", "majorId", Store.str(major, "majorId"))) {
            codes.add(code(Store.str(cls, "classId"), Store.str(cls, "classNm")));
        }
        return codes;
    }

    /**
     * 学生的联系方式。请求: stuId (学生的学号inSchId)。
     * 回复: [{name, profile, deptNm, majorNm, classNm, mobileNo, qqId, wechatId, enterSchYear, photoPath}] (一件)。
     */
    public Object getStudentContactWay(Call call) {
        call.teacher();
        JsonObject stu = mStore.first("wt0050Students", "inSchId", call.need("stuId"));
        if (stu == null) {
            throw new Call.Refused("unknown student");
        }
        JsonObject cls = mStore.first("wt0050Classes", "classId", Store.str(stu, "classId"));
        JsonObject major = mStore.first("wt0050Majors", "majorId", Store.str(cls, "majorId"));
        JsonObject dto = new JsonObject();
        for (String key : new String[] {"name", "profile", "mobileNo", "qqId", "wechatId", "enterSchYear", "photoPath"}) {
            dto.addProperty(key, Store.str(stu, key));
        }
        dto.addProperty("deptNm", Store.str(mStore.first("depts", "deptId", Store.str(major, "deptId")), "deptNm"));
        dto.addProperty("majorNm", Store.str(major, "majorNm"));
        dto.addProperty("classNm", Store.str(cls, "classNm"));
        JsonArray list = new JsonArray();
        list.add(dto);
        return list;
    }

    /** 一览的一行(Wt0050AllStuBelongToTeaDto)，排序用的院系/专业/班级代码也带着(客户端不读)。 */
    private JsonObject row(JsonObject stu, JsonObject cls, JsonObject major) {
        JsonObject row = new JsonObject();
        row.addProperty("schId", Store.str(mStore.obj("school"), "schId"));
        row.addProperty("inSchId", Store.str(stu, "inSchId"));
        row.addProperty("name", Store.str(stu, "name"));
        row.addProperty("deptId", Store.str(major, "deptId"));
        row.addProperty("deptNm", Store.str(mStore.first("depts", "deptId", Store.str(major, "deptId")), "deptNm"));
        row.addProperty("majorId", Store.str(major, "majorId"));
        row.addProperty("majorNm", Store.str(major, "majorNm"));
        row.addProperty("classId", Store.str(cls, "classId"));
        row.addProperty("classNm", Store.str(cls, "classNm"));
        row.addProperty("photoPathS", Store.str(stu, "photoPath"));
        return row;
    }

    /** 姓名、电话、QQ、微信里含有关键字(关键字为空时都符合)。 */
    private static boolean matches(JsonObject stu, String keyWord) {
        if (keyWord == null || keyWord.trim().isEmpty()) {
            return true;
        }
        for (String key : new String[] {"name", "mobileNo", "qqId", "wechatId"}) {
            String value = Store.str(stu, key);
            if (value != null && value.contains(keyWord.trim())) {
                return true;
            }
        }
        return false;
    }

    /** 条件为空(不限)或相等。 */
    private static boolean same(String filter, String value) {
        return filter == null || filter.isEmpty() || filter.equals(value);
    }

    /** orderType的顺序(姓名按拼音)，同值时按学号。 */
    private static Comparator<JsonObject> order(String orderType) {
        Comparator<JsonObject> byId = Comparator.comparing(r -> Store.str(r, "inSchId"));
        if ("name".equals(orderType)) {
            Collator pinyin = Collator.getInstance(Locale.CHINA);
            return Comparator.<JsonObject, String>comparing(r -> Store.str(r, "name"), pinyin).thenComparing(byId);
        }
        if ("deptId".equals(orderType) || "majorId".equals(orderType) || "classId".equals(orderType)) {
            return Comparator.<JsonObject, String>comparing(r -> Store.str(r, orderType)).thenComparing(byId);
        }
        return byId;
    }

    /** 开头是"全部"的代码一览。 */
    private static JsonArray codes() {
        JsonArray codes = new JsonArray();
        codes.add(code("", "全部"));
        return codes;
    }

    private static JsonObject code(String subCd, String subNm) {
        JsonObject code = new JsonObject();
        code.addProperty("subCd", subCd);
        code.addProperty("subNm", subNm);
        return code;
    }
}
