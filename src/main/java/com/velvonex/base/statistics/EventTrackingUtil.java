/*
 * Records analytics events on the device and uploads them in batches. Static builder methods each
 * fill the one shared EventBean with an action, a module and event-specific fields. They then tag
 * it with "agent" or "xcsdk" through setEventLocateAndTime and return its getEventData map.
 * saveEvent turns such a map into JSON text and stores it through EventDao, and scheduleReportData
 * starts a timer that calls reportData, which posts all stored rows, each with device info added,
 * to Url.BY_EVENT_TRACK and asks EventDao to delete them once the server answers ret 1.
 * getInstance must run before anything else, because it sets the static context, channel id and
 * shared bean that every other method reads.
 */
package com.velvonex.base.statistics;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.EventDao;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelper;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.network.Url;
import com.velvonex.base.utils.DeviceInfo;
import com.velvonex.base.utils.EmuCheckUtil;
import com.velvonex.base.utils.GsonUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mixes static state with one private instance: the builders are static and need only that
 * getInstance has run, while saveEvent, reportData and the timer go through the instance, which
 * also holds the cached device info.
 */
public class EventTrackingUtil {

    /**
     * Set from the first getInstance call and never replaced; every DAO, preference, emulator and
     * device lookup in this class uses it.
     */
    private static Context mContext;
    private static EventTrackingUtil eventTrackingUtil;
    /**
     * Built lazily by the first row reportData processes and then reused for every later upload
     * made by this instance.
     */
    private JsonObject mDevice;
    /**
     * Read from meta info once in getInstance; both channel login builders report this same value.
     */
    private static int channelId;
    /**
     * The one bean every builder writes into. Each builder overwrites its custom field and its
     * source tag and time before it reads getEventData, so the returned map reflects the most
     * recent builder call.
     */
    private static EventBean mEventBean;

    /**
     * Private, so the only instance comes from getInstance.
     */
    private EventTrackingUtil() {
    }

    /**
     * 上报数据
     */
    private void reportData() {
        Log.eventLog("EventTrackingUtil reportData");
        // Reads every stored event row in one query; isEmpty is called on the result directly.
        List<EventBean> beanList = EventDao.getInstance(mContext).queryEventData();
        List<Object> list = new ArrayList<>();

        // With no stored rows the method returns before building a request, so an empty list is
        // never posted.
        if (beanList.isEmpty()) {
            return;
        }
        // Taken from the last row of this query's list before the request goes out; it is final
        // because the callback runs later and hands it to deleteAll, and rows saved after this
        // query are not in the list being sent.
        final int lastId = beanList.get(beanList.size() - 1).getId();
        for (int i = 0; i < beanList.size(); i++) {
            try {
                Gson gson =  GsonUtil.getGson();
                // Each row holds the JSON text written by saveEvent; parsing into a TreeMap keeps
                // the keys in sorted order, e.g. center, custom_field, data, and then device once
                // the put below adds it.
                Map<String, Object> listMap = gson.fromJson(beanList.get(i).getEvent(), new TypeToken<TreeMap<String, Object>>() {}.getType());
                if (mDevice == null) {
                    mDevice = DeviceInfo.getDeviceInfo(mContext);
                }
                // Every uploaded item gets the same device object under "device", replacing any
                // "device" key the stored event had.
                listMap.put("device", mDevice);
                list.add(listMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.eventLog("reportData list: " + list);
        // All parsed rows go out in one request body; deletion happens only inside the callback,
        // so if the request fails or the process ends first, the rows stay stored for the next
        // run.
        HttpHelper.postOtherRequest(mContext, Url.BY_EVENT_TRACK, list, null, null, new HttpCallBack<String>() {
            @Override
            public void onFinished(ResponseResult<String> result) {
                // Deletion needs two checks: the result status code must be 1 and the body's ret
                // must be 1; optInt returns 0 for a missing ret, which keeps the rows.
                if (result.getStatusCode() == 1) {
                    Log.d("reportData result: " + result.getData());
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result.getData());
                        int ret = jsonObject.optInt("ret");
                        if (ret == 1) {
                            EventDao.getInstance(mContext).deleteAll(lastId);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e("result:" + result.getMessage());
                }
            }
        });
    }

    /**
     * Lazy singleton: the first call stores the context, reads channelId and builds the shared
     * bean with initEventData. Later calls ignore their context argument and return the same
     * instance.
     */
    public static EventTrackingUtil getInstance(Context context) {
        if (eventTrackingUtil == null) {
            mContext = context;
            channelId = MetaInfo.getIntChannelId(context);
            eventTrackingUtil = new EventTrackingUtil();
            mEventBean = new EventBean();
            mEventBean.initEventData(context);
        }
        return eventTrackingUtil;
    }

    /**
     * 保存事件数据到本地
     *
     * @param eventData 上报的数据
     */
    public void saveEvent(Map<String, Object> eventData) {
        // The event is stored as JSON text, e.g. {"center":{..},"data":{..},"custom_field":{..}},
        // so values keep any "=" they carry (urls); reportData reads it back with Gson's fromJson.
        EventBean eventBean = new EventBean();
        // The map, usually one returned by a builder, is stored as a single JSON string.
        eventBean.setEvent(new JSONObject(eventData).toString());
        try {
            // The stored text is parsed again only to log its action; eventData must contain a
            // custom_field object, because custom is used without a null check and only
            // JSONException is caught here.
            JSONObject object = new JSONObject(eventBean.getEvent());
            JSONObject custom = object.optJSONObject("custom_field");
            String action = custom.optString("action");
            Log.eventLog("saveEvent action: " + action);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The write comes after the logging step; a JSONException caught during logging does not
        // stop it.
        EventDao.getInstance(mContext).add(eventBean);
    }

    /**
     * 定时上报数据
     */
    public void scheduleReportData() {
        // Passing false makes the timer thread non-daemon; every call creates a new Timer, so
        // calling this twice starts two upload loops.
        Timer timer = new Timer(false);
        // schedule with a period is fixed-delay: the first reportData runs after 5 ms, and each
        // later run is timed from the actual start of the previous one, 1000 * 30 = 30000 ms on.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread, so the database query and the post start off the
                // caller's thread.
                reportData();
            }
        }, 5, 1000 * 30);
    }

    /**
     * Looks up the latest login user with argument 0 and returns its id, or an empty string when
     * no user is found.
     */
    public static String getUid() {
        User user = UserDao.getInstance(mContext).getLatestLoginUser(0);
        if (user != null) {
            return user.getUserId();
        } else {
            return "";
        }
    }

    /**
     * 设备模拟器检查情况参数
     */
    public static Map<String, Object> checkSimulator() {
        // Each emulator probe goes under its own key: "simulator" holds mayOnEmulator's result and
        // the other five keys hold one EmuCheckUtil check each.
        JSONObject custom = new JSONObject();
        try {
            custom.put("action", "agentsdk_simulator");
            custom.put("module", "privacy_information");
            custom.put("simulator", EmuCheckUtil.mayOnEmulator(mContext));
            custom.put("simulator_features_qemu", EmuCheckUtil.isEmulatorFromQemuFeatures());
            custom.put("simulator_sensors", EmuCheckUtil.notHasLightSensorManager(mContext));
            custom.put("simulator_cpu", EmuCheckUtil.checkIsNotRealPhone());
            custom.put("simulator_process_qemu", EmuCheckUtil.isRunningInEmualtor());
            custom.put("simulator_eth0", EmuCheckUtil.hasEth0Interface());
            // Custom field first, then the source tag and time, then getEventData; the builders
            // keep this order, except popLayerShow and popLayerClick, which set the tag and time
            // before the custom field.
            mEventBean.setCustomFieldNoUid(custom);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a JSONException is caught before the setter runs, the bean still holds the previous
        // builder's custom field, and that is what comes back.
        return mEventBean.getEventData();
    }
    /**
     * 安卓设备信息上报
     */
    public static Map<String, Object> getPhoneInfo() {
        // Gathers build, identifier, memory, sensor and disk values from DeviceInfo into one
        // privacy_information event tagged "agent".
        JSONObject custom = new JSONObject();
        try {
            custom.put("action", "agentsdk_android_ext");
            custom.put("module", "privacy_information");
            // The "board" key is filled from Build.BRAND as the code stands.
            custom.put("board", Build.BRAND);
            custom.put("build_id", DeviceInfo.getBuildId());
            custom.put("finger", DeviceInfo.getFinger());
            custom.put("display", DeviceInfo.getDisplay());
            custom.put("radio", DeviceInfo.getRadio());
            custom.put("android_id", DeviceInfo.getAndroidId(mContext));
            custom.put("simulator", EmuCheckUtil.mayOnEmulator(mContext));
            custom.put("ram", DeviceInfo.getRamSize(mContext));
            custom.put("free", DeviceInfo.getAvailableRamSize(mContext));
            custom.put("input", DeviceInfo.getDefaultInputMethod(mContext));
            custom.put("browser", DeviceInfo.getDefaultBrowser(mContext));
            // getLocation is called twice, once for the null check and once for the value; a null
            // location is sent as an empty string.
            custom.put("location", DeviceInfo.getLocation(mContext) == null ? "" : DeviceInfo.getLocation(mContext));
            custom.put("magnetic",DeviceInfo.isSupportMagnetic(mContext));
            custom.put("gyroscope",DeviceInfo.isSupportGyroscope(mContext));
            custom.put("microphone"
                    ,DeviceInfo.isSupportMicrophone(mContext));
            // oaid comes from the preference key "android_oaid", while gaid is always sent as an
            // empty string.
            custom.put("oaid", SharedPreferencesHelper.getString(mContext, "android_oaid"));
            custom.put("gaid", "");
            custom.put("product", DeviceInfo.getProduct());
            custom.put("device", DeviceInfo.getDevice());
            custom.put("totaldisk", DeviceInfo.getRomSize());
            custom.put("freedisk", DeviceInfo.getAvailableRomSize());
            mEventBean.setCustomFieldNoUid(custom);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mEventBean.getEventData();
    }

    /**
     * 游戏调用 SDK init 时上报
     */
    public static Map<String, Object> invokeAgentSDKInit() {
        // Carries only action and module, with no event-specific fields.
        JSONObject custom = new JSONObject();
        try {
            custom.put("action", "agentsdk_game_init");
            custom.put("module", "agentsdk_init");
            mEventBean.setCustomFieldNoUid(custom);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 开关请求结果上报
     */
    public static Map<String, Object> uploadProtocolSwitch(int agreementConfirmSwitch, int privacyAgreementRemandSwitch, int quickRegProtocolSwitch) {
        // Each switch value becomes a string under keys "1" to "3", nested as switch_result; e.g.
        // (1, 0, 1) gives {"1":"1","2":"0","3":"1"}.
        JSONObject result = new JSONObject();
        try {
            result.put("1", agreementConfirmSwitch + "");
            result.put("2", privacyAgreementRemandSwitch + "");
            result.put("3", quickRegProtocolSwitch + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject custom = new JSONObject();
        try {
            custom.put("action", "agentsdk_agreement_switch");
            custom.put("module", "agentsdk_login");
            custom.put("switch_result", result);
            mEventBean.setCustomFieldNoUid(custom);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * The permission name goes under "information" with no result; permissionRequestResult reports
     * the outcome.
     */
    public static Map<String, Object> requestPermission(String permission) {
        JSONObject custom = new JSONObject();
        try {
            custom.put("action", "agentsdk_permission_request");
            custom.put("module", "agentsdk_login");
            custom.put("information", permission);
            mEventBean.setCustomFieldNoUid(custom);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * Same action family as requestPermission, adding the result int exactly as passed.
     */
    public static Map<String, Object> permissionRequestResult(String permission, int result) {
        JSONObject custom = new JSONObject();
        try {
            custom.put("action", "agentsdk_permission_result");
            custom.put("module", "agentsdk_login");
            custom.put("information", permission);
            custom.put("result", result);
            mEventBean.setCustomFieldNoUid(custom);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 强更开关
     */
    public static Map<String, Object> uploadForceUpdateSwitch(int result) {
        // The switch value goes under "result" as passed.
        JSONObject custom = new JSONObject();
        try {
            custom.put("action", "agentsdk_forceupdate_switch");
            custom.put("module", "agentsdk_login");
            custom.put("result", result);
            mEventBean.setCustomFieldNoUid(custom);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 弹出强制更新弹窗
     */
    public static Map<String, Object> showForceUpdate(String link, String packageSize) {
        // org.json's put removes the key when the value is null, so a null link or packageSize
        // leaves that key out; the same holds for every nullable string in these builders.
        JSONObject custom = new JSONObject();
        try {
            custom.put("action", "agentsdk_forceupdate_show");
            custom.put("module", "agentsdk_login");
            custom.put("link", link);
            custom.put("package_size", packageSize);
            mEventBean.setCustomFieldNoUid(custom);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 点击强制更新弹窗
     */
    public static Map<String, Object> onClickForceUpdate() {
        // "button" is always 1, whatever was pressed.
        JSONObject custom = new JSONObject();
        try {
            custom.put("action", "agentsdk_forceupdate_click");
            custom.put("module", "agentsdk_login");
            custom.put("button", 1);
            mEventBean.setCustomFieldNoUid(custom);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 激活返回
     */
    public static Map<String, Object> uploadActiveEvent(String mediaName) {
        // The media name goes under "type".
        JSONObject custom = new JSONObject();
        try {
            custom.put("action", "agentsdk_activation_return");
            custom.put("module", "agentsdk_activation");
            custom.put("type", mediaName);
            mEventBean.setCustomFieldNoUid(custom);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * SDK init返回
     *
     * @param result 结果
     */
    public static Map<String, Object> initResult(int result, String failDetail) {
        // A null failDetail leaves no fail_detail key, since put with null drops the mapping.
        JSONObject custom = new JSONObject();
        try {
            custom.put("action", "agentsdk_init_result");
            custom.put("module", "agentsdk_login");
            custom.put("result", result);
            custom.put("fail_detail", failDetail);
            mEventBean.setCustomFieldNoUid(custom);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 渠道登录接口调用
     */
    public static Map<String, Object> invokeChannelLogin() {
        // Reports the channelId read once in getInstance, not a value passed in.
        JSONObject custom = new JSONObject();
        try {
            custom.put("action", "agentsdk_channelsdk_login");
            custom.put("module", "agentsdk_login");
            custom.put("channel", channelId);
            mEventBean.setCustomFieldNoUid(custom);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 渠道登录结果上报
     */
    public static Map<String, Object> channelLoginResult(int result, String failDetail) {
        // Adds the same channelId to the result and fail detail.
        JSONObject custom = new JSONObject();
        try {
            custom.put("action", "agentsdk_channelsdk_result");
            custom.put("module", "agentsdk_login");
            custom.put("channel", channelId);
            custom.put("result", result);
            custom.put("fail_detail", failDetail);
            mEventBean.setCustomFieldNoUid(custom);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 发送注册统计
     */
    public static Map<String, Object> uploadRegisterEvent(String mediaName, int status) {
        // The media name goes under "type" and the status int under "information".
        JSONObject custom = new JSONObject();
        try {
            custom.put("action", "agentsdk_register_return");
            custom.put("module", "agentsdk_login");
            custom.put("type", mediaName);
            custom.put("information", status);
            mEventBean.setCustomFieldNoUid(custom);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 登录成功发送统计
     */
    public static Map<String, Object> uploadLoginEvent(String mediaName) {
        JSONObject custom = new JSONObject();
        try {
            custom.put("action", "agentsdk_login_return");
            custom.put("module", "agentsdk_login");
            custom.put("type", mediaName);
            // Uses setCustomField rather than the NoUid setter; the real-name, logout, exit,
            // order, pay, popup and H5 builders below use it too, while the xcsdk init and
            // login-flow builders, except xcLogoutResult, keep the NoUid setter.
            mEventBean.setCustomField(custom);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * agentsdk 实名制开关上报
     */
    public static Map<String, Object> uploadRealNameSwitch(int authIdentity, int countryCertification, int strictTouristMode, int restrictMinorPlay, int restrictMinorRecharge, int restrictMinorLogin) {
        // Folds six switch ints into one switch_result object keyed "1" to "7", all values as
        // strings.
        JSONObject custom = new JSONObject();
        try {
            custom.put("action", "agentsdk_realname_switch");
            custom.put("module", "agentsdk_realname");
            JSONObject realNameResult = new JSONObject();
            // authIdentity 2 gives "1":"1","2":"0"; authIdentity 1 gives "1":"0","2":"1"; any
            // other value, 0 included, gives "0" for both. The remaining five ints go in as
            // decimal strings under "3" to "7".
            realNameResult.put("1", authIdentity == 2 ? "1" : "0");
            realNameResult.put("2", authIdentity == 1 ? "1" : "0");
            realNameResult.put("3", String.valueOf(countryCertification));
            realNameResult.put("4", String.valueOf(strictTouristMode));
            realNameResult.put("5", String.valueOf(restrictMinorPlay));
            realNameResult.put("6", String.valueOf(restrictMinorRecharge));
            realNameResult.put("7", String.valueOf(restrictMinorLogin));
            custom.put("switch_result", realNameResult);
            mEventBean.setCustomField(custom);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 登出返回
     */
    public static Map<String, Object> logoutResult(int logoutType) {
        // The logout type goes under "logout_type" as passed.
        JSONObject custom = new JSONObject();
        try {
            custom.put("action", "agentsdk_logout_result");
            custom.put("module", "agentsdk_logout");
            custom.put("logout_type", logoutType);
            mEventBean.setCustomField(custom);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 退出游戏结果
     */
    public static Map<String, Object> exitResult(int exitType) {
        // The exit type goes under "exit_type" as passed.
        JSONObject custom = new JSONObject();
        try {
            custom.put("action", "agentsdk_exit_result");
            custom.put("module", "agentsdk_exit");
            custom.put("exit_type", exitType);
            mEventBean.setCustomField(custom);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 游戏调用 支付相关参数
     */
    public static Map<String, Object> createOrder(String roleId, String serverId, String productId, String gameOrderId) {
        // pay_scene is always EventConstants.PAY_SCENE_GAME; callChannelPay, xcCreateOrder and
        // xcPayRequest put the same constant.
        JSONObject custom = new JSONObject();
        try {
            custom.put("action", "agentsdk_order_request");
            custom.put("module", "agentsdk_pay");
            custom.put("role_id", roleId);
            custom.put("server_id", serverId);
            custom.put("product_id", productId);
            custom.put("game_order_id", gameOrderId);
            custom.put("pay_scene", EventConstants.PAY_SCENE_GAME);
            mEventBean.setCustomField(custom);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 平台返回相关参数
     */
    public static Map<String, Object> orderResult(int result, String orderId, String failDetail) {
        // The order id passed in goes under agentsdk_order_id, alongside the result and fail
        // detail.
        JSONObject custom = new JSONObject();
        try {
            custom.put("action", "agentsdk_order_result");
            custom.put("module", "agentsdk_pay");
            custom.put("result", result);
            custom.put("agentsdk_order_id", orderId);
            custom.put("fail_detail", failDetail);
            mEventBean.setCustomField(custom);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 调起渠道sdk支付
     */
    public static Map<String, Object> callChannelPay(String roleId, String serverId, String productId, String gameOrderId, String velvonexOrderId) {
        // Carries both the game's order id and the agentsdk order id for one channel payment.
        JSONObject custom = new JSONObject();
        try {
            custom.put("action", "agentsdk_channelsdk_order");
            custom.put("module", "agentsdk_pay");
            custom.put("role_id", roleId);
            custom.put("server_id", serverId);
            custom.put("product_id", productId);
            custom.put("game_order_id", gameOrderId);
            custom.put("agentsdk_order_id", velvonexOrderId);
            custom.put("pay_scene", EventConstants.PAY_SCENE_GAME);
            mEventBean.setCustomField(custom);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 请求服务端漏单返回
     */
    public static Map<String, Object> addOrderResult(String velvonexOrderId, int result) {
        // Pairs the agentsdk order id with the server's result int.
        JSONObject custom = new JSONObject();
        try {
            custom.put("action", "agentsdk_add_order_result");
            custom.put("module", "agentsdk_pay");
            custom.put("agentsdk_order_id", velvonexOrderId);
            custom.put("result", result);
            mEventBean.setCustomField(custom);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 弹窗显示统计
     *
     * @param id        弹窗id
     * @param scene     弹窗触发来源
     * @param priority  弹窗优先级
     * @param type      弹窗类型
     * @param title     标题
     * @param condition 弹窗条件
     * @param url       url链接
     */
    public static Map<String, Object> popLayerShow(int id, int scene, int priority, int type, String title, int condition, String url) {
        // Chooses agent or xcsdk names from scene, and for scene 1 rewrites type and scene before
        // they are written.
        JSONObject custom = new JSONObject();
        try {
            String action = "";
            // Only scene 1 selects the agent names; every other scene, 0 included, selects the
            // xcsdk ones.
            if (scene == 1) {
                action = "agentsdk_popup_show";
            } else {
                action = "xcsdk_popup_show";
            }

            custom.put("action", action);
            custom.put("module", scene == 1 ? "agentsdk_notify" : "xcsdk_notify");
            // Here the tag and time are set before the custom field, and the tag follows the same
            // scene check as the action.
            mEventBean.setEventLocateAndTime(scene == 1 ? "agent" : "xcsdk");
            // Tested on the incoming type, before the remap below, so a scene-1 popup of type 2
            // still sends its url even though it is reported as type 1.
            if (type == 2) {
                custom.put("url", url);
            }

            if (scene == 1) {
                // agent 来源的弹窗类型换算为上报编号，场景统一记为 3
                if (type == 1) {
                    // Only scene 1 is remapped: 1 and 2 swap, 3 becomes 6 and any other type stays
                    // as it is; e.g. scene 1 with type 3 reports scene 3 and type 6, while scene 2
                    // with type 3 reports both unchanged.
                    type = 2;
                } else if (type == 2) {
                    type = 1;
                } else if (type == 3) {
                    type = 6;
                }

                scene = 3;
            }

            custom.put("id", id);
            custom.put("scene", scene);
            custom.put("priority", priority);
            custom.put("type", type);
            custom.put("title", title);
            custom.put("condition", condition);
            // "signal" is always 1.
            custom.put("signal", 1);
            mEventBean.setCustomField(custom);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 弹窗点击统计
     *
     * @param element 点击的元素
     * @param id      弹窗id
     * @param scene   弹窗触发来源
     * @param type    弹窗类型
     * @param title   标题
     * @param url     url链接
     */
    public static Map<String, Object> popLayerClick(int element, int id, int scene, int type, String title, String url) {
        // Unlike popLayerShow, the url is put for every type, the clicked element is added, and
        // priority and condition are not sent.
        JSONObject custom = new JSONObject();
        try {
            custom.put("action", scene == 1 ? "agentsdk_popup_click" : "xcsdk_popup_click");
            custom.put("module", scene == 1 ? "agentsdk_notify" : "xcsdk_notify");
            mEventBean.setEventLocateAndTime(scene == 1 ? "agent" : "xcsdk");

            // Same remap as popLayerShow: the swap of 1 and 2, 3 becoming 6, and scene reported as
            // 3.
            if (scene == 1) {
                // agent 来源的弹窗类型换算为上报编号，场景统一记为 3
                if (type == 1) {
                    type = 2;
                } else if (type == 2) {
                    type = 1;
                } else if (type == 3) {
                    type = 6;
                }

                scene = 3;
            }

            custom.put("element", element);
            custom.put("id", id);
            custom.put("scene", scene);
            custom.put("type", type);
            custom.put("title", title);
            custom.put("url", url);
            custom.put("signal", 1);
            mEventBean.setCustomField(custom);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }


    /**
     * xcsdk初始化结果
     */
    public static Map<String, Object> xcInitResult(int result, String failDetail) {
        // The xcsdk counterpart of initResult, tagged "xcsdk" instead of "agent".
        JSONObject custom = new JSONObject();
        try {
            custom.put("action", "xcsdk_init_result");
            custom.put("module", "xcsdk_login");
            custom.put("result", result);
            custom.put("fail_detail", failDetail);
            mEventBean.setCustomFieldNoUid(custom);
            mEventBean.setEventLocateAndTime("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 显示登录框
     */
    public static Map<String, Object> xcShowLogin(int scene) {
        // The scene goes in as passed, with none of the popup remapping.
        JSONObject custom = new JSONObject();
        try {
            custom.put("action", "xcsdk_login_show");
            custom.put("module", "xcsdk_login");
            custom.put("scene", scene);
            mEventBean.setCustomFieldNoUid(custom);
            mEventBean.setEventLocateAndTime("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 登录方式选择
     */
    public static Map<String, Object> xcLoginChoose(int scene, int page, int clickType) {
        // Records which login page and click type were chosen within a scene.
        JSONObject custom = new JSONObject();
        try {
            custom.put("action", "xcsdk_login_choose");
            custom.put("module", "xcsdk_login");
            custom.put("scene", scene);
            custom.put("page", page);
            custom.put("click_type", clickType);
            mEventBean.setCustomFieldNoUid(custom);
            mEventBean.setEventLocateAndTime("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 点击登录协议
     */
    public static Map<String, Object> onClickXcLoginProtocol(int agreementType, String agreementContent) {
        // The agreement type goes under "click_type" and its content under "information".
        JSONObject custom = new JSONObject();
        try {
            custom.put("action", "xcsdk_agreement_click");
            custom.put("module", "xcsdk_login");
            custom.put("click_type", agreementType);
            custom.put("information", agreementContent);
            mEventBean.setCustomFieldNoUid(custom);
            mEventBean.setEventLocateAndTime("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 点击登录按钮
     */
    public static Map<String, Object> onClickXcLoginButton(int whichButton) {
        // The button number goes under "click_type", the same key onClickXcLoginProtocol uses.
        JSONObject custom = new JSONObject();
        try {
            custom.put("action", "xcsdk_login_click");
            custom.put("module", "xcsdk_login");
            custom.put("click_type", whichButton);
            mEventBean.setCustomFieldNoUid(custom);
            mEventBean.setEventLocateAndTime("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }


    /**
     * 发起xcsdk登录请求
     */
    public static Map<String, Object> xcLoginRequest(int loginType) {
        // The login type goes under "login_type"; xcLoginResult reports the outcome with the same
        // key.
        JSONObject custom = new JSONObject();
        try {
            custom.put("action", "xcsdk_login_request");
            custom.put("module", "xcsdk_login");
            custom.put("login_type", loginType);
            mEventBean.setCustomFieldNoUid(custom);
            mEventBean.setEventLocateAndTime("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 登录结果返回
     */
    public static Map<String, Object> xcLoginResult(int loginType, int result, String failDetail) {
        // A null failDetail drops fail_detail, as elsewhere.
        JSONObject custom = new JSONObject();
        try {
            custom.put("action", "xcsdk_login_result");
            custom.put("module", "xcsdk_login");
            custom.put("login_type", loginType);
            custom.put("result", result);
            custom.put("fail_detail", failDetail);
            mEventBean.setCustomFieldNoUid(custom);
            mEventBean.setEventLocateAndTime("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * agentsdk登录返回
     */
    public static Map<String, Object> xcAgentLoginResult(int result) {
        // Reports the agentsdk login outcome under the action xcsdk_agentsdk_enter, tagged
        // "xcsdk".
        JSONObject custom = new JSONObject();
        try {
            custom.put("action", "xcsdk_agentsdk_enter");
            custom.put("module", "xcsdk_login");
            custom.put("result", result);
            mEventBean.setCustomFieldNoUid(custom);
            mEventBean.setEventLocateAndTime("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 显示安抚话术
     */
    public static Map<String, Object> invokeXcAppease() {
        // Carries only action and module.
        JSONObject custom = new JSONObject();
        try {
            custom.put("action", "xcsdk_appease_show");
            custom.put("module", "xcsdk_login");
            mEventBean.setCustomFieldNoUid(custom);
            mEventBean.setEventLocateAndTime("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 登出返回
     */
    public static Map<String, Object> xcLogoutResult(int logoutType) {
        // The only xcsdk login-flow builder here that uses setCustomField instead of the NoUid
        // setter.
        JSONObject custom = new JSONObject();
        try {
            custom.put("action", "xcsdk_logout_result");
            custom.put("module", "xcsdk_logout");
            custom.put("logout_type", logoutType);
            mEventBean.setCustomField(custom);
            mEventBean.setEventLocateAndTime("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 调用支付事件
     */
    public static Map<String, Object> invokePay(String roleId, String serverId, String productId, String cpOrderId) {
        // Same fields as xcCreateOrder but without pay_scene.
        JSONObject custom = new JSONObject();
        try {
            custom.put("action", "xcsdk_game_order");
            custom.put("module", "xcsdk_pay");
            custom.put("role_id", roleId);
            custom.put("server_id", serverId);
            custom.put("product_id", productId);
            custom.put("game_order_id", cpOrderId);
            mEventBean.setCustomField(custom);
            mEventBean.setEventLocateAndTime("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 创建订单
     */
    public static Map<String, Object> xcCreateOrder(String roleId, String serverId, String productId, String cpOrderId) {
        JSONObject custom = new JSONObject();
        try {
            custom.put("action", "xcsdk_order_request");
            custom.put("module", "xcsdk_pay");
            custom.put("role_id", roleId);
            custom.put("server_id", serverId);
            custom.put("product_id", productId);
            custom.put("game_order_id", cpOrderId);
            custom.put("pay_scene", EventConstants.PAY_SCENE_GAME);
            mEventBean.setCustomField(custom);
            mEventBean.setEventLocateAndTime("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 订单结果返回
     */
    public static Map<String, Object> xcOrderResult(String velvonexOrderId, int result, String failDetail) {
        // pay_type is always 1, and the order id passed in goes under xcsdk_order_id.
        JSONObject custom = new JSONObject();
        try {
            custom.put("action", "xcsdk_order_result");
            custom.put("module", "xcsdk_pay");
            custom.put("xcsdk_order_id", velvonexOrderId);
            custom.put("result", result);
            custom.put("fail_detail", failDetail);
            custom.put("pay_type", 1);
            mEventBean.setCustomField(custom);
            mEventBean.setEventLocateAndTime("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 显示支付界面
     */
    public static Map<String, Object> invokePayUi(String couponCode, String cpOrderId) {
        // The coupon code and game order id go in as passed; a null coupon code leaves its key
        // out.
        JSONObject custom = new JSONObject();
        try {
            custom.put("action", "xcsdk_pay_show");
            custom.put("module", "xcsdk_pay");
            custom.put("coupon_code", couponCode);
            custom.put("game_order_id", cpOrderId);
            mEventBean.setCustomField(custom);
            mEventBean.setEventLocateAndTime("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 支付请求
     *
     * @param payment       支付方式
     * @param orderAmount   订单金额
     * @param payAmount     实际支付金额
     * @param couponCode    优惠券code
     * @param velvonexOrderId 订单id
     */
    public static Map<String, Object> xcPayRequest(int payment, int orderAmount, int payAmount, String couponCode, String velvonexOrderId) {
        // Both amounts go in as the ints passed, with no unit conversion, next to the payment
        // method and the fixed pay_scene.
        JSONObject custom = new JSONObject();
        try {
            custom.put("action", "xcsdk_pay_request");
            custom.put("module", "xcsdk_pay");
            custom.put("payment", payment);
            custom.put("order_amount", orderAmount);
            custom.put("pay_amount", payAmount);
            custom.put("coupon_code", couponCode);
            custom.put("pay_scene", EventConstants.PAY_SCENE_GAME);
            custom.put("xcsdk_order_id", velvonexOrderId);

            mEventBean.setCustomField(custom);
            mEventBean.setEventLocateAndTime("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 支付结果
     */
    public static Map<String, Object> xcPayResult(int result, String velvonexOrderId, String failDetail) {
        // The result, xcsdk order id and fail detail for one payment.
        JSONObject custom = new JSONObject();
        try {
            custom.put("action", "xcsdk_pay_result");
            custom.put("module", "xcsdk_pay");
            custom.put("result", result);
            custom.put("xcsdk_order_id", velvonexOrderId);
            custom.put("fail_detail", failDetail);
            mEventBean.setCustomField(custom);
            mEventBean.setEventLocateAndTime("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 付费事件统计
     */
    public static Map<String, Object> uploadPayEvent(int result, String mediaName, Order order) {
        // The Order object goes under "information" as passed, with the media name under "type",
        // and the event is tagged "xcsdk".
        JSONObject custom = new JSONObject();
        try {
            custom.put("action", "xcsdk_pay_return");
            custom.put("module", "agentsdk_login");
            custom.put("type", mediaName);
            custom.put("information", order);
            custom.put("result", result);
            mEventBean.setCustomField(custom);
            mEventBean.setEventLocateAndTime("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * H5上报事件的公共处理
     */
    public static Map<String, Object> sendH5Event(JSONObject body, boolean isAgent) {
        // Copies every top-level key of body into the custom field and adds no action or module of
        // its own, so those come only from body; a null body gives an empty custom field.
        JSONObject custom = new JSONObject();
        try {
            if (body != null) {
                Iterator<String> it = body.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    // opt copies each value as it stands, so a nested object in body is shared,
                    // not rebuilt.
                    custom.put(key, body.opt(key));
                }
            }
            Log.eventLog("sendH5Event:" + custom);
            mEventBean.setCustomField(custom);
            // isAgent alone picks the source tag: true gives "agent" and false gives "xcsdk".
            if (isAgent) {
                mEventBean.setEventLocateAndTime("agent");
            } else {
                mEventBean.setEventLocateAndTime("xcsdk");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }
}
