package cn.com.fenlatro.xiaoqi.util;

import android.app.Application;

import java.io.File;

/**
 * 应用程序类。保存未读通知数，并设定FileUtil的基准目录。
 */
public class NotificationApplication extends Application {

    /** 未读通知数 */
    public static int numOfNotReadNotices;

    @Override
    public void onCreate() {
        super.onCreate();
        // 外部缓存目录(相机应用也能写入)；外部存储不可用时用内部缓存目录
        File dir = getExternalCacheDir();
        FileUtil.sBaseDir = dir != null ? dir : getCacheDir();
    }
}
