/*
 * Shows the optional-update prompt with the package size and three choices: start a download once
 * the storage permission is granted, skip for now, or stop future prompts. Each choice that closes
 * the screen first calls updateFinish on the listener that UpdateAction.checkUpdate stored, so the
 * caller's flow resumes. The no-notice choice also saves the flag that UpdateAction.softUpdate
 * reads on later checks.
 */
package com.velvonex.core.update;

import android.Manifest;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvonex.base.callback.PermissionListener;
import com.velvonex.base.utils.PackageInfo;
import com.velvonex.base.utils.ResourceUtils;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.widget.dialog.CommonDialog;
import com.velvonex.base.widget.dialog.DialogUtils;
import com.velvonex.core.base.BaseActivity;

import java.util.List;

public class SoftUpdateTipActivity extends BaseActivity {

    /**
     * Extra keys; UpdateAction.softUpdate fills both when it starts this screen, and initVariable
     * and initView read them back.
     */
    public static final String PACKAGE_URL = "PACKAGE_URL";
    public static final String PACKAGE_SIZE = "PACKAGE_SIZE";

    private TextView mTvUpdateTips;
    private Button mConfirm;
    private Button mNextTime;
    private TextView mTvNoNotice;
    private String mPackageUrl;

    @Override
    public void initVariable() {
        mTvUpdateTips = (TextView) findViewById(ResourceUtils.getId(this, "tv_update_tips"));
        mConfirm = (Button) findViewById(ResourceUtils.getId(this, "btn_update"));
        mNextTime = (Button) findViewById(ResourceUtils.getId(this, "btn_next_time"));
        mTvNoNotice = (TextView) findViewById(ResourceUtils.getId(this, "tv_no_notice"));
        // Kept in a field because the confirm handler needs it later, inside the permission
        // callback; getExtras() is non-null for launches from softUpdate, which always puts both
        // extras.
        mPackageUrl = getIntent().getExtras().getString(PACKAGE_URL);
    }

    @Override
    public void initListener() {
        // This activity is the listener for all four views; the tip text matches no branch in
        // onClick, so tapping it does nothing.
        mTvUpdateTips.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        mNextTime.setOnClickListener(this);
        mTvNoNotice.setOnClickListener(this);
    }

    @Override
    public void initView() {
        mTvUpdateTips.setText(String.format("检测到游戏有更新，本次包大小约%s，" +
                "\n是否开启后台更新？\n下载完成后下次进入游戏安装.", getIntent().getExtras().getString(PACKAGE_SIZE)));
        // OR-ing keeps the paint's existing flags and adds only the underline.
        mTvNoNotice.getPaint().setFlags(mTvNoNotice.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public int getContentView() {
        return ResourceUtils.getLayoutId(this, "jh_activity_soft_update_tip");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mConfirm.getId()) {
            // On grant the download is started, the listener is told the update step is over, and
            // only then is the screen closed.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionListener() {
                @Override
                public void onGranted() {
                    DownLoadManager.getInstance(mContext).startDownload(mContext, PackageInfo.getApkPackageName(mContext), mPackageUrl);
                    UpdateAction.getInstance().getUpdateListener().updateFinish();
                    finish();
                }

                @Override
                public void onDenied(List<String> deniedPermissions) {
                    // On denial only a dialog is shown: the activity stays open and updateFinish
                    // is not called, so the caller's flow waits until the user presses another
                    // button.
                    DialogUtils.getInstance().showTipsDialog(SoftUpdateTipActivity.this, "授权提示", "更新功能需要获取存储权限，请开启权限后重试",
                            "下次再说", "进行授权", new CommonDialog.OnClickListener() {
                                @Override
                                public void onPositiveClick() {

                                }

                                @Override
                                public void onNegativeClick() {

                                }
                            });
                }
            });



        } else if (v.getId() == mTvNoNotice.getId()) {
            // softUpdate reads this key on later checks and then skips the prompt; forceUpdate
            // never reads it, so forced updates still show their screens.
            SharedPreferencesHelper.save(mContext,"SOFT_UPDATE_NOTIFY", true);
            UpdateAction.getInstance().getUpdateListener().updateFinish();
            finish();

        } else if (v.getId() == mNextTime.getId()) {
            // No flag is saved, so the next softUpdate can show this prompt again.
            UpdateAction.getInstance().getUpdateListener().updateFinish();
            finish();

        }
    }

}
