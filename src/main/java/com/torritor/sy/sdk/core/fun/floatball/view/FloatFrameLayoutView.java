/*
 * Makes a draggable floating layout that, after the finger lifts, waits and then glides to the
 * nearest allowed screen edge and slides part of itself out of view. onTouchEvent feeds every
 * event through three steps in a fixed order: drag tracking (moveListener), click detection
 * (clickListener) and edge-snap scheduling (autoToSide). Positions use a coordinate system whose
 * origin is the screen centre. Subclasses supply the ball size, the screen rectangle and the view
 * to slide through floatSize, screenRect and sideView. The last position lives in moveX/moveY;
 * isSide, wakeTouch and animatorSet record whether the ball is docked or moving to the edge.
 */
package com.torritor.sy.sdk.core.fun.floatball.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Arrays;
import java.util.List;

/**
 * 可拖动、松手后自动吸附到屏幕侧边并部分隐藏的悬浮布局
 */
public abstract class FloatFrameLayoutView extends FrameLayout {
    private static final String TAG = "sy-float-base";
    /**
     * Runs on the main looper, so the delayed snap runnable executes on the UI thread, where the
     * animators and view translations must be touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    //当前吸附的侧边
    protected SideType adsorbSideType = SideType.LEFT;
    /**
     * Becomes true only when an edge animation finishes (onAdsorbFinish) or through setSideStatus;
     * every new touch clears it.
     */
    public volatile boolean isSide = false;//表示是否在边上
    private AnimatorSet animatorSet;
    private View.OnClickListener clickListener = v -> {
    };
    /**
     * Built lazily by autoToSide and set back to null when it runs, so each release schedules a
     * fresh runnable.
     */
    private Runnable autoMoveToSide = null;
    /**
     * Last position reported through updateParams, in centre-origin pixels; both zero is read as
     * "never positioned yet".
     */
    private volatile float moveX = 0, moveY = 0;
    private float downY = 0, downX = 0;
    /**
     * Zero means the current gesture can no longer count as a click.
     */
    private long downTime;//按下的时间，长时间不算点击了
    /**
     * True for a whole gesture that began while the ball was docked or animating; every event of
     * that gesture is consumed without moving or clicking.
     */
    private boolean wakeTouch;
    //是否为横向（左右）吸附
    private boolean isLandscapeOrientation = true;
    //默认已支持开启左右吸附
    private SideType[] sideTypeSet = {SideType.LEFT, SideType.RIGHT};
    //移动监听
    private MoveListener moveListener = (floatSize, event, x, y) -> {
    };

    public FloatFrameLayoutView(Context context) {
        super(context);
        initView(context);
    }

    public FloatFrameLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FloatFrameLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public FloatFrameLayoutView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    protected void initView(Context context) {
    }

    // 偏移侧边靠边隐藏的 距离
    protected float sideHideDistance() {
        // With floatSize 120 this hides 80 px, leaving one third of the ball on screen.
        return floatSize() * 2 / 3;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();

        //防止从侧边缘移动，马上快速贴边吸附，再继续move，再贴边吸附，由于它们和touch 异步，都是动画，会造成突兀和抖动
        if (action == MotionEvent.ACTION_DOWN) {
            // A new press cancels any pending snap and ends any running edge animation, so the
            // ball never jumps to the edge while the finger is down.
            handler.removeCallbacks(autoMoveToSide);
            // Must be read before cancelAdsorbAnimation and the isSide reset below, or the
            // docked/animating state would already be lost.
            wakeTouch = isSide || (animatorSet != null && animatorSet.isRunning());

            //如果之前是贴在侧边上 恢复自身
            cancelAdsorbAnimation();
            setSideOffset(0, 0);
            isSide = false;//离开边了

            // 再退出之前吸附状态
            if (wakeTouch) {
                //记录是从侧边唤醒的，本次不算点击
                downTime = 0;

                //再记录下 回调
                onWakeFromSide();
            }
        }
        // The first touch on a docked ball only wakes it; when that gesture lifts, the snap timer
        // restarts without a click or a move.
        if (wakeTouch) {
            //从侧边唤醒的这一组事件，抬起或取消时重新开始靠边计时
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                wakeTouch = false;
                autoToSide(event);
            }
            return true;
        }
        // On the first touch ever, reports the finger position at once so the listener receives a
        // starting point.
        if (0 == moveX && 0 == moveY) {
            updateParams(event, getX(event), getY(event));
        }
        // The press point becomes the reference for both the drag threshold and the click check.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                downX = getX(event);
                downY = getY(event);
                break;
        }
        moveListener(event);
        clickListener(event);
        autoToSide(event);
        return true;
    }

    protected void onWakeFromSide() {

    }

    /**
     * 设置侧边X轴（偏移）距离
     */
    protected void setSideOffset(float x, float y) {
        sideView().setTranslationX(x);
        sideView().setTranslationY(y);
    }

    /**
     * 关闭靠边的动画
     */
    private void cancelAdsorbAnimation() {
        // Listeners are removed before cancel because cancelling an AnimatorSet still fires
        // onAnimationEnd, which would call onAdsorbFinish and mark the ball docked again.
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    private float getX(MotionEvent event) {
        Rect rect = screenRect();
        // Converts the raw finger x to centre-origin coordinates for the ball's centre, e.g. width
        // 1080, floatSize 120, rawX 600 gives 600 - 540 - 60 = 0.
        return event.getRawX() - rect.width() / 2f - floatSize() / 2f;
    }

    private float getY(MotionEvent event) {
        Rect rect = screenRect();
        float offsetY = rect.height() / 2f;
        float fingerY = event.getRawY() - offsetY;
        //控制 y 轴最小高度不能超顶部状态栏下面
        float statusHeight = floatSize() - offsetY;
        // Lower bound is floatSize minus half the height, e.g. height 2000 and size 120 give -880,
        // so a rawY of 50 (-950) is clamped to -880.
        if (fingerY < statusHeight) fingerY = statusHeight;
        return fingerY;
    }

    private void moveListener(MotionEvent event) {
        // The drag starts only after the finger moves more than half the ball size from the press
        // point on either axis (60 px for size 120); a small jitter leaves the ball where it is.
        float mx = getX(event);
        float my = getY(event);

        //move 不足半个图标距离 不当成拖动；downX = 0 downY = 0 时也直接更新位置
        if (0 == downX && 0 == downY || Math.abs(mx - downX) > floatSize() / 2 || Math.abs(my - downY) > floatSize() / 2) {
            updateParams(event, getX(event), getY(event));
            onMoveListener();
        }
    }

    protected void onMoveListener() {
    }

    private void clickListener(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                float mx = getX(event);
                float my = getY(event);
                // Moving past the same half-size threshold cancels the click for this gesture.
                if (Math.abs(mx - downX) > floatSize() / 2 || Math.abs(my - downY) > floatSize() / 2) {
                    downTime = 0;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                long upTime = System.currentTimeMillis();
                // A click needs a release within 600 ms of the press, with no large move in
                // between.
                if (downTime > 0 && upTime - downTime < 600) {
                    if (null != clickListener) clickListener.onClick(this);
                }
                downTime = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                downTime = 0;
                break;
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        //点击由 onTouchEvent 自行判断
        clickListener = l;
    }

    public void updateParams(MotionEvent event, float x, float y) {
        moveX = x;
        moveY = y;
        // Animation frames pass a null event, so they update moveX/moveY but do not call the move
        // listener; only touch-driven updates reach it.
        if (null != event) {
            moveListener.move(floatSize(), event, x, y);
        }
    }

    public FloatFrameLayoutView setMoveListener(MoveListener moveListener) {
        this.moveListener = moveListener;
        return this;
    }

    public void setLandscapeOrientation(boolean landscapeOrientation) {
        isLandscapeOrientation = landscapeOrientation;
    }

    //靠边移动
    private void autoToSide(MotionEvent event) {
        // Any touch event clears the docked flag; only a finished edge animation sets it again.
        isSide = false;
        if (null == autoMoveToSide) {
            autoMoveToSide = () -> {
                // The runnable reads the position when it runs, 1500 ms after release, not when it
                // was scheduled.
                float x = moveX; // -屏幕宽/2 ~ 屏幕宽/2，宽/2-checkSize/2
                float y = moveY;

                animatorSet = new AnimatorSet();

                ValueAnimator hideAnimator = null;

                // 根据距离判断最近的方向
                float topToBottom = Math.abs(screenRect().height() / 2f - Math.abs(y));
                // Picks the axis by distance, e.g. screen 1080x2000 with x -400, y 100: left/right
                // 140 versus top/bottom 900, so horizontal wins; with y -900 top/bottom is 100.
                float leftToRight = Math.abs(screenRect().width() / 2f - Math.abs(x));
                isLandscapeOrientation = leftToRight < topToBottom;

                List<SideType> sideTypes = null;
                // An empty or missing side set falls back to left and right, so the snap always
                // has a target.
                if (null == sideTypeSet || sideTypeSet.length == 0) {
                    sideTypes = Arrays.asList(SideType.LEFT, SideType.RIGHT);
                } else {
                    sideTypes = Arrays.asList(sideTypeSet);
                }

                if (isLandscapeOrientation) {
                    //当设置了只有某一侧 图标才能吸附时
                    if (!sideTypes.contains(SideType.LEFT) && !sideTypes.contains(SideType.RIGHT)) {
                        // If the nearer axis has no allowed side, the other axis is used instead.
                        isLandscapeOrientation = false;
                    }
                } else {
                    if (!sideTypes.contains(SideType.TOP) && !sideTypes.contains(SideType.BOTTOM)) {
                        isLandscapeOrientation = true;
                    }
                }

                //距离 左右 比 上下 近，我们记作为 横向模式，反之为 竖向模式
                if (isLandscapeOrientation) {
                    //1 靠右  -1 靠左
                    int side = 1;
                    // Right is the default; the ball goes left only when it sits on the left half
                    // (x <= 0) and LEFT is allowed, or when RIGHT is not allowed.
                    int half = screenRect().width() / 2;

                    //如果设置了 right 优先右侧
                    if (sideTypes.contains(SideType.RIGHT)) {
                        if (x <= 0) {
                            if (sideTypes.contains(SideType.LEFT)) {
                                //设置了两个侧边，靠左变向
                                side = -1;
                            }
                        }
                    } else {
                        side = -1;
                    }
                    adsorbSideType = side == -1 ? SideType.LEFT : SideType.RIGHT;
                    // The ball's centre lands half a ball from the edge, e.g. (540 - 60) * 1 = 480
                    // for width 1080 and size 120.
                    float targetX = (half - floatSize() / 2f) * side;
                    ValueAnimator animator = ValueAnimator.ofFloat(x, targetX);
                    animator.setDuration(800);
                    animator.addUpdateListener(animation -> {
                        if (getParent() != null) {
                            float dx = (float) animation.getAnimatedValue();
                            updateParams(null, dx, y);
                        }
                    });

                    //向左向右移动，让自己一部分藏起来
                    hideAnimator = ValueAnimator.ofFloat(0, sideHideDistance() * side);
                    // The hide slide keeps the ValueAnimator default duration and, through
                    // play().before(), starts only after the 800 ms edge move ends.
                    hideAnimator.addUpdateListener(animation -> {
                        if (getParent() != null) {
                            float dx = (float) animation.getAnimatedValue();
                            setSideOffset(dx, 0);
                        }
                    });

                    //再依次执行 吸附和偏移动画
                    animatorSet.play(animator).before(hideAnimator);
                } else {
                    //-1 靠上  1 靠下
                    int side = -1;
                    // Top is the default; the ball goes to the bottom when TOP is not allowed, or
                    // when it sits on the lower half (y > 0) and BOTTOM is allowed.
                    if (!sideTypes.contains(SideType.TOP)) {
                        //不支持上方时靠下
                        side = 1;
                    } else if (y > 0 && sideTypes.contains(SideType.BOTTOM)) {
                        //在下半屏且支持下方时靠下
                        side = 1;
                    }
                    adsorbSideType = side == -1 ? SideType.TOP : SideType.BOTTOM;
                    // Mirrors the horizontal case on the y axis, e.g. (1000 - 60) * -1 = -940 for
                    // height 2000 and size 120.
                    float targetY = (screenRect().height() / 2f - floatSize() / 2f) * side;
                    ValueAnimator animator = ValueAnimator.ofFloat(y, targetY);
                    animator.setDuration(800);
                    animator.addUpdateListener(animation -> {
                        if (getParent() != null) {
                            float dy = (float) animation.getAnimatedValue();
                            updateParams(null, x, dy);
                        }
                    });

                    hideAnimator = ValueAnimator.ofFloat(0, sideHideDistance() * side);
                    hideAnimator.addUpdateListener(animation -> {
                        if (getParent() != null) {
                            float dy = (float) animation.getAnimatedValue();
                            setSideOffset(0, dy);
                        }
                    });
                    animatorSet.play(animator).before(hideAnimator);
                }
                //侧边动画
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Fires once both animations have ended; a cancel from
                        // cancelAdsorbAnimation never reaches here because the listeners were
                        // removed first.
                        onAdsorbFinish();
                    }
                });
                try {
                    // A view that is not attached starts no animation, so isSide stays false.
                    if (getParent() != null) {
                        animatorSet.start();
                    } else Log.d(TAG, "未显示，不启动动画");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Cleared even when start throws, so the next touch builds a new runnable.
                    autoMoveToSide = null;
                }

            };
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_POINTER_DOWN:
                // A press or move cancels any pending snap and restores the view from any partial
                // hide or translation.
                if (autoMoveToSide != null) {
                    handler.removeCallbacks(autoMoveToSide);
                }

                //图片回到初始位置
                setSideOffset(0, 0);

                if (0f != getTranslationX()) setTranslationX(0);
                if (0f != getTranslationY()) setTranslationY(0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                // Only the last finger leaving schedules the snap; lifting one of several fingers
                // does not.
                if (event.getPointerCount() == 1) {
                    handler.removeCallbacks(autoMoveToSide);
                    handler.postDelayed(autoMoveToSide, 1500);
                }
                break;
        }
    }

    /**
     * 靠边动画完成
     */
    protected void onAdsorbFinish() {
        // Subclasses that override this must keep calling it, or isSide never becomes true.
        isSide = true; //图标是否在边上
    }

    /**
     * 动画推到边上
     *
     * @param offsetX 侧边偏移距离，小于 0 靠左
     */
    protected void animateInitialToSide(float offsetX) {
        cancelAdsorbAnimation();
        // Only slides sideView sideways by offsetX; the ball's position is not changed.
        adsorbSideType = offsetX < 0 ? SideType.LEFT : SideType.RIGHT;
        ValueAnimator hideAnimator = ValueAnimator.ofFloat(0, offsetX);
        hideAnimator.addUpdateListener(animation -> {
            float dx = (float) animation.getAnimatedValue();
            setSideOffset(dx, 0);
        });
        animatorSet = new AnimatorSet();
        animatorSet.play(hideAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onAdsorbFinish();
            }
        });
        animatorSet.start();
    }

    /**
     * 在dismiss 前停止所有操作
     */
    public void stopActionAndDismissBefore() {
        // Clears the wake state, pending snap, running animation and offset, so no callback
        // touches the view after it is removed.
        wakeTouch = false;
        handler.removeCallbacks(autoMoveToSide);
        cancelAdsorbAnimation();
        if (getParent() != null) {
            setSideOffset(0, 0);
        }
        isSide = false;
    }

    /**
     * 设置侧边类型，为空则忽略
     */
    public void setSideType(SideType... sideType) {
        // A null or empty argument keeps the previous sides instead of clearing them.
        if (null == sideType || sideType.length == 0) {
            return;
        }
        this.sideTypeSet = sideType;
    }

    protected abstract float floatSize();

    protected abstract Rect screenRect();

    protected abstract View sideView();

    /**
     * 设置当前状态
     */
    public void setSideStatus(boolean sideStatus) {
        isSide = sideStatus;
    }

    /**
     * 移动监听
     */
    public interface MoveListener {
        /**
         * checkSize receives floatSize(); x and y are the ball's centre-origin coordinates.
         */
        void move(float checkSize, MotionEvent event, float x, float y);
    }
}
