package cn.com.fenlatro.framework.db.entity;

import java.io.Serializable;

/**
 * One approver of a workflow application, with name, post and department. Passed in intents as a
 * list, so it is Serializable.
 */
public class TSchWaActApprover implements Serializable {
    /**
     * Fixed version id, so serialized copies stay compatible until this is changed by hand.
     */
    private static final long serialVersionUID = 1L;
    /** 审批人姓名*/
    public String inSchNm;
    /** 职务名*/
    public String postNm;
    /** 部门名*/
    public String deptNm;

}
