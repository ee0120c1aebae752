/*
 * Static entry to CPS reporting. start builds a factory that posts to the host's sdk/log address,
 * creates the patch-order queue, reports activation unless already flagged, and schedules a patch
 * run. report, patchOrder and isActive need start to have run first, since they use the fields it
 * sets.
 */
package com.torritor.sy.sdk.core.plugin;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.plugin.cps.AbstractCpsFactory;
import com.torritor.sy.sdk.core.plugin.cps.CpsPatchOrder;
import com.torritor.sy.sdk.core.plugin.cps.SdkLog;

/**
 * CPS 插件：激活上报、事件上报与补单
 */
public class Cps {
    /**
     * Event type codes sent as the log's type field; the pay type is also the type that patched
     * orders go out with.
     */
    public static final int TYPE_ACTIVE = 1;
    public static final int TYPE_PAY = 7;
    public static final int TYPE_AD_REWARD = 8;
    private static SharedPreferences sp;
    private static AbstractCpsFactory factory;
    private static CpsPatchOrder patchOrder;

    /**
     * 启动插件；未激活时上报激活，并执行一次补单
     */
    public static void start(Context context, int channelType) {
        sp = context.getSharedPreferences("sy_cps", Context.MODE_PRIVATE);
        String callbackUrl = SyGlobalUtils.syUtil().getHost() + "sdk/log";
        factory = new AbstractCpsFactory(channelType) {
            @Override
            public String tag() {
                return "sy-cps";
            }

            @Override
            public String getCallbackUrl() {
                return callbackUrl;
            }
        };
        patchOrder = new CpsPatchOrder(context, factory, TYPE_PAY);
        // The flag is keyed by callback URL, so a new host counts as not yet activated.
        if (!isActive(callbackUrl)) {
            // The package name is the activation payload.
            factory.report(TYPE_ACTIVE, new SdkLog(context.getPackageName(), true));
        }
        patchOrder.post();
    }

    public static boolean isActive(String callbackUrl) {
        return sp.getBoolean(callbackUrl, false);
    }

    public static void setActive(String callbackUrl, boolean active) {
        sp.edit().putBoolean(callbackUrl, active).apply();
    }

    /**
     * 事件上报
     */
    public static void report(int type, Object data) {
        factory.report(type, new SdkLog(data, false));
    }

    /**
     * 已支付订单加入补单队列并补单
     */
    public static void patchOrder(JsonObject order) {
        // Stored first so that the scheduled run finds it in the queue.
        patchOrder.add(order);
        patchOrder.post();
    }
}
