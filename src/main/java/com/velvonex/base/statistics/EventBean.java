/*
 * Carries one tracking event: an id, a name, and a payload map. The map's "center" entry holds
 * platform, what, who and when. Its "data" entry holds version, package, channel and app
 * identifiers, and its "custom_field" entry holds caller data. initEventData must run first
 * because it creates the map and both JSON objects; the other setters write into them and fail
 * otherwise.
 */
package com.velvonex.base.statistics;

import android.content.Context;

import com.google.gson.Gson;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.PackageInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件类
 *
 */
public class EventBean implements Serializable {
    private int id;
    private String event;
    private Map<String, Object> mEventData;
    private JSONObject mData;
    private JSONObject mCenter;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public Map<String, Object> getEventData() {
        return mEventData;
    }

    /**
     * uid is written as an empty string rather than left out, so the key is present in either
     * custom-field setter.
     */
    public void setCustomFieldNoUid(JSONObject customField) {
        try {
            mData.put("uid", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mEventData.put("custom_field", customField);
    }

    public void setCustomField(JSONObject customField) {
        try {
            mData.put("uid", EventTrackingUtil.getUid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mEventData.put("custom_field", customField);
    }

    /**
     * who and when are added to the center object already in the map, and when is the device clock
     * in epoch milliseconds. Putting center again keeps the map entry pointing at that same
     * object.
     */
    public void setEventLocateAndTime(String eventLocate) {
        try {
            mCenter.put("who", eventLocate);
            mCenter.put("when", System.currentTimeMillis());
            mEventData.put("center", mCenter);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaces all three containers, so a second call drops any uid, custom field, who or when set
     * earlier. A JSONException on any put leaves the later keys unset and is only printed.
     */
    public void initEventData(Context context) {
        mEventData = new HashMap<>();
        try {
            //center
            mCenter = new JSONObject();
            mCenter.put("platform", "app");
            mCenter.put("what", "event");
            mEventData.put("center", mCenter);
            //data
            mData = new JSONObject();
            mData.put("sdkversion", PackageInfo.getSDKVersion(context));
            mData.put("middlewareversion", PackageInfo.getMiddlewareVersion(context));
            mData.put("appversion", PackageInfo.getGameVersionCode(context));
            mData.put("packagename", PackageInfo.getApkPackageName(context));
            mData.put("channel_id", MetaInfo.getChannelId(context));
            mData.put("game_channel_id", MetaInfo.getPackageId(context));
            mData.put("app_id", MetaInfo.getAppId(context));
            mData.put("ad_id", PackageInfo.getAdId(context));
            mEventData.put("data", mData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
