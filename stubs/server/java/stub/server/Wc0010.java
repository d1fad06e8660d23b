// Stand-in: part of the replacement of the app's web-service server (the real one cannot be had).
// Used in-process by the tests and the start example.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * wc0010: 登录。
 */
public class Wc0010 {

    private final Store mStore;

    public Wc0010(Store store) {
        mStore = store;
    }

    /**
     * 教师登录(手动/自动)。
     * 请求: schId, inSchId, password (schNm, loginDeviceNo, loginOs, loginDeviceType, autoLoginFlg不使用)。
     * 回复: UserTeaDto(新的appTokenKey, 学校的mThirdServiceKeyInfo)。学校、教工号或密码不对时SYSTEM_ERR。
     */
    public Object loginBySchTea(Call call) {
        JsonObject school = mStore.obj("school");
        JsonObject tea = mStore.first("teachers", "inSchId", call.need("inSchId"));
        if (!call.need("schId").equals(Store.str(school, "schId")) || tea == null
                || !call.need("password").equals(Store.str(tea, "password"))) {
            throw new Call.Refused("login refused");
        }
        JsonObject term = mStore.obj("term");
        JsonObject dto = new JsonObject();
        dto.addProperty("appTokenKey", mStore.newToken(tea));
        dto.addProperty("updateDt", mStore.now("yyyyMMddHHmmss"));
        dto.addProperty("schId", Store.str(school, "schId"));
        dto.addProperty("inSchId", Store.str(tea, "inSchId"));
        dto.addProperty("schNm", Store.str(school, "schNm"));
        dto.addProperty("name", Store.str(tea, "name"));
        dto.addProperty("photoPathS", Store.str(tea, "photoPathS"));
        dto.add("actorList", tea.get("actorList"));
        JsonArray functions = new JsonArray();
        for (JsonElement subCd : tea.getAsJsonArray("functionIdList")) {
            JsonObject function = new JsonObject();
            function.add("subCd", subCd);
            functions.add(function);
        }
        dto.add("functionIdList", functions);
        JsonArray belongs = new JsonArray();
        for (JsonElement e : tea.getAsJsonArray("teaBelongDtoList")) {
            String deptId = Store.str(e.getAsJsonObject(), "deptId");
            JsonObject belong = new JsonObject();
            belong.addProperty("deptId", deptId);
            belong.addProperty("deptNm", Store.str(mStore.first("depts", "deptId", deptId), "deptNm"));
            belong.addProperty("mainFlg", Store.str(e.getAsJsonObject(), "mainFlg"));
            belongs.add(belong);
        }
        dto.add("teaBelongDtoList", belongs);
        dto.addProperty("schYear", Store.str(term, "schYear"));
        dto.addProperty("termId", Store.str(term, "termId"));
        dto.addProperty("termNm", Store.str(term, "termNm"));
        dto.addProperty("ulMaxImgSize", Store.str(school, "ulMaxImgSize"));
        dto.addProperty("ulMaxFileSize", Store.str(school, "ulMaxFileSize"));
        dto.add("mThirdServiceKeyInfo", school.get("mThirdServiceKeyInfo"));
        return dto;
    }
}
