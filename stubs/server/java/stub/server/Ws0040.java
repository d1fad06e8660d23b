// Stand-in: part of the replacement of the app's web-service server (the real one cannot be had).
// Used in-process by the tests and the start example.
package stub.server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * ws0040: 实习报告的分享链接(AT0046/47/48)。
 * 请求: rptId。回复(纯文本): 报告分享页的链接; 分享页(HTML)保存为文件，GET这个链接可以看到。
 */
public class Ws0040 {

    private final Store mStore;

    public Ws0040(Store store) {
        mStore = store;
    }

    /** 日报的分享链接 */
    public Object getShareDailyRptUrl(Call call) throws IOException {
        return share(call, Wt0040.DAILY, "日报", "daily");
    }

    /** 周报的分享链接 */
    public Object getShareWeekRptUrl(Call call) throws IOException {
        return share(call, Wt0040.WEEKLY, "周报", "weekly");
    }

    /** 月报的分享链接 */
    public Object getShareMonthRptUrl(Call call) throws IOException {
        return share(call, Wt0040.MONTHLY, "月报", "monthly");
    }

    /** 生成分享页(学生、期间、内容、老师的星级和评语)，回复它的链接。 */
    private String share(Call call, String list, String kindNm, String kind) throws IOException {
        call.teacher();
        JsonObject rpt = mStore.first(list, "rptId", call.need("rptId"));
        if (rpt == null) {
            throw new Call.Refused("unknown report " + call.str("rptId"));
        }
        JsonObject stu = mStore.first("prcInterns", "stuId", Store.str(rpt, "stuId"));
        String title = html(Store.str(stu, "name") + " " + kindNm + " " + Wt0040.period(list, rpt));
        StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(title).append("</title></head><body><h1>").append(title).append("</h1><p>")
                .append(html(Store.str(rpt, "rptContent"))).append("</p>");
        if ("1".equals(Store.str(rpt, "teaConfirmFlg"))) {
            page.append("<p>老师点评(").append(Store.str(rpt, "teaJudgeStarCnt")).append("星): ")
                    .append(html(Store.str(rpt, "teaRemark"))).append("</p>");
        }
        page.append("</body></html>");
        String path = mStore.saveFile(kind + "_" + Store.str(rpt, "rptId") + ".html",
                page.toString().getBytes(StandardCharsets.UTF_8));
        return call.serverUrl() + path;
    }

    private static String html(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
