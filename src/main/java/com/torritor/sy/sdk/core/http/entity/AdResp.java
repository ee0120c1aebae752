/*
 * Envelope of each platform reply; a reply lacking code leaves it at 0, which counts as failure.
 */
package com.torritor.sy.sdk.core.http.entity;

/**
 * 平台接口返回，code 为 1 表示成功
 */
public class AdResp<T> {
    private int code;
    private String msg;
    private T data;

    public boolean isSuccess() {
        return code == 1;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
