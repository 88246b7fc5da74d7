/*
 * Robolectric test of a forced update asked for by /app/active. It launches the app and opens the
 * tip screen from its started intent. Confirming with the storage permission granted starts a
 * download whose id is stored under UPDATE_DOWNLOAD_ID. The test then plays the download manager
 * itself: it writes the fetched APK to the requested destination and marks the request successful,
 * so the progress screen reaches 100 and finishes. A completion broadcast leads to the install
 * tip, whose confirm starts a view intent for the APK through the app's file provider. The game
 * screen is never opened.
 */
package com.velvonex.core.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;
import android.os.Environment;
import android.widget.ProgressBar;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/** /app/active asks for a forced update. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ForceUpdateTest.ShadowDownloads.class)
public class ForceUpdateTest {

    /** The download provider as on a phone: its size columns read as int too (Robolectric's cursor gives 0). */
    @Implements(DownloadManager.class)
    public static class ShadowDownloads extends ShadowDownloadManager {
        /**
         * Wraps the shadow's cursor so reading the total-size and bytes-so-far columns with getInt
         * returns their long values cast to int.
         */
        @Override
        @Implementation
        protected Cursor query(DownloadManager.Query query) {
            return new CursorWrapper(super.query(query)) {
                @Override
                public int getInt(int columnIndex) {
                    if (columnIndex == getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)
                            || columnIndex == getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)) {
                        return (int) getLong(columnIndex);
                    }
                    return super.getInt(columnIndex);
                }
            };
        }
    }

    /** The forced tip holds the game; update downloads with the progress screen, then the install tip hands the file to the installer. */
    @Test
    public void forcedUpdateDownloadsAndInstalls() throws Exception {
        // as on a phone, the public Download folder lies in the external storage
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        // Makes the stub server's /app/active ask for the update this test follows.
        GameRun.SERVER.setUpdate(2);
        // Taken before launch so the identity check at the end shows no new game screen instance
        // was made.
        EgretNativeAndroid before = EgretNativeAndroid.last();
        MainActivity main = UpdateRun.launch();
        // Robolectric records started activities without running them, so each screen is built
        // here from its recorded intent.
        Intent tipIntent = UpdateRun.waitForScreen(ForceUpdateTipActivity.class);
        ForceUpdateTipActivity tip = Robolectric.buildActivity(ForceUpdateTipActivity.class, tipIntent).setup().get();
        assertEquals(tipIntent.getStringExtra(ForceUpdateTipActivity.PACKAGE_SIZE),
                ((TextView) tip.findViewById(R.id.jh_package_size)).getText().toString());

        // Granted before the click, so the confirm runs with write access to external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tip.findViewById(R.id.jh_confirm).performClick();
        assertTrue(tip.isFinishing());
        // The stored id is the key to the request held by the shadow download manager.
        long id = SharedPreferencesHelper.getLong(main, "UPDATE_DOWNLOAD_ID");
        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(downloads).getRequest(id);
        ShadowDownloadManager.ShadowRequest download = shadowOf(request);
        assertEquals(GameRun.SERVER.url() + "/download/update.apk", download.getUri().toString());
        Intent progressIntent = UpdateRun.waitForScreen(ForceUpdateProcessActivity.class);
        ForceUpdateProcessActivity progress = Robolectric.buildActivity(ForceUpdateProcessActivity.class, progressIntent).setup().get();

        // the download manager's part: the server's file where the request asked for it, then done
        byte[] apk = fetch(download.getUri().toString());
        File file = new File(download.getDestination().getPath());
        // Creates the Download folder if it does not yet exist in the test's file system.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(apk);
        }
        // Equal sizes make the progress bytes-so-far over total, for example n over n, which gives
        // 100.
        download.setTotalSize(apk.length);
        download.setBytesSoFar(apk.length);
        download.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        GameRun.waitFor("the progress screen at 100", progress::isFinishing);
        // Waits until no thread of a class nested in ForceUpdateProcessActivity is left, so the
        // progress value read next is final.
        GameRun.waitFor("the progress polling ended", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getEnclosingClass() == ForceUpdateProcessActivity.class));
        assertEquals(100, ((ProgressBar) progress.findViewById(R.id.jh_download_process)).getProgress());
        // Stands in for the broadcast the system download manager sends when a download completes.
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));

        Intent installIntent = UpdateRun.waitForScreen(InstallTipActivity.class);
        InstallTipActivity install = Robolectric.buildActivity(InstallTipActivity.class, installIntent).setup().get();
        assertEquals("shjjh下载已完成，是否安装?", ((TextView) install.findViewById(R.id.jh_install_tip)).getText().toString());
        install.findViewById(R.id.jh_confirm).performClick();
        // The install tip's confirm started this intent; Robolectric only recorded it.
        Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        Uri apkUri = installer.getData();
        // The APK is handed over as a content URI from the app's file provider, not as a file
        // path.
        assertEquals("com.galrevex.shjjh.velvonex.fileprovider", apkUri.getAuthority());
        // init never went on: the game screen was not opened
        assertSame(before, EgretNativeAndroid.last());
    }

    private static byte[] fetch(String url) throws Exception {
        // Reads the stub server's file over a real HTTP connection.
        try (InputStream in = new URL(url).openStream(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            in.transferTo(out);
            return out.toByteArray();
        }
    }
}
