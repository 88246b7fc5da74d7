/*
 * Stand-in for the OAID device-id library, which no registry here serves. There is no vendor id
 * service to ask, so the id is made from the device's ANDROID_ID: the same device always gets the
 * same id. It is given to the getter at once.
 */
package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class DeviceID {

    private DeviceID() {
    }

    public static void getOAID(Context context, IGetter getter) {
        String androidId;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            getter.onOAIDGetError(e);
            return;
        }
        if (TextUtils.isEmpty(androidId)) {
            // No ANDROID_ID: the build fingerprint still names this device's build.
            androidId = Build.FINGERPRINT;
        }
        String oaid = UUID.nameUUIDFromBytes(("oaid:" + androidId).getBytes(StandardCharsets.UTF_8)).toString();
        getter.onOAIDGetComplete(oaid);
    }
}
