package com.velvonex.plugin.api;

import static com.velvonex.plugin.login.ui.LoginRun.click;
import static com.velvonex.plugin.login.ui.LoginRun.loginCode;
import static com.velvonex.plugin.login.ui.LoginRun.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galrevex.shjjh.GameRun;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.plugin.login.ui.AccountLoginActivity;
import com.velvonex.plugin.login.ui.AutoLoginTipDialog;
import com.velvonex.plugin.login.ui.LoginIndexActivity;
import com.velvonex.plugin.login.ui.PhoneLoginActivity;
import com.velvonex.sdk.mkt.R;
import com.velvonex.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Which way login goes for the saved state, and the auto login of the next start with its switch-account link. */
@RunWith(RobolectricTestRunner.class)
public class AccountActionTest {

    private final StubServer server = GameRun.SERVER;

    @Test
    public void loginFollowsTheSavedStateAndAutoLoginCanSwitch() {
        GameRun run = GameRun.start();
        Context context = run.main;
        // no saved account: the index
        run.callGame("nativeLogin", "");
        LoginIndexActivity index = (LoginIndexActivity) open(run.main);
        click(index, R.id.jh_relativeLayout_3);
        String[] uidToken = run.respond(loginCode(run, 0));
        String name = UserDao.getInstance(context).getLatestLoginUser(0).getUserName();

        // next start: the saved account logs in by itself, with the welcome tip
        run.callGame("nativeLogin", "");
        assertEquals(uidToken[0], server.gameLogin(loginCode(run, 1))[0]);
        assertEquals(1, server.requests("/account/autoLogin").size());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof AutoLoginTipDialog);
        assertEquals(name + "，欢迎进入游戏", ((TextView) tip.findViewById(R.id.jh_account_welcome)).getText().toString());
        View switchAccount = tip.findViewById(R.id.jh_switch_account);
        assertEquals(View.VISIBLE, switchAccount.getVisibility());
        switchAccount.performClick();
        GameRun.idle();
        assertEquals(1, run.sentToGame("onSdkLogout").size());
        // the game asks again: an account user gets account login
        run.callGame("nativeLogin", "");
        assertTrue(open(run.main) instanceof AccountLoginActivity);

        // an authorize code the server refuses: the message, then the screen for the account
        User user = UserDao.getInstance(context).getLatestLoginUser(0);
        user.setAuthorizeCode("expired");
        UserDao.getInstance(context).updateUser(user);
        run.callGame("nativeLogin", "");
        assertTrue(open(run.main) instanceof AccountLoginActivity);
        assertEquals(2, server.requests("/account/autoLogin").size());

        // accounts imported for switch login carry no authorize code: account login
        SharedPreferencesHelper.save(context, "IS_USE_XC_LOGIN", true);
        user.setAuthorizeCode(null);
        UserDao.getInstance(context).updateUser(user);
        run.callGame("nativeLogin", "");
        assertTrue(open(run.main) instanceof AccountLoginActivity);

        // switching account as a phone user: phone login
        SharedPreferencesHelper.save(context, "IS_SWITCH_ACCOUNT", true);
        user.setUserType(2);
        UserDao.getInstance(context).updateUser(user);
        run.callGame("nativeLogin", "");
        assertTrue(open(run.main) instanceof PhoneLoginActivity);
        assertEquals(2, server.requests("/account/autoLogin").size());

        // no logout listener set: switch account in the welcome tip still logs out, with no one to tell
        LoginPlugin.getInstance().setLogoutListener(null);
        SharedPreferencesHelper.save(context, "IS_USE_XC_LOGIN", false);
        user.setAuthorizeCode(loginCode(run, 1));
        UserDao.getInstance(context).updateUser(user);
        run.callGame("nativeLogin", "");
        loginCode(run, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.jh_switch_account).performClick();
        GameRun.idle();
        assertEquals(1, run.sentToGame("onSdkLogout").size());
        assertTrue(SharedPreferencesHelper.getBoolean(context, "IS_SWITCH_ACCOUNT"));
    }
}
