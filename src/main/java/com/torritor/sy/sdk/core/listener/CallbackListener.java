/*
 * Generic one-method callback that receives a single value.
 */
package com.torritor.sy.sdk.core.listener;

/**
 * 通用回调
 */
public interface CallbackListener<T> {
    void invoke(T t);
}
