package cn.com.fenlatro.xiaoqi.tea.constants.json_key;

/**
 * <p>zenlaria </p>
 *
  * 点名
 */
public interface WT0080JsonKey {

    /**  年度辅导计划ID*/
    String SCH_YEAR_ID  = "schYearId";

    /**  学期ID*/
    String TERM_ID      = "termId";

    /** 上课开始日期 */
    String BEGIN_DATE   = "beginDate";

    /** 上课结束日期 */
    String END_DATE     = "endDate";

    /** 上课开始时间 */
    String BEGIN_TIME   = "beginTime";

    /** 上课结束时间 */
    String END_TIME     = "endTime";

    /** 班级id */
    String CLASS_ID_ARR = "classIdArr";

    /** 考勤记录ID */
    String ATTEND_REC_ID = "attendRecId";

    /** 考勤日期 */
    String ATTEND_DATE  = "attendDate";

    /** 周次 */
    String WEEK_NO      = "weekNo";

    /** 周几 */
    String WEEK_DAY     = "weekDay";

    /** 课程id */
    String COURSE_ID    = "courseId";

    /** 课节段数*/
    String LESSON_ID = "lessonId";

    /** 是否为点名 */
    String ROOL_FLG     = "rollFlg";

    /** 点名记录ID */
    String ATTEND_REC_ID_LIST = "attendRecIdList";

    /** 学生缺课信息*/
    String STU_MISS_LOG = "stuMissLog";

}
