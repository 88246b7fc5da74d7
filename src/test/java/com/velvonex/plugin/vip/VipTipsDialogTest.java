/*
 * Fills a shown VipTipsDialog with a JSON object and checks the contact texts and the promotion
 * block, then waits for both remote images to load. It then switches the promotion off on the same
 * object, applies the data again and closes the dialog with its close button.
 */
package com.velvonex.plugin.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrevex.shjjh.GameRun;
import com.velvonex.sdk.mkt.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The VIP tips dialog with the data of /app/vip. */
@RunWith(RobolectricTestRunner.class)
public class VipTipsDialogTest {

    /** It shows the customer service contact with its QR code, the promotion only when enabled, and closes. */
    @Test
    public void showsContactAndPromotionAndCloses() throws Exception {
        // setup() takes the activity through create, start and resume, so the dialog has a window
        // to show in.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VipTipsDialog dialog = new VipTipsDialog(activity);
        dialog.show();
        // Both image URLs point at the test server, so the dialog's image loads reach a live
        // endpoint.
        JSONObject promotion = new JSONObject().put("enable", 1).put("title", "周末双倍").put("content", "充值双倍返利")
                .put("image", GameRun.SERVER.url() + "/img/active.png");
        JSONObject data = new JSONObject().put("vip", new JSONObject().put("nickname", "小美").put("wechat", "vx_kefu")
                .put("qq", "10001").put("qrcode", GameRun.SERVER.url() + "/img/vip.png")).put("active", promotion);
        dialog.setViewData(data);

        // The dialog wraps the nickname as "- 专属客服:<nickname> -"; the wechat and qq values are
        // shown unchanged.
        assertEquals("- 专属客服:小美 -", text(dialog, R.id.tv_customer_name));
        assertEquals("vx_kefu", text(dialog, R.id.tv_wechat_number));
        assertEquals("10001", text(dialog, R.id.tv_qq_number));
        assertEquals("周末双倍", text(dialog, R.id.tv_activity_title));
        assertEquals("充值双倍返利", text(dialog, R.id.tv_activity_content));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_activity_content).getVisibility());
        // The images arrive asynchronously, so the check polls until both ImageViews hold a
        // drawable instead of reading them right after setViewData.
        GameRun.waitFor("the QR code and the promotion image",
                () -> ((ImageView) dialog.findViewById(R.id.iv_qrcode)).getDrawable() != null
                        && ((ImageView) dialog.findViewById(R.id.iv_activity_image)).getDrawable() != null);

        // promotion is the same object nested in data, so changing enable here and calling
        // setViewData again shows that the dialog rereads it; 0 hides the block as INVISIBLE, not
        // GONE.
        promotion.put("enable", 0);
        dialog.setViewData(data);
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.ll_activity_content).getVisibility());

        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.iv_close).performClick();
        assertFalse(dialog.isShowing());
    }

    private static String text(VipTipsDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
