/*
 * Renders a user's account name and password into an off-screen layout, turns it into a bitmap and
 * stores it as a JPEG in a "velvonex" folder on external storage, then asks the media scanner to
 * index it. save picks the layout and pixel size, viewToBitmap lays the view out at exactly that
 * size and draws it, and saveImage writes the file and sends the broadcast.
 */
package com.velvonex.plugin.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velvonex.base.bean.User;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.sdk.mkt.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Screenshot {
    private Screenshot() {
    }

    public static void save(Activity context, User user) {
        View view;
        int width = DensityUtil.dip2px(context, 320);
        int height;
        // With the logo the card is 320 by 271 dp, without it 320 by 230 dp; both sizes go through
        // dip2px for the current screen.
        if (MetaInfo.hasShowLogo(context)) {
            view = LayoutInflater.from(context).inflate(R.layout.jh_screen_shot_with_logo, null, false);
            height = DensityUtil.dip2px(context, 271);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.jh_screen_shot_no_logo, null, false);
            height = DensityUtil.dip2px(context, 230);
        }
        TextView account = view.findViewById(R.id.jh_account);
        TextView password = view.findViewById(R.id.jh_password);
        account.setText("账号：" + user.getUserName());
        password.setText("密码：" + user.getPassword());
        saveImage(context, viewToBitmap(view, width, height));
    }

    /**
     * EXACTLY specs force the detached view to the requested size, and layout must follow measure
     * so getWidth and getHeight are non-zero before the bitmap is created.
     */
    private static Bitmap viewToBitmap(View view, int outWidth, int outHeight) {
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(outWidth, View.MeasureSpec.EXACTLY);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(outHeight, View.MeasureSpec.EXACTLY);
        view.measure(measuredWidth, measuredHeight);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    private static void saveImage(Activity activity, Bitmap bitmap) {
        String dir = Environment.getExternalStorageDirectory() + "/" + "velvonex";
        // 创建目录
        File dirs = new File(dir);
        if (!dirs.exists()) {
            dirs.mkdirs();
        }
        // The millisecond timestamp keeps file names apart between saves; two saves in the same
        // millisecond would target the same file.
        String filename = "velvonex" + System.currentTimeMillis() + ".jpg";
        // 保存到文件
        File file = new File(dir, filename);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            // A write failure is only logged; the scan broadcast below is still sent.
            Log.e(e.toString());
        }
        //刷新图库
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file.getPath()))));
    }
}
