/*
 * Hook handed the created float view so callers can customise it.
 */
package com.torritor.sy.sdk.core.fun.floatball.view;

/**
 * 悬浮球创建后的自定义设置
 */
public interface InitActionFloatIntercept {
    void intercept(ActionFloatView floatView);
}
