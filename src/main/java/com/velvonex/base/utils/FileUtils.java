/*
 * Reads text from assets and keeps a device id in two places under a hidden folder in external
 * storage. One is a Properties XML file; the other is a copy of a bundled audio asset with the
 * id's bytes appended. For the audio file, the call order is copyAudioFileToExternalStorage, then
 * setFileOperateCallback to learn the result, then writeDeviceIdToAudio. getBytesByFile reads a
 * file back whole. The instance methods share one singleton and its last copy error, and file and
 * asset streams are closed in finally blocks.
 */
package com.velvonex.base.utils;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Properties;

/**
 * 文件工具类：读取 assets 文件；在外部存储的 xml 文件和音频文件中保存设备号
 */
public class FileUtils {

    private static FileUtils fileUtils;

    /**
     * Fixed when the class loads, from the external storage directory at that moment.
     */
    private static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + ".velvonex" + File.separator;

    /**
     * 外部存储中保存设备号的 xml 文件
     */
    private static final String XML_NAME = "device_id.xml";
    private static final String XML_KEY = "device_id";

    /**
     * 音频文件：由 assets 中的原始音频（4420 字节）复制而来，设备号写在原始内容之后
     */
    private static final String AUDIO_ASSET = "xc_jh_sdk" + File.separator + "device_audio.wav";
    /**
     * Public and mutable. The copy and writeDeviceIdToAudio both read audioPath and audioName at
     * call time, so changing them between the two calls puts the copy and the id in different
     * files.
     */
    public static String audioPath = ROOT_PATH;
    public static String audioName = "device_audio.wav";

    /**
     * 上一次复制音频文件的错误信息，null 表示成功
     */
    private String mCopyError;

    private FileUtils() {
    }

    public static synchronized FileUtils getInstance() {
        if (fileUtils == null) {
            fileUtils = new FileUtils();
        }
        return fileUtils;
    }

    /**
     * 读取 assets 文件内容，各行以 "\r\n" 连接
     *
     * @return 文件内容，读取失败时为 null
     */
    public static StringBuilder readAssetsFile(Context context, String assetPath) {
        StringBuilder fileContent = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(assetPath)));
            String line;
            while ((line = reader.readLine()) != null) {
                // The separator goes before every line but the first, so the result has no
                // trailing line break. An empty asset gives an empty builder, not null.
                if (fileContent.length() > 0) {
                    fileContent.append("\r\n");
                }
                fileContent.append(line);
            }
        } catch (IOException e) {
            Log.e("readAssetsFile " + assetPath + " error: " + e);
            return null;
        } finally {
            close(reader);
        }
        return fileContent;
    }

    /**
     * 写入设备号到外部存储的 xml 文件
     */
    public void writeDeviceIdToXml(String deviceId) {
        OutputStream out = null;
        try {
            File dir = new File(ROOT_PATH);
            // A missing folder is created. If that fails, nothing is written and the caller is not
            // told.
            if (!dir.exists() && !dir.mkdirs()) {
                Log.e("writeDeviceIdToXml mkdirs failed: " + ROOT_PATH);
                return;
            }
            Properties properties = new Properties();
            properties.setProperty(XML_KEY, deviceId);
            out = new FileOutputStream(new File(dir, XML_NAME));
            // The whole file is replaced on each call and holds a single device_id entry.
            properties.storeToXML(out, null, "UTF-8");
        } catch (IOException e) {
            Log.e("writeDeviceIdToXml error: " + e);
        } finally {
            close(out);
        }
    }

    /**
     * 读取外部存储 xml 文件中的设备号
     *
     * @return 设备号，没有时为 ""
     */
    public String getDeviceIdFromXml() {
        File file = new File(ROOT_PATH, XML_NAME);
        // A missing file, a read or parse error, and a file without the key all give "", so
        // callers cannot tell these cases apart.
        if (!file.exists()) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            Properties properties = new Properties();
            properties.loadFromXML(in);
            return properties.getProperty(XML_KEY, "");
        } catch (IOException e) {
            Log.e("getDeviceIdFromXml error: " + e);
            return "";
        } finally {
            close(in);
        }
    }

    /**
     * 把 assets 中的原始音频复制到外部存储（覆盖已有文件，之前写入的设备号随之清除）。
     * 复制同步完成，结果在 setFileOperateCallback 时通知。
     */
    public FileUtils copyAudioFileToExternalStorage(Context context) {
        // Reset first so that the outcome reported by setFileOperateCallback belongs to this call
        // only.
        mCopyError = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            File dir = new File(audioPath);
            if (!dir.exists() && !dir.mkdirs()) {
                mCopyError = "mkdirs failed: " + audioPath;
                return this;
            }
            in = context.getAssets().open(AUDIO_ASSET);
            out = new FileOutputStream(new File(dir, audioName));
            byte[] buffer = new byte[1024];
            int len;
            // Copies in 1024-byte chunks until read returns -1. A failure partway leaves a partial
            // file and records the error.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            mCopyError = e.toString();
        } finally {
            close(in);
            close(out);
        }
        return this;
    }

    public void setFileOperateCallback(FileOperateCallback callback) {
        // Reports the last copy's outcome synchronously on the calling thread. Before any copy
        // mCopyError is null, so onSuccess runs.
        if (mCopyError == null) {
            callback.onSuccess();
        } else {
            callback.onFailed(mCopyError);
        }
    }

    /**
     * 在音频文件的原始内容之后写入设备号
     */
    public void writeDeviceIdToAudio(String deviceId) {
        OutputStream out = null;
        try {
            // Append mode adds the id after whatever the file already holds, so two calls without
            // a fresh copy in between store the id twice.
            out = new FileOutputStream(new File(audioPath, audioName), true);
            out.write(deviceId.getBytes());
        } catch (IOException e) {
            Log.e("writeDeviceIdToAudio error: " + e);
        } finally {
            close(out);
        }
    }

    /**
     * 读取文件的全部字节
     *
     * @return 文件不存在或读取失败时为 null
     */
    public byte[] getBytesByFile(String path) {
        File file = new File(path);
        // A missing file and a read error both give null.
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            Log.e("getBytesByFile error: " + e);
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Accepts null, and logs a failing close instead of throwing, so the caller's own result is
     * kept.
     */
    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Log.e(e.toString());
            }
        }
    }

    /**
     * 文件操作回调
     */
    public interface FileOperateCallback {
        void onSuccess();

        void onFailed(String error);
    }
}
