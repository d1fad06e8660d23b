/*
 * Combines a list of ComCourseDto, an array of ComCourseHeadDto, one MSchTermWeek and a list of
 * MSchTermWeek in public fields.
 */
package cn.com.fenlatro.xiaoqi.tea.dto.wt0080;

import cn.com.fenlatro.framework.db.dto.wc0060.ComCourseDto;
import cn.com.fenlatro.framework.db.dto.wc0060.ComCourseHeadDto;
import cn.com.fenlatro.framework.db.entity.MSchTermWeek;

import java.io.Serializable;
import java.util.List;

public class Wt0080CourseDto implements Serializable {

    private static final long serialVersionUID = 1L;
    // 学生课表
    public List<ComCourseDto> comCourseDtoList;

    /**
     * Unlike the other collections this is an array, so its length is fixed once a caller creates
     * it.
     */
    public ComCourseHeadDto[] comCourseHeadDtoArr;

    public MSchTermWeek mSchTermWeek;

    public List<MSchTermWeek> mSchTermWeekList;

}
