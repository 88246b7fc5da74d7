/*
 * Maps the class_name field of the channel config JSON and creates a Channel from that class name
 * by reflection.
 */
package com.velvonex.core.parse.channel;

import com.google.gson.annotations.SerializedName;
import com.velvonex.base.utils.Log;

/**
 * assets/xc_jh_sdk/channel_config.json 对应的实体
 */
public class ChannelBean {

    /**
     * 渠道适配器的完整类名
     */
    @SerializedName("class_name")
    private String className;

    /**
     * 通过反射创建渠道适配器：用无参构造方法
     *
     * @return 渠道适配器，创建失败时为null
     */
    public Channel invokeGetInstance() {
        try {
            // Needs a no-argument constructor. A missing or null class name, a class that is not a
            // Channel, or a constructor that throws all end in the catch below.
            return (Channel) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            Log.e("channel [" + className + "] create error: " + Log.getExceptionMessage(e));
        }
        return null;
    }
}
