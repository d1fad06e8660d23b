/*
 * Collects the constants of the wt0020 approval screens: intent and bundle keys, approval-state
 * flags, map keys for list rows, and Chinese text fragments for approval messages. Several flags
 * share values across roles, such as MAIN_FLG and REJ_FLG both being "1", so a flag is meaningful
 * only within its own context.
 */
package cn.com.fenlatro.xiaoqi.tea.constants.modules;

public interface AT002xConst {

    interface StartActivityForResult {
    }

    interface IntentKey {
        String INTENT_KEY_NO_DATA = "noData";
        // 老师flg Intent Key
        String TEA_FLG = "teaFlg";
    }

    //我拟的，我审批的 flag
    public static final int MY = 1;
    //我拟的，我审批的 flag
    public static final int WAIT = 0;

    //审批flg（未审批）
    public static final String APPR_FLG = "0";
    //审批change flg（审批完审批）
    public static final String MAIN_FLG = "1";
    //审批change flg（批完再批）
    public static final String REJ_APP_FLG = "2";
    //审批拒绝flg（老师待处理中取消和再申请用）
    public static final String REJ_FLG = "1";

    public static final String EMPTY = "";
    public static final String PRG_ID = "wt0020";

    // 请假流程id
    public static final String LEAVE_FLOW_ID = "QJSH";

    //修改后返回flag
    public static final int REQUEST_MODIFY_INFO = 1;

    //我拟的，我审批的适配器中 itemImage 占位符
    public static final String ITEM_IMAGE = "itemImage";
    /**
     * STATUS and ADAPTER_STATUS hold the same text, so a row map filled under one key is read by
     * the other.
     */
    public static final String STATUS = "status";
    public static final String ADAPTER_STATUS = "status";
    public static final String ADAPTER_CONTENT = "content";
    public static final String ADAPTER_SPINNER_ID = "tvSpinnerId";
    public static final String ADAPTER_SPINNER_TEXT = "tvSpinnerNm";
    public static final String WT0020_BUNDLE_KEY = "dto";
    public static final String WT0020_INTENT_KEY = "bundle";
    public static final String MY_WAIT_KEY = "myWaitKey";
    public static final String FLOW_ID = "flowId";
    public static final String NODE_ID = "nodeId";

    public static final String TEA_NM = "teaNm";
    public static final String APPROVER = "approver";
    public static final String APPROVEDATE = "approve_date";
    public static final String WF_NO = "wfNo";
    public static final String ASKTIME = "asktime";
    /**
     * The values keep the spelling canCancleFlg and canReApplyFlg, and a key must match the
     * sender's string exactly.
     */
    public static final String CAN_CANCLE_FLG = "canCancleFlg";
    public static final String CAN_RE_APPLY_FLG = "canReApplyFlg";

    public static final String FILE = "file";
    public static final String FILE_NM = "fileNm";
    public static final String PATH = "path";
    public static final String PS = "ps";

    /**
     * The Chinese fragments mean me, a comma then "raised to me", person, opening and closing
     * curly quotes, to, at, "application" followed by a full stop, and "in total". The leading
     * comma and the trailing full stop are part of the values.
     */
    public static final String I ="我";
    public static final String RAISE ="，向我提出了";
    public static final String PERSON ="人";
    public static final String LEFT_QUO_MARKS ="“";
    public static final String RIGHT_QUO_MARKS ="”";
    public static final String TO ="至";
    public static final String AT ="于";
    public static final String WANT_APPR ="的申请。";
    public static final String ACADEMY="academy";
    public static final String ALL="共";

}
