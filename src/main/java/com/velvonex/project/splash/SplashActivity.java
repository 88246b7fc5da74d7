/*
 * Shows looping asset images, a raw video or nothing, then starts the activity named in its own
 * meta-data and closes. onCreate sets full-screen mode, drops duplicate launcher starts and reads
 * the main activity class name. It then picks a mode from the application's JH_SPLASH_TYPE
 * meta-data. Every mode ends in onTimeout: at once for NONE or a missing video, after 1500 ms per
 * frame for images, or when the video completes.
 */
package com.velvonex.project.splash;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.ResourceUtils;

import java.io.IOException;
import java.io.InputStream;

public class SplashActivity extends Activity {

    /**
     * Fully qualified class name of the activity started after the splash, read from this
     * activity's meta-data; onCreate throws if it is absent.
     */
    private String mMainActivity;
    private static final String BLACK_VIDEO = "BLACK_VIDEO";
    private static final String WHITE_VIDEO = "WHITE_VIDEO";
    private static final String IMAGE = "IMAGE";
    private static final String CUSTOMIZE_VIDEO = "CUSTOMIZE_VIDEO";
    /**
     * Default before getSplashType runs; NONE skips straight to the main activity.
     */
    private String splashType = "NONE";
    private String[] mImages;
    /**
     * Position of the next asset name in mImages, advanced once per loop pass in
     * getImageDrawableList.
     */
    private int mImageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Display cutout mode needs API 28; older versions get only the flags set by
        // hideVirtualButton.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        hideVirtualButton();

        // A launcher MAIN intent arriving when this activity is not the task root means the task
        // already exists, so the splash closes instead of starting the main activity again.
        if (!isTaskRoot()) {
            Intent mainIntent = getIntent();
            String action = mainIntent.getAction();
            if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                finish();
                return;
            }
        }

        // GET_META_DATA is required for metaData to be filled; if the key is missing,
        // mMainActivity stays null and the throw below stops start-up.
        try {
            ActivityInfo activityInfo = getPackageManager().getActivityInfo(getComponentName(),
                    PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES);
            if (null != activityInfo.metaData) {
                mMainActivity = activityInfo.metaData.getString("prj.chameleon.intent.main");
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("SplashScreenActivity Fail to get activity");
            e.printStackTrace();
        }
        if (null == mMainActivity) {
            throw new RuntimeException("Fail to get the main activity meta data");
        }

        splashType = getSplashType();
        if ("NONE".equals(splashType)) {
            onTimeout();
        } else if (splashType.equals(IMAGE)) {
            playImage();
        } else {
            playVideo();
        }
    }

    private void hideVirtualButton() {
        // The new flags are ORed onto the current ones so the full-screen flags set in onCreate
        // are kept; IMMERSIVE_STICKY makes swiped-in bars hide again.
        getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * String.valueOf turns a missing key into "null", which matches no mode and ends in
     * playVideo's default branch; a missing metaData bundle throws here and is caught as NONE.
     */
    public String getSplashType() {
        try {
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Object value = applicationInfo.metaData.get("JH_SPLASH_TYPE");
            return String.valueOf(value);
        } catch (Exception e) {
            return "NONE";
        }
    }


    private void onTimeout() {
        Log.d("SplashActivity on timeout");
        // If the class cannot be loaded the error is only logged, and the finish below still
        // closes the splash without starting any activity.
        startRealMainAndKillSelf();
        finish();
    }

    private void startRealMainAndKillSelf() {
        Intent intent = new Intent();
        try {
            // Class.forName resolves the meta-data value, so it must name a class present in the
            // app.
            intent.setClass(getApplicationContext(), Class.forName(mMainActivity));
            startActivity(intent);
            finish();
        } catch (ClassNotFoundException e) {
            Log.e(e.toString());
        }
    }

    private void playImage() {
        try {
            // A failed listing leaves mImages null, which falls to the zero-delay branch below.
            mImages = getAssets().list("xc_jh_sdk/splash");
        } catch (IOException e) {
            Log.e(e.toString());
        }
        // Each frame shows for 1500 ms, and the splash leaves once every frame has shown: with
        // three images, frames start at 0, 1500 and 3000 ms and the timeout fires at 4500 ms.
        int frameDuration = 1500;
        if (mImages != null && mImages.length > 0) {
            Drawable[] imageDrawableList = getImageDrawableList();
            AnimationDrawable animationDrawable = new AnimationDrawable();
            // The animation loops, but the timeout below ends the splash after one pass through
            // the frames.
            animationDrawable.setOneShot(false);
            for (Drawable drawable : imageDrawableList) {
                if (drawable != null) {
                    animationDrawable.addFrame(drawable, frameDuration);
                }
            }
            // If every asset failed to decode, no view is set and the delay below works out to 0.
            if (animationDrawable.getNumberOfFrames() > 0) {
                ImageView imgView = new ImageView(this);
                setContentView(imgView);
                imgView.setImageDrawable(animationDrawable);
                animationDrawable.start();
                imgView.getRootView().setBackgroundColor(getResources().getColor(android.R.color.white));
            }
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onTimeout();
                }
            }, frameDuration * animationDrawable.getNumberOfFrames());
        } else {
            // With no images, a 0 ms post still runs onTimeout after onCreate returns rather than
            // inside it.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onTimeout();
                }
            }, 0);
        }
    }

    private Drawable[] getImageDrawableList() {
        // The array length matches the asset list, so a failed entry stays null at its own
        // position.
        Drawable[] images = new Drawable[mImages.length];
        for (int i = 0; i < mImages.length; i++) {
            InputStream is = null;
            try {
                is = getAssets().open("xc_jh_sdk/splash/" + mImages[mImageIndex++]);
                images[i] = Drawable.createFromStream(is, null);
            } catch (IOException e) {
                // The frame stays null and is left out of the animation.
                e.printStackTrace();
            } finally {
                // Closing in finally releases each asset stream whether or not decoding succeeded.
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return images;
    }

    private void playVideo() {
        // videoId starts at 0 so a type with no id reaches the zero check below.
        int videoId = 0;
        boolean isVideoBackgroundBlack = true;
        // CUSTOMIZE_VIDEO and WHITE_VIDEO play on a light background and BLACK_VIDEO on a black
        // one; IMAGE never gets here, and any other value, including "null", ends the splash.
        switch (splashType) {
            case CUSTOMIZE_VIDEO:
                videoId = ResourceUtils.getRawId(this, "velvonex_splash");
                isVideoBackgroundBlack = false;
                break;
            case BLACK_VIDEO:
                videoId = ResourceUtils.getRawId(this, "velvonex_splash_black");
                isVideoBackgroundBlack = true;
                break;
            case WHITE_VIDEO:
                videoId = ResourceUtils.getRawId(this, "velvonex_splash_white");
                isVideoBackgroundBlack = false;
                break;
            default:
                onTimeout();
                return;
        }
        // A zero id is treated as no video, and the splash ends without playing anything.
        if (videoId == 0) {
            onTimeout();
            return;
        }
        // The manager gets this activity, the raw id and the background choice; its completion
        // callback is this path's only way out of the splash.
        SplashVideoManager splashVideoManager = new SplashVideoManager(this, videoId, isVideoBackgroundBlack);
        splashVideoManager.play(new SplashVideoManager.OnCompletionListener() {
            @Override
            public void onCompletion() {
                onTimeout();
            }
        });
    }
}
