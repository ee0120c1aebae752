/*
 * Receives a forwarded activity result: its code and the returned Intent.
 */
package com.torritor.sy.sdk.core.utils.activity;

import android.content.Intent;

/**
 * 页面结果监听
 */
public interface OnSyActivityResultListener {
    void forResult(int resultCode, Intent data);
}
