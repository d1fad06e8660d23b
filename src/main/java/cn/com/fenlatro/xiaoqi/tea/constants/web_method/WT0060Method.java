/*
 * Gives the string keys for sign-in and sign-out: loading or initialising sign status, recording a
 * sign-in or sign-out, and reading history.
 */
package cn.com.fenlatro.xiaoqi.tea.constants.web_method;

public interface WT0060Method {

    /**
     * 获取签到签退信息
     */
    String GET_SIGN_INFO = "getSignInfo";
    
    /**
     * 签到
     */
    String SET_SIGN_IN = "setSignIn";
    
    /**
     * 签退
     */
    String SET_SIGN_OUT = "setSignOut";
    
    /**
     * 获取历史记录
     */
    String GET_SIGN_HISTORY = "getSignHistory";
    
    /**
     * 初始化签到签退信息
     */
    String INIT_SIGN_INFO = "initSignInfo";

}
