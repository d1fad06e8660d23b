/*
 * Carries one training report as public string fields plus three lists: clsList of Wt0090MCodeDto,
 * and inStuList and outStuList of Wt0090AttendanceDto, each of which groups students by class.
 * Rates and flags are held as strings rather than numbers. Nothing is checked or defaulted here,
 * so every string and list stays null until a caller sets it.
 */
package cn.com.fenlatro.xiaoqi.tea.dto.wt0090;

import java.io.Serializable;
import java.util.List;

public class Wt0090RptDetailDto implements Serializable {

    private static final long serialVersionUID = 1L;

    public String deptId;

    // 当前登录老师姓名
    public String teaNm;

    // 所在学校部门
    public String deptNm;

    // 培训日期
    public String traDay;

    // 培训班级
    public String classNm;

    // 培训地点
    public String traRoomNm;

    // 出勤率
    public String attendance;

    // 缺勤率
    public String absence;

    // 培训内容
    public String traContent;

    // 备注
    public String memo;

    // 是否编辑报告(0:不可（未到过此次培训地点）1：可以)
    public String editFlg;

    //已编辑过此次报告标志
    public String isEditedFlg;

    //填写报告的员工名
    public String updateNm;

    //最后编辑时间
    public String updateDt;

    //当前登录用户Id
    public String updaterId;

    //实训项目大类
    public List<Wt0090MCodeDto> clsList;

    //在校生列表
    public List<Wt0090AttendanceDto> inStuList;

    //实习生列表
    public List<Wt0090AttendanceDto> outStuList;

    // 专业Id
    public String majorId;

    // 专业名称
    public String majorNm;

    //培训地点ID
    public String traRoomId;

    //培训ID
    public String rptId;
}
