package com.galrevex.shjjh;

import com.velvonex.stub.server.StubServer;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/** Starts the stand-in server before Robolectric creates the Application, whose init already calls it. */
public class StubServerPlugin implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        StubServer.get();
    }
}
