/*
 * One row of a training-report list: report and teacher ids, teacher name, role text, class, day,
 * content summary and editFlg, all held as public strings.
 */
package cn.com.fenlatro.xiaoqi.tea.dto.wt0090;

import java.io.Serializable;

public class Wt0090TrainingInfoDto implements Serializable {

    private static final long serialVersionUID = 1L;
    // 报告ID
    public String rptId;
    // 老师ID
    public String teaId;
    // 教师的姓名与角色
    public String role;
    // 老师姓名
    public String teaNm;
    // 老师班级
    public String classNm;
    // 培训日期
    public String traDay;
    // 内容概述
    public String traContent;
    // 编辑标识
    public String editFlg;
    
}
