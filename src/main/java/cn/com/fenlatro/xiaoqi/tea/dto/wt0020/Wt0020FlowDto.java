/*
 * Describes one workflow item: flow instance and definition, current node, status, the approve and
 * apply API identifiers, applicant and department, the pending approver and department, and
 * arrival, completion and execution times. It shares most fields with Wt0020ApplyedDto but adds
 * nodeId, approvePageId, reachDate and execDate, drops the two flags, and names the handler fields
 * authUser and authDept rather than lastAuthUser and lastAuthDept.
 */
package cn.com.fenlatro.xiaoqi.tea.dto.wt0020;

import java.io.Serializable;

public class Wt0020FlowDto implements Serializable{

    /**
     * Fixed serial version, so adding or removing fields keeps serialized forms readable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 流程实例
     */
    public String   wfNo;
    /**
     * 流程ID
     */
    public String   flowId;
    /**
     * 流程名称
     */
    public String   flowNm;
    /**
     * 业务标识 SchId
     */
    public String   schId;
    /**
     * 节点ID
     */
    public Integer  nodeId;
    /**
     * 版本号
     */
    public Integer  versionCd;
    /**
     * 事务标题
     */
    public String   wfNm;
    /**
     * 状态-编码
     */
    public String   wfStatus;
    /**
     * 状态-名称
     */
    public String   wfStatusNm;
    /**
     * 命令列表(页面获取相关操作列表)
     */
    public String   command;
    /**
     * 审批API标识
     */
    public String   approvePageId;
    /**
     * 申请API标识
     */
    public String   applyPageId;
    /**
     * 申请人Code
     */
    public String   applyUserCd;
    /**
     * 申请人姓名
     */
    public String   applyUserNm;
    /**
     * 申请部门Code
     */
    public String   applyDeptCd;
    /**
     * 申请部门名称
     */
    public String   applyDeptNm;
    /**
     * 申请时间
     */
    public String   applyDate;

    /**
     * 最新待办审批人Code
     */
    public String   authUserCd;
    /**
     * 最新待办审批人姓名
     */
    public String   authUserNm;
    /**
     * 最新待办审批部门Code
     */
    public String   authDeptCd;
    /**
     * 最新待办审批部门Name
     */
    public String   authDeptNm;

    /**
     * 待办到达时间
     */
    public String  reachDate;
    /**
     * 待办完成时间
     */
    public String  completeDate;
    /**
     * 审批逻辑处理时间
     */
    public String  execDate;
}
