package com.galrevex.shjjh;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric, as the launcher does (see README):
 * {@code mvn -B -q test -Dtest=LaunchApp [-Dgame.calls="nativeLogin=;copyToClipboard=hi"]}.
 * Prints what the game screen shows, plays the given game calls through the engine stand-in and
 * prints what the app sent back to the game.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() {
        GameRun run = GameRun.start();
        System.out.println("== game screen (engine URL " + run.engine.getUrl() + ")");
        print(run.main.getWindow().getDecorView(), "  ");
        for (String call : System.getProperty("game.calls", "").split(";")) {
            if (call.isEmpty()) {
                continue;
            }
            String[] nameAndMessage = call.split("=", 2);
            run.callGame(nameAndMessage[0], nameAndMessage.length > 1 ? nameAndMessage[1] : "");
            GameRun.waitFor("the app's answer", () -> true);
            android.content.Intent opened = org.robolectric.Shadows.shadowOf(run.main.getApplication()).peekNextStartedActivity();
            System.out.println("== game called " + nameAndMessage[0]
                    + (opened == null ? "" : "; the app opened " + opened.getComponent().getShortClassName()));
        }
        for (String name : new String[]{"nativeLoginSuccess", "onSdkLogout"}) {
            System.out.println("== sent to the game as " + name + ": " + run.sentToGame(name));
        }
    }

    private static void print(View view, String indent) {
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (view.getVisibility() == View.VISIBLE) {
            System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
