/*
 * Bubble events; Config sends each constant's name as the event string.
 */
package com.torritor.sy.sdk.core.fun.report;

/**
 * 悬浮球事件
 */
public enum ReportEnum {
    SDK_FLOAT_BUBBLE_EXPOSE, SDK_FLOAT_BUBBLE_CLICK
}
