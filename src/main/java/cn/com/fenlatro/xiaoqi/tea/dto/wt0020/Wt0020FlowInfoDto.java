/*
 * Holds one row of the flow list: flow instance and definition, major and class, application date
 * and department, title, status, and the cancel and re-apply flags. Every field is a String,
 * nodeId included, whereas Wt0020FlowDto types nodeId as Integer, so copying between them needs a
 * conversion.
 */
package cn.com.fenlatro.xiaoqi.tea.dto.wt0020;

import java.io.Serializable;

public class Wt0020FlowInfoDto implements Serializable{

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
     * 专业名称
     */
    public String   majorNm;
    /**
     * 班级名称
     */
    public String   applyClassNm;
    
    public String   applyInSchCd;
    
    public String   applyInSchNm;
    
    /**
     * 申请时间
     */
    public String   applyDt;
    
    /**
     * 节点ID
     */
    public String  nodeId;

    /**
     * 申请部门名称
     */
    public String   applyDeptNm;
    
    /**
     * 待办事务
     */
    public String   wfTitle;
    
    public String   remark;
    
    public String   scount;

    /**
     * 流程状态
     */
    public String wfStatus;

    /**
     * 是否撤销标识
     */
    public String canCancelFlg;
    
    /**
     * 是否可重新申请标识
     */
    public String canReApplyFlg;

}
