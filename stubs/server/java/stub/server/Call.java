// Stand-in: part of the replacement of the app's web-service server (the real one cannot be had).
// Used in-process by the tests and the start example.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * 一次web service调用: 请求的参数和令牌。模块的方法 {@code Object xxx(Call call)} 从这里取参数和教师。
 */
public class Call {

    /** 一页的件数 */
    public static final int PAGE_SIZE = 10;

    /** 预期的拒绝(令牌不明、参数不对、密码错误): 回复SYSTEM_ERR，不记日志。 */
    public static class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;

        public Refused(String reason) {
            super(reason);
        }
    }

    private final Store mStore;
    private final JsonObject mParam;
    private final String mToken;
    private final String mHost;

    public Call(Store store, JsonObject param, String token) {
        this(store, param, token, null);
    }

    /**
     * @param host 请求头Host(回复链接用)
     */
    public Call(Store store, JsonObject param, String token, String host) {
        mStore = store;
        mParam = param;
        mToken = token;
        mHost = host;
    }

    public Store store() {
        return mStore;
    }

    /** 请求到达的服务器地址("http://" + 请求头Host)，回复链接时使用。 */
    public String serverUrl() {
        return "http://" + mHost;
    }

    /** 请求的JSON。 */
    public JsonObject param() {
        return mParam;
    }

    /** 参数的字符串值(没有或null时为null; 对象和数组为其JSON)。 */
    public String str(String key) {
        JsonElement e = mParam.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** 必须的参数: 没有或为空时拒绝。 */
    public String need(String key) {
        String value = str(key);
        if (value == null || value.isEmpty()) {
            throw new Refused("missing " + key);
        }
        return value;
    }

    /** 令牌(请求头XQ_TOKEN)对应的登录教师(store里的原对象); 令牌不明时拒绝。 */
    public JsonObject teacher() {
        JsonObject teacher = mStore.teacherByToken(mToken);
        if (teacher == null) {
            throw new Refused("unknown token");
        }
        return teacher;
    }

    /**
     * 分页: 参数current_page_no(从1开始)那一页。
     * 回复 {detailDtoList:[...], totalPageNo:int, noData:String}; noData只在整体为空时有文字。
     */
    public JsonObject page(List<?> rows) {
        String no = str("current_page_no");
        int pageNo = no == null || no.isEmpty() ? 1 : Integer.parseInt(no);
        JsonArray list = new JsonArray();
        for (int i = (pageNo - 1) * PAGE_SIZE; i >= 0 && i < rows.size() && i < pageNo * PAGE_SIZE; i++) {
            list.add(Store.GSON.toJsonTree(rows.get(i)));
        }
        JsonObject page = new JsonObject();
        page.add("detailDtoList", list);
        page.addProperty("totalPageNo", (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        page.addProperty("noData", rows.isEmpty() ? "暂无数据" : "");
        return page;
    }
}
