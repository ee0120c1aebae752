/*
 * Shared fx-layer state: init stores the application context and builds the FxApi client from the
 * selected fx environment. The two DebugConfig getters read the fx and platform environment
 * choices from separate preference files. init must run before either getter, because each one
 * builds a DebugConfig from the stored context.
 */
package com.torritor.fx.sdk.core;

import android.app.Activity;
import android.content.Context;

import com.torritor.fx.sdk.core.api.FxApi;
import com.torritor.fx.sdk.core.listener.DebugConfig;
import com.torritor.fx.sdk.core.utils.AppUtil;

/**
 * 发行层全局工具：应用上下文、发行与平台两套服务环境、发行服务接口
 */
public class FxGlobalUtil {
    private static final FxGlobalUtil INSTANCE = new FxGlobalUtil();
    private Context context;
    private FxApi api;

    public static FxGlobalUtil instance() {
        return INSTANCE;
    }

    /**
     * 保存应用上下文，并按所选发行环境创建接口
     */
    void init(Context context) {
        // The application context is kept so that holding it statically does not keep an Activity
        // alive.
        this.context = context.getApplicationContext();
        // The host is read once here, so a later environment switch takes effect only after init
        // runs again.
        this.api = AppUtil.makeRetrofit(getDebugConfig().getConfig().getHost()).create(FxApi.class);
    }

    public Context getContext() {
        return context;
    }

    FxApi api() {
        return api;
    }

    /**
     * 发行服务环境
     */
    public DebugConfig getDebugConfig() {
        return new DebugConfig(context, "fx_debug_config",
                new DebugConfig.Config("release", "https://fxapi.demo.example/"),
                new DebugConfig.Config("test", "https://fxapi-test.demo.example/"));
    }

    /**
     * 平台服务环境
     */
    public DebugConfig getPlatformDebugConfig() {
        return new DebugConfig(context, "sy_debug_config",
                new DebugConfig.Config("release", "https://syapi.demo.example/"),
                new DebugConfig.Config("test", "https://syapi-test.demo.example/"));
    }

    public void showPlatformTip(Activity activity) {
        UriTipDialog.show(activity, "平台环境", getPlatformDebugConfig());
    }
}
