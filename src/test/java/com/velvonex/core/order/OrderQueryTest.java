package com.velvonex.core.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bytedance.applog.game.GameReportHelper;
import com.galrevex.shjjh.GameRun;
import com.velvonex.api.ChannelApi;
import com.velvonex.base.db.OrderDao;
import com.velvonex.plugin.pay.PayTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game's pay result query: ChannelApi.onPayResponse. */
@RunWith(RobolectricTestRunner.class)
public class OrderQueryTest {

    /** It asks /go/status once about the saved orders; a completed one leaves the polling, with no report to the plugins. */
    @Test
    public void payResponseAsksOnce() throws Exception {
        GameRun run = GameRun.start();
        String token = PayTest.enterGame(run);
        String number = PayTest.payWithWechat(run);
        OrderDao dao = OrderDao.getInstance(run.main);

        // right after one of the polling's tries (3 s apart) the game logs out, which stops the polling
        // (the token stays for the query), so that the next ask is the query's
        int polled = GameRun.SERVER.requests("/go/status").size();
        GameRun.waitFor("a polling try", () -> GameRun.SERVER.requests("/go/status").size() > polled);
        run.callGame("sdkLogout", "");
        GameReportHelper.EVENTS.clear();
        GameRun.SERVER.override("/go/status", body -> completed(number));
        int asked = GameRun.SERVER.requests("/go/status").size();

        ChannelApi.getInstance().onPayResponse();
        GameRun.waitFor("the order marked arrived", () -> !OrderPollingTest.pending(dao, 5, number));
        assertEquals(asked + 1, GameRun.SERVER.requests("/go/status").size());
        assertEquals(token, PayTest.last(GameRun.SERVER.requests("/go/status")).get("access_token").getAsString());
        assertTrue(GameReportHelper.EVENTS.isEmpty());
    }

    /** The server's answer when the order is paid. */
    static String completed(String number) {
        return "{\"code\":200,\"message\":\"ok\",\"data\":{\"go\":[{\"number\":\"" + number + "\",\"completed\":1}]}}";
    }
}
