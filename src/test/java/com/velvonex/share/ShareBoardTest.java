package com.velvonex.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.galrevex.shjjh.GameRun;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.velvonex.core.social.ShareActionTest;
import com.velvonex.plugin.pay.PayTest;
import com.velvonex.sdk.mkt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The share board a new screenshot opens once the share is set up (role entered, switch on); bitmaps as on a device. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareBoardTest {

    /** A screenshot opens the board; WeChat shares the shot and the board stays; save writes it to the pictures folder and closes it; close closes it; a deleted image opens none; a save waiting for the storage right saves once it is granted. */
    @Test
    public void screenshotOpensTheShareBoard() throws Exception {
        GameRun run = GameRun.start();
        PayTest.enterGame(run);
        GameRun.waitFor("the share set up", () -> UMConfigure.initialized);
        PayTest.installApp("com.tencent.mm");

        Dialog board = screenshot("Screenshot_20240101-120000.png");
        board.findViewById(R.id.share_wechat_cap).performClick();
        GameRun.idle();
        List<com.umeng.socialize.ShareAction> shared = com.umeng.socialize.ShareAction.SHARED;
        assertEquals(1, shared.size());
        assertEquals(SHARE_MEDIA.WEIXIN, shared.get(0).getPlatform());
        assertNotNull(shared.get(0).getMedia().getBitmap());
        assertTrue(board.isShowing());

        PayTest.pause(1600);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        board.findViewById(R.id.share_save_cap).performClick();
        File[] saved = new File(Environment.getExternalStorageDirectory(), "VelvoNex/Pictures").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("VelvoNex_\\d{8}-\\d{6}\\.png"));
        assertTrue(saved[0].length() > 0);
        assertEquals("保存图片成功", ShadowToast.getTextOfLatestToast());
        assertFalse(board.isShowing());

        Dialog again = screenshot("Screenshot_20240101-120100.png");
        assertNotSame(board, again);
        again.findViewById(R.id.share_close).performClick();
        assertFalse(again.isShowing());
        assertEquals(1, shared.size());

        // Deleting an image notifies its row, which is gone: no board opens.
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 9999), null);
        GameRun.idle();
        assertSame(again, ShadowDialog.getLatestDialog());

        // Save without the storage right: the board closes, and the shot is saved once the user grants it.
        PayTest.pause(1600);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Dialog third = screenshot("Screenshot_20240101-120200.png");
        third.findViewById(R.id.share_save_cap).performClick();
        assertFalse(third.isShowing());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        run.main.onRequestPermissionsResult(20211021, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        saved = new File(Environment.getExternalStorageDirectory(), "VelvoNex/Pictures").listFiles();
        assertEquals(2, saved.length);
        assertTrue(saved[0].length() > 0 && saved[1].length() > 0);

        // Set up without a switch: the share stays off.
        new Share().init(run.main, null);
    }

    /** The system saves a screenshot: a new row in the media store, its file, the change notified; gives the board it opens. */
    private static Dialog screenshot(String name) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/Screenshots/");
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        Uri row = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        String path;
        try (Cursor cursor = resolver.query(row, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            path = cursor.getString(0);
        }
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(ShareActionTest.picture(720, 1280));
        }
        resolver.notifyChange(row, null);
        GameRun.idle();
        Dialog board = ShadowDialog.getLatestDialog();
        assertTrue(board.isShowing());
        assertTrue(board.findViewById(R.id.ll_share_panel) != null);
        return board;
    }
}
