/*
 * Shows the progress of the forced update download. A background thread polls DownLoadManager
 * every 500 ms and posts each result to a Handler, which updates the progress bar on the main
 * thread. initView relies on the views and download id that initVariable sets, so it must run
 * after it. Reaching 100 percent closes the screen. A negative result stops polling and shows a
 * dialog that cannot be dismissed and whose only button exits the process.
 */
package com.velvonex.core.update;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvonex.base.utils.ResourceUtils;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.core.base.BaseActivity;

/**
 * 强更进度界面
 *
 */

public class ForceUpdateProcessActivity extends BaseActivity {

  /**
   * 正在下载
   */
  private static final int DOWNLOADING = 1;

  /**
   * 下载中断
   */
  private static final int DOWNLOAD_INTERRUPT = 2;

  /**
   * Read from the same preference key that startDownload writes, so it tracks the download started
   * on the tip screen.
   */
  private long mDownloadId;
  private ProgressBar mDownloadProgress;
  private TextView mPackageSize;
  public static final String PACKAGE_SIZE = "PACKAGE_SIZE";

  @Override
  public void initView() {

    // The size text arrives as an extra from ForceUpdateTipActivity.
    mPackageSize.setText(String.format("\u66f4\u65b0\u5305\u5927\u5c0f\uff1a%s", getIntent().getExtras().getString(PACKAGE_SIZE)));

    Thread myThread = new Thread() {
      public void run() {
        // Polling ends when the activity is finishing or destroyed, or once an interrupt message
        // has been sent.
        while (!isFinishing() && !isDestroyed()) {

          int result = DownLoadManager.getInstance(mContext).queryDownloadProcess(mDownloadId);

          Message message = myHandler.obtainMessage();

          // queryDownloadProcess returns -100 when the download's row no longer exists, which is
          // treated here as the user stopping the download.
          if (result < 0) {
            message.what = DOWNLOAD_INTERRUPT;
            myHandler.sendMessage(message);
            break;
          } else {
            message.obj = DownLoadManager.getInstance(mContext)
                .queryDownloadProcess(mDownloadId);
            message.what = DOWNLOADING;
            myHandler.sendMessage(message);
          }

          try {
            // Waits 500 ms between polls; an interrupt restores the thread's interrupt flag and
            // polling continues.
            Thread.sleep(500);
          } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            e.printStackTrace();
          }
          super.run();
        }
      }
    };
    myThread.start();
  }

  @Override
  public void initVariable() {

    mDownloadProgress = findViewById(ResourceUtils.getId(this, "jh_download_process"));
    mPackageSize = findViewById(ResourceUtils.getId(this, "jh_package_size"));
    mDownloadId = SharedPreferencesHelper.getLong(mContext, "UPDATE_DOWNLOAD_ID");

  }

  @Override
  public void initListener() {

  }

  // 界面是可以动态更新的
  private final Handler myHandler = new Handler() {
    // The Handler is created while the activity is being constructed, so messages are handled on
    // that thread and may touch views.
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case DOWNLOADING:
          int process = (int) msg.obj;
          mDownloadProgress.setProgress(process);
          // At exactly 100 percent this screen finishes; nothing else here acts on the completed
          // download.
          if (process == 100) {
            finish();
          }
          break;
        case DOWNLOAD_INTERRUPT:

          new AlertDialog.Builder(mContext)
              .setMessage("\u60a8\u5df2\u5f3a\u5236\u5173\u95ed\u5f3a\u66f4\u4e0b\u8f7d")
              .setPositiveButton("\u9000\u51fa\u6e38\u620f", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  // The dialog's only button ends the whole process.
                  System.exit(0);
                }
              }).setCancelable(false).show();

          break;
        default:
          break;
      }
    }
  };

  @Override
  public int getContentView() {
    return ResourceUtils.getLayoutId(this, "jh_activity_force_update_process");
  }
}
