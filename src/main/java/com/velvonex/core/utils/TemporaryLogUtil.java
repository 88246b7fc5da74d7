/*
 * Builds a JSON record of a channel payment event, adds the cached user id and a timestamp, logs
 * the inputs and sends the record through HttpHelperUtils.uploadMediaLog.
 */
package com.velvonex.core.utils;

import android.content.Context;

import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.TimeUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TemporaryLogUtil {

    public static final String CHANNEL_HUAWEI = "huawei";
    public static final String CHANNEL_VIVO = "vivo";
    public static final String CHANNEL_YSDK = "ysdk";

    /**
     * Empty means not yet known; once filled, nothing here resets it, so later calls keep the
     * first id found.
     */
    private static String userId = "";

    public static void uploadChannelPayLog(Context context, String channelName, String eventName, String extraInfo) {
        Log.s("uploadChannelLog, channelName:" + channelName + ", eventName:" + eventName + ", extraInfo:" + extraInfo);
        if (userId.isEmpty()) {
            // If no user is found the record goes out with an empty userId, and the lookup is
            // tried again on the next call.
            User user = UserDao.getInstance(context).getLatestLoginUser(0);
            if (user != null) {
                userId = user.getUserId();
            }
        }
        JSONObject jsonObject = new JSONObject();
        // A JSONException from put skips the upload, leaving the event only in the log line above.
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("channelName", channelName);
            jsonObject.put("eventName", eventName);
            jsonObject.put("extraInfo", extraInfo);
            jsonObject.put("time", TimeUtil.unixTime());
            HttpHelperUtils.uploadMediaLog(context, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
