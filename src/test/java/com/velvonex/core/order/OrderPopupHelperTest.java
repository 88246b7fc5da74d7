/*
 * Robolectric test of what follows a paid order. A popup is registered on the stub server, the
 * game pays by WeChat, and /go/status is then overridden to report the order completed so the
 * polling finds it. The test checks that the /app/popup request carries the order number inside
 * its Base64 JSON "extend" field, that the purchase reaches GameReportHelper, and that the page is
 * shown. It then advances the main looper's clock past two add-order windows and checks that a
 * late showPopup asks nothing.
 */
package com.velvonex.core.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.bytedance.applog.game.GameReportHelper;
import com.galrevex.shjjh.GameRun;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velvonex.base.db.OrderDao;
import com.velvonex.base.widget.poplayer.PopLayerGameTest;
import com.velvonex.plugin.pay.PayTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** After pay: a paid order found by the polling. */
@RunWith(RobolectricTestRunner.class)
public class OrderPopupHelperTest {

    /** The plugins hear of the purchase, the order leaves the polling, and the PAY_AFTER popup is asked for with its number and its page shown. */
    @Test
    public void paidOrderAsksForThePayAfterPopup() throws Exception {
        GameRun.SERVER.addPopup(3, "/page/thanks", 1, 1, 0);
        GameRun run = GameRun.start();
        PayTest.enterGame(run);
        String number = PayTest.payWithWechat(run);
        // Cleared so the last event read below belongs to this order.
        GameReportHelper.EVENTS.clear();

        // Set only after paying, so it is the polling's next answer that reports the order
        // completed.
        GameRun.SERVER.override("/go/status", body -> OrderQueryTest.completed(number));
        GameRun.waitFor("the PAY_AFTER popup asked for", () -> payAfterAsks() > 0);
        JsonObject ask = PayTest.last(GameRun.SERVER.requests("/app/popup"));
        // "extend" holds Base64 of a UTF-8 JSON object whose "numbers" array lists the paid
        // orders.
        String extend = new String(Base64.getDecoder().decode(ask.get("extend").getAsString()), StandardCharsets.UTF_8);
        assertEquals(number, JsonParser.parseString(extend).getAsJsonObject().getAsJsonArray("numbers").get(0).getAsString());

        assertFalse(OrderPollingTest.pending(OrderDao.getInstance(run.main), 5, number));
        Map<String, Object> purchase = GameReportHelper.EVENTS.get(GameReportHelper.EVENTS.size() - 1);
        assertEquals(true, purchase.get("isSuccess"));
        assertEquals(6, purchase.get("amount"));
        // Exactly one ask: finding the order once produced a single PAY_AFTER request.
        assertEquals(1, payAfterAsks());
        GameRun.waitFor("the PAY_AFTER page shown", () -> PopLayerGameTest.shown() != null);
        PopLayerGameTest.assertPage("/page/thanks");

        // a window that ran out unused, then a new order: its window runs out too, and a late paid order asks nothing
        OrderPopupHelper.getInstance().addOrder();
        // Advances the paused main looper's clock by five minutes and runs every task delayed
        // within it.
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        OrderPopupHelper.getInstance().addOrder();
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        OrderPopupHelper.getInstance().showPopup(run.main, List.of(number));
        long end = System.currentTimeMillis() + 1000;
        // A real one-second wait, so an ask from showPopup made off the main thread would have
        // time to reach the server.
        GameRun.waitFor("a second", () -> System.currentTimeMillis() > end);
        assertEquals(1, payAfterAsks());
    }

    /**
     * Counts /app/popup bodies whose scene1 is 3; bodies without scene1 are skipped.
     */
    private static int payAfterAsks() {
        int n = 0;
        for (JsonObject body : GameRun.SERVER.requests("/app/popup")) {
            if (body.has("scene1") && body.get("scene1").getAsInt() == 3) {
                n++;
            }
        }
        return n;
    }
}
