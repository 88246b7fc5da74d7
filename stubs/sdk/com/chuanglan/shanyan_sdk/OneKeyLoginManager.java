/*
 * Stand-in for the ShanYan one-key login SDK, which no registry here serves. It answers as on a
 * phone with a SIM card whose user taps the login button: init and the number pre-fetch succeed,
 * and openLoginAuth reports the authorisation page opened and then the login, with a fresh token
 * each time in the result JSON ({"token": ...}). Answers come through the main looper, as the
 * SDK's do, never inside the call.
 */
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class OneKeyLoginManager {

    private static OneKeyLoginManager sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mAuthPageOpen;
    private boolean mLoadingVisible;

    private OneKeyLoginManager() {
    }

    public static synchronized OneKeyLoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new OneKeyLoginManager();
        }
        return sInstance;
    }

    /** The stand-in writes no log of its own. */
    public void setDebug(boolean debug) {
    }

    public void init(Context context, String appId, final InitListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.getInitStatus(1022, "{\"message\":\"init success\"}");
            }
        });
    }

    public void getPhoneInfo(final GetPhoneInfoListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.getPhoneInfoStatus(1022, "{\"message\":\"phone info ready\"}");
            }
        });
    }

    /** No page is drawn, so the look is not kept. */
    public void setAuthThemeConfig(ShanYanUIConfig portraitConfig, ShanYanUIConfig landscapeConfig) {
    }

    /**
     * The page opens, shows its login spinner as the user taps login, and the login's token is
     * given; the page stays open until finishAuthActivity.
     */
    public void openLoginAuth(boolean isFinish, final OpenLoginAuthListener openLoginAuthListener,
                              final OneKeyLoginListener oneKeyLoginListener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAuthPageOpen = true;
                openLoginAuthListener.getOpenLoginAuthStatus(1000, "{\"message\":\"auth page opened\"}");
            }
        });
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLoadingVisible = true;
                String result;
                try {
                    result = new JSONObject()
                            .put("token", UUID.randomUUID().toString().replace("-", ""))
                            .toString();
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                oneKeyLoginListener.getOneKeyLoginStatus(1000, result);
            }
        });
    }

    /** Shows or hides the spinner on the authorisation page. */
    public void setLoadingVisibility(boolean visible) {
        mLoadingVisible = visible;
    }

    public void finishAuthActivity() {
        mAuthPageOpen = false;
        mLoadingVisible = false;
    }

    /** Whether the authorisation page is open (for a run to read). */
    public boolean isAuthPageOpen() {
        return mAuthPageOpen;
    }

    /** Whether the page's login spinner shows (for a run to read). */
    public boolean isLoadingVisible() {
        return mLoadingVisible;
    }
}
