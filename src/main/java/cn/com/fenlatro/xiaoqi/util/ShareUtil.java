package cn.com.fenlatro.xiaoqi.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * 分享工具类。通过系统的分享选择画面(ACTION_SEND)分享链接。
 */
public class ShareUtil {

    /** 选择画面的标题 */
    private static final String CHOOSER_TITLE = "分享";

    /**
     * 分享链接。
     *
     * @param activity   调用的画面
     * @param url        分享的链接
     * @param title      标题(作为主题)
     * @param parentView 分享面板的位置(系统选择画面不需要)
     * @param text       说明文字(放在链接之前)
     */
    public static void showShare(Activity activity, String url, String title, View parentView, String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        String body = StringUtil.isBlank(text) ? url : StringUtil.getJoinString(text, "\n", url);
        send.putExtra(Intent.EXTRA_TEXT, body);
        activity.startActivity(Intent.createChooser(send, CHOOSER_TITLE));
    }
}
