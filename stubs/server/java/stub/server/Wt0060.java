// Stand-in: part of the replacement of the app's web-service server (the real one cannot be had).
// Used in-process by the tests and the start example.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * wt0060: 教师出勤(签到、签退、月历、一天的详细)。
 * Seed "wt0060WorkTimes": one record a teacher a day (TSchTeaWorkTime) {inSchId (教师), teaNm, workDate (yyyyMMdd),
 * beginTime, endTime ("" until signed out), checkinPos, checkinPosNm, checkoutPos, checkoutPosNm}.
 */
public class Wt0060 {

    private final Store mStore;

    public Wt0060(Store store) {
        mStore = store;
    }

    /**
     * 出勤画面的初期信息。请求: 无。回复: {tSchTeaWorkTime: 今天的记录(没有时无), serviceTime: 服务器的今天(yyyyMMdd)}。
     */
    public Object initSignInfo(Call call) {
        JsonObject dto = new JsonObject();
        dto.add("tSchTeaWorkTime", record(call, mStore.now("yyyyMMdd")));
        dto.addProperty("serviceTime", mStore.now("yyyyMMdd"));
        return dto;
    }

    /**
     * 签到: 做成今天的记录。请求: checkinPos ("纬度,经度"), checkinPosNm, teaNm。回复: 那个记录。
     * 今天已签到时SYSTEM_ERR。
     */
    public Object setSignIn(Call call) {
        JsonObject teacher = call.teacher();
        String today = mStore.now("yyyyMMdd");
        if (record(call, today) != null) {
            throw new Call.Refused("already signed in");
        }
        JsonObject rec = new JsonObject();
        rec.addProperty("inSchId", Store.str(teacher, "inSchId"));
        rec.addProperty("teaNm", call.str("teaNm") == null ? Store.str(teacher, "name") : call.str("teaNm"));
        rec.addProperty("workDate", today);
        rec.addProperty("beginTime", mStore.now("HH:mm:ss"));
        rec.addProperty("endTime", "");
        rec.addProperty("checkinPos", call.need("checkinPos"));
        rec.addProperty("checkinPosNm", call.str("checkinPosNm"));
        rec.addProperty("checkoutPos", "");
        rec.addProperty("checkoutPosNm", "");
        mStore.list("wt0060WorkTimes").add(rec);
        return rec;
    }

    /**
     * 签退: 给今天的记录填上签退时间和地点。请求: checkOutPos ("纬度,经度"), checkOutPosNm。回复: 那个记录。
     * 今天未签到或已签退时SYSTEM_ERR。
     */
    public Object setSignOut(Call call) {
        JsonObject rec = record(call, mStore.now("yyyyMMdd"));
        if (rec == null || !Store.str(rec, "endTime").isEmpty()) {
            throw new Call.Refused("not signed in, or signed out already");
        }
        rec.addProperty("checkoutPos", call.need("checkOutPos"));
        rec.addProperty("checkoutPosNm", call.str("checkOutPosNm"));
        rec.addProperty("endTime", mStore.now("HH:mm:ss"));
        return rec;
    }

    /**
     * 一个月的记录。请求: workDateYear, workDateMonth (不补零也可以, 例 "3")。回复: [TSchTeaWorkTime] (按日期)。
     */
    public Object getSignHistory(Call call) {
        String month;
        try {
            month = String.format("%04d%02d", Integer.parseInt(call.need("workDateYear").trim()),
                    Integer.parseInt(call.need("workDateMonth").trim()));
        } catch (NumberFormatException e) {
            throw new Call.Refused("bad month");
        }
        String teaId = Store.str(call.teacher(), "inSchId");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject rec : mStore.where("wt0060WorkTimes", "inSchId", teaId)) {
            if (Store.str(rec, "workDate").startsWith(month)) {
                found.add(rec);
            }
        }
        found.sort((a, b) -> Store.str(a, "workDate").compareTo(Store.str(b, "workDate")));
        JsonArray list = new JsonArray();
        found.forEach(list::add);
        return list;
    }

    /**
     * 一天的记录。请求: workDateDay (yyyyMMdd)。回复: TSchTeaWorkTime，没有时null。
     */
    public Object getSignInfo(Call call) {
        JsonObject rec = record(call, call.need("workDateDay"));
        return rec == null ? "null" : rec;
    }

    /** 登录教师那天的记录，没有时null。 */
    private JsonObject record(Call call, String workDate) {
        String teaId = Store.str(call.teacher(), "inSchId");
        for (JsonElement e : mStore.list("wt0060WorkTimes")) {
            JsonObject rec = e.getAsJsonObject();
            if (teaId.equals(Store.str(rec, "inSchId")) && workDate.equals(Store.str(rec, "workDate"))) {
                return rec;
            }
        }
        return null;
    }
}
