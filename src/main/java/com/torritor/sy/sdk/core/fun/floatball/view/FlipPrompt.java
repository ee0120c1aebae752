/*
 * Dialog content that cycles an icon through four frames above cancel and dismiss buttons. show
 * builds the view, starts the animation, wraps it in a 300dp-wide AlertDialog and wires the
 * buttons. Dismiss only closes the dialog, while cancel closes it and then calls the listener.
 * Every close stops the animator through the dismiss listener.
 */
package com.torritor.sy.sdk.core.fun.floatball.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torritor.sy.sdk.core.R;
import com.torritor.sy.sdk.core.SyGlobalUtils;

public class FlipPrompt extends FrameLayout {

    public static final String TAG = "sy-float-flip";
    /**
     * Frames are indexed by the animator value 0 to 3.
     */
    private static final int[] IV_ANIMATION_LIST = {
            R.drawable.sy_float_hide_gif_01,
            R.drawable.sy_float_hide_gif_03,
            R.drawable.sy_float_hide_gif_01,
            R.drawable.sy_float_hide_gif_03
    };

    private ValueAnimator animator;
    /**
     * Starts at -1 so the first animator update always sets an image.
     */
    private int loadResIndex = -1;

    public FlipPrompt(@NonNull Context context) {
        super(context);
        init(context);
    }

    public FlipPrompt(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FlipPrompt(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public FlipPrompt(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public static void show(@NonNull Activity activity, @NonNull FlipPrompt.OnCancelListener listener) {
        FlipPrompt flipPrompt = new FlipPrompt(activity);
        flipPrompt.start();
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(flipPrompt).create();
        // Outside taps do not close the dialog, so it ends only through a button or another
        // dismissal.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(dialogInterface -> {
            flipPrompt.stop();
        });
        dialog.show();
        Window window = dialog.getWindow();
        window.setLayout(
                (int) SyGlobalUtils.syUtil().dp2px(300),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        flipPrompt.setDismissClickListener(v -> dialog.dismiss());
        // Dismissing first stops the animation through the dismiss listener, and only then is the
        // caller notified.
        flipPrompt.setCancelClickListener(v -> {
            dialog.dismiss();
            listener.cancel();
        });
    }

    private void init(@NonNull Context context) {
        View.inflate(context, R.layout.sy_float_hide_flip_prompt, this);
        ImageView iv = findViewById(R.id.sy_iv_float_flip_prompt_icon);
        Button cancelButton = findViewById(R.id.sy_btn_cancel);
        Button dismissButton = findViewById(R.id.sy_btn_dismiss);
        // The animator runs 0 to 3 over 2000ms and reverses on each repeat, so the index sweeps
        // 0→3→0 forever. Many updates round to the same int, so the listener skips repeats and
        // sets each image once per change.
        animator = ValueAnimator.ofInt(0, 1, 2, 3);
        animator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            if (value == loadResIndex) {
                return;
            }
            loadResIndex = value;
            Log.d(TAG, "init: " + value);
            iv.setImageResource(IV_ANIMATION_LIST[value]);
        });
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
    }

    public void start() {
        animator.start();
    }

    public void stop() {
        // Cancelling only while running means calling stop on an idle animator does nothing.
        if (animator.isRunning()) {
            animator.cancel();
        }
    }

    /**
     * The buttons are looked up by id on each call, so a later call replaces the earlier listener.
     */
    public void setCancelClickListener(OnClickListener onClickListener) {
        findViewById(R.id.sy_btn_cancel).setOnClickListener(onClickListener);
    }

    public void setDismissClickListener(OnClickListener listener) {
        findViewById(R.id.sy_btn_dismiss).setOnClickListener(listener);
    }

    public interface OnCancelListener {
        void cancel();
    }
}
