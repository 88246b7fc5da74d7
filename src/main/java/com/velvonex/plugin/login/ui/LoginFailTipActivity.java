package com.velvonex.plugin.login.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.plugin.login.base.BaseActivity;
import com.velvonex.sdk.mkt.R;

/**
 * Shown after three login failures in a row. Continue returns to the login screen underneath;
 * contact service opens ContactServiceActivity, whose back button brings this tip again.
 */
public class LoginFailTipActivity extends BaseActivity implements View.OnClickListener {

    private Button mContinueLogin;
    private Button mContactService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentView() {
        return R.layout.jh_activity_login_fail_tip;
    }

    @Override
    public void initVariable() {
        mContinueLogin = findViewById(R.id.jh_continue_login);
        mContactService = findViewById(R.id.jh_contact_service);
    }

    @Override
    public void initView() {
        // 显示安抚话术
        EventTrackingUtil.getInstance(this).saveEvent(EventTrackingUtil.invokeXcAppease());
    }

    @Override
    public void initListener() {
        mContinueLogin.setOnClickListener(this);
        mContactService.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.jh_continue_login) {
            finish();
        } else if (id == R.id.jh_contact_service) {
            // This tip closes; the contact screen reopens it on back.
            Bundle bundle = new Bundle();
            bundle.putInt(ContactServiceActivity.FROM_WHERE, ContactServiceActivity.NORMAL_LOGIN_FAIL);
            startActivity(true, bundle, ContactServiceActivity.class);
        }
    }
}
