/*
 * Gives each startForResult call its own request code and keeps the listener under that code. The
 * host Activity must forward onActivityResult here, which passes the result to that listener and
 * then drops it. finish and getResultIntentEntity write and read the entity under one extra key.
 */
package com.torritor.sy.sdk.core.utils.activity;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;

import java.io.Serializable;

/**
 * 带监听的 startActivityForResult，结果经 onActivityResult 分发给监听一次
 */
public class ActUtil {
    private static final String EXTRA_ENTITY = "sy_result_entity";
    private static final SparseArray<OnSyActivityResultListener> LISTENERS = new SparseArray<>();
    private static int nextRequestCode = 0x5300;

    public static void startForResult(Activity activity, Intent intent, OnSyActivityResultListener listener) {
        // Post-increment: the first call gets 0x5300, the next gets 0x5301.
        int requestCode = nextRequestCode++;
        LISTENERS.put(requestCode, listener);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * @return 是否有监听处理了该结果
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        OnSyActivityResultListener listener = LISTENERS.get(requestCode);
        if (listener == null) {
            return false;
        }
        // Removed before the call, so each listener runs at most once.
        LISTENERS.remove(requestCode);
        listener.forResult(resultCode, data);
        return true;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T getResultIntentEntity(ActResult<T> result, Intent data) {
        // The ActResult serves only to infer T; the cast is unchecked.
        return data == null ? null : (T) data.getSerializableExtra(EXTRA_ENTITY);
    }

    /**
     * 带结果实体结束页面
     */
    public static <T extends Serializable> void finish(Activity activity, ActResult<T> result, T entity) {
        activity.setResult(result.getResultCode(), new Intent().putExtra(EXTRA_ENTITY, entity));
        activity.finish();
    }
}
