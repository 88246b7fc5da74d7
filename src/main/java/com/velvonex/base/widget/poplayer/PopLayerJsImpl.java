/*
 * Connects JavaScript running in a pop-layer web view to native SDK actions through the
 * @JavascriptInterface methods below. The page can read role, channel, pop-layer and
 * real-name-scene data, resize its view, record events, and jump to a browser, another app or a
 * coupon screen. sendRequestByAction posts a page-built request through HttpHelper and returns the
 * reply to the page through onCallback, closing the layer with callExit when asked. A
 * certification reply also updates the stored user and may queue further pop layers through
 * PopLayerManager. Role data sits in a static field that every instance shares.
 */
package com.velvonex.base.widget.poplayer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpCacheManager;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelper;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.network.Url;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.DeviceInfo;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.SdkStatusManager;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.base.webview.BaseJsImpl;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.base.webview.JsImplManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopLayerJsImpl extends BaseJsImpl {

    /**
     * These values are matched against the "jump_type" field in JumpToOther, and any other value
     * is ignored.
     */
    public static final int GO_TO_BROWSER = 2;
    public static final int GO_TO_APP = 3;
    public static final int GO_TO_SDK = 6;

    /**
     * Static, so a role set once through addRoleInfo is seen by every instance until it is
     * replaced; getRoleInfo sends empty strings while it is null.
     */
    private static Role mRole;

    public PopLayerJsImpl(Context context, BaseWebView webView, int webViewLoadType) {
        super(context, webView, webViewLoadType);
    }

    public static void addRoleInfo(Role role) {
        mRole = role;
    }

    /**
     * Re-posts the single cached request, if there is one, with the page's receipt attached. The
     * layer is closed afterwards whether or not a cache existed. Null arguments return early,
     * before the layer is closed.
     */
    @Override
    protected void resendRequest(JSONObject jsArguments) {
        if (jsArguments == null) {
            return;
        }

        if (HttpCacheManager.getInstance().hasCache()) {
            String receipt = jsArguments.optString("receipt");

            HttpCacheManager.HttpCacheData httpCacheData = HttpCacheManager.getInstance().getCache();
            if (httpCacheData != null) {
                HttpHelper.postRequest(mContext, httpCacheData.getUrl(), httpCacheData.getTreeMap(), httpCacheData.getResponseCode(), receipt, httpCacheData.getHttpCallBack());
            }
        }

        callExit();
    }

    @Override
    protected void sendRequestByAction(final JSONObject jsArguments) {
        final String uri = jsArguments.optString("uri");
        final JSONObject body = jsArguments.optJSONObject("body");

        final String callback = jsArguments.optString("callback");
        // A value of 1 closes the layer after the callback has run; any other value, including a
        // missing key (0), leaves it open.
        final int close = jsArguments.optInt("close");

        sendRequest(uri, body, callback, close);
    }

    private void sendRequest(final String uri, JSONObject body, final String callback, final int close) {
        // A request without a body is sent with no fields.
        Iterator<String> iterator = (body == null ? new JSONObject() : body).keys();
        // A TreeMap keeps the posted fields sorted by key.
        final TreeMap<String, Object> map = new TreeMap<>();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // Every body value is sent as its string form, so nested objects and numbers arrive as
            // text.
            map.put(key, body.optString(key));
        }

        // The page supplies only the path, which is appended to the current domain.
        String postUrl = Url.getDomainUrl() + uri;
        HttpHelper.postOtherRequest(mContext, postUrl, map, "", "", new HttpCallBack<String>() {

            @Override
            public void onFinished(ResponseResult<String> responseResult) {
                // A status code of 1 means success; every other code takes the failure branch
                // below.
                if (responseResult.getStatusCode()==1) {
                    Log.d("PopLayerJsImpl sendRequest onSuccess:" + responseResult.getData());

                    JSONObject responseJson = null;
                    try {
                        responseJson = new JSONObject(responseResult.getData());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (responseJson == null) {
                        // A body that is not JSON goes to the page as text; the layer still
                        // closes when asked.
                        onCallback(callback, JSONObject.quote(responseResult.getData()));
                        if (close == 1) {
                            callExit();
                        }
                        return;
                    }

                    // Any "message" field is shown to the user, whatever the endpoint.
                    if(responseJson.has("message")){
                        ToastUtil.getInstance(mContext).showLongToast(responseJson.optString("message"));
                    }

                    // The uri counts as the certification endpoint when BY_CERTIFICATION contains
                    // it as a substring.
                    if (Url.BY_CERTIFICATION.contains(uri)) {
                        JSONObject data = responseJson.optJSONObject("data");
                        // Without "data" this returns before onCallback and callExit, so the page
                        // gets no reply and the layer stays open.
                        if (data == null) {
                            Log.e("实名接口返回信息异常");
                            return;
                        }

                        // The stored user is updated from the posted fields, masked, and from the
                        // server's certification result, then saved.
                        User user = UserDao.getInstance(mContext).getLatestLoginUser(0);
                        if(map.get("real_name")!=null){
                        	user.setRealName(getInsensitiveRealName((String)map.get("real_name")));
                        }
                        if(map.get("id_card")!=null){
                        	// Keeps the first two digits and the last two characters of an
                        	// 18-character run and replaces the middle 14 digits with asterisks.
                        	// Input that does not match is stored unchanged.
                        	String insensitiveIdCard = ((String)map.get("id_card")).replaceAll("(\\d{2})\\d{14}(\\w{2})", "$1**************$2");
                        	user.setIdCard(insensitiveIdCard);
                        }
                        user.setAdult(data.optBoolean("is_adult"));
                        user.setCertificationStatus(data.optInt("certification_status"));
                        user.setPi(data.optString("certification_pi"));
                        user.setCertificationFailureTime(data.optInt("certification_failure_time"));
                        user.setCertificationFailureContent(data.optString("certification_failure_content"));
                        UserDao.getInstance(mContext).updateCertificationStatus(user);
                        
                        // Only certification statuses 0 and 1 read the "popup" array and show it
                        // under the USER_LIMIT tag.
                        if(data.optInt("certification_status") == 0 || data.optInt("certification_status") == 1){
                         	JSONArray popLayerUrlArray = responseJson.optJSONArray("popup");
                        	Log.s("popLayerUrlArray:" + popLayerUrlArray);
                        	
                        	if (popLayerUrlArray != null && popLayerUrlArray.length() > 0) {
                        		PopLayerManager.getInstance(mContext).addAndShow(PopLayerType.USER_LIMIT.getTag(), popLayerUrlArray, null);
                        	}
                        }
                    }
                    // The page receives the full response JSON even when certification handling
                    // ran above.
                    onCallback(callback, responseJson.toString());

                    if (close == 1) {
                        callExit();
                    }
                } else {
                    final String errorMessage = responseResult.getMessage();
                    Log.e("sendRequest onFail:" + errorMessage);
                    if (!TextUtils.isEmpty(errorMessage)) {
                        ToastUtil.getInstance(mContext).showLongToast(errorMessage);
                    }
                    // On failure the page receives the server message as a quoted JSON string
                    // rather than an object.
                    onCallback(callback, JSONObject.quote(errorMessage));

                    if (close == 1) {
                        callExit();
                    }
                }
            }
        });
    }
	/**
	 * Masks every character except the last, so "abc" becomes "**c". A one-character name comes
	 * back unchanged and null or empty gives "".
	 */
	private String getInsensitiveRealName(String userName) {
		if (userName == null || userName.isEmpty()) {
			return "";
		} else {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < userName.length() - 1; i++) {
				sb.append("*");
			}
			sb.append(userName.substring(userName.length() - 1));
			return sb.toString();
		}
	}

    /**
     * Hands the account switch to JsImplManager, then stops the pop-layer queue so that no further
     * layers appear, and then closes this one.
     */
    @JavascriptInterface
    public void changeAccount() {
        Log.d("changeAccount was called");

        JsImplManager.getInstance().changeAccount();
        PopLayerManager.getInstance(mContext).interrupt();
        callExit();
    }

    @JavascriptInterface
    public void logout() {
        Log.d("logout was called");

        PopLayerManager.getInstance(mContext).interrupt();
        callExit();
        // Ends the whole process once the queue is stopped and the layer is closed.
        System.exit(0);
    }

    /**
     * Returns a JSON string that combines the static role, the latest logged-in user, app and
     * channel metadata, the device IP and a stored auth flag for the page.
     */
    @Override
    @JavascriptInterface
    public String getRoleInfo() {
        Log.d("getRoleInfo was called");

        User user = UserDao.getInstance(mContext).getLatestLoginUser(0);
        JsonObject roleInfoJson = new JsonObject();
        String serverName = "", serverId = "", roleName = "";

        if (null != mRole) {
            serverName = mRole.getServerName();
            serverId = mRole.getServerId();
            roleName = mRole.getRoleName();
        }

        roleInfoJson.addProperty("sdkAreaName", serverName);
        roleInfoJson.addProperty("sdkAreaId", serverId);
        roleInfoJson.addProperty("sdkRoleName", roleName);
        roleInfoJson.addProperty("sdkAccountName", user.getUserName());
        roleInfoJson.addProperty("sdkPhone", user.getPhoneNumber());
        roleInfoJson.addProperty("sdkCGame", MetaInfo.getAppId(mContext));
        roleInfoJson.addProperty("sdkIp", DeviceInfo.getIp(mContext));
        roleInfoJson.addProperty("sdkOs", "Android");
        roleInfoJson.addProperty("isAcitivity", "");
        // An integer read from shared preferences under "AUTH_IDENTITY".
        roleInfoJson.addProperty("isAuth", SharedPreferencesHelper.getInt(mContext, "AUTH_IDENTITY"));
        roleInfoJson.addProperty("sdkUserId", user.getUserId());

        Log.d("roleInfoJson:" + roleInfoJson);
        return roleInfoJson.toString();
    }

    /**
     * Returns the channel id as {"channelId": ...}.
     */
    @JavascriptInterface
    public String getPackageInfo() {
        Log.d("getPackageInfo was called");

        String channelId = MetaInfo.getChannelId(mContext);
        JsonObject channelIdJson = new JsonObject();
        channelIdJson.addProperty("channelId", channelId);
        return channelIdJson.toString();
    }

    /**
     * The height comes from the page in dp. The layout change is posted to the UI thread because
     * JavaScript-interface calls do not arrive on it. Nothing happens when the context is not an
     * Activity.
     */
    @JavascriptInterface
    public void resize(final float height) {
        Log.d("resize was called:" + height);
        if (mContext instanceof Activity) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams params = mWebView.getLayoutParams();
                    // The MATCH_PARENT sentinel fills both dimensions and skips the padding and
                    // minimum-height steps.
                    if (height == PopLayerConstant.MATCH_PARENT) {
                        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        mWebView.setLayoutParams(params);
                        mWebView.onContentChange(params.height);
                    } else {
                        // Adds 10 dp of padding before converting, so a request of 200 dp gives
                        // the pixel size of 210 dp.
                        params.height = DensityUtil.dip2px(mContext, height + 10);

                        // Any result below MIN_HEIGHT is raised to that minimum.
                        if (params.height < DensityUtil.dip2px(mContext, PopLayerConstant.MIN_HEIGHT)) {
                            params.height = DensityUtil.dip2px(mContext, PopLayerConstant.MIN_HEIGHT);
                        }

                        if (height == 2004) {
                        	params.width = 3000;
                        }
                        
                        // In landscape the view fits system windows only when its height comes
                        // within 16 px of the screen height; the flag is not touched in portrait.
                        if (CommonUtils.isScreenOrientationLandscape(mContext)) {
                            int securitySize = 16;
                            mWebView.setFitsSystemWindows(params.height > (DensityUtil.getScreenHeight(mContext) - securitySize));
                        }
                        
                        mWebView.setLayoutParams(params);
                        mWebView.onContentChange(params.height);
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void onPopoverInfo(String PopoverInfo) {
        Log.d("onPopoverInfo was called:" + PopoverInfo);
    }

    /**
     * The click is recorded before the JSON is parsed, so it is logged even for unknown jump types
     * or empty paths. A jump is only attempted when "jump_path" is non-empty.
     */
    @JavascriptInterface
    public void JumpToOther(String jumpInfo) {
        Log.d("jumpToOther was called:" + jumpInfo);
        saveEvent(jumpInfo);

        try {
            JSONObject jumpObj = new JSONObject(jumpInfo);
            int jumpType = jumpObj.optInt("jump_type");
            String jumpPath = jumpObj.optString("jump_path");
            String landingUrl = jumpObj.optString("landing_url");
            if (jumpType == GO_TO_BROWSER) {
                if (jumpPath.isEmpty()) {
                    return;
                }
                openUrlInBrowser(jumpPath);
            } else if (jumpType == GO_TO_APP) {
                if (jumpPath.isEmpty()) {
                    return;
                }
                openOtherApp(jumpPath, landingUrl);
            } else if (jumpType == GO_TO_SDK) {
                if (jumpPath.isEmpty()) {
                    return;
                }
                jumpToFunctionByUrl(jumpPath);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the page's event to EventTrackingUtil with the flag set to true. Input that is not
     * valid JSON is only printed.
     */
    @Override
    @JavascriptInterface
    public void onEvent(String jsonData) {
        Log.eventLog("PopLayerJsImpl onEvent was called：" + jsonData);

        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            
            EventTrackingUtil.getInstance(mContext).saveEvent(EventTrackingUtil.sendH5Event(jsonObject, true));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the SDK lifecycle to a scene number: the pay stage gives 2, the logged-in stage gives
     * 3, and any other stage gives 1.
     */
    @JavascriptInterface
    public int getRealNameScene() {
        Log.d("getRealNameScene was called");
        if (SdkStatusManager.getInterface().getSdkLifecycle() == SdkStatusManager.LIFECYCLE_PAY) {
            return 2;
        } else if (SdkStatusManager.getInterface().getSdkLifecycle() == SdkStatusManager.LIFECYCLE_LOGGED) {
            return 3;
        } else {
            return 1;
        }
    }

    /**
     * Describes the pop layer now showing. The result is "{}" when none is showing or when its
     * form is 0.
     */
    @JavascriptInterface
    public String getPopInfo() {
        PopLayer popLayer = PopLayerManager.getInstance(mContext).getShowPopLayerInfo();
        JSONObject jsonObj = new JSONObject();

        if (popLayer != null && popLayer.getPopLayerForm() != 0) {
            try {
                jsonObj.put("id", popLayer.getPopLayerId());
                jsonObj.put("scene", popLayer.getPopLayerScene());
                jsonObj.put("form", popLayer.getPopLayerForm());
                jsonObj.put("is_close", popLayer.getPopLayerIsClose());
                jsonObj.put("title", popLayer.getPopLayerTitle());
                jsonObj.put("content", popLayer.getPopLayerContent());
                jsonObj.put("image", popLayer.getPopLayerImage());
                jsonObj.put("jump_type", popLayer.getPopLayerJumpType());
                jsonObj.put("jump_path", popLayer.getPopLayerJumpPath());
                jsonObj.put("landing_url", popLayer.getPopLayerLandingUrl());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.d("getPopInfo from h5 " + jsonObj.toString());
        return jsonObj.toString();
    }

    @JavascriptInterface
    public void JumpToCoupon() {
        Log.d("JumpToCoupon was called");

        // The layer is closed before JsImplManager opens the coupon screen.
        callExit();
        JsImplManager.getInstance().JumpToCouponByWeb();
    }

    /**
     * Records a pop-layer click from the page's JSON; missing numeric fields are sent as 0 and
     * missing strings as "".
     */
    private void saveEvent(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            int element = jsonObject.optInt("element");
            int id = jsonObject.optInt("id");
            int scene = jsonObject.optInt("scene");
            int type = jsonObject.optInt("form");
            String title = jsonObject.optString("title");
            String jumpPath = jsonObject.optString("jump_path");

            EventTrackingUtil.getInstance(mContext).saveEvent(EventTrackingUtil.popLayerClick(element, id, scene, type, title, jumpPath));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens jumpPath through an implicit VIEW intent. When no app handles it, a toast is shown,
     * and a non-empty landing URL is then opened in a browser instead.
     */
    private void openOtherApp(String jumpPath, String landingUrl) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri uri = Uri.parse(jumpPath);
            intent.setData(uri);
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();

            ToastUtil.getInstance(mContext).showLongToast("请安装该应用");

            if (landingUrl.isEmpty()) {
                return;
            }

            openUrlInBrowser(landingUrl);
        }
    }

    /**
     * resolveActivity is checked first so that startActivity is not called when no app can open
     * the URL; in that case a toast is shown instead. A chooser lets the user pick the browser.
     */
    private void openUrlInBrowser(String jumpPath) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri url = Uri.parse(jumpPath);
        intent.setData(url);
        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
            mContext.startActivity(Intent.createChooser(intent, "请选择浏览器"));
        } else {
            Toast.makeText(mContext, "链接错误或无浏览器", Toast.LENGTH_LONG).show();
        }
    }

    private void jumpToFunctionByUrl(String jumpPath) {
        if (TextUtils.isEmpty(jumpPath)) {
            return;
        }
        try {
            // Only paths that contain the velvonex scheme are handled, and others are ignored. Any
            // exception during parsing is printed and swallowed.
            if (jumpPath.contains("velvonex://")) {
                boolean hasParams = jumpPath.contains("?");
                String[] params;
                HashMap<String, Object> tempParamsMap = new HashMap<String, Object>();
                if (hasParams) {
                    String[] path = jumpPath.split("\\?");
                    params = path[0].split("://|/");
                    String[] temp = path[1].split("&");//key1=values1&key2=value2&key3=value3
                    for (int i = 0; i < temp.length; i++) {
                        // Only pairs that split into exactly one key and one value are kept, so
                        // "a" and "a=b=c" are both dropped.
                        String[] item = temp[i].split("=");
                        if (item.length == 2) {
                            tempParamsMap.put(item[0], item[1]);
                        }
                    }
                } else {
                    params = jumpPath.split("://|/");
                }
                jumpToFunctionByUrl(params, tempParamsMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only the route whose second and third segments are "usercenter" and "coupon" is handled, and
     * it opens the coupon screen; other routes do nothing.
     */
    private void jumpToFunctionByUrl(String[] params, HashMap<String, Object> paramsMap) {
        if (params.length > 2 && "usercenter".equals(params[1]) && "coupon".equals(params[2])) {
            JumpToCoupon();
        }
    }
}
