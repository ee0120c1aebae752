/*
 * Renders a floating-ball bubble as a single-line white 10sp label on a default drawable
 * background. The constructor applies this fixed style once. setConfig then swaps in the text, the
 * text color and a tint on that background, and keeps the marquee only when the text is too long
 * for the six-em width.
 */
package com.torritor.sy.sdk.core.fun.floatball.popup;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;

import com.torritor.sy.sdk.core.R;
import com.torritor.sy.sdk.core.SyGlobalUtils;

/**
 * 气泡展示容器
 */
public class AirBubblesShowView extends AppCompatTextView {

    public static final String TAG = "sy-air-bubble";

    public AirBubblesShowView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Focusability is enabled because a TextView marquee only scrolls while the view is focused or
     * selected. A repeat limit of -1 makes the scroll loop without end.
     */
    void init(@NonNull Context context) {
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP,10f);
        setBackgroundResource(R.drawable.sy_float_air_bubbles_default_background);
        setPadding(dp(8), dp(2), dp(8), dp(2));
        setEms(6);
        setSingleLine(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setMarqueeRepeatLimit(-1);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
    }

    /**
     * Converts dp to whole pixels through the shared utility, truncating any fraction; for
     * example, a 2.6px result becomes 2.
     */
    int dp(int dpValue) {
        return (int) SyGlobalUtils.syUtil().dp2px(dpValue);
    }

    /**
     * Content must be non-null because its length is read. The six-character cut-off matches
     * setEms(6): a four-character message stays still and a ten-character one scrolls. The tint is
     * applied to this view's own wrapped copy of the background set in init, so other views keep
     * their color.
     */
    public void setConfig(@NonNull Config config) {
        String content = config.getContent();
        setText(content);
        if (content.length() <= 6) {
            setEllipsize(null);
            Log.d(TAG, "setConfig: 设置取消跑马灯效果");
        } else {
            setEllipsize(TextUtils.TruncateAt.MARQUEE);
        }
        setTextColor(config.getTextColor());
        setBackground(DrawableCompat.wrap(getBackground().mutate()));
        DrawableCompat.setTint(getBackground(), config.getBackgroundColor());
    }

    /**
     * Chainable holder where each setter returns this. Unset colors stay 0, which is a fully
     * transparent color int, so a Config without colors gives invisible text and an invisible
     * tint.
     */
    public static class Config {

        private String content;
        @ColorInt
        private int textColor;
        private int backgroundColor;

        public String getContent() {
            return content;
        }

        public Config setContent(String content) {
            this.content = content;
            return this;
        }

        public int getTextColor() {
            return textColor;
        }

        public Config setTextColor(@ColorInt int textColor) {
            this.textColor = textColor;
            return this;
        }

        public int getBackgroundColor() {
            return backgroundColor;
        }

        public Config setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }
    }

}
