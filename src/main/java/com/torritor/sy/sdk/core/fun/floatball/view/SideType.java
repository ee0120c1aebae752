/*
 * The four screen edges a float ball can attach to.
 */
package com.torritor.sy.sdk.core.fun.floatball.view;

/**
 * 吸附侧边
 */
public enum SideType {
    LEFT, RIGHT, TOP, BOTTOM
}
