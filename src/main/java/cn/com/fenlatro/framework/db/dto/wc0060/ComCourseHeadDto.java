package cn.com.fenlatro.framework.db.dto.wc0060;

import java.io.Serializable;

/**
 * Timetable head entry carried in Wt0080CourseDto.comCourseHeadDtoArr; no field of it is read.
 */
public class ComCourseHeadDto implements Serializable {

    private static final long serialVersionUID = 1L;

}
