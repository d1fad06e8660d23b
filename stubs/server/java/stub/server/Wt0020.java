// Stand-in: part of the replacement of the app's web-service server (the real one cannot be had).
// Used in-process by the tests and the start example.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * wt0020: 任务(申请的一览、详细、同意、否决、退回、撤销)。
 * <p>
 * Seed "wt0020Applications": one object per application (wfNo, flowId, flowNm, wfTitle, remark, the applicant
 * applyInSchCd/applyInSchNm/applyDeptNm/majorNm/applyClassNm (blank class: a teacher), applyDt
 * "yyyy年MM月dd日HH点mm分", status 审批中/已通过/已否决/已退回/已撤销, curNode, approvers [inSchId] (approvers[i] handles
 * node i+2; node 0 is the creator, 1 the applicant), noticers [inSchId], leave (flowId "QJSH"), attachments
 * [{fileNm, filePath}], his [{execDt, authInSchNm, wfStatus, remarks}] (the handled steps)).
 * Seed "wt0020Staff": inSchId → {inSchNm, postNm, deptNm} of the approvers and noticers.
 */
public class Wt0020 {

    /** 请假的流程ID */
    private static final String LEAVE_FLOW_ID = "QJSH";
    private static final String PENDING = "审批中";

    private final Store mStore;

    public Wt0020(Store store) {
        mStore = store;
    }

    /**
     * 我的申请(登录教师申请的)，按申请时间新的在前，分页。
     * 回复: {detailDtoList:[Wt0020FlowInfoDto], totalPageNo, noData}。
     */
    public Object initMyApplyInfo(Call call) {
        String me = Store.str(call.teacher(), "inSchId");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject app : applications()) {
            if (me.equals(Store.str(app, "applyInSchCd"))) {
                JsonObject row = flowInfo(app, Store.str(app, "status"));
                String status = Store.str(app, "status");
                row.addProperty("canCancelFlg", PENDING.equals(status) ? "1" : "0");
                row.addProperty("canReApplyFlg", "已退回".equals(status) ? "1" : "0");
                rows.add(row);
            }
        }
        return page(call, rows, "暂无申请信息");
    }

    /**
     * 待处理(登录教师是审批人、且申请已到达其节点的)，按申请时间新的在前，分页。
     * 该教师的节点正在审批中时状态为"待审批"，否则为申请的状态。nodeId为该教师的节点。
     */
    public Object initFlowInfo(Call call) {
        String me = Store.str(call.teacher(), "inSchId");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject app : applications()) {
            int myNode = nodeOf(app, me);
            if (myNode > 1 && myNode <= app.get("curNode").getAsInt()) {
                JsonObject row = flowInfo(app, statusFor(app, myNode));
                row.addProperty("nodeId", String.valueOf(myNode));
                rows.add(row);
            }
        }
        return page(call, rows, "暂无待处理的申请");
    }

    /**
     * 申请的详细(wfNo)。
     * 回复: Wt0020WorkFlowDetailDto {flowDto, leaveDto(请假时), approverList, noticerList, hisList(提交+处理过的步骤),
     * imgList, noApprover/noNoticer(一览为空时的文字)}。
     */
    public Object initFlowDetailInfo(Call call) {
        String me = Store.str(call.teacher(), "inSchId");
        JsonObject app = application(call.need("wfNo"));
        JsonObject detail = new JsonObject();
        detail.add("flowDto", flowInfo(app, statusFor(app, nodeOf(app, me))));
        if (LEAVE_FLOW_ID.equals(Store.str(app, "flowId"))) {
            detail.add("leaveDto", app.get("leave"));
        }
        JsonArray approvers = people(app.getAsJsonArray("approvers"));
        JsonArray noticers = people(app.getAsJsonArray("noticers"));
        detail.add("approverList", approvers);
        detail.add("noticerList", noticers);
        detail.addProperty("noApprover", approvers.size() == 0 ? "暂无审批人" : "");
        detail.addProperty("noNoticer", noticers.size() == 0 ? "暂无通知人" : "");
        JsonArray his = new JsonArray();
        his.add(hisRow(Store.str(app, "applyDt"), Store.str(app, "applyInSchNm"), "提交申请", Store.str(app, "remark")));
        if (app.has("his")) {
            his.addAll(app.getAsJsonArray("his"));
        }
        detail.add("hisList", his);
        detail.add("imgList", app.has("attachments") ? app.get("attachments") : new JsonArray());
        return detail;
    }

    /** 同意: 审批中且轮到该教师的节点时，移到下一个审批人，最后的节点时为已通过。 */
    public Object approve(Call call) {
        JsonObject app = handled(call, "同意");
        int node = app.get("curNode").getAsInt();
        if (node - 1 >= app.getAsJsonArray("approvers").size()) {
            app.addProperty("status", "已通过");
        } else {
            app.addProperty("curNode", node + 1);
        }
        return "0";
    }

    /** 否决: 以已否决结束。 */
    public Object reject(Call call) {
        handled(call, "否决").addProperty("status", "已否决");
        return "0";
    }

    /** 退回: 退回给申请人(已退回，可以再申请)。 */
    public Object rejectApply(Call call) {
        handled(call, "退回").addProperty("status", "已退回");
        return "0";
    }

    /** 撤销: 申请人撤销审批中的自己的申请。 */
    public Object cancelApply(Call call) {
        JsonObject tea = call.teacher();
        JsonObject app = application(call.need("wfNo"));
        if (!Store.str(tea, "inSchId").equals(Store.str(app, "applyInSchCd"))
                || !PENDING.equals(Store.str(app, "status"))) {
            throw new Call.Refused("cannot cancel " + Store.str(app, "wfNo"));
        }
        addHis(app, Store.str(tea, "name"), "撤销", "");
        app.addProperty("status", "已撤销");
        return "0";
    }

    /**
     * 审批人的处理: 申请审批中、请求的节点是当前节点、该节点的审批人是登录教师时，记录处理(教师、意见)。
     * 否则拒绝(已处理过的申请不能再处理)。
     */
    private JsonObject handled(Call call, String action) {
        JsonObject tea = call.teacher();
        JsonObject app = application(call.need("wfNo"));
        int node = Integer.parseInt(call.need("nodeId"));
        if (!PENDING.equals(Store.str(app, "status")) || node != app.get("curNode").getAsInt()
                || node != nodeOf(app, Store.str(tea, "inSchId"))) {
            throw new Call.Refused("not handled by this teacher now: " + Store.str(app, "wfNo"));
        }
        addHis(app, Store.str(tea, "name"), action, call.str("remark"));
        return app;
    }

    private void addHis(JsonObject app, String teaNm, String action, String remarks) {
        if (!app.has("his")) {
            app.add("his", new JsonArray());
        }
        app.getAsJsonArray("his").add(hisRow(mStore.now("yyyy年MM月dd日HH点mm分"), teaNm, action, remarks));
    }

    private static JsonObject hisRow(String execDt, String teaNm, String action, String remarks) {
        JsonObject his = new JsonObject();
        his.addProperty("execDt", execDt);
        his.addProperty("authInSchNm", teaNm);
        his.addProperty("wfStatus", action);
        his.addProperty("remarks", remarks);
        return his;
    }

    /** 一览的行(Wt0020FlowInfoDto)。 */
    private static JsonObject flowInfo(JsonObject app, String status) {
        JsonObject row = new JsonObject();
        for (String key : new String[] { "wfNo", "flowId", "flowNm", "wfTitle", "remark", "applyInSchCd",
                "applyInSchNm", "applyDeptNm", "majorNm", "applyClassNm", "applyDt" }) {
            row.addProperty(key, Store.str(app, key));
        }
        row.addProperty("wfStatus", status);
        boolean files = app.has("attachments") && app.getAsJsonArray("attachments").size() > 0;
        row.addProperty("scount", files ? "1" : "0");
        return row;
    }

    /** 教师看到的状态: 轮到他审批时"待审批"，否则为申请的状态。 */
    private static String statusFor(JsonObject app, int myNode) {
        String status = Store.str(app, "status");
        boolean mine = myNode > 1 && myNode == app.get("curNode").getAsInt();
        return PENDING.equals(status) && mine ? "待审批" : status;
    }

    /** 教师在申请中的审批节点(2起)，不是审批人时为-1。 */
    private static int nodeOf(JsonObject app, String inSchId) {
        JsonArray approvers = app.getAsJsonArray("approvers");
        for (int i = 0; i < approvers.size(); i++) {
            if (approvers.get(i).getAsString().equals(inSchId)) {
                return i + 2;
            }
        }
        return -1;
    }

    /** 人员(TSchWaActApprover/TSchWaActNoticer)。 */
    private JsonArray people(JsonArray ids) {
        JsonArray list = new JsonArray();
        if (ids != null) {
            for (JsonElement id : ids) {
                list.add(mStore.obj("wt0020Staff").get(id.getAsString()));
            }
        }
        return list;
    }

    /** 全部申请，申请时间新的在前。 */
    private List<JsonObject> applications() {
        List<JsonObject> apps = new ArrayList<>();
        for (JsonElement e : mStore.list("wt0020Applications")) {
            apps.add(e.getAsJsonObject());
        }
        apps.sort((a, b) -> Store.str(b, "applyDt").compareTo(Store.str(a, "applyDt")));
        return apps;
    }

    private JsonObject application(String wfNo) {
        JsonObject app = mStore.first("wt0020Applications", "wfNo", wfNo);
        if (app == null) {
            throw new Call.Refused("unknown wfNo " + wfNo);
        }
        return app;
    }

    /** 分页，整体为空时noData为text。 */
    private static JsonObject page(Call call, List<JsonObject> rows, String text) {
        JsonObject page = call.page(rows);
        if (rows.isEmpty()) {
            page.addProperty("noData", text);
        }
        return page;
    }
}
