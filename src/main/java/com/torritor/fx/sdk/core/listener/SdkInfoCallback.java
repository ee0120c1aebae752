/*
 * getSDkInfo invokes it at once with code 1 and message ok.
 */
package com.torritor.fx.sdk.core.listener;

import com.torritor.fx.sdk.core.entity.FxSdkInfo;

/**
 * SDK 信息回调
 */
public interface SdkInfoCallback {
    void onSdkInfo(int code, FxSdkInfo fxSdkInfo, String msg);
}
