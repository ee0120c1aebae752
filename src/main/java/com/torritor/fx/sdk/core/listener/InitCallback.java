/*
 * FxSdkController.init calls it directly after setup, on the caller's thread.
 */
package com.torritor.fx.sdk.core.listener;

/**
 * 初始化完成回调
 */
public interface InitCallback {
    void onInit();
}
