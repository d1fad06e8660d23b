/*
 * Holds one class's attendance group: a class id, class and major names, and the Wt0090StuDto
 * students in that class.
 */
package cn.com.fenlatro.xiaoqi.tea.dto.wt0090;

import java.io.Serializable;
import java.util.List;

public class Wt0090AttendanceDto implements Serializable {

    private static final long serialVersionUID = 1L;
    
    public String classId;
    
    // 班级名称
    public String classNm;
    
    // 专业名称
    public String majorNm;
    
    // 班级学生
    public List<Wt0090StuDto> classStuList;
}
