/*
 * Tests that WXEntryActivity.onResp forwards a confirmed WeChat subscribe answer to the server's
 * /profile/subscribe path. The request carries the token from GameRun's login, the openid, the
 * reserved value and type 1. A cancelled answer sends nothing.
 */
package com.galrevex.shjjh.wxapi;

import static org.junit.Assert.assertEquals;

import com.galrevex.shjjh.GameRun;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.velvonex.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** WeChat's answer to a subscribe request reaches the server through WeChatUtil. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private final StubServer server = GameRun.SERVER;

    @Test
    public void confirmedSubscriptionIsReported() {
        GameRun run = GameRun.start();
        String[] uidToken = run.login();
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();

        // Cancel goes first, so the single request counted at the end proves that only the confirm
        // was reported.
        entry.onResp(resp("cancel"));
        entry.onResp(resp("confirm"));
        GameRun.waitFor("the subscribe report", () -> !server.requests("/profile/subscribe").isEmpty());
        JsonObject sent = server.requests("/profile/subscribe").get(0);
        // The second element of login's result is the access token that the report must carry.
        assertEquals(uidToken[1], sent.get("access_token").getAsString());
        assertEquals(1, sent.get("type").getAsInt());
        assertEquals("o-player", sent.get("openid").getAsString());
        assertEquals("r-123", sent.get("reserved").getAsString());
        assertEquals(1, server.requests("/profile/subscribe").size());
    }

    /** What WeChat hands back after the user answers the subscribe page. */
    private static SubscribeMessage.Resp resp(String action) {
        SubscribeMessage.Resp resp = new SubscribeMessage.Resp();
        resp.action = action;
        resp.openId = "o-player";
        resp.reserved = "r-123";
        resp.templateID = "stub-template";
        return resp;
    }
}
