/*
 * Holds the wt0060 screen id, a label meaning "(server time)" in full-width brackets, and the
 * work-date key.
 */
package cn.com.fenlatro.xiaoqi.tea.constants.modules;

public interface AT006xConst {

    interface StartActivityForResult {

    }

    interface IntentKey {

    }

    public static final String PRG_ID = "wt0060";

    public static final String SERVICE_TIME = "（服务器时间）";
    //日总结传参----------------------
    public static final String INTENT_WORK_DATE ="workDate";
}
