/*
 * Reads a value from the calling Activity's own manifest meta-data. It returns the default when
 * the activity is null, its component is not found, it has no meta-data, or the key is absent.
 */
package com.torritor.sy.sdk.plugin.propocol.view;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 引导页
 */
public class GuidanceFragment {

    /**
     * 读取该 Activity 在清单中自己的 meta-data
     */
    public static String getMetaData(Activity activity, String key, String defaultValue) {
        if (activity == null) {
            return defaultValue;
        }
        try {
            ActivityInfo info = activity.getPackageManager().getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            // Non-string values are turned into text, for example an integer 3 gives "3".
            return value == null ? defaultValue : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return defaultValue;
        }
    }
}
