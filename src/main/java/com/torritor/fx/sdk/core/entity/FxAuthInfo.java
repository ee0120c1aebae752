/*
 * Immutable login result for the game's second verification. FxSdkController fills it on a
 * successful login from the platform authorize code, the FX_GAME_ID, FX_GAME_SECRET and FX_CHANNEL
 * meta-data (each null when absent), and the platform user id in extInfo.
 */
package com.torritor.fx.sdk.core.entity;

/**
 * 登录成功后交给游戏做二次验证的信息
 */
public class FxAuthInfo {
    private final String authorizeCode;
    private final String gameId;
    private final String gameSecret;
    private final String channel;
    private final String extInfo;

    public FxAuthInfo(String authorizeCode, String gameId, String gameSecret, String channel, String extInfo) {
        this.authorizeCode = authorizeCode;
        this.gameId = gameId;
        this.gameSecret = gameSecret;
        this.channel = channel;
        this.extInfo = extInfo;
    }

    public String getAuthorizeCode() {
        return authorizeCode;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameSecret() {
        return gameSecret;
    }

    public String getChannel() {
        return channel;
    }

    public String getExtInfo() {
        return extInfo;
    }
}
