/*
 * Reward-ad request data: showStimulateAd needs a non-empty adCodeId to show the ad, and passes
 * the whole object to Cps.report when the reward callback fires.
 */
package com.torritor.fx.sdk.core.entity;

/**
 * 激励广告参数
 */
public class RequestParams {
    private String adCodeId;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;

    public String getAdCodeId() {
        return adCodeId;
    }

    public void setAdCodeId(String adCodeId) {
        this.adCodeId = adCodeId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
