/*
 * Groups the department list and training-room list with one paging result, and that result's own
 * two constructors decide whether it carries rows or only a noData message.
 */
package cn.com.fenlatro.xiaoqi.tea.dto.wt0100;

import java.io.Serializable;
import java.util.List;

public class Wt0100PracticeLogInitDto implements Serializable {

    private static final long serialVersionUID = 1L;
    
    // 部门信息List
    public List<Wt0100MCodeDto> deptDtoList;
    
    // 批量业务对应的培训地点信息
    public List<Wt0100TraRoomDto> traRoomDtoList;
    
    // 批量情况下，在没匹配到培训地点时，显示的提示信息
    public String noTraRoomMsg;
    
    // 培训信息分页列表
    public Wt0100TrainingInfoPagingDto2 trainingInfoPagingDto;
}
