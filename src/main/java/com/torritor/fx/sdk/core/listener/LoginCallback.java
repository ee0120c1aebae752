package com.torritor.fx.sdk.core.listener;

import com.torritor.fx.sdk.core.entity.FxAuthInfo;
import com.torritor.fx.sdk.core.entity.FxResult;

/**
 * 登录回调
 */
public interface LoginCallback {
    /**
     * @param switchLoginOrExit 是否为切换账号后的登录
     */
    void loginResult(FxResult fxResult, FxAuthInfo authInfo, String msg, boolean switchLoginOrExit);
}
