/*
 * String constants for JSON field names and for filter and order keys, shared by code that builds
 * or reads these payloads.
 */
package cn.com.fenlatro.xiaoqi.tea.constants.json_key;

/**
 * <p>zenlaria </p>
 *
  */
public interface WT0040JsonKey {


    /**  年度辅导计划ID*/
    String SCH_YEAR_ID  = "schYearId";
    /**  学期ID*/
    String TERM_ID      = "termId";
    /**  角色ID*/
    String ROLE_ID      = "roleId";
    /**
     * Value "cmpCoachTeaId", a JSON field key like those above.
     */
    String CMP_COACH_TEA_ID  = "cmpCoachTeaId";
    String ENTERPRISE_ID     = "enterpriseId";



    // 输预内容学生id
    String STU_ID       = "stuId";
    // 工作记录ID
    String RPT_ID       = "rptId";
    // 时间类型
    String TIME_KBN     = "timeKbn";
    // 老师备注
    String TEA_REMARK   = "teaRemark";
    // 教师评价星数
    String TEA_JUDGE_STAR_CNT  = "teaJudgeStarCnt";
    // 教师确认标志
    String TEA_CONFIRM_FLG  = "teaConfirmFlg";
    // 教师姓名
    String TEA_NAME     = "teaNm";
    // 教师姓名
    String TEA_NM       = "teaNm";
    //时间型查询年份
    String WORK_DATE_YEAR     = "workDateYear";
    // 月份型查询月份
    String WORK_DATE_MONTH     = "workDateMonth";
    // 工作时间减少范围
    String WORK_DATE_FROM = "workTimeFrom";
    // 工作时间增多范围
    String WORK_DATE_TO   = "workTimeTo";

    // 过滤学期条件
    String FILTER_END_YEAR = "KEY_FILTER_END_YEAR";
    // 过滤学期条件
    String FILTER_BEGIN_YEAR = "KEY_FILTER_BEGIN_YEAR";
    // 过滤条件
    String FILTER_END       = "KEY_FILTER_END";
    // 过滤条件
    String FILTER_BEGIN = "KEY_FILTER_BEGIN";
    // 过滤报表名称
    String FILTER_TYPE = "KEY_FILTER_TYPE";

    // 正序逆序
    String ORDER_TYPE = "KEY_ORDER_TYPE";

    // 0 值
    String ZERO = "0";

    // 确认状态
    String CONFIRM_STATUS = "confirmStatus";

    // 考勤日期
    String WORK_DATE        = "workDate";
    //出勤状态
    String WORK_STATUS      = "workStatus";
    //出勤时间状态
    String WORK_TIME_STATUS = "workTimeStatus";

    /**
     * Value "STUDENT". The "KEY_"-prefixed constants above use a different naming form from the
     * plain field names.
     */
    String IDENT_KBN_STU   = "STUDENT";

    /**
     * Value "WORK". Separately, TEA_NAME and TEA_NM both equal "teaNm", so either constant reads
     * the same field.
     */
    String IDENT_KBN_WORK   = "WORK";
}
