/*
 * Shows a dialog with the selected environment's name and host. The public overload uses the fx
 * environment, and FxGlobalUtil.showPlatformTip uses the package-private one for the platform
 * environment.
 */
package com.torritor.fx.sdk.core;

import android.app.Activity;
import android.app.AlertDialog;

import com.torritor.fx.sdk.core.listener.DebugConfig;

/**
 * 显示所选环境及其域名
 */
public class UriTipDialog {

    public static void show(Activity activity) {
        show(activity, "发行环境", FxGlobalUtil.instance().getDebugConfig());
    }

    static void show(Activity activity, String title, DebugConfig debugConfig) {
        DebugConfig.Config config = debugConfig.getConfig();
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(String.format("当前环境：%s\n域名：%s", config.getConfig(), config.getHost()))
                .setPositiveButton("确定", null)
                .show();
    }
}
