/*
 * STAND-IN for the JPush SDK (cn.jpush.android), an outside push service that cannot be had here.
 * It is not a rebuild of that SDK: it holds only the members the app calls. A push reaches the app
 * as the broadcast ACTION_MESSAGE_RECEIVED with EXTRA_TITLE / EXTRA_MESSAGE; tests send it.
 */
package cn.jpush.android.api;

import android.content.Context;

/**
 * JPush entry point (stand-in).
 */
public class JPushInterface {

    /** Broadcast action of a custom (in-app) message. */
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    /** Extra: title of the custom message. */
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    /** Extra: content of the custom message. */
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    private JPushInterface() {
    }

    /**
     * Starts the push service. The stand-in has no service to start: nothing happens.
     */
    public static void init(Context context) {
    }
}
