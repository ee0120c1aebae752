/*
 * Drives a demo screen for an SDK controller: onCreate registers the activity, initializes the
 * controller and wires each button to one controller call such as login, pay, float window, VIP
 * queries, ad display or data reports. Login results arrive in loginResult, which on success signs
 * the authorization data, posts it to a backend through a Retrofit interface and hands the
 * verified user JSON back to the controller through initUserInfo. Helper builders create fresh
 * role, pay and ad parameter objects on every click, reading the level and money from two edit
 * fields. Activity callbacks for results, permissions, configuration and new intents are passed to
 * the same controller after the superclass runs.
 */
package com.lanneza.third.fx.mohe;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.torritor.fx.sdk.FWxSDK;
import com.torritor.fx.sdk.core.FxGlobalUtil;
import com.torritor.fx.sdk.core.FxSdkController;
import com.torritor.fx.sdk.core.UriTipDialog;
import com.torritor.fx.sdk.core.api.EntityCallback;
import com.torritor.fx.sdk.core.api.Resp;
import com.torritor.fx.sdk.core.entity.FxAuthInfo;
import com.torritor.fx.sdk.core.entity.FxInitConfig;
import com.torritor.fx.sdk.core.entity.FxResult;
import com.torritor.fx.sdk.core.entity.PayParams;
import com.torritor.fx.sdk.core.entity.Report;
import com.torritor.fx.sdk.core.entity.RequestParams;
import com.torritor.fx.sdk.core.entity.RoleMessage;
import com.torritor.fx.sdk.core.listener.DebugConfig;
import com.torritor.fx.sdk.core.listener.LoginCallback;
import com.torritor.fx.sdk.core.utils.AppUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class MainActivity extends AppCompatActivity implements LoginCallback {
    public static final String TAG = "sy-wxfx-demo";

    /**
     * The one controller that the login callback, the lifecycle forwards and every button action
     * in this activity act on.
     */
    private final FxSdkController instance = FWxSDK.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.w(TAG, "onCreate: ");
        setContentView(R.layout.wxfx_activity_main);
        // The activity is registered before init is called; initFun runs right after init returns,
        // not from its callback, so the buttons are wired without waiting for that callback, which
        // only fetches and logs SDK info.
        instance.registerLifecycle(this);
        instance.init(this, new FxInitConfig(), () -> {
            instance.getSDkInfo((code, fxSdkInfo, msg) -> {
                Log.d(TAG, "loadMsg: " + fxSdkInfo.toString());
            });
        });
        instance.onCreate(this, savedInstanceState);
        initFun();
    }

    @Override public void onBackPressed() {
        // super is not called, so back does not finish the activity here; leaving is handed to the
        // controller's exitApp.
        instance.exitApp(this);
    }

    private void initFun() {
        Log.i(TAG, "initFun: ");
        // Registers this activity as the LoginCallback, so login results reach loginResult below.
        instance.setLoginCallback(this);
        //环境变量
        Button btnSwitchConfig = findViewById(R.id.btn_config_switch);
        // Each config button captures its own DebugConfig once here; switchSdkConfig later shows
        // and updates that same object.
        DebugConfig sdkDebugConfig = FxGlobalUtil.instance().getDebugConfig();
        btnSwitchConfig.setText(R.string.sy_demo_btn_release);
        btnSwitchConfig.setOnClickListener(v -> onSwitchConfigClick(sdkDebugConfig, v));
        Button btnSwitchConfigPlatform = findViewById(R.id.btn_config_switch_platform);
        DebugConfig platformDebugConfig = FxGlobalUtil.instance().getPlatformDebugConfig();
        btnSwitchConfigPlatform.setText(R.string.sy_demo_btn_platform_release);
        btnSwitchConfigPlatform.setOnClickListener(v -> onSwitchPlatformConfigClick(platformDebugConfig, v));

        findViewById(R.id.btn_host_show).setOnClickListener(v -> UriTipDialog.show(this));
        findViewById(R.id.btn_host_show_platform).setOnClickListener(v -> FxGlobalUtil.instance().showPlatformTip(this));

        findViewById(R.id.btn_logout).setOnClickListener(v -> instance.logout(false));
        findViewById(R.id.btn_login).setOnClickListener(v -> instance.login(this));
        findViewById(R.id.btn_vip_check).setOnClickListener(v ->
                instance.isVIP(isVip ->
                        Toast.makeText(this, String.format("当前账号 %s VIP", isVip ? "是" : "不是"), Toast.LENGTH_SHORT).show()));
        findViewById(R.id.btn_vip).setOnClickListener(v -> instance.showVIPCustomerWindow(this));
        findViewById(R.id.btn_switch_account).setOnClickListener(v -> instance.switchingAccount(this));
        // A new PayParams is built on every click, so each payment gets a fresh trade number and
        // the current money field value.
        findViewById(R.id.btn_pay).setOnClickListener(v -> instance.pay(this, makePayInfo(), (fxCode, fxMsg) -> {
            Toast.makeText(this, "demo:" + fxMsg, Toast.LENGTH_SHORT).show();
            Log.d(TAG, String.format("payResult: %s(%s)", fxCode, fxMsg));
        }));
        findViewById(R.id.btn_float_show).setOnClickListener(v -> instance.showFloat(this));
        findViewById(R.id.btn_float_dismiss).setOnClickListener(v -> instance.dismissFloat());

        findViewById(R.id.btn_report).setOnClickListener(v -> reportLong());
        // These single-report buttons send without the login check that reportLong makes, each
        // with a freshly built RoleMessage.
        findViewById(R.id.btn_report_server_page).setOnClickListener(v -> instance.reportedData(Report.SELECT_SERVER_PAGE, makeRoleMessage()));
        findViewById(R.id.btn_report_create_role_page).setOnClickListener(v -> instance.reportedData(Report.CREATE_ROLE_PAGE, makeRoleMessage()));
        findViewById(R.id.btn_report_create_role).setOnClickListener(v -> instance.reportedData(Report.CREATE_ROLE, makeRoleMessage()));
        findViewById(R.id.btn_report_enter_game).setOnClickListener(v -> instance.reportedData(Report.ENTER_GAME, makeRoleMessage()));
        findViewById(R.id.btn_report_upgrade_level).setOnClickListener(v -> instance.reportedData(Report.UPGRADE_LEVEL, makeRoleMessage()));
        // Ad requests reuse fixed role and server values; only the ad code id varies, coming from
        // the manifest meta-data.
        findViewById(R.id.btn_stimulate_ad).setOnClickListener(v -> instance.showStimulateAd(this, reqParams()));

    }

    private void onSwitchConfigClick(DebugConfig sdkDebugConfig, View v) {
        switchSdkConfig(sdkDebugConfig);
    }

    private void onSwitchPlatformConfigClick(DebugConfig platformDebugConfig, View v) {
        switchSdkConfig(platformDebugConfig);
    }

    /*
     * 参数
     */
    private RequestParams reqParams() {
        RequestParams params = new RequestParams();
        String adCode = AppUtil.getMetaData(this, "TT_PANGOLIN_AD_CODE", null);
        Log.d(TAG, "广告ID：" + adCode);
        params.setAdCodeId(adCode);
        params.setRoleId("1");
        params.setRoleName("test Role");
        params.setServerId("0");
        params.setServerName("test server");
        return params;
    }

    private RoleMessage makeRoleMessage() {
        RoleMessage roleMessage = new RoleMessage();
        roleMessage.setRoleId("1");
        roleMessage.setRoleName("Role Test");
        roleMessage.setServerId("10086");
        roleMessage.setServerName("中国移动");
        roleMessage.setLevel(10);
        roleMessage.setGuild("斧头帮");
        roleMessage.setMoney(BigDecimal.valueOf(0L));
        roleMessage.setBattlePower(0L);
        roleMessage.setTotalRecharge(BigDecimal.valueOf(0L));
        // 1 is the default VIP level; the block below replaces it only when the level field holds
        // a valid integer.
        roleMessage.setVipLevel(1);
        roleMessage.setServerCreatedTime(new Date(System.currentTimeMillis()));
        roleMessage.setTurnLevel(0);
        EditText etVipLevel = findViewById(R.id.edit_level);
        Editable text = etVipLevel.getText();
        if (text != null) {
            String s = text.toString();
            if (!TextUtils.isEmpty(s)) {
                // Example: "5" sets level 5; "abc" or "99999999999" fails parseInt, shows a toast
                // and keeps level 1; an empty field skips parsing entirely.
                try {
                    int vipLevel = Integer.parseInt(s);
                    roleMessage.setVipLevel(vipLevel);
                } catch (NumberFormatException e) {
                    Toast.makeText(this, "VIP等级无效：" + s, Toast.LENGTH_SHORT).show();
                }
            }
        }
        return roleMessage;
    }

    private void reportLong() {
        // Unlike the single-report buttons, the batch report refuses to run before login and only
        // shows a toast.
        if (!instance.isLogin()) {
            Toast.makeText(this, "还未登录", Toast.LENGTH_SHORT).show();
            return;
        }
        // One RoleMessage is reused for all five reports, so they carry identical role data and
        // the same VIP level, sent in select-server, create-role-page, create-role, enter-game,
        // upgrade-level order.
        RoleMessage roleMessage = makeRoleMessage();
        instance.reportedData(Report.SELECT_SERVER_PAGE, roleMessage);
        instance.reportedData(Report.CREATE_ROLE_PAGE, roleMessage);
        instance.reportedData(Report.CREATE_ROLE, roleMessage);
        instance.reportedData(Report.ENTER_GAME, roleMessage);
        instance.reportedData(Report.UPGRADE_LEVEL, roleMessage);
    }

    private void switchSdkConfig(DebugConfig sdkDebugConfig) {
        List<DebugConfig.Config> debugConfigSet = sdkDebugConfig.getDebugConfigSet();
        // select stays 0 when no entry matches the current config, so the spinner then opens on
        // the first entry.
        int select = 0;
        ArrayAdapter<DebugConfig.Config> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
                debugConfigSet.toArray(new DebugConfig.Config[0]));
        for (int i = 0; i < adapter.getCount(); i++) {
            DebugConfig.Config item = adapter.getItem(i);
            // Entries are matched by comparing their getConfig() values with equals, not by object
            // identity.
            if (sdkDebugConfig.getConfig().getConfig().equals(item.getConfig())) {
                select = i;
                break;
            }
        }
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner sp = new Spinner(this);
        sp.setAdapter(adapter);
        sp.setSelection(select);
        new AlertDialog
                .Builder(this)
                .setView(sp)
                .setTitle("环境切换（切换后需要重新启动）")
                .setPositiveButton("确认切换并退出应用", (dialog, which) -> {
                    DebugConfig.Config config = adapter.getItem(sp.getSelectedItemPosition());
                    // Picking the entry that is already active only shows a toast and returns,
                    // leaving the config unchanged and the app running.
                    if (config.getConfig().equals(sdkDebugConfig.getConfig().getConfig())) {
                        Toast.makeText(this, "配置没有变化", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The new value is written before exit is scheduled; the dialog title states
                    // that a restart is needed for it to take effect.
                    sdkDebugConfig.setConfig(config.getConfig());
                    Toast.makeText(this, String.format("修改配置为(%s)，并已清除浏览器缓存， 稍后会退出游戏", config), Toast.LENGTH_SHORT).show();
                    // Handler() binds to the current thread's looper, the main thread here, and
                    // the 1000 ms delay lets the toast appear before the app exits.
                    new Handler().postDelayed(() -> AppUtil.exitApp(this), 1000);
                }).setNeutralButton("取消", (dialog, which) -> {
        }).create().show();
    }


    /*
        支付

     */
    private PayParams makePayInfo() {
        PayParams payParams = new PayParams();
        // The trade number is the current time in milliseconds, so clicks made at different
        // moments get different numbers.
        payParams.setCpTradeNo(String.valueOf(System.currentTimeMillis()));
        payParams.setServerID("10086");
        payParams.setServerName("中国移动");
        payParams.setRoleID("1");
        payParams.setAccessToken("fd30163ckpr1echovbg");
        payParams.setRoleLevel("111");
        payParams.setRoleVipLevel("1");
        payParams.setRoleName("Role Test");
        // This 100 is overwritten below by the value of the money field.
        payParams.setMoney(100);
        payParams.setRate(100);
        payParams.setProductDesc("春节优惠包");
        payParams.setProductID("6");
        payParams.setProductName("test_月卡_2");
        payParams.setProductNumber("1");
        payParams.setNotifyUrl("https://fxapi.demo.example/pay/demoNotify");

        EditText etMoney = findViewById(R.id.edit_money);
        String money = etMoney.getText().toString();
        // Field text is parsed as a double and truncated toward zero by intValue: "12.7" becomes
        // 12, "-3.5" becomes -3, and an empty field becomes 0.
        payParams.setMoney(BigDecimal.valueOf(Double.parseDouble(TextUtils.isEmpty(money) ? "0" : money)).intValue());
        return payParams;
    }

    @Override
    public void loginResult(FxResult fxResult, FxAuthInfo authInfo, String msg, boolean switchLoginOrExit) {
        Log.d(TAG, String.format("登录结果：[%s](%s) %s ", fxResult, msg, AppUtil.toJson(authInfo)));
        // Only SUCCESS starts server verification; CANCEL and FAILURE just show a toast, and any
        // other result does nothing.
        switch (fxResult) {
            case SUCCESS:
                String authorizeCode = authInfo.getAuthorizeCode();
                String xxGameId = authInfo.getGameId();
                String xxGameSecret = authInfo.getGameSecret();
                String channelId = authInfo.getChannel();
                String extInfo = authInfo.getExtInfo();
                String ip = AppUtil.getLocalIpAddress();
                // The timestamp is in whole seconds: 1234567 ms gives "1234".
                String time = String.valueOf(System.currentTimeMillis() / 1000);
                // The signed text lists the fields in alphabetical key order joined by &, with the
                // game secret appended straight after the xx_game_id value and no separator;
                // ext_info is sent but not signed. device_id is signed as the literal text null,
                // which matches the "null" passed as deviceId below, so the two must stay in step.
                String sign = AppUtil.md5("authorize_code=" + authorizeCode + "&channel_id=" + channelId + "&device_id=null&ip=" + ip + "&timestamp=" + time + "&xx_game_id=" + xxGameId + xxGameSecret);
                // The MD5 result is lowercased before it is sent as the sign field.
                sign = sign.toLowerCase();
                Log.d(TAG, String.format("sign :\nauthorize_code=%s\nchannel=%s\next_info=%s\nip=%s\ntime=%s\nxx_game_id=%s", authorizeCode, channelId, extInfo, ip, time, xxGameId));
                AccessToken accessTokenApi = AppUtil.makeRetrofit("https://wxfxapi.demo.example/").create(AccessToken.class);
                // Uses the newer endpoint, whose field names channel_id, timestamp and device_id
                // match the keys in the signed text.
                Call<Resp<AccessToken.AccountTokenMessageNew>> newAccessToken = accessTokenApi.accessVerifyNew(xxGameId, authorizeCode, ip, extInfo, channelId, time, sign, "null");
                newAccessToken.enqueue(new EntityCallback<Resp<AccessToken.AccountTokenMessageNew>>() {
                    @Override public void onResponse(Call<Resp<AccessToken.AccountTokenMessageNew>> call, Resp<AccessToken.AccountTokenMessageNew> t) throws Exception {
                        Log.w(TAG, "发行Demo二验:\n" + AppUtil.toJson(t));
                        // ret 1 counts as success; any other value throws with the server message
                        // instead of initializing the user.
                        if (1 == t.getRet()) {//校验成功
                            AccessToken.AccountTokenMessageNew content = t.getContent();
                            // The content is serialized again with Gson, so initUserInfo receives
                            // JSON that uses the SerializedName keys such as fx_user_id and
                            // access_token.
                            String message = new Gson().toJson(content);
                            instance.initUserInfo(MainActivity.this, message);
                        } else throw new IllegalStateException(t.getMsg());
                    }

                    @Override public void onFailure(Call<Resp<AccessToken.AccountTokenMessageNew>> call, Throwable t) {
                        super.onFailure(call, t);
                        // The toast goes through runOnUiThread so it is shown on the main thread
                        // whatever thread runs this callback; the login is then dropped with
                        // logout(false).
                        runOnUiThread(() -> Toast.makeText(MainActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show());
                        instance.logout(false);
                    }
                });

                break;
            case CANCEL:
                Toast.makeText(this, "登录取消", Toast.LENGTH_SHORT).show();
                break;
            case FAILURE:
                Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
                break;
        }

    }

    /**
     * Retrofit service whose methods post form-encoded fields to paths relative to the base URL
     * given to makeRetrofit.
     */
    public interface AccessToken {
        /**
         * Older token endpoint that sends channel and time, where accessVerifyNew sends channel_id
         * and timestamp and adds device_id.
         */
        @FormUrlEncoded @POST("oauth/token") Call<Resp<AccountTokenMessage>> accessVerify(
                @Field("xx_game_id") String xxGameId,
                @Field("authorize_code") String authorizeCode,
                @Field("ip") String ip,
                @Field("ext_info") String extInfo,
                @Field("channel") String channelId,
                @Field("time") String time,
                @Field("sign") String sign
        );

        @FormUrlEncoded @POST("api/v1/user/login/oauth/c") Call<Resp<AccessToken.AccountTokenMessageNew>> accessVerifyNew(
                @Field("xx_game_id") String xxGameId,
                @Field("authorize_code") String authorizeCode,
                @Field("ip") String ip,
                @Field("ext_info") String extInfo,
                @Field("channel_id") String channelId,
                @Field("timestamp") String timestamp,
                @Field("sign") String sign,
                @Field("device_id") String deviceId
        );

        /**
         * Response payload for accessVerify; Gson maps the snake_case JSON keys onto these fields,
         * and each setter returns this for chaining.
         */
        class AccountTokenMessage implements Serializable {
            @SerializedName("user_id") private String userId;
            @SerializedName("user_name") private String userName;
            @SerializedName("access_token") private String accessToken;

            public String getUserId() {
                return userId;
            }

            public AccountTokenMessage setUserId(String userId) {
                this.userId = userId;
                return this;
            }

            public String getUserName() {
                return userName;
            }

            public AccountTokenMessage setUserName(String userName) {
                this.userName = userName;
                return this;
            }

            public String getAccessToken() {
                return accessToken;
            }

            public AccountTokenMessage setAccessToken(String accessToken) {
                this.accessToken = accessToken;
                return this;
            }
        }

        /**
         * Payload for accessVerifyNew, holding the fields of AccountTokenMessage plus fx_user_id
         * and unique_flag; loginResult turns this object back into JSON for initUserInfo.
         */
        class AccountTokenMessageNew implements Serializable {
            @SerializedName("fx_user_id") private String fxUserId;
            @SerializedName("unique_flag") private String uniqueFlag;

            @SerializedName("user_id") private String userId;
            @SerializedName("user_name") private String userName;
            @SerializedName("access_token") private String accessToken;

            public String getFxUserId() {
                return fxUserId;
            }

            public AccountTokenMessageNew setFxUserId(String fxUserId) {
                this.fxUserId = fxUserId;
                return this;
            }

            public String getUniqueFlag() {
                return uniqueFlag;
            }

            public AccountTokenMessageNew setUniqueFlag(String uniqueFlag) {
                this.uniqueFlag = uniqueFlag;
                return this;
            }

            public String getUserId() {
                return userId;
            }

            public AccountTokenMessageNew setUserId(String userId) {
                this.userId = userId;
                return this;
            }

            public String getUserName() {
                return userName;
            }

            public AccountTokenMessageNew setUserName(String userName) {
                this.userName = userName;
                return this;
            }

            public String getAccessToken() {
                return accessToken;
            }

            public AccountTokenMessageNew setAccessToken(String accessToken) {
                this.accessToken = accessToken;
                return this;
            }
        }
    }

    /**
     * Each forward below runs the superclass first and then passes the same arguments, together
     * with this activity, to the controller.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        instance.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        instance.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        instance.onConfigurationChanged(this, newConfig);
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        instance.onNewIntent(this, intent);
    }
}
