package com.velvonex.plugin.login.ui;

import static com.velvonex.plugin.login.ui.LoginRun.click;
import static com.velvonex.plugin.login.ui.LoginRun.open;
import static com.velvonex.plugin.login.ui.LoginRun.text;
import static com.velvonex.plugin.login.ui.LoginRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.WebView;

import com.galrevex.shjjh.GameRun;
import com.velvonex.sdk.mkt.R;
import com.velvonex.stub.server.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** What the login screens refuse, the failure tips after three failures, contact service and the agreement pages. */
@RunWith(RobolectricTestRunner.class)
public class LoginChecksTest {

    private static StubServer server;

    @BeforeClass
    public static void server() {
        server = GameRun.SERVER;
    }

    /** Register refuses an empty field, a short password and an unticked agreement before asking the server; the agreement links open their pages. */
    @Test
    public void registerChecksFieldsAndOpensAgreements() {
        server.reset();
        GameRun run = LoginRun.start();
        Activity register = accountScreen(run);
        click(register, R.id.jh_account_register);
        register = open(run.main);

        click(register, R.id.jh_enter_game);
        assertEquals("请先输入账号", ShadowToast.getTextOfLatestToast());
        type(register, R.id.jh_edit_account, "player123");
        click(register, R.id.jh_enter_game);
        assertEquals("请先输入密码", ShadowToast.getTextOfLatestToast());
        type(register, R.id.jh_edit_password, "12345");
        click(register, R.id.jh_enter_game);
        assertEquals("密码不符合要求", ShadowToast.getTextOfLatestToast());
        type(register, R.id.jh_edit_password, "123456");
        click(register, R.id.jh_enter_game);
        assertEquals("请先同意用户协议哦", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests("/account/register").isEmpty());

        click(register, R.id.jh_user_protocol);
        Activity page = open(run.main);
        assertFalse(register.isFinishing());
        assertEquals("用户注册服务协议", text(page, R.id.jh_protocol_title));
        assertEquals(server.url() + "/page/register_agreement",
                shadowOf((WebView) page.findViewById(R.id.jh_protocol_content)).getLastLoadedUrl());
        click(page, R.id.jh_protocol_close);
        assertTrue(page.isFinishing());
        click(register, R.id.jh_privacy_protocol);
        assertEquals("隐私政策", text(open(run.main), R.id.jh_protocol_title));
    }

    /** A wrong password three times closes account login for the account-info tip; contact service comes back to it; continue reopens account login. */
    @Test
    public void wrongPasswordThreeTimesOpensAccountInfoTip() throws Exception {
        server.reset();
        post("/account/register", "{\"username\":\"tipuser1\",\"password\":\"right123\"}");
        GameRun run = LoginRun.start();
        Activity account = accountScreen(run);
        type(account, R.id.jh_edit_account, "tipuser1");
        type(account, R.id.jh_edit_password, "wrong123");
        click(account, R.id.jh_protocol_checkbox);
        for (int i = 1; i <= 3; i++) {
            enter(account, i);
            assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
            assertEquals(i == 3, account.isFinishing());
        }

        Activity tip = open(run.main);
        assertTrue(tip instanceof AccountInfoErrorTipActivity);
        click(tip, R.id.jh_contact_service);
        Activity contact = open(run.main);
        assertTrue(tip.isFinishing());
        assertEquals("游戏公众号", text(contact, R.id.tv_gongzhonghao_name));
        click(contact, R.id.tv_gongzhonghao_name);
        ClipboardManager clipboard = (ClipboardManager) contact.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("游戏公众号", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        click(contact, R.id.jh_back);
        tip = open(contact);
        assertTrue(tip instanceof AccountInfoErrorTipActivity);
        click(tip, R.id.jh_continue_login);
        assertTrue(open(run.main) instanceof AccountLoginActivity);
    }

    /** Each kind of failure resets the other's count: only three plain failures in a row open the login-fail tip, over the screen. */
    @Test
    public void threePlainFailuresInARowOpenLoginFailTip() throws Exception {
        server.reset();
        post("/account/register", "{\"username\":\"tipuser2\",\"password\":\"right123\"}");
        GameRun run = LoginRun.start();
        Activity account = accountScreen(run);
        click(account, R.id.jh_protocol_checkbox);
        type(account, R.id.jh_edit_password, "wrong123");
        String[] names = {"nobody01", "nobody01", "tipuser2", "nobody01", "nobody01", "nobody01"};
        for (int i = 0; i < names.length; i++) {
            type(account, R.id.jh_edit_account, names[i]);
            enter(account, i + 1);
            if (i < names.length - 1) {
                assertNull(shadowOf(run.main).peekNextStartedActivity());
            }
        }

        Activity tip = open(run.main);
        assertTrue(tip instanceof LoginFailTipActivity);
        assertFalse(account.isFinishing());
        click(tip, R.id.jh_contact_service);
        Activity contact = open(run.main);
        click(contact, R.id.jh_back);
        tip = open(contact);
        assertTrue(tip instanceof LoginFailTipActivity);
        click(tip, R.id.jh_continue_login);
        assertTrue(tip.isFinishing());
    }

    private static Activity accountScreen(GameRun run) {
        run.callGame("nativeLogin", "");
        click(open(run.main), R.id.jh_relativeLayout_2);
        return open(run.main);
    }

    /** Taps enter game and waits for the n-th login request's answer. */
    private static void enter(Activity account, int n) {
        click(account, R.id.jh_enter_game);
        GameRun.waitFor("login answer " + n, () -> server.requests("/account/login").size() == n
                && ShadowToast.shownToastCount() >= n);
    }

    private static void post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }
}
