/*
 * Starts the game, checks the AppLog init config it left behind, then drives PluginManager's
 * register, login, pay success and pay fail callbacks with one order. It compares the events
 * GameReportHelper recorded, in call order, with a fixed list. Each event is flattened to a
 * string, so one equality check covers name, outcome and, for purchases, product id and amount.
 */
package com.velvonex.plugin.toutiao;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.game.GameReportHelper;
import com.galrevex.shjjh.GameRun;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.plugin.PluginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TouTiaoPluginTest {

    /** Listed in plugin_config.json, the plugin is inited at the start and reports register, login and pay to AppLog. */
    @Test
    public void pluginPassesTheGameEventsToAppLog() {
        GameRun.start();
        assertEquals("100001", AppLog.initConfig.getAid());
        assertEquals("velvonex", AppLog.initConfig.getChannel());

        Context context = RuntimeEnvironment.getApplication();
        Order order = new Order();
        // Money 600 must come back as purchase amount 6 in the expected list, so the reported
        // amount is a hundredth of the order's money.
        order.setMoney(600);
        order.setProductId("gem60");
        order.setProductName("60 gems");
        order.setProductDescription("a bag of gems");
        order.setProductCount(1);
        PluginManager plugins = PluginManager.getInstance();
        plugins.onRegister(context, true);
        plugins.onLoginResponse(context, new UserInfo());
        plugins.onPaySuccess(context, order);
        plugins.onPayFail(context, order);

        List<String> seen = new ArrayList<>();
        for (Map<String, Object> e : GameReportHelper.EVENTS) {
            // Only events that carry an amount get the id and amount appended, so register and
            // login give "register true" while a purchase gives "purchase true gem60 6".
            seen.add(e.get("event") + " " + e.get("isSuccess") + (e.containsKey("amount") ? " " + e.get("id") + " " + e.get("amount") : ""));
        }
        assertEquals(List.of("register true", "login true", "purchase true gem60 6", "purchase false gem60 6"), seen);
    }
}
