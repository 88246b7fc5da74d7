/*
 * Reports a user's online or offline event to the server, signed with an MD5 of the access token
 * and the login time. Offline reports are dropped until an online report has been made, and every
 * report is skipped when the user-event switch is off or no stored login user exists. The server
 * result is only logged.
 */
package com.velvonex.core.certification;

import android.content.Context;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.MD5Util;
import com.velvonex.base.utils.SharedPreferencesHelper;

public class UserOnAndOffLineAction {
    public static final int OFFLINE = 0;
    public static final int ONLINE = 1;
    /**
     * Latches to true on the first ONLINE call and stays true for the life of the shared instance.
     */
    private boolean hasUploadOnline = false;
    private static UserOnAndOffLineAction mInstance;

    private UserOnAndOffLineAction() {
    }

    public static UserOnAndOffLineAction getInstance() {
        if (mInstance == null) {
            mInstance = new UserOnAndOffLineAction();
        }
        return mInstance;
    }

    public void uploadUserInfo(Context context, UserInfo userInfo, int type) {
        if (type == ONLINE) {
            hasUploadOnline = true;
        }
        // An OFFLINE call before any ONLINE call returns here; an OFFLINE call after one goes on
        // to upload.
        if (!hasUploadOnline) {
            return;
        }
        if (!SharedPreferencesHelper.getObject(context, ConfigInfo.LogSwitchInfo.class).whetherSendUserEvent()) {
            return;
        }
        User user = UserDao.getInstance(context).getLatestLoginUser(0);
        if (user == null) {
            Log.e("获取用户信息失败, 无法进行上下线上报");
            return;
        }
        // The user comes from the local database, but the login time used for signing comes from
        // the passed UserInfo.
        uploadInfo(context, user, type, userInfo.getLoginTime());
    }

    private void uploadInfo(final Context context, final User user, final int type, int time) {
        // The token and the login time are joined as text before hashing; token "abc" with time
        // 1700 hashes "abc1700".
        final String md5 = MD5Util.md5(user.getAccessToken() + time);
        HttpHelperUtils.uploadUserUpDownLog(context, user, type, md5, new HttpCallBack<String>() {
            @Override
            public void onFinished(ResponseResult<String> result) {
                // Status code 1 means success; any other code logs the server message, with no
                // retry.
                if (result.getStatusCode() == 1) {//上报成功
                    Log.d("上报成功");
                } else {
                    Log.e("上报失败:" + result.getMessage());
                }
            }
        });
    }
}
