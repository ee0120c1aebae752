/*
 * Tests how activity results become login callbacks and how ActUtil routes a result to the
 * listener that started it. Result intents are built by finishing a throwaway Activity through
 * ActUtil.finish and reading the result intent back from its shadow, so the listener parses what
 * ActUtil actually encodes.
 */
package com.torritor.sy.sdk.core.web.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.torritor.sy.sdk.core.fun.auth.LoginActivityBean;
import com.torritor.sy.sdk.core.utils.activity.ActResult;
import com.torritor.sy.sdk.core.utils.activity.ActUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginResultListenerTest {
    private final List<String> calls = new ArrayList<>();
    /**
     * Records each callback as result:userId:msg:restartLogin, with null when there is no auth
     * info.
     */
    private final LoginResultListener listener = new LoginResultListener((result, authInfo, msg, restartLogin) ->
            calls.add(result + ":" + (authInfo == null ? null : authInfo.getUserId()) + ":" + msg + ":" + restartLogin));

    private static Intent result(ActResult<LoginActivityBean> code, LoginActivityBean bean) {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        ActUtil.finish(activity, code, bean);
        return shadowOf(activity).getResultIntent();
    }

    @Test
    public void eachResultCodeMakesAtMostOneCall() {
        // A success without auth info becomes a failure with the user-info error and restart true,
        // while failure and cancel pass the bean's message and flag through.
        listener.forResult(LoginRegisterActivity.LOGIN_SUCCESS.getResultCode(), result(LoginRegisterActivity.LOGIN_SUCCESS, new LoginActivityBean(null, true, null)));
        listener.forResult(LoginRegisterActivity.LOGIN_FAILURE.getResultCode(), result(LoginRegisterActivity.LOGIN_FAILURE, new LoginActivityBean(null, false, "密码错误")));
        listener.forResult(LoginRegisterActivity.LOGIN_CANCEL.getResultCode(), result(LoginRegisterActivity.LOGIN_CANCEL, new LoginActivityBean(null, true, "登录取消")));
        assertEquals(List.of("FAILURE:null:获取用户信息异常:true", "FAILURE:null:密码错误:false", "CANCEL:null:登录取消:true"), calls);

        calls.clear();
        // LOGIN_NO_CALLBACK and a plain RESULT_CANCELED produce no call.
        listener.forResult(LoginRegisterActivity.LOGIN_NO_CALLBACK.getResultCode(), null);
        listener.forResult(Activity.RESULT_CANCELED, null);
        assertTrue(calls.isEmpty());
    }

    @Test
    public void resultIsDispatchedToItsListenerOnce() {
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> codes = new ArrayList<>();
        ActUtil.startForResult(opener, new Intent("x"), (code, data) -> codes.add(code));
        int requestCode = shadowOf(opener).getNextStartedActivityForResult().requestCode;
        // The first result for the request code is delivered and returns true, and the second
        // returns false, so each registration is used once.
        assertTrue(ActUtil.onActivityResult(requestCode, 7, null));
        assertTrue(!ActUtil.onActivityResult(requestCode, 7, null));
        assertEquals(List.of(7), codes);
        // With no result intent, getResultIntentEntity gives null.
        assertNull(ActUtil.getResultIntentEntity(LoginRegisterActivity.LOGIN_SUCCESS, null));
    }
}
