/*
 * Drives the login screens in Robolectric against the shared GameRun.SERVER. It first registers an
 * account directly on the server, then reaches the register screen through nativeLogin and the
 * index, and checks in turn the refusals, the agreement pages and the tips that follow repeated
 * failures on account login. Each screen is obtained with LoginRun.open from whichever activity
 * started it, so every step relies on the previous tap having started exactly that screen.
 * Everything runs in one method on one GameRun, so order matters: the account posted at the start
 * is the one whose password is later entered wrongly.
 */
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** What the login screens refuse, the agreement pages, the tips after three failures and contact service. */
@RunWith(RobolectricTestRunner.class)
public class LoginChecksTest {

    /**
     * The server records every request by path, which lets the test count /account/register calls.
     */
    private final StubServer server = GameRun.SERVER;

    @Test
    public void screensCheckFieldsAndThreeFailuresBringTips() {
        // The account is posted to the server before the game starts, so this is the single
        // /account/register request the later count allows.
        LoginRun.post("/account/register", "{\"username\":\"tipuser1\",\"password\":\"right123\"}");
        GameRun run = GameRun.start();
        run.callGame("nativeLogin", "");
        // jh_relativeLayout_2 on the index opens account login, and its register link then opens
        // the register screen.
        click(open(run.main), R.id.jh_relativeLayout_2);
        click(open(run.main), R.id.jh_account_register);
        // Register refuses in this order: empty account, empty password, a password it rejects
        // ("12345" fails while "123456" passes), then the unticked agreement.
        Activity register = open(run.main);

        // register refuses before asking the server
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
        // None of the four refused taps reached the server.
        assertEquals(1, server.requests("/account/register").size()); // only the account made above

        // the agreement pages open over the screen
        click(register, R.id.jh_user_protocol);
        // The agreement screen opens on top of register without finishing it, so closing the page
        // leaves register usable for the privacy link.
        Activity page = open(run.main);
        assertFalse(register.isFinishing());
        assertEquals("用户注册服务协议", text(page, R.id.jh_protocol_title));
        // The shadow records the last URL loaded into the WebView, here the server's register
        // agreement page.
        assertEquals(server.url() + "/page/register_agreement",
                shadowOf((WebView) page.findViewById(R.id.jh_protocol_content)).getLastLoadedUrl());
        click(page, R.id.jh_protocol_close);
        assertTrue(page.isFinishing());
        click(register, R.id.jh_privacy_protocol);
        assertEquals("隐私政策", text(open(run.main), R.id.jh_protocol_title));

        // a wrong password three times closes account login for the account-info tip
        click(register, R.id.jh_account_login);
        // The account-login link on register opens account login, where the account from the first
        // post is used with a wrong password.
        Activity account = open(run.main);
        type(account, R.id.jh_edit_account, "tipuser1");
        type(account, R.id.jh_edit_password, "wrong123");
        // Ticking the agreement means each failure comes from the server's answer and not from the
        // local agreement refusal.
        click(account, R.id.jh_protocol_checkbox);
        for (int i = 1; i <= 3; i++) {
            enter(account);
            assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
            // The screen finishes only on the third failure, when i is 3, and then the
            // account-info tip is the next screen started.
            assertEquals(i == 3, account.isFinishing());
        }
        Activity tip = open(run.main);
        assertTrue(tip instanceof AccountInfoErrorTipActivity);

        // contact service shows the official account, copies it, and goes back to the tip
        click(tip, R.id.jh_contact_service);
        // Opening contact service finishes the tip. Back on contact starts the tip again, which is
        // why the next open reads from contact instead of run.main.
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
        account = open(run.main);
        assertTrue(account instanceof AccountLoginActivity);

        // each kind of failure resets the other's count: only three plain ones in a row bring the login-fail tip
        click(account, R.id.jh_protocol_checkbox);
        type(account, R.id.jh_edit_password, "wrong123");
        // Two unknown-account failures, then a wrong password for tipuser1 that resets that count,
        // then three unknown-account failures in a row. Only after the last one does the
        // login-fail tip open.
        String[] names = {"nobody01", "nobody01", "tipuser1", "nobody01", "nobody01", "nobody01"};
        for (String name : names) {
            // Before each attempt, no screen has been started yet, which proves the tip did not
            // come early, including right after the reset.
            assertNull(shadowOf(run.main).peekNextStartedActivity());
            type(account, R.id.jh_edit_account, name);
            enter(account);
        }
        tip = open(run.main);
        assertTrue(tip instanceof LoginFailTipActivity);
        // Unlike the wrong-password tip, the login-fail tip leaves account login open underneath.
        assertFalse(account.isFinishing());
        click(tip, R.id.jh_contact_service);
        contact = open(run.main);
        click(contact, R.id.jh_back);
        tip = open(contact);
        assertTrue(tip instanceof LoginFailTipActivity);
        click(tip, R.id.jh_continue_login);
        assertTrue(tip.isFinishing());
    }

    /** Taps enter game and waits for the failure's message. */
    private static void enter(Activity account) {
        // The answer arrives asynchronously, and the previous toast may carry the same text.
        // Waiting for the toast count to grow, rather than for the text, tells this attempt's
        // answer apart.
        int toasts = ShadowToast.shownToastCount();
        click(account, R.id.jh_enter_game);
        GameRun.waitFor("the login answer", () -> ShadowToast.shownToastCount() > toasts);
    }
}
