/*
 * Collects separate signals that the process may be running on an emulator. The signals are build
 * fields, qemu-only files, the ro.kernel.qemu property, the CPU text in /proc/cpuinfo, a missing
 * light sensor and an eth0 interface. mayOnEmulator combines the first four, with build fields and
 * files checked through EmulatorCheckUtil. The light-sensor and eth0 checks are separate public
 * calls and are not part of that result. Every check except the light-sensor one returns false
 * when its source cannot be read.
 */
package com.velvonex.base.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Locale;

/**
 * 模拟器检测的各项指标（用于埋点上报）
 */
public class EmuCheckUtil {

    /**
     * qemu 模拟器特有的文件
     */
    private static final String[] QEMU_FILES = {
            "/dev/socket/qemud",
            "/dev/qemu_pipe",
            "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace",
            "/system/bin/qemu-props"
    };

    private EmuCheckUtil() {
    }

    /**
     * 综合判断：设备信息、qemu 文件、qemu 进程属性或 CPU 任一项像模拟器即为 true
     */
    public static boolean mayOnEmulator(Context context) {
        // Short-circuits, so later checks run only when earlier ones return false. The qemu file
        // probe runs inside isEmulator.
        return EmulatorCheckUtil.getSingleInstance().isEmulator(context)
                || isRunningInEmualtor()
                || checkIsNotRealPhone();
    }

    /**
     * 是否存在 qemu 模拟器特有的文件
     */
    public static boolean isEmulatorFromQemuFeatures() {
        for (String path : QEMU_FILES) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 没有光线传感器
     */
    public static boolean notHasLightSensorManager(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // A missing sensor service counts the same as a missing light sensor and gives true.
        return sensorManager == null || sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) == null;
    }

    /**
     * CPU 为 intel 或 amd 时不是真机
     */
    public static boolean checkIsNotRealPhone() {
        // Locale.ROOT keeps the lowercasing independent of the device locale. Matches are plain
        // substrings anywhere in the joined text, and an unreadable file gives "" and therefore
        // false.
        String cpuInfo = readCpuInfo().toLowerCase(Locale.ROOT);
        return cpuInfo.contains("intel") || cpuInfo.contains("amd");
    }

    /**
     * 是否运行在 qemu 中（系统属性 ro.kernel.qemu 为 1）
     */
    public static boolean isRunningInEmualtor() {
        try {
            // android.os.SystemProperties is not part of the public SDK, so it is reached by
            // reflection. For an unset key get returns an empty string, which is not "1".
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            return "1".equals(get.invoke(null, "ro.kernel.qemu"));
        } catch (Exception e) {
            Log.d("isRunningInEmualtor error: " + e);
            return false;
        }
    }

    /**
     * 是否有 eth0 网卡
     */
    public static boolean hasEth0Interface() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if ("eth0".equals(networkInterface.getName())) {
                    return true;
                }
            }
        } catch (SocketException | NullPointerException e) {
            Log.d("hasEth0Interface error: " + e);
        }
        return false;
    }

    private static String readCpuInfo() {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are appended without separators. On an IOException the text read so far is
                // returned.
                sb.append(line);
            }
        } catch (IOException e) {
            Log.d("readCpuInfo error: " + e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e(e.toString());
                }
            }
        }
        return sb.toString();
    }
}
