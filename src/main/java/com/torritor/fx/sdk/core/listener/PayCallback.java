/*
 * Gets pay() outcomes: local refusal, order error, network failure or payment result.
 */
package com.torritor.fx.sdk.core.listener;

import com.torritor.fx.sdk.core.entity.FxResult;

/**
 * 支付回调
 */
public interface PayCallback {
    void payResult(FxResult fxCode, String fxMsg);
}
