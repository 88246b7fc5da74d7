package com.velvonex.base.widget.poplayer;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import com.galrevex.shjjh.GameRun;
import com.velvonex.base.utils.ResourceUtils;
import com.velvonex.base.webview.BaseJsImpl;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.base.widget.dialog.ExitDialog;
import com.velvonex.core.order.OrderPopupHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The server's pop-up pages after login and after pay, as the player meets them (one game run per class: the SDK's init is once per process). */
@RunWith(RobolectricTestRunner.class)
public class PopLayerGameTest {

    /** After login the pages come by priority; after pay an interval-1 page shows, skips once, then shows again. */
    @Test
    public void loginAfterByPriorityAndPayAfterByInterval() {
        GameRun.SERVER.addPopup(PopLayerType.LOGIN_AFTER.getScene(), "/page/news", 1, 1, 0);
        GameRun.SERVER.addPopup(PopLayerType.LOGIN_AFTER.getScene(), "/page/event", 5, 1, 0);
        GameRun.SERVER.addPopup(PopLayerType.PAY_AFTER.getScene(), "/page/thanks", 1, PopLayerTask.POP_LAYER_INTERVAL, 1);
        GameRun run = GameRun.start();
        run.login();
        GameRun.waitFor("login-after page", () -> shown() != null);
        assertPage("/page/event");
        closeByPage();
        assertPage("/page/news");
        closeByPage();
        assertNull(shown());

        int asked = GameRun.SERVER.requests("/app/popup").size();
        for (int round = 0; round < 3; round++) {
            // what the order polling does when it finds the order paid
            OrderPopupHelper.getInstance().addOrder();
            OrderPopupHelper.getInstance().showPopup(run.main, List.of("N" + round));
            int expected = asked + round + 1;
            GameRun.waitFor("pay-after ask", () -> GameRun.SERVER.requests("/app/popup").size() == expected);
            GameRun.idle();
            if (round == 1) {
                assertNull(shown());
            } else {
                assertPage("/page/thanks");
                closeByPage();
            }
        }
    }

    static Intent nextStarted() {
        GameRun.idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The pop-layer dialog showing now (other SDK dialogs, such as the login tip, may show meanwhile). */
    static Dialog shown() {
        GameRun.idle();
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && (d instanceof PopLayerDialog || d instanceof ExitDialog)) {
                found = d;
            }
        }
        return found;
    }

    static BaseWebView page() {
        Dialog d = shown();
        ViewGroup root = d.findViewById(ResourceUtils.getId(d.getContext(), d instanceof ExitDialog ? "fl_web" : "jh_rl_root"));
        return (BaseWebView) root.getChildAt(0);
    }

    static void assertPage(String path) {
        String url = shadowOf((android.webkit.WebView) page().getView()).getLastLoadedUrl();
        assertTrue(url, url.startsWith(GameRun.SERVER.url() + path + "?"));
    }

    static void closeByPage() {
        BaseWebView web = page();
        ((BaseJsImpl) shadowOf((android.webkit.WebView) web.getView()).getJavascriptInterface(BaseJsImpl.BASE_INTERFACE)).callExit();
        GameRun.idle();
    }
}
