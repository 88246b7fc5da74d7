/*
 * Lets pages pick images through the system chooser. onShowFileChooser stores the page's callback
 * in a static field and starts a chooser for a result. The host activity forwards its result to
 * the static onActivityResult, which hands the chosen URIs back and clears the callback. onResume
 * answers a callback still pending with null. Because the callbacks are static, all instances
 * share one pending pick.
 */
package com.velvonex.base.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class BaseWebChromeClient extends WebChromeClient {
    /**
     * Results that arrive with any other request code are ignored.
     */
    public static final int REQUEST_SELECT_FILE = 10000;
    private static ValueCallback<Uri> uploadMessage;
    private static ValueCallback<Uri[]> uploadMessageL;
    private final Context mContext;

    public BaseWebChromeClient(Context context) {
        mContext = context;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, com.tencent.smtt.sdk.ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Stored statically so the static result handler can reach it; a newer request replaces an
        // unanswered one. Returning true tells the web view the app will answer the callback.
        uploadMessageL = filePathCallback;
        BaseWebChromeClient.this.openImageChooser();
        return true;
    }

    public void openImageChooser() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        // mContext must be an Activity to start a chooser for a result.
        Activity activity = (Activity) mContext;
        activity.startActivityForResult(Intent.createChooser(i, "Image Chooser"), REQUEST_SELECT_FILE);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SELECT_FILE) {
            if (uploadMessage == null && uploadMessageL == null) {
                return;
            }

            Uri result = null;

            if (data != null && resultCode == Activity.RESULT_OK) {
                result = data.getData();
            }
            // The array callback takes priority; the single-URI callback gets result only when the
            // array callback is absent.
            if (uploadMessageL != null) {
                BaseWebChromeClient.onActivityResultL(requestCode, resultCode, data);
            } else {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void onActivityResultL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_SELECT_FILE || uploadMessageL == null) {
            return;
        }

        Uri[] results = null;

        if (resultCode == Activity.RESULT_OK && intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();

            // Multi-select results arrive as clip data, one URI per item, so three picked images
            // give an array of three. A single data URI, when present, replaces that list; on
            // cancel or missing data the page receives null.
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];

                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }

            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
        }

        uploadMessageL.onReceiveValue(results);
        uploadMessageL = null;
    }

    /**
     * Answers a callback still pending with null so the page is not left waiting; after a
     * delivered result both fields are already cleared.
     */
    public static void onResume(){
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }
        if (uploadMessageL != null) {
            uploadMessageL.onReceiveValue(null);
            uploadMessageL = null;
        }
    }

}
