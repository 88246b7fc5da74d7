package com.velvonex.plugin.floatmenu;

import static com.velvonex.plugin.floatmenu.FloatMenuPlay.ball;
import static com.velvonex.plugin.floatmenu.FloatMenuPlay.enterGame;
import static com.velvonex.plugin.floatmenu.FloatMenuPlay.resId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.galrevex.shjjh.GameRun;
import com.google.gson.JsonObject;
import com.velvonex.plugin.floatmenu.service.FloatWindowFlipService;
import com.velvonex.sdk.mkt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.util.concurrent.TimeUnit;

/** The ball after the game reports a role: its logo, drag and dock, fading, flip hiding, and logout. */
@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {

    @Test
    public void ballShowsDocksHidesOnFlipAndGoesOnLogout() throws Exception {
        // a menu with the flip plan (enable 2) and no red packet: the logo carries the personal red dot
        String menu = ParseMenuItemUtilsTest.content(false).toString();
        GameRun.SERVER.override("/app/float", body -> "{\"code\":200,\"message\":\"success\",\"data\":{\"enable\":2,\"content\":"
                + menu + "}}");
        Application app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GRAVITY));
        FloatWindowFlipService service = Robolectric.setupService(FloatWindowFlipService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FloatWindowFlipService.class), service.onBind(null));

        GameRun run = GameRun.start();
        String token = enterGame(run);
        ImageView ball = ball(run.main);
        JsonObject sent = GameRun.SERVER.requests("/app/float").get(0);
        assertEquals(token, sent.get("access_token").getAsString());
        assertEquals("r1", sent.get("role_id").getAsString());
        assertEquals(R.drawable.jh_float_logo_with_red_dot, resId(ball.getBackground()));

        // dragged to the right half, it docks to the right edge; left idle, it fades and tucks in
        int[] at = new int[2];
        ball.getLocationOnScreen(at);
        View decor = run.main.getWindow().getDecorView();
        touch(ball, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5);
        touch(ball, MotionEvent.ACTION_MOVE, decor.getWidth() * 3 / 4f, at[1] + 200);
        touch(ball, MotionEvent.ACTION_UP, decor.getWidth() * 3 / 4f, at[1] + 200);
        GameRun.idle();
        assertEquals(decor.getWidth(), ball.getRight());
        assertTrue(ball.getTop() > at[1] + 100);
        assertEquals(1f, ball.getAlpha(), 0.01f);
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        assertEquals(0.5f, ball.getAlpha(), 0.01f);
        assertEquals(20f, ball.getTranslationX(), 0.01f);

        // a flip shows the tips first; "don't show again" ticked and confirmed hides the ball
        flip(sensors);
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        int dialogs = ShadowDialog.getShownDialogs().size();
        tips.findViewById(R.id.cb_is_show).performClick();
        tips.findViewById(R.id.btn_positive).performClick();
        GameRun.idle();
        assertEquals(View.GONE, ball.getVisibility());
        flip(sensors);
        assertEquals(View.VISIBLE, ball.getVisibility());
        // from now on a flip hides it at once
        flip(sensors);
        assertEquals(View.GONE, ball.getVisibility());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // logout from the game removes the ball and lets the service go
        run.callGame("sdkLogout", "");
        assertNull(ball.getParent());
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Face up, face down, face up again: one turn of the phone. */
    private static void flip(SensorManager sensors) {
        Sensor gravity = sensors.getDefaultSensor(Sensor.TYPE_GRAVITY);
        for (float z : new float[]{9.8f, -9.8f, 9.8f}) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(gravity, new float[]{0f, 0f, z}).build());
        }
        GameRun.idle();
    }
}
