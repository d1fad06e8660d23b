package cn.com.fenlatro.framework.db.entity;

import java.io.Serializable;

/**
 * One week of a school term. weekNo counts from 1; beginDate and endDate are "yyyyMMdd".
 */
public class MSchTermWeek implements Serializable {
    /**
     * Fixed version id, so serialized copies stay compatible until this is changed by hand.
     */
    private static final long serialVersionUID = 1L;
    /** 学年ID*/
    public String schYearId;
    /** 学期ID*/
    public String termId;
    /** 周次(从1开始)*/
    public int weekNo;
    /** 开始日期(yyyyMMdd)*/
    public String beginDate;
    /** 结束日期(yyyyMMdd)*/
    public String endDate;

}
