/*
 * The three outcomes a platform login reports to its callback.
 */
package com.torritor.sy.sdk.core.fun.auth;

/**
 * 平台登录结果
 */
public enum Result {
    SUCCESS, FAILURE, CANCEL
}
