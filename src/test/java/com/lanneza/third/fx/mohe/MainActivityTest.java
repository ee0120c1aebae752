/*
 * Robolectric tests that click MainActivity's views and check the results through shadows: alert
 * dialogs, toasts, log lines and process kills. Each test starts from the activity AppTestBase
 * launches, and the platform-switch test builds a second MainActivity to act as the next start.
 * Dialogs are read through getLatestAlertDialog, so each check must follow the click that opened
 * its dialog.
 */
package com.lanneza.third.fx.mohe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Process;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.torritor.fx.sdk.core.FxGlobalUtil;
import com.torritor.fx.sdk.core.listener.DebugConfig;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.plugin.Cps;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

public class MainActivityTest extends AppTestBase {

    /**
     * Gives the message text of the newest AlertDialog, and fails with a NullPointerException if
     * none has been shown.
     */
    private static String latestDialogMessage() {
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void launchFindsEveryViewAndInitCallsBackWithTheSdkInfo() throws Exception {
        // Reflects over every constant in R.id and expects a view for each in the launched layout,
        // except btn_splash, so an id that no main-screen layout uses fails here.
        for (Field field : R.id.class.getFields()) {
            if (!field.getName().equals("btn_splash")) {
                assertNotNull(field.getName(), activity.findViewById(field.getInt(null)));
            }
        }
        assertEquals(activity.getString(R.string.sy_demo_btn_release), ((Button) activity.findViewById(R.id.btn_config_switch)).getText().toString());
        // Init's log line under MainActivity.TAG pins the version, game id, channel and both
        // release hosts.
        assertTrue(ShadowLog.getLogsForTag(MainActivity.TAG).stream().anyMatch(l -> l.msg.equals("loadMsg: FxSdkInfo{sdkVersion=1.0.0, gameId=1001, channel=demo, "
                + "fx=release(https://fxapi.demo.example/), platform=release(https://syapi.demo.example/)}")));
    }

    @Test
    public void switchingThePlatformEnvironmentExitsAndTheNextStartUsesIt() {
        activity.findViewById(R.id.btn_config_switch_platform).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog opens on position 0, the current choice, and confirming it unchanged only
        // toasts that nothing changed.
        assertEquals(0, findSpinner(dialog).getSelectedItemPosition());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("配置没有变化", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.btn_config_switch_platform).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Position 1 is the test environment that the toast below names.
        findSpinner(dialog).setSelection(1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("修改配置为(test(https://syapi-test.demo.example/))"));
        // Exit is delayed: the activity finishes and the process is killed only after a second of
        // looper time.
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing() && ShadowProcess.wasKilled(Process.myPid()));

        // This new MainActivity plays the next start and must pick up the saved test host.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("https://syapi-test.demo.example/", SyGlobalUtils.syUtil().getHost());
        await(() -> Cps.isActive("https://syapi-test.demo.example/sdk/log"));
    }

    /**
     * Runs the tasks already due on the paused main looper without moving the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Assumes the switch dialog's content view is the Spinner itself.
     */
    private static Spinner findSpinner(AlertDialog dialog) {
        return (Spinner) shadowOf(dialog).getView();
    }

    @Test
    public void hostTipsNameTheSelectedEnvironments() {
        activity.findViewById(R.id.btn_host_show).performClick();
        assertEquals("当前环境：release\n域名：https://fxapi.demo.example/", latestDialogMessage());
        activity.findViewById(R.id.btn_host_show_platform).performClick();
        assertEquals("当前环境：release\n域名：https://syapi.demo.example/", latestDialogMessage());
    }

    @Test
    public void backAsksBeforeExiting() {
        // Back shows a confirm dialog: negative keeps the activity, and positive finishes it and
        // kills the process.
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void debugConfigKeepsAKnownChoiceElseTheFirst() {
        // A known name selects its entry, and an unknown one such as gone falls back to release.
        DebugConfig config = FxGlobalUtil.instance().getDebugConfig();
        config.setConfig("test");
        assertEquals("https://fxapi-test.demo.example/", FxGlobalUtil.instance().getDebugConfig().getConfig().getHost());
        config.setConfig("gone");
        assertEquals("release", FxGlobalUtil.instance().getDebugConfig().getConfig().getConfig());
    }
}
