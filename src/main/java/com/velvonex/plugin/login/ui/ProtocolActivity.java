/*
 * Shows a user-agreement or privacy page in a WebView with JavaScript turned on, taking the URL
 * and flag from the "action_params" bundle. initVariable reads them, initView loads the URL and
 * picks the title, and the close button finishes the screen.
 */
package com.velvonex.plugin.login.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvonex.plugin.login.base.BaseActivity;
import com.velvonex.sdk.mkt.R;

public class ProtocolActivity extends BaseActivity implements View.OnClickListener {

    public static final String PROTOCOL_URL = "PROTOCOL_URL";
    public static final String PROTOCOL_FLAG = "PROTOCOL_FLAG";
    public static final int USER_PROTOCOL_FLAG = 1;
    public static final int PRIVACY_PROTOCOL_FLAG = 2;

    private TextView mProtocolTitle;
    private ImageView mProtocolClose;
    private WebView mProtocolContent;
    private String mProtocolUrl;
    private int mProtocolFlag;


    @Override
    public void initVariable() {
        mProtocolTitle = findViewById(R.id.jh_protocol_title);
        mProtocolClose = findViewById(R.id.jh_protocol_close);
        mProtocolContent = findViewById(R.id.jh_protocol_content);
        mProtocolContent.getSettings().setJavaScriptEnabled(true);

        Bundle bundle = getIntent().getBundleExtra("action_params");
        // Without the bundle the URL stays null and the flag stays 0, so initView shows the
        // privacy title.
        if (bundle == null) {
            return;
        }
        mProtocolUrl = bundle.getString(PROTOCOL_URL, "");
        mProtocolFlag = bundle.getInt(PROTOCOL_FLAG);
    }

    @Override
    public void initListener() {
        mProtocolClose.setOnClickListener(this);
    }

    @Override
    public void initView() {
        mProtocolContent.loadUrl(mProtocolUrl);
        // Only flag 1 gets the user-agreement title; any other value, including 0, gets the
        // privacy title.
        if (mProtocolFlag == USER_PROTOCOL_FLAG) {
            mProtocolTitle.setText("用户注册服务协议");
        } else {
            mProtocolTitle.setText("隐私政策");
        }
    }


    @Override
    public int getContentView() {
        return R.layout.jh_activity_protocol;
    }

    @Override
    public void onClick(View v) {
        // Only the close button is registered, so any click drops the WebView reference and
        // finishes the screen.
        if (mProtocolContent != null) {
            mProtocolContent = null;
        }
        finish();
    }
}
