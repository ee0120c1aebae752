package com.torritor.sy.sdk.core.fun.auth;

/**
 * 平台登录成功的授权信息
 */
public class AuthInfo {
    private final String authorizeCode;
    private final String userId;
    private final String userName;
    private final String accessToken;

    public AuthInfo(String authorizeCode, String userId, String userName, String accessToken) {
        this.authorizeCode = authorizeCode;
        this.userId = userId;
        this.userName = userName;
        this.accessToken = accessToken;
    }

    public String getAuthorizeCode() {
        return authorizeCode;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
