/*
 * Saves a user through UserDao so that uploadChannelPayLog has a latest login user to attach,
 * sends one pay step, and polls until the server has recorded a /log/app request. The request's
 * "context" field holds a JSON string, which is parsed a second time to check the user id, channel
 * name, event name and extra info.
 */
package com.velvonex.core.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.galrevex.shjjh.GameRun;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TemporaryLogUtilTest {

    /** A channel's pay step goes to /log/app with the last login user. */
    @Test
    public void channelPayLogReachesLogApp() {
        Context context = RuntimeEnvironment.getApplication();
        User user = new User();
        user.setUserId("u-2048");
        UserDao.getInstance(context).saveUser(user);

        TemporaryLogUtil.uploadChannelPayLog(context, TemporaryLogUtil.CHANNEL_HUAWEI, "pay_start", "order 7");
        // The upload runs asynchronously, so the test polls the server's record instead of
        // asserting straight after the call.
        GameRun.waitFor("log upload", () -> !GameRun.SERVER.requests("/log/app").isEmpty());
        // get(0) is safe here because the wait above ends only once the list is non-empty.
        JsonObject log = JsonParser.parseString(GameRun.SERVER.requests("/log/app").get(0).get("context").getAsString())
                .getAsJsonObject();
        assertEquals("u-2048", log.get("userId").getAsString());
        assertEquals("huawei", log.get("channelName").getAsString());
        assertEquals("pay_start", log.get("eventName").getAsString());
        assertEquals("order 7", log.get("extraInfo").getAsString());
    }
}
