/*
 * Reads three JSON files from the app's assets folder and caches the middleware version, the
 * channel SDK version and the parameter object in static fields. Each getter reads its file only
 * when its cache is unset, and getConfigJson turns any read or parse failure into an empty
 * JSONObject rather than throwing.
 */
package com.velvonex.base.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelConfigUtil {

    /**
     * Static caches shared by every caller and filled on first use; there is no locking.
     */
    private static String mMiddlewareVersion;
    private static String mChannelVersion;
    private static JSONObject mParamsConfig;



    private static final String CONFIG_FILE_DIR = "xc_jh_sdk" + File.separator;

    // 读取assets下的json文件
    private static JSONObject getConfigJson(Context context, String fileName) {
        // Lines are joined with no separators, so the JSON must not depend on line breaks inside
        // string values.
        BufferedReader reader = null;
        try {
            StringBuilder sb = new StringBuilder();
            AssetManager am = context.getAssets();
            reader = new BufferedReader(new InputStreamReader(am.open(fileName)));
            String temp;
            while ((temp = reader.readLine()) != null) {
                sb.append(temp);
            }
            reader.close();
            return new JSONObject(sb.toString());
        } catch (JSONException e) {
            Log.e("getConfigJson, JSONException. error=" + e.getMessage());
        } catch (IOException e) {
            Log.e("getConfigJson, IOException. error=" + e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an exception was caught and logged, so callers always get a non-null
        // object.
        return new JSONObject();
    }


    // 获取中间件版本号
    public static String getMiddlewareVersion(Context context) {
        // optString yields an empty string for a missing key, so a file without "version" is
        // reread on every call.
        if (StrUtil.isEmpty(mMiddlewareVersion)) {
            mMiddlewareVersion = getConfigJson(context, CONFIG_FILE_DIR + "mkt_middleware_info.json")
                    .optString("version");
        }
        return mMiddlewareVersion;
    }

    // 获取对应渠道的SDK版本号
    public static String getChannelVersion(Context context) {
        if (StrUtil.isEmpty(mChannelVersion)) {
            mChannelVersion = getConfigJson(context, CONFIG_FILE_DIR + "channel_config.json")
                    .optString("version");
        }
        return mChannelVersion;
    }


    // 参数配置
    public static JSONObject getParamsConfig(Context context) {
        // Any non-null result, even an empty object from a failed read, is cached, so a failure is
        // never retried.
        if (mParamsConfig == null) {
            mParamsConfig = getConfigJson(context, CONFIG_FILE_DIR + "params_config.json");
        }
        return mParamsConfig;
    }

}
