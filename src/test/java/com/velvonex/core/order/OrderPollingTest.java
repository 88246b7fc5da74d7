package com.velvonex.core.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bytedance.applog.game.GameReportHelper;
import com.galrevex.shjjh.GameRun;
import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.db.OrderDao;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.plugin.pay.PayTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** After login the saved orders are asked about on the server's interval, a bounded number of times. */
@RunWith(RobolectricTestRunner.class)
public class OrderPollingTest {

    /** Each "not completed" answer is a try; at the bound (/app/active times 5) the plugins hear of a failed pay and the order is asked about no more. */
    @Test
    public void pollingCountsTriesUpToTheBound() throws Exception {
        GameRun run = GameRun.start();
        PayTest.enterGame(run);
        String number = PayTest.payWithWechat(run);
        OrderDao dao = OrderDao.getInstance(run.main);
        GameReportHelper.EVENTS.clear();

        // the next try (the interval is 3 s) asks /go/status with the order and counts one try
        GameRun.waitFor("a polling try", () -> pending(dao, 2, number) && !pending(dao, 1, number));
        assertEquals(number, PayTest.last(GameRun.SERVER.requests("/go/status")).getAsJsonArray("numbers").get(0).getAsString());
        assertTrue(GameReportHelper.EVENTS.isEmpty());

        // as if three more tries had passed: the next one is the last
        for (int i = 0; i < 3; i++) {
            dao.updateOrderRetryTime(number);
        }
        GameRun.waitFor("the last try", () -> !pending(dao, 5, number));
        Map<String, Object> purchase = GameReportHelper.EVENTS.get(GameReportHelper.EVENTS.size() - 1);
        assertEquals("purchase", purchase.get("event"));
        assertEquals(false, purchase.get("isSuccess"));
        assertEquals("p6", purchase.get("id"));

        int asked = GameRun.SERVER.requests("/go/status").size();
        long end = System.currentTimeMillis() + 3500;
        while (System.currentTimeMillis() < end) {
            GameRun.idle();
            Thread.sleep(50);
        }
        assertEquals(asked, GameRun.SERVER.requests("/go/status").size());
        assertFalse(pending(dao, 5, number));

        // a saved interval of 0 (/app/active without order_polling): a start polls nothing and does not throw
        OrderAction.getInstance().stopPolling();
        SharedPreferencesHelper.putObject(run.main, new ConfigInfo.PayConfigInfo());
        OrderAction.getInstance().startPolling(run.main, new UserInfo());
    }

    /** The order is among those polled while its tries are below the given bound. */
    static boolean pending(OrderDao dao, int times, String number) {
        List<Order> orders = dao.getNoArrivedOrder(times);
        for (Order order : orders) {
            if (number.equals(order.getVelvonexOrderId())) {
                return true;
            }
        }
        return false;
    }
}
