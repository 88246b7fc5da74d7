/*
 * Checks that LoadingDialog delays its display, using two activities. A show that is dismissed at
 * once leaves no dialog after 600 ms of main-looper time. A show left pending on a second activity
 * produces a showing dialog built on that activity and containing a ProgressBar, and
 * dismissLoadingDialog closes it. hasSpinner searches the dialog's view tree for the spinner.
 */
package com.velvonex.base.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    /** A load done within 500 ms shows nothing; a longer load on the next screen shows the spinner there. */
    @Test
    public void slowLoadShowsTheSpinnerOnItsScreen() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        LoadingDialog.showLoadingDialog(first.get());
        LoadingDialog.dismissLoadingDialog();
        // Advancing the main looper 600 ms passes the 500 ms delay, so a dialog would be showing
        // by now had the dismiss not cancelled it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNull(ShadowDialog.getLatestDialog());
        // The first activity is destroyed, so the next show can only succeed on the new screen.
        first.pause().stop().destroy();

        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog.showLoadingDialog(next);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // The dialog's context wraps an activity, so its base context tells which screen built it.
        assertSame(next, ((ContextWrapper) loading.getContext()).getBaseContext());
        assertTrue(hasSpinner(loading.getWindow().getDecorView()));
        LoadingDialog.dismissLoadingDialog();
        assertFalse(loading.isShowing());
    }

    /**
     * Depth-first search of the view tree that returns true at the first ProgressBar it finds; a
     * leaf that is not a ProgressBar returns false.
     */
    private static boolean hasSpinner(View view) {
        if (view instanceof ProgressBar) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasSpinner(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
