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
import android.view.View;
import android.widget.ListView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.galrevex.shjjh.GameRun;
import com.velvonex.base.db.UserDao;
import com.velvonex.sdk.mkt.R;
import com.velvonex.stub.server.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** First login by each way the SDK offers, from the game's nativeLogin to its nativeLoginSuccess. */
@RunWith(RobolectricTestRunner.class)
public class LoginWaysTest {

    private static StubServer server;

    @BeforeClass
    public static void server() {
        // before the application loads the server's address
        server = GameRun.SERVER;
    }

    /** The index offers all ways for register way 1; quick game shows a generated account, which logs in once the agreement is ticked. */
    @Test
    public void quickGameShowsGeneratedAccountThenLogsIn() {
        server.reset();
        server.setSwitch("quick_reg_need_select", 1);
        GameRun run = LoginRun.start();
        run.callGame("nativeLogin", "");
        Activity index = open(run.main);
        assertTrue(index instanceof LoginIndexActivity);
        for (int id : new int[]{R.id.jh_relativeLayout_1, R.id.jh_relativeLayout_2, R.id.jh_relativeLayout_3}) {
            assertEquals(View.VISIBLE, index.findViewById(id).getVisibility());
        }

        click(index, R.id.jh_relativeLayout_3);
        Activity quick = open(run.main);
        assertTrue(quick instanceof QuickAccountActivity);
        assertTrue(index.isFinishing());
        assertFalse(text(quick, R.id.jh_edit_account).isEmpty());
        click(quick, R.id.jh_enter_game);
        assertEquals("请先同意用户协议哦", ShadowToast.getTextOfLatestToast());
        click(quick, R.id.jh_protocol_checkbox);
        click(quick, R.id.jh_enter_game);

        assertNotNull(server.gameLogin(loginCode(run, 0)));
        assertTrue(quick.isFinishing());
        assertEquals(text(quick, R.id.jh_edit_account), server.requests("/account/register").get(0).get("username").getAsString());
    }

    /** Register from the account screen; after a logout, account login starts from the saved account, picked from the list. */
    @Test
    public void registerThenAccountLoginFromSavedList() {
        server.reset();
        GameRun run = LoginRun.start();
        run.callGame("nativeLogin", "");
        click(open(run.main), R.id.jh_relativeLayout_2);
        Activity account = open(run.main);
        assertTrue(account instanceof AccountLoginActivity);
        assertEquals(View.GONE, account.findViewById(R.id.jh_account_record_icon).getVisibility());
        click(account, R.id.jh_account_register);
        Activity register = open(run.main);
        String name = "player" + (100 + (int) (Math.random() * 900));
        type(register, R.id.jh_edit_account, name);
        type(register, R.id.jh_edit_password, "pass1234");
        click(register, R.id.jh_protocol_checkbox);
        click(register, R.id.jh_enter_game);
        String[] uidToken = LoginRun.respond(run, loginCode(run, 0));
        GameRun.waitFor("the saved user", () -> UserDao.getInstance(run.main).getLatestLoginUser(0) != null
                && name.equals(UserDao.getInstance(run.main).getLatestLoginUser(0).getUserName()));

        run.callGame("sdkLogout", "");
        run.callGame("nativeLogin", "");
        Activity again = open(run.main);
        assertTrue(again instanceof AccountLoginActivity);
        assertEquals(name, text(again, R.id.jh_edit_account));
        type(again, R.id.jh_edit_account, "");
        type(again, R.id.jh_edit_password, "");
        click(again, R.id.jh_account_record_icon);
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.jh_account_record_list_view);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(name, text(again, R.id.jh_edit_account));
        assertEquals("pass1234", text(again, R.id.jh_edit_password));
        click(again, R.id.jh_protocol_checkbox);
        click(again, R.id.jh_enter_game);

        String code = loginCode(run, 1);
        assertEquals(uidToken[0], server.gameLogin(code)[0]);
        assertTrue(again.isFinishing());
    }

    /** Phone login: the SMS code is sent, a wrong one is refused on the screen, the right one logs in. */
    @Test
    public void phoneLoginWithSmsCode() {
        server.reset();
        GameRun run = LoginRun.start();
        run.callGame("nativeLogin", "");
        click(open(run.main), R.id.jh_relativeLayout_1);
        Activity phone = open(run.main);
        assertTrue(phone instanceof PhoneLoginActivity);
        click(phone, R.id.jh_get_verify_code);
        assertEquals("请先输入手机号", ShadowToast.getTextOfLatestToast());
        type(phone, R.id.jh_edit_phone, "13800138000");
        click(phone, R.id.jh_get_verify_code);
        GameRun.waitFor("the SMS code", () -> server.lastSmsCode("13800138000") != null);
        type(phone, R.id.jh_edit_verify_code, "000000".equals(server.lastSmsCode("13800138000")) ? "111111" : "000000");
        click(phone, R.id.jh_protocol_checkbox);
        click(phone, R.id.jh_enter_game);
        GameRun.waitFor("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(phone.isFinishing());

        type(phone, R.id.jh_edit_verify_code, server.lastSmsCode("13800138000"));
        click(phone, R.id.jh_enter_game);
        assertNotNull(server.gameLogin(loginCode(run, 0)));
        assertTrue(phone.isFinishing());
    }

    /** With one-key login on, a first login goes through the ShanYan page and closes it. */
    @Test
    public void oneKeyLogin() {
        server.reset();
        server.setSwitch("onekey", 1);
        GameRun run = LoginRun.start();
        run.callGame("nativeLogin", "");

        assertNotNull(server.gameLogin(loginCode(run, 0)));
        assertEquals(1, server.requests("/account/oneKeyLogin").size());
        assertFalse(OneKeyLoginManager.getInstance().isAuthPageOpen());
    }
}
