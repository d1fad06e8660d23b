// Stand-in: part of the replacement of the app's web-service server (the real one cannot be had).
// Used in-process by the tests and the start example.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * wt0090: 实训日志(一览、详细、录入、修改，见{@link Wt0090_100}; 日志在种子的"trainingLogs"里，rptId为TRnnn)和
 * 实训日志·实习日志共用的选择(学院、专业、实训室)。
 */
public class Wt0090 extends Wt0090_100 {

    public Wt0090(Store store) {
        super(store, "trainingLogs", "TR");
    }

    /** 录入用的学院。请求: 无。回复: [{subCd,subNm}]。 */
    public Object getChooseAcademyInfo(Call call) {
        call.teacher();
        JsonArray list = new JsonArray();
        for (JsonElement e : mStore.list("depts")) {
            list.add(code(Store.str(e.getAsJsonObject(), "deptId"), Store.str(e.getAsJsonObject(), "deptNm")));
        }
        return list;
    }

    /** 学院的专业。请求: KEY_FILTER_ACADEMY。回复: [{subCd,subNm}]。 */
    public Object getMajorInfo(Call call) {
        call.teacher();
        JsonArray list = new JsonArray();
        for (JsonObject major : mStore.where("trainingMajors", "deptId", call.need("KEY_FILTER_ACADEMY"))) {
            list.add(code(Store.str(major, "majorId"), Store.str(major, "majorNm")));
        }
        return list;
    }

    /** 录入用的实训室。请求: KEY_FILTER_ACADEMY (没有时全部)。回复: [{subCd,subNm,place(院系名称)}]。 */
    public Object getChooseRoomInfo(Call call) {
        call.teacher();
        String academy = call.str("KEY_FILTER_ACADEMY");
        JsonArray list = new JsonArray();
        for (JsonElement e : mStore.list("trainingRooms")) {
            JsonObject room = e.getAsJsonObject();
            if (empty(academy) || academy.equals(Store.str(room, "deptId"))) {
                JsonObject dto = code(Store.str(room, "traRoomId"), Store.str(room, "traRoomNm"));
                dto.addProperty("place", Store.str(mStore.first("depts", "deptId", Store.str(room, "deptId")), "deptNm"));
                list.add(dto);
            }
        }
        return list;
    }
}
