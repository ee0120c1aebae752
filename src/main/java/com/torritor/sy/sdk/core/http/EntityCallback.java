/*
 * Subclasses usually override only onResponse(T); the two-argument hook and onFailure can also be
 * overridden. The default onFailure logs the request URL together with the error.
 */
package com.torritor.sy.sdk.core.http;

import android.util.Log;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 2xx 且有内容交给 onResponse，其余情况与 onResponse 抛出的异常交给 onFailure
 */
public abstract class EntityCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        Throwable error;
        if (!response.isSuccessful() || response.body() == null) {
            // For example, a 404 reply gives "HTTP 404" followed by the reply's message.
            error = new IOException("HTTP " + response.code() + " " + response.message());
        } else {
            try {
                onResponse(call, response.body());
                // Returning here keeps a handled body from also reaching onFailure.
                return;
            } catch (Exception e) {
                error = e;
            }
        }
        onFailure(call, error);
    }

    protected void onResponse(Call<T> call, T data) throws Exception {
        onResponse(data);
    }

    public abstract void onResponse(T data) throws Exception;

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Log.e("sy-http", "onFailure: " + call.request().url(), t);
    }
}
