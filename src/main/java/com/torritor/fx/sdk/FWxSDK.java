/*
 * Holds the single FxSdkController that the game reaches through getInstance(); it is created when
 * the class loads.
 */
package com.torritor.fx.sdk;

import com.torritor.fx.sdk.core.FxSdkController;

/**
 * 发行 SDK 入口
 */
public class FWxSDK {
    private static final FxSdkController INSTANCE = new FxSdkController();

    public static FxSdkController getInstance() {
        return INSTANCE;
    }
}
