/*
 * Robolectric test of sharing the game's own picture. After entering the game, it waits for
 * UMConfigure.initialized and marks only WeChat installed. One listener then records each result
 * as a string. Sharing a 640 by 360 PNG to WeChat must give one success, a toast and one recorded
 * share-SDK action holding that bitmap. Sharing to QQ must give only a toast, with no new action
 * and no callback.
 */
package com.velvonex.core.social;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.galrevex.shjjh.GameRun;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.velvonex.api.ChannelApi;
import com.velvonex.plugin.pay.PayTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** The game shares its own picture. */
@RunWith(RobolectricTestRunner.class)
public class ShareActionTest {

    /** screenshotAndShare: the picture goes to WeChat through the share SDK and the result to the game's listener; to QQ, not installed, only a tip. */
    @Test
    public void gamePictureSharedToTheChosenChannel() throws Exception {
        GameRun run = GameRun.start();
        PayTest.enterGame(run);
        // The share goes through the share SDK, so the test waits until its init flag is set.
        GameRun.waitFor("the share set up", () -> UMConfigure.initialized);
        // Only the WeChat package is installed, which leaves QQ uninstalled for the second share.
        PayTest.installApp("com.tencent.mm");
        List<String> results = new ArrayList<>();
        ShareListener listener = new ShareListener() {
            @Override
            public void shareSuccess() {
                results.add("success");
            }

            @Override
            public void shareFailed() {
                results.add("failed");
            }

            @Override
            public void shareCancel() {
                results.add("cancel");
            }
        };

        ChannelApi.getInstance().screenshotAndShare(ShareAction.WECHAT, picture(640, 360), listener);
        GameRun.waitFor("the share's result", () -> !results.isEmpty());
        assertEquals("[success]", results.toString());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // Fully qualified because this package has its own ShareAction; SHARED lists what the
        // share SDK was asked to share.
        List<com.umeng.socialize.ShareAction> shared = com.umeng.socialize.ShareAction.SHARED;
        assertEquals(1, shared.size());
        assertEquals(SHARE_MEDIA.WEIXIN, shared.get(0).getPlatform());
        Bitmap image = shared.get(0).getMedia().getBitmap();
        assertEquals(640, image.getWidth());
        // The bitmap keeps the PNG's 640 by 360, so the picture reaches the SDK at its own size.
        assertEquals(360, image.getHeight());

        ChannelApi.getInstance().screenshotAndShare(ShareAction.QQ, picture(640, 360), listener);
        // Idling is enough here: the uninstalled-app tip needs no network wait.
        GameRun.idle();
        assertEquals("抱歉, 您尚未安装QQ", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shared.size());
        // Still one success and one action: the QQ attempt called no listener method.
        assertEquals("[success]", results.toString());
    }

    /** A PNG of the given size, as the game hands it over. */
    public static byte[] picture(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank RGB image encoded by ImageIO into PNG bytes.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }
}
