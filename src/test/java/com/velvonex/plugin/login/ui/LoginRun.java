package com.velvonex.plugin.login.ui;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galrevex.shjjh.GameRun;
import com.velvonex.base.db.DBManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Small steps of the login tests: open the screen an activity started, tap, type, read what the game got. */
public final class LoginRun {

    private LoginRun() {
    }

    /** The launcher tap on a device with no saved account (the user table outlives a test in one JVM). */
    public static GameRun start() {
        DBManager.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().delete("user", null, null);
        org.robolectric.shadows.ShadowLog.stream = System.out;
        return GameRun.start();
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

    /** The game's server turns the code into a token and the game answers onLoginRsp; gives {uid, token}. */
    public static String[] respond(GameRun run, String code) {
        int profiles = GameRun.SERVER.requests("/profile/detail").size();
        String[] uidToken = GameRun.SERVER.gameLogin(code);
        run.callGame("onLoginRsp", "{\"loginInfo\":{\"token\":\"" + uidToken[1] + "\",\"uid\":\"" + uidToken[0]
                + "\",\"unique_id\":\"" + uidToken[0] + "\"}}");
        GameRun.waitFor("the profile", () -> GameRun.SERVER.requests("/profile/detail").size() > profiles);
        GameRun.idle();
        return uidToken;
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
