/*
 * Exercises the pay flow from the game's nativeZF call: the PayDialog's web page, its bridge
 * registered as "unionMessage", order creation through /go/init, and /go/place for each payment
 * type. It ends with the order saved in OrderDao. The public static helpers let other tests enter
 * the game, create an order or finish a WeChat pay in the same way. Timing matters because pay
 * calls made too close together are dropped. For that reason enterGame and the double-pay step use
 * pause, which lets real time pass while GameRun.idle keeps being called.
 */
package com.velvonex.plugin.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.galrevex.shjjh.GameRun;
import com.google.gson.JsonObject;
import com.velvonex.api.ChannelApi;
import com.velvonex.base.bean.Order;
import com.velvonex.base.db.OrderDao;
import com.velvonex.plugin.pay.api.PayPlugin;
import com.velvonex.plugin.pay.ui.PayDialog;
import com.velvonex.plugin.pay.webview.PayJsImpl;
import com.velvonex.sdk.mkt.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The game pays: the pay page in its dialog, the page's bridge, Alipay's URL back to the page, the hand-off to WeChat. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * Role data sent with uploadRoleData; its server, role, level and vip fields reappear in the
     * page's order info.
     */
    static final String ROLE = "{\"dataType\":3,\"serverId\":\"s1\",\"serverName\":\"一区\",\"roleId\":\"r1\",\"roleName\":\"剑客\","
            + "\"roleLevel\":12,\"roleVip\":2,\"roleBalance\":\"0\",\"guildName\":\"\",\"serverOpenTime\":\"0\",\"combat\":\"100\"}";
    /**
     * price 6 appears as total 600 in the order info, the /go/init body and the saved row's money.
     * cpOrderId, goodsName and callbackUrl map to out_number, product_name and notify.
     */
    static final String PAY = "{\"price\":6,\"cpOrderId\":\"cp-1\",\"productId\":\"p6\",\"goodsName\":\"60元宝\",\"goodsCount\":1,"
            + "\"productDesc\":\"60元宝礼包\",\"callbackUrl\":\"https://game.example/notify\"}";

    /** nativeZF with Alipay, then WeChat chosen on the page: the page's order, the place requests, WeChat opened, the order saved. */
    @Test
    public void payPageCreatesTheOrderAndHandsItToWechat() throws Exception {
        GameRun run = GameRun.start();
        // The token from login must come back as access_token in both the order info and the
        // /go/place request.
        String token = enterGame(run);

        run.callGame("nativeZF", PAY);
        PayDialog dialog = PayPlugin.getInstance().getPayDialog();
        assertTrue(dialog.isShowing());
        // The dialog's WebView loads the server's /page/pay.
        assertEquals(GameRun.SERVER.url() + "/page/pay", shadowOf(pageView()).getLastLoadedUrl());

        // getOrderInfo is what the page's script reads to build the order, and every field is
        // checked against ROLE and PAY.
        JSONObject order = new JSONObject(page().getOrderInfo());
        assertEquals(token, order.getString("access_token"));
        assertEquals("cp-1", order.getString("out_number"));
        assertEquals(600, order.getInt("total"));
        assertEquals("s1", order.getString("server_id"));
        assertEquals("一区", order.getString("server_name"));
        assertEquals("r1", order.getString("role_id"));
        assertEquals("剑客", order.getString("role_name"));
        assertEquals(12, order.getInt("level"));
        assertEquals(2, order.getInt("vip_level"));
        assertEquals("p6", order.getString("product_id"));
        assertEquals("60元宝", order.getString("product_name"));
        assertEquals("https://game.example/notify", order.getString("notify"));
        assertEquals("0", order.getString("extend"));

        String number = createOrder(order);
        // The /go/init body carries the total as well, read back here as the string "600".
        assertEquals("600", last(GameRun.SERVER.requests("/go/init")).get("total").getAsString());

        // WeChat chosen on a phone without WeChat: the user is told, nothing is handed off or saved
        String wechat = "{\"type\":1,\"number\":\"" + number + "\",\"coupon_code\":\"\",\"total\":600}";
        // Type 1 is the WeChat choice in this test. With no WeChat package installed, the dialog
        // stays open, the game gets no success, and no unarrived order is stored.
        page().notifyPayResult(wechat);
        GameRun.waitFor("no WeChat tip", () -> "请先安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        assertFalse(gameGotPaySuccess());
        assertTrue(OrderDao.getInstance(run.main).getNoArrivedOrder(5).isEmpty());

        // Alipay chosen: the place request's next goes back to the page, the dialog stays
        page().notifyPayResult("{\"type\":2,\"number\":\"" + number + "\",\"coupon_code\":\"\",\"total\":600}");
        // Alipay's answer comes back as a javascript call into the page, for example getAliPayUrl
        // with /page/alipay?number=<number>&total=600. The wait compares the exact URL.
        String alipay = "javascript:getAliPayUrl(\"" + GameRun.SERVER.url() + "/page/alipay?number=" + number + "&total=600\")";
        GameRun.waitFor("the Alipay url", () -> alipay.equals(shadowOf(pageView()).getLastLoadedUrl()));
        assertEquals(2, last(GameRun.SERVER.requests("/go/place")).get("type").getAsInt());
        assertTrue(dialog.isShowing());

        // Installing the package lets the same WeChat choice that was refused above go through.
        installApp("com.tencent.mm");
        page().notifyPayResult(wechat);
        GameRun.waitFor("hand-off to WeChat", () -> !dialog.isShowing());
        JsonObject place = last(GameRun.SERVER.requests("/go/place"));
        assertEquals(token, place.get("access_token").getAsString());
        assertEquals(1, place.get("type").getAsInt());
        assertEquals(number, place.get("number").getAsString());
        Intent opened = shadowOf(run.main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getDataString().startsWith("weixin://"));
        // Pay success is detected only through the game activity's log line; see
        // gameGotPaySuccess.
        assertTrue(gameGotPaySuccess());

        // saved for polling: the SDK's order number with the game's order data
        List<Order> saved = OrderDao.getInstance(run.main).getNoArrivedOrder(5);
        // Exactly one unarrived order is stored, holding the number the page created and the goods
        // data from PAY.
        assertEquals(1, saved.size());
        Order row = saved.get(0);
        assertEquals(number, row.getVelvonexOrderId());
        assertEquals(600, row.getMoney());
        assertEquals("p6", row.getProductId());
        assertEquals("60元宝", row.getProductName());
        assertEquals(1, row.getProductCount());
        assertEquals("60元宝礼包", row.getProductDescription());
        assertEquals("unknown", row.getPayType());

        // the game pays twice within the fast-call window (1.5 s): the second is ignored
        pause(1600);
        Order again = new Order();
        again.setMoney(600);
        again.setCpOrderId("cp-2");
        again.setProductId("p6");
        // Both pay calls run back to back on a thread other than the main one, and join makes sure
        // both are made before the checks.
        Thread game = new Thread(() -> {
            ChannelApi.getInstance().pay(again, null);
            ChannelApi.getInstance().pay(again, null);
        });
        game.start();
        game.join();
        // Shown dialogs are counted before idling, so the difference counts only the dialogs
        // opened by the two calls: exactly one more.
        int shown = ShadowDialog.getShownDialogs().size();
        GameRun.idle();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertTrue(PayPlugin.getInstance().getPayDialog().isShowing());
        // The dialog that is showing belongs to cp-2, the order from these calls.
        assertEquals("cp-2", PayPlugin.getInstance().getOrder().getCpOrderId());
    }

    /** Logs in and enters the role, out of the fast-call window of the taps before; gives the access token. */
    public static String enterGame(GameRun run) {
        // login returns a pair whose second element is the access token.
        String token = run.login()[1];
        run.callGame("uploadRoleData", ROLE);
        // Pausing after the role upload keeps the next call by the test out of the window.
        pause(1600);
        return token;
    }

    /** The pay page's bridge as its script sees it. */
    public static PayJsImpl page() {
        // The bridge is fetched from the shadow under "unionMessage", the name the page's script
        // calls.
        return (PayJsImpl) shadowOf(pageView()).getJavascriptInterface("unionMessage");
    }

    public static WebView pageView() {
        RelativeLayout content = PayPlugin.getInstance().getPayDialog().findViewById(R.id.rl_pay_content);
        // The first child of rl_pay_content is a wrapper WebView. getView returns the
        // android.webkit.WebView behind it, whose shadow records loaded URLs and bridges.
        return (WebView) ((com.tencent.smtt.sdk.WebView) content.getChildAt(0)).getView();
    }

    /** The page creates the order (action 3, /go/init) and reads its number from the callback. */
    public static String createOrder(JSONObject order) throws Exception {
        // The page's message format: action 3 with data holding the uri, the body sent there, the
        // callback name to call back, and close set to 0.
        JSONObject data = new JSONObject().put("uri", "/go/init").put("body", order).put("callback", "onOrder").put("close", 0);
        page().postMessage(new JSONObject().put("action", 3).put("data", data).toString());
        String prefix = "javascript:onOrder(";
        // String.valueOf turns a null URL into "null" so that startsWith works before anything is
        // loaded.
        GameRun.waitFor("the order callback", () -> String.valueOf(shadowOf(pageView()).getLastLoadedUrl()).startsWith(prefix));
        String js = shadowOf(pageView()).getLastLoadedUrl();
        // The callback arrives as "javascript:onOrder({...})". Removing the prefix and the last
        // character, ")", leaves the JSON.
        JSONObject result = new JSONObject(js.substring(prefix.length(), js.length() - 1));
        assertEquals(1, result.getInt("statusCode"));
        // statusCode 1 is expected, and the order number sits at data.go.number.
        return result.getJSONObject("data").getJSONObject("go").getString("number");
    }

    /** A whole pay with WeChat installed; gives the order number handed off. */
    public static String payWithWechat(GameRun run) throws Exception {
        // Installs the package first so the WeChat choice is handed off instead of refused. The
        // helper returns once the dialog closes.
        installApp("com.tencent.mm");
        run.callGame("nativeZF", PAY);
        String number = createOrder(new JSONObject(page().getOrderInfo()));
        PayDialog dialog = PayPlugin.getInstance().getPayDialog();
        page().notifyPayResult("{\"type\":1,\"number\":\"" + number + "\",\"coupon_code\":\"\",\"total\":600}");
        GameRun.waitFor("hand-off to WeChat", () -> !dialog.isShowing());
        return number;
    }

    public static void installApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // The package manager shadow registers a PackageInfo carrying only the package name.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    public static boolean gameGotPaySuccess() {
        // Success counts only if some log entry under tag "MainActivity" contains the success
        // text; without one, false.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity")) {
            if (item.msg.contains("sdk返回支付成功")) {
                return true;
            }
        }
        return false;
    }

    /** Real time passes (the fast-call window counts it), the main looper kept going. */
    public static void pause(long millis) {
        // The loop idles and then sleeps 20 ms until the deadline; 1600 ms takes about 80 rounds.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            GameRun.idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static JsonObject last(List<JsonObject> list) {
        // Returns the newest recorded request; an empty list makes get(-1) throw
        // IndexOutOfBoundsException.
        return list.get(list.size() - 1);
    }
}
