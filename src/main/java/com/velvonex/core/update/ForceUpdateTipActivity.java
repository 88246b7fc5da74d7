/*
 * First screen of the forced update: it shows the package size, records a show event, and on the
 * confirm button asks for permission to write to external storage. When permission is granted, it
 * starts the download from the PACKAGE_URL extra, saving the file under the app's package name. It
 * then opens ForceUpdateProcessActivity with the same size extra and finishes itself. When
 * permission is denied, a tips dialog offers to exit the process. Both extras are read straight
 * from getExtras, so the starting intent must carry them.
 */
package com.velvonex.core.update;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvonex.base.callback.PermissionListener;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.PackageInfo;
import com.velvonex.base.utils.ResourceUtils;
import com.velvonex.base.widget.dialog.CommonDialog;
import com.velvonex.base.widget.dialog.DialogUtils;
import com.velvonex.core.base.BaseActivity;

import java.util.List;

/**
 * 强更提示界面
 */
public class ForceUpdateTipActivity extends BaseActivity {

  private String mPackageUrl;
  private TextView mPackageSize;
  private Button mConfirm;
  private String packageSize;

  public static final String PACKAGE_URL = "PACKAGE_URL";

  public static final String PACKAGE_SIZE = "PACKAGE_SIZE";

  @Override
  public void initView() {
    mPackageSize.setText(getIntent().getExtras().getString(PACKAGE_SIZE));
    EventTrackingUtil.getInstance(this)
        .saveEvent(EventTrackingUtil.showForceUpdate(mPackageUrl, packageSize));
  }

  @Override
  public void initVariable() {
    mConfirm = findViewById(ResourceUtils.getId(this, "jh_confirm"));
    mPackageSize = findViewById(ResourceUtils.getId(this, "jh_package_size"));
    // Stored here because initView passes the URL and size to the show event.
    mPackageUrl = getIntent().getExtras().getString(PACKAGE_URL);
    packageSize = getIntent().getExtras().getString(PACKAGE_SIZE);
  }

  @Override
  public void initListener() {
    mConfirm.setOnClickListener(this);
  }

  @Override
  public int getContentView() {
    return ResourceUtils.getLayoutId(this, "jh_activity_force_update_tip");
  }

  @Override
  public void onClick(View v) {

    EventTrackingUtil.getInstance(this).saveEvent(EventTrackingUtil.onClickForceUpdate());

    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
        new PermissionListener() {
          @Override
          public void onGranted() {
            // The APK is named after the app's package name, so it is saved as that name plus
            // ".apk" in Downloads.
            DownLoadManager.getInstance(mContext)
                .startDownload(mContext, PackageInfo.getApkPackageName(mContext), mPackageUrl);
            Intent intent = new Intent();
            intent.putExtra(PACKAGE_SIZE, getIntent().getExtras().getString(PACKAGE_SIZE));
            intent.setClass(mContext, ForceUpdateProcessActivity.class);
            startActivity(intent);
            // Finishing removes this screen, so going back from the progress screen does not
            // return here.
            finish();
          }

          @Override
          public void onDenied(List<String> deniedPermissions) {
            DialogUtils.getInstance().showTipsDialog(ForceUpdateTipActivity.this,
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
                    // The negative button of the permission dialog ends the whole process.
                    System.exit(0);
                  }
                });
          }
        });
  }
}
