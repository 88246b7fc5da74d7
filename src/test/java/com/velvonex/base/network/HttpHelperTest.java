/*
 * Tests HttpHelper.postRequest against a local JDK HttpServer. The server records the last
 * request's headers and body and answers with the static reply field. Other tests send
 * HttpHelperUtils config requests to the StubServer with overridden replies. The finish helper
 * turns the callback into a result by idling the main looper until it arrives. Each test sets
 * reply before posting, because the server thread reads it while handling the request.
 */
package com.velvonex.base.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import com.velvonex.base.utils.MD5Util;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.stub.server.StubServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.TreeMap;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {

    /** A local server that records the last request and answers with {@link #reply}. */
    private static HttpServer server;
    /**
     * These fields are volatile because the server's handler thread writes them and the test
     * thread reads them.
     */
    private static volatile String reply;
    private static volatile String lastBody;
    private static volatile Headers lastHeaders;

    @BeforeClass
    public static void startServer() throws Exception {
        // Fixes RequestUrl for this JVM before anything loads it; the requests below go to the
        // local server by its own url.
        StubServer.get();
        // Port 0 lets the system pick a free port, which post reads back from getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            lastHeaders = exchange.getRequestHeaders();
            lastBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            // The exact length is sent, so the response is framed by Content-Length.
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    private static ResponseResult<JSONObject> post(TreeMap<String, Object> params, String code, String validation) throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/account/login";
        // The request goes to the local server by its own url, so RequestUrl plays no part in
        // these two tests.
        return finish(cb -> HttpHelper.postRequest(RuntimeEnvironment.getApplication(), url, params, code, validation, cb));
    }

    /** A success reply gives status 1 and its data; the request carries the signed body and headers. */
    @Test
    public void successReplyAndSignedRequest() throws Exception {
        reply = "{\"code\":200,\"message\":\"ok\",\"data\":{\"authorize_code\":\"ac-1\"}}";
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("type", 1);
        params.put("username", "player01");
        params.put("password", "pw123456");

        ResponseResult<JSONObject> result = post(params, "201", "receipt-1");

        assertEquals(1, result.getStatusCode());
        assertEquals("ac-1", result.getData().optString("authorize_code"));
        assertEquals("ac-1", new JSONObject(result.toString()).getJSONObject("data").getString("authorize_code"));

        // The params are a TreeMap, so the expected body lists its keys in sorted order: password,
        // type, username.
        assertEquals(new Gson().toJson(params), lastBody);
        assertTrue(lastHeaders.getFirst("Content-Type").startsWith("application/json"));
        String client = lastHeaders.getFirst("client");
        // The client header is Base64 of a JSON object, and its os and appid fields are checked.
        JSONObject clientJson = new JSONObject(new String(java.util.Base64.getDecoder().decode(client), StandardCharsets.UTF_8));
        assertEquals("2", clientJson.getString("os"));
        assertEquals(1001, clientJson.getInt("appid"));
        Context context = RuntimeEnvironment.getApplication();
        // The sign header must equal MD5 of the body, the client header and the app key, joined in
        // that order. It is recomputed here from the recorded values.
        assertEquals(MD5Util.md5(lastBody + client + MetaInfo.getAppKey(context)), lastHeaders.getFirst("sign"));
        assertEquals("201", lastHeaders.getFirst("code"));
        assertEquals("receipt-1", lastHeaders.getFirst("validation"));
    }

    /** A failure reply gives status 0 with the server's message, and its code reaches getResponseCode. */
    @Test
    public void failureReplyCarriesServerCode() throws Exception {
        reply = "{\"code\":408,\"message\":\"密码错误\",\"data\":{}}";
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("type", 1);

        ResponseResult<JSONObject> result = post(params, "", "");

        assertEquals(0, result.getStatusCode());
        assertEquals("密码错误", result.getMessage());
        assertEquals(408, result.getResponseCode());
        // A business failure code such as 408 must not switch the helper to its spare url.
        assertFalse(Url.useSpareUrl);
    }

    /** Init and activation replies without their optional sections still finish as success. */
    @Test
    public void configRepliesWithoutOptionalSectionsFinish() throws Exception {
        StubServer server = StubServer.get();
        Context context = RuntimeEnvironment.getApplication();
        try {
            // Only switch and ad_param are present, with no other sections. Both config requests
            // must still finish with status 1.
            server.override("/app/init", body -> "{\"code\":200,\"message\":\"ok\",\"data\":{\"switch\":{\"onekey\":1},"
                    + "\"ad_param\":{\"topon_param\":{\"app_id\":\"a1\"}}}}");
            assertEquals(1, finish(cb -> HttpHelperUtils.getStatisticsInfo(context, cb)).getStatusCode());
            assertEquals(1, finish(cb -> HttpHelperUtils.getSDKConfigInfo(context, cb)).getStatusCode());
            // The active reply has only a users section.
            server.override("/app/active", body -> "{\"code\":200,\"message\":\"ok\",\"data\":{\"users\":{\"enable\":1}}}");
            assertEquals(1, finish(cb -> HttpHelperUtils.deviceActive(context, null, cb)).getStatusCode());
        } finally {
            server.reset();
        }
    }

    private static ResponseResult<JSONObject> finish(Consumer<HttpCallBack<JSONObject>> request) throws Exception {
        // A one-element array gives the lambda a slot it can write into.
        final ResponseResult<JSONObject>[] got = new ResponseResult[1];
        request.accept(r -> got[0] = r);
        // The deadline is 15 seconds. Each 20 ms pass idles the main looper, so callbacks posted
        // there can run.
        long end = System.currentTimeMillis() + 15000;
        while (got[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A null result after the deadline fails with "no result" instead of a
        // NullPointerException later.
        assertNotNull("no result", got[0]);
        return got[0];
    }
}
