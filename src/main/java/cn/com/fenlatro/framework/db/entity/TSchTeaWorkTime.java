package cn.com.fenlatro.framework.db.entity;

import java.io.Serializable;

/**
 * A teacher's sign-in/sign-out record for one day. endTime stays empty until the teacher signs out.
 */
public class TSchTeaWorkTime implements Serializable {
    /**
     * Fixed version id, so serialized copies stay compatible until this is changed by hand.
     */
    private static final long serialVersionUID = 1L;
    /** 工作日期(yyyyMMdd)*/
    public String workDate;
    /** 签到时间*/
    public String beginTime;
    /** 签到地点名*/
    public String checkinPosNm;
    /** 签退时间*/
    public String endTime;
    /** 签退地点名*/
    public String checkoutPosNm;

}
