package com.velvonex.base.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.bytedance.hume.readapk.HumeSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GetCloneIdUtilTest {

    /** The clone id is the channel Hume reads from the APK; without one, the meta-data ad id (its file: DeviceInfoTest). */
    @Test
    public void cloneIdIsHumesChannel() {
        Context context = RuntimeEnvironment.getApplication();
        HumeSDK.CHANNEL = "hume_ad_7";
        assertEquals("hume_ad_7", GetCloneIdUtil.getCloneId(context));
        HumeSDK.CHANNEL = "";
        assertEquals("0", GetCloneIdUtil.getCloneId(context));
    }
}
