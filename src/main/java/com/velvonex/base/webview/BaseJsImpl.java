/*
 * Bridges JavaScript in the hosted page to native code. The page sends JSON to postMessage, which
 * routes it by a "fun" name or a numeric "action" to prompt dialogs, closing the view, proxied
 * HTTP requests or exiting. Other bridge methods read or update the latest logged-in user through
 * UserDao, report app info, record events and open external URIs. Proxied request results go back
 * by calling a named JavaScript function on the web view's thread. How the view closes depends on
 * the load type given at construction and on a dialog supplied through setDialog.
 */
package com.velvonex.base.webview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonObject;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelper;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.network.Url;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.DeviceInfo;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.base.widget.dialog.SimpleDialog;

import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseJsImpl implements BaseJsInterface {
    /**
     * Dismissed by closeCurrentView in dialog load mode; stays null until setDialog is called, and
     * while null, closing in that mode does nothing.
     */
    private Dialog mDialog;
    protected final Context mContext;
    protected final BaseWebView mWebView;
    /**
     * Compared against BaseWebView.LOAD_TYPE_DIALOG (0) and LOAD_TYPE_ACTIVITY (1); the
     * two-argument constructor leaves it at 0, so such instances close as dialogs.
     */
    private int mWebViewLoadType;
    /**
     * Name that BaseWebView.addJavascriptInterface falls back to when no name is given, so pages
     * reach these methods under it.
     */
    public static final String BASE_INTERFACE = "unionMessage";

    public BaseJsImpl(Context context, BaseWebView webView) {
        this.mContext = context;
        this.mWebView = webView;
    }

    public BaseJsImpl(Context context, BaseWebView webView, int webViewLoadType) {
        this.mContext = context;
        this.mWebView = webView;
        this.mWebViewLoadType = webViewLoadType;
    }

    public void setDialog(Dialog dialog) {
        mDialog = dialog;
    }

    /**
     * Takes a JSON string such as {"fun":"showPrompt","data":{"url":"x"}} or
     * {"action":3,"data":{}}. A non-empty fun wins over action; a missing action reads as 0,
     * matches no case, and the message is ignored. Malformed JSON is logged and dropped.
     */
    @JavascriptInterface
    @Override
    public void postMessage(String actionData) {
        Log.d("actionData:" + actionData);

        try {
            JSONObject actionJson = new JSONObject(actionData);
            int action = actionJson.optInt("action");
            JSONObject data = actionJson.optJSONObject("data");
            String funName = actionJson.optString("fun");

            if (!TextUtils.isEmpty(funName)) {
                performFunction(funName, data);
            } else {
                performFunctionByAction(action, data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unknown function names fall through with no effect.
     */
    private void performFunction(String funName, JSONObject data) {
        switch (funName) {
            case "showPrompt":
                showPrompt(data);
                break;
            case "exitGame":
                exitGame();
                break;
        }
    }

    /**
     * Action 1 closes the view, 2 and 8 go to overridable hooks, 3 proxies an HTTP request and 5
     * exits; any other code does nothing.
     */
    private void performFunctionByAction(int action, JSONObject data) {
        switch (action) {
            case 1:
                closeCurrentView();
                break;
            case 2:
                resendRequest(data);
                break;
            case 3:
                sendRequestByAction(data);
                break;
            case 5:
                exitGame();
                break;
            case 8:
                sendRoleInfo(data);
                break;
        }
    }

    /**
     * Posting to the main looper keeps dialog creation on the UI thread whatever thread the bridge
     * call arrives on; an empty or missing url shows nothing.
     */
    protected void showPrompt(JSONObject data) {
        String url = data.optString("url");

        if (!TextUtils.isEmpty(url)) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    SimpleDialog simpleDialog = new SimpleDialog(mContext, url);
                    simpleDialog.show();
                }
            });
        }

    }

    /**
     * Closes the view through callExit first, then ends the whole process with System.exit(0), so
     * nothing after this call runs.
     */
    protected void exitGame() {
        callExit();
        System.exit(0);
    }

    /**
     * Empty here; protected so a subclass can handle action 2.
     */
    protected void resendRequest(JSONObject data) {
    }

    /**
     * Expects data like {"uri":"/path","body":{},"callback":"fnName"}; null data is ignored, and
     * missing fields reach sendRequest as an empty string or a null body.
     */
    protected void sendRequestByAction(JSONObject data) {
        if (data == null) {
            return;
        }
        String uri = data.optString("uri");
        JSONObject body = data.optJSONObject("body");
        String callbackName = data.optString("callback");

        sendRequest(uri, body, callbackName);
    }

    /**
     * Empty here; protected so a subclass can handle action 8.
     */
    protected void sendRoleInfo(JSONObject data) {
    }

    /**
     * Dialog mode dismisses mDialog when set; activity mode finishes the host, which requires
     * mContext to be an Activity; any other load type does nothing.
     */
    public void closeCurrentView() {
        if (mWebViewLoadType == BaseWebView.LOAD_TYPE_DIALOG) {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        } else if (mWebViewLoadType == BaseWebView.LOAD_TYPE_ACTIVITY) {
            if (mContext == null) {
                Log.e("mContext == null!");
                return;
            }
            Activity activity = (Activity) mContext;
            activity.finish();
        }
    }

    /**
     * Flattens the body into a key-sorted TreeMap with every value turned to a string, so
     * {"b":2,"a":true} becomes {a="true", b="2"}, and posts it to the domain URL plus uri. A null
     * body yields an empty iterator, so the loop never reads body.
     */
    private void sendRequest(String uri, JSONObject body, final String callbackName) {
        Iterator<String> iterator = (body != null ? body : new JSONObject()).keys();
        TreeMap<String, Object> params = new TreeMap<>();

        while (iterator.hasNext()) {
            String key = iterator.next();
            params.put(key, body.optString(key));
        }


        HttpHelper.postOtherRequest(mContext, Url.getDomainUrl() + uri, params, "", "", new HttpCallBack<String>() {
            @Override
            public void onFinished(ResponseResult<String> responseResult) {
                // Status 1 counts as success and the raw data string is passed to the page
                // callback. Anything else shows the message as a toast when present and passes it
                // back quoted as a JavaScript string, so the page function gets one argument
                // either way.
                if (responseResult.getStatusCode() == 1) {
                    Log.d("sendRequest onSuccess:" + responseResult.getData());
                    onCallback(callbackName, responseResult.getData());
                } else {
                    String errorMsg = responseResult.getMessage();
                    Log.e("sendRequest onFail:" + errorMsg);

                    if (!TextUtils.isEmpty(errorMsg)) {
                        ToastUtil.getInstance(mContext).showLongToast(errorMsg);
                    }

                    onCallback(callbackName, JSONObject.quote(errorMsg));
                }
            }
        });
    }

    /**
     * Calls the page function named by method with params spliced in as source text: method
     * "onResult" and params {"ok":1} load javascript:onResult({"ok":1}). params must therefore
     * already be valid JavaScript; the load is posted to the web view's thread.
     */
    protected void onCallback(final String method, final String params) {
        if (mWebView == null) {
            Log.e("mWebView == null!");
            return;
        }
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                Log.s("BaseJsInterfaceImpl callback method = " + method + ", params = " + params);

                mWebView.loadUrl("javascript:" + method + "(" + params + ")");
            }
        });
    }

    /**
     * 获取角色信息
     *
     * @return 返回角色信息
     */
    @JavascriptInterface
    @Override
    public String getRoleInfo(){
        // Returns "{}" in every case, since no role fields are added.
        Log.d("getOrderInfo was called");
        JsonObject roleInfoJson = new JsonObject();
        return roleInfoJson.toString();
    }

    /**
     * 关闭当前webView，返回游戏
     */
    @JavascriptInterface
    @Override
    public void callExit() {
        Log.d("BaseJsImpl callExit was called");
        // Same close path as action 1, so the outcome depends on the load type.
        closeCurrentView();
    }

    /**
     * 登录h5调用，获得用户相关数据
     * @return 返回用户相关数据
     */
    @JavascriptInterface
    @Override
    public String getUser() {
        Log.d("getUser was called");
        // When UserDao has no latest user, the page gets an empty string rather than JSON.
        User user = UserDao.getInstance(mContext).getLatestLoginUser(0);

        if (user == null) {
            Log.e("getUser error");
            return "";
        }

        // Builds a flat JSON object of identity and real-name certification fields; the keys here
        // are the names the page sees.
        JsonObject userJson = new JsonObject();
        userJson.addProperty("user_id", user.getUserId());
        userJson.addProperty("access_token", user.getAccessToken());
        userJson.addProperty("id_card", user.getIdCard());
        userJson.addProperty("is_adult", user.isAdult());
        userJson.addProperty("auth_identity", user.getAuthIdentity());
        userJson.addProperty("country_certification", user.isCountryCertification());
        userJson.addProperty("strict_tourist_mode", user.isStrictTouristMode());
        userJson.addProperty("certification_status", user.getCertificationStatus());
        userJson.addProperty("certification_pi", user.getPi());
        userJson.addProperty("certification_failure_time", user.getCertificationFailureTime());
        userJson.addProperty("certification_failure_content", user.getCertificationFailureContent());
        return userJson.toString();
    }

    /**
     * 登录h5调用，获得应用的相关信息
     * @return 返回应用的相关信息
     */
    @JavascriptInterface
    @Override
    public String getAppInfo() {
        Log.d("getAppInfo was called");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("client_id", DeviceInfo.getClientId(mContext));
        jsonObject.addProperty("app_id",  MetaInfo.getAppId(mContext));
        jsonObject.addProperty("package_id",  MetaInfo.getPackageId(mContext));
        return jsonObject.toString();
    }

    /**
     * h5调用，判断当前是否横屏
     * @return 是否横屏显示
     */
    @JavascriptInterface
    public boolean isScreenOrientationLandscape() {
        Log.d("isScreenOrientationLandscape was called");
        return CommonUtils.isScreenOrientationLandscape(mContext);
    }

    /**
     * h5调用事件跟踪
     * @param eventTrack 包含事件的json参数
     */
    @JavascriptInterface
    @Override
    public void onEvent(String eventTrack) {
        Log.eventLog("BaseJsImpl onEvent was called:" + eventTrack);
        try {
            // The parsed event goes through sendH5Event with true and the result is stored through
            // saveEvent; malformed JSON is logged and nothing is saved.
            EventTrackingUtil.getInstance(mContext)
                    .saveEvent(EventTrackingUtil.sendH5Event(new JSONObject(eventTrack), true));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * h5调用获取用户信息
     * @return user_name, access_token, phone_number, insensitive_phone_number, certification_status,
     * real_name, id_card, vip_level, vip_score, vip_next_score（json格式）
     */
    @JavascriptInterface
    public String getAccountInfo() {
        Log.d("getAccountInfo was called");
        // Same lookup as getUser: an empty string when there is no user, otherwise account, phone,
        // certification and VIP fields.
        User user = UserDao.getInstance(mContext).getLatestLoginUser(0);

        if (user == null) {
            Log.e("user == null");
            return "";
        }

        JsonObject userJson = new JsonObject();

        userJson.addProperty("user_name", user.getUserName());
        userJson.addProperty("access_token", user.getAccessToken());
        userJson.addProperty("phone_number", user.getPhoneNumber());
        userJson.addProperty("insensitive_phone_number", user.getInsensitivePhoneNumber());
        userJson.addProperty("certification_status", user.getCertificationStatus());
        userJson.addProperty("real_name", user.getRealName());
        userJson.addProperty("id_card", user.getIdCard());
        userJson.addProperty("vip_level", user.getVipLevel());
        userJson.addProperty("vip_score", user.getVipScore());
        userJson.addProperty("vip_next_score", user.getVipNextScore());

        return userJson.toString();
    }

    /**
     * h5调用更新用户手机号
     * @param phoneNumber 手机号
     */
    @JavascriptInterface
    public void updatePhone(String phoneNumber) {
        Log.d("updatePhone was called:" + phoneNumber);

        // An empty number leaves the stored user unchanged.
        if (phoneNumber.isEmpty()) {
            return;
        }

        User user = UserDao.getInstance(mContext).getLatestLoginUser(0);
        if (user == null) {
            Log.e("user == null");
            return;
        }
        // Setting the number also marks the phone as bound before the whole user record is saved
        // with updateUser.
        user.setPhoneNumber(phoneNumber);
        user.setWhetherBindPhone(true);
        UserDao.getInstance(mContext).updateUser(user);
    }

    /**
     * h5调用更新用户实名认证信息
     * @param certificationInfo 实名认证相关信息（json）
     */
    @JavascriptInterface
    public void updateCertificationInfo(String certificationInfo) {
        Log.d("updateCertificationInfo was called:" + certificationInfo);

        try {
            JSONObject jsonObject = new JSONObject(certificationInfo);
            // Missing keys read as 0 or an empty string through optInt and optString, and still
            // overwrite the stored values.
            int certificationStatus = jsonObject.optInt("certification_status");
            String realName = jsonObject.optString("real_name");
            String idCard = jsonObject.optString("id_card");

            User user = UserDao.getInstance(mContext).getLatestLoginUser(0);
            if (user == null) {
                Log.e("user == null");
                return;
            }
            user.setCertificationStatus(certificationStatus);
            user.setRealName(realName);
            user.setIdCard(idCard);
            // Saved through updateCertificationStatus rather than updateUser.
            UserDao.getInstance(mContext).updateCertificationStatus(user);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * h5调用，打开特定链接
     * @param url 链接
     */
    @JavascriptInterface
    public void openBrowser(String url) {
        Log.d("openBrowser, url is " + url);
        Uri uri = Uri.parse(url);
        Intent intent;
        intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets startActivity work when mContext is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * h5调用，通过URI打开外部应用
     * @param uri 目标应用的URI
     * @return 是否跳转成功
     */
    @JavascriptInterface
    public boolean openApp(String uri) {
        Log.d("openApp, uri is " + uri);
        PackageManager packageManager = mContext.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Checks that some installed activity can handle the URI before starting it, so with no
        // handler the method returns false and starts nothing.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        boolean canOpen = !list.isEmpty();

        if (canOpen) {
            mContext.startActivity(intent);
        }

        return canOpen;
    }
}
