/*
 * Robolectric test of the share switch. Three getShareSwitch calls share one listener that appends
 * each answer to a list. A 500 answer from /app/share must give "failed". The stub's default
 * answer must give an open switch with the QR code on and the server's QR image URL. After the
 * server's share switch is turned off, a third call must hand back the same object without a new
 * request, which shows a received switch is kept.
 */
package com.velvonex.core.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.galrevex.shjjh.GameRun;
import com.velvonex.api.ChannelApi;
import com.velvonex.base.bean.ShareSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The game asks for the share switch. */
@RunWith(RobolectricTestRunner.class)
public class ShareSwitchTest {

    /** ChannelApi.getShareSwitch gives /app/share's switch; a refused answer is a failure; a received switch is kept and given again without asking. */
    @Test
    public void shareSwitchFromTheServer() {
        GameRun.start();
        List<Object> answers = new ArrayList<>();
        ShareSwitchListener listener = new ShareSwitchListener() {
            @Override
            public void getShareSwitchSuccess(ShareSwitch shareSwitch) {
                answers.add(shareSwitch);
            }

            @Override
            public void getShareSwitchFailed() {
                answers.add("failed");
            }
        };

        // Any code but 200 counts as refused here; 500 with "busy" is the example.
        GameRun.SERVER.override("/app/share", body -> "{\"code\":500,\"message\":\"busy\"}");
        ChannelApi.getInstance().getShareSwitch(listener);
        GameRun.waitFor("the failure", () -> answers.size() == 1);
        assertEquals("failed", answers.get(0));

        // Removes the override so the stub's default /app/share answer with an open switch is
        // used.
        GameRun.SERVER.clearOverrides();
        ChannelApi.getInstance().getShareSwitch(listener);
        GameRun.waitFor("the switch", () -> answers.size() == 2);
        ShareSwitch shareSwitch = (ShareSwitch) answers.get(1);
        assertTrue(shareSwitch.isOpen());
        assertTrue(shareSwitch.isQRCodeSwitch());
        assertEquals(GameRun.SERVER.url() + "/img/qrcode.png", shareSwitch.getQRCodeUrl());

        int asked = GameRun.SERVER.requests("/app/share").size();
        // Turning the switch off would change a fresh answer, so getting the old object proves
        // none was fetched.
        GameRun.SERVER.setSwitch("share", 0);
        ChannelApi.getInstance().getShareSwitch(listener);
        // Only the main looper is idled, with no network wait: the kept switch is delivered from
        // memory.
        GameRun.idle();
        assertEquals(3, answers.size());
        assertSame(shareSwitch, answers.get(2));
        assertEquals(asked, GameRun.SERVER.requests("/app/share").size());
    }
}
