/*
 * Presents a quick-play account whose name and password arrive as a serialized User in the launch
 * bundle. The fields are read-only, with a toggle to reveal the password. enterGame requires the
 * agreement box and sends those credentials through accountRegister. On status 9 it marks the user
 * as type 1 and calls saveQuickAccountImage before reporting and finishing. Other statuses show
 * the server message, report the result and keep the screen open, and the remaining links record
 * loginWayEvent with first argument 2 and switch screens.
 */
package com.velvonex.plugin.login.ui;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.plugin.login.base.BaseAccountActivity;
import com.velvonex.plugin.login.base.BaseActionListener;
import com.velvonex.sdk.mkt.R;

public class QuickAccountActivity extends BaseAccountActivity implements View.OnClickListener {

    /**
     * Key inside the "action_params" bundle that holds the serialized User to show.
     */
    public static final String USER = "USER";
    private ImageView mBack;
    private EditText mAccount;
    private EditText mPassword;
    private ImageView mPasswordVisibility;
    private CheckBox mProtocolCheckBox;
    private TextView mUserProtocol;
    private TextView mPrivacyProtocol;
    private Button mEnterGame;
    private TextView mAccountRegister;
    private TextView mPhoneLogin;
    private TextView mAccountLogin;
    /**
     * Credentials to display and send; this is null when a non-empty bundle lacks the USER entry.
     */
    private User mUser;
    /**
     * False until the first toggle; each tap of the eye icon flips it.
     */
    private boolean mIsPasswordVisibility = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initVariable() {
        // Loaded before the views are bound, so mUser is set by the time initView fills the
        // fields.
        getQuickAccountData();
        mBack = findViewById(R.id.jh_back);
        mAccount = findViewById(R.id.jh_edit_account);
        mPassword = findViewById(R.id.jh_edit_password);
        mPasswordVisibility = findViewById(R.id.jh_password_visibility);
        mProtocolCheckBox = findViewById(R.id.jh_protocol_checkbox);
        mUserProtocol = findViewById(R.id.jh_user_protocol);
        mPrivacyProtocol = findViewById(R.id.jh_privacy_protocol);
        mEnterGame = findViewById(R.id.jh_enter_game);
        mAccountRegister = findViewById(R.id.jh_account_register);
        mPhoneLogin = findViewById(R.id.jh_phone_login);
        mAccountLogin = findViewById(R.id.jh_account_login);
    }

    private void getQuickAccountData() {
        Bundle bundle = getIntent().getBundleExtra("action_params");
        mUser = new User();
        // Without a bundle an empty User stands in. With a bundle, a missing USER key leaves mUser
        // null, which initView and enterGame check.
        if (bundle == null || bundle.isEmpty()) {
            return;
        }
        // The entry must be a User, or this cast throws.
        mUser = (User) bundle.getSerializable(USER);
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        // The read-only fields still take clicks, so that onClick can explain why they cannot be
        // edited.
        mAccount.setOnClickListener(this);
        mPassword.setOnClickListener(this);
        mPasswordVisibility.setOnClickListener(this);
        mUserProtocol.setOnClickListener(this);
        mPrivacyProtocol.setOnClickListener(this);
        mEnterGame.setOnClickListener(this);
        mAccountRegister.setOnClickListener(this);
        mPhoneLogin.setOnClickListener(this);
        mAccountLogin.setOnClickListener(this);
    }

    @Override
    public void initView() {
        isShowBackUI();
        // With a null mUser the fields stay empty, and enterGame later sends nothing.
        if (mUser != null) {
            mAccount.setText(mUser.getUserName());
            mPassword.setText(mUser.getPassword());
        }
        // 账号和密码只读, 不可编辑
        mAccount.setFocusable(false);
        mPassword.setFocusable(false);
    }

    private void  isShowBackUI(){
        // Same rule as the phone screen: back shows only when the one-key switch and
        // HAS_PHONE_INFO are both true.
        if (SharedPreferencesHelper.getObject(this, ConfigInfo.SwitchInfo.class).isShowOneKeyLogin() &&
                SharedPreferencesHelper.getBoolean(this, "HAS_PHONE_INFO")){
            mBack.setVisibility(View.VISIBLE);
        } else {
            mBack.setVisibility(View.GONE);
        }
    }

    @Override
    public int getContentView() {
        // The layout variant depends on the logo setting. Both variants must carry every view id
        // bound in initVariable.
        return MetaInfo.hasShowLogo(this) ? R.layout.jh_activity_quick_account_with_logo :
                R.layout.jh_activity_quick_account_no_logo;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Taps on either field only show a tip; they never make the field editable.
        if (id == R.id.jh_edit_account) {
            showNoEditTips();
        } else if (id == R.id.jh_edit_password) {
            showNoEditTips();
        } else if (id == R.id.jh_password_visibility) {
            setPasswordVisibility();
        } else if (id == R.id.jh_user_protocol) {
            EventTrackingUtil.getInstance(this).saveEvent(
                    EventTrackingUtil.onClickXcLoginProtocol(3,
                            SharedPreferencesHelper.getObject(this, ConfigInfo.UrlInfo.class).getRegisterUrl()));
            openProtocol(ProtocolActivity.USER_PROTOCOL_FLAG,
                    SharedPreferencesHelper.getObject(this, ConfigInfo.UrlInfo.class).getRegisterUrl());
        } else if (id == R.id.jh_privacy_protocol) {
            EventTrackingUtil.getInstance(this).saveEvent(
                    EventTrackingUtil.onClickXcLoginProtocol(4,
                            SharedPreferencesHelper.getObject(this, ConfigInfo.UrlInfo.class).getPrivacyUrl()));
            openProtocol(ProtocolActivity.PRIVACY_PROTOCOL_FLAG,
                    SharedPreferencesHelper.getObject(this, ConfigInfo.UrlInfo.class).getPrivacyUrl());
        } else if (id == R.id.jh_enter_game) {
            enterGame();
        } else if (id == R.id.jh_account_register) {
            // The first loginWayEvent argument 2 marks this screen. The second is 1 for register,
            // 2 for phone, 4 for account login and 6 for back.
            loginWayEvent(2, 1);
            jumpToAccountRegisterActivity();
        } else if (id == R.id.jh_phone_login) {
            loginWayEvent(2, 2);
            jumpToPhoneLoginActivity();
        } else if (id == R.id.jh_account_login) {
            loginWayEvent(2, 4);
            jumpToAccountLoginActivity();
        } else if (id == R.id.jh_back) {
            loginWayEvent(2, 6);
            backToOneKeyLogin();
        }
    }

    private void showNoEditTips() {
        ToastUtil.getInstance(this).showShortToast("快速游戏只需点击【进入游戏】即可畅玩~");
    }

    private void setPasswordVisibility() {
        // Example: starting from false, the first tap shows the visible icon and the plain text,
        // and the flag becomes true. The next tap masks the text and restores the hidden icon.
        if (!mIsPasswordVisibility) {
            // 设置图片
            mPasswordVisibility.setImageResource(R.drawable.jh_password_visible);
            // 设置PasswordText可见
            HideReturnsTransformationMethod hideReturnsTmethod = HideReturnsTransformationMethod.getInstance();
            mPassword.setTransformationMethod(hideReturnsTmethod);
        } else {
            // 设置PasswordText不可见
            TransformationMethod transformationMethod = PasswordTransformationMethod.getInstance();
            mPassword.setTransformationMethod(transformationMethod);
            // 设置图片
            mPasswordVisibility.setImageResource(R.drawable.jh_password_invisible);
        }
        mIsPasswordVisibility = !mIsPasswordVisibility;
    }

    private void enterGame() {
        // The agreement box is checked first. A null mUser then stops the method silently, before
        // any dialog opens.
        if (!mProtocolCheckBox.isChecked()) {
            showToast("请先同意用户协议哦");
            return;
        }
        if (mUser == null) {
            return;
        }
        showMyDialog();
        // Sends the displayed name and password, taken from mUser rather than from the read-only
        // fields.
        HttpHelperUtils.accountRegister(this, mUser.getUserName(), mUser.getPassword(), new HttpCallBack<User>() {
            @Override
            public void onFinished(ResponseResult<User> responseResult) {
                hideMyDialog();
                int code = responseResult.getStatusCode();
                User user = responseResult.getData();
                // Status 9 is the only path that closes the screen: the user is given type 1 and
                // finishQuickGame takes over. Any other status reports the code and data but
                // leaves the screen open.
                if (code == 9) {
                    user.setUserType(1);
                    finishQuickGame(code, user);
                } else {
                    showToast(responseResult.getMessage());
                    action.handlerResult(code, user);
                }
            }
        });
    }

    private void finishQuickGame(final int code, final User user) {
        // Both listener branches report the same code and user and then finish, so the outcome of
        // the save step does not change the result.
        action.saveQuickAccountImage(QuickAccountActivity.this, user, new BaseActionListener() {
            @Override
            public void onGranted() {
                action.handlerResult(code, user);
                finish();
            }

            @Override
            public void onDenied() {
                action.handlerResult(code, user);
                finish();
            }
        });
    }
}
