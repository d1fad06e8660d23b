/*
 * A flat record of thirteen public String fields; the date and times are text, so nothing here
 * checks that beginTime comes before endTime.
 */
package cn.com.fenlatro.xiaoqi.tea.dto.wt0040;

import java.io.Serializable;

public class Wt0040WorkTimeDto implements Serializable {
    private static final long serialVersionUID = 1L;
    public String classNm;
    public String name;
    public String stuId;
    public String checkinPos;
    public String checkinPosNm;
    public String checkoutPos;
    public String checkoutPosNm;
    public String workDate;
    public String beginTime;
    public String endTime;
    public String rptComment;
    public String confirmFlg;
    public String rptId;

}
