/*
 * Decides whether a back press is the second within two seconds, using one static timestamp shared
 * by every caller in the process.
 */
package cn.com.fenlatro.xiaoqi.util;

import android.os.SystemClock;

/**
 * 连续两次按返回键的判定。
 */
public class DoubleClickBack {

    /** 判定间隔(毫秒) */
    private static final long INTERVAL = 2000;

    /** 上次按下的时间(未按下时为-1) */
    private static long sLastTime = -1;

    /**
     * 距上次调用在间隔内时为true(第2次按下)，否则记录本次时间并返回false。
     */
    public static synchronized boolean isBack() {
        long now = SystemClock.elapsedRealtime();
        // elapsedRealtime ignores wall-clock changes. Resetting to -1 after a hit makes a third
        // quick press start a new pair.
        if (sLastTime >= 0 && now - sLastTime <= INTERVAL) {
            sLastTime = -1;
            return true;
        }
        sLastTime = now;
        return false;
    }
}
