/*
 * Tests the floating ball shown from MainActivity: docking, taps versus drags, the drag-to-hide
 * strip, the bubble and red point, and behaviour across a new activity or a configuration change.
 * The ball, its layout params and the screen rect come from the ActionFloatView.Single.INSTANCE
 * holder. Touches go straight to onTouchEvent and looper time is advanced by hand, so docking
 * delays run only inside idleFor.
 */
package com.torritor.sy.sdk.core.fun.floatball.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lanneza.third.fx.mohe.AppTestBase;
import com.lanneza.third.fx.mohe.MainActivity;
import com.torritor.sy.sdk.core.R;
import com.torritor.sy.sdk.core.fun.floatball.popup.AirBubblesShowView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

public class FloatBallTest extends AppTestBase {

    /**
     * Clicks show, then waits until the held ball has a parent, that is, until it has been added
     * to a window.
     */
    private ActionFloatView show() {
        activity.findViewById(com.lanneza.third.fx.mohe.R.id.btn_float_show).performClick();
        ActionFloatView ball = ActionFloatView.Single.INSTANCE.getFloatView();
        await(() -> ball.getParent() != null);
        return ball;
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void touch(View view, int action, float rawX, float rawY) {
        // An event from obtain has no location offset, so getRawX and getRawY equal the x and y
        // given here.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, rawX, rawY, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    private static Rect screen() {
        return ActionFloatView.Single.INSTANCE.getRect();
    }

    /**
     * Finds the bubble among the views the shadow window manager holds, or gives null once it has
     * been removed.
     */
    private static AirBubblesShowView bubble(ActionFloatView ball) {
        return ((ShadowWindowManagerImpl) Shadow.extract(ball.getWindowsManager())).getViews().stream().filter(v -> v instanceof AirBubblesShowView)
                .map(v -> (AirBubblesShowView) v).findFirst().orElse(null);
    }

    @Test
    public void showDocksLeftWithRedPointAndBubbleAndTapOpensUserCentre() {
        String account = loginNewAccount();
        ActionFloatView ball = show();
        View redPoint = ball.findViewById(R.id.sy_float_red_point);
        await(() -> redPoint.getVisibility() == View.VISIBLE);
        // Params x counts from the screen centre. Docked left, it is half the ball's width minus
        // half the screen, for example 48 - 540 = -492 for a 96 px ball on a 1080 px screen, with
        // floatSize as the tolerance.
        assertEquals(-screen().width() / 2 + ball.getWidth() / 2, ActionFloatView.Single.INSTANCE.getParams().x, ball.floatSize());
        // After a second of looper time the ball has docked left and slid sideHideDistance off
        // screen.
        idleFor(1000);
        assertTrue(ball.isSide);
        assertEquals(SideType.LEFT, ball.adsorbSideType);
        assertEquals(-ball.sideHideDistance(), ball.sideView().getTranslationX(), 0.5f);
        AirBubblesShowView bubble = bubble(ball);
        assertTrue(bubble.getText().toString().startsWith(account));
        await(() -> ShadowLog.getLogsForTag("sy-float-config").stream().anyMatch(l -> l.msg.endsWith("EXPOSE")));

        // Tapping the bubble opens the user centre with a token, removes the bubble and logs
        // CLICK; the next icon check then hides the red point.
        bubble.performClick();
        Intent centre = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, centre.getAction());
        assertTrue(centre.getData().toString().startsWith("https://syapi.demo.example/user/center?token="));
        assertNull(bubble.getParent());
        await(() -> ShadowLog.getLogsForTag("sy-float-config").stream().anyMatch(l -> l.msg.endsWith("CLICK")));
        ball.notifyCheckFloatIcon();
        await(() -> redPoint.getVisibility() == View.GONE);
    }

    @Test
    public void vipAccountGetsThePlatformsIcon() {
        loginNewAccount();
        ((EditText) activity.findViewById(com.lanneza.third.fx.mohe.R.id.edit_level)).setText("2");
        // At level 2 the enter-game report (type 5) makes the account a VIP, so the ball shows a
        // 48 px icon other than the bundled one.
        activity.findViewById(com.lanneza.third.fx.mohe.R.id.btn_report_enter_game).performClick();
        await(() -> ShadowLog.getLogsForTag("sy-cps").stream().anyMatch(l -> l.msg.contains("5）广告接口上报成功")));
        ImageView icon = show().findViewById(R.id.sy_float_fall_iv);
        await(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() != R.drawable.sy_float_fall_icon);
        assertEquals(48, icon.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void dragOntoTheHideStripRemovesTheBallAndCancelBringsItBack() {
        ActionFloatView ball = show();
        idleFor(1000);
        // The release point is just right of centre and one ball size above the bottom, where the
        // hide strip is expected.
        float cx = screen().width() / 2f + ball.floatSize() / 2f;
        float bottom = screen().height() - ball.floatSize();
        touch(ball, MotionEvent.ACTION_DOWN, 10, 200);
        touch(ball, MotionEvent.ACTION_UP, 10, 200);
        touch(ball, MotionEvent.ACTION_DOWN, 10, 200);
        // The first move shows the hide prompt, which counts as selected only after 50 ms of
        // looper time and a second move.
        touch(ball, MotionEvent.ACTION_MOVE, cx, bottom);
        FloatMoveHidePrompt prompt = FloatMoveHidePrompt.instance(activity);
        assertNotNull(prompt.getParent());
        idleFor(50);
        touch(ball, MotionEvent.ACTION_MOVE, cx, bottom);
        assertTrue(prompt.isSelectDismiss());
        // Releasing on the selected strip removes the prompt and the ball and opens a dialog whose
        // cancel button brings the ball back.
        touch(ball, MotionEvent.ACTION_UP, cx, bottom);
        assertNull(prompt.getParent());
        assertNull(ball.getParent());
        ShadowDialog.getLatestDialog().findViewById(R.id.sy_btn_cancel).performClick();
        await(() -> ball.getParent() != null);
    }

    @Test
    public void releasedElsewhereItDocksToTheNearerSideAfterADelay() {
        ActionFloatView ball = show();
        idleFor(1000);
        touch(ball, MotionEvent.ACTION_DOWN, 10, 200);
        touch(ball, MotionEvent.ACTION_UP, 10, 200);
        touch(ball, MotionEvent.ACTION_DOWN, 10, 200);
        touch(ball, MotionEvent.ACTION_MOVE, screen().width() - 60, 200);
        touch(ball, MotionEvent.ACTION_UP, screen().width() - 60, 200);
        // Released near the right edge, the ball is still undocked after 1.4 s and docked right
        // after 3.4 s.
        idleFor(1400);
        assertFalse(ball.isSide);
        idleFor(2000);
        assertTrue(ball.isSide);
        assertEquals(SideType.RIGHT, ball.adsorbSideType);
        // Docked right, x is half the screen minus half a ball plus half the hide distance, for
        // example 540 - 48 + 20 = 512 with a 40 px hide distance, within 1 px.
        assertEquals(Math.round(screen().width() / 2f - ball.floatSize() / 2f + ball.sideHideDistance() / 2), ActionFloatView.Single.INSTANCE.getParams().x, 1);

        // Allowing TOP makes a release at the top edge dock upward.
        ball.setSideType(SideType.LEFT, SideType.RIGHT, SideType.TOP);
        float centreX = screen().width() / 2f + ball.floatSize() / 2f;
        touch(ball, MotionEvent.ACTION_DOWN, screen().width() - 60, 200);
        touch(ball, MotionEvent.ACTION_UP, screen().width() - 60, 200);
        touch(ball, MotionEvent.ACTION_DOWN, screen().width() - 60, 200);
        touch(ball, MotionEvent.ACTION_MOVE, centreX, 0);
        touch(ball, MotionEvent.ACTION_UP, centreX, 0);
        idleFor(3400);
        assertEquals(SideType.TOP, ball.adsorbSideType);
    }

    @Test
    public void tapClicksButADragDoesNot() {
        ActionFloatView ball = show();
        int[] clicks = {0};
        ball.setOnClickListener(v -> clicks[0]++);
        ball.stopActionAndDismissBefore();
        touch(ball, MotionEvent.ACTION_DOWN, 100, 200);
        // A 10 by 5 px move still fires the click listener, but a move of a full ball width does
        // not.
        touch(ball, MotionEvent.ACTION_MOVE, 110, 205);
        touch(ball, MotionEvent.ACTION_UP, 110, 205);
        assertEquals(1, clicks[0]);
        ball.stopActionAndDismissBefore();
        touch(ball, MotionEvent.ACTION_DOWN, 100, 200);
        touch(ball, MotionEvent.ACTION_MOVE, 100 + ball.floatSize(), 200);
        touch(ball, MotionEvent.ACTION_UP, 100 + ball.floatSize(), 200);
        assertEquals(1, clicks[0]);
    }

    @Test
    public void hideStripHitTest() {
        show();
        FloatMoveHidePrompt prompt = FloatMoveHidePrompt.instance(activity);
        // The prompt gets the activity window's token first, and the first changeXY plus 50 ms let
        // it lay out before getHeight is read.
        prompt.setToken(activity.getWindow().getDecorView().getWindowToken());
        prompt.changeXY(48, 0, 0);
        idleFor(50);
        // This is the strip centre in raw y. A point there with x at 0 hits, one a strip height
        // plus 48 higher misses, and one half a screen plus 48 to the right misses.
        float stripCentreY = screen().height() / 2f - prompt.getHeight() / 2f;
        prompt.changeXY(48, 0, stripCentreY);
        assertTrue(prompt.isSelectDismiss());
        prompt.changeXY(48, 0, stripCentreY - prompt.getHeight() - 48);
        assertFalse(prompt.isSelectDismiss());
        prompt.changeXY(48, screen().width() / 2f + 48, stripCentreY);
        assertFalse(prompt.isSelectDismiss());
        prompt.dismiss();
    }

    @Test
    public void aLaterActivityGetsABallOfItsOwn() {
        ActionFloatView first = show();
        activity.findViewById(com.lanneza.third.fx.mohe.R.id.btn_float_dismiss).performClick();
        // Replaces the base class's controller and activity, then expects a new ball whose context
        // is the new activity.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ActionFloatView second = show();
        assertNotSame(first, second);
        assertSame(activity, second.getContext());
    }

    @Test
    public void dismissAndConfigurationChange() {
        activity.findViewById(com.lanneza.third.fx.mohe.R.id.btn_float_show).performClick();
        ActionFloatView.Single.INSTANCE.remove();
        ActionFloatView ball = show();
        // After the switch to landscape the ball must stay attached and the screen rect must
        // become wider than tall.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(new Configuration(activity.getResources().getConfiguration()));
        await(() -> ball.getParent() != null && screen().width() > screen().height());
        // Dismiss removes the ball and the bubble; a second dismiss with nothing shown changes
        // nothing.
        activity.findViewById(com.lanneza.third.fx.mohe.R.id.btn_float_dismiss).performClick();
        assertNull(ball.getParent());
        assertNull(bubble(ball));
        activity.findViewById(com.lanneza.third.fx.mohe.R.id.btn_float_dismiss).performClick();
        assertNull(ball.getParent());
    }
}
