/*
 * Account or phone-and-password login screen. initView sets which entries show: the back button
 * depends on two stored flags, the register way adds account register and quick game, and a saved
 * user hides quick game again; then the latest saved user fills the fields. mAccountRecords is
 * loaded once in initVariable and shared by the popup adapter, item clicks and deleteRecord, so a
 * delete updates the list, the popup and the fields together. enterGame checks the input, picks
 * phone or account login from the shape of the account text, and hands the User to accountLogin.
 */
package com.velvonex.plugin.login.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.widget.MyTextWatcher;
import com.velvonex.plugin.login.base.BaseAccountActivity;
import com.velvonex.sdk.mkt.R;

import java.util.List;

/**
 * Account (or phone number) and password login. The fields start with the latest saved user, and
 * the record icon opens a list of the saved accounts to pick from or delete.
 */
public class AccountLoginActivity extends BaseAccountActivity implements View.OnClickListener {

    /**
     * Leads back to one-key login; it is shown only when isShowBackUI finds both of its conditions
     * true.
     */
    private ImageView mBack;
    private EditText mAccount;
    private EditText mPassword;
    private ImageView mAccountDelete;
    private ImageView mPasswordDelete;
    /**
     * Eye icon; its image and the password mask change together in setPasswordVisibility.
     */
    private ImageView mPasswordVisibility;
    /**
     * Opens and closes the record popup; its arrow image tracks the popup, and it is hidden
     * whenever mAccountRecords is empty.
     */
    private ImageView mAccountRecordIcon;
    /**
     * enterGame refuses to log in while this is unchecked, after the account and password checks.
     */
    private CheckBox mProtocolCheckBox;
    private TextView mUserProtocol;
    private TextView mPrivacyProtocol;
    private Button mEnterGame;
    private TextView mAccountRegister;
    private ImageView mAccountRegisterImage;
    private TextView mPhoneLogin;
    private ImageView mPhoneLoginImage;
    private TextView mQuickGame;
    private ImageView mQuickGameImage;
    /**
     * Null until the first open; showAccountRecord builds a new popup each time it opens, and
     * deleteRecord may dismiss it.
     */
    private PopupWindow mAccountRecordPopup;
    /**
     * One list backs the popup: adapter positions and item clicks index straight into it, and
     * deleteRecord removes from it, so it must not be replaced while the popup is open.
     */
    private List<User> mAccountRecords;
    /**
     * False means the password is masked, which matches the field's starting state;
     * setPasswordVisibility flips it after switching.
     */
    private boolean mIsPasswordVisibility = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initVariable() {
        mBack = findViewById(R.id.jh_back);
        mAccount = findViewById(R.id.jh_edit_account);
        mPassword = findViewById(R.id.jh_edit_password);
        mAccountDelete = findViewById(R.id.jh_account_delete);
        mPasswordDelete = findViewById(R.id.jh_password_delete);
        mPasswordVisibility = findViewById(R.id.jh_password_visibility);
        mAccountRecordIcon = findViewById(R.id.jh_account_record_icon);
        mProtocolCheckBox = findViewById(R.id.jh_protocol_checkbox);
        mUserProtocol = findViewById(R.id.jh_user_protocol);
        mPrivacyProtocol = findViewById(R.id.jh_privacy_protocol);
        mEnterGame = findViewById(R.id.jh_enter_game);
        mAccountRegister = findViewById(R.id.jh_account_register);
        mAccountRegisterImage = findViewById(R.id.jh_account_register_image);
        mPhoneLogin = findViewById(R.id.jh_phone_login);
        mPhoneLoginImage = findViewById(R.id.jh_phone_login_image);
        mQuickGame = findViewById(R.id.jh_quick_game);
        mQuickGameImage = findViewById(R.id.jh_quick_game_image);
        // 所有类型的已保存账号, 最新创建的在前
        mAccountRecords = UserDao.getInstance(this).queryAllUser(0);
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mAccountDelete.setOnClickListener(this);
        mPasswordDelete.setOnClickListener(this);
        mPasswordVisibility.setOnClickListener(this);
        mAccountRecordIcon.setOnClickListener(this);
        mUserProtocol.setOnClickListener(this);
        mPrivacyProtocol.setOnClickListener(this);
        mEnterGame.setOnClickListener(this);
        mAccountRegister.setOnClickListener(this);
        mPhoneLogin.setOnClickListener(this);
        mQuickGame.setOnClickListener(this);
        // The delete icons follow emptiness on every edit, including setText from the delete
        // buttons or fillAccount; INVISIBLE keeps their space so the field width does not jump.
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

    /**
     * setDefaultAccount reads mAccountRecords, so it needs initVariable to have run first;
     * hideQuickGameUI must follow setDefaultView, or register way 1 would show quick game again
     * for a device with a saved user.
     */
    @Override
    public void initView() {
        // As on the sibling screens, hideQuickGameUI runs after setDefaultView.
        isShowBackUI();
        setDefaultView();
        hideQuickGameUI();
        setDefaultAccount();
    }

    /**
     * Back shows only when the one-key login switch and the "HAS_PHONE_INFO" flag are both true;
     * otherwise it is GONE and takes no space.
     */
    private void isShowBackUI() {
        if (SharedPreferencesHelper.getObject(this, ConfigInfo.SwitchInfo.class).isShowOneKeyLogin() &&
                SharedPreferencesHelper.getBoolean(this, "HAS_PHONE_INFO")) {
            mBack.setVisibility(View.VISIBLE);
        } else {
            mBack.setVisibility(View.GONE);
        }
    }

    /**
     * Only ever makes views visible: any other register way keeps the layout's own visibility, and
     * way 3 leaves quick game as the layout has it.
     */
    private void setDefaultView() {
        // Register way 1 offers account register and quick game, 3 only account register; phone
        // login is always there.
        if (getRegisterWay() == 1) {
            mAccountRegister.setVisibility(View.VISIBLE);
            mAccountRegisterImage.setVisibility(View.VISIBLE);
            mQuickGame.setVisibility(View.VISIBLE);
            mQuickGameImage.setVisibility(View.VISIBLE);
        } else if (getRegisterWay() == 3) {
            mAccountRegister.setVisibility(View.VISIBLE);
            mAccountRegisterImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any saved user hides quick game, whatever setDefaultView chose before.
     */
    private void hideQuickGameUI() {
        User user = UserDao.getInstance(this).getLatestLoginUser(0);
        if (user != null) {
            mQuickGame.setVisibility(View.GONE);
            mQuickGameImage.setVisibility(View.GONE);
        }
    }

    private void setDefaultAccount() {
        // The latest saved user fills both fields, including accounts imported without an
        // authorize code; the record icon shows only when there is something to pick.
        User user = UserDao.getInstance(this).getLatestLoginUser(0);
        if (user != null) {
            fillAccount(user);
        }
        mAccountRecordIcon.setVisibility(mAccountRecords.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Puts the user into both fields; the account field gets the user name, or the phone number
     * when the name is null or empty.
     */
    private void fillAccount(User user) {
        String account = user.getUserName();
        if (account == null || account.isEmpty()) {
            account = user.getPhoneNumber();
        }
        mAccount.setText(account);
        mPassword.setText(user.getPassword());
    }

    @Override
    public int getContentView() {
        // Both layouts must contain every id looked up in initVariable, or the matching field
        // stays null and initListener fails.
        return MetaInfo.hasShowLogo(this) ? R.layout.jh_activity_account_login_with_logo :
                R.layout.jh_activity_account_login_no_logo;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.jh_enter_game) {
            // The tap is recorded before enterGame, so it counts even when validation stops the
            // login.
            EventTrackingUtil.getInstance(this).saveEvent(EventTrackingUtil.onClickXcLoginButton(11));
            enterGame();
        } else if (id == R.id.jh_account_delete) {
            mAccount.setText("");
        } else if (id == R.id.jh_password_delete) {
            mPassword.setText("");
        } else if (id == R.id.jh_password_visibility) {
            setPasswordVisibility();
        } else if (id == R.id.jh_account_record_icon) {
            showAccountRecord();
        } else if (id == R.id.jh_user_protocol) {
            // The same registration URL from UrlInfo is both recorded and opened, so the event
            // names the page actually shown.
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
        } else if (id == R.id.jh_account_register) {
            // Each way out of this screen records loginWayEvent with 4 as its first argument
            // before leaving.
            loginWayEvent(4, 1);
            jumpToAccountRegisterActivity();
        } else if (id == R.id.jh_phone_login) {
            loginWayEvent(4, 2);
            jumpToPhoneLoginActivity();
        } else if (id == R.id.jh_quick_game) {
            loginWayEvent(4, 3);
            quickGame();
        } else if (id == R.id.jh_back) {
            loginWayEvent(4, 6);
            backToOneKeyLogin();
        }
    }

    /**
     * The first tap shows plain text with the visible icon and the second masks it again; the flag
     * flips only after the switch.
     */
    private void setPasswordVisibility() {
        if (!mIsPasswordVisibility) {
            mPasswordVisibility.setImageResource(R.drawable.jh_password_visible);
            HideReturnsTransformationMethod method = HideReturnsTransformationMethod.getInstance();
            mPassword.setTransformationMethod(method);
        } else {
            TransformationMethod method = PasswordTransformationMethod.getInstance();
            mPassword.setTransformationMethod(method);
            mPasswordVisibility.setImageResource(R.drawable.jh_password_invisible);
        }
        mIsPasswordVisibility = !mIsPasswordVisibility;
    }

    /**
     * Both fields are trimmed first, so "  ab12cd " logs in as "ab12cd"; the checks run in the
     * order account, password, agreement, and the first failure shows its toast and stops.
     */
    private void enterGame() {
        String account = mAccount.getText().toString().trim();
        String password = mPassword.getText().toString().trim();
        if (account.isEmpty()) {
            showToast("请先输入账号");
            return;
        }
        if (password.isEmpty()) {
            showToast("请先输入密码");
            return;
        }
        if (!mProtocolCheckBox.isChecked()) {
            showToast("请先同意用户协议哦");
            return;
        }
        // An account name must mix letters and digits, so eleven digits starting with 1 can only
        // be a phone number: that logs in as type 2 (phone and password).
        User user = new User();
        // Only exactly eleven digits with a leading 1 match: "10000000000" becomes a phone login,
        // while "1000000000" (ten digits) or "a0000000000" goes in as an account name.
        if (account.matches("1\\d{10}")) {
            user.setUserType(HttpHelperUtils.PHONE_LOGIN);
            user.setPhoneNumber(account);
        } else {
            user.setUserType(HttpHelperUtils.ACCOUNT_LOGIN);
            user.setUserName(account);
        }
        user.setPassword(password);
        accountLogin(user);
    }

    /**
     * A tap while the popup is open only closes it, so the icon works as a toggle.
     */
    private void showAccountRecord() {
        if (mAccountRecordPopup != null && mAccountRecordPopup.isShowing()) {
            mAccountRecordPopup.dismiss();
            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.jh_popup_account_record_listview, null);
        ListView listView = view.findViewById(R.id.jh_account_record_list_view);
        final AccountRecordAdapter adapter = new AccountRecordAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                // The position indexes mAccountRecords directly, since the adapter serves that
                // same list.
                fillAccount(mAccountRecords.get(position));
                mAccountRecordPopup.dismiss();
            }
        });
        // As wide as the account field, dropping down below it.
        mAccountRecordPopup = new PopupWindow(view, mAccount.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Every dismissal (pick, toggle, last delete or a touch outside) turns the arrow back
        // down.
        mAccountRecordPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mAccountRecordIcon.setImageResource(R.drawable.jh_account_record_down_icon);
            }
        });
        // The arrow points up only while the popup is on screen.
        mAccountRecordIcon.setImageResource(R.drawable.jh_account_record_up_icon);
        mAccountRecordPopup.showAsDropDown(mAccount);
    }

    /**
     * Removes a saved account from this device; the list and the fields follow.
     */
    private void deleteRecord(User user, BaseAdapter adapter) {
        // Accounts imported for switch login have no uid yet; they are removed by name.
        if (user.getUserId() == null) {
            // The saved row is removed by user name, since there is no uid to match.
            UserDao.getInstance(this).deleteUserWithoutId(user.getUserName());
        } else {
            UserDao.getInstance(this).deleteUser(user.getUserId());
        }
        // user is the same object taken from the list, so remove finds it even if User does not
        // override equals.
        mAccountRecords.remove(user);
        adapter.notifyDataSetChanged();
        // The fields are cleared only when the deleted user name equals the account text exactly,
        // untrimmed; a user shown by phone number is left in place.
        if (user.getUserName() != null && user.getUserName().equals(mAccount.getText().toString())) {
            mAccount.setText("");
            mPassword.setText("");
        }
        // With the last record gone the popup closes and the icon hides, matching what
        // setDefaultAccount does on an empty list.
        if (mAccountRecords.isEmpty()) {
            mAccountRecordPopup.dismiss();
            mAccountRecordIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Reads mAccountRecords live, so notifyDataSetChanged after a delete is enough to redraw it.
     */
    private class AccountRecordAdapter extends BaseAdapter {
        private final Context mContext;

        AccountRecordAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mAccountRecords.size();
        }

        @Override
        public Object getItem(int position) {
            return mAccountRecords.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids; they shift after a delete, so ids are not stable.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is rebound in full below, including its delete listener, so it
            // deletes the user it now shows.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.jh_popup_account_record_item, parent, false);
            }
            // Captured as final so the delete click removes this row's user even if positions
            // shift later.
            final User user = mAccountRecords.get(position);
            TextView account = convertView.findViewById(R.id.jh_account);
            account.setText(user.getUserName());
            convertView.findViewById(R.id.jh_account_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteRecord(user, AccountRecordAdapter.this);
                }
            });
            return convertView;
        }
    }
}
