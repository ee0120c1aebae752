/*
 * Null-safe test for a weak reference that is absent or cleared.
 */
package com.torritor.sy.sdk.core.utils;

import java.lang.ref.WeakReference;

public class Utils {

    /**
     * 引用为空或已被回收
     */
    public static boolean isEmpty(WeakReference<?> reference) {
        return reference == null || reference.get() == null;
    }
}
