package cn.com.fenlatro.framework.db.entity;

import java.io.Serializable;

/**
 * A student's internship daily report with the company's and the teacher's review. The star
 * counts are Integers and may be null when not yet rated.
 */
public class TSchExtPrcDailyRpt implements Serializable {
    /**
     * Fixed version id, so serialized copies stay compatible until this is changed by hand.
     */
    private static final long serialVersionUID = 1L;
    /** 报告日期*/
    public String rptDate;
    /** 报告内容*/
    public String rptContent;
    /** 企业评语*/
    public String empRemark;
    /** 企业指导员姓名*/
    public String empNm;
    /** 企业确认日时*/
    public String empConfirmDt;
    /** 企业评分(星数)*/
    public Integer empJudgeStarCnt;
    /** 教师确认标识("1":已确认)*/
    public String teaConfirmFlg;
    /** 教师确认日时*/
    public String teaConfirmDt;
    /** 教师评语*/
    public String teaRemark;
    /** 教师评分(星数)*/
    public Integer teaJudgeStarCnt;
    /** 作成日時*/
    public String createDt;

}
