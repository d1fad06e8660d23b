/*
 * Defines the constants of the wt0040 weekly report screens. These are request codes for choosing
 * the start and end weeks, term date keys, flow and filter status codes, keys for list rows and
 * extras, and Chinese labels. As interface fields they are public static final and are inlined
 * into callers.
 */
package cn.com.fenlatro.xiaoqi.tea.constants.modules;

public interface AT004xConst {

    /**
     * The codes differ, 1 for the start week and 2 for the end week, so one result handler can
     * tell which bound was chosen.
     */
    interface StartActivityForResult {
        // 选择起始周申请
        int REQUEST_SELECT_BEGIN_WEEK = 1;
        // 选择结束周申请
        int REQUEST_SELECT_END_WEEK = 2;
    }

    public interface IntentKey {
        String TERM_BEGIN_DATE ="termBeginDate";
        String TERM_END_DATE ="termEndDate";
    }

    // 写周报流程状态:填写日志
    public static final String KBN_ORDER_NEW_FILL = "1";

    // 写周报流程状态:老师确认
    public static final String KBN_ORDER_NEW_SURE = "2";

    // 写周报页面第一个Spinner下拉选择 0:全部 1:未确认 2:已确认
    public static final String FILTER_ALL = "0";
    public static final String FILTER_NOT_SURE = "1";
    public static final String FILTER_SURE = "2";

    public static final String ITEM_IMAGE = "itemImage";
    public static final String RPT_ID = "rptId";
    public static final String RPT_DAY = "rptDay";
    public static final String CLASS_NM = "classNm";
    public static final String CMP_NM = "cmpNm";
    public static final String TYPE = "type";
    public static final String STATUS = "status";

    public static final String CANCLE ="取消";
    public static final String OK ="确认";
    public static final String TEA_CONFIRM_FLG = "teaConfirmFlg";
    /**
     * STOP_FLG is the two-digit string "02", unlike the one-digit filter codes. A string
     * comparison therefore never matches it against FILTER_SURE "2".
     */
    public static final String STOP_FLG = "02";
    //流程阶段状态
    public static final int KBN_STATUS=1;

    //流程阶段工作开始日期
    public static final int KBN_DATE=2;

    //流程阶段工作状态
    public static final int KBN_WORK_STATUS=3;

    //流程阶段老师审核确定
    public static final int KBN_CHECK_PRC=4;

    /**
     * The strings are keys for row maps and intent extras and must match the reader exactly.
     * CREAT_DT's value, for example, is spelled createDt.
     */
    public static final String CREAT_DT="createDt";
    public static final String STU_NM="stuNm";
    public static final String STU_IMG="stuImg";
    public static final String STU_ID="stuId";
    public static final String BEGIN_TIME="beginTime";
    public static final String END_TIME="endTime";
    public static final String BEGIN_YEAR="beginYear";
    public static final String END_YEAR="endYear";
    public static final String SPINNER_WEEK="spinnerWeek";
    public static final String SPINNER_RANGE="spinnerRange";
    public static final String SPINNER_YEAR="spinnerYear";
    public static final String ZERO="0";

    public static final String COMMENT="comment";
    public static final String TO="~";
    public static final String THUMB_RELATIVE_URL="thumbRelativeUrl";
    public static final String INTENT_WORK_DATE ="workDate";
    public static final String BEGIN_END_DATE="beginEndDate";
    public static final String BUNDLE="bundle";
    public static final String WEEK="week";
    /**
     * The values mean "before" and "after" in Chinese.
     */
    public static final String CN_CHAR_BEFORE="以前";
    public static final String CN_CHAR_AFTER="以后";
    public static final String FILE="file";
    public static final String FILE_NM="fileNm";
    public static final String PATH="path";
    /**
     * 页面标识
     */
    public static final String PRG_ID = "wt0040";
}
