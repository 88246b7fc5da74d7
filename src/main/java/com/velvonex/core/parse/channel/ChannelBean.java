package com.velvonex.core.parse.channel;

import com.google.gson.annotations.SerializedName;
import com.velvonex.base.utils.Log;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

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
     * 通过反射创建渠道适配器：有静态 getInstance() 时调用它，否则用无参构造方法
     *
     * @return 渠道适配器，创建失败时为null
     */
    public Channel invokeGetInstance() {
        try {
            Class<?> clazz = Class.forName(className);
            try {
                Method method = clazz.getMethod("getInstance");
                if (Modifier.isStatic(method.getModifiers())) {
                    return (Channel) method.invoke(null);
                }
            } catch (NoSuchMethodException ignore) {
                // 没有 getInstance()，用无参构造方法
            }
            return (Channel) clazz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            Log.e("channel [" + className + "] create error: " + Log.getExceptionMessage(e));
        }
        return null;
    }

    @Override
    public String toString() {
        return "ChannelBean{className='" + className + "'}";
    }
}
