/*
 * Typed result code; T ties the code to the entity ActUtil carries with it, and this is checked
 * only at compile time.
 */
package com.torritor.sy.sdk.core.utils.activity;

import java.io.Serializable;

/**
 * 页面结果类型：结果码与其携带的实体类型
 */
public class ActResult<T extends Serializable> {
    private final int resultCode;

    public ActResult(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }
}
