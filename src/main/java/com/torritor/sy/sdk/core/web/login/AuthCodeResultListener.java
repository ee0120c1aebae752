/*
 * Takes the auth code from a returning activity. On RESULT_OK it reads the "authCode" extra and
 * passes it to callbackListener, or to LoginRegisterActivity.init when no listener was given.
 * Other result codes do nothing.
 */
package com.torritor.sy.sdk.core.web.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.torritor.sy.sdk.core.listener.CallbackListener;
import com.torritor.sy.sdk.core.utils.activity.OnSyActivityResultListener;

@SuppressWarnings("all")
class AuthCodeResultListener implements OnSyActivityResultListener {
    /**
     * May be null, which sends the auth code to LoginRegisterActivity.init.
     */
    final CallbackListener callbackListener;

    AuthCodeResultListener(CallbackListener callbackListener) {
        this.callbackListener = callbackListener;
    }

    @Override
    public void forResult(int resultCode, Intent data) {
        Log.w("sy-login", "registAppAuthQuickLogin: " + resultCode + "--->" + data);
        if (resultCode == Activity.RESULT_OK) {
            String authCode = data.getStringExtra("authCode");
            // Logs only whether an auth code arrived, never its value.
            Log.i("sy-login", "onActivityResult--->: authCode received=" + (authCode != null));
            if (callbackListener != null) {
                callbackListener.invoke(authCode);
            } else {
                LoginRegisterActivity.init(authCode);
            }
        }
    }

}
