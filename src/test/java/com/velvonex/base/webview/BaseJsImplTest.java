/*
 * Exercises BaseJsImpl, the JavaScript interface a BaseWebView registers, by calling its methods
 * directly from the test instead of from page script. setUp saves a user through UserDao, builds a
 * web view with the bridge, loads a page from the shared StubServer and takes the registered
 * interface object; tearDown resets the server after each test. The tests cover reading user,
 * account, app and role data, saving the page's updates, and storing events. They also cover
 * starting browser and app intents and posting requests whose answers come back as javascript:
 * URLs, which waitForJs polls for.
 */
package com.velvonex.base.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebSettings;

import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.EventDao;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.statistics.EventBean;
import com.velvonex.base.utils.DeviceInfo;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.widget.poplayer.PopLayerJsImpl;
import com.velvonex.base.widget.poplayer.PopLayerWebView;
import com.velvonex.stub.server.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The pages' bridge "unionMessage" as an SDK page (float menu pages, pop layers) calls it. */
@RunWith(RobolectricTestRunner.class)
public class BaseJsImplTest {
    /**
     * A single StubServer shared by all tests; its recorded requests are read back per path as
     * JSON objects.
     */
    private static final StubServer SERVER = StubServer.get();

    private Activity activity;
    private BaseWebView page;
    private BaseJsImpl bridge;

    @Before
    public void setUp() {
        // A Robolectric activity that hosts the page and supplies the context for the DAOs and the
        // package manager.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        User user = new User();
        user.setUserId("js-10001");
        user.setUserName("player01");
        user.setAccessToken("token-js");
        user.setPhoneNumber("13800000000");
        user.setCertificationStatus(2);
        // getUser and getAccountInfo are expected to return this saved user, so it is stored
        // before the page is created.
        UserDao.getInstance(activity).saveUser(user);
        // As the float menu's pages do: a web view with the base bridge, then the page.
        page = new BaseWebView(activity);
        page.addJsInterface();
        activity.setContentView(page);
        page.loadUrl(SERVER.url() + "/page/activity");
        // The bridge is taken from the shadow WebView under BASE_INTERFACE; the cast expects
        // addJsInterface to have registered a BaseJsImpl there.
        bridge = (BaseJsImpl) shadowOf((android.webkit.WebView) page.getView()).getJavascriptInterface(BaseJsImpl.BASE_INTERFACE);
    }

    @After
    public void tearDown() {
        // Reset after each test so that recorded requests and overrides, such as the empty answer
        // in pageOpensLinksAndPostsRequests, do not carry into the next test.
        SERVER.reset();
    }

    /** User, account, app and role info; the page's phone, certification and event updates. */
    @Test
    public void pageReadsAndUpdatesTheUser() throws Exception {
        JSONObject user = new JSONObject(bridge.getUser());
        assertEquals("js-10001", user.getString("user_id"));
        assertEquals("token-js", user.getString("access_token"));
        JSONObject account = new JSONObject(bridge.getAccountInfo());
        assertEquals("player01", account.getString("user_name"));
        assertEquals("13800000000", account.getString("phone_number"));
        JSONObject app = new JSONObject(bridge.getAppInfo());
        // App info is compared with the helpers' own values rather than literals, so the check
        // holds for any configured app id.
        assertEquals(MetaInfo.getAppId(activity), app.getString("app_id"));
        assertEquals(DeviceInfo.getClientId(activity), app.getString("client_id"));
        assertEquals(MetaInfo.getPackageId(activity), app.getString("package_id"));

        // The role is added through JsImplManager's shared instance and read back through a
        // separate PopLayerJsImpl, so role info is expected to be shared across bridges rather
        // than held per page.
        JsImplManager.getInstance().addRoleInfo(role());
        JSONObject roleInfo = new JSONObject(new PopLayerJsImpl(activity, new PopLayerWebView(activity, null, 0), 0).getRoleInfo());
        assertEquals("一区", roleInfo.getString("sdkAreaName"));
        assertEquals("勇者", roleInfo.getString("sdkRoleName"));
        // sdkUserId comes from the user saved in setUp, not from the role.
        assertEquals("js-10001", roleInfo.getString("sdkUserId"));

        bridge.updatePhone("13900000000");
        // The page sends certification as JSON text with the name and id already masked; these
        // values are expected to be saved as given.
        bridge.updateCertificationInfo("{\"certification_status\":0,\"real_name\":\"*三\",\"id_card\":\"11**************1X\"}");
        // Reads back the user saved in setUp, which should now include the page's updates.
        User saved = UserDao.getInstance(activity).getLatestLoginUser(0);
        assertEquals("13900000000", saved.getPhoneNumber());
        assertEquals(0, saved.getCertificationStatus());
        assertEquals("*三", saved.getRealName());
        assertEquals("11**************1X", saved.getIdCard());

        bridge.onEvent("{\"action\":\"h5_page_open\",\"module\":\"h5\"}");
        // Any stored event whose text contains the action counts, since other events may already
        // be in the table.
        boolean stored = false;
        for (EventBean e : EventDao.getInstance(activity).queryEventData()) {
            stored |= e.getEvent().contains("h5_page_open");
        }
        assertTrue("event stored", stored);
    }

    /** Browser and app links; a request posted for the page, its answer and a failure go to the page's callback. */
    @Test
    public void pageOpensLinksAndPostsRequests() throws Exception {
        bridge.openBrowser("https://example.com/news");
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/news", view.getDataString());
        // The browser intent is expected to carry FLAG_ACTIVITY_NEW_TASK.
        assertTrue((view.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // No activity resolves this scheme, so openApp returns false and starts nothing.
        assertFalse(bridge.openApp("nosuchapp://open"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "com.example.shop";
        handler.activityInfo.name = "com.example.shop.Main";
        // Registers a handler for exactly this ACTION_VIEW intent, so openApp finds it and starts
        // it.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("shop://open")), handler);
        assertTrue(bridge.openApp("shop://open"));
        assertEquals("shop://open", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        // Action 3 posts data.body to data.uri on the server and later loads
        // javascript:callback(answer) in the page.
        bridge.postMessage("{\"action\":3,\"data\":{\"uri\":\"/app/micro\",\"body\":{\"access_token\":\"token-js\"},\"callback\":\"onMicro\"}}");
        String answer = waitForJs("javascript:onMicro(");
        assertEquals("token-js", SERVER.requests("/app/micro").get(0).get("access_token").getAsString());
        // The answer JSON is cut from between the prefix and the closing parenthesis, e.g.
        // javascript:onMicro({...}) gives {...}.
        assertEquals(200, new JSONObject(answer.substring("javascript:onMicro(".length(), answer.length() - 1)).getInt("code"));
        // a request without parameters goes out with none; an action without data does nothing
        bridge.postMessage("{\"action\":3,\"data\":{\"uri\":\"/app/micro\",\"callback\":\"onPlain\"}}");
        waitForJs("javascript:onPlain(");
        // The bodyless request still reaches the server, so the path now has two recorded
        // requests.
        assertEquals(2, SERVER.requests("/app/micro").size());
        bridge.postMessage("{\"action\":3}");

        // With an empty answer, the callback receives a quoted error string instead of JSON.
        SERVER.override("/app/micro", body -> "");
        bridge.postMessage("{\"action\":3,\"data\":{\"uri\":\"/app/micro\",\"body\":{},\"callback\":\"onFail\"}}");
        assertEquals("javascript:onFail(\"http result data is null\")", waitForJs("javascript:onFail("));
    }

    /** An https page loads no plain http content. */
    @Test
    public void pageRefusesMixedContent() {
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, ((android.webkit.WebView) page.getView()).getSettings().getMixedContentMode());
    }

    /**
     * Polls for up to 10 seconds, idling the main looper on each pass so posted callbacks run, and
     * sleeps 20 ms between passes. Only the last loaded URL is checked, so a later load can hide
     * an earlier match.
     */
    private String waitForJs(String prefix) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            String url = shadowOf((android.webkit.WebView) page.getView()).getLastLoadedUrl();
            if (url != null && url.startsWith(prefix)) {
                return url;
            }
            Thread.sleep(20);
        }
        // Fails the test if no matching javascript: URL was loaded within the time limit.
        throw new AssertionError("no call of " + prefix);
    }

    /**
     * The server name and role name here are the values read back as sdkAreaName and sdkRoleName.
     */
    private static Role role() {
        Role role = new Role();
        role.setServerId("1");
        role.setServerName("一区");
        role.setRoleId("r1");
        role.setRoleName("勇者");
        return role;
    }
}
