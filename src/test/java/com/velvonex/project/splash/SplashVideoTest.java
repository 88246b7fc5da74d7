/*
 * Drives SplashActivity under Robolectric in two ways. With the JH_SPLASH_TYPE meta-data set to
 * BLACK_VIDEO, the first test checks the black background and the raw video URI, and that
 * MainActivity starts only after the video's completion callback. The second test uses reflection
 * to check that an image which fails to open leaves a null slot while the next image still loads.
 */
package com.velvonex.project.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.galrevex.shjjh.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class SplashVideoTest {

    /** With a video splash the splash plays the raw video on its background and opens the game when it ends. */
    @Test
    public void videoSplashOpensTheGameWhenTheVideoEnds() {
        Application app = RuntimeEnvironment.getApplication();
        // The meta-data is written into the package info before the activity is built, so the
        // splash reads BLACK_VIDEO when it starts.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("JH_SPLASH_TYPE", "BLACK_VIDEO");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        // The splash's own layout is the first child of the content frame, and its first child is
        // expected to be the VideoView.
        ViewGroup root = (ViewGroup) content.getChildAt(0);
        assertEquals(0xFF000000, ((ColorDrawable) root.getBackground()).getColor());
        VideoView video = (VideoView) root.getChildAt(0);
        assertEquals("android.resource://" + app.getPackageName() + "/"
                        + app.getResources().getIdentifier("velvonex_splash_black", "raw", app.getPackageName()),
                shadowOf(video).getVideoURIString());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Robolectric plays no video, so the test fires the completion listener by hand; passing
        // null means the listener must not use its MediaPlayer argument.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /** An image splash leaves out an image that fails to open and keeps the others. */
    @Test
    public void imageSplashSkipsAnImageThatFailsToOpen() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Field images = SplashActivity.class.getDeclaredField("mImages");
        images.setAccessible(true);
        // Reflection puts a name that cannot be opened ahead of one that can, and the next line
        // sets the index to 0.
        images.set(splash, new String[]{"missing.png", "splash.png"});
        Field index = SplashActivity.class.getDeclaredField("mImageIndex");
        index.setAccessible(true);
        index.set(splash, 0);
        Method list = SplashActivity.class.getDeclaredMethod("getImageDrawableList");
        list.setAccessible(true);
        Drawable[] drawables = (Drawable[]) list.invoke(splash);
        // Each name keeps its own slot: the failed one gives null instead of an exception, and the
        // one after it still loads.
        assertNull(drawables[0]);
        assertNotNull(drawables[1]);
    }
}
