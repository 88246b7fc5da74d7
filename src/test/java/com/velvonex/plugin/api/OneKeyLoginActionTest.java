package com.velvonex.plugin.api;

import static com.velvonex.plugin.login.ui.LoginRun.loginCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.galrevex.shjjh.GameRun;
import com.velvonex.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** One-key login through the ShanYan stand-in when the server switches it on. */
@RunWith(RobolectricTestRunner.class)
public class OneKeyLoginActionTest {

    private final StubServer server = GameRun.SERVER;

    /** With no saved account the login goes straight to the one-key page; after a logout, a one-key user goes there again. */
    @Test
    public void oneKeyLoginFirstAndAfterLogout() {
        server.setSwitch("onekey", 1);
        GameRun run = GameRun.start();
        run.callGame("nativeLogin", "");
        String[] uidToken = run.respond(loginCode(run, 0));
        assertEquals("账号密码已保存在手机图库中", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(run.main).peekNextStartedActivity());
        assertFalse(OneKeyLoginManager.getInstance().isAuthPageOpen());

        run.callGame("sdkLogout", "");
        run.callGame("nativeLogin", "");
        assertEquals(uidToken[0], server.gameLogin(loginCode(run, 1))[0]);
        assertEquals(2, server.requests("/account/oneKeyLogin").size());
        assertNull(shadowOf(run.main).peekNextStartedActivity());
    }
}
