/*
 * Shows a draggable floating ball in an activity window, with an icon, a red-dot badge and a
 * bubble popup. Single keeps one shared instance through weak references, creates it with its
 * Config, and on the UI thread adds it to the activity's WindowManager before sliding it toward
 * the left edge. Drags go through updateParams into window layout updates and hide the bubble.
 * When docking finishes, the dot is repositioned and the bubble shown. setSideOffset shrinks and
 * shifts the window so the ball tucks partly off screen, while notifyCheckFloatIcon lets Config
 * choose the icon, click handling and dot.
 */
package com.torritor.sy.sdk.core.fun.floatball.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torritor.android.util.picture.loader.SyIMG;
import com.torritor.sy.sdk.core.R;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.fun.floatball.Config;
import com.torritor.sy.sdk.core.fun.floatball.popup.AirBubblesConfig;
import com.torritor.sy.sdk.core.fun.report.ReportEnum;
import com.torritor.sy.sdk.core.utils.sync.SyHandler;
import com.torritor.sy.sdk.plugin.propocol.view.GameUi;
import com.torritor.sy.sdk.plugin.propocol.view.GuidanceFragment;

import java.lang.ref.WeakReference;

/**
 * 普通模式悬浮球
 */
public abstract class ActionFloatView extends FloatFrameLayoutView {
    private static final String TAG = "sy-float";

    //拖动后左/上出现可隐藏区域
    private float sideOffsetX; //隐藏坐标X轴/宽缩小量
    private float sideOffsetY; //隐藏坐标Y轴/高缩小量
    /**
     * These hold the window position captured, clamped to the screen, when shrinking starts from a
     * zero offset. Every later offset is applied relative to them rather than to the current
     * params.
     */
    private float sideWindowX;
    private float sideWindowY;
    /**
     * This is the last coordinate passed to updateParams; showAirBubbles adds the side offset to
     * it to place the bubble.
     */
    private float moveX; //悬浮球实时坐标X/
    private float moveY; //悬浮球实时坐标Y/
    private View redPointView; //悬浮球，红点样式
    private Config config;  //悬浮球加载配置
    private AirBubblesConfig airBubblesConfig; //气泡配置

    public ActionFloatView(Context context) {
        super(context);
    }

    public ActionFloatView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(Context context) {
        View.inflate(context, R.layout.sy_float_ball_view, this);
        redPointView = findViewById(R.id.sy_float_red_point);
        airBubblesConfig = new AirBubblesConfig(context, this);
    }

    @Override
    protected View sideView() {
        return findViewById(R.id.sy_float_container);
    }

    @Override
    protected void setSideOffset(float x, float y) {
        // Repeating the current offset returns early, so no redundant window update is made.
        if (sideOffsetX == x && sideOffsetY == y) {
            return;
        }
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
        //可缩小宽高 = 窗口宽高 - 边缘偏移量 + 实时滑动偏移量
        int size = (int) floatSize();
        // Only the first shrink from 0,0 captures the base. Each axis is limited to half of screen
        // minus ball: with a 1080 width and a 150 ball the limit is 465, so a params.x of 600
        // becomes 465.
        if (sideOffsetX == 0 && sideOffsetY == 0) {
            //初次缩小提前修正坐标
            float sideMaxDistanceX = Math.max(0, (screenRect().width() - size) / 2f);
            float sideMaxDistanceY = Math.max(0, (screenRect().height() - size) / 2f);
            sideWindowX = Math.max(-sideMaxDistanceX, Math.min(sideMaxDistanceX, params.x));
            sideWindowY = Math.max(-sideMaxDistanceY, Math.min(sideMaxDistanceY, params.y));
        }
        this.sideOffsetX = x;
        this.sideOffsetY = y;
        // The window shrinks by the absolute offset but never below 1px; with size 150 and x = -60
        // the width becomes 90.
        params.width = Math.max(1, size - Math.round(Math.abs(x)));
        params.height = Math.max(1, size - Math.round(Math.abs(y)));
        //坐标修正计算
        params.x = Math.round(sideWindowX + x / 2);
        params.y = Math.round(sideWindowY + y / 2);
        // Only negative offsets translate the content, so its left part is clipped by the narrower
        // window. Positive offsets just shrink the window.
        sideView().setTranslationX(Math.min(0, x));
        sideView().setTranslationY(Math.min(0, y));
        getWindowsManager().updateViewLayout(this, params);
    }

    @Override
    protected void onWakeFromSide() {
        airBubblesConfig.innerDismiss(getWindowsManager());
    }

    /**
     * 展示红点
     */
    public void showRedPoint() {
        redPointView.setVisibility(VISIBLE);
        checkRedPointLocation();
    }

    /**
     * 修正红点位置
     */
    public void checkRedPointLocation() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) redPointView.getLayoutParams();
        if (layoutParams != null) {
            switch (adsorbSideType) {
                case LEFT:
                    layoutParams.gravity = Gravity.TOP | Gravity.END;
                    break;
                case RIGHT:
                    layoutParams.gravity = Gravity.TOP | Gravity.START;
                    break;
                case TOP:
                    layoutParams.gravity = Gravity.BOTTOM | Gravity.START;
                    break;
                case BOTTOM:
                    layoutParams.gravity = Gravity.TOP | Gravity.END;
                    break;
            }
        }
        redPointView.setLayoutParams(layoutParams);
    }

    @Override
    protected void onAdsorbFinish() {
        // The base handling runs first, then the dot is moved for the new edge, then the bubble is
        // shown at the docked spot.
        super.onAdsorbFinish();
        checkRedPointLocation();
        showAirBubbles();
    }

    /**
     * 隐藏红点
     */
    public void dismissRedPoint() {
        redPointView.setVisibility(GONE);
    }

    @Override
    protected Rect screenRect() {
        return Single.INSTANCE.getRect();
    }

    @Override
    protected float floatSize() {
        return SyGlobalUtils.syUtil().dimension(R.dimen.sy_float_ball_size);
    }

    /**
     * Links the config back to this view. This must happen before notifyCheckFloatIcon, which
     * otherwise only logs and returns.
     */
    public void setConfig(Config config) {
        this.config = config;
        config.setFloatView(this);
    }

    /**
     * 按配置检查并刷新悬浮球图标、点击事件与红点
     */
    public void notifyCheckFloatIcon() {
        if (config == null) {
            Log.w(TAG, "notifyCheckFloatIcon: 尚未配置 Config");
            return;
        }
        // Config calls back with the icon decision. The GAME_NAME_UI meta-data of the current
        // activity picks the dhmx drawable when it equals dhmx's name, otherwise the default one.
        // With changeIcon set, the image loads from iconUrl and uses that drawable as its default;
        // otherwise the drawable is set directly. The same listener serves ball and bubble clicks.
        config.check(getContext(), (changeIcon, iconUrl, weakRemind, listener) -> {
            //图标
            ImageView fallIv = findViewById(R.id.sy_float_fall_iv);
            String gameNameUi = GuidanceFragment.getMetaData(SyGlobalUtils.syUtil().activity().getCurrentValidActivity(), "GAME_NAME_UI", "");
            if (changeIcon) {
                if (GameUi.dhmx.name().equals(gameNameUi)) {
                    SyIMG.get().with(getContext())
                            .load(iconUrl)
                            .defaultRes(R.drawable.sy_float_fall_icon_dhmx)
                            .centerCrop()
                            .into(fallIv);
                } else {
                    SyIMG.get().with(getContext())
                            .load(iconUrl)
                            .defaultRes(R.drawable.sy_float_fall_icon)
                            .centerCrop()
                            .into(fallIv);
                }
            } else {
                if (GameUi.dhmx.name().equals(gameNameUi)) {
                    fallIv.setImageResource(R.drawable.sy_float_fall_icon_dhmx);
                } else {
                    fallIv.setImageResource(R.drawable.sy_float_fall_icon);
                }
            }
            setOnClickListener(listener);
            airBubblesConfig.setOnclickListener(listener);
            //红点
            if (weakRemind) {
                showRedPoint();
            } else {
                dismissRedPoint();
            }
        });
    }

    /**
     * 修改位置
     */
    @Override
    public void updateParams(MotionEvent event, float x, float y) {
        // Records the coordinate for later bubble placement and pushes window params built by the
        // subclass. This is also called with a null event for the initial placement.
        super.updateParams(event, x, y);
        moveX = x;
        moveY = y;
        getWindowsManager().updateViewLayout(this, getWindowsParams(x, y));
    }

    protected void onMoveListener() {
        super.onMoveListener();
        // Any move hides the bubble so it does not stay behind at the old spot.
        airBubblesConfig.innerDismiss(getWindowsManager());
    }

    /**
     * 获取气泡配置
     */
    public AirBubblesConfig getAirConfig() {
        return airBubblesConfig;
    }

    /**
     * 显示气泡
     */
    public void showAirBubbles() {
        // The bubble is placed at the last drag coordinate plus the side offset, truncated; for
        // example, moveX 465 with sideOffsetX -60 gives 405. An exposure event is reported on
        // every call.
        airBubblesConfig.showAirBubbles(getWindowsManager(), (int) (moveX + sideOffsetX), (int) (moveY + sideOffsetY));
        config.reportBubbleEvent(getContext(), ReportEnum.SDK_FLOAT_BUBBLE_EXPOSE);
    }

    /**
     * 移除气泡
     */
    public void dismissAirBubble() {
        airBubblesConfig.dismiss(getWindowsManager());
    }


    /**
     * 悬浮球点击事件
     */
    public void dismissAirBubblesForClick() {
        // Only a visible bubble records the click and is hidden; otherwise nothing happens.
        if (airBubblesConfig.isShow()) {
            airBubblesConfig.clickFloat();
            airBubblesConfig.innerDismiss(getWindowsManager());
        }
    }

    public abstract WindowManager.LayoutParams getWindowsParams(float x, float y);

    public abstract WindowManager getWindowsManager();

    /**
     * Enum singleton that shares one ball, its window params and the screen rect. The view and the
     * WindowManager are held weakly so a finished activity is not kept alive.
     */
    public enum Single {
        INSTANCE;

        private WeakReference<ActionFloatView> floatViewWeakReference;
        private WeakReference<WindowManager> windowManager;
        private WindowManager.LayoutParams params;
        private Rect rect;

        /**
         * 添加一个悬浮球
         *
         * @param activity
         * @param config         悬浮球配置
         * @param interceptBlock 拦截扩展
         */
        public ActionFloatView showFloatView(Activity activity, Config config, InitActionFloatIntercept interceptBlock) {
            // A new view is built when none exists, it has been collected, or it was built for
            // another activity and is no longer shown. Otherwise the existing one is reused, and
            // the intercept block does not run again.
            ActionFloatView oldView = floatViewWeakReference == null ? null : floatViewWeakReference.get();
            if (oldView == null || oldView.getParent() == null && oldView.getContext() != activity) {
                //添加一个悬浮球
                ActionFloatView floatView = new ActionFloatView(activity) {
                    @Override
                    public WindowManager.LayoutParams getWindowsParams(float x, float y) {
                        return Single.this.getWindowLayoutParams(x, y);
                    }

                    @Override
                    public WindowManager getWindowsManager() {
                        return activity.getWindowManager();
                    }
                };
                floatViewWeakReference = new WeakReference<>(floatView);
                floatView.setConfig(config);
                //设置支持屏幕方向切换
                floatView.setLandscapeOrientation(false);
                //检查配置
                floatView.notifyCheckFloatIcon();
                //初始化自定义设置
                interceptBlock.intercept(floatView);
            }
            // 可能是旧Activity对悬浮球的引用，新Activity请使用传递进来的
            ActionFloatView finalFloatView = floatViewWeakReference.get();
            // Adding is posted to the UI handler and skipped when the view is already attached or
            // the activity is finishing. The view is returned before this block runs, so rect,
            // params and windowManager are set only afterwards.
            SyHandler.getUi().post(() -> {
                if (finalFloatView.getParent() == null && !activity.isFinishing()) {
                    //添加
                    windowManager = new WeakReference<>(activity.getWindowManager());
                    rect = new Rect();
                    windowManager.get().getDefaultDisplay().getRectSize(rect);
                    int side = -1;//-1 左边  1 右边
                    int ballSize = (int) SyGlobalUtils.syUtil().dimension(R.dimen.sy_float_ball_size);
                    params = getWindowLayoutParams();
                    params.gravity = Gravity.CENTER;
                    // With width 1080, side -1 and a 150 ball, x = -540 + 75 = -465. Under centre
                    // gravity, the ball's centre then sits 75px from the left edge, so the ball is
                    // flush with it.
                    params.x = (int) (rect.width() / 2f) * side + ballSize / 2;
                    windowManager.get().addView(finalFloatView, params);
                    // Syncs moveX and moveY with the start position before the bubble is shown
                    // there, then the ball animates left by its hide distance.
                    finalFloatView.updateParams(null, params.x, params.y);
                    finalFloatView.getAirConfig().showAirBubbles(windowManager.get(), params.x, params.y);
                    float offsetX = side * finalFloatView.sideHideDistance();
                    finalFloatView.animateInitialToSide(offsetX);
                }
            });
            return finalFloatView;
        }

        public ActionFloatView getFloatView() {
            if (floatViewWeakReference != null) {
                return floatViewWeakReference.get();
            }
            return null;
        }

        /**
         * 构建悬浮球配置
         */
        private WindowManager.LayoutParams getWindowLayoutParams() {
            int ballSize = (int) SyGlobalUtils.syUtil().dimension(R.dimen.sy_float_ball_size);
            return new WindowManager.LayoutParams(ballSize, ballSize, WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.RGBA_8888);
        }

        /**
         * 移动悬浮球坐标
         */
        private WindowManager.LayoutParams getWindowLayoutParams(float x, float y) {
            // The shared params are created on first use and reused afterwards; the coordinates
            // are truncated toward zero.
            if (params == null) {
                params = getWindowLayoutParams();
            }
            params.x = (int) x;
            params.y = (int) y;
            return params;
        }


        public WindowManager.LayoutParams getParams() {
            return params;
        }

        public Rect getRect() {
            return rect;
        }


        public WindowManager getWindowManager() {
            return windowManager == null ? null : windowManager.get();
        }

        /**
         * 移除
         */
        public void remove() {
            // Removes the ball if it is still attached and then its bubble, and does nothing if
            // either weak reference is gone. The stored view stays referenced, so a later
            // showFloatView can add it again.
            ActionFloatView floatView = getFloatView();
            WindowManager manager = getWindowManager();
            if (floatView != null && manager != null) {
                if (floatView.getParent() != null) manager.removeView(floatView);
                //移除气泡
                floatView.getAirConfig().innerDismiss(manager);
            }
        }

    }


    /**
     * 检测后回调
     */
    public interface ConfigCheckResult {


        /**
         * isNeedChange 是否需要更换图标
         * iconUrl        更换图标的链接
         * havePop       是否显示红点
         */
        void iconMake(boolean isNeedChange, @Nullable String iconUrl, boolean havePop, View.OnClickListener clickListener);

    }

}
