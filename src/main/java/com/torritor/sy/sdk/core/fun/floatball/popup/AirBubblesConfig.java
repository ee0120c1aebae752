/*
 * Owns the bubble view beside the float ball and adds it to or removes it from a WindowManager;
 * being attached to a parent is what counts as showing. dismiss sets a flag that blocks every
 * later show, while innerDismiss only hides the bubble.
 */
package com.torritor.sy.sdk.core.fun.floatball.popup;

import android.content.Context;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.torritor.sy.sdk.core.R;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.fun.floatball.Config;
import com.torritor.sy.sdk.core.fun.floatball.view.ActionFloatView;
import com.torritor.sy.sdk.core.fun.report.ReportEnum;

/**
 * 悬浮球旁的气泡
 */
public class AirBubblesConfig {
    private final AirBubblesShowView showView;
    /**
     * dismiss 后不再显示
     */
    private boolean dismissed;

    public AirBubblesConfig(Context context, ActionFloatView floatView) {
        this.showView = new AirBubblesShowView(context);
    }

    public void setConfig(AirBubblesShowView.Config config) {
        showView.setConfig(config);
    }

    /**
     * 在悬浮球旁（朝屏幕中间一侧）显示气泡；没有文字时不显示
     */
    public void showAirBubbles(WindowManager wm, int x, int y) {
        // Skips when the bubble was dismissed for good, is already attached, or has no text.
        if (dismissed || isShow() || TextUtils.isEmpty(showView.getText())) {
            return;
        }
        // Not focusable and not touch-modal, so keys and touches outside the bubble still reach
        // the window behind.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.RGBA_8888);
        params.gravity = Gravity.CENTER;
        int ballSize = (int) SyGlobalUtils.syUtil().dimension(R.dimen.sy_float_ball_size);
        // With CENTER gravity, x is an offset from the screen center. A ball at or left of center
        // gets the bubble one ball width to the right, otherwise one to the left; for example x
        // -300 with size 48 gives -252.
        params.x = x <= 0 ? x + ballSize : x - ballSize;
        params.y = y;
        wm.addView(showView, params);
    }

    public boolean isShow() {
        return showView.getParent() != null;
    }

    public void innerDismiss(WindowManager wm) {
        if (isShow()) {
            wm.removeViewImmediate(showView);
        }
    }

    public void dismiss(WindowManager wm) {
        // Set first so that no later showAirBubbles call can bring the bubble back.
        dismissed = true;
        innerDismiss(wm);
    }

    public void clickFloat() {
        Config.reportBubbleEvent(showView.getContext(), ReportEnum.SDK_FLOAT_BUBBLE_CLICK);
    }

    public void setOnclickListener(View.OnClickListener listener) {
        showView.setOnClickListener(listener);
    }
}
