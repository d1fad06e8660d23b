/*
 * Names the string keys for the application-flow actions: listing one's own applications, reading
 * leave details and flow info, and cancelling, approving, rejecting or returning an application.
 */
package cn.com.fenlatro.xiaoqi.tea.constants.web_method;

public interface WT0020Method {
    
    //初始画面
    String INIT_MY_APPLY_INFO = "initMyApplyInfo";
    
    //取得请假信息（请假，销假申请详细）
    String GET_LEAVE_INFO = "getLeaveInfo";
    
    //取得申请流程信息
    String INIT_FLOW_INFO = "initFlowInfo";
    
    //取得申请流程详细信息
    String INIT_FLOW_DETAIL_INFO = "initFlowDetailInfo";
    
    //申请撤销
    String CANCEL_APPLY = "cancelApply";
    
    //承认方法
    String APPROVE = "approve";
    
    //指摘方法
    String REJECT = "reject";

    //申请退回
    String REJECT_APPLY = "rejectApply";
}
