/*
 * Carries one request's URL, params and two header values, and derives from them a Base64
 * client-info string and an MD5 signature. getClientParams builds JSON from app metadata and
 * device details, stores its encoded form in encodeClientJson and returns it.
 * getAuthorizationParams hashes the params as JSON, that stored string and the app key.
 * getClientParams must therefore run first on the same object, or the signature input contains the
 * text "null" in place of the client string.
 */
package com.velvonex.base.network.base;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.velvonex.base.network.Url;
import com.velvonex.base.utils.Base64;
import com.velvonex.base.utils.DeviceInfo;
import com.velvonex.base.utils.ExtraParamsUtil;
import com.velvonex.base.utils.MD5Util;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.PackageInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.TimeUtil;

import java.util.Map;

/**
 * 向服务器发起请求时需要添加的参数实体
 */
public class RequestContent {

    private final String mCodeHeader;
    private final String mValidationHeader;
    /**
     * This field is static. Every constructor call overwrites it, so all instances read the
     * Context given to the most recent one.
     */
    private static Context mContext;
    private final String mRequestUrl;
    private final Object mParams;
    /**
     * Written only by getClientParams and read by getAuthorizationParams.
     */
    private String encodeClientJson;

    private RequestContent(RequestContentBuilder requestContentBuilder) {
        mContext = requestContentBuilder.mContext;
        mRequestUrl = requestContentBuilder.mRequestUrl;
        mParams = requestContentBuilder.mParams;
        mCodeHeader = requestContentBuilder.mCodeHeader;
        mValidationHeader = requestContentBuilder.mValidationHeader;
    }

    public String getRequestUrl() {
        return mRequestUrl;
    }

    public Object getParams() {
        return mParams;
    }

    /**
     * Returns the Base64 of the JSON text. Requests whose URL equals Url.BY_INIT get only the app
     * and SDK fields plus a timestamp as clientid. All other requests also get device, network and
     * identifier fields.
     */
    public String getClientParams() {
        JsonObject jsonObject = new JsonObject();

        String appid = MetaInfo.getAppId(mContext);
        // appid is added only when non-empty. It must then parse as an integer, or Integer.valueOf
        // throws NumberFormatException.
        if (!appid.isEmpty()) {
            jsonObject.addProperty("appid", Integer.valueOf(appid));
        }

        int os = 2;

        // Android默认2
        jsonObject.addProperty("os", os + "");
        jsonObject.addProperty("sdkversion", PackageInfo.getSDKVersion(mContext));
        jsonObject.addProperty("adid", PackageInfo.getAdId(mContext));
        jsonObject.addProperty("middlewareversion", PackageInfo.getMiddlewareVersion(mContext));

        if(!isInitInterface()) {
            jsonObject.addProperty("clientid", DeviceInfo.getClientId(mContext));
            jsonObject.addProperty("timestamp", TimeUtil.unixTime());
            jsonObject.addProperty("packagename", PackageInfo.getApkPackageName(mContext));
            jsonObject.addProperty("brand", DeviceInfo.getBrand());
            jsonObject.addProperty("devicename", DeviceInfo.getDeviceName());
            jsonObject.addProperty("systemversion", DeviceInfo.getSystemVersion());
            jsonObject.addProperty("appversion", PackageInfo.getGameVersionCode(mContext));
            // Width and height are joined by a pipe, for example 1080|2340.
            jsonObject.addProperty("screensize", DeviceInfo.getScreenWidth(mContext) + "|" + DeviceInfo.getScreenHeight(mContext));
            jsonObject.addProperty("op", DeviceInfo.getNetworkOperatorName(mContext));
            jsonObject.addProperty("net", DeviceInfo.getNetType(mContext));

            jsonObject.addProperty("wn", DeviceInfo.getCurrentWifiName(mContext));
            jsonObject.addProperty("ua", DeviceInfo.getUserAgent(mContext));
            jsonObject.addProperty("emulator", DeviceInfo.checkIsEmulator(mContext));
            jsonObject.addProperty("idfv", "");

            jsonObject.addProperty("androidid", DeviceInfo.getAndroidId(mContext));
            jsonObject.addProperty("imei", DeviceInfo.getIMEI(mContext));
            jsonObject.addProperty("oaid", SharedPreferencesHelper.getString(mContext, "android_oaid"));
            jsonObject.addProperty("vaid", SharedPreferencesHelper.getString(mContext, "android_vaid"));
            jsonObject.addProperty("aaid", SharedPreferencesHelper.getString(mContext, "android_aaid"));
            jsonObject.addProperty("udid", DeviceInfo.getUd(mContext));

            jsonObject.addProperty("cpu_model", DeviceInfo.getCpuModel());
            // Sent as a string, for example "8" when eight processors are available.
            jsonObject.addProperty("cpu_amount", "" + Runtime.getRuntime().availableProcessors());
            jsonObject.addProperty("rom_size", DeviceInfo.getRomSize());
            jsonObject.addProperty("ram_size", DeviceInfo.getRamSize(mContext));

            // extra is Base64-encoded on its own, and then encoded again as part of the whole
            // JSON.
            jsonObject.addProperty("extra", Base64.encode(ExtraParamsUtil.getExtraParams(mContext).getBytes()));
        }else{
            // For the init URL, clientid holds the current unix time instead of a device
            // identifier.
            jsonObject.addProperty("clientid", TimeUtil.unixTime());
        }

        encodeClientJson = Base64.encode(jsonObject.toString().getBytes());

        return encodeClientJson;
    }

    private boolean isInitInterface() {
        // Exact string match. mRequestUrl must be non-null here, or equals throws
        // NullPointerException.
        return mRequestUrl.equals(Url.BY_INIT);
    }

    /**
     * Concatenates the Gson-serialized params, then encodeClientJson, then the app key, with no
     * separators, and returns the MD5 of the result. Example: params {"a":1}, client string X and
     * key K hash the text {"a":1}XK.
     */
    public String getAuthorizationParams() {
        String data = new Gson().toJson(mParams);
        String app_key = MetaInfo.getAppKey(mContext);
        return MD5Util.md5(data + encodeClientJson + app_key);
    }

    public String getLastTimeResponseCode() {
        return mCodeHeader;
    }

    public String getValidationCode() {
        return mValidationHeader;
    }

    /**
     * 构造者模式创建RequestContent对象
     */
    public static class RequestContentBuilder {
        private String mRequestUrl;
        private String mCodeHeader;
        private Context mContext;
        private Object mParams;
        private String mValidationHeader;

        /**
         * The context and URL setters are package-private, so code outside this package must build
         * through HttpRequest.HttpRequestBuilder, which null-checks them.
         */
        RequestContentBuilder addContext(Context context) {
            mContext = context;
            return this;
        }

        public RequestContentBuilder addCodeHeader(String lastTimeResponseCode) {
            mCodeHeader = lastTimeResponseCode;
            return this;
        }

        public RequestContentBuilder addValidationHeader(String validationCode) {
            mValidationHeader = validationCode;
            return this;
        }

        public RequestContentBuilder addParams(Object params) {
            mParams = params;
            return this;
        }

        RequestContentBuilder requestUrl(String requestUrl) {
            mRequestUrl = requestUrl;
            return this;
        }

        /**
         * Performs no validation; any field left unset stays null.
         */
        public RequestContent build() {

            return new RequestContent(this);
        }

    }

    /**
     * Standalone helper that serializes a map to JSON with a fresh Gson; it does not touch
     * instance state.
     */
    public static String getMapToJsonString(Map<String, Object> map) {
        Gson gson = new Gson();
        return gson.toJson(map);
    }
}
