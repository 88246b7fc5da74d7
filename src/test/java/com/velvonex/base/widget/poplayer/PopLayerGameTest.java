/*
 * Runs the game once, logs in and meets two server popups. The login-after page is closed from its
 * own bridge; the exit page then shows inside ExitDialog when back is pressed and is closed with
 * the positive button. The static helpers are shared with PopLayerBeforeLoginTest: shown finds the
 * last showing PopLayerDialog or ExitDialog, page takes the BaseWebView from its container, and
 * assertPage checks the loaded URL's path. closeByPage calls the bridge's callExit, and
 * nextStarted returns the next started activity intent. Each helper runs GameRun.idle, directly or
 * through shown, so queued work has run.
 */
package com.velvonex.base.widget.poplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.galrevex.shjjh.GameRun;
import com.velvonex.base.utils.ResourceUtils;
import com.velvonex.base.webview.BaseJsImpl;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.base.widget.dialog.ExitDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The server's pop-up pages after login, after pay and at exit, as the player meets them (one game run per class: the SDK's init is once per process). */
@RunWith(RobolectricTestRunner.class)
public class PopLayerGameTest {

    /** After login its page; the back key shows the exit page in the exit dialog. */
    @Test
    public void pagesAfterLoginAndAtExit() {
        // Both popups are registered before GameRun.start, so the run can pick them up.
        GameRun.SERVER.addPopup(PopLayerType.LOGIN_AFTER.getScene(), "/page/event", 5, 1, 0);
        GameRun.SERVER.addPopup(PopLayerType.EXIT.getScene(), "/page/exit", 1, PopLayerTask.POP_LAYER_ONCE, 0);
        GameRun run = GameRun.start();
        run.login();
        GameRun.waitFor("login-after page", () -> shown() != null);
        assertPage("/page/event");
        closeByPage();
        // Once the page closes, no popup or exit dialog is left showing.
        assertNull(shown());

        run.main.onBackPressed();
        GameRun.waitFor("exit page", () -> shown() != null);
        Dialog exit = shown();
        assertTrue(exit instanceof ExitDialog);
        // The exit dialog's title is expected to be hidden while it carries a page.
        assertEquals(View.GONE, exit.findViewById(ResourceUtils.getId(run.main, "tv_title")).getVisibility());
        assertPage("/page/exit");
        exit.findViewById(ResourceUtils.getId(run.main, "btn_positive")).performClick();
        assertFalse(exit.isShowing());
    }

    static Intent nextStarted() {
        GameRun.idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The pop-layer dialog showing now (other SDK dialogs, such as the login tip, may show meanwhile). */
    public static Dialog shown() {
        GameRun.idle();
        Dialog found = null;
        // Scans every shown dialog and keeps the last one that is still showing and is a popup or
        // exit dialog, so a later match wins; returns null if none match.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && (d instanceof PopLayerDialog || d instanceof ExitDialog)) {
                found = d;
            }
        }
        return found;
    }

    static BaseWebView page() {
        Dialog d = shown();
        // ExitDialog holds the web view in fl_web and PopLayerDialog holds it in jh_rl_root; in
        // both it is the first child.
        ViewGroup root = d.findViewById(ResourceUtils.getId(d.getContext(), d instanceof ExitDialog ? "fl_web" : "jh_rl_root"));
        return (BaseWebView) root.getChildAt(0);
    }

    public static void assertPage(String path) {
        String url = shadowOf((android.webkit.WebView) page().getView()).getLastLoadedUrl();
        // The loaded URL is the server URL, the path and a query string, so the prefix ends with
        // '?'. For example, /page/event matches the server's /page/event?... but not /page/events.
        // The URL is the failure message.
        assertTrue(url, url.startsWith(GameRun.SERVER.url() + path + "?"));
    }

    static void closeByPage() {
        BaseWebView web = page();
        ((BaseJsImpl) shadowOf((android.webkit.WebView) web.getView()).getJavascriptInterface(BaseJsImpl.BASE_INTERFACE)).callExit();
        GameRun.idle();
    }
}
