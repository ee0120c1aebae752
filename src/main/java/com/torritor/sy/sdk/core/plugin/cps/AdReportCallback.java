/*
 * Reports the outcome of the ad-report HTTP call for one channel/type pair. Both outcomes log the
 * pair under the factory's tag. Only success can go further: it marks the factory's callback URL
 * active through Cps.setActive.
 */
package com.torritor.sy.sdk.core.plugin.cps;

import android.util.Log;

import com.torritor.sy.sdk.core.http.EntityCallback;
import com.torritor.sy.sdk.core.http.entity.AdResp;
import com.torritor.sy.sdk.core.plugin.Cps;

import retrofit2.Call;

@SuppressWarnings("all")
class AdReportCallback extends EntityCallback<AdResp<String>> {
    /**
     * May be null; only its active() flag is read, and only on success.
     */
    final SdkLog sdkLog;
    final Integer type;
    final Integer channelType;
    final AbstractCpsFactory factory;

    AdReportCallback(AbstractCpsFactory factory, Integer channelType, Integer type, SdkLog sdkLog) {
        this.factory = factory;
        this.channelType = channelType;
        this.type = type;
        this.sdkLog = sdkLog;
    }

    @Override
    public void onResponse(AdResp<String> data) throws Exception {
        Log.d(factory.tag(), String.format("(.../sdk/log\t(channel/type)%d/%d）广告接口上报成功", channelType, type));
        // Both conditions must hold, so a null or inactive log still counts as a successful report
        // but leaves the callback URL's active state untouched.
        if (sdkLog != null && sdkLog.active()) {
            Cps.setActive(factory.getCallbackUrl(), true);
        }
    }

    @Override
    public void onFailure(Call<AdResp<String>> call, Throwable t) {
        // Base-class failure handling runs before the local log line.
        super.onFailure(call, t);

        Log.d(factory.tag(), String.format("(.../sdk/log\t(channel/type)%d/%d）广告接口上失败", channelType, type));
    }
}
