package cn.com.fenlatro.xiaoqi.tea.constants.json_key;

/**
 * <p>zenlaria </p>
 *
  * 教师签到
 */
public interface WT0060JsonKey {

    /** 年 */
    String WORK_DATE_YEAR            = "workDateYear";

    /** 月 */
    String WORK_DATE_MONTH           = "workDateMonth";

    /** 日 */
    String WORK_DATE_DAY             = "workDateDay";

    /**  签到位置 */
    String CHECKIN_POS               = "checkinPos";

    /**  签退位置 */
    String CHECKOUT_POS              = "checkOutPos";

    /**  签到地点 */
    String CHECKIN_POS_NM            = "checkinPosNm";

    /**  签退地点 */
    String CHECKOUT_POS_NM           = "checkOutPosNm";

    /**  教师名 */
    String TEA_NAME                  = "teaNm";

}
