/*
 * Shows a brief welcome banner at the top of the screen after a login, closes it by itself after a
 * timed countdown, and can offer a switch-account link that hands control back to the caller. The
 * constructor sets the layout and window placement; onCreate then binds views, fills the text,
 * wires the link and starts the timer, in that order. The text uses the masked phone number for
 * phone users and the user name otherwise, and may add a configured tip shown on a stored login
 * counter. Cancelling the timer and the dialog is shared by the countdown and the switch-account
 * click.
 */
package com.velvonex.plugin.login.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.sdk.mkt.R;

import java.util.Timer;
import java.util.TimerTask;

public class AutoLoginTipDialog extends Dialog implements View.OnClickListener {

    private final Context mContext;
    private final User mUser;
    private TextView mWelcomeContent;
    private TextView mSwitchAccount;
    private Timer mTimer;
    private final OnSwitchAccountListener mOnSwitchAccountListener;
    private TextView mExtraTips;
    /**
     * Read once from the stored IS_AUTO_LOGIN flag, defaulting to false; when false the
     * switch-account link is hidden, so the listener can never fire.
     */
    private boolean isAutoLogin;

    public AutoLoginTipDialog(Context context, User user, OnSwitchAccountListener onSwitchAccountListener) {
        // The content view is set in the constructor, so the views exist by the time onCreate
        // looks them up.
        super(context, R.style.jh_dialog_auto_login_tip_style);
        mContext = context;
        mUser = user;
        mOnSwitchAccountListener = onSwitchAccountListener;
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.jh_dialog_auto_login_tip);

        Window window = getWindow();
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Point point = new Point();
            DisplayMetrics metrics = new DisplayMetrics();
            Display defaultDisplay = window.getWindowManager().getDefaultDisplay();
            defaultDisplay.getMetrics(metrics);
            defaultDisplay.getSize(point);

            WindowManager.LayoutParams params = window.getAttributes();
            // With TOP gravity this y value pushes the banner 100 pixels down from the top edge.
            params.y = 100;
            window.setAttributes(params);
            window.setWindowAnimations(R.style.jh_dialog_auto_login_tip_animation_style);
            window.setGravity(Gravity.TOP);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initVariable must come first because it creates mTimer and reads isAutoLogin, which
        // initView and schedule rely on.
        initVariable();
        initView();
        initListener();
        schedule();
    }

    // Closes the dialog on the UI thread after a short countdown
    private void schedule() {
        // Ticks start at once and repeat every 1000 ms on the Timer's daemon thread: at 0 ms time
        // goes 3 to 2, at 1000 ms 2 to 1, and at 2000 ms it sees 1 and posts the close, so the
        // banner stays about two seconds.
        mTimer.schedule(new TimerTask() {
            private int time = 3;

            @Override
            public void run() {
                if (time == 1) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Cancelling the timer stops further ticks, and cancelling the dialog
                            // closes it from the UI thread as Android requires.
                            mTimer.cancel();
                            AutoLoginTipDialog.this.cancel();
                        }
                    });

                } else {
                    time--;
                }
            }
        }, 0, 1000);

    }

    private void initView() {
        if (!isAutoLogin) mSwitchAccount.setVisibility(View.GONE);
        // A phone-type user (type 2) with a stored number is greeted by the masked number; any
        // other user, or a phone user without a number, is greeted by user name.
        if (mUser.getUserType() == 2 && mUser.getPhoneNumber() != null) {
            mWelcomeContent.setText(mUser.getInsensitivePhoneNumber() + "，欢迎进入游戏");
        } else {
            mWelcomeContent.setText(mUser.getUserName() + "，欢迎进入游戏");
        }

        boolean isShowLoginTips = SharedPreferencesHelper.getObject(mContext, ConfigInfo.TipsInfo.class).isShowLoginTips();
        int loginTimesLimit = SharedPreferencesHelper.getObject(mContext, ConfigInfo.TipsInfo.class).getLoginTimes();
        int loginTimes = SharedPreferencesHelper.getInt(mContext, "LOGIN_TIMES");
        int saveTimes;
        // The stored counter decides the extra tip: with a limit of 3, a stored 3 shows the tip
        // and resets it to 1, then 1 and 2 are saved as 2 and 3, so the tip appears on every third
        // banner while the switch is on.
        if (isShowLoginTips && loginTimes >= loginTimesLimit) {
            mExtraTips.setVisibility(View.VISIBLE);
            mExtraTips.setText(SharedPreferencesHelper.getObject(mContext, ConfigInfo.TipsInfo.class).getLoginTipsContent());
            saveTimes = 1;
        } else {
            mExtraTips.setVisibility(View.GONE);
            saveTimes = loginTimes + 1;
        }
        SharedPreferencesHelper.save(mContext, "LOGIN_TIMES", saveTimes);
    }

    private void initListener() {
        mSwitchAccount.setOnClickListener(this);
    }

    private void initVariable() {
        mWelcomeContent = (TextView) findViewById(R.id.jh_account_welcome);
        mSwitchAccount = (TextView) findViewById(R.id.jh_switch_account);
        mExtraTips = (TextView) findViewById(R.id.tv_extra_tips);
        // A daemon timer does not keep the process alive if it is never cancelled.
        mTimer = new Timer(true);

        isAutoLogin = SharedPreferencesHelper.getBoolean(mContext, "IS_AUTO_LOGIN", false);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.jh_switch_account) {
            EventTrackingUtil.getInstance(mContext).saveEvent(EventTrackingUtil.xcLogoutResult(1));
            // The timer and dialog are stopped before the listener is told, so the countdown
            // cannot close anything the listener opens next.
            mTimer.cancel();
            cancel();
            mOnSwitchAccountListener.onSwitchAccount();
        }
    }

    public interface OnSwitchAccountListener {
        void onSwitchAccount();
    }
}
