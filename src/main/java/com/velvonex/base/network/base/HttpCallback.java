/*
 * Adapts OkHttp's background-thread callback into onSuccess and onFail calls that run on the
 * Android main thread. Transport errors and null responses report BASE_FAILURE_CODE. Non-2xx
 * replies report their HTTP status, and 2xx replies pass the status and the body text. Each result
 * is posted through one lazily created main-looper Handler, so subclasses can update UI directly.
 */
package com.velvonex.base.network.base;

import android.os.Handler;
import android.os.Looper;

import com.velvonex.base.utils.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class HttpCallback implements Callback, HttpCallBackImpl {
    /**
     * Code passed to onFail when there is no HTTP status, that is, on an I/O failure or a null
     * response.
     */
    public static final int BASE_FAILURE_CODE = -1;


    private Handler handler = null;


    @Override
    public void onFailure(Call call, final IOException e) {
        Log.d("http callback fail " + e.getMessage());
        fail(BASE_FAILURE_CODE, e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        Log.d("http callback success");

        if (response == null) {
            fail(BASE_FAILURE_CODE, new Exception("response is null"));
            return;
        }

        // A non-2xx reply goes to onFail with the status code. The message is the body text, or
        // the status as a string (for example "404") when there is no body or it cannot be read.
        if (!response.isSuccessful()) {
            String errorMsg = response.code() + "";
            if (response.body() != null) {
                try {
                    errorMsg = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            fail(response.code(), new Exception(errorMsg));
            return;
        }

        try {
            // If reading the body throws, the catch still reports success with the real status but
            // a null body, so onSuccess must accept null.
            success(response.code(), response.body() != null ? response.body().string() : null);
        } catch (Exception e) {
            success(response.code(), null);
            e.printStackTrace();
        }

    }


    private void fail(final int code, final Exception e) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                HttpCallback.this.onFail(code, e);
            }
        });
    }

    private void success(final int code, final String response) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                HttpCallback.this.onSuccess(code, response);
            }
        });
    }


    /**
     * The Handler is created on first use and then reused. It is bound to the main looper, so
     * every posted onSuccess or onFail runs on the UI thread.
     */
    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        return handler;
    }

}
