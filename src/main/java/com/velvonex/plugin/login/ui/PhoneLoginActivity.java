/*
 * Runs a phone-number login screen where the user asks for an SMS code and then signs in or
 * registers with the number and that code. initVariable binds the views and loads the last stored
 * user of type 2. initView later uses that user to prefill the number, so initVariable must run
 * first. getVerifyCode takes the mVerifyState guard and sends the code; on success, schedule
 * counts down on a timer and releases the guard at zero or when the screen finishes. enterGame
 * checks the inputs, calls phoneLogin and turns the response into a User that it hands to
 * action.handlerResult.
 */
package com.velvonex.plugin.login.ui;

import android.os.Bundle;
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
import com.velvonex.sdk.mkt.R;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class PhoneLoginActivity extends BaseAccountActivity implements View.OnClickListener {

    private ImageView mBack;
    private EditText mPhoneNumber;
    private EditText mVerifyCode;
    private ImageView mPhoneDelete;
    private ImageView mVerifyCodeDelete;
    private Button mGetVerifyCode;
    private CheckBox mProtocolCheckBox;
    private TextView mUserProtocol;
    private TextView mPrivacyProtocol;
    private Button mEnterGame;
    private ImageView mAccountLoginImage;
    private TextView mAccountLogin;
    private TextView mQuickGame;
    private ImageView mQuickGameImage;
    private User mCurrentUser;
    /**
     * Send guard: it is true from the moment getVerifyCode starts a request until the send fails
     * or the countdown ends, so taps in between send nothing.
     */
    private final AtomicBoolean mVerifyState = new AtomicBoolean(false);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initVariable() {
        mBack = findViewById(R.id.jh_back);
        mPhoneNumber = findViewById(R.id.jh_edit_phone);
        mVerifyCode = findViewById(R.id.jh_edit_verify_code);
        mPhoneDelete = findViewById(R.id.jh_phone_delete);
        mVerifyCodeDelete = findViewById(R.id.jh_verify_code_delete);
        mGetVerifyCode = findViewById(R.id.jh_get_verify_code);
        mProtocolCheckBox = findViewById(R.id.jh_protocol_checkbox);
        mUserProtocol = findViewById(R.id.jh_user_protocol);
        mPrivacyProtocol = findViewById(R.id.jh_privacy_protocol);
        mEnterGame = findViewById(R.id.jh_enter_game);
        mAccountLoginImage = findViewById(R.id.jh_account_game_image);
        mAccountLogin = findViewById(R.id.jh_account_login);
        mQuickGame = findViewById(R.id.jh_quick_game);
        mQuickGameImage = findViewById(R.id.jh_quick_game_image);
        // Type 2 is the same user type that enterGame stamps on the users it builds. This is null
        // when no such user is stored, and the number field then starts empty.
        mCurrentUser = UserDao.getInstance(this).getLatestLoginUser(2);
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mPhoneDelete.setOnClickListener(this);
        mVerifyCodeDelete.setOnClickListener(this);
        mGetVerifyCode.setOnClickListener(this);
        mUserProtocol.setOnClickListener(this);
        mPrivacyProtocol.setOnClickListener(this);
        mEnterGame.setOnClickListener(this);
        mAccountLogin.setOnClickListener(this);
        mQuickGame.setOnClickListener(this);
        mPhoneNumber.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 水平空间被隐藏, 但是其不能被其它UI组件占用
                mPhoneDelete.setVisibility(mPhoneNumber.getText().toString().isEmpty() ? View.INVISIBLE :
                        View.VISIBLE);
            }
        });

        mVerifyCode.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mVerifyCodeDelete.setVisibility(mVerifyCode.getText().toString().isEmpty() ? View.INVISIBLE :
                        View.VISIBLE);
            }
        });
    }

    @Override
    public void initView() {
        // Order matters here: setDefaultView may show the quick-game link, and hideQuickGameUI
        // must run after it so an existing type 0 user can hide it again. If the two calls were
        // swapped, the link would reappear.
        isShowBackUI();
        setDefaultView();
        hideQuickGameUI();
        setDefaultPhoneNumber();
    }

    private void setDefaultView() {
        // Register way 1 shows both the account-login and quick-game links, 3 shows only the
        // account-login link, and any other value leaves the layout's own visibility.
        if (getRegisterWay() == 1) {
            mAccountLogin.setVisibility(View.VISIBLE);
            mAccountLoginImage.setVisibility(View.VISIBLE);
            mQuickGame.setVisibility(View.VISIBLE);
            mQuickGameImage.setVisibility(View.VISIBLE);
        } else if (getRegisterWay() == 3) {
            mAccountLogin.setVisibility(View.VISIBLE);
            mAccountLoginImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getContentView() {
        // The layout variant depends on whether the logo is to be shown. Both variants must carry
        // every view id bound in initVariable, or the listener setup fails on a null view.
        return MetaInfo.hasShowLogo(this) ? R.layout.jh_activity_phone_login_with_logo :
                R.layout.jh_activity_phone_login_no_logo;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.jh_enter_game) {
            // The click event is saved before enterGame validates anything, so it is recorded even
            // when a toast stops the login.
            EventTrackingUtil.getInstance(this).saveEvent(EventTrackingUtil.onClickXcLoginButton(12));
            enterGame();
        } else if (id == R.id.jh_phone_delete) {
            phoneDelete();
        } else if (id == R.id.jh_verify_code_delete) {
            verifyCodeDelete();
        } else if (id == R.id.jh_get_verify_code) {
            getVerifyCode();
        } else if (id == R.id.jh_account_login) {
            // This screen passes 3 as the first loginWayEvent argument. The second argument
            // differs per target: 1 here, 3 for quick game and 6 for back.
            loginWayEvent(3, 1);
            jumpToAccountLoginActivity();
        } else if (id == R.id.jh_user_protocol) {
            // The register URL is read from preferences twice, once for the event and once to open
            // ProtocolActivity with the user flag.
            EventTrackingUtil.getInstance(this).saveEvent(
                    EventTrackingUtil.onClickXcLoginProtocol(3,
                            SharedPreferencesHelper.getObject(this, ConfigInfo.UrlInfo.class).getRegisterUrl()));
            openProtocol(ProtocolActivity.USER_PROTOCOL_FLAG,
                    SharedPreferencesHelper.getObject(this, ConfigInfo.UrlInfo.class).getRegisterUrl());
        } else if (id == R.id.jh_privacy_protocol) {
            // Same pattern as the user protocol, but with the privacy URL and the privacy flag.
            EventTrackingUtil.getInstance(this).saveEvent(
                    EventTrackingUtil.onClickXcLoginProtocol(4,
                            SharedPreferencesHelper.getObject(this, ConfigInfo.UrlInfo.class).getPrivacyUrl()));
            openProtocol(ProtocolActivity.PRIVACY_PROTOCOL_FLAG,
                    SharedPreferencesHelper.getObject(this, ConfigInfo.UrlInfo.class).getPrivacyUrl());
        } else if (id == R.id.jh_quick_game) {
            loginWayEvent(3, 3);
            quickGame();
        } else if (id == R.id.jh_back) {
            loginWayEvent(3, 6);
            backToOneKeyLogin();
        }
    }

    private void enterGame() {
        // Both values are trimmed, so input made only of spaces counts as empty.
        String phoneNumber = mPhoneNumber.getText().toString().trim();
        String verifyCode = mVerifyCode.getText().toString().trim();

        // Checks run in this order: number, code, then the agreement box. The first check that
        // fails shows its toast, and no request is made.
        if (phoneNumber.isEmpty()) {
            showToast("请先输入手机号");
            return;
        }
        if (verifyCode.isEmpty()) {
            showToast("请先输入验证码");
            return;
        }
        if (!mProtocolCheckBox.isChecked()) {
            showToast("请先同意用户协议哦");
            return;
        }
        // The progress dialog opened here is hidden first thing in the callback, whatever the
        // status.
        showMyDialog();
        HttpHelperUtils.phoneLogin(this, phoneNumber, verifyCode, new HttpCallBack<User>() {
            @Override
            public void onFinished(ResponseResult<User> responseResult) {
                hideMyDialog();
                int code = responseResult.getStatusCode();
                User user = new User();
                // Status 16 shows the server message and reports an empty User without finishing,
                // so the user can retry on this screen.
                if (code == 16) {
                    showToast(responseResult.getMessage());
                    action.handlerResult(code, user);
                    return;
                }
                // Every other status copies the authorize code and the user name from the response
                // data.
                user.setAuthorizeCode(responseResult.getData().getAuthorizeCode());
                user.setUserName(responseResult.getData().getUserName());
                // Status 13 also keeps the returned password and marks a new registration, 15
                // marks an existing account, and other codes leave the User's default register
                // flag. Example: status 15 yields a User with code and name, register false, the
                // typed number and type 2, and then the screen closes.
                if (code == 13) {
                    user.setPassword(responseResult.getData().getPassword());
                    user.setRegister(true);
                } else if (code == 15) {
                    user.setRegister(false);
                }
                // phoneNumber is the trimmed value captured before the request, not the field's
                // text at callback time.
                user.setPhoneNumber(phoneNumber);
                user.setUserType(2);
                action.handlerResult(code, user);
                finish();
            }
        });
    }

    private void phoneDelete() {
        mPhoneNumber.setText("");
    }

    private void verifyCodeDelete() {
        mVerifyCode.setText("");
    }

    private void schedule() {
        // This is a daemon timer, so it does not keep the process alive. Each call to schedule
        // gets its own timer and its own counter.
        Timer timer = new Timer(true);
        TimerTask timerTask = new TimerTask() {
            // Counter for this countdown only; each tick reads it and lowers it on the main
            // thread.
            private int time = 60;

            @Override
            public void run() {
                // Timer ticks run on a background thread, so every view change and the counter
                // update are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Ticks fire at 0 ms, 1000 ms and so on. The labels show 60 down to 1, and
                        // the tick at 60000 ms finds 0, releases the send guard and restores the
                        // button. Once the screen is finishing, the next tick does the same, so
                        // the timer stops with the screen.
                        if (time == 0 || isFinishing()) {
                            verifyEnd();
                            timer.cancel();
                            mGetVerifyCode.setClickable(true);
                            mGetVerifyCode.setText("获取验证码");
                            mGetVerifyCode.setBackground(getResources().getDrawable(R.drawable.jh_selector_verification_code_button));
                        } else if (time >= 10) {
                            // Post-decrement shows the current count and then lowers it: the tick
                            // that shows 10 leaves 9 for the next tick.
                            mGetVerifyCode.setText(String.format("重新获取(%ss)", time--));
                        } else {
                            // Single-digit counts get a space on each side of the number inside
                            // the brackets.
                            mGetVerifyCode.setText(String.format("重新获取( %ss )", time--));
                        }
                    }
                });

            }
        };
        // The first tick runs at once, then one runs every 1000 ms.
        timer.schedule(timerTask, 0, 1000);
    }

    private void getVerifyCode() {
        String phone = mPhoneNumber.getText().toString().trim();
        if (phone.isEmpty()) {
            showToast("请先输入手机号");
            return;
        }
        // Only the tap that flips the guard from false to true sends a code. While a send or a
        // countdown holds the guard, taps do nothing and show no toast.
        if (verifyState()) {
            showMyDialog();
            HttpHelperUtils.sendCode(this, phone, HttpHelperUtils.PHONE_LOGIN_AND_REGISTER, "",
                    new HttpCallBack<String>() {
                        @Override
                        public void onFinished(ResponseResult<String> result) {
                            hideMyDialog();
                            // Status 1 means the code went out: the button is disabled and
                            // schedule starts. The guard stays held until the countdown releases
                            // it.
                            if (result.getStatusCode() == 1) {
                                showToast("验证码已发送，请注意查收");
                                mGetVerifyCode.setClickable(false);
                                mGetVerifyCode.setBackground(getResources().getDrawable(R.drawable.jh_verification_code_disable));
                                schedule();
                            } else {
                                // Any other status releases the guard at once, so the user can tap
                                // again after reading the message.
                                verifyEnd();
                                showToast(result.getMessage());
                            }
                        }
                    });
        }
    }

    private boolean verifyState() {
        // 原子布尔值, 原子操作
        return mVerifyState.compareAndSet(false, true);
    }

    private void verifyEnd() {
        // Clears the guard only if it is held, so repeated calls change nothing.
        mVerifyState.compareAndSet(true, false);
    }

    private void isShowBackUI() {
        // The back button needs both the one-key login switch and the stored HAS_PHONE_INFO flag.
        // Otherwise it is GONE and frees its layout space.
        if (SharedPreferencesHelper.getObject(this, ConfigInfo.SwitchInfo.class).isShowOneKeyLogin() &&
                SharedPreferencesHelper.getBoolean(this, "HAS_PHONE_INFO")) {
            mBack.setVisibility(View.VISIBLE);
        } else {
            mBack.setVisibility(View.GONE);
        }
    }

    private void hideQuickGameUI() {
        // Any stored user of type 0 hides the quick-game link and its image; with none,
        // setDefaultView's choice stands.
        User user = UserDao.getInstance(this).getLatestLoginUser(0);
        if (user != null) {
            mQuickGame.setVisibility(View.GONE);
            mQuickGameImage.setVisibility(View.GONE);
        }
    }

    private void setDefaultPhoneNumber() {
        // This only prefills the field; the user can still edit the number.
        if (mCurrentUser != null) {
            mPhoneNumber.setText(mCurrentUser.getPhoneNumber());
        }
    }
}
