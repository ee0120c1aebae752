/*
 * One shared Handler on the main looper, so anything posted to it runs on the UI thread.
 */
package com.torritor.sy.sdk.core.utils.sync;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程 Handler
 */
public class SyHandler {
    private static final Handler UI = new Handler(Looper.getMainLooper());

    public static Handler getUi() {
        return UI;
    }
}
