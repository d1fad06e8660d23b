/*
 * Serializable record of one student (stuId, name, photoPathS), used as the item type of
 * Wt0100AttendanceDto.classStuList.
 */
package cn.com.fenlatro.xiaoqi.tea.dto.wt0100;

import java.io.Serializable;

public class Wt0100StuDto implements Serializable {

    private static final long serialVersionUID = 1L;
    
    public String stuId;
    // 学生姓名
    public String name;
    // 照片
    public String photoPathS;
}
