/*
 * Produces a per-install device ID: MD5Util.md5 applied to a dashless random UUID plus the package
 * name, followed by one check digit. The ID is kept in shared preferences under UDID and mirrored
 * to a file on external storage named after the package with its dots removed.
 * getExternalStorageUd prefers the file. If the file is absent, it takes the stored ID or makes
 * one, then writes it to the file.
 */
package com.velvonex.base.utils;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class UDIDUtil {

    //读取User Device ID
    public static String getInternalStorageUd(Context context) {
        // getString returns "" for a missing key, so isEmpty marks first use.
        String ud = SharedPreferencesHelper.getString(context, SharedPreferencesKey.UDID);
        if (ud.isEmpty()) {
            ud = MD5Util.md5(UUID.randomUUID().toString().replace("-", "") + PackageInfo.getApkPackageName(context));
            // The check digit goes on both the saved value and the returned value, so later calls
            // read back exactly this string.
            SharedPreferencesHelper.save(context, SharedPreferencesKey.UDID, ud + checkDigit(ud));
            return ud + checkDigit(ud);
        }
        return ud;
    }

    /**
     * Sums the character codes and keeps the last decimal digit. For "ab", 97 + 98 = 195, which
     * gives 5.
     */
    public static int checkDigit(String content) {
        char[] charArray = content.toCharArray();
        int sum = 0;
        for (char aChar : charArray) {
            sum += aChar;
        }
        return sum % 10;
    }

    // 从外部存储读取设备ID，不存在时生成并写入
    public static String getExternalStorageUd(Context context) {
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        String ud = "";
        StringBuilder sb = new StringBuilder();
        String udFileName = PackageInfo.getApkPackageName(context).replace(".", "");
        try {
            // mkdir creates only the last directory level, and its result is not checked. If the
            // folder is still missing, createNewFile throws and the catch keeps ud as already set.
            String udPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/android/.junhaiud/";
            File udDir = new File(udPath);
            if (!udDir.exists()) {
                udDir.mkdir();
            }
            File udFile = new File(udPath, udFileName);
            if(udFile.exists()){
                FileInputStream inputStream = new FileInputStream(udFile);
                byte[] bytes = new byte[1024];
                // Reads in 1024-byte chunks until read returns -1, and decodes each chunk
                // separately with the default charset.
                int len = inputStream.read(bytes);
                while (len > 0) {
                    sb.append(new String(bytes, 0, len));
                    len = inputStream.read(bytes);
                }
                ud = sb.toString();
                inputStream.close();
            }else{
                ud = getInternalStorageUd(context);
                if(ud.isEmpty()){
                    ud = MD5Util.md5(UUID.randomUUID().toString().replace("-", "") + PackageInfo.getApkPackageName(context));
                    ud = ud + checkDigit(ud);
                }
                udFile.createNewFile();
                fos = new FileOutputStream(udFile);
                bos = new BufferedOutputStream(fos);
                bos.write(ud.getBytes());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The read stream is closed inside the try block. Here only the write streams are
            // closed, bos first so its buffer is flushed into fos.
            try {
                if(bos!=null){
                    bos.close();
                }
                if(fos!=null){
                    fos.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        // After an IOException, this returns whatever ud held at that moment, which is "" if the
        // read failed before ud was assigned.
        return ud;
    }

}
