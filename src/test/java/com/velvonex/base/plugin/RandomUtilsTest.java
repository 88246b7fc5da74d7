/*
 * Tests that deduction rates of 100 in /app/init's sdk block make PluginManager skip its reports.
 * The rates helper overrides the init reply and fetches the statistics info again, so
 * PluginManager sees the new rates. Init, register, pay success and pay fail are then played, and
 * neither AppLog nor GameReportHelper may receive anything.
 */
package com.velvonex.base.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.game.GameReportHelper;
import com.galrevex.shjjh.GameRun;
import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.Order;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RandomUtilsTest {

    /** The deduction rates of /app/init's sdk block: 100 skips every report (rate 0: TouTiaoPluginTest). */
    @Test
    public void rateHundredSkipsEveryReport() {
        Context context = RuntimeEnvironment.getApplication();
        // The application's own statistics request is answered first.
        GameRun.waitFor("start's statistics", () ->
                !SharedPreferencesHelper.getString(context, SharedPreferencesHelper.getKey(ConfigInfo.SDKStatisticsInfo.class)).isEmpty());
        PluginManager plugins = PluginManager.getInstance();
        Order order = new Order();
        order.setMoney(100);

        rates(context, 100);
        plugins.onInit(context);
        plugins.onRegister(context, true);
        plugins.onPaySuccess(context, order);
        plugins.onPayFail(context, order);
        // A null initConfig shows that AppLog was never initialised, and an empty EVENTS list
        // shows that no game report was made.
        assertNull(AppLog.initConfig);
        assertEquals(0, GameReportHelper.EVENTS.size());
    }

    private static void rates(Context context, int rate) {
        StubServer.get().override("/app/init", body -> "{\"code\":200,\"message\":\"ok\",\"data\":{\"sdk\":{\"enable\":1,"
                + "\"active_rm\":" + rate + ",\"register_rm\":" + rate + ",\"pay_rm\":" + rate + "}}}");
        boolean[] done = new boolean[1];
        // done is set only when the reply succeeds, so a failed statistics request makes the wait
        // below time out.
        HttpHelperUtils.getStatisticsInfo(context, result -> done[0] = result.getStatusCode() == 1);
        GameRun.waitFor("statistics", () -> done[0]);
    }
}
