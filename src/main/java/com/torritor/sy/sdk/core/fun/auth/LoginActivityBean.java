/*
 * What the login screen sends back inside its result Intent: the account, which is null on failure
 * or cancel, whether the login was a restart, and a message, which is null on success.
 */
package com.torritor.sy.sdk.core.fun.auth;

import com.torritor.sy.sdk.core.web.login.SyUserInfo;

import java.io.Serializable;

/**
 * 登录页返回的结果实体
 */
public class LoginActivityBean implements Serializable {
    private final SyUserInfo syUserInfo;
    private final boolean restartLogin;
    private final String message;

    public LoginActivityBean(SyUserInfo syUserInfo, boolean restartLogin, String message) {
        this.syUserInfo = syUserInfo;
        this.restartLogin = restartLogin;
        this.message = message;
    }

    public SyUserInfo getSyUserInfo() {
        return syUserInfo;
    }

    public boolean isRestartLogin() {
        return restartLogin;
    }

    public String getMessage() {
        return message;
    }
}
