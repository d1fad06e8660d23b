package cn.com.fenlatro.common.course.dto;

import java.io.Serializable;

/**
 * One lesson period of the school day; lessonCnt is the number of periods as text.
 */
public class CommonLessonDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 开始时间(HH:mm) */
    public String beginTime;
    /** 结束时间(HH:mm) */
    public String endTime;
    /** 节数 */
    public String lessonCnt;
    /** レッスンID */
    public String lessonId;

}
