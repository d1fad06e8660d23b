// Stand-in: part of the replacement of the app's web-service server (the real one cannot be had).
// Used in-process by the tests and the start example.
package stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * wt0030: 资产详情。
 * 种子: "assets"(资产, 管理员mngTeaId)、"assetLoans"(借用记录, retDt为空的是借用中的)。
 */
public class Wt0030 {

    private final Store mStore;

    public Wt0030(Store store) {
        mStore = store;
    }

    /**
     * 扫描的资产的详情。
     * 请求: assetInfo = Wt0030ParamDto{assetId, schId}的JSON字符串。
     * 回复: Wt0030AssetTrackDto; 借用中时加上借用信息(retFlg等)。资产不明时SYSTEM_ERR。
     */
    public Object getAssetInfo(Call call) {
        call.teacher();
        JsonObject param = JsonParser.parseString(call.need("assetInfo")).getAsJsonObject();
        JsonObject asset = mStore.first("assets", "assetId", Store.str(param, "assetId"));
        String schId = Store.str(param, "schId");
        if (asset == null || (schId != null && !schId.equals(Store.str(asset, "schId")))) {
            throw new Call.Refused("unknown asset");
        }
        JsonObject dto = new JsonObject();
        for (String key : new String[] { "assetNm", "serialNum", "brand", "specModel", "price", "purchaseDate",
                "manufacturer", "traRoomNm", "place" }) {
            dto.addProperty(key, Store.str(asset, key));
        }
        dto.addProperty("mngTeaNm", teaNm(Store.str(asset, "mngTeaId")));
        for (JsonObject loan : mStore.where("assetLoans", "assetId", Store.str(asset, "assetId"))) {
            String retDt = Store.str(loan, "retDt");
            if (retDt == null || retDt.isEmpty()) {
                for (String key : new String[] { "retFlg", "borrTraRoomNm", "borrowPlace", "loanDt", "borrIntent",
                        "remarks" }) {
                    dto.addProperty(key, Store.str(loan, key));
                }
                dto.addProperty("agentTeaNm", teaNm(Store.str(loan, "agentTeaId")));
                dto.addProperty("adoptTeaNm", teaNm(Store.str(loan, "adoptTeaId")));
            }
        }
        return dto;
    }

    /** 教师的姓名。 */
    private String teaNm(String inSchId) {
        return Store.str(mStore.first("teachers", "inSchId", inSchId), "name");
    }
}
