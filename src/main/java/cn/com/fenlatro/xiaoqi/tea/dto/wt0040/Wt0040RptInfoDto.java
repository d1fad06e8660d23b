package cn.com.fenlatro.xiaoqi.tea.dto.wt0040;

import java.io.Serializable;

/**
 * All report fields are Strings, so dates, the week count and the confirm flag arrive unparsed and
 * callers must convert them.
 */
public class Wt0040RptInfoDto implements Serializable {

    private static final long serialVersionUID = 1L;

    // 学生姓名
    public String name;
    // 班級名称
    public String classNm;
    // 公司名称
    public String cmpNm;
    // 報告ID
    public String rptId;
    // 报告生成日期
    public String createDt;
    // 报告期间名称
    public String rptFileNm;
    // 汇报对象日期
    public String rptDay;
    // 期间周数
    public String workWeek;
    // 周报开始时间
    public String startDt;
    // 周报结束时间
    public String endDt;
    // 确认 是/否
    public String teaConfirmFlg;
    // 评语
    public String comment;

}
