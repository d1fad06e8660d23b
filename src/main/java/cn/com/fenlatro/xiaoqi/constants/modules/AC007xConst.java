package cn.com.fenlatro.xiaoqi.constants.modules;

/**
 * 资源(ac007x)画面的常量。
 */
public interface AC007xConst {

    /**
     * 画面间传递的key。
     */
    interface IntentKey {
    }
}
