/*
 * Stand-in for the ByteDance Hume SDK, which no registry here serves: it reads the ad channel that
 * the packing tool writes into the APK. Nothing writes one into this build's APK, so the channel is
 * empty unless a run sets CHANNEL.
 */
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {

    /** The channel written into the APK; none by default. */
    public static volatile String CHANNEL = "";

    private HumeSDK() {
    }

    public static String getChannel(Context context) {
        return CHANNEL;
    }
}
