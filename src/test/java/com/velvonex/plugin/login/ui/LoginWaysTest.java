/*
 * Plays one game session through every way on the login index: quick game, phone with an SMS code,
 * register, and, after a logout, account login. Each login starts from the game's nativeLogin and
 * ends when the server accepts the authorize code the game received. loginCode(run, n) waits for
 * nativeLoginSuccess number n+1, so the arguments 0 to 3 follow the order of the four logins. Only
 * the register login is answered with run.respond; after that the user is saved in UserDao, and
 * account login offers that saved account once sdkLogout and nativeLogin have run.
 */
package com.velvonex.plugin.login.ui;

import static com.velvonex.plugin.login.ui.LoginRun.click;
import static com.velvonex.plugin.login.ui.LoginRun.loginCode;
import static com.velvonex.plugin.login.ui.LoginRun.open;
import static com.velvonex.plugin.login.ui.LoginRun.text;
import static com.velvonex.plugin.login.ui.LoginRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.galrevex.shjjh.GameRun;
import com.velvonex.base.db.UserDao;
import com.velvonex.sdk.mkt.R;
import com.velvonex.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** First login by each way of the login index, from the game's nativeLogin to its nativeLoginSuccess. */
@RunWith(RobolectricTestRunner.class)
public class LoginWaysTest {

    private final StubServer server = GameRun.SERVER;

    /**
     * Nothing is saved until the game answers onLoginRsp, so each nativeLogin opens the index
     * again: quick game (the generated account shown first), phone with an SMS code (a wrong one is
     * refused), and register; after a logout, account login starts from the saved account, picked
     * from the list.
     */
    @Test
    public void firstLoginByEachWay() {
        server.setSwitch("quick_reg_need_select", 1);
        GameRun run = GameRun.start();

        // The index must show all three ways before one is picked.
        Activity index = index(run);
        for (int id : new int[]{R.id.jh_relativeLayout_1, R.id.jh_relativeLayout_2, R.id.jh_relativeLayout_3}) {
            assertEquals(View.VISIBLE, index.findViewById(id).getVisibility());
        }
        click(index, R.id.jh_relativeLayout_3);
        Activity quick = open(run.main);
        assertTrue(quick instanceof QuickAccountActivity);
        // Picking quick game finishes the index, so every later way starts from a new nativeLogin.
        assertTrue(index.isFinishing());
        // The account name shown in the field is compared later with the username of the first
        // register request, so the quick game registers that same name.
        String generated = text(quick, R.id.jh_edit_account);
        click(quick, R.id.jh_enter_game);
        // Entering without ticking the agreement is refused locally before any login happens.
        assertEquals("请先同意用户协议哦", ShadowToast.getTextOfLatestToast());
        click(quick, R.id.jh_protocol_checkbox);
        click(quick, R.id.jh_enter_game);
        // The first nativeLoginSuccess carries an authorize code that the server's game login
        // accepts, giving a non-null result.
        assertNotNull(server.gameLogin(loginCode(run, 0)));
        assertTrue(quick.isFinishing());
        assertEquals(generated, server.requests("/account/register").get(0).get("username").getAsString());

        click(index(run), R.id.jh_relativeLayout_1);
        Activity phone = open(run.main);
        assertTrue(phone instanceof PhoneLoginActivity);
        type(phone, R.id.jh_edit_phone, "13800138000");
        click(phone, R.id.jh_get_verify_code);
        GameRun.waitFor("the SMS code", () -> server.lastSmsCode("13800138000") != null);
        String code = server.lastSmsCode("13800138000");
        // The wrong code always differs from the real one: if the real code is "111111", "222222"
        // is typed, otherwise "111111".
        type(phone, R.id.jh_edit_verify_code, code.equals("111111") ? "222222" : "111111");
        click(phone, R.id.jh_protocol_checkbox);
        click(phone, R.id.jh_enter_game);
        // The refusal arrives asynchronously, and the phone screen stays open so the right code
        // can be entered.
        GameRun.waitFor("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(phone.isFinishing());
        type(phone, R.id.jh_edit_verify_code, code);
        click(phone, R.id.jh_enter_game);
        assertNotNull(server.gameLogin(loginCode(run, 1)));
        assertTrue(phone.isFinishing());

        click(index(run), R.id.jh_relativeLayout_2);
        Activity account = open(run.main);
        // No account has been saved yet, so the account-record icon is hidden.
        assertEquals(View.GONE, account.findViewById(R.id.jh_account_record_icon).getVisibility());
        click(account, R.id.jh_account_register);
        Activity register = open(run.main);
        type(register, R.id.jh_edit_account, "player01");
        type(register, R.id.jh_edit_password, "pass1234");
        click(register, R.id.jh_protocol_checkbox);
        click(register, R.id.jh_enter_game);
        // respond answers the game's login. Its first element is later compared with the uid from
        // the server for the account login, which proves it is the same account.
        String[] uidToken = run.respond(loginCode(run, 2));
        // The newest saved login user is the one just registered.
        assertEquals("player01", UserDao.getInstance(run.main).getLatestLoginUser(0).getUserName());

        run.callGame("sdkLogout", "");
        run.callGame("nativeLogin", "");
        // With a saved account, nativeLogin opens account login directly instead of the index.
        Activity again = open(run.main);
        assertTrue(again instanceof AccountLoginActivity);
        assertEquals("player01", text(again, R.id.jh_edit_account));
        type(again, R.id.jh_edit_account, "");
        // Both fields are cleared so that the values checked next can only come from the picked
        // list entry.
        type(again, R.id.jh_edit_password, "");
        click(again, R.id.jh_account_record_icon);
        // The saved-account list is shown in a popup window, found through the application's
        // latest popup.
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.jh_account_record_list_view);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("player01", text(again, R.id.jh_edit_account));
        // Picking the entry fills in the saved password as well as the name.
        assertEquals("pass1234", text(again, R.id.jh_edit_password));
        click(again, R.id.jh_protocol_checkbox);
        click(again, R.id.jh_enter_game);
        assertEquals(uidToken[0], server.gameLogin(loginCode(run, 3))[0]);
        assertTrue(again.isFinishing());
        // This login went through /account/login on the server and not through register.
        assertFalse(server.requests("/account/login").isEmpty());

        // the quick-game screen opened with no account in its action params: the fields stay empty
        Bundle params = new Bundle();
        // A Bundle under "action_params" whose "USER" is null builds the screen with no account to
        // show.
        params.putSerializable("USER", null);
        Activity empty = Robolectric.buildActivity(QuickAccountActivity.class,
                new Intent(run.main, QuickAccountActivity.class).putExtra("action_params", params)).setup().get();
        assertEquals("", text(empty, R.id.jh_edit_account));
    }

    /**
     * Sends nativeLogin and asserts the screen it starts is the login index; each login way uses a
     * fresh index from this helper.
     */
    private static Activity index(GameRun run) {
        run.callGame("nativeLogin", "");
        Activity index = open(run.main);
        assertTrue(index instanceof LoginIndexActivity);
        return index;
    }
}
