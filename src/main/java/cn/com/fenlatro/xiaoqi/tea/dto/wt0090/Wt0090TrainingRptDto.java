/*
 * Carries a training report with ids, teacher name, day, room, content and memo, and keeps inNum
 * and outNum as ints that default to 0. Beside the category list it holds only outStuList, so
 * unlike Wt0090RptDetailDto it has no in-school student list.
 */
package cn.com.fenlatro.xiaoqi.tea.dto.wt0090;

import java.io.Serializable;
import java.util.List;

public class Wt0090TrainingRptDto implements Serializable {

    private static final long serialVersionUID = 1L;
    
    public String rptId;
    
    public String deptId;
    
    // 当前登录老师姓名
    public String teaNm;
    
    // 培训日期
    public String traDay;
    
    // 培训地点
    public String traRoomNm;
    
    // 培训内容
    public String traContent;
    
    // 备注
    public String memo;
    
    //在校生人数
    public int inNum;
    
    //实习生人数
    public int outNum;
    
    //实训项目大类List
    public List<Wt0090MCodeDto> classList;
    
    //实习生签到数据
    public List<Wt0090AttendanceDto> outStuList;
    
    // 专业Id
    public String majorId;
    
    //培训地点ID
    public String traRoomId;    
}
