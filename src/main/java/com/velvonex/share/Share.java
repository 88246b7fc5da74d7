/*
 * Screenshot sharing for a game. After init, a screenshot listener records each new screenshot,
 * and a bottom panel offers share and save buttons. The chosen image goes out through the Umeng
 * share library or is written to external storage. Every image passes through umShare, which
 * lazily builds a role and QR-code overlay, composes it onto the image and caches the result in
 * mShareBitmap; callUmengShare then dispatches by channel number, 1 to 5 for the social platforms
 * and 6 for saving. preInit and init must run first, since later methods dereference mContext and
 * mShareSwitch, and cached bitmaps live until closeSharePanelView recycles them.
 */
package com.velvonex.share;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.ShareSwitch;
import com.velvonex.base.callback.PermissionListener;
import com.velvonex.base.utils.ChannelConfigUtil;
import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.DeviceInfo;
import com.velvonex.base.utils.LimitFastCallUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.PackageInfo;
import com.velvonex.base.utils.ResourceUtils;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.core.social.ShareAction;
import com.velvonex.core.social.ShareListener;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the click listener for every button in the share dialog, so all panel clicks route to
 * onClick on this one instance.
 */
public class Share implements View.OnClickListener {

    private static Share mShare;
    /**
     * Keys looked up in the channel config JSON; optString turns a missing key into an empty
     * string rather than an error.
     */
    private static final String APP_ID_WX = "app_id_wx";
    private static final String APP_SECRET_WX = "app_secret_wx";
    private static final String APP_ID_QQ = "app_id_qq";
    private static final String APP_SECRET_QQ = "app_secret_qq";
    private static final String APP_ID_SINA = "app_id_sina";
    private static final String APP_SECRET_SINA = "app_secret_sina";
    private static final String SINA_SHARE_URL = "sina_share_url";
    private static final String APP_KEY = "app_key";
    private static final String VELVONEX = "velvonex";
    /**
     * Read only when the overlay is built, so a role reported after the overlay is cached appears
     * only once the panel has closed and the cache is cleared.
     */
    private Role mRole;
    /**
     * Path of the latest screenshot, kept so onClick can decode it again after closeSharePanelView
     * has recycled the decoded bitmap.
     */
    private String path;
    private Context mContext;
    /**
     * Decoded screenshot that the panel buttons share; null until a screenshot arrives or onClick
     * decodes path.
     */
    private Bitmap mScreenShotBitmap;
    /**
     * mShareBitmap caches the final composed image, and once set umShare reuses it whatever bitmap
     * is passed in, until closeSharePanelView nulls it.
     */
    private Bitmap mQRCodeBitmap, mShareBitmap;
    /**
     * True while the current base image is a system screenshot that still needs scaling to screen
     * size; createShareBitmap clears it when it scales.
     */
    private boolean isSystemShot = false;
    /**
     * Cached overlay of role and QR info; null either when not built yet or when there is nothing
     * to show.
     */
    private Bitmap shareInfoViewBitmap;
    private View mShareDialogView;
    private Dialog mShareDialog;
    /**
     * Lets showSharePanelView close an existing panel before it opens a new one.
     */
    private boolean hasShowSharePanelView = false;
    private ShareSwitch mShareSwitch;
    private LinearLayout mSharePanel;
    private LinearLayout mShareToWechat, mShareToMoments, mShareToQQ, mShareToQzone, mShareToSina, mSaveToLocal;
    private ImageView mShareClose;
    /**
     * Matched in onRequestPermissionsResult, which ignores results that carry any other code.
     */
    private static final int REQUEST_PERMISSION_CODE = 20211021;
    /**
     * Only the most recent listener is held, so a second request before the first answer replaces
     * the first listener.
     */
    private PermissionListener mPermissionListener;
    private ScreenshotListenManager mScreenManager;

    /**
     * Points the core ShareAction's static mShare at this instance, so calls routed through
     * ShareAction reach this object.
     */
    public void preInit(Context context) {
        Log.d("友盟SDK预初始化");
        UMConfigure.preInit(context, ChannelConfigUtil.getParamsConfig(context).optString(APP_KEY), VELVONEX);
        ShareAction.mShare = this;
    }

    /**
     * Platform config is set before the switch checks, so the share platforms are configured even
     * when the screenshot feature stays off.
     */
    public void init(final Context context, ShareSwitch shareSwitch) {
        Log.d("友盟SDK初始化");
        mContext = context;
        mShareSwitch = shareSwitch;
        // Forced on here, so umShare always takes the overlay-composing branch regardless of what
        // the switch carried in. A missing switch is handled below.
        if (mShareSwitch != null) {
            mShareSwitch.setHandleCpPic(true);
        }
        UMConfigure.init(context, ChannelConfigUtil.getParamsConfig(context).optString(APP_KEY), VELVONEX, UMConfigure.DEVICE_TYPE_PHONE, "");
        // 打开统计SDK调试模式
        UMConfigure.setLogEnabled(true);
        // File provider authorities come from the package name, e.g. com.example.game gives
        // com.example.game.fileprovider for all three platforms.
        String packageName = PackageInfo.getApkPackageName(mContext);
        PlatformConfig.setWeixin(ChannelConfigUtil.getParamsConfig(context).optString(APP_ID_WX), ChannelConfigUtil.getParamsConfig(context).optString(APP_SECRET_WX));
        //微信 appid appsecret
        PlatformConfig.setWXFileProvider(packageName + ".fileprovider");

        PlatformConfig.setQQZone(ChannelConfigUtil.getParamsConfig(context).optString(APP_ID_QQ), ChannelConfigUtil.getParamsConfig(context).optString(APP_SECRET_QQ));
        PlatformConfig.setQQFileProvider(packageName + ".fileprovider");

        PlatformConfig.setSinaWeibo(ChannelConfigUtil.getParamsConfig(context).optString(APP_ID_SINA), ChannelConfigUtil.getParamsConfig(context).optString(APP_SECRET_SINA), SINA_SHARE_URL);
        PlatformConfig.setSinaFileProvider(packageName + ".fileprovider");
        // A missing or closed switch returns here, before the QR download and the screenshot
        // listener start, so no screenshots are recorded.
        if (mShareSwitch == null) {
            Log.d("分享模块未获取到开关");
            return;
        }
        Log.d("分享模块已获取到开关");
        if (!mShareSwitch.isOpen()) {
            Log.d("不开启截屏分享功能");
            return;
        }
        // The download runs on a background thread and may finish after the first overlay is
        // built; that overlay then lacks the QR code until the panel closes and the cache is
        // rebuilt.
        if (mShareSwitch.isQRCodeSwitch()) {
            Log.d("开启二维码分享功能");
            //初始化下载二维码出图
            downloadQRCodeBitmap(new QRCodeDownloadListener() {
                @Override
                public void onDownloadSuccess(Bitmap bitmap) {
                    Log.d("分享二维码下载成功");
                    mQRCodeBitmap = bitmap;
                }

                @Override
                public void onDownloadFail() {
                    Log.e("分享二维码下载失败");
                }
            });
        }
        Log.d("开启截屏分享功能");
        //初始化截屏监听回调
        screenShotInit(context);
    }

    /**
     * 初始化截屏监听回调
     *
     * @param context
     */
    private void screenShotInit(Context context) {
        // Receives this instance as well as the context; the listener below only stores state and
        // opens no panel itself.
        mScreenManager = ScreenshotListenManager.newInstance(context, this);
        mScreenManager.setScreenshotListener(new ScreenshotListenManager.ScreenshotListener() {
            // Decodes the screenshot at once and marks it as a system shot, so the next
            // composition scales it to the screen size.
            @Override
            public void onShot(String address) {
                Log.d("响应截屏事件 address: " + address );
                path = address;
                mScreenShotBitmap = decodeImageFile(path);
                isSystemShot = true;
            }
        });
        mScreenManager.startListen();
    }

    /**
     * Bridges library callbacks to the caller's ShareListener: success and cancel show fixed
     * toasts, and errors use the channel-specific text from shareFailTips.
     */
    private UMShareListener getUMListener(final Integer shareChannel, final ShareListener shareListener) {
        return new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                Log.d("UM Share onStart:" + share_media);
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                Log.d("UM Share onResult:" + share_media);
                ToastUtil.getInstance(mContext).showShortToast("分享成功");
                shareListener.shareSuccess();
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                Log.d("UM Share onError:" + share_media + ", throwable:" + throwable.getMessage());
                shareFailTips(shareChannel);
                shareListener.shareFailed();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                Log.d("UM Share onCancel:" + share_media);
                ToastUtil.getInstance(mContext).showShortToast("分享取消");
                shareListener.shareCancel();
            }
        };
    }

    /**
     * 游戏方传入的图片分享到指定渠道，结果回调给游戏方
     * The game's picture is composed on its own: the images cached for the screenshot panel are
     * set aside for this share and put back afterwards.
     */
    public void dealCpBitmap(Activity activity, Integer shareChannel, byte[] cpShareByte, ShareListener shareListener) {
        Log.d("游戏图片分享, shareChannel: " + shareChannel);
        // mShareSwitch is checked here because umShare dereferences it without a check.
        if (mContext == null || mShareSwitch == null) {
            Log.e("分享模块未初始化");
            shareListener.shareFailed();
            return;
        }
        Bitmap cpBitmap = null;
        if (cpShareByte != null) {
            // A byte array that does not decode leaves cpBitmap null, and umShare then shows its
            // failure toast and returns.
            cpBitmap = BitmapFactory.decodeByteArray(cpShareByte, 0, cpShareByte.length);
        }
        // The panel's cached composite, overlay and scaling flag are saved and cleared, so umShare
        // builds a fresh composite for the game's picture instead of reusing the panel's.
        Bitmap panelShareBitmap = mShareBitmap;
        Bitmap panelInfoViewBitmap = shareInfoViewBitmap;
        boolean panelSystemShot = isSystemShot;
        mShareBitmap = null;
        shareInfoViewBitmap = null;
        isSystemShot = false;
        // umShare composes and hands off the image before it returns, so the panel's fields can be
        // put back straight afterwards.
        umShare(activity, shareChannel, cpBitmap, shareListener);
        mShareBitmap = panelShareBitmap;
        shareInfoViewBitmap = panelInfoViewBitmap;
        isSystemShot = panelSystemShot;
    }

    /**
     * Precondition: mShareSwitch is non-null. A null bitmap returns after a toast, without calling
     * shareListener.
     */
    public void umShare(final Activity activity, final Integer shareChannel, Bitmap bitmap, ShareListener shareListener) {
        if (bitmap == null) {
            Log.e("截图图片异常");
            // Channel 6 is the local save, so its message speaks of saving rather than sharing.
            if (shareChannel == 6) {
                ToastUtil.getInstance(mContext).showShortToast("图片保存失败，请在设置隐私中打开权限");
            } else {
                ToastUtil.getInstance(mContext).showShortToast("图片分享失败，请在设置隐私中打开权限");
            }
            return;
        }
        // With handling on, the overlay is built once and cached; a null overlay makes
        // createShareBitmap return the base bitmap itself, so mShareBitmap can be the same object
        // as the screenshot.
        if(mShareSwitch.isHandleCpPic()){
        	if (shareInfoViewBitmap == null) {
                shareInfoViewBitmap = createShareInfoViewBitmap();
            }
            // Caching means a second share from the same panel sends the image composed the first
            // time, even if a different bitmap is passed.
            if (mShareBitmap == null) {
                mShareBitmap = createShareBitmap(bitmap, shareInfoViewBitmap);
            }
        }else{
        	if (mShareBitmap == null) {
                mShareBitmap = createShareBitmap(bitmap, null);
            }
        }
        // The SCALE compression style lets the library shrink the image by size before sending it.
        UMImage image = new UMImage(activity, mShareBitmap);
        //按大小压缩图片
        image.compressStyle = UMImage.CompressStyle.SCALE;
        // The Weibo text is attached on every channel, and it is empty unless the switch's
        // platform info has a weibo entry.
        final com.umeng.socialize.ShareAction action = new com.umeng.socialize.ShareAction(activity).withMedia(image).withText(getWeiboShareText()).setCallback(getUMListener(shareChannel, shareListener));
        callUmengShare(activity, shareChannel, action, mShareBitmap);
    }

    /***
     * 微博分享需传文本
     * @return
     */
    private String getWeiboShareText() {
        // Expects the weibo entry to be a JSONObject; a missing text field gives an empty string
        // through optString.
        if (mShareSwitch != null && mShareSwitch.getSharePlatformInfo().containsKey("weibo")) {
            JSONObject jsonObject = (JSONObject) mShareSwitch.getSharePlatformInfo().get("weibo");
            return jsonObject.optString("text");
        }
        return "";
    }

    /**
     * 调用第三方分享
     *
     * @param activity     分享的界面
     * @param shareChannel
     * @param mAction      分享的参数
     */
    private void callUmengShare(Activity activity, Integer shareChannel, com.umeng.socialize.ShareAction mAction, Bitmap bitmap) {
        // If the target app is not installed, the user sees only a toast and the listener gets no
        // callback; unknown channel numbers do nothing at all.
        switch (shareChannel) {
            case 1:
                /***微信分享*/
                Log.d("微信分享");
                // Channels 1 and 2 both need the same app package, and so do channels 3 and 4.
                if (checkApplicationIsInstall(mContext,"com.tencent.mm")){
                    mAction.setPlatform(SHARE_MEDIA.WEIXIN).share();
                }else {
                    ToastUtil.getInstance(mContext).showShortToast("抱歉, 您尚未安装微信");
                }
                break;
            case 2:
                /***朋友圈分享*/
                Log.d("朋友圈分享");
                if (checkApplicationIsInstall(mContext,"com.tencent.mm")){
                    mAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
                }else {
                    ToastUtil.getInstance(mContext).showShortToast("抱歉, 您尚未安装微信");
                }
                break;
            case 3:
                /***QQ分享*/
                Log.d("QQ分享");
                if (checkApplicationIsInstall(mContext,"com.tencent.mobileqq")){
                    mAction.setPlatform(SHARE_MEDIA.QQ).share();
                }else {
                    ToastUtil.getInstance(mContext).showShortToast("抱歉, 您尚未安装QQ");
                }
                break;
            case 4:
                /***空间分享*/
                Log.d("QQ空间分享");
                if (checkApplicationIsInstall(mContext,"com.tencent.mobileqq")){
                    mAction.setPlatform(SHARE_MEDIA.QZONE).share();
                }else {
                    ToastUtil.getInstance(mContext).showShortToast("抱歉, 您尚未安装QQ");
                }
                break;
            case 5:
                /***新浪分享*/
                Log.d("新浪分享");
                if (checkApplicationIsInstall(mContext,"com.sina.weibo")){
                    mAction.setPlatform(SHARE_MEDIA.SINA).share();
                }else {
                    ToastUtil.getInstance(mContext).showShortToast("抱歉, 您尚未安装微博");
                }
                break;
            case 6:
                Log.d("保存本地");
                // A copy: the save may wait for the storage permission while closing the panel
                // recycles the panel's bitmaps.
                saveLocal(activity, bitmap.copy(bitmap.getConfig(), false));
                break;
            default:
                break;
        }
    }

    /**
     * Channel 6 and any unknown channel get the generic failure text.
     */
    private void shareFailTips(Integer mShareChannel) {
        String tips = "分享失败";
        switch (mShareChannel) {
            case 1:
                Log.d("微信分享失败");
                tips = "微信分享失败";
                break;
            case 2:
                Log.d("朋友圈分享失败");
                tips = "朋友圈分享失败";
                break;
            case 3:
                Log.d("QQ分享失败");
                tips = "QQ分享失败";
                break;
            case 4:
                Log.d("空间分享失败");
                tips = "空间分享失败";
                break;
            case 5:
                Log.d("新浪分享失败");
                tips = "新浪分享失败";
                break;
            default:
                break;
        }
        ToastUtil.getInstance(mContext).showShortToast(tips);
    }

    /**
     * 创建角色与二维码覆盖信息图
     *
     * @return
     */
    private Bitmap createShareInfoViewBitmap() {
        // The layout is inflated before the emptiness check below, so this work is done even when
        // null is returned.
        View mView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "jh_share_cap"), null);
        ImageView iv_qrcode = mView.findViewById(ResourceUtils.getId(mContext, "iv_qrcode"));
        TextView tv_role_name = mView.findViewById(ResourceUtils.getId(mContext, "tv_role_name"));
        TextView tv_server_name = mView.findViewById(ResourceUtils.getId(mContext, "tv_server_name"));
        TextView tv_server_id = mView.findViewById(ResourceUtils.getId(mContext, "tv_server_id"));
        // Null makes createShareBitmap return the screenshot unchanged, with no overlay.
        if (mRole == null && mQRCodeBitmap == null) {
            return null;
        }
        if (mRole != null) {
            tv_role_name.setText(mRole.getRoleName());
            tv_server_name.setText(mRole.getServerName());
            // The server id is wrapped in parentheses, e.g. id 1001 shows as (1001).
            tv_server_id.setText("(" + mRole.getServerId() + ")");
        }
        if (mQRCodeBitmap != null) {
            // The QR view is made visible only when a QR bitmap has been downloaded.
            iv_qrcode.setVisibility(View.VISIBLE);
            iv_qrcode.setImageBitmap(mQRCodeBitmap);
        }
        // Width depends on orientation and on whether the QR code is present, see viewToBitmap.
        return viewToBitmap(mView);
    }

    /**
     * 下载二维码出图
     *
     * @param qrCodeDownloadListener
     */
    private void downloadQRCodeBitmap(final QRCodeDownloadListener qrCodeDownloadListener) {
        // Called from init after the switch is stored, so this guard only matters for other
        // callers.
        if (mShareSwitch == null) {
            Log.d("未调用角色上报信息接口");
            return;
        }
        final String qrCodeUrl = mShareSwitch.getQRCodeUrl();
        if (qrCodeUrl.isEmpty()) {
            return;
        }
        // Callbacks run on this background thread, so onDownloadSuccess writes mQRCodeBitmap off
        // the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(qrCodeUrl);
                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    conn.connect();
                    // Any status other than 200 reports failure; a thrown exception reports
                    // neither success nor failure.
                    if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
                        Bitmap bitmap = BitmapFactory.decodeStream(conn
                                .getInputStream());
                        qrCodeDownloadListener.onDownloadSuccess(bitmap);
                    } else {
                        qrCodeDownloadListener.onDownloadFail();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * 读取截图文件为Bitmap
     *
     * @param path
     * @return
     */
    private Bitmap decodeImageFile(String path) {
        // Goes through the content resolver with a file Uri and returns null on any exception; the
        // stream is closed in finally on every path.
        Uri uri = Uri.fromFile(new File(path));
        BitmapFactory.Options options = null;
        InputStream is = null;
        try {
            options = new BitmapFactory.Options();
            is = mContext.getContentResolver()
                    .openInputStream(uri);
            return BitmapFactory.decodeStream(is, null, options);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }


    /**
     * view转bitmap
     *
     * @param view
     * @return
     */
    private Bitmap viewToBitmap(View view) {
        // Overlay height is fixed at 86dp. In landscape the width is 249dp with a QR code or 153dp
        // without, and in portrait it is the full screen width, so the overlay spans the bottom
        // edge.
        int overlayWidth = 0;
        int overlayHeight = DensityUtil.dip2px(mContext, 86f);
        if (CommonUtils.isScreenOrientationLandscape(mContext)) {
            if (mShareSwitch.isQRCodeSwitch() && mQRCodeBitmap != null) {
                overlayWidth = DensityUtil.dip2px(mContext, 249f);
            } else {
                overlayWidth = DensityUtil.dip2px(mContext, 153f);
            }
        } else {
            // The screen width arrives as a string and is parsed here, in pixels.
            overlayWidth = Integer.parseInt(DeviceInfo.getScreenWidth(mContext));
        }
        // Exact measure specs force the view to exactly the computed size, so layout and draw
        // produce a bitmap of those dimensions.
        view.measure(View.MeasureSpec.makeMeasureSpec(overlayWidth,
                View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(
                overlayHeight, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // Drawn into ARGB_4444, which uses less memory than the ARGB_8888 result it is later drawn
        // onto.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas bitmapHolder = new Canvas(bitmap);
        view.draw(bitmapHolder);
        return bitmap;
    }

    /**
     * 截图合并角色信息
     *
     * @param baseBitmap
     * @param ornamentBitmap
     * @return
     */
    private Bitmap createShareBitmap(Bitmap baseBitmap, Bitmap ornamentBitmap) {
        // Returns the same base object when there is no overlay, so callers may hold one bitmap
        // under two fields.
        if (baseBitmap == null) {
            return null;
        }
        if (ornamentBitmap == null) {
            return baseBitmap;
        }
        int width = baseBitmap.getWidth();
        int height = baseBitmap.getHeight();
        // Overlay sizes are taken before any scaling, and the overlay itself is never scaled.
        int ornamentWidth = ornamentBitmap.getWidth();
        int ornamentHeight = ornamentBitmap.getHeight();
        float widthScale = 1.0f;
        float heightScale = 1.0f;
        // A system screenshot is scaled uniformly to fit the screen. In landscape with screen
        // height 1080 and a shot of height 2160, both scales are 0.5; in portrait with screen
        // width 1080 and shot width 1440, both are 0.75.
        if (isSystemShot) {
            // Cleared at once, so a later composition from the same state is not scaled a second
            // time.
            isSystemShot = false;
            if (CommonUtils.isScreenOrientationLandscape(mContext)) {
                float screenHeight = Float.parseFloat(DeviceInfo.getScreenHeight(mContext));
                heightScale = (screenHeight / height);
                widthScale = heightScale;
            } else {
                float screenWidth = Float.parseFloat(DeviceInfo.getScreenWidth(mContext));
                widthScale = (screenWidth / width);
                heightScale = widthScale;
            }
            Matrix matrix = new Matrix();
            matrix.postScale(widthScale, heightScale);
            baseBitmap = Bitmap.createBitmap(baseBitmap, 0, 0, width, height, matrix, false);
        }
        width = baseBitmap.getWidth();
        height = baseBitmap.getHeight();
        Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(baseBitmap, 0, 0, null);
        // Landscape puts the overlay at the bottom-right corner, e.g. a 747x258 overlay on a
        // 2340x1080 image is drawn at (1593, 822); portrait puts it at the bottom-left.
        if (CommonUtils.isScreenOrientationLandscape(mContext)) {
            canvas.drawBitmap(ornamentBitmap, width - ornamentWidth, height - ornamentHeight, null);
        } else {
            canvas.drawBitmap(ornamentBitmap, 0, height - ornamentHeight, null);
        }
        canvas.save();
        canvas.restore();
        return resultBitmap;
    }

    /**
     * 保存本地
     *
     * @param context
     * @param bitmap
     */
    private void saveLocal(final Context context, final Bitmap bitmap) {
        // Writing starts only after the storage permission is granted, which may be right away or
        // later through onRequestPermissionsResult.
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionListener() {
            @Override
            public void onGranted() {
                Log.d("获取到存储权限");
                final int quality = 100;  //照片质量,0~100,100为原始品质
                //SD卡根目录
                String sd = Environment.getExternalStorageDirectory().getAbsolutePath() + "/VelvoNex/Pictures/";
                // Nothing is written and no toast is shown when external storage is not mounted.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    File dstDir = new File(sd);
                    long currentTimeMillis = System.currentTimeMillis();
                    Date date = new Date(currentTimeMillis);
                    SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd-HHmmss");
                    //图片名
                    String time = format.format(date);
                    // Names have one-second resolution, so two saves within the same second target
                    // the same file, e.g. VelvoNex_20240101-120000.png.
                    String name = String.format("VelvoNex_%s" + ".png", time);
                    try {
                        if (!dstDir.exists()) {
                            dstDir.mkdirs();
                        }
                        File photoFile = new File(dstDir, name);
                        FileOutputStream fileOutputStream = new FileOutputStream(photoFile);
                        // PNG is lossless, so Android ignores the quality value for this format.
                        if (bitmap.compress(Bitmap.CompressFormat.PNG, quality, fileOutputStream)) {
                            //将截屏图片添加到相册
                            Uri uri = Uri.fromFile(photoFile);
                            // Asks the media scanner to index the new file so it shows up in the
                            // gallery.
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                            context.sendBroadcast(intent);
                            Log.d("保存成功");
                            ToastUtil.getInstance(mContext).showShortToast("保存图片成功");
                            fileOutputStream.flush();
                            fileOutputStream.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onDenied(List<String> deniedList) {
                // Shows the same message umShare uses for a failed save.
                Log.d("无存储权限");
                ToastUtil.getInstance(mContext).showShortToast("图片保存失败，请在设置隐私中打开权限");
            }
        });
    }

    /**
     * 动态权限获取
     *
     * @param permissions
     * @param permissionListener
     */
    private void requestPermissions(String[] permissions, PermissionListener permissionListener) {
        // The listener is stored before the check, because the system answer arrives later in
        // onRequestPermissionsResult.
        mPermissionListener = permissionListener;
        List<String> mPermissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permission);
            }
        }
        if (!mPermissionList.isEmpty()) {
            // Requires mContext to be an Activity; only permissions not yet granted are requested.
            ActivityCompat.requestPermissions((Activity) mContext, mPermissionList.toArray(new String[mPermissionList.size()]), REQUEST_PERMISSION_CODE);
        } else {
            //已授予该权限
            mPermissionListener.onGranted();
        }

    }

    /**
     * Requires init with a non-null switch, since the button visibility below reads mShareSwitch.
     */
    public void showSharePanelView(Context context) {
        // Closing an open panel first also recycles the cached screenshot, overlay and composite,
        // so the new panel decodes and composes again.
        if (hasShowSharePanelView) {
            closeSharePanelView();
        }
        hasShowSharePanelView = true;
        Dialog dialog = new Dialog(context, ResourceUtils.getStyleId(context, "jh_share_dialog"));
        mShareDialog = dialog;
        mShareDialogView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "jh_share_board"), null);
        dialog.setContentView(mShareDialogView);
        // Window attributes are set after show, making the dialog full width and anchored to the
        // bottom.
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        dialogWindow.setAttributes(lp);
        mSharePanel = mShareDialogView.findViewById(ResourceUtils.getId(context, "ll_share_panel"));
        // A null listener still leaves the panel clickable, so taps on its background are consumed
        // instead of passing through.
        mSharePanel.setOnClickListener(null);
        mShareToWechat = mShareDialogView.findViewById(ResourceUtils.getId(context, "share_wechat_cap"));
        mShareToWechat.setOnClickListener(this);
        mShareToMoments = mShareDialogView.findViewById(ResourceUtils.getId(context, "share_moments_cap"));
        mShareToMoments.setOnClickListener(this);
        mShareToQQ = mShareDialogView.findViewById(ResourceUtils.getId(context, "share_qq_cap"));
        mShareToQQ.setOnClickListener(this);
        mShareToQzone = mShareDialogView.findViewById(ResourceUtils.getId(context, "share_qzone_cap"));
        mShareToQzone.setOnClickListener(this);
        mShareToSina = mShareDialogView.findViewById(ResourceUtils.getId(context, "share_sina_cap"));
        mShareToSina.setOnClickListener(this);
        mSaveToLocal = mShareDialogView.findViewById(ResourceUtils.getId(context, "share_save_cap"));
        mSaveToLocal.setOnClickListener(this);
        mShareClose = mShareDialogView.findViewById(ResourceUtils.getId(context, "share_close"));
        mShareClose.setOnClickListener(this);

        // Each platform switch hides the buttons that use that platform's app; saving to local is
        // always shown.
        if (!mShareSwitch.getWechatShareSwitch()) {
            mShareToMoments.setVisibility(View.GONE);
            mShareToWechat.setVisibility(View.GONE);
        }

        if (!mShareSwitch.getQQShareSwitch()) {
            mShareToQQ.setVisibility(View.GONE);
            mShareToQzone.setVisibility(View.GONE);
        }

        if (!mShareSwitch.getSinaShareSwitch()) {
            mShareToSina.setVisibility(View.GONE);
        }
    }

    /**
     * Decodes path again if the screenshot was recycled or never decoded; every share button is
     * rate-limited by LimitFastCallUtil and shares through the log-only mShareListener.
     */
    @Override
    public void onClick(View v) {
        if (mScreenShotBitmap == null) {
            mScreenShotBitmap = decodeImageFile(path);
        }
        if (v.getId() == mShareToWechat.getId()) {
            if (LimitFastCallUtil.isFastCall()) {
                return;
            }
            Log.d("微信分享_截屏");
            umShare((Activity) mContext, 1, mScreenShotBitmap, mShareListener);
        } else if (v.getId() == mShareToMoments.getId()) {
            if (LimitFastCallUtil.isFastCall()) {
                return;
            }
            Log.d("朋友圈分享_截屏");
            umShare((Activity) mContext, 2, mScreenShotBitmap, mShareListener);
        } else if (v.getId() == mShareToQQ.getId()) {
            if (LimitFastCallUtil.isFastCall()) {
                return;
            }
            Log.d("QQ分享_截屏");
            umShare((Activity) mContext, 3, mScreenShotBitmap, mShareListener);
        } else if (v.getId() == mShareToQzone.getId()) {
            if (LimitFastCallUtil.isFastCall()) {
                return;
            }
            Log.d("空间分享_截屏");
            umShare((Activity) mContext, 4, mScreenShotBitmap, mShareListener);
        } else if (v.getId() == mShareToSina.getId()) {
            if (LimitFastCallUtil.isFastCall()) {
                return;
            }
            Log.d("新浪分享_截屏");
            umShare((Activity) mContext, 5, mScreenShotBitmap, mShareListener);
        } else if (v.getId() == mSaveToLocal.getId()) {
            if (LimitFastCallUtil.isFastCall()) {
                return;
            }
            Log.d("保存本地_截屏");
            // The panel closes right after the save starts, which recycles mShareBitmap;
            // callUmengShare therefore saves a copy.
            umShare((Activity) mContext, 6, mScreenShotBitmap, mShareListener);
            closeSharePanelView();
        } else if (v.getId() == mShareClose.getId() || v.getId() == mShareDialogView.getId()) {
            Log.d("关闭弹窗_截屏");
            closeSharePanelView();
        }
    }

    /**
     * 关闭截屏分享弹窗并清理资源
     */
    private void closeSharePanelView() {
        Log.d("关闭分享面板");
        if (mScreenShotBitmap != null) {
            mScreenShotBitmap.recycle();
            mScreenShotBitmap = null;
        }
        if (shareInfoViewBitmap != null) {
            shareInfoViewBitmap.recycle();
            shareInfoViewBitmap = null;
        }
        if (mShareBitmap != null) {
            mShareBitmap.recycle();
            mShareBitmap = null;
        }
        hasShowSharePanelView = false;
        if (mShareDialog != null) {
            mShareDialog.dismiss();
            mShareDialog = null;
        }
        if (mShareDialogView == null) {
            return;
        }
        // The view is detached from any remaining parent so the next showSharePanelView can
        // inflate and attach a fresh one.
        if (mShareDialogView.getParent() == null) {
            return;
        }
        ((ViewGroup) mShareDialogView.getParent()).removeView(mShareDialogView);
    }

    /**
     * 将Activity结果转交友盟分享处理
     *
     * @param context
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        // Forwarded so the share library can finish flows that return to the activity through a
        // result.
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 重启时开启截屏监听
     */
    public void onRestart() {
        // Requires a non-null switch. The listener restarts only when the feature is on and init
        // created the manager.
        if (mShareSwitch.isOpen()) {
            if (mScreenManager != null) {
                mScreenManager.startListen();
            }
        }
    }

    /**
     * 退出后关闭截屏监听
     */
    public void onStop() {
        // Mirrors onRestart, so listening stops while the activity is not visible.
        if (mShareSwitch.isOpen()) {

            if (mScreenManager != null) {
                mScreenManager.stopListen();
            }
        }
    }

    /**
     * 销毁时停止截屏监听并关闭分享面板
     */
    public void onDestroy() {
        // Unlike onStop, this does not check the switch; it stops listening and then releases the
        // panel and its bitmaps.
        if (mScreenManager != null) {
            mScreenManager.stopListen();
        }
        closeSharePanelView();
    }

    /**
     * Stores the role for the next overlay build; an overlay that is already cached is not
     * refreshed.
     */
    public void uploadRoleInfo(Role role) {
        Log.d("Share获取角色信息成功");
        mRole = role;
    }

    /**
     * Results arrive only while the switch is set and open, and only for REQUEST_PERMISSION_CODE;
     * otherwise the pending listener is never called.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mShareSwitch == null) {
            return;
        }
        if (!mShareSwitch.isOpen()) {
            return;
        }
        if (requestCode == REQUEST_PERMISSION_CODE) {
            // An empty result array, as when the request is interrupted, calls neither onGranted
            // nor onDenied.
            if (grantResults.length > 0) {
                List<String> deniedList = new ArrayList<>();
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        String permission = permissions[i];
                        deniedList.add(permission);
                    }
                }
                if (deniedList.isEmpty()) {
                    //已全部授权
                    if (mPermissionListener != null) {
                        mPermissionListener.onGranted();
                    }
                } else {
                    //存在被拒绝的权限
                    if (mPermissionListener != null) {
                        mPermissionListener.onDenied(deniedList);
                    }
                }
            }
        }
    }

    /**
     * Listener used for shares started from the panel buttons; it only logs, so the game gets no
     * notice of them.
     */
    private final ShareListener mShareListener = new ShareListener() {
        @Override
        public void shareSuccess() {
            Log.d("截屏分享成功");
        }

        @Override
        public void shareFailed() {
            Log.d("截屏分享失败");
        }

        @Override
        public void shareCancel() {
            Log.d("截屏分享取消");
        }
    };
    /**
     * Receives the QR download result on the download thread; neither method is called when the
     * download throws.
     */
    interface QRCodeDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess(Bitmap mQRCodeBitmap);

        /**
         * 下载失败
         */
        void onDownloadFail();
    }

    /**
     * Scans the full installed-package list for an exact match of the trimmed name, so the cost
     * grows with the number of installed apps.
     */
    public boolean checkApplicationIsInstall(Context context, String packagename) {
        PackageManager mPackageManager = context.getPackageManager();
        List<android.content.pm.PackageInfo> mPackageInfoList= mPackageManager.getInstalledPackages(0);
        for(int i = 0;i < mPackageInfoList.size();i++)
        {
            String mPackageName = mPackageInfoList.get(i).packageName;
            if(packagename.trim().equals(mPackageName))
            {
                return true;
            }
        }
        return false;
    }
}
