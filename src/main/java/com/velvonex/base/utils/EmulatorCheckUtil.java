/*
 * Lazily created singleton that decides whether the device looks like an emulator. It checks
 * android.os.Build fields first, then the qemu files probed by EmuCheckUtil.
 */
package com.velvonex.base.utils;

import android.content.Context;
import android.os.Build;

/**
 * 模拟器判断（设备信息中的 emulator 字段，注册方式也据此选择）
 */
public class EmulatorCheckUtil {

    private static EmulatorCheckUtil emulatorCheckUtil;

    private EmulatorCheckUtil() {
    }

    public static synchronized EmulatorCheckUtil getSingleInstance() {
        if (emulatorCheckUtil == null) {
            emulatorCheckUtil = new EmulatorCheckUtil();
        }
        return emulatorCheckUtil;
    }

    /**
     * 由系统构建信息和 qemu 特有文件判断是否为模拟器
     */
    public boolean isEmulator(Context context) {
        // The context argument is not read. Any one match gives true, e.g. HARDWARE "ranchu". The
        // generic test needs both BRAND and DEVICE to start with "generic". The file probe runs
        // only when no Build field matched.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.FINGERPRINT.contains("vbox")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.HARDWARE.contains("vbox86")
                || Build.PRODUCT.startsWith("sdk")
                || Build.PRODUCT.contains("emulator")
                || Build.PRODUCT.contains("simulator")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || EmuCheckUtil.isEmulatorFromQemuFeatures();
    }
}
