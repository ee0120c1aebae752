/*
 * Filled by Gson from each fx response; callers check ret against 1 before using content or msg.
 */
package com.torritor.fx.sdk.core.api;

/**
 * 发行服务返回，ret 为 1 表示成功
 */
public class Resp<T> {
    private int ret;
    private String msg;
    private T content;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public T getContent() {
        return content;
    }
}
