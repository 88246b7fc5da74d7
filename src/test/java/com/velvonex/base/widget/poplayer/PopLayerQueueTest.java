/*
 * Robolectric tests that drive the pop-layer manager's queue from a fresh activity. Each test
 * feeds JSON popup lists under a tag through addAndShow or show. It then reads the latest showing
 * dialog's web view to see which page URL was loaded, and closes pages through the JavaScript
 * bridge object the page itself would call. Listener callbacks are recorded as "name end" or "name
 * cancel" strings in the events list, so the order of queue ends and cancels can be compared.
 * Helpers idle the main looper before reading any dialog.
 */
package com.velvonex.base.widget.poplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;

import com.velvonex.base.callback.LogoutListener;
import com.velvonex.base.webview.BaseJsImpl;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.base.webview.JsImplManager;
import com.velvonex.base.utils.ResourceUtils;
import com.velvonex.stub.server.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The pop-layer queue's rules: priority, frequency and cancel. */
@RunWith(RobolectricTestRunner.class)
public class PopLayerQueueTest {
    static {
        // Runs once when the class loads, before any test builds a manager.
        StubServer.get();
    }

    private Activity activity;
    private PopLayerManager manager;
    /**
     * Listener callbacks in the order they arrived; JUnit makes a new test instance per test, so
     * the list starts empty each time.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The manager is a process-wide singleton holding its first context: a fresh one per test.
        Field f = PopLayerManager.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        // The null target is accepted only because the field is static; clearing it makes the next
        // getInstance build a new manager.
        f.set(null, null);
        // setup() takes the activity through create, start and resume, so dialogs shown on it have
        // a live window.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = PopLayerManager.getInstance(activity);
    }

    /** Higher priority first within a tag; a USER_LIMIT request comes in after the current page, before the rest. */
    @Test
    public void priorityOrdersLayersAndTags() {
        manager.addAndShow("LOGIN_AFTER", popups(layer(1, "/low", 1, 1), layer(2, "/high", 5, 1)), listener("after"));
        assertShown("/high");
        // This layer has priority 0, yet it is later shown before /low with priority 1, so the tag
        // outranks the layer's own priority.
        manager.addAndShow("USER_LIMIT", popups(layer(3, "/limit", 0, 1)), listener("limit"));
        assertShown("/high");
        closeByPage();
        assertShown("/limit");
        closeByPage();
        assertShown("/low");
        closeByPage();
        assertNull(shownDialog());
        // The LOGIN_AFTER listener hears a cancel before USER_LIMIT's end, then its own end only
        // once /low closes.
        assertEquals(List.of("after cancel", "limit end", "after end"), events);
    }

    /** Once: never again; interval 1: skipped once after showing, then shown again; a skipped round ends at once. */
    @Test
    public void onceAndIntervalFrequencies() {
        // The same array is offered in all three rounds, so only the manager's record of earlier
        // showings (ids 7 and 8) changes the outcome.
        JSONArray list = popups(layer(7, "/once", 0, PopLayerTask.POP_LAYER_ONCE), interval(layer(8, "/every2", 0, PopLayerTask.POP_LAYER_INTERVAL), 1));
        manager.addAndShow("PAY_AFTER", list, listener("1"));
        assertShown("/once");
        closeByPage();
        assertShown("/every2");
        closeByPage();
        assertEquals(List.of("1 end"), events);

        manager.addAndShow("PAY_AFTER", list, listener("2"));
        // Nothing shows in round two: /once is spent and /every2 is in its skipped round, yet
        // listener 2 still gets its end.
        assertNull(shownDialog());
        assertEquals(List.of("1 end", "2 end"), events);

        manager.addAndShow("PAY_AFTER", list, listener("3"));
        assertShown("/every2");
        closeByPage();
        assertEquals(List.of("1 end", "2 end", "3 end"), events);
    }

    /** A layer shown earlier in a running queue and added to it again is shown again after the current one. */
    @Test
    public void layerShownEarlierCanBeQueuedAgain() {
        manager.addAndShow("LOGIN_AFTER", popups(layer(1, "/first", 5, 1), layer(2, "/second", 0, 1)), listener("1"));
        assertShown("/first");
        closeByPage();
        assertShown("/second");
        // /first is re-added with a new listener while /second is on screen; it must wait for
        // /second to close.
        manager.addAndShow("LOGIN_AFTER", popups(layer(1, "/first", 5, 1)), listener("2"));
        closeByPage();
        assertShown("/first");
        closeByPage();
        assertNull(shownDialog());
        assertEquals(List.of("1 end", "2 end"), events);
    }

    /** The page's changeAccount logs out, cancels the queue and drops what was still waiting. */
    @Test
    public void changeAccountCancelsTheQueue() {
        List<String> logouts = new ArrayList<>();
        LogoutListener logout = new LogoutListener() {
            @Override
            public void onLogout() {
                logouts.add("logout");
            }

            @Override
            public void onCertified() {
            }
        };
        // JsImplManager is a singleton that setUp does not reset, so the finally block
        // unsubscribes to keep this listener out of later tests.
        JsImplManager.getInstance().subscribe(logout);
        try {
            manager.addAndShow("LOGIN_AFTER", popups(layer(1, "/a", 0, 1), layer(2, "/b", 0, 1)), listener("after"));
            // Kept so it can be checked after the cancel; shownDialog alone only returns a dialog
            // that is still showing.
            Dialog first = shownDialog();
            ((PopLayerJsImpl) bridge()).changeAccount();
            // Drains the main looper so whatever changeAccount posted has run before the checks.
            idle();
            assertFalse(first.isShowing());
            assertNull(shownDialog());
            assertEquals(List.of("logout"), logouts);
            assertEquals(List.of("after cancel"), events);

            // The waiting /b was dropped by the cancel, so show finds nothing for the tag and ends
            // at once.
            manager.show("LOGIN_AFTER", listener("again"));
            assertEquals(List.of("after cancel", "again end"), events);
        } finally {
            JsImplManager.getInstance().unSubscribe(logout);
        }
    }

    // --- helpers

    private PopLayerQueueListener listener(final String name) {
        return new PopLayerQueueListener() {
            @Override
            public void onPopLayerQueueEnd() {
                events.add(name + " end");
            }

            @Override
            public void onPopLayerCancel() {
                events.add(name + " cancel");
            }
        };
    }

    private static JSONObject layer(int id, String path, int priority, int frequency) {
        try {
            return new JSONObject().put("url", "http://pages.test" + path).put("priority", priority).put("form", 1)
                    .put("scene1", 2).put("popup_id", id).put("is_close", 1).put("frequency", frequency);
        } catch (Exception e) {
            // JSONObject.put declares the checked JSONException; wrapping it lets the helper be
            // used inside expressions.
            throw new AssertionError(e);
        }
    }

    /**
     * Mutates and returns the same object it is given, rather than a copy.
     */
    private static JSONObject interval(JSONObject layer, int interval) {
        try {
            return layer.put("interval", interval);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Array order does not set the showing order: in the first test /low comes first here but
     * /high is shown first.
     */
    private static JSONArray popups(JSONObject... layers) {
        JSONArray a = new JSONArray();
        for (JSONObject l : layers) {
            a.put(l);
        }
        return a;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first so pending shows and dismissals have happened; null means no dialog exists or
     * the latest one was dismissed.
     */
    private static Dialog shownDialog() {
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    private static BaseWebView webView() {
        Dialog d = shownDialog();
        // The web view is taken to be the first child of the layout found by the resource name
        // jh_rl_root.
        ViewGroup root = d.findViewById(ResourceUtils.getId(d.getContext(), "jh_rl_root"));
        return (BaseWebView) root.getChildAt(0);
    }

    private static Object bridge() {
        // The object registered under BaseJsImpl.BASE_INTERFACE is what the page's script would
        // call.
        return shadowOf((android.webkit.WebView) webView().getView()).getJavascriptInterface(BaseJsImpl.BASE_INTERFACE);
    }

    private static void assertShown(String path) {
        String url = shadowOf((android.webkit.WebView) webView().getView()).getLastLoadedUrl();
        // The manager appends a user query to each layer URL; the loaded URL is the failure
        // message.
        assertTrue(url, url.startsWith("http://pages.test" + path + "?user="));
    }

    /** The page closes itself as pop-layer pages do. */
    private static void closeByPage() {
        ((BaseJsImpl) bridge()).callExit();
        // Lets the dismissal and the next layer's showing run before the caller checks the screen.
        idle();
    }
}
