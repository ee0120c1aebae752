/*
 * Snapshot built by getSDkInfo from the version constant, the game and channel from meta-data
 * (null when absent), and each environment as name(host) from DebugConfig.Config.toString. The
 * fields are final and are read only through toString.
 */
package com.torritor.fx.sdk.core.entity;

/**
 * SDK 信息：版本、游戏、渠道与所选环境
 */
public class FxSdkInfo {
    private final String sdkVersion;
    private final String gameId;
    private final String channel;
    private final String fxEnvironment;
    private final String platformEnvironment;

    public FxSdkInfo(String sdkVersion, String gameId, String channel, String fxEnvironment, String platformEnvironment) {
        this.sdkVersion = sdkVersion;
        this.gameId = gameId;
        this.channel = channel;
        this.fxEnvironment = fxEnvironment;
        this.platformEnvironment = platformEnvironment;
    }

    @Override
    public String toString() {
        return "FxSdkInfo{sdkVersion=" + sdkVersion + ", gameId=" + gameId + ", channel=" + channel
                + ", fx=" + fxEnvironment + ", platform=" + platformEnvironment + "}";
    }
}
