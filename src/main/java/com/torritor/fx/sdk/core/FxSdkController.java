/*
 * Facade the game drives: init wires the fx and platform layers and starts Cps, and login opens
 * the platform login screen and hands an FxAuthInfo to the registered LoginCallback. The game then
 * passes its verified account to initUserInfo, and that stored account gates the VIP calls and
 * pay, which send its access_token to the fx service. logout and switchingAccount clear the
 * account along with the platform user. The float ball, reporting and ad methods go through the
 * ActionFloatView singleton, Cps and RewardAd. init must come before any call that uses
 * FxGlobalUtil, and setLoginCallback before login, or results are lost.
 */
package com.torritor.fx.sdk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torritor.fx.sdk.core.api.EntityCallback;
import com.torritor.fx.sdk.core.api.Resp;
import com.torritor.fx.sdk.core.entity.FxAuthInfo;
import com.torritor.fx.sdk.core.entity.FxInitConfig;
import com.torritor.fx.sdk.core.entity.FxResult;
import com.torritor.fx.sdk.core.entity.FxSdkInfo;
import com.torritor.fx.sdk.core.entity.PayParams;
import com.torritor.fx.sdk.core.entity.Report;
import com.torritor.fx.sdk.core.entity.RequestParams;
import com.torritor.fx.sdk.core.entity.RoleMessage;
import com.torritor.fx.sdk.core.listener.InitCallback;
import com.torritor.fx.sdk.core.listener.LoginCallback;
import com.torritor.fx.sdk.core.listener.PayCallback;
import com.torritor.fx.sdk.core.listener.SdkInfoCallback;
import com.torritor.fx.sdk.core.utils.AppUtil;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.fun.auth.Result;
import com.torritor.sy.sdk.core.fun.floatball.Config;
import com.torritor.sy.sdk.core.fun.floatball.view.ActionFloatView;
import com.torritor.sy.sdk.core.fun.floatball.view.FlipPrompt;
import com.torritor.sy.sdk.core.fun.floatball.view.FloatMoveHidePrompt;
import com.torritor.sy.sdk.core.listener.CallbackListener;
import com.torritor.sy.sdk.core.plugin.Cps;
import com.torritor.sy.sdk.core.utils.activity.ActUtil;
import com.torritor.sy.sdk.core.web.login.LoginRegisterActivity;

import retrofit2.Call;
import stub.PayChannel;
import stub.RewardAd;

/**
 * 发行 SDK 的全部功能
 */
public class FxSdkController {
    private static final String TAG = "sy-fx";
    public static final String SDK_VERSION = "1.0.0";
    private final PayChannel payChannel = new PayChannel();
    /**
     * Login results are dropped while this is null, so set it before login.
     */
    private LoginCallback loginCallback;
    /**
     * 发行账号（游戏二验后交给 initUserInfo），未登录为 null
     */
    private JsonObject account;

    public void registerLifecycle(Activity activity) {
        // Lets logout find the current Activity; init also registers, and a repeat with the
        // Application already stored is skipped.
        SyGlobalUtils.syUtil().registerLifecycle(activity.getApplication());
    }

    public void init(Activity activity, FxInitConfig fxInitConfig, InitCallback initCallback) {
        Context context = activity.getApplicationContext();
        // Must run first: it stores the context that getPlatformDebugConfig needs for its
        // preferences file, and it builds the fx client.
        FxGlobalUtil.instance().init(context);
        SyGlobalUtils.syUtil().init(activity.getApplication(), FxGlobalUtil.instance().getPlatformDebugConfig().getConfig().getHost());
        // The channel meta-data must be an integer. A missing key falls back to 0, and a
        // non-numeric value makes parseInt throw before initCallback runs.
        Cps.start(context, Integer.parseInt(AppUtil.getMetaData(context, "SY_CPS_CHANNEL", "0")));
        Log.i(TAG, "init: 初始化完成");
        initCallback.onInit();
    }

    public void getSDkInfo(SdkInfoCallback callback) {
        FxGlobalUtil util = FxGlobalUtil.instance();
        Context context = util.getContext();
        // The code is always 1; game and channel are null when their meta-data is missing.
        callback.onSdkInfo(1, new FxSdkInfo(SDK_VERSION, AppUtil.getMetaData(context, "FX_GAME_ID", null),
                AppUtil.getMetaData(context, "FX_CHANNEL", null), util.getDebugConfig().getConfig().toString(),
                util.getPlatformDebugConfig().getConfig().toString()), "ok");
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        Log.d(TAG, "onCreate: " + activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Forwarded to ActUtil; the other lifecycle hooks here only log.
        ActUtil.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult: " + requestCode);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        Log.d(TAG, "onNewIntent: " + intent);
    }

    /**
     * 显示中的悬浮球按新的屏幕尺寸重新添加
     */
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        ActionFloatView floatView = ActionFloatView.Single.INSTANCE.getFloatView();
        // Only a ball attached to a window is re-added, so a hidden one stays hidden.
        if (floatView != null && floatView.getParent() != null) {
            dismissFloat();
            showFloat(activity);
        }
    }

    public void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public void login(Activity activity) {
        openLogin(activity, false);
    }

    private void openLogin(Activity activity, boolean restartLogin) {
        LoginRegisterActivity.login(activity, restartLogin, (result, authInfo, msg, restart) -> {
            FxAuthInfo fxAuthInfo = null;
            // For any other result the game receives a null FxAuthInfo.
            if (result == Result.SUCCESS) {
                fxAuthInfo = new FxAuthInfo(authInfo.getAuthorizeCode(), AppUtil.getMetaData(activity, "FX_GAME_ID", null),
                        AppUtil.getMetaData(activity, "FX_GAME_SECRET", null), AppUtil.getMetaData(activity, "FX_CHANNEL", null),
                        authInfo.getUserId());
            }
            if (loginCallback != null) {
                // The mapping relies on identical constant names: a platform result name absent
                // from FxResult makes valueOf throw. restart is forwarded unchanged.
                loginCallback.loginResult(FxResult.valueOf(result.name()), fxAuthInfo, msg, restart);
            }
        });
    }

    /**
     * 游戏二验后交回的发行账号
     */
    public void initUserInfo(Activity activity, String json) {
        // Malformed JSON or a non-object throws before the assignment, leaving any previous
        // account in place; token() later needs an access_token field here.
        account = JsonParser.parseString(json).getAsJsonObject();
        Log.d(TAG, "initUserInfo: " + account.get("fx_user_id"));
    }

    public boolean isLogin() {
        // Depends on the fx account only, not on the platform user.
        return account != null;
    }

    public void logout(boolean showLogin) {
        account = null;
        SyGlobalUtils.syUtil().setUserInfo(null);
        dismissFloat();
        // Looked up after state is cleared; when no valid Activity is resumed, no login screen
        // opens even with showLogin.
        Activity activity = SyGlobalUtils.syUtil().activity().getCurrentValidActivity();
        if (showLogin && activity != null) {
            openLogin(activity, false);
        }
    }

    public void switchingAccount(Activity activity) {
        logout(false);
        // restartLogin is true here, unlike in login().
        openLogin(activity, true);
    }

    public void isVIP(CallbackListener<Boolean> listener) {
        // The listener is not called when the player is logged out or when the service returns a
        // ret other than 1.
        vipInfo(content -> listener.invoke(content.get("vip").getAsBoolean()));
    }

    public void showVIPCustomerWindow(Activity activity) {
        vipInfo(content -> {
            if (!content.get("vip").getAsBoolean()) {
                Toast.makeText(activity, "当前账号不是VIP", Toast.LENGTH_SHORT).show();
                return;
            }
            new AlertDialog.Builder(activity).setTitle("VIP客服")
                    .setMessage(content.get("contact").getAsString())
                    .setPositiveButton("确定", null).show();
        });
    }

    private void vipInfo(CallbackListener<JsonObject> listener) {
        // No Activity is at hand here, so the Toast uses the application context.
        if (!isLogin()) {
            Toast.makeText(FxGlobalUtil.instance().getContext(), "还未登录", Toast.LENGTH_SHORT).show();
            return;
        }
        FxGlobalUtil.instance().api().vip(token()).enqueue(new EntityCallback<Resp<JsonObject>>() {
            @Override
            public void onResponse(Call<Resp<JsonObject>> call, Resp<JsonObject> resp) {
                // Throwing skips the listener, so listeners only ever see successful content.
                if (resp.getRet() != 1) {
                    throw new IllegalStateException(resp.getMsg());
                }
                listener.invoke(resp.getContent());
            }
        });
    }

    public void pay(Activity activity, PayParams payParams, PayCallback payCallback) {
        // The checks run in order and the first match wins. Logged out with money 0 reports the
        // login message; logged in with money 0 and a trade number reports the amount message.
        String refused = !isLogin() ? "还未登录" : payParams.getMoney() <= 0 ? "金额必须大于0"
                : TextUtils.isEmpty(payParams.getCpTradeNo()) ? "缺少cpTradeNo" : null;
        if (refused != null) {
            payCallback.payResult(FxResult.FAILURE, refused);
            return;
        }
        FxGlobalUtil.instance().api().order(token(), payParams).enqueue(new EntityCallback<Resp<JsonObject>>() {
            @Override
            public void onResponse(Call<Resp<JsonObject>> call, Resp<JsonObject> resp) {
                // Server refusals pass through the service's own msg.
                if (resp.getRet() != 1) {
                    payCallback.payResult(FxResult.FAILURE, resp.getMsg());
                    return;
                }
                JsonObject order = resp.getContent();
                String orderId = order.get("order_id").getAsString();
                // The server's order_id is handed to the pay channel, and its boolean outcome
                // picks the result.
                payChannel.pay(activity, orderId, paid -> {
                    if (paid) {
                        // Cps hears about the order only after a completed payment.
                        Cps.patchOrder(order);
                        payCallback.payResult(FxResult.SUCCESS, "订单 " + orderId + " 支付成功");
                    } else {
                        payCallback.payResult(FxResult.FAILURE, "订单 " + orderId + " 未支付");
                    }
                });
            }

            @Override
            public void onFailure(Call<Resp<JsonObject>> call, Throwable t) {
                super.onFailure(call, t);
                // Network and conversion failures report FAILURE with the throwable's message,
                // which may be null.
                payCallback.payResult(FxResult.FAILURE, t.getMessage());
            }
        });
    }

    private String token() {
        // Callers check isLogin() first; with account null this line would throw.
        return account.get("access_token").getAsString();
    }

    public void showFloat(Activity activity) {
        // Each shown ball gets a move listener: on release it acts on the hide prompt, and
        // otherwise it moves the prompt with the ball.
        ActionFloatView.Single.INSTANCE.showFloatView(activity, new Config(), floatView ->
                floatView.setMoveListener((checkSize, event, x, y) -> {
                    FloatMoveHidePrompt prompt = FloatMoveHidePrompt.instance(activity);
                    int action = event.getActionMasked();
                    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                        // The dismiss choice is read before the prompt is dismissed. If it was
                        // chosen, the ball is removed and FlipPrompt's callback shows it again.
                        boolean hide = prompt.isSelectDismiss();
                        prompt.dismiss();
                        if (hide) {
                            dismissFloat();
                            FlipPrompt.show(activity, () -> showFloat(activity));
                        }
                        return;
                    }
                    // The window token is refreshed on every move event before the prompt is
                    // positioned.
                    prompt.setToken(activity.getWindow().getDecorView().getWindowToken());
                    prompt.changeXY(checkSize, x, y);
                }));
    }

    /**
     * 移除悬浮球，未显示时什么也不做
     */
    public void dismissFloat() {
        ActionFloatView floatView = ActionFloatView.Single.INSTANCE.getFloatView();
        if (floatView == null || floatView.getParent() == null) {
            return;
        }
        floatView.stopActionAndDismissBefore();
        ActionFloatView.Single.INSTANCE.remove();
    }

    public void reportedData(Report report, RoleMessage roleMessage) {
        // Passes the enum's int, for example UPGRADE_LEVEL sends 6.
        Cps.report(report.getType(), roleMessage);
    }

    public void showStimulateAd(Activity activity, RequestParams params) {
        if (TextUtils.isEmpty(params.getAdCodeId())) {
            Toast.makeText(activity, "广告ID为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // The reward is reported with the whole request params when RewardAd calls back.
        RewardAd.show(activity, params.getAdCodeId(), () -> Cps.report(Cps.TYPE_AD_REWARD, params));
    }

    public void exitApp(Activity activity) {
        // Nothing exits unless the player confirms; AppUtil.exitApp then finishes the task's
        // activities and kills the process.
        new AlertDialog.Builder(activity).setTitle("退出游戏")
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("退出", (dialog, which) -> AppUtil.exitApp(activity))
                .setNegativeButton("取消", null)
                .show();
    }
}
