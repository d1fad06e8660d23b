/*
 * A flat record of seventeen public String fields with no logic, so each value is text in whatever
 * form the code that fills it chose, and an unset field is null.
 */
package cn.com.fenlatro.xiaoqi.tea.dto.wt0040;

import java.io.Serializable;

public class Wt0040StuInternShipInfoDto implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    public String processStatus;
    public String prcStatusCtg;
    public String cmpNm;
    public String cmpDept;
    public String cmpCoachTeaNm;
    /**
     * The four date fields are Strings, so nothing here checks their format or that a start date
     * comes before its end date.
     */
    public String schePrcStartDate;
    public String schePrcEndDate;
    public String actualPrcStartDate;
    public String actualPrcEndDate;
    public String prcStation;
    public String teaNm;
    public String prcStopReason;

    public String schNm;
    public String deptNm;
    public String classNm;
    public String majorNm;
}
