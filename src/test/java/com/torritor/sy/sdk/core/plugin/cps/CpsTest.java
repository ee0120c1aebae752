/*
 * Tests the Cps report path: the report buttons, the activation report, the rewarded ad and the
 * stored patch orders. Success is counted from sy-cps log lines that carry a type number. Where a
 * test drives AdReportCallback, CpsPatchOrder or PatchOrderRunnable directly, RecordingFactory
 * collects each report as a type:data string instead of sending it.
 */
package com.torritor.sy.sdk.core.plugin.cps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanneza.third.fx.mohe.AppTestBase;
import com.lanneza.third.fx.mohe.MainActivity;
import com.lanneza.third.fx.mohe.R;
import com.torritor.fx.sdk.FWxSDK;
import com.torritor.fx.sdk.core.entity.RequestParams;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.plugin.Cps;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CpsTest extends AppTestBase {

    /**
     * Counts the success lines for one type, whose number sits between a slash and a full-width
     * closing parenthesis.
     */
    private static long reported(int type) {
        return ShadowLog.getLogsForTag("sy-cps").stream().filter(l -> l.msg.contains("/" + type + "）广告接口上报成功")).count();
    }

    /**
     * The current platform host with sdk/log appended, which is the URL Cps.isActive is asked
     * about.
     */
    private static String callbackUrl() {
        return SyGlobalUtils.syUtil().getHost() + "sdk/log";
    }

    @Test
    public void eachReportButtonPostsItsEvent() {
        activity.findViewById(R.id.btn_report).performClick();
        assertEquals("还未登录", ShadowToast.getTextOfLatestToast());
        loginNewAccount();
        int[] buttons = {R.id.btn_report_server_page, R.id.btn_report_create_role_page, R.id.btn_report_create_role,
                R.id.btn_report_enter_game, R.id.btn_report_upgrade_level};
        // The buttons are listed so that button i yields report type i + 2. btn_report then sends
        // types 2 to 6 again, leaving two of each.
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            int type = i + 2;
            await(() -> reported(type) == 1);
        }
        activity.findViewById(R.id.btn_report).performClick();
        await(() -> reported(2) == 2 && reported(3) == 2 && reported(4) == 2 && reported(5) == 2 && reported(6) == 2);
    }

    @Test
    public void activationIsReportedUntilItSucceeds() throws Exception {
        // Activation is reported once. A second MainActivity and a rewarded ad do not report it
        // again.
        await(() -> reported(Cps.TYPE_ACTIVE) == 1 && Cps.isActive(callbackUrl()));
        Robolectric.buildActivity(MainActivity.class).setup();
        activity.findViewById(R.id.btn_stimulate_ad).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        await(() -> reported(Cps.TYPE_AD_REWARD) == 1);
        assertEquals(1, reported(Cps.TYPE_ACTIVE));

        // With activation cleared, a failed activation call, a type 2 success or a null log leaves
        // it inactive; only a successful TYPE_ACTIVE response sets it.
        Cps.setActive(callbackUrl(), false);
        AbstractCpsFactory factory = new RecordingFactory();
        new AdReportCallback(factory, 3, Cps.TYPE_ACTIVE, new SdkLog("x", true)).onFailure(SyGlobalUtils.syUtil().api().floatEvent(null, "x"), new IOException("down"));
        assertFalse(Cps.isActive(callbackUrl()));
        new AdReportCallback(factory, 3, 2, new SdkLog("x", false)).onResponse(null);
        new AdReportCallback(factory, 3, 2, null).onResponse(null);
        assertFalse(Cps.isActive(callbackUrl()));
        new AdReportCallback(factory, 3, Cps.TYPE_ACTIVE, new SdkLog("x", true)).onResponse(null);
        assertTrue(Cps.isActive(callbackUrl()));
    }

    @Test
    public void rewardedAdShowsTheAdCodeAndNeedsOne() {
        activity.findViewById(R.id.btn_stimulate_ad).performClick();
        Dialog ad = ShadowDialog.getLatestDialog();
        // The ad dialog shows the ad code, and dismissing it reports TYPE_AD_REWARD. Empty
        // RequestParams only toast that the ad id is empty.
        assertTrue(((TextView) ad.findViewById(android.R.id.message)).getText().toString().contains("945000001"));
        ad.dismiss();
        await(() -> reported(Cps.TYPE_AD_REWARD) == 1);

        ShadowDialog.reset();
        FWxSDK.getInstance().showStimulateAd(activity, new RequestParams());
        assertEquals("广告ID为空", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void patchOrdersDropOldAndMalformedEntriesAndAreSentOnce() {
        SharedPreferences sp = activity.getSharedPreferences("sy_cps_patch_order", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        long eightDays = 8L * 24 * 60 * 60 * 1000;
        // Seeds four entries: a fresh order A, order B eight days old, an entry with no time, and
        // a bare string. Only A survives, C is added, and both are reported in that order.
        sp.edit().putString("patch_orders", "[{\"time\":" + now + ",\"order\":{\"order_id\":\"A\"}},"
                + "{\"time\":" + (now - eightDays) + ",\"order\":{\"order_id\":\"B\"}},{\"order\":{}},\"junk\"]").commit();
        RecordingFactory factory = new RecordingFactory();
        CpsPatchOrder patchOrder = new CpsPatchOrder(activity, factory, Cps.TYPE_PAY);
        JsonObject order = new JsonObject();
        order.addProperty("order_id", "C");
        patchOrder.add(order);
        new PatchOrderRunnable(patchOrder).run();
        assertEquals(List.of(Cps.TYPE_PAY + ":{\"order_id\":\"A\"}", Cps.TYPE_PAY + ":{\"order_id\":\"C\"}"), factory.reports);
        // A second run reports nothing, so sent orders leave the store.
        new PatchOrderRunnable(patchOrder).run();
        assertEquals(2, factory.reports.size());
    }

    /**
     * Records reports in memory. Its callback URL is the live sdk/log address, so the activation
     * state it touches is the one Cps.isActive reads.
     */
    static class RecordingFactory extends AbstractCpsFactory {
        final List<String> reports = new ArrayList<>();

        RecordingFactory() {
            super(3);
        }

        @Override public String tag() {
            return "sy-cps-test";
        }

        @Override public String getCallbackUrl() {
            return callbackUrl();
        }

        @Override public void report(Integer type, SdkLog sdkLog) {
            reports.add(type + ":" + sdkLog.data());
        }
    }
}
