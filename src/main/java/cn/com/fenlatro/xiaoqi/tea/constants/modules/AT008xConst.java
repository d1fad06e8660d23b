/*
 * Lists the wt0080 attendance screen id, intent and map keys, and the absence codes for sick
 * leave, personal leave, late, early leave and absent.
 */
package cn.com.fenlatro.xiaoqi.tea.constants.modules;

public interface AT008xConst {
    /**
     * 页面标识
     */
    String PRG_ID = "wt0080";

    public interface StartActivityForResult {
    }

    public interface IntentKey {
        String INTENT_KEY_BEGIN_DATE = "beginDate";
        String INTENT_KEY_END_DATE = "endDate";
        String INTENT_KEY_DTO = "dto";
        String INTENT_KEY_WEEK_NO = "weekNo";

    }

    public static final String ATTEND_DATE = "attendDate";
    public static final String LESSON_ID = "lessonId";
    public static final String COURSE_ID = "courseId";
    public static final String BEGIN_TIME = "beginTime";
    public static final String END_TIME = "endTime";
    /**
     * The codes are zero-padded strings, so "01" never equals "1".
     */
    public static final String FLG_SICK = "01";//病假
    public static final String FLG_BUSY = "02";//事假
    public static final String FLG_LATE = "03";//迟到
    public static final String FLG_EARLY_QUIT = "04";//早退
    public static final String FLG_DO_NOT_ATTEND = "05";// 未到
}
