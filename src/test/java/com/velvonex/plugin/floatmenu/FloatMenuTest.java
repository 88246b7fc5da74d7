package com.velvonex.plugin.floatmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrevex.shjjh.GameRun;
import com.google.gson.JsonObject;
import com.velvonex.base.webview.BaseJsImpl;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.plugin.floatmenu.floatwindow.FloatWindowView;
import com.velvonex.plugin.floatmenu.service.FloatWindowFlipService;
import com.velvonex.plugin.floatmenu.ui.BaseContainerLayout;
import com.velvonex.plugin.floatmenu.ui.benefit.RedPacketJsImpl;
import com.velvonex.plugin.floatmenu.ui.customer.CustomerJsImpl;
import com.velvonex.plugin.floatmenu.ui.customer.CustomerServiceContainer;
import com.velvonex.plugin.floatmenu.ui.personal.account.AccountJsImpl;
import com.velvonex.plugin.floatmenu.ui.personal.account.delete.AccountDeleteDialog;
import com.velvonex.plugin.floatmenu.ui.personal.msg.MsgDetailView;
import com.velvonex.sdk.mkt.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The floating menu after the game reports a role: the ball, its menu and the four panels, played
 * as the user taps them, against the stand-in server; the pages' part is played through their
 * bridges.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatMenuTest {

    static final String ROLE = "{\"dataType\":3,\"serverId\":\"s1\",\"serverName\":\"一区\",\"roleId\":\"r1\",\"roleName\":\"剑客\","
            + "\"roleLevel\":12,\"roleVip\":2,\"roleBalance\":\"0\",\"guildName\":\"\",\"serverOpenTime\":\"0\",\"combat\":\"100\"}";

    @After
    public void tearDown() {
        GameRun.SERVER.reset();
    }

    /** The ball's logo, drag and dock, fading, hiding by flipping the phone, and its removal on logout. */
    @Test
    public void ballShowsDocksHidesOnFlipAndGoesOnLogout() throws Exception {
        // enable 2 (flip), no red packet: the logo is the one with the personal red dot
        String menu = serverMenu(false);
        GameRun.SERVER.override("/app/float", body -> "{\"code\":200,\"message\":\"success\",\"data\":{\"enable\":2,\"content\":"
                + menu + "}}");
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GRAVITY));
        FloatWindowFlipService service = Robolectric.setupService(FloatWindowFlipService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), FloatWindowFlipService.class), service.onBind(null));

        GameRun run = GameRun.start();
        String token = enterGame(run);
        ImageView ball = ball(run.main);
        JsonObject sent = GameRun.SERVER.requests("/app/float").get(0);
        assertEquals(token, sent.get("access_token").getAsString());
        assertEquals("r1", sent.get("role_id").getAsString());
        assertEquals(R.drawable.jh_float_logo_with_red_dot, resId(ball.getBackground()));

        // dragged to the right half, it docks to the right edge; idle, it fades and tucks in
        int[] at = new int[2];
        ball.getLocationOnScreen(at);
        View decor = run.main.getWindow().getDecorView();
        touch(ball, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5);
        touch(ball, MotionEvent.ACTION_MOVE, decor.getWidth() * 3 / 4, at[1] + 200);
        touch(ball, MotionEvent.ACTION_UP, decor.getWidth() * 3 / 4, at[1] + 200);
        GameRun.idle();
        assertEquals(decor.getWidth(), ball.getRight());
        assertTrue(ball.getTop() > at[1] + 100);
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        assertEquals(0.5f, ball.getAlpha(), 0.01f);
        assertEquals(20f, ball.getTranslationX(), 0.01f);

        // flip: the tips first; "don't show again" ticked and confirmed hides the ball
        flip(sensors);
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        int dialogs = ShadowDialog.getShownDialogs().size();
        tips.findViewById(R.id.cb_is_show).performClick();
        tips.findViewById(R.id.btn_positive).performClick();
        GameRun.idle();
        assertEquals(View.GONE, ball.getVisibility());
        flip(sensors);
        assertEquals(View.VISIBLE, ball.getVisibility());
        flip(sensors);
        assertEquals(View.GONE, ball.getVisibility());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // logout from the game removes the ball
        run.callGame("sdkLogout", "");
        assertNull(ball.getParent());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size() > 0);
    }

    /** Tapping the ball opens the menu; each item opens its panel; closing brings the ball back, icons updated. */
    @Test
    public void menuOpensEachPanelAndClosingBringsTheBallBack() throws Exception {
        GameRun run = GameRun.start();
        enterGame(run);
        ImageView ball = ball(run.main);
        assertEquals(R.drawable.jh_float_logo_red_packet, resId(ball.getBackground()));

        ball.performClick();
        FloatWindowView menu = menuView(run.main);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(View.GONE, ball.getVisibility());
        List<String> names = new ArrayList<>();
        for (View item : menuItems(menu)) {
            names.add(((TextView) ((ViewGroup) item).getChildAt(1)).getText().toString());
        }
        assertEquals(List.of("个人", "福利", "客服", "活动"), names);
        // the logo in the open menu folds it again
        find(menu, ImageView.class).performClick();
        assertEquals(View.VISIBLE, ball.getVisibility());

        String[] panels = {"PersonalCenterContainer", "BenefitCenterContainer", "CustomerServiceContainer", "ActivityCenterContainer"};
        for (int i = 0; i < panels.length; i++) {
            BaseContainerLayout panel = openPanel(run, i);
            assertEquals(panels[i], panel.getClass().getSimpleName());
            assertEquals(View.GONE, ball.getVisibility());
            if (i == 1) {
                // seeing the benefit tab clears the benefits dot: its item loses the red-packet icon
                panel.findViewById(R.id.jh_benefit_item).performClick();
            }
            panel.findViewById(R.id.jh_close).performClick();
            GameRun.idle();
            assertNull(panel.getParent());
            assertEquals(View.VISIBLE, ball.getVisibility());
        }
        assertEquals(R.drawable.jh_float_welfare, resId(((ViewGroup) menuItems(menuView(run.main)).get(1)).getChildAt(0).getBackground()));
        assertEquals(R.drawable.jh_float_logo_red_packet, resId(ball.getBackground()));
    }

    /** Personal center: auto-received coupons open the coupon tab; description page; messages with dot, detail, back; VIP. */
    @Test
    public void personalCenterCouponsMessagesAndVip() throws Exception {
        GameRun run = GameRun.start();
        enterGame(run);
        BaseContainerLayout panel = openPanel(run, 0);
        GameRun.waitFor("the coupon tab", () -> find(panel, BaseWebView.class) != null);
        assertEquals("已自动领取1张优惠券", ShadowToast.getTextOfLatestToast());
        assertFalse(panel.findViewById(R.id.jh_coupon_item).isClickable());
        assertEquals(menuUrl("personal_coupon"), find(panel, BaseWebView.class).getUrl());
        TextView msgTab = panel.findViewById(R.id.jh_msg_item);
        assertEquals(R.drawable.jh_float_msg_with_red_dot, resId(msgTab.getCompoundDrawables()[1]));

        panel.findViewById(R.id.tv_coupon_desc).performClick();
        GameRun.idle();
        assertEquals(GameRun.SERVER.url() + "/page/coupon_desc", find(panel, BaseWebView.class).getUrl());
        panel.findViewById(R.id.jh_back).performClick();
        assertEquals(menuUrl("personal_coupon"), find(panel, BaseWebView.class).getUrl());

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
        assertNotNull(panel.findViewById(R.id.lv_msg));

        panel.findViewById(R.id.jh_vip_system_item).performClick();
        GameRun.idle();
        assertEquals(menuUrl("personal_vip_system"), find(panel, BaseWebView.class).getUrl());
    }

    /** The account page and its bridge; deleting the account goes through the confirm and the delete page, then logs out. */
    @Test
    public void accountPageDeletesTheAccountAndLogsOut() throws Exception {
        GameRun run = GameRun.start();
        enterGame(run);
        BaseContainerLayout panel = openPanel(run, 0);
        GameRun.waitFor("the personal center", () -> find(panel, BaseWebView.class) != null);
        panel.findViewById(R.id.jh_account_item).performClick();
        GameRun.idle();
        BaseWebView page = find(panel, BaseWebView.class);
        assertEquals(menuUrl("personal_account"), page.getUrl());
        AccountJsImpl bridge = (AccountJsImpl) bridge(page);
        JSONObject config = new JSONObject(bridge.personPageConfigInfo());
        assertTrue(config.getBoolean("is_show_delete_account"));
        assertEquals(menuUrl("personal_vip_system"), config.getString("rule_url"));
        assertEquals(4, bridge.getRealNameScene());

        bridge.deleteAccount();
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
        assertNull(ball(run.main).getParent());
    }

    /** Benefits: the red packet page with the token and the role through its bridge; the official account's name copied. */
    @Test
    public void benefitsRedPacketAndOfficialAccount() throws Exception {
        GameRun run = GameRun.start();
        String token = enterGame(run);
        BaseContainerLayout panel = openPanel(run, 1);
        BaseWebView page = find(panel, BaseWebView.class);
        assertEquals(menuUrl("benefits_red_envelope") + "&token=" + token, page.getUrl());
        ((RedPacketJsImpl) bridge(page)).postMessage("{\"action\":8,\"data\":{\"type\":5,\"callback\":\"onRole\"}}");
        GameRun.idle();
        String call = page.getUrl();
        assertTrue(call, call.startsWith("javascript:onRole({"));
        JSONObject role = new JSONObject(call.substring("javascript:onRole(".length(), call.length() - 1));
        assertEquals("r1", role.getString("role_id"));
        assertEquals("一区", role.getString("server_name"));

        panel.findViewById(R.id.jh_benefit_item).performClick();
        GameRun.idle();
        String name = ((TextView) panel.findViewById(R.id.tv_gongzhonghao_name1)).getText().toString();
        assertFalse(name.isEmpty());
        panel.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) run.main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(name, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("公众号名称已经复制到剪切板", ShadowToast.getTextOfLatestToast());
    }

    /** Customer service: chat page with the role for the page, work order, FAQ; a picked image reaches the page. */
    @Test
    public void customerServicePagesAndImageUpload() throws Exception {
        GameRun run = GameRun.start();
        enterGame(run);
        CustomerServiceContainer panel = (CustomerServiceContainer) openPanel(run, 2);
        BaseWebView chat = find(panel, BaseWebView.class);
        assertEquals(menuUrl("customer_service_customer_chat"), chat.getUrl());
        JSONObject role = new JSONObject(((CustomerJsImpl) bridge(chat)).getRoleInfo());
        assertEquals("剑客", role.getString("sdkRoleName"));
        assertTrue(role.getBoolean("isAcitivity"));

        // the page's file input: the picker opens; the image picked goes back to the page
        final Uri[][] picked = new Uri[1][];
        android.webkit.WebView inner = (android.webkit.WebView) chat.getView();
        shadowOf(inner).getWebChromeClient().onShowFileChooser(inner, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                picked[0] = value;
            }
        }, null);
        Intent chooser = shadowOf(run.main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri image = Uri.parse("content://media/external/images/media/7");
        shadowOf(run.main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image));
        GameRun.idle();
        assertEquals(image, picked[0][0]);

        panel.findViewById(R.id.jh_feedback_item).performClick();
        GameRun.idle();
        assertEquals(menuUrl("customer_service_customer_help"), find(panel, BaseWebView.class).getUrl());
        panel.findViewById(R.id.jh_faq_item).performClick();
        GameRun.idle();
        assertEquals(3, ((ListView) panel.findViewById(R.id.jh_faq_list_view)).getAdapter().getCount());
    }

    /** The activity center page. */
    @Test
    public void activityCenterPage() throws Exception {
        GameRun run = GameRun.start();
        enterGame(run);
        BaseContainerLayout panel = openPanel(run, 3);
        assertEquals(menuUrl("activity_activity"), find(panel, BaseWebView.class).getUrl());
    }

    // ---- helpers ----

    /** Logs in, reports the role and waits for the ball; gives the access token. */
    static String enterGame(GameRun run) {
        String token = run.login()[1];
        run.callGame("uploadRoleData", ROLE);
        GameRun.waitFor("the float ball", () -> ball(run.main) != null && ball(run.main).getVisibility() == View.VISIBLE);
        return token;
    }

    /** The stand-in server's menu content (as it answers /app/float), optionally without the red envelope. */
    static String serverMenu(boolean redEnvelope) throws Exception {
        JSONObject content = ParseMenuItemUtilsTest.content(redEnvelope);
        return content.toString();
    }

    static String menuUrl(String id) {
        return GameRun.SERVER.url() + "/menu/" + id + "?server_id=s1&role_id=r1";
    }

    /** The ball: the image view the float window put on the game's decor view. */
    static ImageView ball(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof ImageView) {
                return (ImageView) decor.getChildAt(i);
            }
        }
        return null;
    }

    static FloatWindowView menuView(Activity activity) {
        return find(activity.getWindow().getDecorView(), FloatWindowView.class);
    }

    /** The item layouts of the open menu, in screen order. */
    static List<View> menuItems(FloatWindowView menu) {
        List<View> items = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (menu.getChildAt(i) instanceof LinearLayout) {
                LinearLayout row = (LinearLayout) menu.getChildAt(i);
                for (int j = 0; j < row.getChildCount(); j++) {
                    items.add(row.getChildAt(j));
                }
            }
        }
        return items;
    }

    /** Taps the ball, then the menu item at this slot; gives the panel that opened. */
    static BaseContainerLayout openPanel(GameRun run, int slot) {
        ball(run.main).performClick();
        menuItems(menuView(run.main)).get(slot).performClick();
        GameRun.idle();
        return find(run.main.findViewById(android.R.id.content), BaseContainerLayout.class);
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root) && root.isAttachedToWindow()) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static BaseJsImpl bridge(BaseWebView page) {
        return (BaseJsImpl) shadowOf((android.webkit.WebView) page.getView()).getJavascriptInterface("unionMessage");
    }

    static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Face up, face down, face up again: one turn of the phone. */
    static void flip(SensorManager sensors) {
        Sensor gravity = sensors.getDefaultSensor(Sensor.TYPE_GRAVITY);
        for (float z : new float[]{9.8f, -9.8f, 9.8f}) {
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(gravity, new float[]{0f, 0f, z}).build());
        }
        GameRun.idle();
    }
}
