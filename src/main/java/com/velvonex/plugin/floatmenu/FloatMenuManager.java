/*
 * Fetches the float-menu setup for the latest logged-in user, parses it into up to four level-one
 * items, and later builds a floating window whose item clicks open a matching container view over
 * the host activity. The constructor starts the asynchronous request, and the listener's
 * onInitSuccess reports that the items are ready. show() should follow that call: initFloatWindow
 * reads the item fields and floatWindowPlan, which only the callback sets. Closing a container
 * restores that item's icon, shows the window again and recomputes the logo badge. When the plan
 * value is 2, show also binds a flip service that toggles the window, and destroyFloatWindow
 * removes the open container, destroys the window and unbinds.
 */
package com.velvonex.plugin.floatmenu;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.exception.VelvonexException;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.plugin.floatmenu.bean.LevelOneFloatMenuItem;
import com.velvonex.plugin.floatmenu.floatwindow.FloatWindow;
import com.velvonex.plugin.floatmenu.floatwindow.FloatWindowMenuBuilder;
import com.velvonex.plugin.floatmenu.service.FlipListener;
import com.velvonex.plugin.floatmenu.service.FlipTipsAnimation;
import com.velvonex.plugin.floatmenu.service.FlipTipsAnimationDialog;
import com.velvonex.plugin.floatmenu.service.FloatWindowFlipBinder;
import com.velvonex.plugin.floatmenu.service.FloatWindowFlipService;
import com.velvonex.plugin.floatmenu.ui.BaseContainerLayout;
import com.velvonex.plugin.floatmenu.ui.activity.ActivityCenterContainer;
import com.velvonex.plugin.floatmenu.ui.benefit.BenefitCenterContainer;
import com.velvonex.plugin.floatmenu.ui.customer.CustomerServiceContainer;
import com.velvonex.plugin.floatmenu.ui.personal.PersonalCenterContainer;
import com.velvonex.sdk.mkt.R;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FloatMenuManager {
    /**
     * Must be an Activity: initFloatWindow and addContentView cast it without checking.
     */
    private final Context mContext;

    public LevelOneFloatMenuItem getCustomerService() {
        return mCustomerService;
    }

    /**
     * Each item field stays null until the request callback runs, and also when its key is absent
     * from menu_items.
     */
    private LevelOneFloatMenuItem mCustomerService;

    public LevelOneFloatMenuItem getPersonal() {
        return mPersonal;
    }

    private LevelOneFloatMenuItem mPersonal;
    private LevelOneFloatMenuItem mBenefits;
    private LevelOneFloatMenuItem mActivity;

    private FloatWindow mFloatWindow;

    public FloatWindow getFloatWindow() {
        return mFloatWindow;
    }

    /**
     * Logo shown when the window is first built; updateTopIcon replaces it after any container
     * closes.
     */
    private int mLogoResId;
    /**
     * Only the most recently opened container is tracked; each menu click replaces it.
     */
    private BaseContainerLayout mCurrentContainer;
    private final FloatMenuListener mFloatMenuListener;
    private Role mRole;
    private User mCurrentUser;
    /**
     * When true, updateTopIcon always picks the red-packet logo, whatever the items' red dots say.
     */
    private boolean mHasRedPacket;

    public BaseContainerLayout getCurrentContainer() {
        return mCurrentContainer;
    }

    public FloatMenuListener getFloatMenuListener() {
        return mFloatMenuListener;
    }

    public Role getRoleInfo() {
        return mRole;
    }

    public void setRoleInfo(Role role) {
        mRole = role;
    }

    public boolean hasRedPacket() {
        return mHasRedPacket;
    }

    /**
     * Values of the response's "enable" field: 0 stops parsing, 1 shows the window without the
     * flip service, 2 also binds the flip service.
     */
    private static int FLOAT_WINDOW_CLOSE = 0;
    private static int FLOAT_WINDOW_OPEN = 1;
    //自定义
    private static int FLOAT_WINDOW_CUSTOM = 2;
    /**
     * Stays 0 until the callback stores "enable", so bind and unbind do nothing before then.
     */
    private int floatWindowPlan;

    public FloatMenuManager(Context context,Role role, FloatMenuListener floatMenuListener) {
        mContext = context;
        mFloatMenuListener = floatMenuListener;
        mRole = role;
        // Starts the network request at once, so a listener callback can arrive after construction
        // returns.
        getFloatMenuItem();
    }


    private void getFloatMenuItem() {
        mCurrentUser = UserDao.getInstance(mContext).getLatestLoginUser(0);
        // With no stored user no request is made, so the items stay null and onInitSuccess never
        // fires.
        if(mCurrentUser == null){
            return;
        }
        HttpHelperUtils.getFloatMenuItem(mContext, mRole, mCurrentUser.getAccessToken(), new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                // A status code of 0 ends the callback without changing any state.
                if (responseResult.getStatusCode() == 0) {
                    return;
                }
                // Returning here happens before "enable" is read, so floatWindowPlan keeps its
                // earlier value.
                if ((responseResult.getData().optJSONObject("content") == null)) {
                    return;
                }
                // "enable" comes from the top-level data, while the menu itself comes from
                // "content".
                floatWindowPlan = responseResult.getData().optInt("enable");
                if (floatWindowPlan == FLOAT_WINDOW_CLOSE){
                    return;
                }

                JSONObject content = responseResult.getData().optJSONObject("content");
                try {

                    // The parsed result carries a menu_items string, a logo resource id and a
                    // red-packet flag; a VelvonexException from here is only printed, so the
                    // listener is not notified.
                    JSONObject json = ParseMenuItemUtils.parse(mContext, mCurrentUser, content);

                    String menuItems = json.optString("menu_items");

                    mLogoResId = json.optInt("logo_res_id");
                    mHasRedPacket = json.optBoolean("has_red_packet");

                    Gson gson = new Gson();
                    Type type = new TypeToken<HashMap<String, LevelOneFloatMenuItem>>() {
                    }.getType();
                    // Gson maps each key of the menu_items object to an item; only the four keys
                    // below are read, and any other key is ignored.
                    Map<String, LevelOneFloatMenuItem> levelOneFloatMenuItems = gson.fromJson(menuItems, type);
                    mPersonal = levelOneFloatMenuItems.get("personal");
                    mBenefits = levelOneFloatMenuItems.get("benefits");
                    mCustomerService = levelOneFloatMenuItems.get("customer_service");
                    mActivity = levelOneFloatMenuItems.get("activity");
                    Log.s("mPersonal = " + mPersonal);
                    Log.s("mBenefits = " + mBenefits);
                    Log.s("mCustomerService = " + mCustomerService);
                    Log.s("mActivity = " + mActivity);
                    // Fires only after all four item fields and the logo state have been assigned.
                    mFloatMenuListener.onInitSuccess();
                } catch (VelvonexException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Each item has a fixed position, 0 to 3, and missing items are skipped without shifting the
     * others, so click positions and updateItemIcon refer to the same items.
     */
    private void initFloatWindow() {
        FloatWindowMenuBuilder floatWindowMenuBuilder = new FloatWindowMenuBuilder((Activity) mContext);
        if (mPersonal != null) {
            floatWindowMenuBuilder.addMenuItem(0, mPersonal);
        }
        if (mBenefits != null) {
            floatWindowMenuBuilder.addMenuItem(1, mBenefits);
        }
        if (mCustomerService != null) {
            floatWindowMenuBuilder.addMenuItem(2, mCustomerService);
        }
        if (mActivity != null) {
            floatWindowMenuBuilder.addMenuItem(3, mActivity);
        }
        mFloatWindow = floatWindowMenuBuilder.build();
        // Uses the server-supplied logo here; the red-packet and red-dot logos only appear after
        // updateTopIcon runs.
        mFloatWindow.setLogoBackground(mLogoResId);

        mFloatWindow.showFloat();
        mFloatWindow.setOnMenuClickListener(new FloatWindow.OnMenuClickListener() {
            @Override
            public void onItemClick(final int position) {
                // The window hides while a container is open; the container's close callback goes
                // through updateItemIcon, which shows it again.
                mFloatWindow.hideFloat();
                if (position == 0) {
                    // position is captured by the close callback so the right item's icon is
                    // restored; the activity container at position 3 gets no manager reference.
                    mCurrentContainer = new PersonalCenterContainer(mContext, mPersonal, FloatMenuManager.this, new OnItemMenuCloseListener() {
                        @Override
                        public void onClosed() {
                            Log.d("PersonalCenterContainer close");
                            updateItemIcon(position);
                        }
                    });
                } else if (position == 1) {
                    mCurrentContainer = new BenefitCenterContainer(mContext, mBenefits, FloatMenuManager.this, new OnItemMenuCloseListener() {
                        @Override
                        public void onClosed() {
                            Log.d("BenefitCenterContainer close");
                            updateItemIcon(position);
                        }
                    });
                } else if (position == 2) {
                    mCurrentContainer = new CustomerServiceContainer(mContext, mCustomerService, FloatMenuManager.this, new OnItemMenuCloseListener() {
                        @Override
                        public void onClosed() {
                            Log.d("CustomerServiceContainer close");
                            updateItemIcon(position);
                        }
                    });
                } else if (position == 3) {
                    mCurrentContainer = new ActivityCenterContainer(mContext, mActivity, new OnItemMenuCloseListener() {
                        @Override
                        public void onClosed() {
                            Log.d("ActivityCenterContainer close");
                            updateItemIcon(position);
                        }
                    });
                }
                addContentView(mCurrentContainer);
            }

            @Override
            public void onShowMenu() {

            }
        });
    }


    /**
     * Layers the container over the activity's existing content rather than replacing it.
     */
    private void addContentView(BaseContainerLayout containerLayout) {
        ((Activity) mContext).addContentView(containerLayout, BaseContainerLayout.getContainerLayoutParams(mContext));
    }

    /**
     * Requires mFloatWindow, so show must have run. Example: position 1 sets slot 1 to mBenefits'
     * current icon, shows the window, then refreshes the logo.
     */
    private void updateItemIcon(int position) {
        if (position == 0) {
            mFloatWindow.setItemBackground(0, mPersonal.getIconResId());
        } else if (position == 1) {
            mFloatWindow.setItemBackground(1, mBenefits.getIconResId());
        } else if (position == 2) {
            mFloatWindow.setItemBackground(2, mCustomerService.getIconResId());
        } else if (position == 3) {
            mFloatWindow.setItemBackground(3, mActivity.getIconResId());
        }
        mFloatWindow.showFloat();
        updateTopIcon();
    }

    /**
     * Priority is red packet, then a red dot on the personal or benefits item, then the plain
     * logo; customer-service and activity dots are not checked.
     */
    private void updateTopIcon() {
        if (mHasRedPacket){
            mFloatWindow.setLogoBackground(R.drawable.jh_float_logo_red_packet);
        }else{
            // && binds tighter than ||, so each null check guards only its own item's isShowRedDot
            // call.
            if (mPersonal != null && mPersonal.isShowRedDot() || mBenefits != null && mBenefits.isShowRedDot()) {
                mFloatWindow.setLogoBackground(R.drawable.jh_float_logo_with_red_dot);
            } else {
                mFloatWindow.setLogoBackground(R.drawable.jh_float_logo);
            }
        }
    }

    public void show() {
        // The window must exist before the flip service is bound, since the flip callback returns
        // early while mFloatWindow is null.
        initFloatWindow();
        bindFlipService();
    }

    ServiceConnection flipServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast only works when the service runs in the same process and returns a
            // FloatWindowFlipBinder.
            FloatWindowFlipBinder binder = (FloatWindowFlipBinder) service;
            FloatWindowFlipService floatWindowFlipBinderService = binder.getFloatWindowFlipService();
            floatWindowFlipBinderService.setFlipListener(new FlipListener() {
                @Override
                public void switchFloatWindowStatus() {
                    if (mFloatWindow == null) {
                        return;
                    }
                    // A hidden window is shown at once; a visible one is hidden directly if the
                    // NO_SHOW_FLIP_TIPS preference is set, otherwise only after the tips dialog's
                    // positive click.
                    if (mFloatWindow.isHide()) {
                        mFloatWindow.showFloat();
                    } else {
                        if (SharedPreferencesHelper.getBoolean(mContext, "NO_SHOW_FLIP_TIPS")) {
                            mFloatWindow.hideFloat();
                        } else {
                            FlipTipsAnimation.getInstance().showFlipTipsAnimation(mContext, new FlipTipsAnimationDialog.OnClickListener() {
                                @Override
                                public void onPositiveClick() {
                                    mFloatWindow.hideFloat();
                                }
                            });
                        }
                    }
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };


    /**
     * Tracks whether bindService was called, so unbindService is not called on a connection that
     * was never bound, which Android rejects with an exception.
     */
    private boolean isBindFlip;

    /**
     * Binds only for plan 2; BIND_AUTO_CREATE starts the service if it is not running.
     */
    private void bindFlipService() {
        if (floatWindowPlan != FLOAT_WINDOW_CUSTOM){
            return;
        }
        if (mContext == null) {
            return;
        }
        if (flipServiceConnection == null) {
            return;
        }
        Intent bindIntent = new Intent(mContext, FloatWindowFlipService.class);
        mContext.bindService(bindIntent, flipServiceConnection, Context.BIND_AUTO_CREATE);
        isBindFlip = true;
    }

    /**
     * Mirrors bindFlipService's checks and also requires an earlier bind, so repeated calls unbind
     * at most once.
     */
    private void unbindService() {
        if (floatWindowPlan != FLOAT_WINDOW_CUSTOM){
            return;
        }
        if (mContext == null) {
            return;
        }
        if (flipServiceConnection == null) {
            return;
        }
        if (!isBindFlip) {
            return;
        }
        mContext.unbindService(flipServiceConnection);
        isBindFlip = false;
    }

    private void hideFloatWindow(){
        if (mFloatWindow == null) {
            return;
        }
        mFloatWindow.hideFloat();
    }

    /**
     * Detaches the open container before destroying the window; unbinding runs even when no window
     * was built.
     */
    public void destroyFloatWindow() {
        if (mFloatWindow != null) {
            if (mCurrentContainer != null && mCurrentContainer.getParent() != null) {
                ((ViewGroup) mCurrentContainer.getParent()).removeView(mCurrentContainer);
            }
            hideFloatWindow();
            mFloatWindow.destroyFloat();
        }
        unbindService();
    }

    /**
     * Clears the personal red dot and swaps its icon, then refreshes slot 0, which also shows the
     * window and recomputes the logo. The open container is removed whichever item it belongs to.
     * Needs show to have run, because updateItemIcon calls into mFloatWindow.
     */
    public void onCertified() {
        Log.d("FloatMenuListener onCertified");
        if (mPersonal != null) {
            mPersonal.setShowRedDot(false);
            mPersonal.setIconResId(R.drawable.jh_float_person);
            updateItemIcon(0);
            if (mCurrentContainer != null && mCurrentContainer.getParent() != null) {
                ((ViewGroup) mCurrentContainer.getParent()).removeView(mCurrentContainer);
            }

        }
    }

    /**
     * Only the customer-service container receives the activity's resume.
     */
    public void onResume(){
        if (mCurrentContainer instanceof CustomerServiceContainer){
            ((CustomerServiceContainer)mCurrentContainer).onResume();
        }
    }

    /**
     * Forwards activity results only when the customer-service container is the current one.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mCurrentContainer instanceof CustomerServiceContainer){
            ((CustomerServiceContainer)mCurrentContainer).onActivityResult(requestCode,resultCode,data);
        }
    }

    /**
     * onInitSuccess is called from the request callback once the menu items are parsed.
     */
    public interface FloatMenuListener {
        void onInitSuccess();

        void onLogoutSuccess();
    }
}
