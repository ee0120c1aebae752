package com.lanneza.third.fx.mohe;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.torritor.fx.sdk.FWxSDK;
import com.torritor.sy.sdk.core.R;
import com.torritor.sy.sdk.core.fun.floatball.view.ActionFloatView;
import com.torritor.sy.sdk.core.fun.floatball.view.FloatMoveHidePrompt;
import com.torritor.sy.sdk.core.web.login.LoginRegisterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * Launches MainActivity against the stand-in servers (stubs/start.sh must be running).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void launch() {
        FWxSDK.getInstance().logout(false);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** Removes this test's ball and forgets it and its hide strip, so the next test builds its own. */
    @After
    public void forgetFloatViews() throws Exception {
        FWxSDK.getInstance().logout(false);
        FloatMoveHidePrompt.instance(activity).dismiss();
        for (Class<?> single : new Class<?>[]{ActionFloatView.Single.class, FloatMoveHidePrompt.Single.class}) {
            for (Field field : single.getDeclaredFields()) {
                if (field.getType() == WeakReference.class) {
                    field.setAccessible(true);
                    field.set(single.getEnumConstants()[0], null);
                }
            }
        }
    }

    /** Runs the main looper until the condition holds, waiting for the network in between. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Opens the login screen from the given button and fills it in; returns the login screen. */
    protected LoginRegisterActivity openLogin(int button, String account, String password) {
        activity.findViewById(button).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        LoginRegisterActivity login = Robolectric.buildActivity(LoginRegisterActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.sy_login_account)).setText(account);
        ((EditText) login.findViewById(R.id.sy_login_password)).setText(password);
        return login;
    }

    /** Hands the finished login screen's result back to MainActivity. */
    protected void deliver(LoginRegisterActivity login) {
        await(login::isFinishing);
        ShadowActivity shadow = shadowOf(login);
        shadowOf(activity).receiveResult(login.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    /** Logs a new account in through the login button and waits for the game's second check. */
    protected String loginNewAccount() {
        String account = "u" + UUID.randomUUID().toString().substring(0, 8);
        LoginRegisterActivity login = openLogin(com.lanneza.third.fx.mohe.R.id.btn_login, account, "pw");
        login.findViewById(R.id.sy_login_btn).performClick();
        deliver(login);
        await(FWxSDK.getInstance()::isLogin);
        return account;
    }
}
