package com.torritor.sy.sdk.core.web.login;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 平台账号
 */
public class SyUserInfo implements Serializable {
    @SerializedName("authorize_code") private String authorizeCode;
    @SerializedName("user_id") private String userId;
    @SerializedName("user_name") private String userName;
    @SerializedName("access_token") private String accessToken;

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
