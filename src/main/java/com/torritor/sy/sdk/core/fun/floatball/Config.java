/*
 * Loads the float ball's look from the platform for the current token. Bubble text and colours go
 * into the float view's bubble config. The icon URL, the red-point flag and a click handler that
 * opens the user center go to the caller's ConfigCheckResult. setFloatView must run before the
 * reply arrives, since the reply handler reads floatView. A separate static method reports bubble
 * events.
 */
package com.torritor.sy.sdk.core.fun.floatball;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.fun.floatball.popup.AirBubblesShowView;
import com.torritor.sy.sdk.core.fun.floatball.view.ActionFloatView;
import com.torritor.sy.sdk.core.fun.report.ReportEnum;
import com.torritor.sy.sdk.core.http.EntityCallback;
import com.torritor.sy.sdk.core.http.entity.AdResp;

/**
 * 悬浮球加载配置：向平台取图标、红点与气泡
 */
public class Config {
    private static final String TAG = "sy-float-config";
    private ActionFloatView floatView;

    public void setFloatView(ActionFloatView floatView) {
        this.floatView = floatView;
    }

    public void check(Context context, ActionFloatView.ConfigCheckResult result) {
        SyGlobalUtils syUtil = SyGlobalUtils.syUtil();
        String token = syUtil.token();
        syUtil.api().floatConfig(token).enqueue(new EntityCallback<AdResp<JsonObject>>() {
            @Override
            public void onResponse(AdResp<JsonObject> resp) {
                // A reply without data becomes an empty object, so each lookup below yields null
                // and the ball gets no custom icon and no red point.
                JsonObject data = resp.getData() == null ? new JsonObject() : resp.getData();
                String bubble = text(data, "bubble_text");
                // Text turns the bubble on, and then both colours must parse; otherwise the
                // exception goes to EntityCallback's onFailure and the icon step below is skipped.
                if (!TextUtils.isEmpty(bubble)) {
                    floatView.getAirConfig().setConfig(new AirBubblesShowView.Config().setContent(bubble)
                            .setTextColor(Color.parseColor(text(data, "text_color")))
                            .setBackgroundColor(Color.parseColor(text(data, "background_color"))));
                }
                String iconUrl = text(data, "icon_url");
                boolean redPoint = data.has("red_point") && data.get("red_point").getAsBoolean();
                // The first argument says whether a custom icon exists; NEW_TASK is added because
                // the context need not be an Activity.
                result.iconMake(!TextUtils.isEmpty(iconUrl), iconUrl, redPoint, v -> {
                    floatView.dismissAirBubblesForClick();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(syUtil.getHost() + "user/center?token=" + token));
                    context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                });
            }
        });
    }

    /**
     * 上报气泡事件
     */
    public static void reportBubbleEvent(Context context, ReportEnum reportEnum) {
        SyGlobalUtils syUtil = SyGlobalUtils.syUtil();
        syUtil.api().floatEvent(syUtil.token(), reportEnum.name()).enqueue(new EntityCallback<AdResp<String>>() {
            @Override
            public void onResponse(AdResp<String> data) {
                Log.d(TAG, "reportBubbleEvent: " + reportEnum);
            }
        });
    }

    /**
     * Returns null for both a missing key and JSON null, so callers can test either case with
     * TextUtils.isEmpty.
     */
    private static String text(JsonObject data, String key) {
        JsonElement e = data.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
