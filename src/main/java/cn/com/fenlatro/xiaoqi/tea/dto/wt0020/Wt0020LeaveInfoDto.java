/*
 * Holds the leave request behind one workflow, carrying its wfNo: start and end, each split into a
 * date part and a time part, the identity category, leave type by name and database ID, reason and
 * flow status.
 */
package cn.com.fenlatro.xiaoqi.tea.dto.wt0020;

import java.io.Serializable;

public class Wt0020LeaveInfoDto implements Serializable {

    private static final long serialVersionUID = 1L;

    public String             wfNo;
    
    /**
     * 开始时间.(年月日)
     */
    public String beginYmd;
    
    /**
     * 开始时间.(时分)
     */
    public String beginHm;
    
    /**
     * 结束时间.(年月日)
     */
    public String endYmd;
    
    /**
     * 结束时间.(时分)
     */
    public String endHm;
    
    /**
     * 身份类别.
     * 0: 老师
     * 1: 辅导员
     * 2: 教务
     */
    public String identityCtg;
    
    /**
     * 请假类型.
     */
    public String stuLeaveCtg;

    /**
     * 申请原因.
     */
    public String leaReason;
    
    /**
     * 请假类型ID（DB中对应的ID）
     */
    public String stuLeaveCtgId;
    
    /**
     * 每条流程的状态
     */
    public String wfStatusId;
}
