package com.velvonex.plugin.login.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.plugin.login.base.BaseAccountActivity;
import com.velvonex.sdk.mkt.R;

/**
 * Login index: offers the login ways the register way allows (phone always; account for ways 1
 * and 3; quick game for way 1 while no user is saved). Opened when no saved user can log in
 * automatically and one-key login is not offered.
 */
public class LoginIndexActivity extends BaseAccountActivity implements View.OnClickListener {

    private ImageView mBack;
    private RelativeLayout mPhoneLogin;
    private RelativeLayout mAccountLogin;
    private RelativeLayout mQuickGame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initVariable() {
        mBack = findViewById(R.id.jh_back);
        mPhoneLogin = findViewById(R.id.jh_relativeLayout_1);
        mAccountLogin = findViewById(R.id.jh_relativeLayout_2);
        mQuickGame = findViewById(R.id.jh_relativeLayout_3);
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mPhoneLogin.setOnClickListener(this);
        mAccountLogin.setOnClickListener(this);
        mQuickGame.setOnClickListener(this);
    }

    @Override
    public void initView() {
        // Same order as the sibling screens: the register way shows entries, then a saved user
        // hides quick game again.
        isShowBackUI();
        setDefaultView();
        hideQuickGameUI();
    }

    private void isShowBackUI() {
        if (SharedPreferencesHelper.getObject(this, ConfigInfo.SwitchInfo.class).isShowOneKeyLogin() &&
                SharedPreferencesHelper.getBoolean(this, "HAS_PHONE_INFO")) {
            mBack.setVisibility(View.VISIBLE);
        } else {
            mBack.setVisibility(View.GONE);
        }
    }

    private void setDefaultView() {
        // Phone login is always offered; account login and quick game follow the register way,
        // as on the phone login screen.
        int registerWay = getRegisterWay();
        if (registerWay == 1) {
            mAccountLogin.setVisibility(View.VISIBLE);
            mQuickGame.setVisibility(View.VISIBLE);
        } else if (registerWay == 3) {
            mAccountLogin.setVisibility(View.VISIBLE);
        }
    }

    private void hideQuickGameUI() {
        User user = UserDao.getInstance(this).getLatestLoginUser(0);
        if (user != null) {
            mQuickGame.setVisibility(View.GONE);
        }
    }

    @Override
    public int getContentView() {
        return MetaInfo.hasShowLogo(this) ? R.layout.jh_activity_login_index_with_logo :
                R.layout.jh_activity_login_index_no_logo;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.jh_relativeLayout_1) {
            loginWayEvent(1, 2);
            jumpToPhoneLoginActivity();
        } else if (id == R.id.jh_relativeLayout_2) {
            loginWayEvent(1, 4);
            jumpToAccountLoginActivity();
        } else if (id == R.id.jh_relativeLayout_3) {
            loginWayEvent(1, 3);
            quickGame();
        } else if (id == R.id.jh_back) {
            loginWayEvent(1, 6);
            backToOneKeyLogin();
        }
    }
}
