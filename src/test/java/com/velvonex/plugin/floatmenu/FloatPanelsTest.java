/*
 * Enters the game with a role, then walks the float menu. Tapping the ball hides it and shows a
 * menu of four items. Each item opens a container panel inside the content view, and closing a
 * panel detaches it and makes the ball visible again. Panels are opened by slot, the index into
 * the menu items in screen order, so slots 1 to 3 map to benefits, customer service and
 * activities. Web pages are checked through their URL, their last loaded URL and the script
 * interface registered under a fixed name. Visiting the official account in benefits changes the
 * benefits item's icon, so that icon is checked only after the panel is closed.
 */
package com.velvonex.plugin.floatmenu;

import static com.velvonex.plugin.floatmenu.FloatMenuPlay.ball;
import static com.velvonex.plugin.floatmenu.FloatMenuPlay.bridge;
import static com.velvonex.plugin.floatmenu.FloatMenuPlay.enterGame;
import static com.velvonex.plugin.floatmenu.FloatMenuPlay.find;
import static com.velvonex.plugin.floatmenu.FloatMenuPlay.lastLoaded;
import static com.velvonex.plugin.floatmenu.FloatMenuPlay.menuItems;
import static com.velvonex.plugin.floatmenu.FloatMenuPlay.menuUrl;
import static com.velvonex.plugin.floatmenu.FloatMenuPlay.menuView;
import static com.velvonex.plugin.floatmenu.FloatMenuPlay.openPanel;
import static com.velvonex.plugin.floatmenu.FloatMenuPlay.resId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrevex.shjjh.GameRun;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.plugin.floatmenu.floatwindow.FloatWindowView;
import com.velvonex.plugin.floatmenu.ui.BaseContainerLayout;
import com.velvonex.plugin.floatmenu.ui.activity.ActivityCenterContainer;
import com.velvonex.plugin.floatmenu.ui.benefit.BenefitCenterContainer;
import com.velvonex.plugin.floatmenu.ui.customer.CustomerJsImpl;
import com.velvonex.plugin.floatmenu.ui.customer.CustomerServiceContainer;
import com.velvonex.sdk.mkt.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu the ball opens and its panels: benefits (red packet, official account), customer
 * service (chat with an image upload, work order, FAQ) and the activity center; closing each
 * brings the ball back.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatPanelsTest {

    @Test
    public void menuOpensEachPanelAndClosingBringsTheBallBack() throws Exception {
        GameRun run = GameRun.start();
        String token = enterGame(run);
        ImageView ball = ball(run.main);
        // With no override of /app/float here, the ball starts with the red-packet logo.
        assertEquals(R.drawable.jh_float_logo_red_packet, resId(ball.getBackground()));

        // the menu: one item per group, the logo in it folds it again
        ball.performClick();
        // menuView searches the decor view for an attached FloatWindowView, so the menu has to be
        // showing already. Opening it hides the ball.
        FloatWindowView menu = menuView(run.main);
        assertEquals(View.GONE, ball.getVisibility());
        List<String> names = new ArrayList<>();
        for (View item : menuItems(menu)) {
            // Each item is a group whose second child is the label; its first child is the icon
            // that is checked later.
            names.add(((TextView) ((ViewGroup) item).getChildAt(1)).getText().toString());
        }
        assertEquals(List.of("个人", "福利", "客服", "活动"), names);
        // a logo update keeps the logo where it was, before the menu
        menu.updateLogo(R.drawable.jh_float_logo_red_packet);
        menu.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, ball.getVisibility());
        assertEquals(View.GONE, menu.getVisibility());

        // benefits: the red packet page with the token, and the role for its script
        BenefitCenterContainer benefits = (BenefitCenterContainer) openPanel(run, 1);
        assertEquals(View.GONE, ball.getVisibility());
        BaseWebView redPacket = find(benefits, BaseWebView.class);
        // The token is joined with "&" because menuUrl already carries a query string.
        assertEquals(menuUrl("benefits_red_envelope") + "&token=" + token, redPacket.getUrl());
        // The assertions that follow show this message makes the page load a javascript: call to
        // the named callback, with the role as JSON.
        bridge(redPacket).postMessage("{\"action\":8,\"data\":{\"type\":5,\"callback\":\"onRole\"}}");
        GameRun.idle();
        String call = lastLoaded(redPacket);
        assertTrue(call, call.startsWith("javascript:onRole({"));
        // Cutting the prefix and the final ")" leaves only the argument. For example,
        // "javascript:onRole({...})" becomes "{...}".
        JSONObject role = new JSONObject(call.substring("javascript:onRole(".length(), call.length() - 1));
        assertEquals("r1", role.getString("role_id"));
        assertEquals("一区", role.getString("server_name"));
        // the official account's name, copied; seeing it clears the benefits item's red packet
        benefits.findViewById(R.id.jh_benefit_item).performClick();
        GameRun.idle();
        String name = ((TextView) benefits.findViewById(R.id.tv_gongzhonghao_name1)).getText().toString();
        assertFalse(name.isEmpty());
        benefits.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) run.main.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts the shown name in the first item of the primary clip, so the two strings
        // must match exactly.
        assertEquals(name, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("公众号名称已经复制到剪切板", ShadowToast.getTextOfLatestToast());
        close(benefits, ball);
        // Once closed, the benefits item shows the plain welfare icon, while the ball keeps its
        // red-packet logo.
        assertEquals(R.drawable.jh_float_welfare,
                resId(((ViewGroup) menuItems(menuView(run.main)).get(1)).getChildAt(0).getBackground()));
        assertEquals(R.drawable.jh_float_logo_red_packet, resId(ball.getBackground()));

        // customer service: the chat page with the role for the page, and an image picked for it
        CustomerServiceContainer service = (CustomerServiceContainer) openPanel(run, 2);
        BaseWebView chat = find(service, BaseWebView.class);
        assertEquals(menuUrl("customer_service_customer_chat"), chat.getUrl());
        JSONObject player = new JSONObject(((CustomerJsImpl) bridge(chat)).getRoleInfo());
        assertEquals("剑客", player.getString("sdkRoleName"));
        assertTrue(player.getBoolean("isAcitivity"));
        // A nested array lets the anonymous callback store its result in a local that the test
        // reads afterwards.
        final Uri[][] picked = new Uri[1][];
        android.webkit.WebView inner = (android.webkit.WebView) chat.getView();
        // The chrome client's file chooser is called directly, as a page's file input would
        // trigger it. A null params argument is passed.
        shadowOf(inner).getWebChromeClient().onShowFileChooser(inner, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                picked[0] = value;
            }
        }, null);
        // The chooser is started for a result. Feeding back RESULT_OK with an image URI must reach
        // the callback as the first element of its array.
        Intent chooser = shadowOf(run.main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri image = Uri.parse("content://media/external/images/media/7");
        // This URI is made up for the test; only its identity is compared below.
        shadowOf(run.main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image));
        GameRun.idle();
        assertEquals(image, picked[0][0]);
        // the work order page, then the FAQ
        service.findViewById(R.id.jh_feedback_item).performClick();
        GameRun.idle();
        // find returns the first attached web view in tree order, so this checks the page now
        // shown after the work order item was tapped.
        assertEquals(menuUrl("customer_service_customer_help"), find(service, BaseWebView.class).getUrl());
        service.findViewById(R.id.jh_faq_item).performClick();
        GameRun.idle();
        // The FAQ list shows three entries.
        assertEquals(3, ((ListView) service.findViewById(R.id.jh_faq_list_view)).getAdapter().getCount());
        close(service, ball);

        // the activity center
        ActivityCenterContainer activity = (ActivityCenterContainer) openPanel(run, 3);
        assertEquals(menuUrl("activity_activity"), find(activity, BaseWebView.class).getUrl());
        close(activity, ball);
    }

    /**
     * Closing through jh_close must detach the panel from its parent and make the ball visible
     * again. Each panel check ends here so the next openPanel starts from the ball.
     */
    private static void close(BaseContainerLayout panel, ImageView ball) {
        panel.findViewById(R.id.jh_close).performClick();
        GameRun.idle();
        assertNull(panel.getParent());
        assertEquals(View.VISIBLE, ball.getVisibility());
    }
}
