package cn.com.fenlatro.framework.db.dto.wc0060;

import java.io.Serializable;

/**
 * One lesson period of a timetable week, with that period's course on each day Monday to Sunday
 * (an entry may be null where the day has no course).
 */
public class ComCourseDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 开始时间(HH:mm) */
    public String beginTime;
    /** 结束时间(HH:mm) */
    public String endTime;
    /** 节数 */
    public int lessonCnt;
    /** レッスンID */
    public String lessonId;
    /** 周一至周日的课程 */
    public ComCourcenDetailDto[] comCourcenDetailDtoArr;

}
