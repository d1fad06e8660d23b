/*
 * Pairs each flag with its Chinese label, "0" for course and "1" for resource, and adds a search
 * intent key.
 */
package cn.com.fenlatro.xiaoqi.tea.constants.modules;

public interface AT9002Const {

    //课程 资源标识
    String COURSE_FLG = "0";
    String COURSE = "课程";
    String RESOURSE_FLG = "1";
    String RESOURSE = "资源";
    String INTENT_KEY_SEARCH = "intentKeySearch";

}
