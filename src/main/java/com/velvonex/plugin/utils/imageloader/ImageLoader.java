/*
 * disPlayImage builds an OkHttp request and enqueues it on the client shared through HttpManager.
 * The OkHttp callback thread reads and decodes the body, and only the final setImageBitmap is
 * posted through mMainHandler to the main looper. Each call starts its own download, with no
 * cache.
 */
package com.velvonex.plugin.utils.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import com.velvonex.base.network.base.HttpManager;
import com.velvonex.base.utils.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 网络图片加载：在后台线程下载并解码，回到主线程设置到 ImageView。
 * A failed download or decode leaves the view as it is.
 */
public class ImageLoader {

    private final Handler mMainHandler;

    public ImageLoader(Context context) {
        // The handler is bound to the context's main looper, so the posted runnable runs on the UI
        // thread whichever thread called disPlayImage.
        mMainHandler = new Handler(context.getMainLooper());
    }

    public void disPlayImage(final String url, final ImageView imageView) {
        // A null or empty url, or a null view, is ignored without logging.
        if (url == null || url.isEmpty() || imageView == null) {
            return;
        }
        Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for malformed or non-http(s)
            // URLs; it is caught here so a bad URL only logs.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            Log.e("ImageLoader bad url: " + url);
            return;
        }
        HttpManager.getInstance().getHttpClient().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("ImageLoader load fail, url is " + url + ", " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final Bitmap bitmap;
                // try-with-resources closes the body on every path, including the early return for
                // a failed status, and decoding finishes before the close.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        Log.e("ImageLoader load fail, url is " + url + ", code " + response.code());
                        return;
                    }
                    bitmap = BitmapFactory.decodeStream(body.byteStream());
                }
                // decodeStream gives null when the bytes are not a decodable image.
                if (bitmap == null) {
                    Log.e("ImageLoader decode fail, url is " + url);
                    return;
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }
}
