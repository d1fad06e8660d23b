/*
 * Holds the wt0030 screen id, an asset-info key, and scan feedback settings of 200 ms vibration
 * and beep volume 0.10.
 */
package cn.com.fenlatro.xiaoqi.tea.constants.modules;

public interface AT003xConst {

    interface StartActivityForResult {

    }

    interface IntentKey {

    }

    /**
     * 震动时间
     */
    long VIBRATE_DURATION = 200L;
    /**
     * 扫码声音大小
     */
    float BEEP_VOLUME = 0.10f;
    String PRG_ID = "wt0030";
    String INTENT_KEY_ASSET_INFO = "assetInfo";
}
