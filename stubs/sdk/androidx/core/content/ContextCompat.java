/*
 * Stand-in for the AndroidX Core SDK (androidx.core), which no registry here serves (only as an AAR): the
 * permission check the app calls, done with the platform's own Context.checkSelfPermission.
 */
package androidx.core.content;

import android.content.Context;

public class ContextCompat {

    private ContextCompat() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
