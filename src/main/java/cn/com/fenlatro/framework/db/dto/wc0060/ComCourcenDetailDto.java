package cn.com.fenlatro.framework.db.dto.wc0060;

import java.io.Serializable;

/**
 * One timetable cell: a course at a lesson on a weekday (weekNo 0 = Sunday … 6 = Saturday). Passed
 * to the roll-call screen as an intent extra, so it is Serializable.
 */
public class ComCourcenDetailDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 课程ID */
    public String courseId;
    /** 课程名称 */
    public String courseNm;
    /** レッスンID */
    public String lessonId;
    /** 星期(0:周日 1:周一 … 6:周六) */
    public int weekNo;
    /** 点名标识 */
    public String rollFlg;
    /** 点名记录ID */
    public String attendRecId;

}
