/*
 * Keeps paid orders as one JSON array string in SharedPreferences, each wrapped with the time it
 * was added. add appends, checkPatchOrderList drops stale or malformed entries, and
 * startPatchOrder2CPS clears the store and then reports each order with the pay type. Every step
 * reads and rewrites the whole array.
 */
package com.torritor.sy.sdk.core.plugin.cps;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torritor.sy.sdk.core.utils.sync.SyHandler;

/**
 * 已支付订单的补单队列：存于 SharedPreferences，直到上报给 CPS
 */
public class CpsPatchOrder {
    private static final String KEY = "patch_orders";
    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms; the L keeps the product a long.
     */
    private static final long MAX_AGE = 7L * 24 * 60 * 60 * 1000;
    private final SharedPreferences sp;
    private final AbstractCpsFactory factory;
    private final Integer payType;

    public CpsPatchOrder(Context context, AbstractCpsFactory factory, Integer payType) {
        this.sp = context.getSharedPreferences("sy_cps_patch_order", Context.MODE_PRIVATE);
        this.factory = factory;
        this.payType = payType;
    }

    /**
     * 记下一个已支付订单
     */
    public void add(JsonObject order) {
        JsonObject entry = new JsonObject();
        // The age check in checkPatchOrderList reads this stamp.
        entry.addProperty("time", System.currentTimeMillis());
        entry.add("order", order);
        JsonArray list = list();
        list.add(entry);
        save(list);
    }

    /**
     * 在主线程执行一次补单
     */
    public void post() {
        SyHandler.getUi().post(new PatchOrderRunnable(this));
    }

    /**
     * 去掉超过 7 天或格式不对的订单
     */
    public void checkPatchOrderList() {
        JsonArray kept = new JsonArray();
        long now = System.currentTimeMillis();
        for (JsonElement e : list()) {
            try {
                JsonObject entry = e.getAsJsonObject();
                // An entry is kept when it is at most MAX_AGE old and its order is an object, so
                // one added 8 days ago is dropped. A missing field or a non-object entry throws,
                // and that entry is dropped with a warning.
                if (now - entry.get("time").getAsLong() <= MAX_AGE && entry.get("order").isJsonObject()) {
                    kept.add(entry);
                }
            } catch (RuntimeException ex) {
                Log.w(factory.tag(), "checkPatchOrderList: 丢弃异常订单 " + e);
            }
        }
        save(kept);
    }

    /**
     * 逐个以支付类型上报并移除
     */
    public void startPatchOrder2CPS() {
        JsonArray list = list();
        // The store is cleared before the loop, so a run started meanwhile finds nothing to send
        // again.
        save(new JsonArray());
        for (JsonElement e : list) {
            factory.report(payType, new SdkLog(e.getAsJsonObject().get("order"), false));
        }
    }

    private JsonArray list() {
        try {
            // A missing key reads as an empty array, and so does unparseable or non-array text.
            return JsonParser.parseString(sp.getString(KEY, "[]")).getAsJsonArray();
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }

    private void save(JsonArray list) {
        sp.edit().putString(KEY, list.toString()).apply();
    }
}
