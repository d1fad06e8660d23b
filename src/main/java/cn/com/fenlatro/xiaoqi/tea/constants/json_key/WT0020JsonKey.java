/*
 * Key names for JSON fields of department, teacher, application WFNO, flow node and reason.
 */
package cn.com.fenlatro.xiaoqi.tea.constants.json_key;

public interface WT0020JsonKey {

    /** 教务处id */
    String DEPT_ID      = "deptId";

    /** 教务处 */
    String DEPT_NM      = "deptNm";

    /** 老师 */
    String TEA_NM       = "teaNm";

    /** 申请信息唯一WFNO */
    String WFNO         = "wfNo";

    /** 当前流程进行到的节点 */
    String FLOW_INFO_DTO = "flowInfoDto";

    /** 节点号 */
    String NODE_ID       = "nodeId";

    /** 流程步骤号 */
    String FLOWID        = "flowId";

    /** 申请理由 */
    String REMARK        = "remark";


}
