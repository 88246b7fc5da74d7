/*
 * Keeps the logged-in user as one lazily created singleton, completes that user's profile from a
 * user-info request keyed by the access token, and saves the result through UserDao.
 * saveAccountInfo resets the current user to the id and token, and the asynchronous reply copies
 * profile fields onto it. The reply then inserts or updates the stored row and hands the user, or
 * null, to the listener. getThirdAccountList returns stored third-party accounts unless the
 * channel id is "800" or the login switch is on.
 */
package com.velvonex.core.account;

import android.content.Context;

import com.velvonex.base.bean.ThirdAccountInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.db.AccountDao;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.SDKJudgeUtils;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.core.callback.UserInfoListener;

import java.util.List;

public class AccountAction {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static AccountAction accountAction;
    private Context mContext;
    /**
     * Replaced at the start of every saveAccountInfo call and written to the database by
     * updateUser.
     */
    private User mCurrentUser;

    public static AccountAction getInstance() {
        if (accountAction == null) {
            accountAction = new AccountAction();
        }
        return accountAction;
    }

    private AccountAction() {

    }

    public void saveAccountInfo(final Context context, UserInfo userInfo, final UserInfoListener saveUserListener) {
        // Kept so that updateUser, run later from the HTTP callback, can reach UserDao.
        mContext = context;
        mCurrentUser = new User();
        mCurrentUser.setUserId(userInfo.getUserId());
        mCurrentUser.setAccessToken(userInfo.getAccessToken());
        final User currentUser = mCurrentUser;

        // The callback puts back this call's user first, so a second call made before this reply
        // arrives does not get this reply's data.
        HttpHelperUtils.getUserInfo(context, userInfo.getAccessToken(), new HttpCallBack<User>() {
            @Override
            public void onFinished(ResponseResult<User> userResponseResult) {
                mCurrentUser = currentUser;
                // Status code 1 is the only case that copies profile fields; any other code leaves
                // just the id and token on the user.
                if (userResponseResult.getStatusCode() == 1) {
                    User user = userResponseResult.getData();
                    mCurrentUser.setUserName(user.getUserName());
                    // A null phone number becomes "" before it is copied, so this reply never
                    // stores a null phone.
                    if (user.getPhoneNumber() == null){
                        user.setPhoneNumber("");
                    }
                    // User type is set to 2 for every channel except "800"; for "800" it is not
                    // set here.
                    if (!isXinchenChannel(context)){
                        mCurrentUser.setUserType(2);
                    }
                    mCurrentUser.setPhoneNumber(user.getPhoneNumber());
                    mCurrentUser.setRealName(user.getRealName());
                    mCurrentUser.setIdCard(user.getIdCard());
                    mCurrentUser.setAge(user.getAge());
                    mCurrentUser.setAdult(user.isAdult());
                    mCurrentUser.setInterval(user.getInterval());
                    mCurrentUser.setWhetherChangePassword(user.whetherChangePassword());
                    mCurrentUser.setWhetherBindPhone(user.whetherBindPhone());
                    mCurrentUser.setAuthIdentity(user.getAuthIdentity());
                    mCurrentUser.setCountryCertification(user.isCountryCertification());
                    mCurrentUser.setStrictTouristMode(user.isStrictTouristMode());
                    mCurrentUser.setCertificationStatus(user.getCertificationStatus());
                    mCurrentUser.setPi(user.getPi());
                    mCurrentUser.setCertificationFailureTime(user.getCertificationFailureTime());
                    mCurrentUser.setCertificationFailureContent(user.getCertificationFailureContent());
                    mCurrentUser.setVipLevel(user.getVipLevel());
                    mCurrentUser.setVipScore(user.getVipScore());
                    mCurrentUser.setVipNextScore(user.getVipNextScore());
                    // The auth identity is also saved to shared preferences under "AUTH_IDENTITY".
                    SharedPreferencesHelper.save(context, "AUTH_IDENTITY", user.getAuthIdentity());
                }
                // Runs on failure too, so the id and token are stored even when the profile fetch
                // fails.
                updateUser();
                if (userResponseResult.getStatusCode() == 1) {
                    saveUserListener.onSaveUserInfo(mCurrentUser);
                }else {
                    saveUserListener.onSaveUserInfo(null);
                }
            }
        });
    }

    private void updateUser() {
        // Upsert by user id: update an existing row, otherwise insert a new one.
        if (UserDao.getInstance(mContext).hasUser(mCurrentUser.getUserId())) {
            UserDao.getInstance(mContext).updateUser(mCurrentUser);
        } else {
            UserDao.getInstance(mContext).saveUser(mCurrentUser);
        }
    }

    public List<ThirdAccountInfo> getThirdAccountList(Context context) {
        if (isXinchenChannel(context)){
            return null;
        }
        // The table is queried twice. When the switch is off but no rows exist, the method returns
        // null rather than an empty list.
        if (!SDKJudgeUtils.whetherSwitchXinchenLogin(context) && AccountDao.getInstance(context).queryAllThirdAccountInfo().size() > 0) {
            return AccountDao.getInstance(context).queryAllThirdAccountInfo();
        }
        return null;
    }

    private boolean isXinchenChannel(Context context){
        // Calling equals on the literal gives false for a null channel id instead of throwing.
        if ("800".equals(MetaInfo.getChannelId(context))){
            return true;
        }
        return false;
    }
}
