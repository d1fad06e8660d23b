// Stand-in: part of the replacement of the app's web-service server (the real one cannot be had).
// Used in-process by the tests and the start example.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * wc0070: 资源上传。文件本身先由/UploadServlet保存(回复其路径)，再由uploadRes登记资源。
 */
public class Wc0070 {

    /** 新资源的审批状态(审批中) */
    private static final String APPROVE_STATUS = "01";

    private final Store mStore;

    public Wc0070(Store store) {
        mStore = store;
    }

    /**
     * 上传准备信息。
     * 请求: 无。回复: {majorList:[{majorId, majorNm}]}，教师所属学院的专业。
     */
    public Object getUploadPreparedInfo(Call call) {
        JsonArray majorList = new JsonArray();
        for (JsonObject major : majorsOf(call.teacher())) {
            JsonObject item = new JsonObject();
            item.addProperty("majorId", Store.str(major, "majorId"));
            item.addProperty("majorNm", Store.str(major, "majorNm"));
            majorList.add(item);
        }
        JsonObject dto = new JsonObject();
        dto.add("majorList", majorList);
        return dto;
    }

    /**
     * 登记上传的资源。
     * 请求: resTitle, fileName, majorId(专业ID的JSON数组，"null"为全部专业), openFlg, discussFlg, downloadFlg,
     * resFrom, resFromExplain, resExplain, resSize(kB), uploadUserNm, resFileType, resTypeId, resTypeNm,
     * tempFilePath(/UploadServlet回复的路径), uplPosition。
     * 回复: 新资源的resId。文件不存在、专业不是教师可选的时SYSTEM_ERR。
     */
    public Object uploadRes(Call call) throws IOException {
        JsonObject tea = call.teacher();
        String filePath = call.need("tempFilePath");
        if (mStore.file(filePath) == null) {
            throw new Call.Refused("no uploaded file " + filePath);
        }
        List<String> allowed = new ArrayList<>();
        for (JsonObject major : majorsOf(tea)) {
            allowed.add(Store.str(major, "majorId"));
        }
        JsonElement sent = JsonParser.parseString(call.need("majorId"));
        JsonArray majorIds = new JsonArray();
        if (sent.isJsonNull()) {
            // 全部专业
            allowed.forEach(majorIds::add);
        } else {
            for (JsonElement id : sent.getAsJsonArray()) {
                if (!allowed.contains(id.getAsString())) {
                    throw new Call.Refused("major not allowed " + id);
                }
                majorIds.add(id);
            }
        }
        if (majorIds.size() == 0) {
            throw new Call.Refused("no major");
        }
        JsonObject res = new JsonObject();
        res.addProperty("resId", "R" + (mStore.list("resources").size() + 1));
        for (String key : new String[] {"resTitle", "resExplain"}) {
            res.addProperty(key, call.need(key));
        }
        for (String key : new String[] {"fileName", "openFlg", "discussFlg", "downloadFlg", "resFrom",
                "resFromExplain", "resSize", "uploadUserNm", "resFileType", "resTypeId", "resTypeNm", "uplPosition"}) {
            res.addProperty(key, call.str(key));
        }
        res.add("majorIds", majorIds);
        res.addProperty("filePath", filePath);
        res.addProperty("uploaderId", Store.str(tea, "inSchId"));
        res.addProperty("uploadDt", mStore.now("yyyyMMddHHmmss"));
        res.addProperty("approveStatus", APPROVE_STATUS);
        mStore.list("resources").add(res);
        return Store.str(res, "resId");
    }

    /** 教师所属学院的专业。 */
    private List<JsonObject> majorsOf(JsonObject tea) {
        List<JsonObject> majors = new ArrayList<>();
        for (JsonElement belong : tea.getAsJsonArray("teaBelongDtoList")) {
            majors.addAll(mStore.where("majors", "deptId", Store.str(belong.getAsJsonObject(), "deptId")));
        }
        return majors;
    }
}
