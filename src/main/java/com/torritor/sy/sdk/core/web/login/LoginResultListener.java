/*
 * Turns the login/register activity's result code into at most one LoginCallback call. For each
 * known code it reads the result extras into a LoginActivityBean through ActUtil and forwards the
 * bean's restart-login flag. The async-login code and unknown codes only log, so the callback is
 * not called for them.
 */
package com.torritor.sy.sdk.core.web.login;

import android.content.Intent;
import android.util.Log;

import com.torritor.sy.sdk.core.fun.auth.AuthInfo;
import com.torritor.sy.sdk.core.fun.auth.LoginActivityBean;
import com.torritor.sy.sdk.core.fun.auth.LoginCallback;
import com.torritor.sy.sdk.core.fun.auth.Result;
import com.torritor.sy.sdk.core.utils.activity.ActUtil;
import com.torritor.sy.sdk.core.utils.activity.OnSyActivityResultListener;

/**
 * 登录结果监听
 */
@SuppressWarnings("all")
class LoginResultListener implements OnSyActivityResultListener {
    /**
     * Called at most once per forResult call, and never for the async-login or unknown codes.
     */
    final LoginCallback loginCallback;

    LoginResultListener(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void forResult(int resultCode, Intent data) {
        // 登录成功
        if (resultCode == LoginRegisterActivity.LOGIN_SUCCESS.getResultCode()) {
            LoginActivityBean entity = ActUtil.getResultIntentEntity(LoginRegisterActivity.LOGIN_SUCCESS, data);
            SyUserInfo userInfo = entity.getSyUserInfo();
            // A success code without SyUserInfo is reported as FAILURE with a fixed message, so
            // SUCCESS is never delivered with missing user data.
            if (userInfo == null) {
                loginCallback.loginResult(Result.FAILURE, null, "获取用户信息异常", entity.isRestartLogin());
                return;
            }
            Log.d("sy-login", "login: sdk登录成功并且回调");
            // On success the error message is null and AuthInfo carries the authorize code, user
            // id, user name and access token, in that order.
            loginCallback.loginResult(Result.SUCCESS, new AuthInfo(userInfo.getAuthorizeCode()
                    , userInfo.getUserId()
                    , userInfo.getUserName()
                    , userInfo.getAccessToken()), null, entity.isRestartLogin());
        }
        // 失败
        else if (resultCode == LoginRegisterActivity.LOGIN_FAILURE.getResultCode()) {
            Log.d("sy-login", "login: sdk登录失败并且回调");
            LoginActivityBean entity = ActUtil.getResultIntentEntity(LoginRegisterActivity.LOGIN_FAILURE, data);
            String message = entity.getMessage();
            // The failure message is passed on exactly as the bean holds it.
            loginCallback.loginResult(Result.FAILURE, null, message, entity.isRestartLogin());
        }
        // 取消
        else if (resultCode == LoginRegisterActivity.LOGIN_CANCEL.getResultCode()) {
            Log.d("sy-login", "login: 登录取消");
            LoginActivityBean entity = ActUtil.getResultIntentEntity(LoginRegisterActivity.LOGIN_CANCEL, data);
            String message = entity.getMessage();
            // Cancel uses the same shape as failure: no AuthInfo, the bean's message and its
            // restart flag.
            loginCallback.loginResult(Result.CANCEL, null, message, entity.isRestartLogin());
        }
        // 异步登录
        else if (resultCode == LoginRegisterActivity.LOGIN_NO_CALLBACK.getResultCode()) {
            // No callback is made for this code, so the caller hears nothing from this result.
            Log.d("sy-login", "login: 异步登录，游戏会再次调起，本次不需要回调");
        }
        // 未知
        else {
            // Unrecognised codes are only logged, with the code value for diagnosis.
            Log.d("sy-login", "login: sdk登录发生未知情况。code=" + resultCode);
        }
    }
}
