/*
 * Holds back a request's final callback until the pop layers attached to the reply have been
 * handled. onFinished(ResponseResult) reads the popup array that HttpHelper stored, gives it to
 * PopLayerManager, and then calls the abstract two-argument onFinished with the time the pop
 * layers took, in milliseconds.
 */
package com.velvonex.base.network;

import android.content.Context;
import android.os.SystemClock;

import com.velvonex.base.utils.Log;
import com.velvonex.base.widget.poplayer.PopLayerManager;
import com.velvonex.base.widget.poplayer.PopLayerQueueListener;

import org.json.JSONArray;

public abstract class HttpPopLayerCallBack<T> implements HttpCallBack<T> {

    private final Context mContext;
    private final String mTag;
    /**
     * Defaults to true. When false, pop layers are queued in PopLayerManager without being shown,
     * and the result is delivered at once with delay 0.
     */
    private boolean isShow = true;

    public HttpPopLayerCallBack(Context context, String tag) {
        mContext = context;
        mTag = tag;
    }

    public HttpPopLayerCallBack(Context context, String tag, boolean isShow) {
        mContext = context;
        mTag = tag;
        this.isShow = isShow;
    }

    @Override
    public void onFinished(final ResponseResult<T> responseResult) {
        // A null result, or one without popup URLs, is passed straight through with delay 0.
        if ((responseResult != null) && (responseResult.hasUrl())) {
            final JSONArray popArr = responseResult.getPopLayerUrlArray();
            if (popArr == null || popArr.length() <= 0) {
                onFinished(responseResult, 0);
                return;
            }

            if (isShow) {
                final long startTime = SystemClock.elapsedRealtime();
                // The result arrives only through this listener. When the queue ends, it is
                // delivered with the time elapsed on the monotonic elapsedRealtime clock. When the
                // queue is cancelled, onPopupCancel runs instead of onFinished.
                PopLayerManager.getInstance(mContext).addAndShow(mTag, popArr, new PopLayerQueueListener() {
                    @Override
                    public void onPopLayerQueueEnd() {
                        long delayed = SystemClock.elapsedRealtime() - startTime;
                        Log.d("show popLayer delayed is " + delayed);
                        HttpPopLayerCallBack.this.onFinished(responseResult, delayed);
                    }

                    @Override
                    public void onPopLayerCancel() {
                        Log.d("popLayer cancel");
                        HttpPopLayerCallBack.this.onPopupCancel(responseResult);
                    }
                });
            } else {
                PopLayerManager.getInstance(mContext).add(mTag, popArr);
                onFinished(responseResult, 0);
            }
        } else {
            onFinished(responseResult, 0);
        }
    }

    public abstract void onFinished(ResponseResult<T> responseResult, long popupDelayTime);

    /**
     * Does nothing by default, so unless a subclass overrides this method, a cancelled pop layer
     * leaves it with no result.
     */
    public void onPopupCancel(ResponseResult<T> responseResult) {

    }
}
