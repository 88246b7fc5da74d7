/*
 * play replaces the activity's content with a FrameLayout that holds a full-size, centred
 * VideoView over the chosen background. It loads the raw resource through an android.resource URI
 * and starts it. The listener runs when playback ends and also on a player error, so the caller
 * moves on in both cases. The constructor only stores its arguments; nothing is shown until play
 * is called.
 */
package com.velvonex.project.splash;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.velvonex.base.utils.Log;

/**
 * 闪屏视频：在黑色或白色背景上全屏播放 raw 视频，播放结束（或出错）时回调。
 */
public class SplashVideoManager {

    private final Activity mActivity;
    private final int mRawId;
    private final boolean mBlackBackground;

    public SplashVideoManager(Activity activity, int rawId, boolean blackBackground) {
        mActivity = activity;
        mRawId = rawId;
        mBlackBackground = blackBackground;
    }

    public void play(final OnCompletionListener listener) {
        // setContentView discards the activity's current layout, so play belongs on the main
        // thread before any other content is needed.
        FrameLayout root = new FrameLayout(mActivity);
        root.setBackgroundColor(mBlackBackground ? Color.BLACK : Color.WHITE);
        VideoView videoView = new VideoView(mActivity);
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mActivity.setContentView(root);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // listener must be non-null; it is called from the player's callback on the main
                // thread.
                listener.onCompletion();
            }
        });
        // 视频无法播放时不能停在闪屏上
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e("splash video error: " + what);
                listener.onCompletion();
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own and this listener is the only way on.
                return true;
            }
        });
        videoView.setVideoURI(Uri.parse("android.resource://" + mActivity.getPackageName() + "/" + mRawId));
        videoView.start();
    }

    public interface OnCompletionListener {
        void onCompletion();
    }
}
