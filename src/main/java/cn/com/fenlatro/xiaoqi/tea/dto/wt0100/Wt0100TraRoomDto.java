/*
 * Describes one training room: its id and name, plus a deptId and a place string, as public
 * serializable fields.
 */
package cn.com.fenlatro.xiaoqi.tea.dto.wt0100;

import java.io.Serializable;

public class Wt0100TraRoomDto implements Serializable {

    private static final long serialVersionUID = 1L;
    
    // 培训地点ID
    public String traRoomId;
    
    // 培训地点
    public String traRoomNm;
    
    // 专业ID
    public String deptId;
    
    // 专业名称
    public String place;
}
