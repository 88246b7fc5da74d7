/*
 * Base for the login screens. onCreate sets the layout from getContentView, then calls
 * initVariable, initView and initListener in that order, so subclasses can look up views in
 * initVariable. It also fixes the font scale at 1 and ignores the back key. It skips the default
 * exit animation, shows a loading dialog and toasts, and forwards permission results to
 * AccountAction.
 */
package com.velvonex.plugin.login.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.velvonex.base.utils.LoadingDialog;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.plugin.api.AccountAction;
import com.velvonex.plugin.widget.IDialog;

public abstract class BaseActivity extends Activity
        implements IDialog, View.OnClickListener {

    /**
     * Key under which startActivity puts the caller's Bundle in the Intent.
     */
    public static final String ACTION_PARAMS = "action_params";
    protected AccountAction action;
    private boolean hasAnimation;

    @Override
    public void onClick(View v) {
        String tag = (String) v.getTag();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hasAnimation = false;
        action = AccountAction.getInstance();
        setContentView(getContentView());
        initVariable();
        initView();
        initListener();
    }

    /**
     * get content view
     */
    public abstract int getContentView();

    /**
     * initialize variable
     */

    public abstract void initVariable();

    /**
     * initialize view
     */

    public abstract void initView();

    /**
     * initialize listener
     */

    public abstract void initListener();

    @Override
    public void finish() {
        super.finish();
        // Unless setHasAnimation(true) was called, closing uses no transition animation.
        if (!hasAnimation) {
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Back is ignored, so these screens leave only through their own navigation.
     */
    @Override
    public void onBackPressed() {
        //do nothing
    }

    /**
     * Starts the target from the game context rather than from this activity. It finishes this one
     * only after the start succeeds; on any exception the trace is printed and this screen stays.
     */
    public void startActivity(boolean finish, Bundle data, Class className) {
        try {
            Context context = AccountAction.getInstance().getGameContext();
            Intent intent = new Intent();
            intent.setClass(context, className);
            intent.putExtra(ACTION_PARAMS, data);
            context.startActivity(intent);
            if (finish) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setHasAnimation(boolean hasAnimation) {
        this.hasAnimation = hasAnimation;
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(this + ":onRequestPermissionsResult");
        // Passes the result on so that AccountAction receives the outcome of permission requests
        // made from this screen.
        action.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void showMyDialog() {
        LoadingDialog.showLoadingDialog(this);
    }

    @Override
    public void hideMyDialog() {
        LoadingDialog.dismissLoadingDialog();
    }

    protected void showToast(final String message) {
        // Posts to the UI thread, so it can be called from any thread, including from inside the
        // HTTP callbacks of subclasses.
        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.getInstance(BaseActivity.this).showShortToast(message);
                    }
                });
    }

    /**
     * 系统字体缩放变化时，重置为默认的字体缩放
     *
     * @param newConfig the new device configuration
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calling getResources here resets the scale before the superclass handles the change.
        if (newConfig.fontScale != 1.0F) {
            getResources();
        }

        super.onConfigurationChanged(newConfig);
    }

    /**
     * 忽略系统字体缩放，始终使用默认配置：fontScale=1
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        // Any non-default scale is replaced by a default configuration; for example, a system
        // scale of 1.3 still gives text at scale 1.
        if (configuration.fontScale != 1.0F) {
            //非默认值
            configuration = new Configuration();
            configuration.setToDefaults();
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }
}
