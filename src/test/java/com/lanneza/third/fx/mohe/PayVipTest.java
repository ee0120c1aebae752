/*
 * Tests the pay and VIP flows, driven through MainActivity's buttons and through the SDK
 * controller directly, with results read from toasts and sy-cps log lines. Each flow first logs in
 * a fresh account through AppTestBase, and await covers answers that arrive asynchronously. One
 * test swaps the controller's private payChannel field by reflection and restores the original in
 * finally, even when an assertion fails.
 */
package com.lanneza.third.fx.mohe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.torritor.fx.sdk.FWxSDK;
import com.torritor.fx.sdk.core.FxSdkController;
import com.torritor.fx.sdk.core.entity.PayParams;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stub.PayChannel;

public class PayVipTest extends AppTestBase {
    private final FxSdkController sdk = FWxSDK.getInstance();

    /**
     * True only when the latest toast equals text exactly; the VIP toasts checked with it have no
     * demo: prefix, unlike the pay toasts.
     */
    private static boolean toasted(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payCreatesAnOrderThatStaysUnpaid() {
        loginNewAccount();
        activity.findViewById(R.id.btn_pay).performClick();
        // The order number is FX followed by digits, and the default channel leaves it unpaid.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).matches("demo:订单 FX\\d+ 未支付"));
    }

    @Test
    public void payRefusesWithoutLoginMoneyOrTradeNo() {
        activity.findViewById(R.id.btn_pay).performClick();
        assertEquals("demo:还未登录", ShadowToast.getTextOfLatestToast());
        loginNewAccount();
        List<String> results = new ArrayList<>();
        PayParams noMoney = new PayParams();
        noMoney.setCpTradeNo("1");
        // Validation answers on the callback before any request, so results fills synchronously in
        // call order: the missing money first, then the missing cpTradeNo.
        sdk.pay(activity, noMoney, (code, msg) -> results.add(code + ":" + msg));
        PayParams noTradeNo = new PayParams();
        noTradeNo.setMoney(1);
        sdk.pay(activity, noTradeNo, (code, msg) -> results.add(code + ":" + msg));
        assertEquals(List.of("FAILURE:金额必须大于0", "FAILURE:缺少cpTradeNo"), results);
    }

    @Test
    public void aPaidOrderGoesToThePatchOrders() throws Exception {
        Field channel = FxSdkController.class.getDeclaredField("payChannel");
        channel.setAccessible(true);
        PayChannel unpaid = (PayChannel) channel.get(sdk);
        // A channel that reports every order as paid at once, so the success toast and the pay
        // report (type 7 in the log) can be checked.
        channel.set(sdk, new PayChannel() {
            @Override public void pay(android.app.Activity activity, String orderId, com.torritor.sy.sdk.core.listener.CallbackListener<Boolean> paid) {
                paid.invoke(true);
            }
        });
        try {
            loginNewAccount();
            activity.findViewById(R.id.btn_pay).performClick();
            await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).matches("demo:订单 FX\\d+ 支付成功"));
            await(() -> ShadowLog.getLogsForTag("sy-cps").stream().anyMatch(l -> l.msg.contains("/7）广告接口上报成功")));
        } finally {
            channel.set(sdk, unpaid);
        }
    }

    @Test
    public void vipCheckAndWindowFollowTheReportedVipLevel() {
        activity.findViewById(R.id.btn_vip_check).performClick();
        assertTrue(toasted("还未登录"));
        loginNewAccount();
        activity.findViewById(R.id.btn_vip_check).performClick();
        await(() -> toasted("当前账号 不是 VIP"));
        activity.findViewById(R.id.btn_vip).performClick();
        await(() -> toasted("当前账号不是VIP"));

        ((EditText) activity.findViewById(R.id.edit_level)).setText("1");
        // With the level field set to 1, the create-role report (type 4) must succeed before the
        // VIP check flips to yes and the VIP button opens a dialog.
        activity.findViewById(R.id.btn_report_create_role).performClick();
        await(() -> ShadowLog.getLogsForTag("sy-cps").stream().anyMatch(l -> l.msg.contains("/4）广告接口上报成功")));
        activity.findViewById(R.id.btn_vip_check).performClick();
        await(() -> toasted("当前账号 是 VIP"));
        activity.findViewById(R.id.btn_vip).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().contains("客服"));
    }
}
