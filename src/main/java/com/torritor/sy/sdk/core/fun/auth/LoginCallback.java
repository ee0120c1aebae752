/*
 * Single callback carrying a login's outcome, grant, message and restart flag.
 */
package com.torritor.sy.sdk.core.fun.auth;

/**
 * 平台登录回调
 */
public interface LoginCallback {
    void loginResult(Result result, AuthInfo authInfo, String msg, boolean restartLogin);
}
