package com.velvonex.popscratch;

import static org.robolectric.Shadows.shadowOf;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PopScratchTest {
    static void p(String w, String url) throws Exception {
        System.out.println("PROBE " + w + " nonProxy=" + System.getProperty("http.nonProxyHosts") + " host=" + System.getProperty("http.proxyHost")
            + " -> " + java.net.ProxySelector.getDefault().select(new java.net.URI(url + "/x")));
    }
    @Test
    public void probe() throws Exception {
        com.velvonex.stub.server.StubServer s = com.velvonex.stub.server.StubServer.get();
        android.app.Activity a = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        final String[] got = {null};
        java.util.TreeMap<String, Object> m = new java.util.TreeMap<>();
        m.put("a", "1");
        com.velvonex.base.network.HttpHelper.postOtherRequest(a, s.url() + "/app/micro", m, "", "", r -> got[0] = r.getStatusCode() + " " + r.getData() + " " + r.getMessage());
        for (int i = 0; i < 300 && got[0] == null; i++) { shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(20); }
        System.out.println("PROBE got " + got[0]);
        p("after", s.url());
    }
}
