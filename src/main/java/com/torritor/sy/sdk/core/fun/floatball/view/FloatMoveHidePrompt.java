/*
 * Shows a full-width strip at the bottom of the screen while the floating ball is dragged, and
 * tracks whether the ball is over its hide target. The window ignores touches and focus, and only
 * reflects the position it is given. changeXY takes the ball's centre-origin coordinates and calls
 * show, which adds the window on demand and hides it near the left and right edges. It then
 * hit-tests the point against the enlarged bounds of ll and toggles the selected look, vibrating
 * when the point enters the target. setToken must be called before the first show, because
 * addWindow reads the token; a single shared instance is kept through a weak reference in Single.
 */
package com.torritor.sy.sdk.core.fun.floatball.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritor.sy.sdk.core.R;
import com.torritor.sy.sdk.core.utils.Utils;

import java.lang.ref.WeakReference;

/**
 * 拖动悬浮球时底部显示的隐藏提示条
 */
public class FloatMoveHidePrompt extends FrameLayout {

    public static final String TAG = "sy-float-prompt";
    private LinearLayout ll;
    private ImageView iv;
    private TextView tv;
    /**
     * init sets it true before calling changeStatus(false), so that call is not skipped by its
     * no-change check and the unselected look is applied.
     */
    private boolean selectDismiss = false;
    private Vibrator vibrator;
    private IBinder windowToken;

    public FloatMoveHidePrompt(Context context) {
        super(context);
        init(context);
    }

    public FloatMoveHidePrompt(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FloatMoveHidePrompt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public FloatMoveHidePrompt(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public enum Single {
        INSTANCE;
        /**
         * Held weakly, so the singleton does not keep the prompt or its activity alive; a new one
         * is created from the given activity when Utils.isEmpty reports the reference empty.
         */
        private WeakReference<FloatMoveHidePrompt> floatMoveHidePrompt;

        public static WindowManager.LayoutParams getLayoutParams() {
            // Built fresh on each call, so the token and type that addWindow writes never reach
            // another caller's params.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT
                    , WindowManager.LayoutParams.WRAP_CONTENT
                    , WindowManager.LayoutParams.TYPE_APPLICATION
                    //不获取焦点，也不接收触摸
                    , WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    , PixelFormat.RGBA_8888
            );
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            return layoutParams;
        }

        public FloatMoveHidePrompt getPrompt(Activity activity) {
            if (Utils.isEmpty(floatMoveHidePrompt)) {
                floatMoveHidePrompt = new WeakReference<>(new FloatMoveHidePrompt(activity));
            }
            return floatMoveHidePrompt.get();
        }

        public WeakReference<FloatMoveHidePrompt> getPromptWr(Activity activity) {
            if (Utils.isEmpty(floatMoveHidePrompt)) {
                floatMoveHidePrompt = new WeakReference<>(new FloatMoveHidePrompt(activity));
            }
            return floatMoveHidePrompt;
        }
    }

    public static FloatMoveHidePrompt instance(Activity activity) {
        return Single.INSTANCE.getPrompt(activity);
    }

    public static WeakReference<FloatMoveHidePrompt> instanceWr(Activity activity) {
        return Single.INSTANCE.getPromptWr(activity);
    }


    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.sy_float_hide_prompt, this, true);
        ll = findViewById(R.id.sy_float_prompt_ll);
        iv = findViewById(R.id.sy_float_prompt_iv);
        tv = findViewById(R.id.sy_float_prompt_tv_tip);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        selectDismiss = true;
        changeStatus(false);
    }

    public WindowManager getWindowManager() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return getContext().getSystemService(WindowManager.class);
        }
        return (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    public void show(float x, float y) {
        addWindow();

        WindowManager windowManager = getWindowManager();
        Rect outRect = new Rect();
        windowManager.getDefaultDisplay().getRectSize(outRect);

        //屏幕中心 向 outRect 转化
        x += outRect.right / 2f;
        // Shifts centre-origin coordinates to screen pixels, e.g. x -540 on a 1080-wide screen
        // becomes 0.
        y += outRect.bottom / 2f;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        //判定 x 位置 到达屏幕左右边缘时 提示条隐藏
        boolean showX = x > TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52f, metrics)
                && x < outRect.right - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52f, metrics);

        // Hidden within 52 dp of either side, e.g. at density 3 that is 156 px, so on width 1080
        // it shows only for 156 < x < 924.
        setVisibility(showX ? VISIBLE : GONE);
    }

    /**
     * 已经添加到窗口，直接返回
     */
    public void addWindow() {
        // Adding again would throw for a view that already has a parent, so an attached prompt is
        // left as it is.
        if (getParent() != null) return;
        try {
            WindowManager wm = getWindowManager();
            WindowManager.LayoutParams layoutParams = Single.getLayoutParams();
            layoutParams.token = windowToken;
            layoutParams.type = layoutParams.type | WindowManager.LayoutParams.TYPE_APPLICATION_MEDIA;

            // Any failure from addView is caught and printed, so a drag never crashes; the prompt
            // just stays hidden.
            wm.addView(this, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismiss() {
        if (getParent() == null) return;
        WindowManager wm = getWindowManager();
        // Removed synchronously, so getParent is null as soon as this returns and a later
        // addWindow can attach again.
        wm.removeViewImmediate(this);
    }

    public void changeXY(float csize, float x, float y) {
        show(x, y);
        WindowManager windowManager = getWindowManager();
        Rect outRect = new Rect();
        //拿到窗口区域
        windowManager.getDefaultDisplay().getRectSize(outRect);
        //屏幕中心 向 outRect 转化
        float csx = x + outRect.right / 2f;
        float csy = y + outRect.bottom / 2f;

        // The target is ll grown by one ball size in width and half a ball in height. E.g. ll
        // 600x100 at (240, 0), csize 120, screen bottom 2000 gives maxX 720, maxY 160, left 180,
        // top 1840 - 30 = 1810.
        int maxX = (int) (ll.getWidth() + csize);
        int maxY = (int) (ll.getHeight() + csize / 2f);
        float left = ll.getX() - csize / 2f;
        float top = ll.getY() + (outRect.bottom - maxY) - csize / 4f;
        // With those numbers, a centre inside x 180..900 and y 1810..1970 counts as over the
        // target.
        boolean selected = csx >= left && csx <= maxX + left && csy >= top && csy <= maxY + top;
        changeStatus(selected);
    }

    private void changeStatus(boolean selected) {
        // Returns early when nothing changes, so the vibration fires only on the move into the
        // target, not on every drag event.
        if (selected == selectDismiss) return;
        selectDismiss = selected;
        iv.setEnabled(selectDismiss);
        tv.setTextColor(selectDismiss ? getResources().getColor(R.color.sy_float_select_color) : Color.WHITE);
        //增加振动反馈
        if (selectDismiss) {
            // A 60 ms pulse.
            vibrator.vibrate(60);
        }
    }

    public boolean isSelectDismiss() {
        return selectDismiss;
    }

    public FloatMoveHidePrompt setSelectDismiss(boolean selectDismiss) {
        // Runs through the same change check and vibration as a drag does.
        changeStatus(selectDismiss);
        return this;
    }

    public void setToken(IBinder windowToken) {
        this.windowToken = windowToken;
    }
}
