/*
 * openLogin maps platform results onto these by identical constant name.
 */
package com.torritor.fx.sdk.core.entity;

/**
 * 发行层结果
 */
public enum FxResult {
    SUCCESS, CANCEL, FAILURE
}
