package com.velvonex.plugin.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galrevex.shjjh.GameRun;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Small steps of the login tests: open the screen an activity started, tap, type, read what the
 * game got. The SDK initialises once per process and keeps the first game activity, so a login
 * test class plays one game session (surefire gives each class its own JVM).
 */
public final class LoginRun {

    private LoginRun() {
    }

    /** Waits until {@code from} started a screen, then creates that screen as the system does. */
    public static Activity open(Activity from) {
        GameRun.waitFor("a screen", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        GameRun.idle();
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A request made to the stand-in server directly, as another device or the game's server would. */
    public static void post(String path, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(GameRun.SERVER.url() + path).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            assertEquals(200, c.getResponseCode());
            c.disconnect();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The authorize code of the game's next nativeLoginSuccess after {@code before} earlier ones. */
    public static String loginCode(GameRun run, int before) {
        GameRun.waitFor("nativeLoginSuccess", () -> run.sentToGame("nativeLoginSuccess").size() > before);
        try {
            return new JSONObject(run.sentToGame("nativeLoginSuccess").get(before)).getString("authorize_code");
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }
}
