/*
 * Runs MainActivity under Robolectric against servers reached over HTTP and drives
 * LoginRegisterActivity by hand, feeding its result back through the AppTestBase helpers; each
 * test starts logged out. The tests cover password login with the game's second check, failure and
 * cancel, quick login by auth code, switching account after logout, and a second check that
 * refuses a bad sign.
 */
package com.lanneza.third.fx.mohe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.torritor.fx.sdk.FWxSDK;
import com.torritor.fx.sdk.core.FxSdkController;
import com.torritor.fx.sdk.core.entity.FxAuthInfo;
import com.torritor.fx.sdk.core.entity.FxResult;
import com.torritor.sy.sdk.core.fun.floatball.view.ActionFloatView;
import com.torritor.sy.sdk.core.web.login.LoginRegisterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class LoginTest extends AppTestBase {
    /**
     * The same singleton that MainActivity uses, so its login state is what the tests check.
     */
    private final FxSdkController sdk = FWxSDK.getInstance();

    @Test
    public void loginRegistersAndPassesTheSecondCheck() {
        loginNewAccount();
        assertTrue(sdk.isLogin());
        // The second check's reply is logged under MainActivity.TAG, and ret 1 in it marks a pass.
        assertTrue(ShadowLog.getLogsForTag(MainActivity.TAG).stream().anyMatch(l -> l.msg.contains("\"ret\":1")));
    }

    @Test
    public void wrongPasswordFailsAndBackCancels() {
        String account = loginNewAccount();
        // Logged out so that the next login has to go through the screen again.
        sdk.logout(false);
        LoginRegisterActivity login = openLogin(R.id.btn_login, account, "wrong");
        login.findViewById(com.torritor.sy.sdk.core.R.id.sy_login_btn).performClick();
        deliver(login);
        // The failure result reaches MainActivity, which shows this toast.
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertFalse(sdk.isLogin());

        // With an empty password the screen stays open and only a toast appears.
        login = openLogin(R.id.btn_login, account, "");
        login.findViewById(com.torritor.sy.sdk.core.R.id.sy_login_btn).performClick();
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // Back finishes with the cancel code, which MainActivity turns into the cancel toast.
        login.onBackPressed();
        deliver(login);
        assertEquals("登录取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void quickLoginUsesThePlatformAppsAuthCode() throws Exception {
        // nanoTime gives a fresh account name, so the platform issues a code for a new account.
        String authCode = platformAuthCode("q" + System.nanoTime());
        LoginRegisterActivity login = openLogin(R.id.btn_login, "", "");
        login.findViewById(com.torritor.sy.sdk.core.R.id.sy_login_quick).performClick();
        // No app answers the auth action under Robolectric, so the test reads the started Intent
        // and plays the app's part itself.
        Intent auth = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(LoginRegisterActivity.ACTION_PLATFORM_AUTH, auth.getAction());
        // The code goes back under the authCode extra, and this must end with the SDK logged in.
        shadowOf(login).receiveResult(auth, Activity.RESULT_OK, new Intent().putExtra("authCode", authCode));
        deliver(login);
        await(sdk::isLogin);
    }

    @Test
    public void logoutAndSwitchAccount() {
        loginNewAccount();
        activity.findViewById(R.id.btn_float_show).performClick();
        // The ball is attached only once queued work runs, so the test waits until it has a
        // parent.
        await(() -> ActionFloatView.Single.INSTANCE.getFloatView().getParent() != null);
        activity.findViewById(R.id.btn_logout).performClick();
        assertFalse(sdk.isLogin());
        // Logout must also detach the float ball.
        assertNull(ActionFloatView.Single.INSTANCE.getFloatView().getParent());

        List<Boolean> switched = new ArrayList<>();
        // Wraps MainActivity's callback to record each restart flag the SDK passes.
        sdk.setLoginCallback((result, info, msg, switchLoginOrExit) -> {
            switched.add(switchLoginOrExit);
            activity.loginResult(result, info, msg, switchLoginOrExit);
        });
        LoginRegisterActivity login = openLogin(R.id.btn_switch_account, "s" + System.nanoTime(), "pw");
        login.findViewById(com.torritor.sy.sdk.core.R.id.sy_login_btn).performClick();
        deliver(login);
        await(sdk::isLogin);
        // Exactly one callback arrives, and it is marked as a switch.
        assertEquals(List.of(true), switched);
    }

    @Test
    public void secondCheckRefusesAWrongSign() {
        loginNewAccount();
        sdk.logout(false);
        // A hand-built success grant goes straight into MainActivity; the second check must reject
        // it with 签名错误 and leave the SDK logged out.
        activity.loginResult(FxResult.SUCCESS, new FxAuthInfo("code", "1001", "not-the-secret", "demo", "1"), null, false);
        await(() -> ShadowLog.getLogsForTag(MainActivity.TAG).stream().anyMatch(l -> l.msg.contains("签名错误")));
        assertFalse(sdk.isLogin());
    }

    /** What the platform app hands back: an authorize code the platform issued for the account. */
    private static String platformAuthCode(String account) throws Exception {
        // Logs in over plain HTTP with password pw, creating the account if needed, and reads the
        // authorize code from the reply.
        HttpURLConnection c = (HttpURLConnection) new URL("https://syapi.demo.example/user/login").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("account=" + account + "&password=pw").getBytes(StandardCharsets.UTF_8));
        String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Keeps only the authorize_code value, for example a body containing
        // "authorize_code":"abc" gives abc; a body without that key comes back whole.
        return body.replaceAll(".*\"authorize_code\":\"([^\"]+)\".*", "$1");
    }
}
