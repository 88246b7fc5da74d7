/*
 * Watches the device's external image store and, when the newest added image has a file path
 * containing a screenshot keyword, opens the share panel of the given Share and passes the path to
 * an optional listener. Creating, starting and stopping must happen on the main thread.
 * startListen registers a MediaContentObserver whose callbacks arrive through a main-looper
 * handler. Each item change is queried for its path, checked against the keywords, then checked
 * against recently reported paths so one file is reported once. stopListen unregisters the
 * observer and forgets that history.
 */
package com.velvonex.share;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.velvonex.base.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class ScreenshotListenManager {
    /**
     * Only "_data", the file path, is read; the other columns are fetched but unused here.
     */
    private static final String[] MEDIA_PROJECTIONS = {"_data", "datetaken", "width", "height"};
    /**
     * Matched as substrings of the lower-cased path, so the bare "shot" also accepts any path
     * containing that word.
     */
    private static final String[] KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screen shot", "shot", "screencapture", "screen_capture", "screen-capture", "screen capture", "screencap", "screen_cap", "screen-cap", "screen cap", "截屏"};
    /**
     * Paths already reported, used to ignore repeated change events for the same file; kept at 20
     * entries or fewer.
     */
    private final List<String> hasCallbackPaths = new ArrayList<>();
    private MediaContentObserver mContentObserver;
    private Context mContext;
    private final Handler mUiHandler;
    private Share mShare;
    private ScreenshotListener screenshotListener;

    public interface ScreenshotListener {
        void onShot(String path);
    }

    /**
     * The context is kept for content-resolver access and for showing the share panel.
     */
    private ScreenshotListenManager(Context context, Share share) {
        this.mUiHandler = new Handler(Looper.getMainLooper());
        if (context == null) {
            throw new IllegalArgumentException("上下文不能为空");
        }
        this.mContext = context;
        this.mShare = share;
    }

    public static ScreenshotListenManager newInstance(Context context, Share share) {
        assertInMainThread();
        return new ScreenshotListenManager(context, share);
    }

    public void startListen() {
        assertInMainThread();
        // Clearing here lets a path reported in an earlier listening session be reported again.
        this.hasCallbackPaths.clear();
        this.mContentObserver = new MediaContentObserver(this.mUiHandler);
        // Descendant notification is on, so changes to single image rows (collection URI plus an
        // id) reach onChange.
        this.mContext.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, this.mContentObserver);
        Log.d("开始监听截屏事件");
    }

    public void stopListen() {
        assertInMainThread();
        // Stopping without a prior start only clears the history.
        if (this.mContentObserver != null) {
            try {
                this.mContext.getContentResolver().unregisterContentObserver(this.mContentObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.mContentObserver = null;
        }
        this.hasCallbackPaths.clear();
        Log.d("停止监听截屏事件");
    }

    private void handleMediaContentChange(Uri uri) {
        Cursor cursor = null;
        try {
            try {
                // Newest row first, and only the first row is read, so only the latest added image
                // is examined. No "limit" in the sort order: Android 11 and later reject it.
                cursor = this.mContext.getContentResolver().query(uri, MEDIA_PROJECTIONS, null, null, "date_added desc");
                if (cursor.moveToFirst()) {
                    handleMediaRowData(cursor.getString(cursor.getColumnIndex("_data")));
                } else {
                    // An empty result (the image was deleted) opens nothing.
                    Log.d("查询不到数据");
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    private void handleMediaRowData(String path) {
        // Poll for up to about a second until the path looks like a screenshot
        long waited = 0;
        // The path is not re-read inside the loop, so its result never changes: a matching path
        // passes at once, and a non-matching one sleeps 11 times (waited 0 to 1000, ending at
        // 1100) before being rejected.
        while (!checkScreenShot(path) && waited <= 1000) {
            waited += 100;
            try {
                Thread.sleep(100L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The keyword check comes first, so only screenshot paths are recorded in the history.
        if (!checkScreenShot(path) || checkCallback(path)) {
            Log.d("这不是截屏，路径：" + path);
            return;
        }
        this.mShare.showSharePanelView(this.mContext);
        // Copied to a local so a listener set to null between the check and the call is not
        // dereferenced.
        ScreenshotListener screenshotListener = this.screenshotListener;
        if (screenshotListener != null) {
            screenshotListener.onShot(path);
        }
    }

    private boolean checkScreenShot(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String lowerCase = path.toLowerCase();
        for (String keyword : KEYWORDS) {
            if (lowerCase.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    // Returns true if this path was already reported; otherwise remembers it, trimming the oldest entries
    private boolean checkCallback(String path) {
        if (this.hasCallbackPaths.contains(path)) {
            return true;
        }
        // At 20 entries the 5 oldest are dropped before adding, so the list goes 20, 15, 16.
        if (this.hasCallbackPaths.size() >= 20) {
            this.hasCallbackPaths.subList(0, 5).clear();
        }
        this.hasCallbackPaths.add(path);
        return false;
    }

    public void setScreenshotListener(ScreenshotListener screenshotListener) {
        this.screenshotListener = screenshotListener;
    }

    private static void assertInMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            // Frame 3 is used to name a caller in the message; with fewer than 4 frames the
            // message shows null.
            String stackTraceElement = stackTrace.length >= 4 ? stackTrace[3].toString() : null;
            throw new IllegalStateException("需要在主线程调用：" + stackTraceElement);
        }
    }

    private class MediaContentObserver extends ContentObserver {
        public MediaContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            Log.e("uri:" + uri.toString());
            Log.e("EXTERNAL_CONTENT_URI:" + MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString());
            // A change on the whole collection URI carries no single row, so only URIs for one
            // item are queried.
            if (uri.toString().equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())) {
                return;
            }
            ScreenshotListenManager.this.handleMediaContentChange(uri);
        }
    }
}
