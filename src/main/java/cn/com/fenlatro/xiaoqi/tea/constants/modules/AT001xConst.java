/*
 * Holds compile-time constants for the wt0010 screen. These are the home function codes "01" to
 * "14", intent and bundle keys, and the request codes and Chinese menu labels for taking or
 * choosing photos and videos. Every field of an interface is implicitly public static final, so
 * callers get the values inlined and must be recompiled after a change.
 */
package cn.com.fenlatro.xiaoqi.tea.constants.modules;

public interface AT001xConst {

    interface StartActivityForResult {

    }

    interface IntentKey {
        String INTENT_KEY_ROLE_ID = "roleId";

    }

    interface FunctionId {
        String ATTENDENCE = "01";
        String SCHEDULE = "02";
        String CALL_THE_ROLL = "03";
        String RES = "04";
        String COURSE = "05";
        String VIDEO = "06";
        String TASK = "07";
        String CONTACT = "08";
        String PRACTICE = "09";
        String INTERNSHIP = "10";
        String TRAINING = "11";
        String ASK = "12";
        String CIRCLE = "13";
        String ACTIVITY = "14";
    }

    /**
     * 震动时间
     */
    long VIBRATE_DURATION = 200L;
    /**
     * 扫码声音大小
     */
    float BEEP_VOLUME = 0.10f;
    String PRG_ID = "wt0010";

    /**
     * The four request codes 1 to 4 are distinct, so the code alone tells whether a photo, an
     * album picture, a video or an album video was asked for.
     */
    int REQUEST_TAKE_PHOTOS = 1;
    int REQUEST_FROM_ALBUM = 2;
    int REQUEST_TAKE_VIDEOS = 3;
    int REQUEST_FROM_VIDEO_ALBUM = 4;
    String PICTURE_PATH = "picturePath";
    String VIDEO_PATH = "videoPath";
    String TAKE_A_PHOTO = "拍照";
    String FROM_ALBUM = "从相册选择";
    String TAKE_A_VIDEO = "录像";
    String FROM_VIDEO_ALBUM = "从视频册选择";
    String INTENT_KEY_ASSET_INFO = "assetInfo";
    /**
     * bundle参数名
     */
    public static final String RESULT_BUNDLE_KEY = "data";
}
