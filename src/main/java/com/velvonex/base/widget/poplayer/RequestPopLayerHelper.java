/*
 * Asks the server for the pop-ups of one trigger scene and passes them to PopLayerManager to queue
 * and show, reporting to an optional CallBack whether any was shown. A request is sent only for
 * scenes in the list stored under PopupParam, which is read into cachePopupParam on first use.
 * showPopLayer instead shows layers the manager already holds for a tag.
 */
package com.velvonex.base.widget.poplayer;

import android.content.Context;
import android.text.TextUtils;

import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.StateManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestPopLayerHelper {

    public interface CallBack {

        void onResult(boolean isSuccess);
    }


    /**
     * Null until PopupParam is read; once it holds at least one scene, it stays as loaded for the
     * life of this helper.
     */
    private int[] cachePopupParam = null;

    public void request(Context context, final PopLayerType type, String extendInfo) {
        request(context, type, extendInfo, null);
    }

    public void request(final Context context, final PopLayerType type, String extendInfo, final CallBack callBack) {
        // Scenes that are not enabled fail at once, without a network call.
        if (!hasActionByInit(context, type.getScene())) {
            Log.d("show popLayer fail, not init config");

            if (callBack != null) {
                callBack.onResult(false);
            }
            return;
        }

        // Without a stored login user, the request goes out with an empty token.
        String accessToken = "";
        User latestLoginUser = UserDao.getInstance(context).getLatestLoginUser(0);
        if (latestLoginUser != null) {
            accessToken = latestLoginUser.getAccessToken();
        }

        HttpHelperUtils.getPopupList(context, type.getScene(), extendInfo, accessToken, new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {

                // Only status 1 with a non-empty popup array hands layers on; a missing popup
                // field throws, is caught, and falls through to the failure report below.
                if (responseResult.getStatusCode() == 1) {

                    try {
                        JSONObject data = responseResult.getData();
                        JSONArray popup = data.getJSONArray("popup");
                        if (popup != null && popup.length() > 0) {
                            // The user can log out while the request is in flight, so LOGIN_AFTER
                            // pop-ups are dropped when no user is logged in anymore.
                            if (PopLayerType.LOGIN_AFTER == type &&
                                    !StateManager.getInstance().isLogin()) {
                                if (callBack != null) {
                                    callBack.onResult(false);
                                }
                                return;
                            }

                            //弹层关闭后队列才结束；addAndShow返回前就结束说明弹层都被频率跳过，没有展示
                            final boolean[] isShow = {false};
                            PopLayerManager
                                    .getInstance(context)
                                    .addAndShow(type.getTag(), popup, new PopLayerQueueListener() {
                                        @Override
                                        public void onPopLayerQueueEnd() {
                                            if (callBack != null) {
                                                callBack.onResult(isShow[0]);
                                            }
                                        }

                                        @Override
                                        public void onPopLayerCancel() {
                                            //do nothing
                                        }
                                    });
                            // Set only after addAndShow returns; the one-element array lets the
                            // listener read this later write, so a queue that ends after this
                            // point reports true.
                            isShow[0] = true;
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                Log.d("show popLayer fail, request code " + responseResult.getStatusCode());
                if (callBack != null) {
                    callBack.onResult(false);
                }

            }
        });
    }

    /**
     * Loads the cache if needed, then checks whether the scene is in it; with no stored list,
     * every scene is refused.
     */
    private boolean hasActionByInit(Context context, int scene) {
        createPopupParam(context);

        if (cachePopupParam != null) {
            for (int popupScene : cachePopupParam) {
                if (scene == popupScene) {
                    return true;
                }
            }

        }
        return false;
    }


    private void createPopupParam(Context context) {
        // An empty cached array triggers a reread, so a list that appears later is picked up; a
        // non-empty one is never reloaded.
        if (cachePopupParam == null || cachePopupParam.length == 0) {
            try {
                String popupParam = SharedPreferencesHelper.getString(context, "PopupParam");
                if (!TextUtils.isEmpty(popupParam)) {
                    // The stored value is a JSON array of scene numbers: "[1,4]" enables
                    // LOGIN_BEFORE and EXIT requests; an element that is not an Integer throws,
                    // and the exception is only printed.
                    JSONArray jsonArray = new JSONArray(popupParam);
                    cachePopupParam = new int[jsonArray.length()];

                    for (int i = 0; i < jsonArray.length(); i++) {
                        cachePopupParam[i] = (Integer) jsonArray.opt(i);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Reports true from onPopLayerQueueEnd without checking whether any layer opened.
     */
    public void showPopLayer(Context context, final PopLayerType type, final CallBack callBack) {

        PopLayerManager.getInstance(context).show(type.getTag(), new PopLayerQueueListener() {
            @Override
            public void onPopLayerQueueEnd() {
                if (callBack != null) {
                    callBack.onResult(true);
                }
            }

            @Override
            public void onPopLayerCancel() {
                //do nothing
            }
        });
    }

}
