/*
 * Base for a CPS channel: a subclass supplies a log tag and a callback URL. report sends the
 * channel type, event type, current token and JSON data to that URL, leaving the reply to
 * AdReportCallback.
 */
package com.torritor.sy.sdk.core.plugin.cps;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torritor.sy.sdk.core.SyGlobalUtils;

/**
 * CPS 渠道：把日志上报到回调地址
 */
public abstract class AbstractCpsFactory {
    /**
     * Field names become lower_case_with_underscores, for example orderId becomes order_id.
     */
    private static final Gson GSON = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    private final Integer channelType;

    protected AbstractCpsFactory(Integer channelType) {
        this.channelType = channelType;
    }

    public abstract String tag();

    public abstract String getCallbackUrl();

    /**
     * 上报：渠道类型、事件类型、账号 token 与数据
     */
    public void report(Integer type, SdkLog sdkLog) {
        SyGlobalUtils syUtil = SyGlobalUtils.syUtil();
        syUtil.api().log(getCallbackUrl(), channelType, type, syUtil.token(), GSON.toJson(sdkLog.data()))
                .enqueue(new AdReportCallback(this, channelType, type, sdkLog));
    }
}
