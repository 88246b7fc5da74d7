package com.velvonex.plugin.floatmenu;

import static com.velvonex.plugin.floatmenu.FloatMenuPlay.ball;
import static com.velvonex.plugin.floatmenu.FloatMenuPlay.bridge;
import static com.velvonex.plugin.floatmenu.FloatMenuPlay.enterGame;
import static com.velvonex.plugin.floatmenu.FloatMenuPlay.find;
import static com.velvonex.plugin.floatmenu.FloatMenuPlay.menuUrl;
import static com.velvonex.plugin.floatmenu.FloatMenuPlay.openPanel;
import static com.velvonex.plugin.floatmenu.FloatMenuPlay.resId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galrevex.shjjh.GameRun;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.plugin.floatmenu.bean.LevelOneFloatMenuItem;
import com.velvonex.plugin.floatmenu.ui.BaseContainerLayout;
import com.velvonex.plugin.floatmenu.ui.personal.PersonalCenterContainer;
import com.velvonex.plugin.floatmenu.ui.personal.account.AccountJsImpl;
import com.velvonex.plugin.floatmenu.ui.personal.account.delete.AccountDeleteDialog;
import com.velvonex.plugin.floatmenu.ui.personal.msg.MsgDetailView;
import com.velvonex.sdk.mkt.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/**
 * The personal center: auto-received coupons open the coupon tab, the coupon description page,
 * messages with the new-message dot and their detail, the VIP page, and the account page whose
 * bridge deletes the account and logs out, and whose own logout asks first.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {

    @Test
    public void couponsMessagesVipAndAccountDeletion() throws Exception {
        GameRun run = GameRun.start();
        enterGame(run);
        BaseContainerLayout panel = openPanel(run, 0);
        GameRun.waitFor("the first tab", () -> find(panel, BaseWebView.class) != null);

        // a coupon was received on the way in: the coupon tab comes first and says so
        assertEquals("已自动领取1张优惠券", ShadowToast.getTextOfLatestToast());
        assertFalse(panel.findViewById(R.id.jh_coupon_item).isClickable());
        assertEquals(menuUrl("personal_coupon"), find(panel, BaseWebView.class).getUrl());
        panel.findViewById(R.id.tv_coupon_desc).performClick();
        GameRun.idle();
        assertEquals(GameRun.SERVER.url() + "/page/coupon_desc", find(panel, BaseWebView.class).getUrl());
        panel.findViewById(R.id.jh_back).performClick();
        assertEquals(menuUrl("personal_coupon"), find(panel, BaseWebView.class).getUrl());

        // one message, new: its tab carries the dot; the list opens the detail and back
        TextView msgTab = panel.findViewById(R.id.jh_msg_item);
        assertEquals(R.drawable.jh_float_msg_with_red_dot, resId(msgTab.getCompoundDrawables()[1]));
        msgTab.performClick();
        GameRun.idle();
        ListView list = panel.findViewById(R.id.lv_msg);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        GameRun.idle();
        MsgDetailView detail = find(panel, MsgDetailView.class);
        assertEquals("欢迎来到游戏", ((TextView) detail.findViewById(R.id.tv_msg_title)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.tv_msg_content)).getText().toString().contains("欢迎来到游戏！"));
        detail.findViewById(R.id.jh_back).performClick();
        assertNull(find(panel, MsgDetailView.class));
        assertNotNull(find(panel, ListView.class));

        panel.findViewById(R.id.jh_vip_system_item).performClick();
        GameRun.idle();
        assertEquals(menuUrl("personal_vip_system"), find(panel, BaseWebView.class).getUrl());

        // the account page and its bridge
        panel.findViewById(R.id.jh_account_item).performClick();
        GameRun.idle();
        BaseWebView page = find(panel, BaseWebView.class);
        assertEquals(menuUrl("personal_account"), page.getUrl());
        AccountJsImpl account = (AccountJsImpl) bridge(page);
        JSONObject config = new JSONObject(account.personPageConfigInfo());
        assertTrue(config.getBoolean("is_show_delete_account"));
        assertEquals(menuUrl("personal_vip_system"), config.getString("rule_url"));

        // deleting the account: the confirm, then the delete page; when the page closes, logout
        account.deleteAccount();
        GameRun.idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_positive).performClick();
        GameRun.idle();
        AccountDeleteDialog delete = (AccountDeleteDialog) ShadowDialog.getLatestDialog();
        assertTrue(delete.isShowing());
        BaseWebView deletePage = find(delete.getWindow().getDecorView(), BaseWebView.class);
        assertEquals(menuUrl("delete_account"), deletePage.getUrl());
        bridge(deletePage).callExit();
        GameRun.idle();
        assertFalse(delete.isShowing());
        assertEquals(1, run.sentToGame("onSdkLogout").size());
        assertNull(ball(run.main));

        // the page's own logout: the user confirms, the game is told
        account.logout(false);
        GameRun.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        GameRun.idle();
        assertEquals(2, run.sentToGame("onSdkLogout").size());

        // a personal section without the account tab, and no coupon to start on: the panel opens on no page
        LevelOneFloatMenuItem bare = new LevelOneFloatMenuItem();
        bare.setLevelTwoFloatMenuItems(new HashMap<>());
        PersonalCenterContainer center = new PersonalCenterContainer(run.main, bare, null, null);
        ((ViewGroup) run.main.findViewById(android.R.id.content)).addView(center);
        assertNull(find(center, BaseWebView.class));
    }
}
