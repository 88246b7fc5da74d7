/*
 * Reads the bundled H5 resource manifest, a JSON file under assets, and answers lookups from it.
 * The file is parsed into a JSONObject, from which a base CDN URL or the nested jh_sdk_res object
 * is taken. That object can be flattened into a name-to-string map for version lookups. Packaged
 * resource files are opened from the same assets tree, and a file extension can be derived from a
 * query-string URL. Nothing is cached, so each call re-reads and re-parses the asset. A missing
 * manifest gives null, while malformed content or a missing required key throws RuntimeException.
 */
package com.velvonex.base.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5 游戏资源的工具类
 */
public class GameResourceUtil {

    private static final String H5_RES_VERSION_FILE_NAME = "h5_res_version.json";
    private static final String JH_ASSETS_PATH = "xc_jh_sdk/";
    /**
     * Both paths hang off the xc_jh_sdk/ root; a game file named main.js resolves to
     * xc_jh_sdk/h5_res/main.js.
     */
    private static final String H5_RES_PATH = JH_ASSETS_PATH + "h5_res/";

    private GameResourceUtil() {

    }


    /**
     * 将 assets 目录中的 描述文件 转化为 JSONObject
     *
     * @return 描述文件对应的 JSONObject
     */
    public static JSONObject transformVersionFile(Context context) {
        // A missing manifest returns null here, but unparsable JSON throws below, so callers must
        // handle both outcomes.
        InputStream stream = getVersionFileStream(context);
        if (stream == null) {
            return null;
        }
        JSONObject jsonObject = null;

        try {
            String resDetailedStr = GameResourceUtil.transStreamToString(stream);
            jsonObject = new JSONObject(resDetailedStr);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RuntimeException("h5_res_version is invalid");
        } finally {
            try {
                // Closed in finally so the asset stream is released on both the success path and
                // the throwing path.
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;

    }


    private static InputStream getVersionFileStream(Context context) {
        InputStream stream = null;
        try {
            stream = context.getAssets().open(JH_ASSETS_PATH + H5_RES_VERSION_FILE_NAME);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stream;
    }


    private static String transStreamToString(InputStream inputStream) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder stringBuilder = new StringBuilder();

        String line;
        // 读取出错时继续读取
        while (true) {
            try {
                while ((line = reader.readLine()) != null) {
                    // readLine strips line terminators, so each line is rejoined with a newline;
                    // the trailing newline this leaves is ignored by the JSON parser.
                    stringBuilder.append(line).append("\n");
                }
                return stringBuilder.toString();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static String getBaseCDNUrl(Context context) {
        String baseCDNUrl = "";
        try {
            JSONObject versionFileJsonObject = GameResourceUtil.transformVersionFile(context);
            // A missing key raises JSONException, which is rethrown as an unchecked exception
            // instead of returning the empty default.
            baseCDNUrl = versionFileJsonObject.getString("jh_sdk_base_cdn_url");
        } catch (JSONException e) {
            throw new RuntimeException("jh_sdk_base_cdn_url is invalid");
        }
        return baseCDNUrl;
    }


    /**
     * 提取出 h5_res/ 目录下所有文件相关信息对应的 JSONObject
     *
     * @param jsonObject 总的描述文件对应的 JSONObject
     * @return 包含所有游戏文件的 JSONObject
     */
    public static JSONObject getGameResObject(JSONObject jsonObject) {
        JSONObject fileInfoObj = null;
        try {
            fileInfoObj = jsonObject.getJSONObject("jh_sdk_res");
        } catch (JSONException e) {
            throw new RuntimeException("jh_sdk_res is invalid");
        }

        return fileInfoObj;
    }


    /**
     * 将 总的描述文件的 JSONObject 转化为 HashMap 结构，便于查询
     *
     * @param context 上下文
     * @return 包含所有游戏文件的 HashMap 结构
     */
    public static Map<String, String> gameResObjectToHashMap(Context context) {

        JSONObject jsonObject = transformVersionFile(context);
        if (jsonObject == null) {
            return null;
        }

        JSONObject infoObject = getGameResObject(jsonObject);
        Map<String, String> hashMap = new HashMap<>();

        String key;
        Iterator<String> iterator = infoObject.keys();
        while (iterator.hasNext()) {
            // Each value is turned into text with String.valueOf, so {"main.js": 12} yields the
            // entry "main.js" -> "12", and a nested object becomes its JSON text.
            key = String.valueOf(iterator.next());
            String value = null;
            try {
                value = String.valueOf(infoObject.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            hashMap.put(key, value);
        }

        return hashMap;
    }


    /**
     * 从总的描述文件对应的 HashMap 中，获取游戏文件当前版本
     *
     * @param gameDetailedMap 总的描述文件对应的 HashMap
     * @param fileName        游戏文件的 key
     * @return 游戏文件当前版本
     */
    public static String getGameResVersion(Map<String, String> gameDetailedMap, String fileName) {
        // Plain map lookup: a file name absent from the manifest returns null.
        return gameDetailedMap.get(fileName);
    }

    public static InputStream getLocalGameRes(Context context, String fileName) {
        final InputStream inputStream;
        String filePath = H5_RES_PATH + fileName;
        try {
            // The caller owns the returned stream and must close it; a missing file becomes an
            // unchecked exception rather than null.
            inputStream = context.getAssets().open(filePath);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException("LocalGameRes is invalid");
        }
        return inputStream;
    }

    /**
     * 根据资源链接解析资源类型
     *
     * @param resURL 资源链接
     * @return 资源类型
     */
    public static String getResTypeWithURL(String resURL) {

        if (resURL != null && resURL.contains("?")) {
            String[] strings = resURL.split("\\?");
            if (strings.length == 2) {
                return strings[0].substring(strings[0].lastIndexOf(".") + 1);
            }
        }

        return "";
    }
}
