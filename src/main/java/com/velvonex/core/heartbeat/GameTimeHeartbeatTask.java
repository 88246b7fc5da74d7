/*
 * Sends a periodic heartbeat for minors so the server can track play time. A start call records
 * the token, login time, adult flag and play duration. It then starts a daemon timer only if the
 * player is flagged non-adult or the stored user's age is under 18. Further start calls are
 * ignored until stop cancels the timer. Each tick signs the request with an MD5 of the token and
 * login time.
 */
package com.velvonex.core.heartbeat;

import android.content.Context;

import com.velvonex.base.bean.User;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.MD5Util;

import java.util.Timer;
import java.util.TimerTask;

public class GameTimeHeartbeatTask {
    private String mAccessToken;
    private Context mContext;
    private Timer mTimer;
    private static GameTimeHeartbeatTask gameTimeHeartbeatTask;
    private boolean isHeartbeatStarted = false;
    /**
     * These are captured at start and resent unchanged on every tick.
     */
    private int mIsAdult, mPlayerDuration, mTime;

    private GameTimeHeartbeatTask() {

    }

    public static GameTimeHeartbeatTask getInstance() {
        if (gameTimeHeartbeatTask == null) {
            gameTimeHeartbeatTask = new GameTimeHeartbeatTask();
        }
        return gameTimeHeartbeatTask;
    }

    public void startGameTimeHeartBeat(Context context, UserInfo userInfo, int is_adult, int player_duration) {
        Log.d("GameTimeHeartbeatTask startGameTimeHeartbeat");
        // The guard is set only in schedule, so a start that found no user, an adult, or a zero
        // interval can be tried again.
        if (isHeartbeatStarted) {
            return;
        }
        this.mContext = context;
        this.mAccessToken = userInfo.getAccessToken();
        this.mTime = userInfo.getLoginTime();
        this.mIsAdult = is_adult;
        this.mPlayerDuration = player_duration;
        getUserInfo();
    }

    private void getUserInfo() {
        User user = UserDao.getInstance(mContext).getLatestLoginUser(0);
        if (user == null) {
            Log.e("获取用户信息失败, 无法开启心跳包");
            return;
        }
        //is_adult     是否是成年人
        //player_duration  累计玩游戏时间
        if (this.mIsAdult == 0) {
            //未成年人（非成年人）
            schedule(user);              //开启定时器
        } else {
            // A non-zero adult flag still schedules when the stored age is under 18, for example
            // 16.
            if (user.getAge() < 18) {
                //未成年人（实名注册时填写的实际身份为未成年人）
                schedule(user);
            }
        }
    }


    private void schedule(final User user) {
        // The interval is in seconds; Timer rejects a period of zero or less, so this case returns
        // before scheduling.
        if (user.getInterval() <= 0) {
            Log.e("心跳包间隔为0, 无法设置定时器,不开启心跳包");
            return;
        }
        Log.d("GameTimeHeartbeatTask schedule");
        isHeartbeatStarted = true;
        // A daemon timer thread does not keep the process alive on its own.
        mTimer = new Timer(true);
        // The first tick fires at once; an interval of 60 then repeats every 60000 ms.
        mTimer.schedule(new TimerTask() {                                                   //定时任务
            @Override
            public void run() {
                HttpHelperUtils.sendHeartbeat(mContext, user, MD5Util.md5(mAccessToken + mTime), mIsAdult, mPlayerDuration);
            }
        }, 0, 1000L * user.getInterval());                                                 //定时器时间
    }

    public void stopGameTimeHeartbeat() {
        if (mTimer != null) {
            Log.d("GameTimeHeartbeatTask stopHeartbeat");
            // A cancelled Timer cannot be reused, so the next start creates a new one, and
            // clearing the flag lets it do so.
            mTimer.cancel();
            mTimer = null;
            isHeartbeatStarted = false;
        }
    }
}
