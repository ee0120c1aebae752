/*
 * Immutable grant from a platform login: authorize code, user id, user name and access token. Each
 * SerializedName annotation maps its field to a snake_case JSON key when Gson decodes a reply, for
 * example user_id for userId. Because the class is Serializable, it can travel inside an Intent
 * extra.
 */
package com.torritor.sy.sdk.core.fun.auth;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 平台登录成功的授权信息
 */
public class AuthInfo implements Serializable {
    @SerializedName("authorize_code") private final String authorizeCode;
    @SerializedName("user_id") private final String userId;
    @SerializedName("user_name") private final String userName;
    @SerializedName("access_token") private final String accessToken;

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
