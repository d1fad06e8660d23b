/*
 * Carries one submitted workflow application: the flow instance and definition, title, status code
 * and name, the applicant and department, the latest handler, completion time, and flags for
 * whether it may be cancelled or re-applied. All fields are public and mutable, and dates are held
 * as text.
 */
package cn.com.fenlatro.xiaoqi.tea.dto.wt0020;

import java.io.Serializable;

public class Wt0020ApplyedDto implements Serializable {

    /**
     * Fixed at 1, so Java serialization still reads older instances after fields are added or
     * removed; changing the number makes them unreadable.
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
     * 命令列表(页面传获取相关操作列表)
     */
    public String   command;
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
     * 最新操作人Code
     */
    public String   lastAuthUserCd;
    /**
     * 最新操作人姓名
     */
    public String   lastAuthUserNm;
    /**
     * 最新操作部门Code
     */
    public String   lastAuthDeptCd;
    /**
     * 最新操作部门Name
     */
    public String   lastAuthDeptNm;

    /**
     * 完成时间
     */
    public String  completeDate;

    /**
     * 是否可重新申请标识
     */
    public String canReApplyFlag;
    
    /**
     * 是否可撤销申请标识
     */
    public String canCancelApplyFlag;
   
}
