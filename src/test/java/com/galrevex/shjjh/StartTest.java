/*
 * Robolectric tests that start the app through GameRun, play game calls into it and check what
 * follows: the game screen, dialogs, started activities, the clipboard, configuration queries and
 * lifecycle logging. GameRun.SERVER is a stub server shared by these tests, so a test that
 * overrides one of its replies resets it in a finally block. The exits helper turns System.exit
 * into a recorded status, so a test can press a quit button without ending the JVM.
 */
package com.galrevex.shjjh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.velvonex.api.ChannelApi;
import com.velvonex.base.callback.IOAIDGetter;
import com.velvonex.base.db.EventDao;
import com.velvonex.base.statistics.EventBean;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.ResourceUtils;
import com.velvonex.base.widget.dialog.ExitDialog;
import com.velvonex.core.agreement.AgreementDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherReachesTheGameScreen() {
        // The counts are taken before the start, so the checks below only need them to grow,
        // whatever earlier starts left on the shared server.
        int inits = GameRun.SERVER.requests("/app/init").size();
        int actives = GameRun.SERVER.requests("/app/active").size();
        GameRun run = GameRun.start();
        FrameLayout frame = run.main.findViewById(ResourceUtils.getId(run.main, "game_frame"));
        // The engine's root layout has to be the first child of game_frame, which ties the
        // engine's view to the activity's layout.
        assertSame(run.engine.getRootFrameLayout(), frame.getChildAt(0));
        // the game's host can't be reached here: the bundled game URL is used
        assertEquals(run.main.getString(ResourceUtils.getStringId(run.main, "yyGameUrl")), run.engine.getUrl());
        assertTrue(GameRun.SERVER.requests("/app/init").size() > inits);
        assertTrue(GameRun.SERVER.requests("/app/active").size() > actives);
    }

    @Test
    public void privacyDialogShowsAndAgreeingClosesIt() {
        GameRun run = GameRun.start();
        run.callGame("sdkShowPrivacy", "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AgreementDialog);
        assertTrue(dialog.isShowing());
        GameRun.agree(dialog);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backKeyBringsTheExitDialog() {
        GameRun run = GameRun.start();
        run.main.onBackPressed();
        // The dialog is polled for rather than checked at once, because it is not yet in place
        // when onBackPressed returns.
        GameRun.waitFor("exit dialog", () -> ShadowDialog.getLatestDialog() instanceof ExitDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The positive button only dismisses the dialog and the activity keeps running. The
        // negative button is pressed inside exits below, where it ends with System.exit(0).
        dialog.findViewById(ResourceUtils.getId(run.main, "btn_positive")).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(run.main.isFinishing());

        run.main.onBackPressed();
        GameRun.waitFor("exit dialog again", () -> ShadowDialog.getLatestDialog().isShowing());
        assertEquals(List.of(0), exits(() -> ShadowDialog.getLatestDialog()
                .findViewById(ResourceUtils.getId(run.main, "btn_negative")).performClick()));
        // the exit is recorded for the event report (kept in event_table until a batch sends it)
        StringBuilder events = new StringBuilder(GameRun.SERVER.requests("/api/v1/sdk/report").toString());
        for (EventBean event : EventDao.getInstance(run.main).queryEventData()) {
            events.append(event.getEvent());
        }
        assertTrue(events.toString().contains("agentsdk_exit_result"));
    }

    /** A failed init offers to quit; confirming ends the app. */
    @Test
    public void failedInitQuitsOnConfirm() {
        // A code of 500 makes init fail, which brings up the quit dialog.
        GameRun.SERVER.override("/app/init", body -> "{\"code\":500,\"message\":\"busy\",\"data\":{}}");
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            GameRun.waitFor("quit dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals(List.of(0), exits(() -> {
                ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                GameRun.idle();
            }));
        } finally {
            // Without the reset, later tests on the shared server would keep getting the failing
            // init reply.
            GameRun.SERVER.reset();
        }
    }

    /** The exit statuses the action asks for; System.exit ends the app there. */
    private static List<Integer> exits(Runnable action) {
        List<Integer> exits = new ArrayList<>();
        SecurityManager before = System.getSecurityManager();
        // Replacing the security manager lets checkExit see every System.exit call that the action
        // makes.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exits.add(status);
                // The throw stops System.exit from ending the JVM and unwinds the action back to
                // the catch below.
                throw new SecurityException("exit");
            }
        });
        try {
            action.run();
        } catch (SecurityException expected) {
            // System.exit ends the app
        } finally {
            // The previous manager is put back even when the action throws something else, so
            // later tests exit normally.
            System.setSecurityManager(before);
        }
        return exits;
    }

    @Test
    public void gameOpensAWebPageAndItsBackButtonClosesIt() {
        GameRun run = GameRun.start();
        run.callGame("openNativeWebview", GameRun.SERVER.url() + "/page/notice");
        // GameRun.started gives the intent that the main activity started for openNativeWebview.
        Intent intent = GameRun.started(run.main);
        assertEquals(JzWebActivity.class.getName(), intent.getComponent().getClassName());
        // The page is built from that same intent, so the url the game passed is the one the
        // WebView must load.
        JzWebActivity page = Robolectric.buildActivity(JzWebActivity.class, intent).setup().get();
        WebView web = page.findViewById(ResourceUtils.getId(page, "jzWebView"));
        assertEquals(GameRun.SERVER.url() + "/page/notice", shadowOf(web).getLastLoadedUrl());
        page.findViewById(ResourceUtils.getId(page, "jzBtnBack")).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void gameCopiesTextToTheClipboard() {
        GameRun run = GameRun.start();
        run.callGame("copyToClipboard", "GIFT-2024");
        ClipboardManager clipboard = (ClipboardManager) run.main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-2024", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void queriesGiveTheConfiguredValues() {
        GameRun run = GameRun.start();
        ChannelApi api = ChannelApi.getInstance();
        // The expected values are 1001 for the app, 800 for the channel, 1 for the package and a
        // "#"-joined version pair. The notch height is 0 on Robolectric's default screen.
        assertEquals("1001", api.getAppId(run.main));
        assertEquals("800", api.getChannelId(run.main));
        assertEquals("1", api.getPackageId(run.main));
        assertEquals("2.1.0#3.4.1", ChannelApi.getSDKVersion(run.main));
        assertEquals(0, api.getNotchScreenHeight(run.main));
        String[] oaid = new String[1];
        api.getOAID(run.main, new IOAIDGetter() {
            @Override
            public void onOAIDGetComplete(String id) {
                oaid[0] = id;
            }

            @Override
            public void onOAIDGetError(Exception e) {
            }
        });
        // The OAID arrives through the callback. If onOAIDGetError fires instead, oaid[0] stays
        // null and the wait fails at its deadline.
        GameRun.waitFor("oaid", () -> oaid[0] != null);
        assertFalse(oaid[0].isEmpty());
    }

    @Test
    public void lifecycleReachesProjectAndChannel() {
        GameRun run = GameRun.start();
        ShadowLog.setLoggable("Velvonex", android.util.Log.DEBUG);
        Log.getLogLevel(run.main);
        // The log is cleared after the start, so only the messages of the lifecycle steps below
        // are matched.
        ShadowLog.clear();
        // Calling pause again before stop puts each of the four steps into the log at least once.
        run.controller.pause().resume().pause().stop().destroy();
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Velvonex")) {
            logs.add(item.msg);
        }
        String all = String.join("\n", logs);
        for (String step : new String[]{"onPause", "onResume", "onStop", "onDestroy"}) {
            // (?s) lets .* run across the joined lines. The optional space and the @\w+ identity
            // part match either form of the logged prefix.
            assertTrue(step + " reaches the project", all.matches("(?s).*CustomProject ?" + step + ".*"));
            assertTrue(step + " reaches the channel", all.matches("(?s).*LoginPlugin@\\w+:" + step + ".*"));
        }
    }
}
