/*
 * Holds one shared Gson instance, built once and reusable across threads.
 */
package com.velvonex.base.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.Strictness;
import com.google.gson.ToNumberPolicy;

/**
 * Gson 工具类
 */
public class GsonUtil {

    private GsonUtil() {
    }

    /**
     * 宽松解析（本地保存的埋点数据的键没有引号），整数解析为 Long 而不是 Double
     */
    private static final Gson GSON = new GsonBuilder()
            .setStrictness(Strictness.LENIENT)
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .create();

    /**
     * For example, {count:5, rate:0.5} read into a Map gives Long 5 and Double 0.5.
     */
    public static Gson getGson() {
        return GSON;
    }
}
