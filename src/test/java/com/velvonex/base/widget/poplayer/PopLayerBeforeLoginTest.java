/*
 * Starts the game with one login-before popup registered on the stub server, calls the game's
 * nativeLogin and checks the order of events. The popup page shows first and no activity has
 * started yet; closing the page through its bridge then starts LoginIndexActivity. It reuses
 * PopLayerGameTest's helpers to find the shown popup, check its page URL, read the next started
 * activity and close the page.
 */
package com.velvonex.base.widget.poplayer;

import static com.velvonex.base.widget.poplayer.PopLayerGameTest.assertPage;
import static com.velvonex.base.widget.poplayer.PopLayerGameTest.closeByPage;
import static com.velvonex.base.widget.poplayer.PopLayerGameTest.nextStarted;
import static com.velvonex.base.widget.poplayer.PopLayerGameTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galrevex.shjjh.GameRun;
import com.velvonex.plugin.login.ui.LoginIndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server's page before login. */
@RunWith(RobolectricTestRunner.class)
public class PopLayerBeforeLoginTest {

    /** The login-before page comes before the login screen, which opens when the page closes. */
    @Test
    public void loginBeforePageThenTheLoginScreen() {
        // Registered before GameRun.start, so the popup config is in place when the game starts.
        GameRun.SERVER.addPopup(PopLayerType.LOGIN_BEFORE.getScene(), "/page/before", 1, PopLayerTask.POP_LAYER_ONCE, 0);
        GameRun run = GameRun.start();
        run.callGame("nativeLogin", "");
        GameRun.waitFor("login-before page", () -> shown() != null);
        assertPage("/page/before");
        // Nothing has started while the page is open, so the login screen waits for the page to
        // close.
        assertNull(nextStarted());
        closeByPage();
        // Closing the page is what starts the login screen.
        assertEquals(LoginIndexActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
