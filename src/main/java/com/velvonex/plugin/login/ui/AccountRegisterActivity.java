/*
 * Shows the account-and-password registration screen, checks the input locally and sends it to the
 * server through HttpHelperUtils.accountRegister, then passes the server's status and user to the
 * inherited action handler. The base activity's hooks bind the views in initVariable, wire clicks
 * and text watchers in initListener, and set visibility in initView; both later hooks dereference
 * the fields set by the first. Every tappable view shares one onClick, which records a tracking
 * event where needed and then opens a protocol page, submits the registration or moves to another
 * login screen.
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
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.widget.MyTextWatcher;
import com.velvonex.plugin.login.base.BaseAccountActivity;
import com.velvonex.plugin.utils.VerifyUtil;
import com.velvonex.sdk.mkt.R;

public class AccountRegisterActivity extends BaseAccountActivity implements View.OnClickListener {

    private ImageView mBack;
    private EditText mAccount;
    private EditText mPassword;
    private ImageView mAccountDelete;
    private ImageView mPasswordDelete;
    private ImageView mPasswordVisibility;
    private CheckBox mProtocolCheckBox;
    private TextView mUserProtocol;
    private TextView mPrivacyProtocol;
    private Button mEnterGame;
    private TextView mQuickGame;
    private ImageView mQuickGameImage;
    private TextView mAccountLogin;
    /**
     * Tracks whether the password field shows plain text; it starts false, so the first tap on the
     * eye icon reveals the password and the next one masks it again.
     */
    private boolean mIsPasswordVisibility = false;
    private TextView mPhoneLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initVariable() {
        // All views are looked up by the same ids whichever layout getContentView picked, so both
        // layouts must define each of these ids or findViewById returns null here.
        mBack = (ImageView) findViewById(R.id.jh_back);
        mAccount = (EditText) findViewById(R.id.jh_edit_account);
        mPassword = (EditText) findViewById(R.id.jh_edit_password);
        mAccountDelete = (ImageView) findViewById(R.id.jh_account_delete);
        mPasswordDelete = (ImageView) findViewById(R.id.jh_password_delete);
        mPasswordVisibility = (ImageView) findViewById(R.id.jh_password_visibility);
        mProtocolCheckBox = (CheckBox) findViewById(R.id.jh_protocol_checkbox);
        mUserProtocol = (TextView) findViewById(R.id.jh_user_protocol);
        mPrivacyProtocol = (TextView) findViewById(R.id.jh_privacy_protocol);
        mEnterGame = (Button) findViewById(R.id.jh_enter_game);
        mQuickGame = (TextView) findViewById(R.id.jh_quick_game);
        mQuickGameImage = (ImageView) findViewById(R.id.jh_quick_game_image);
        mPhoneLogin = (TextView) findViewById(R.id.jh_phone_login);
        mAccountLogin = (TextView) findViewById(R.id.jh_account_login);
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mAccountDelete.setOnClickListener(this);
        mPasswordDelete.setOnClickListener(this);
        mPasswordVisibility.setOnClickListener(this);
        mUserProtocol.setOnClickListener(this);
        mPrivacyProtocol.setOnClickListener(this);
        mEnterGame.setOnClickListener(this);
        mQuickGame.setOnClickListener(this);
        mPhoneLogin.setOnClickListener(this);
        mAccountLogin.setOnClickListener(this);

        // Each delete icon follows its field's content: it is INVISIBLE (still taking space) while
        // the field is empty and VISIBLE once any character is typed, including whitespace, which
        // enterGame later trims away.
        mAccount.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mAccountDelete.setVisibility(mAccount.getText().toString().isEmpty() ? View.INVISIBLE : View.VISIBLE);
            }
        });
        mPassword.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mPasswordDelete.setVisibility(mPassword.getText().toString().isEmpty() ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    @Override
    public void initView() {
        // The order matters: setDefaultUI may reveal the quick-game entry, and hideQuickGameUI
        // runs afterwards so that a stored latest user hides it again.
        isShowBackUI();
        setDefaultUI();
        hideQuickGameUI();
    }

    private void setDefaultUI() {
        // The quick-game text and image are shown only when getRegisterWay() returns 1; otherwise
        // they keep whatever visibility the layout gives them.
        if (getRegisterWay () == 1){
            mQuickGame.setVisibility(View.VISIBLE);
            mQuickGameImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getContentView() {
        // The two layouts differ only in whether a logo is shown, as decided by
        // MetaInfo.hasShowLogo for this context.
        if (MetaInfo.hasShowLogo(this))
            return R.layout.jh_activity_account_register_with_logo;
        else
            return R.layout.jh_activity_account_register_no_logo;
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first, and this method then dispatches on the view id;
        // ids it does not list fall through with no further action.
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.jh_account_delete) {
            accountDelete();

        } else if (id == R.id.jh_password_delete) {
            passwordDelete();

        } else if (id == R.id.jh_password_visibility) {
            setPasswordVisibility();

        } else if (id == R.id.jh_user_protocol) {
            // Both protocol links read the URL from the stored ConfigInfo.UrlInfo, log it with its
            // event code and open ProtocolActivity with the matching flag and the same URL.
            EventTrackingUtil.getInstance(this).saveEvent(EventTrackingUtil.onClickXcLoginProtocol(3, SharedPreferencesHelper.getObject(this, ConfigInfo.UrlInfo.class).getRegisterUrl()));
            openProtocol(ProtocolActivity.USER_PROTOCOL_FLAG, SharedPreferencesHelper.getObject(this, ConfigInfo.UrlInfo.class).getRegisterUrl());

        } else if (id == R.id.jh_privacy_protocol) {
            EventTrackingUtil.getInstance(this).saveEvent(EventTrackingUtil.onClickXcLoginProtocol(4, SharedPreferencesHelper.getObject(this, ConfigInfo.UrlInfo.class).getPrivacyUrl()));
            openProtocol(ProtocolActivity.PRIVACY_PROTOCOL_FLAG, SharedPreferencesHelper.getObject(this, ConfigInfo.UrlInfo.class).getPrivacyUrl());

        } else if (id == R.id.jh_enter_game) {
            EventTrackingUtil.getInstance(this).saveEvent(EventTrackingUtil.onClickXcLoginButton(14));
            enterGame();

        } else if (id == R.id.jh_quick_game) {
            loginWayEvent(2, 3);
            quickGame();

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

    private void isShowBackUI() {
        ConfigInfo.SwitchInfo switchInfo = SharedPreferencesHelper.getObject(this, ConfigInfo.SwitchInfo.class);
        // The back arrow appears only when the one-key-login switch is on and the stored
        // HAS_PHONE_INFO flag is true; if either fails it is GONE and takes no space.
        if (switchInfo.isShowOneKeyLogin() && SharedPreferencesHelper.getBoolean(this, "HAS_PHONE_INFO")) {
            mBack.setVisibility(View.VISIBLE);
        } else {
            mBack.setVisibility(View.GONE);
        }
    }

    private void hideQuickGameUI() {
        // Any non-null latest-login user found by the DAO hides the quick-game entry, whatever
        // getRegisterWay returned.
        User user = UserDao.getInstance(this).getLatestLoginUser(0);
        if (user != null) {
            mQuickGame.setVisibility(View.GONE);
            mQuickGameImage.setVisibility(View.GONE);
        }
    }

    private void accountDelete() {
        mAccount.setText("");
    }

    private void passwordDelete() {
        mPassword.setText("");
    }

    private void setPasswordVisibility() {
        // HideReturnsTransformationMethod displays the text as typed, and
        // PasswordTransformationMethod masks it with dots; the icon is swapped to match each
        // state.
        if (!mIsPasswordVisibility) {
            mPasswordVisibility.setImageResource(R.drawable.jh_password_visible);
            HideReturnsTransformationMethod method = HideReturnsTransformationMethod.getInstance();
            mPassword.setTransformationMethod(method);
        } else {
            TransformationMethod method = PasswordTransformationMethod.getInstance();
            mPassword.setTransformationMethod(method);
            mPasswordVisibility.setImageResource(R.drawable.jh_password_invisible);
        }
        // The flag is flipped only after the new state is applied, so it always describes what the
        // field currently shows.
        mIsPasswordVisibility = !mIsPasswordVisibility;
    }

    private void enterGame() {
        // Both values are trimmed before they are checked and sent, so "  abc123  " is validated
        // and registered as "abc123".
        String account = mAccount.getText().toString().trim();
        String password = mPassword.getText().toString().trim();
        // Checks run in a fixed order and the first one that fails shows its toast and returns, so
        // the request is sent only when the account and password are non-empty, both pass
        // VerifyUtil and the agreement box is ticked.
        if (account.isEmpty()) {
            showToast("请先输入账号");
            return;
        }
        if (password.isEmpty()) {
            showToast("请先输入密码");
            return;
        }
        if (!VerifyUtil.isAccountLegal(account)) {
            showToast("请输入6-20位英文加数字进行账号注册");
            return;
        }
        if (!VerifyUtil.isPasswordLegal(password)) {
            showToast("密码不符合要求");
            return;
        }
        if (!mProtocolCheckBox.isChecked()) {
            showToast("请先同意用户协议哦");
            return;
        }

        // The progress dialog opens before the request, and the callback hides it first so it
        // closes on both success and failure.
        showMyDialog();
        HttpHelperUtils.accountRegister(this, account, password, new HttpCallBack<User>() {
            @Override
            public void onFinished(ResponseResult<User> responseResult) {
                hideMyDialog();
                int statusCode = responseResult.getStatusCode();
                User user = responseResult.getData();
                // status 9 means the registration succeeded; the user is an account-type user
                if (statusCode == 9) {
                    user.setUserType(1);
                    finish();
                } else {
                    showToast(responseResult.getMessage());
                }
                // The status code and user go to the shared result handler in both branches, after
                // this screen has either finished on success or shown the server's message.
                action.handlerResult(statusCode, user);
            }
        });
    }
}
