/*
 * Reads the channel config JSON from the assets folder xc_jh_sdk once, when init first builds the
 * singleton, and turns it into a ChannelBean. loadChannel then asks that bean for the Channel
 * instance, which getChannel returns. Calls must run in the order init, loadChannel, getChannel;
 * getInstance returns null before init.
 */
package com.velvonex.core.parse.channel;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.velvonex.base.utils.FileUtils;
import com.velvonex.base.utils.Log;

import java.io.File;

/**
 * 渠道方管理类
 */
public class ChannelManager {

    private static ChannelManager mChannelManager;
    private Channel mChannel;
    private ChannelBean mChannelBean;

    /**
     * A path relative to the assets root.
     */
    private final String configFileDir = "xc_jh_sdk" + File.separator;

    private ChannelManager(Context context) {
        parse(context);
    }

    public static ChannelManager init(Context context) {
        // Later init calls return the existing manager without parsing again, even with a
        // different context.
        if (mChannelManager == null) {
            mChannelManager = new ChannelManager(context);
        }
        return mChannelManager;
    }

    public static ChannelManager getInstance() {
        return mChannelManager;
    }

    private void parse(Context context) {
        String channelConfig = configFileDir + "channel_config.json";
        //读取渠道方配置文件
        StringBuilder channelContent = FileUtils.readAssetsFile(context, channelConfig);
        String strChannelContent = String.valueOf(channelContent);
        if (!TextUtils.isEmpty(strChannelContent)) {
            try {
                // Parse errors are only logged, leaving mChannelBean null.
                mChannelBean = new Gson().fromJson(strChannelContent, ChannelBean.class);
            } catch (Exception e) {
                Log.e(channelConfig + " parse exception.");
            }
        } else {
            Log.e(channelConfig + " parse is blank.");
        }
    }

    public void loadChannel() {
        // Replaces any previous channel on each call.
        mChannel = mChannelBean.invokeGetInstance();
    }

    public Channel getChannel() {
        return mChannel;
    }
}
