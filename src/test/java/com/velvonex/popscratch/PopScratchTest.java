package com.velvonex.popscratch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PopScratchTest {
    @Test
    public void probe() throws Exception {
        com.velvonex.stub.server.StubServer s = com.velvonex.stub.server.StubServer.get();
        System.out.println("PROBE nonProxy=" + System.getProperty("http.nonProxyHosts") + " sel=" + java.net.ProxySelector.getDefault()
            + " -> " + java.net.ProxySelector.getDefault().select(new java.net.URI(s.url() + "/x")));
    }
}
