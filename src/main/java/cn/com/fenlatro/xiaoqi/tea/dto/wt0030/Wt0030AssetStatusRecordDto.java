/*
 * Records one loan of an asset: borrower and department, purpose and place, loan start, expected
 * and actual return dates, and issue status, all held as Strings.
 */
package cn.com.fenlatro.xiaoqi.tea.dto.wt0030;

import java.io.Serializable;

public class Wt0030AssetStatusRecordDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 借用人
     */
    public String name;

    /**
     * 部门
     */
    public String deptNm;

    /**
     * 借用原因
     */
    public String loanPurpose;

    /**
     * 借用地点
     */
    public String loanPlace;

    /**
     * 借用时间
     */
    public String loanBeginDt;
    
    /**
     * 预期归还时间
     */
    public String scheRetDt;
    
    /**
     * 归还日期
     */
    public String retDt;

    /**
     * 发放状态
     */
    public String status;
}
