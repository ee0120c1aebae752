/*
 * A report's payload, which Gson serialises, paired with whether it is the activation report.
 */
package com.torritor.sy.sdk.core.plugin.cps;

/**
 * 一条要上报的日志：数据，及是否为激活上报
 */
public class SdkLog {
    private final Object data;
    private final boolean active;

    public SdkLog(Object data, boolean active) {
        this.data = data;
        this.active = active;
    }

    public Object data() {
        return data;
    }

    public boolean active() {
        return active;
    }
}
