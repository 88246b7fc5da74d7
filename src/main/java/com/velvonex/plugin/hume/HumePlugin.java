/*
 * Returns the channel value that HumeSDK reads for the given context, exposed here as the ad id.
 */
package com.velvonex.plugin.hume;

import android.content.Context;

import com.bytedance.hume.readapk.HumeSDK;

/**
 * Hume adaptation
 */
public class HumePlugin {

    /**
     * 获取AdId
     */
    public static String getHumeAdId(Context mContext) {
        return HumeSDK.getChannel(mContext);
    }

}
