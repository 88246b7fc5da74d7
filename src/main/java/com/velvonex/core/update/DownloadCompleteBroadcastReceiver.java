/*
 * Reacts to the system download-complete broadcast and opens the install prompt for a forced
 * update whose download succeeded. The checks run in order, and any of them drops the event: a
 * wrong action, a download id other than the one saved under UPDATE_DOWNLOAD_ID, an update that is
 * not forced, or a download status other than success.
 */
package com.velvonex.core.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.SharedPreferencesHelper;

/**
 * 监听更新包下载完成
 * 强更时下载完成后打开安装提示界面；软更新下次进入游戏时由UpdateAction打开安装提示
 */
public class DownloadCompleteBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            return;
        }
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        // 只处理本次更新的下载任务
        if (downloadId != SharedPreferencesHelper.getLong(context, "UPDATE_DOWNLOAD_ID")) {
            return;
        }
        Log.d("update download complete, the downloadId is " + downloadId);
        if (!UpdateAction.getInstance().getUpdateApkInfo().isForceUpdate()) {
            return;
        }
        if (DownLoadManager.getInstance(context).checkStatus(context) != DownLoadManager.DOWNLOAD_SUCCESS) {
            return;
        }
        Intent installIntent = new Intent(context, InstallTipActivity.class);
        // A receiver's context has no task of its own, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(installIntent);
    }
}
