/*
 * Builds the account panel of the personal center. It inflates a layout, then, if the float menu's
 * personal section has an "account" item, adds an AccountWebView that fills the root layout. It
 * gives that view the delete URL and loads the account item's URL. The delete URL comes from the
 * "delete_account" child of that item and is cached in a static field.
 */
package com.velvonex.plugin.floatmenu.ui.personal.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.velvonex.plugin.floatmenu.FloatMenuManager;
import com.velvonex.plugin.floatmenu.bean.LevelThreeFloatMenuItem;
import com.velvonex.plugin.floatmenu.bean.LevelTwoFloatMenuItem;
import com.velvonex.plugin.floatmenu.ui.BaseRelativeLayout;
import com.velvonex.plugin.floatmenu.ui.personal.PersonalCenterContainer;
import com.velvonex.sdk.mkt.R;

import java.util.Map;

public class AccountView extends BaseRelativeLayout {
    private RelativeLayout mRlRootView;
    private final PersonalCenterContainer mPersonalCenterContainer;
    private final FloatMenuManager mFloatMenuManager;
    /**
     * Static, so all AccountView instances share it. Once a non-empty URL is found, later calls
     * return it without reading the menu again.
     */
    private static String deleteAccountUrl;

    public AccountView(Context context, PersonalCenterContainer personalCenterContainer, FloatMenuManager floatMenuManager) {
        super(context);
        setLayoutParams(personalCenterContainer.getFillViewLayoutParams());
        mPersonalCenterContainer = personalCenterContainer;
        mFloatMenuManager = floatMenuManager;
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_personal_view, this);
    }

    @Override
    public void initVariable() {
        mRlRootView = findViewById(R.id.jh_rl_root);

    }

    @Override
    public void initView() {
        // Without a personal section or a non-null "account" item, no web view is added and the
        // panel stays empty.
        if (mFloatMenuManager == null || mFloatMenuManager.getPersonal() == null) {
            return;
        }
        Map<String, LevelTwoFloatMenuItem> levelTwoFloatMenuItems = mFloatMenuManager.getPersonal().getLevelTwoFloatMenuItems();
        if (levelTwoFloatMenuItems == null || !levelTwoFloatMenuItems.containsKey("account") || levelTwoFloatMenuItems.get("account") == null)
            return;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        AccountWebView accountWebView = new AccountWebView(mContext, mPersonalCenterContainer);
        // Registers AccountJsImpl before loading, so the page's script can reach it from the first
        // load.
        accountWebView.addJsInterface();
        accountWebView.setLayoutParams(params);
        // Sets the delete URL before the page loads, so personPageConfigInfo can read it when the
        // page asks.
        accountWebView.setDeleteAccountUrl(getDeleteAccountUrl());
        mRlRootView.addView(accountWebView);
        accountWebView.loadUrl(levelTwoFloatMenuItems.get("account").getUrl());
    }

    @Override
    public void initListener() {

    }

    /**
     * Walks from the "account" item to its level-three map, then to "delete_account". A missing
     * step returns "" and leaves the cache unset, so the next call tries again. For example, if
     * "delete_account" holds a URL, the first call stores it and every later call returns it from
     * the cache.
     */
    public String getDeleteAccountUrl() {
        if (deleteAccountUrl != null && !deleteAccountUrl.isEmpty()) {
            return deleteAccountUrl;
        }
        if (mFloatMenuManager == null) {
            return "";
        }
        Map<String, LevelTwoFloatMenuItem> levelTwoFloatMenuItems = mFloatMenuManager.getPersonal().getLevelTwoFloatMenuItems();
        if (!levelTwoFloatMenuItems.containsKey("account") || levelTwoFloatMenuItems.get("account") == null) {
            return "";
        }
        LevelTwoFloatMenuItem levelTwoFloatMenuItem = levelTwoFloatMenuItems.get("account");
        if (levelTwoFloatMenuItem.getLevelThreeFloatMenuItems() == null) {
            return "";
        }
        Map<String, LevelThreeFloatMenuItem> levelThreeFloatMenuItems = levelTwoFloatMenuItem.getLevelThreeFloatMenuItems();
        if (!levelThreeFloatMenuItems.containsKey("delete_account") || levelThreeFloatMenuItems.get("delete_account") == null) {
            return "";
        }
        deleteAccountUrl = levelThreeFloatMenuItems.get("delete_account").getUrl();
        return deleteAccountUrl;
    }
}
