/*
 * Decides, when the game checks for updates, which update screen to open from a stored update
 * record, the force flag and the current download status, or tells the listener at once that no
 * screen is needed. The singleton keeps the context, listener and record from the latest
 * checkUpdate, and screens such as SoftUpdateTipActivity read the listener back through
 * getUpdateListener, so checkUpdate must run before they use it.
 */
package com.velvonex.core.update;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;

public class UpdateAction {

    /**
     * These three fields are overwritten by each checkUpdate and stay null before the first one.
     */
    private Context mContext;
    private UpdateListener mUpdateListener;
    private ConfigInfo.UpdateApkInfo mUpdateApkInfo;
    private DownloadCompleteBroadcastReceiver mReceiver;
    private static UpdateAction action;

    /**
     * Created on first use; all callers share one instance, which is how the update screens reach
     * the listener stored by checkUpdate.
     */
    public static UpdateAction getInstance() {
        if (action == null) {
            action = new UpdateAction();
        }
        return action;
    }

    public Context getContext() {
        return mContext;
    }

    public UpdateListener getUpdateListener() {
        return mUpdateListener;
    }

    public ConfigInfo.UpdateApkInfo getUpdateApkInfo() {
        return mUpdateApkInfo;
    }

    /**
     * 监听下载完成
     */
    private void registerDownloadCompleteBroadcastReceiver(Context context) {
        // Registered once, on the application context, so repeated checks add no duplicates and
        // keep no activity.
        if (mReceiver != null) {
            return;
        }
        mReceiver = new DownloadCompleteBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // One receiver handles both a finished download and a newly added package. Package
        // broadcasts carry package: data, so they match only a filter with that scheme.
        IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addDataScheme("package");
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        context.getApplicationContext().registerReceiver(mReceiver, intentFilter);
        context.getApplicationContext().registerReceiver(mReceiver, packageFilter);
    }

    public void checkUpdate(Context context, UpdateListener listener) {
        mContext = context;
        mUpdateListener = listener;
        // The record is read back from SharedPreferences by its class; null means none has been
        // saved.
        mUpdateApkInfo = SharedPreferencesHelper.getObject(context, ConfigInfo.UpdateApkInfo.class);
        // No record or no pending update: the listener is told immediately and no screen or
        // receiver is set up.
        if (mUpdateApkInfo == null || !mUpdateApkInfo.isUpdate()) {
            listener.updateFinish();
            return;
        }
        // The receiver is registered only when an update is pending, at the first such call.
        registerDownloadCompleteBroadcastReceiver(context);
        if (mUpdateApkInfo.isForceUpdate()) {
            forceUpdate(mUpdateApkInfo);
        } else {
            softUpdate(mUpdateApkInfo);
        }

    }

    private void forceUpdate(ConfigInfo.UpdateApkInfo updateApkInfo) {
        Intent intent = new Intent();
        // Three outcomes: a finished download opens InstallTipActivity with no extras, a running
        // one opens the progress screen with the size only, and any other status opens the tip
        // screen with URL and size. The listener is not called in any branch here.
        int status = DownLoadManager.getInstance(mContext).checkStatus(mContext);
        if(status == DownLoadManager.DOWNLOAD_SUCCESS){
            intent.setClass(mContext,InstallTipActivity.class);
        }else if(status == DownLoadManager.DOWNLOAD_PROCESS){
            intent.putExtra("PACKAGE_SIZE", updateApkInfo.getPackageSize());
            intent.setClass(mContext,ForceUpdateProcessActivity.class);
        }else{
            intent.putExtra("PACKAGE_URL", updateApkInfo.getPackageUrl());
            intent.putExtra("PACKAGE_SIZE", updateApkInfo.getPackageSize());
            intent.setClass(mContext,ForceUpdateTipActivity.class);
        }
        mContext.startActivity(intent);

    }

    private void softUpdate(ConfigInfo.UpdateApkInfo updateApkInfo) {
        // Set by the no-notice link in SoftUpdateTipActivity; when true this path ends before the
        // download status is checked, so even a finished download gets no install prompt.
        boolean isNoNotice = SharedPreferencesHelper.getBoolean(mContext, "SOFT_UPDATE_NOTIFY");
        if (isNoNotice) {
            mUpdateListener.updateFinish();
            return;
        }

        Intent intent = new Intent();
        int status = DownLoadManager.getInstance(mContext).checkStatus(mContext);
        if(status == DownLoadManager.DOWNLOAD_SUCCESS){
            intent.setClass(mContext,InstallTipActivity.class);
            mContext.startActivity(intent);
        }else if(status == DownLoadManager.DOWNLOAD_PROCESS){
            mUpdateListener.updateFinish();
        }else{
            intent.putExtra(SoftUpdateTipActivity.PACKAGE_URL, updateApkInfo.getPackageUrl());
            intent.putExtra(SoftUpdateTipActivity.PACKAGE_SIZE, updateApkInfo.getPackageSize());
            intent.setClass(mContext,SoftUpdateTipActivity.class);
            mContext.startActivity(intent);
        }
    }

}
