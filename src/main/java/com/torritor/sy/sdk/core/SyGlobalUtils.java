/*
 * The sy layer's one shared state: the app context, the platform host and its retrofit interface,
 * the logged-in platform user and the activity tracker.
 */
package com.torritor.sy.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.TypedValue;

import com.torritor.sy.sdk.core.http.SyApi;
import com.torritor.sy.sdk.core.utils.sync.SyHandler;
import com.torritor.sy.sdk.core.web.login.SyUserInfo;

import java.lang.ref.WeakReference;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 平台层全局工具
 */
public class SyGlobalUtils {
    private static final SyGlobalUtils INSTANCE = new SyGlobalUtils();
    /**
     * Created with the singleton, so the last resumed Activity survives across registrations.
     */
    private final ActivityTracker activityTracker = new ActivityTracker();
    private Application application;
    private String host;
    private SyApi api;
    private SyUserInfo userInfo;

    public static SyGlobalUtils syUtil() {
        return INSTANCE;
    }

    /**
     * 开始跟踪该应用的 Activity（每个 Application 只注册一次）
     */
    public void registerLifecycle(Application application) {
        // Identity check: a call with the Application already stored is skipped, so calling
        // registerLifecycle and then init with one Application registers the tracker once. A
        // different Application replaces the field and also gets the tracker.
        if (this.application != application) {
            this.application = application;
            application.registerActivityLifecycleCallbacks(activityTracker);
        }
    }

    /**
     * 设置平台域名，之后的平台请求都发往该域名
     */
    public void init(Application application, String host) {
        // Registering here lets the tracker run even when the game skips registerLifecycle.
        registerLifecycle(application);
        this.host = host;
        // Rebuilt on every init, so requests go to the newest host; responses are delivered on the
        // UI thread.
        this.api = new Retrofit.Builder().baseUrl(host)
                .callbackExecutor(SyHandler.getUi()::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(SyApi.class);
    }

    public String getHost() {
        return host;
    }

    public SyApi api() {
        return api;
    }

    public void setUserInfo(SyUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * 平台请求携带的 token，未登录为 null
     */
    public String token() {
        return userInfo == null ? null : userInfo.getAccessToken();
    }

    public float dp2px(int dp) {
        // Needs application set by registerLifecycle or init first. For DIP the result is dp times
        // display density; for example, 16 dp at density 2.0 gives 32.0.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, application.getResources().getDisplayMetrics());
    }

    public float dimension(int id) {
        return application.getResources().getDimension(id);
    }

    public ActivityTracker activity() {
        return activityTracker;
    }

    /**
     * 记录最后一个 onResume 的 Activity
     */
    public static class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        /**
         * Weak, so the tracker does not keep a destroyed Activity in memory.
         */
        private WeakReference<Activity> current;

        public Activity getCurrentValidActivity() {
            Activity activity = current == null ? null : current.get();
            // Null before any resume, after the Activity is collected, or while it is finishing.
            return activity == null || activity.isFinishing() ? null : activity;
        }

        @Override public void onActivityResumed(Activity activity) {
            // Only resume updates the reference; pause and stop leave it, so a backgrounded
            // Activity is still returned until it finishes or is collected.
            current = new WeakReference<>(activity);
        }

        @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override public void onActivityStarted(Activity activity) {
        }

        @Override public void onActivityPaused(Activity activity) {
        }

        @Override public void onActivityStopped(Activity activity) {
        }

        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override public void onActivityDestroyed(Activity activity) {
        }
    }
}
