package com.velvonex.base.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.bytedance.hume.readapk.HumeSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class GetCloneIdUtilTest {

    /** The clone id is the channel Hume reads from the APK, written down; without one, the meta-data ad id. */
    @Test
    public void cloneIdIsHumesChannel() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HumeSDK.CHANNEL = "hume_ad_7";
        assertEquals("hume_ad_7", GetCloneIdUtil.getCloneId(context));
        assertEquals("hume_ad_7",
                new String(Files.readAllBytes(new File(context.getFilesDir(), "cloneId.log").toPath()), StandardCharsets.UTF_8));
        HumeSDK.CHANNEL = "";
        assertEquals("0", GetCloneIdUtil.getCloneId(context));
    }
}
