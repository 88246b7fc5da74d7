package com.velvonex.base.widget.poplayer;

import static com.velvonex.base.widget.poplayer.PopLayerGameTest.assertPage;
import static com.velvonex.base.widget.poplayer.PopLayerGameTest.closeByPage;
import static com.velvonex.base.widget.poplayer.PopLayerGameTest.nextStarted;
import static com.velvonex.base.widget.poplayer.PopLayerGameTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import com.galrevex.shjjh.GameRun;
import com.velvonex.base.utils.ResourceUtils;
import com.velvonex.base.widget.dialog.ExitDialog;
import com.velvonex.plugin.login.ui.LoginIndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The server's show-once pages before login and at exit. */
@RunWith(RobolectricTestRunner.class)
public class PopLayerBeforeLoginTest {

    /**
     * The login-before page comes before the login screen, which opens when the page closes; the
     * back key shows the exit page in the exit dialog. Once seen, neither shows again: the login
     * screen opens at once, and the plain exit dialog comes.
     */
    @Test
    public void loginBeforeAndExitPages() {
        GameRun.SERVER.addPopup(PopLayerType.LOGIN_BEFORE.getScene(), "/page/before", 1, PopLayerTask.POP_LAYER_ONCE, 0);
        GameRun.SERVER.addPopup(PopLayerType.EXIT.getScene(), "/page/exit", 1, PopLayerTask.POP_LAYER_ONCE, 0);
        GameRun run = GameRun.start();
        run.callGame("nativeLogin", "");
        GameRun.waitFor("login-before page", () -> shown() != null);
        assertPage("/page/before");
        assertNull(nextStarted());
        closeByPage();
        assertEquals(LoginIndexActivity.class.getName(), nextStarted().getComponent().getClassName());
        run.callGame("nativeLogin", "");
        GameRun.waitFor("login screen again", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertNull(shown());
        assertEquals(LoginIndexActivity.class.getName(), nextStarted().getComponent().getClassName());

        run.main.onBackPressed();
        GameRun.waitFor("exit page", () -> shown() != null);
        Dialog exit = shown();
        assertTrue(exit instanceof ExitDialog);
        assertEquals(View.GONE, exit.findViewById(ResourceUtils.getId(run.main, "tv_title")).getVisibility());
        assertPage("/page/exit");
        exit.findViewById(ResourceUtils.getId(run.main, "btn_positive")).performClick();
        assertFalse(exit.isShowing());
        run.main.onBackPressed();
        GameRun.waitFor("plain exit dialog", () -> shown() != null);
        Dialog plain = shown();
        assertEquals(View.VISIBLE, plain.findViewById(ResourceUtils.getId(run.main, "tv_title")).getVisibility());
        assertEquals(View.GONE, plain.findViewById(ResourceUtils.getId(run.main, "fl_web")).getVisibility());
        plain.findViewById(ResourceUtils.getId(run.main, "btn_positive")).performClick();
        assertFalse(plain.isShowing());
    }
}
