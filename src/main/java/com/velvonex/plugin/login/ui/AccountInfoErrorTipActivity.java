package com.velvonex.plugin.login.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.velvonex.plugin.login.base.BaseActivity;
import com.velvonex.sdk.mkt.R;

/**
 * Shown after the account or password was wrong three times in a row. The account login screen
 * closed itself before this opens, so continue opens it again; contact service opens
 * ContactServiceActivity, whose back button brings this tip again.
 */
public class AccountInfoErrorTipActivity extends BaseActivity implements View.OnClickListener {

    private Button mContinueLogin;
    private Button mContactService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentView() {
        return R.layout.jh_activity_account_info_error_tip;
    }

    @Override
    public void initVariable() {
        mContinueLogin = findViewById(R.id.jh_continue_login);
        mContactService = findViewById(R.id.jh_contact_service);
    }

    @Override
    public void initView() {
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
            startActivity(true, new Bundle(), AccountLoginActivity.class);
        } else if (id == R.id.jh_contact_service) {
            Bundle bundle = new Bundle();
            bundle.putInt(ContactServiceActivity.FROM_WHERE, ContactServiceActivity.ACCOUNT_ERROR_FAIL);
            startActivity(true, bundle, ContactServiceActivity.class);
        }
    }
}
