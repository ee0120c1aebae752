/*
 * Retrofit calls relative to the fx host chosen in FxGlobalUtil.init; both send the fx account
 * token as a header.
 */
package com.torritor.fx.sdk.core.api;

import com.google.gson.JsonObject;
import com.torritor.fx.sdk.core.entity.PayParams;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * 发行服务接口，token 为发行账号的 access_token
 */
public interface FxApi {
    @POST("user/vip") Call<Resp<JsonObject>> vip(@Header("token") String token);

    /**
     * PayParams is sent as the JSON body through the Gson converter.
     */
    @POST("pay/order") Call<Resp<JsonObject>> order(@Header("token") String token, @Body PayParams payParams);
}
