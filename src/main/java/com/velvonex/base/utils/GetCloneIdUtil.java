/*
 * Resolves an advertising id for the app by trying sources in a fixed order, moving on whenever
 * one gives an empty result. It first makes a reflective call into an optional plugin class, then
 * into a second optional plugin, then checks for a marker entry inside the installed APK, and
 * finally reads manifest meta-data. A non-empty result is saved to cloneId.log in the app's files
 * directory, replacing the previous value. Only when all sources come back empty is the last saved
 * value read back instead. Missing plugins and I/O failures are logged and treated as empty, not
 * thrown.
 */
package com.velvonex.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 获取 Clone Id 的工具类
 */
public class GetCloneIdUtil {

    private GetCloneIdUtil() {

    }

    /**
     * 获取 Clone Id
     * <p>
     * 获取顺序为：
     * 1. 优先使用 Hume 的广告标识
     * 2. Hume 拿不到广告标识时，使用 Vasdolly 的广告标识
     * 3. 如果还拿不到，则使用 apk 中写入的广告标识或 meta-data 中的广告标识
     * 4. 若都拿不到，则使用本地上次写入的广告标识
     * <p>
     * 若上述步骤拿到了广告标识，则写入到本地文件
     * </p>
     *
     * @param context Context
     * @return Clone Id
     */
    public static String getCloneId(Context context) {
        String adId;
        adId = getHumeAdId(context);
        Log.d("hume adId is " + adId);
        // Each fallback runs only after the previous source gave an empty id, so a plugin value
        // takes precedence over the APK and meta-data sources.
        if (StrUtil.isEmpty(adId)) {
            adId = getVasdollyAdId(context);
            Log.d("vasdolly adId is " + adId);
        }
        if (StrUtil.isEmpty(adId)) {
            adId = getVelvonexAdId(context);
        }
        File file = new File(context.getFilesDir().getAbsoluteFile(), "cloneId.log");
        if (!StrUtil.isEmpty(adId)) {
            // Writing on every successful lookup keeps the file equal to the latest id found, so
            // the fallback read returns the most recent run's result.
            writeAdIdToFile(file, adId);
        } else {
            adId = readAdIdFromFile(file);
        }
        Log.d("finally, adId is " + adId);
        return adId;
    }

    /**
     * 获取 Hume 的 ad_id
     *
     * @param context Context
     * @return ad_id
     */
    private static String getHumeAdId(Context context) {
        String adId = "";
        try {
            Class<?> humePluginClass = Class.forName("com.velvonex.plugin.hume.HumePlugin");
            Method getHumeAdIdMethod = humePluginClass.getMethod("getHumeAdId", Context.class);
            // Targets a static getHumeAdId(Context); when the plugin class is not packaged,
            // ClassNotFoundException is caught and the empty default is returned.
            adId = (String) getHumeAdIdMethod.invoke(null, context);
        } catch (ClassNotFoundException | InvocationTargetException | NoSuchMethodException |
                IllegalAccessException e) {
            Log.s(e.getMessage());
        }
        return adId;
    }

    /**
     * 获取 Vasdolly 的 ad_id
     *
     * @param context Context
     * @return ad_id
     */
    private static String getVasdollyAdId(Context context) {
        String adId = "";
        try {
            Class<?> vasdollyPluginClass = Class.forName("com.velvonex.plugin.vasdolly.VasdollyPlugin");
            Method getVasdollyAdIdMethod = vasdollyPluginClass.getMethod("getVasdollyAdId", Context.class);
            // Same reflective pattern as the first plugin: a static method taking a Context, with
            // "" returned when the class or method is absent.
            adId = (String) getVasdollyAdIdMethod.invoke(null, context);
        } catch (ClassNotFoundException | InvocationTargetException | NoSuchMethodException |
                IllegalAccessException e) {
            Log.s(e.getMessage());
        }
        return adId;
    }

    /**
     * 将 ad_id 写入本地
     *
     * @param file 存放 ad_id 本地文件
     * @param adId ad_id
     */
    private static void writeAdIdToFile(File file, String adId) {
        Log.d("write adId to " + file.getAbsolutePath());
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            // Opening without append truncates the file first, so it holds only the newest id,
            // encoded in the platform default charset.
            fileOutputStream.write(adId.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 从本地中读取 ad_id
     *
     * @param file 存放 ad_id 本地文件
     * @return ad_id
     */
    private static String readAdIdFromFile(File file) {
        Log.d("read adId from " + file.getAbsolutePath());
        BufferedReader reader = null;
        String cloneId = "";
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            // Only the first line is read. A missing file is caught and yields "", while an empty
            // file makes readLine return null, which is then returned.
            cloneId = reader.readLine();
        } catch (IOException e) {
            Log.s("【以下异常为SDK内部已捕获异常，不影响游戏功能，研发忽略】");
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return cloneId;
    }

    /**
     * 获取 apk 文件中写入的 ad_id，没有时使用 meta-data 中的 ad_id
     *
     * @param context Context
     * @return ad_id
     */
    private static String getVelvonexAdId(Context context) {
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        String cloneId = "";
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<? extends ZipEntry> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                // The id travels in an entry name, not in entry content; the first entry whose
                // name has this prefix wins and the scan stops.
                if (entryName.startsWith("META-INF/JHCloneId")) {
                    cloneId = entryName;
                    Log.d("entryName = " + entryName);
                    break;
                }
            }
        } catch (IOException e) {
            Log.e(e.toString());
        } finally {
            try {
                if (zipfile != null) {
                    zipfile.close();
                }
            } catch (IOException e) {
                Log.e(e.toString());
            }
        }
        if (!StrUtil.isEmpty(cloneId)) {
            // The id is the text after the first underscore: "META-INF/JHCloneId_12345" gives
            // "12345". With no underscore, indexOf returns -1 and substring(0) keeps the whole
            // entry name.
            int index = cloneId.indexOf("_");
            cloneId = cloneId.substring(index + 1);
        } else {
            // MetaInfo.getAdId reads the value as an integer and returns it as text, so a missing
            // key comes back as "0".
            cloneId = MetaInfo.getAdId(context);
        }
        Log.d("cloneId = " + cloneId);
        return cloneId;
    }

}
