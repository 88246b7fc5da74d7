/*
 * Stand-in for the Egret Native engine SDK, which no registry here serves: the interface type
 * through which the game's script calls into the app (see EgretNativeAndroid.setExternalInterface).
 */
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    /**
     * A native function the game's script can call by name; the message is the string the script
     * passes.
     */
    interface INativeInterface {
        void callback(String message);
    }
}
