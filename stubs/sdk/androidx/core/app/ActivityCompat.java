/*
 * Stand-in for the AndroidX Core SDK (androidx.core), which no registry here serves (only as an AAR): the
 * permission request the app calls, done with the platform's own Activity.requestPermissions; the
 * answer comes to the activity's onRequestPermissionsResult.
 */
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {

    private ActivityCompat() {
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
