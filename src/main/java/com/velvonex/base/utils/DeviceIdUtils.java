/*
 * Keeps a single device id in three places: an XML file in external storage, private
 * SharedPreferences and bytes appended to an audio file. getDeviceId reads all three and trusts
 * them in that priority order. It copies the winning value into the other stores, and when all
 * three are empty it builds a new id and writes it to every store. Without WRITE_EXTERNAL_STORAGE
 * the external and audio stores read as empty and their writes are skipped, which leaves
 * SharedPreferences as the only persistent store.
 */
package com.velvonex.base.utils;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 获取 deviceId
 */

public class DeviceIdUtils {

    /**
     * Created on the first getInstance call and reused after that; creation is not synchronized.
     */
    private static DeviceIdUtils deviceIdUtils;

    public static final String DEVICE_ID = "device_id";

    /**
     * Holds the id from the latest getDeviceId or createDeviceId call.
     */
    private String deviceId = "";

    private DeviceIdUtils() {
    }

    public static DeviceIdUtils getInstance() {
        if (deviceIdUtils == null) {
            deviceIdUtils = new DeviceIdUtils();
        }
        return deviceIdUtils;
    }

    /**
     * 获取设备id
     * 首先：读取外部存储设备id
     * 如果外部存储有，则将其写入到内部存储以及音频流文件中（如果不一致）。
     * 如果外部存储没有，则判断内部存储数据。
     * 如果内部存储有，将内部的设备id写入到外部存储以及音频流中（如果不一致）
     * 如果内部存储也没有，则判断音频流中数据，如果有，写入到外部以及内部，否则生成设备号写入到外部以及内部，音频流。
     */
    public String getDeviceId(Context context) {
        // Example: if external is empty and internal is "abc", the second branch writes "abc" to
        // external storage, and also to the audio file if it holds something else.
        String externalDeviceId = getExternalStorageDeviceId(context);
        String internalDeviceId = getInternalStorageDeviceId(context);
        String streamingMediaDeviceId = getStreamingMediaDeviceId(context);
        if (!externalDeviceId.isEmpty()) {
            if (!externalDeviceId.equals(internalDeviceId)) {
                setInternalStorageDeviceId(context, externalDeviceId);
            }
            if (!externalDeviceId.equals(streamingMediaDeviceId)) {
                setStreamingMediaDeviceId(context, externalDeviceId);
            }
            deviceId = externalDeviceId;
        } else if (!internalDeviceId.isEmpty()) {
            // The external write needs no equality check because this branch is only reached when
            // external is empty.
            setExternalStorageDeviceId(context, internalDeviceId);
            if (!internalDeviceId.equals(streamingMediaDeviceId)) {
                setStreamingMediaDeviceId(context, internalDeviceId);
            }
            deviceId = internalDeviceId;
        } else if (!streamingMediaDeviceId.isEmpty()) {
            setExternalStorageDeviceId(context, streamingMediaDeviceId);
            setInternalStorageDeviceId(context, streamingMediaDeviceId);
            deviceId = streamingMediaDeviceId;
        } else {
            // createDeviceId also writes the new id to all three stores through setDeviceId.
            deviceId = createDeviceId(context);
        }
        return deviceId;
    }

    /**
     * 创建设备id
     *
     */
    private String createDeviceId(Context context) {
        // The leading digit records the source: "1" plus MD5 of the IMEI below API 23, "2" plus
        // MD5 of the Android ID on API 23–25, and "5" plus a double MD5 of common device info from
        // API 26 on.
        if (Build.VERSION_CODES.M > Build.VERSION.SDK_INT) {
            deviceId = "1" + MD5Util.getContentMD5(DeviceInfo.getIMEI(context));
        } else if (Build.VERSION_CODES.O > Build.VERSION.SDK_INT) {
            deviceId = "2" + MD5Util.getContentMD5(DeviceInfo.getAndroidId(context));
        } else if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            deviceId = "5" + MD5Util.getContentMD5(MD5Util.getContentMD5(DeviceInfo.getCommonDeviceInfo()));
        }
        setDeviceId(context, deviceId);
        return deviceId;
    }

    /**
     * 写入设备号
     *
     */
    private void setDeviceId(Context context, String deviceId) {
        setExternalStorageDeviceId(context, deviceId);
        setInternalStorageDeviceId(context, deviceId);
        setStreamingMediaDeviceId(context, deviceId);
    }

    /**
     * 写入设备号到文件
     *
     */
    public void setExternalStorageDeviceId(Context context, String deviceId) {
        if (!hasWritePermission(context)) {
            return;
        }
        FileUtils.getInstance().writeDeviceIdToXml(deviceId);
    }

    /**
     * 写入设备号到手机内部存储
     *
     */
    public void setInternalStorageDeviceId(Context context, String deviceId) {
        // The preferences file and the key inside it share the same name, DEVICE_ID.
        SharedPreferences sharedPreferences = context.getSharedPreferences(DEVICE_ID, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(DEVICE_ID, deviceId);
        // apply writes to disk asynchronously, so the call returns before the value is persisted.
        editor.apply();
    }

    /**
     * 写入设备号到媒体流文件
     *
     */
    public void setStreamingMediaDeviceId(Context context, String deviceId) {
        if (!hasWritePermission(context)) {
            return;
        }
        // The audio file is copied out first, and the id is written into it only in the success
        // callback, so the write may complete after this method has returned.
        FileUtils.getInstance().copyAudioFileToExternalStorage(context).setFileOperateCallback(new FileUtils.FileOperateCallback() {
            @Override
            public void onSuccess() {
                // 写入 device id
                FileUtils.getInstance().writeDeviceIdToAudio(deviceId);
            }

            @Override
            public void onFailed(String error) {
                // A failure is only logged, so the audio store stays stale until a later
                // getDeviceId repairs it.
                Log.e("test", "onFailed:" + error);
            }
        });

    }

    /**
     * 获取外部存储的设备号
     *
     */
    public String getExternalStorageDeviceId(Context context) {
        // Without the permission this returns "", so getDeviceId moves on to internal storage.
        if (hasWritePermission(context)) {
            return FileUtils.getInstance().getDeviceIdFromXml();
        }
        return "";
    }

    /**
     * 获取内部存储的设备号
     *
     */
    public String getInternalStorageDeviceId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(DEVICE_ID, Context.MODE_PRIVATE);
        return sharedPreferences.getString(DEVICE_ID, "");
    }

    /**
     * 获取音频流文件的设备号
     *
     */
    public String getStreamingMediaDeviceId(Context context) {
        if (hasWritePermission(context)) {
            byte[] fullBytes = FileUtils.getInstance().getBytesByFile(FileUtils.audioPath + FileUtils.audioName);
            //这里定义的是音频文件原始字节数组的长度,因为读取音频文件时，在这个原始长度后面跟着写入了我们的设备id信息，此处需要去除它再算出真实id；
            int oldAudioBytesLength = 4420;
            // Example: a 4452-byte file yields its last 32 bytes, decoded with the platform
            // charset; a file of exactly 4420 bytes yields "".
            if (fullBytes != null && fullBytes.length - oldAudioBytesLength >= 0) {
                //源数组、源数组要复制的起始位置、目的数组、目的数组放置的起始位置、复制的长度
                byte[] newByte = new byte[fullBytes.length - oldAudioBytesLength];
                System.arraycopy(fullBytes, oldAudioBytesLength, newByte, 0, fullBytes.length - oldAudioBytesLength);
                return new String(newByte);
            } else {
                return "";
            }
        }
        return "";
    }

    /**
     * 判断App是否有外部存储的写权限
     *
     */
    private boolean hasWritePermission(Context context) {
        // Checks the grant through PackageManager for this package instead of asking the user at
        // runtime.
        return context.getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

}
