/*
 * Shows a contact screen with the configured name of the official account, underlined, which
 * copies itself to the clipboard when tapped. The back button closes the screen and, based on a
 * FROM_WHERE value in the "action_params" extra, reopens the tip screen that sent the user here.
 */
package com.velvonex.plugin.login.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.StrUtil;
import com.velvonex.plugin.login.base.BaseActivity;
import com.velvonex.sdk.mkt.R;

public class ContactServiceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Callers put one of these two codes under FROM_WHERE so back() knows which tip screen to
     * return to.
     */
    public static final String FROM_WHERE = "FROM_WHERE";
    public static final int NORMAL_LOGIN_FAIL = 1;
    public static final int ACCOUNT_ERROR_FAIL = 2;
    private ImageView mBack;
    private RelativeLayout mRlGongzhonghaoLayout;
    private TextView mGongzhonghaoName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initVariable() {
        mBack = (ImageView) findViewById(R.id.jh_back);
        mRlGongzhonghaoLayout = (RelativeLayout) findViewById(R.id.rl_gongzhonghao_layout);
        mGongzhonghaoName = (TextView) findViewById(R.id.tv_gongzhonghao_name);
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mGongzhonghaoName.setOnClickListener(this);
    }

    @Override
    public void initView() {
        mRlGongzhonghaoLayout.setVisibility(View.VISIBLE);
        mGongzhonghaoName.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The text comes from the stored ConfigInfo.ContactInfo, and tapping it copies exactly
        // what is shown.
        mGongzhonghaoName.setText(SharedPreferencesHelper.getObject(this, ConfigInfo.ContactInfo.class).getGongZhongHao());
    }

    @Override
    public int getContentView() {
        return R.layout.jh_activity_contact_service;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.jh_back) {
            back();
        } else if (id == R.id.tv_gongzhonghao_name) {
            StrUtil.copy(mGongzhonghaoName.getText().toString(), this);
            showToast("复制成功");
        }
    }

    private void back() {
        // finish() is called first, but the rest of the method still runs, so the tip screen can
        // be started from here.
        finish();
        Bundle bundle = getIntent().getBundleExtra("action_params");
        if (bundle == null)
            return;
        // getInt returns 0 when FROM_WHERE is missing, and any value other than 1 or 2 just closes
        // this screen; the two known codes reopen their tip screen with no transition animation.
        int backToWhere = bundle.getInt(FROM_WHERE);
        if (backToWhere == NORMAL_LOGIN_FAIL) {
            Intent intent = new Intent(this, LoginFailTipActivity.class);
            startActivity(intent);
            overridePendingTransition(0, 0);
        } else if (backToWhere == ACCOUNT_ERROR_FAIL) {
            Intent intent = new Intent(this, AccountInfoErrorTipActivity.class);
            startActivity(intent);
            overridePendingTransition(0, 0);
        }
    }
}
