/*
 * The platform's login screen: an account and a password log in (an unknown account is registered
 * by the platform), or the platform app's auth code logs in through init. The result goes back to
 * the opener through ActUtil as one of the four result codes with a LoginActivityBean.
 */
package com.torritor.sy.sdk.core.web.login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.torritor.sy.sdk.core.R;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.fun.auth.LoginActivityBean;
import com.torritor.sy.sdk.core.fun.auth.LoginCallback;
import com.torritor.sy.sdk.core.http.EntityCallback;
import com.torritor.sy.sdk.core.http.entity.AdResp;
import com.torritor.sy.sdk.core.utils.activity.ActResult;
import com.torritor.sy.sdk.core.utils.activity.ActUtil;

import java.lang.ref.WeakReference;

import retrofit2.Call;

/**
 * 登录注册页
 */
public class LoginRegisterActivity extends Activity {
    /**
     * Result codes returned through ActUtil, each with a LoginActivityBean; this screen sets the
     * success, failure and cancel codes.
     */
    public static final ActResult<LoginActivityBean> LOGIN_SUCCESS = new ActResult<>(0x5301);
    public static final ActResult<LoginActivityBean> LOGIN_FAILURE = new ActResult<>(0x5302);
    public static final ActResult<LoginActivityBean> LOGIN_CANCEL = new ActResult<>(0x5303);
    public static final ActResult<LoginActivityBean> LOGIN_NO_CALLBACK = new ActResult<>(0x5304);
    /**
     * 平台 App 的授权页，返回 authCode
     */
    public static final String ACTION_PLATFORM_AUTH = "com.torritor.sy.action.AUTH";
    private static final String EXTRA_RESTART_LOGIN = "restartLogin";
    /**
     * Weak so that init can reach the newest screen without keeping a finished one alive.
     */
    private static WeakReference<LoginRegisterActivity> showing;
    /**
     * Read from the launching Intent and copied into every LoginActivityBean.
     */
    private boolean restartLogin;

    /**
     * 打开登录页，结果回调给 loginCallback
     *
     * @param restartLogin 是否为切换账号的重新登录
     */
    public static void login(Activity activity, boolean restartLogin, LoginCallback loginCallback) {
        // ActUtil keys the listener to a fresh request code; the opener must forward its
        // onActivityResult to ActUtil for the result to arrive.
        Intent intent = new Intent(activity, LoginRegisterActivity.class).putExtra(EXTRA_RESTART_LOGIN, restartLogin);
        ActUtil.startForResult(activity, intent, new LoginResultListener(loginCallback));
    }

    /**
     * 用平台 App 返回的授权码登录当前显示的登录页
     */
    public static void init(String authCode) {
        // Nothing is sent if no screen was created, if it was collected, or if it is finishing.
        LoginRegisterActivity activity = showing == null ? null : showing.get();
        if (activity == null || activity.isFinishing()) {
            Log.w("sy-login", "init: 登录页未显示");
            return;
        }
        // The auth code goes to user/auth, and the reply finishes this screen just as a password
        // login does.
        activity.request(SyGlobalUtils.syUtil().api().auth(authCode));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sy_login_register);
        // False when the extra is absent.
        restartLogin = getIntent().getBooleanExtra(EXTRA_RESTART_LOGIN, false);
        // Set after the layout is in place; a newer screen replaces it.
        showing = new WeakReference<>(this);
        EditText account = findViewById(R.id.sy_login_account);
        EditText password = findViewById(R.id.sy_login_password);
        findViewById(R.id.sy_login_btn).setOnClickListener(v -> {
            String a = account.getText().toString().trim();
            String p = password.getText().toString();
            // The account is trimmed but the password is taken as typed; if either is empty, a
            // toast appears and the screen stays open.
            if (TextUtils.isEmpty(a) || TextUtils.isEmpty(p)) {
                Toast.makeText(this, "请输入账号和密码", Toast.LENGTH_SHORT).show();
                return;
            }
            request(SyGlobalUtils.syUtil().api().login(a, p));
        });
        findViewById(R.id.sy_login_quick).setOnClickListener(v -> {
            try {
                // If no app answers the action, ActivityNotFoundException is thrown and only a
                // toast appears; otherwise the returned code comes back through onActivityResult
                // below.
                ActUtil.startForResult(this, new Intent(ACTION_PLATFORM_AUTH), new AuthCodeResultListener(null));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "未安装平台App", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Both login paths end here. A code other than 1, or a transport error, finishes the screen
     * with LOGIN_FAILURE and a message; success stores the account and finishes with
     * LOGIN_SUCCESS.
     */
    private void request(Call<AdResp<SyUserInfo>> call) {
        call.enqueue(new EntityCallback<AdResp<SyUserInfo>>() {
            @Override
            public void onResponse(AdResp<SyUserInfo> data) {
                if (!data.isSuccess()) {
                    ActUtil.finish(LoginRegisterActivity.this, LOGIN_FAILURE, new LoginActivityBean(null, restartLogin, data.getMsg()));
                    return;
                }
                // Stored before finishing, so the user info is already set when the opener gets
                // the result.
                SyGlobalUtils.syUtil().setUserInfo(data.getData());
                ActUtil.finish(LoginRegisterActivity.this, LOGIN_SUCCESS, new LoginActivityBean(data.getData(), restartLogin, null));
            }

            @Override
            public void onFailure(Call<AdResp<SyUserInfo>> call, Throwable t) {
                // Keeps the base class's URL logging. The message is, for example, HTTP 500 plus
                // its status text for a non-2xx reply, or the message of whatever onResponse
                // threw.
                super.onFailure(call, t);
                ActUtil.finish(LoginRegisterActivity.this, LOGIN_FAILURE, new LoginActivityBean(null, restartLogin, t.getMessage()));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes on results of this screen's own requests, such as the one to the platform auth
        // screen.
        ActUtil.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling so the opener always gets a bean, sent with the
        // cancel code.
        ActUtil.finish(this, LOGIN_CANCEL, new LoginActivityBean(null, restartLogin, "登录取消"));
    }
}
