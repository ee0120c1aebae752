/*
 * Retrofit endpoints of the platform, each a form-encoded POST. All but log are resolved against
 * the base URL; log takes its full URL as a parameter. Every reply is wrapped in AdResp: login and
 * auth yield the account, floatConfig a free-form JSON object, and floatEvent and log a string.
 */
package com.torritor.sy.sdk.core.http;

import com.google.gson.JsonObject;
import com.torritor.sy.sdk.core.http.entity.AdResp;
import com.torritor.sy.sdk.core.web.login.SyUserInfo;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 平台服务接口
 */
public interface SyApi {
    @FormUrlEncoded @POST("user/login") Call<AdResp<SyUserInfo>> login(@Field("account") String account, @Field("password") String password);

    @FormUrlEncoded @POST("user/auth") Call<AdResp<SyUserInfo>> auth(@Field("auth_code") String authCode);

    @FormUrlEncoded @POST("float/config") Call<AdResp<JsonObject>> floatConfig(@Field("token") String token);

    @FormUrlEncoded @POST("float/event") Call<AdResp<String>> floatEvent(@Field("token") String token, @Field("event") String event);

    @FormUrlEncoded @POST Call<AdResp<String>> log(@Url String url, @Field("channel_type") Integer channelType,
                                                   @Field("type") Integer type, @Field("token") String token, @Field("data") String data);
}
