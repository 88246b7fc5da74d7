/*
 * Stand-in for the Egret Native engine SDK, which no registry here serves: the engine that hosts
 * the game. It runs no script and draws nothing. It keeps the URL it is initialised with, gives a
 * plain root FrameLayout, keeps each interface the app registers under its name, lets a run call
 * one as the game's script does (callFromGame), and keeps what the app sends to the game through
 * callExternalInterface (sentToGame).
 */
package org.egret.egretnativeandroid;

import android.content.Context;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {

    private static EgretNativeAndroid sLast;

    /** Engine options, set by the app before initialize. */
    public final Config config = new Config();

    private final FrameLayout mRootFrameLayout;
    private String mUrl;
    private final Map<String, INativePlayer.INativeInterface> mInterfaces = new HashMap<>();
    private final Map<String, List<String>> mSent = new HashMap<>();

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public boolean immersiveMode;
    }

    public EgretNativeAndroid(Context context) {
        mRootFrameLayout = new FrameLayout(context);
        synchronized (EgretNativeAndroid.class) {
            sLast = this;
        }
    }

    /** The most recently created engine. */
    public static synchronized EgretNativeAndroid last() {
        return sLast;
    }

    /** The stand-in renders nothing, so any device will do. */
    public boolean checkGlEsVersion() {
        return true;
    }

    /** Keeps the game's URL; nothing is loaded. */
    public boolean initialize(String url) {
        mUrl = url;
        return true;
    }

    public String getUrl() {
        return mUrl;
    }

    public FrameLayout getRootFrameLayout() {
        return mRootFrameLayout;
    }

    public synchronized void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
        mInterfaces.put(name, nativeInterface);
    }

    /** The app sends a value to the game's script under a name. */
    public synchronized void callExternalInterface(String name, String value) {
        List<String> values = mSent.get(name);
        if (values == null) {
            values = new ArrayList<>();
            mSent.put(name, values);
        }
        values.add(value);
    }

    /** Calls the interface registered under name, as the game's script does. */
    public void callFromGame(String name, String message) {
        INativePlayer.INativeInterface nativeInterface;
        synchronized (this) {
            nativeInterface = mInterfaces.get(name);
        }
        if (nativeInterface == null) {
            throw new IllegalStateException("no native interface registered as " + name);
        }
        nativeInterface.callback(message);
    }

    /** The values the app sent to the game under name, oldest first. */
    public synchronized List<String> sentToGame(String name) {
        List<String> values = mSent.get(name);
        return values == null ? new ArrayList<String>() : new ArrayList<>(values);
    }

    /** No render loop runs, so there is nothing to stop or start. */
    public void pause() {
    }

    public void resume() {
    }

    public void exitGame() {
    }
}
