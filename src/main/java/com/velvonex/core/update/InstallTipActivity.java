/*
 * Asks whether to install the downloaded update. Cancel finishes the activity held by UpdateAction
 * and exits the process. Confirm first asks for permission to write to external storage, then
 * calls DownLoadManager.installApk, which finds the file through the download id saved in
 * preferences. If permission is denied, the same tips dialog as on the force update screen
 * appears, and its negative button exits.
 */
package com.velvonex.core.update;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvonex.base.callback.PermissionListener;
import com.velvonex.base.utils.PackageInfo;
import com.velvonex.base.utils.ResourceUtils;
import com.velvonex.base.widget.dialog.CommonDialog;
import com.velvonex.base.widget.dialog.DialogUtils;
import com.velvonex.core.base.BaseActivity;

import java.util.List;

/**
 * 安装提示界面
 */
public class InstallTipActivity extends BaseActivity {

  private TextView mInstallTip;
  private Button mCancel;
  private Button mConfirm;

  @Override
  public void initView() {
    // The prompt is built around the app name that PackageInfo returns.
    mInstallTip.setText(String.format("%s\u4e0b\u8f7d\u5df2\u5b8c\u6210\uff0c\u662f\u5426\u5b89\u88c5?", PackageInfo.getApkName(this)));
  }

  @Override
  public void initVariable() {
    mInstallTip = findViewById(ResourceUtils.getId(this, "jh_install_tip"));
    mCancel = findViewById(ResourceUtils.getId(this, "jh_cancel"));
    mConfirm = findViewById(ResourceUtils.getId(this, "jh_confirm"));
  }

  @Override
  public void initListener() {
    mCancel.setOnClickListener(this);
    mConfirm.setOnClickListener(this);
  }

  @Override
  public int getContentView() {
    return ResourceUtils.getLayoutId(this, "jh_activity_install_tip");
  }

  @Override
  public void onClick(View view) {
    // The clicked view's id is matched against the two bound buttons; other views do nothing.
    int viewId = view.getId();
    if (viewId == mCancel.getId()) {
      exitGame();
    } else if (viewId == mConfirm.getId()) {
      requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
          new PermissionListener() {
            @Override
            public void onGranted() {
              // installApk launches nothing when DownLoadManager has no local file URI for the
              // stored id.
              DownLoadManager.getInstance(InstallTipActivity.this).installApk(InstallTipActivity.this);
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
              DialogUtils.getInstance().showTipsDialog(InstallTipActivity.this,
                  "\u6388\u6743\u63d0\u793a",
                  "\u66f4\u65b0\u529f\u80fd\u9700\u8981\u83b7\u53d6\u5b58\u50a8\u6743\u9650\uff0c\u8bf7\u5f00\u542f\u6743\u9650\u540e\u91cd\u8bd5",
                  "\u9000\u51fa\u6e38\u620f",
                  "\u8fdb\u884c\u6388\u6743",
                  new CommonDialog.OnClickListener() {
                    @Override
                    public void onPositiveClick() {

                    }

                    @Override
                    public void onNegativeClick() {
                      System.exit(0);
                    }
                  });
            }
          });
    }
  }

  /**
   * Finishes the activity that UpdateAction holds before ending the process.
   */
  private void exitGame() {
    ((Activity) UpdateAction.getInstance().getContext()).finish();
    System.exit(0);
  }
}
