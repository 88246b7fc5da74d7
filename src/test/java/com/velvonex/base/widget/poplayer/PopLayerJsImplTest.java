/*
 * Tests pop-layer pages that act through their bridge. setUp clears PopLayerManager's static
 * instance so each test gets a fresh one. The first test runs its own local HttpServer: a request
 * without a 201 code header gets a hold with a popup URL, and a request carrying it gets a 200
 * answer with data. The test checks that the page's receipt resends the same body with a
 * validation header and that the caller hears both answers. The other tests open pages from the
 * StubServer with PopLayerManager.addAndShow and post requests from them. They check the saved
 * user and the server's records; shownDialog, bridge and waitFor idle the looper and poll.
 */
package com.velvonex.base.widget.poplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpHelper;
import com.velvonex.base.network.HttpPopLayerCallBack;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.ResourceUtils;
import com.velvonex.base.webview.BaseJsImpl;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.stub.server.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

/** What a pop-layer page does through its bridge: resend a held request, real-name certification. */
@RunWith(RobolectricTestRunner.class)
public class PopLayerJsImplTest {
    private static final StubServer SERVER = StubServer.get();

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // mInstance is cleared by reflection, so the manager is rebuilt with this test's activity
        // and holds no pages from another test.
        Field f = PopLayerManager.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        f.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A 201 reply holds the request behind its page; the page's receipt sends it again, and the caller gets the new answer. */
    @Test
    public void heldRequestIsSentAgainWithThePagesReceipt() throws Exception {
        // Synchronized lists, because the server handler writes them on its own thread while the
        // test reads them.
        List<String> seen = Collections.synchronizedList(new ArrayList<>());
        List<String> bodies = Collections.synchronizedList(new ArrayList<>());
        // Port 0 lets the system pick a free port, which is read back from getAddress when the URL
        // is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/go/place", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The handler switches on the code header: a request carrying code 201 is treated as
            // the resend and gets the 200 answer, and any other request gets the 201 hold with a
            // popup page.
            String code = ex.getRequestHeaders().getFirst("code");
            // Each request's code and validation headers are recorded as one string, e.g. "201
            // rcpt-1" for the resend.
            seen.add(code + " " + ex.getRequestHeaders().getFirst("validation"));
            bodies.add(body);
            byte[] out = ("201".equals(code) ? "{\"code\":200,\"message\":\"ok\",\"data\":{\"number\":\"N1\"}}"
                    : "{\"code\":201,\"message\":\"hold\",\"data\":{},\"popup\":[\"http://pages.test/confirm\"]}").getBytes(StandardCharsets.UTF_8);
            // The HTTP status is 200 in both branches; the hold is signalled only by the JSON code
            // field.
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        try {
            List<JSONObject> answers = new ArrayList<>();
            TreeMap<String, Object> params = new TreeMap<>();
            params.put("money", 600);
            // HttpPopLayerCallBack is given the activity and the USER_LIMIT tag; onFinished
            // collects each answer's data.
            HttpHelper.postRequest(activity, "http://127.0.0.1:" + server.getAddress().getPort() + "/go/place", params, "", "",
                    new HttpPopLayerCallBack<JSONObject>(activity, PopLayerType.USER_LIMIT.getTag()) {
                        @Override
                        public void onFinished(ResponseResult<JSONObject> responseResult, long popupDelayTime) {
                            answers.add(responseResult.getData());
                        }
                    });
            // The hold opens the page without calling onFinished yet.
            waitFor(() -> shownDialog() != null);
            assertTrue(answers.isEmpty());
            Dialog page = shownDialog();

            // Action 2 with a receipt is the page's confirmation; it is expected to close the page
            // and resend the held request with validation rcpt-1.
            bridge(page).postMessage("{\"action\":2,\"data\":{\"receipt\":\"rcpt-1\"}}");
            // Waits for both the resend at the server and two callbacks at the caller.
            waitFor(() -> seen.size() == 2 && answers.size() == 2);
            assertFalse(page.isShowing());
            assertEquals("201 rcpt-1", seen.get(1));
            // The resent body is identical to the first one, so params such as money 600 are kept.
            assertEquals(bodies.get(0), bodies.get(1));
            // the caller hears the held answer when the page closes and the resent one when it comes, in either order
            JSONObject resent = answers.get(0).has("number") ? answers.get(0) : answers.get(1);
            assertEquals("N1", resent.getString("number"));
        } finally {
            // stop(0) shuts the server down without a grace period, even when an assertion has
            // failed.
            server.stop(0);
        }
    }

    /** The real-name page posts /profile/auth; the answer updates the saved user (name and id masked) and the page closes. */
    @Test
    public void realNameFromThePageUpdatesTheUser() throws Exception {
        // A quick-account POST to the stub server returns an authorize code; gameLogin exchanges
        // it for a user id and access token, and the token goes into the auth body.
        String code = new JSONObject(post(SERVER.url() + "/account/quick")).getJSONObject("data").getString("authorize_code");
        String[] uidToken = SERVER.gameLogin(code);
        User user = new User();
        user.setUserId(uidToken[0]);
        user.setAccessToken(uidToken[1]);
        // Certification status starts at 2 and is expected to be 0 after the page's request.
        user.setCertificationStatus(2);
        UserDao.getInstance(activity).saveUser(user);

        // Opens the real-name page directly with a one-element array of page URLs, without any
        // server reply asking for it.
        PopLayerManager.getInstance(activity).addAndShow(PopLayerType.USER_LIMIT.getTag(),
                new JSONArray().put(SERVER.url() + "/page/real_name"), null);
        Dialog page = shownDialog();
        // close:1 makes the page close after the request; the body carries the real token, the
        // full name and the full id number.
        bridge(page).postMessage("{\"action\":3,\"data\":{\"uri\":\"/profile/auth\",\"callback\":\"onAuth\",\"close\":1,"
                + "\"body\":{\"access_token\":\"" + uidToken[1] + "\",\"real_name\":\"张小三\",\"id_card\":\"11010119900101123X\"}}}");
        waitFor(() -> !page.isShowing());

        User saved = UserDao.getInstance(activity).getLatestLoginUser(0);
        assertEquals(0, saved.getCertificationStatus());
        assertTrue(saved.isAdult());
        // The saved pi is expected to be "pi" followed by the user id.
        assertEquals("pi" + uidToken[0], saved.getPi());
        // The name is saved masked except its last character, 张小三 becoming **三. The id keeps its
        // first two and last two characters around 14 stars, so 11010119900101123X becomes
        // 11**************3X.
        assertEquals("**三", saved.getRealName());
        assertEquals("11**************3X", saved.getIdCard());
        // The server received the unmasked name, so the masking applies to the saved copy and not
        // to the request.
        assertEquals("张小三", SERVER.requests("/profile/auth").get(0).get("real_name").getAsString());
    }

    /** A page's request without a body goes out with no fields, and the page closes as it asked. */
    @Test
    public void requestWithoutABodyIsSent() throws Exception {
        // Counted first because the shared server may already hold requests to this path from
        // other tests.
        int before = SERVER.requests("/app/micro").size();
        PopLayerManager.getInstance(activity).addAndShow(PopLayerType.USER_LIMIT.getTag(),
                new JSONArray().put(SERVER.url() + "/page/notice"), null);
        Dialog page = shownDialog();
        bridge(page).postMessage("{\"action\":3,\"data\":{\"uri\":\"/app/micro\",\"callback\":\"onMicro\",\"close\":1}}");
        waitFor(() -> !page.isShowing());
        // Exactly one more request, so the bodyless message was sent once.
        assertEquals(before + 1, SERVER.requests("/app/micro").size());
    }

    /**
     * A plain HttpURLConnection POST of an empty JSON object that does not go through the SDK;
     * returns the response body read as UTF-8.
     */
    private static String post(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write("{}".getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Returns the latest dialog only while it is showing, otherwise null, so it also works as a
     * condition for waitFor.
     */
    private static Dialog shownDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    private static BaseJsImpl bridge(Dialog d) {
        // The page's BaseWebView is the first child of jh_rl_root; its registered BaseJsImpl is
        // taken from the shadow WebView.
        ViewGroup root = d.findViewById(ResourceUtils.getId(d.getContext(), "jh_rl_root"));
        BaseWebView web = (BaseWebView) root.getChildAt(0);
        return (BaseJsImpl) shadowOf((android.webkit.WebView) web.getView()).getJavascriptInterface(BaseJsImpl.BASE_INTERFACE);
    }

    /**
     * Polls the condition, idling the main looper and sleeping 20 ms between checks so work from
     * other threads can post back; fails once 10 seconds have passed.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
