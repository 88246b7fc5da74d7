/*
 * Launches the app while the server answers /app/active with an optional update, and checks that
 * the update tip opens before init creates a new game view. It then builds the tip screen three
 * times from the same captured intent and taps each of its buttons in turn. "Don't remind" must
 * let init go on and store a flag, so that a later checkUpdate finishes at once without starting
 * an activity. "Update" and "next time" must both run the callback passed to that later
 * checkUpdate. Only "update" may add a download request.
 */
package com.velvonex.core.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.galrevex.shjjh.GameRun;
import com.galrevex.shjjh.MainActivity;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.sdk.mkt.R;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** /app/active asks for an optional update. */
@RunWith(RobolectricTestRunner.class)
public class SoftUpdateTest {

    /** The soft tip shows; "don't remind" goes on with init and is kept; "update" downloads the package; "next time" goes on. */
    @Test
    public void softUpdateTip() {
        // The value 1 makes the server reply with the optional update. The current game view is
        // kept so that later checks can tell whether init went on and created a new one.
        GameRun.SERVER.setUpdate(1);
        EgretNativeAndroid before = EgretNativeAndroid.last();
        MainActivity main = UpdateRun.launch();
        // waitForScreen throws if any other activity is started first, so reaching the next line
        // means the tip was the first screen the update check opened.
        Intent tip = UpdateRun.waitForScreen(SoftUpdateTipActivity.class);
        // The same instance here means init is held back while the tip is up.
        assertSame(before, EgretNativeAndroid.last());

        // Robolectric only records the started intent and does not create the activity, so the tip
        // is built by hand from that intent with its extras.
        SoftUpdateTipActivity screen = Robolectric.buildActivity(SoftUpdateTipActivity.class, tip).setup().get();
        String size = tip.getStringExtra(SoftUpdateTipActivity.PACKAGE_SIZE);
        // The size in the text must be the intent's extra placed after the fixed prefix. The
        // screen shows what it was given rather than working the size out itself.
        assertTrue(((TextView) screen.findViewById(R.id.tv_update_tips)).getText().toString().contains("本次包大小约" + size));
        screen.findViewById(R.id.tv_no_notice).performClick();
        assertTrue(screen.isFinishing());
        GameRun.waitFor("init going on to the game screen", () -> EgretNativeAndroid.last() != before);
        // The choice must be saved under this preferences key, because the next check reads it to
        // skip the tip.
        assertTrue(SharedPreferencesHelper.getBoolean(main, "SOFT_UPDATE_NOTIFY"));

        // the next check keeps "don't remind": no tip, the check finishes at once
        boolean[] finished = new boolean[1];
        // This lambda is the only code that sets finished[0]. Later button taps can only make it
        // true by calling the callback given to this check.
        UpdateAction.getInstance().checkUpdate(main, () -> finished[0] = true);
        assertTrue(finished[0]);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // "update": the package is downloaded from the server's address, the game goes on
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The flag is reset so that the next assertion proves this tap, not the earlier check, ran
        // the callback.
        finished[0] = false;
        // A fresh instance is built because the previous one is already finishing.
        screen = Robolectric.buildActivity(SoftUpdateTipActivity.class, tip).setup().get();
        screen.findViewById(R.id.btn_update).performClick();
        assertTrue(finished[0] && screen.isFinishing());
        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        // The download id saved in preferences is used to look up the request recorded by the
        // download service, so the two must match.
        long id = SharedPreferencesHelper.getLong(main, "UPDATE_DOWNLOAD_ID");
        assertEquals(tip.getStringExtra(SoftUpdateTipActivity.PACKAGE_URL),
                shadowOf(shadowOf(downloads).getRequest(id)).getUri().toString());
        assertEquals(GameRun.SERVER.url() + "/download/update.apk", tip.getStringExtra(SoftUpdateTipActivity.PACKAGE_URL));

        // "next time": nothing downloaded, the game goes on
        finished[0] = false;
        screen = Robolectric.buildActivity(SoftUpdateTipActivity.class, tip).setup().get();
        screen.findViewById(R.id.btn_next_time).performClick();
        assertTrue(finished[0] && screen.isFinishing());
        // The count stays at the single request made by "update", so "next time" queued nothing.
        assertEquals(1, shadowOf(downloads).getRequestCount());
    }
}
