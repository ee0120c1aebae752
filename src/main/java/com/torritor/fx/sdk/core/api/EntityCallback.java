/*
 * Makes the one-argument onResponse final and empty, so subclasses must handle responses in the
 * call-aware form.
 */
package com.torritor.fx.sdk.core.api;

import retrofit2.Call;

/**
 * 2xx 且有内容交给 onResponse(Call, T)，其余情况与其抛出的异常交给 onFailure（记录日志）
 */
public abstract class EntityCallback<T> extends com.torritor.sy.sdk.core.http.EntityCallback<T> {

    @Override
    public abstract void onResponse(Call<T> call, T t) throws Exception;

    @Override
    public final void onResponse(T data) {
    }
}
