/*
 * Collects device, network, hardware and identity properties on Android and assembles them into
 * one JSON object for reporting. Most getters read a Build constant or a system service once, then
 * keep the result in a private static field, so later calls in the same process return that value
 * without querying again. getDeviceInfo calls the other getters in turn and stores each result
 * under a short key. getClientId chains the stored OAID, getAndroidId and getUd and persists the
 * identifier it picks through SharedPreferencesHelper. All state is static, and callers pass a
 * Context for anything that needs a system service.
 */
package com.velvonex.base.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.LocaleList;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;

import androidx.core.content.ContextCompat;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.IGetter;
import com.google.gson.JsonObject;
import com.velvonex.base.callback.IOAIDGetter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {

    /**
     * Process-wide caches for the string getters below, where null means not computed yet. Each
     * getter fills its field on first use and returns it unchanged afterwards, so a value read
     * once (for example the operator name) is not refreshed if the device state changes later.
     */
    private static String brand;
    private static String deviceName;
    private static String systemVersion;
    /**
     * Unlike the other caches this starts as an empty string, and getUserAgent treats empty as not
     * computed, so a failed lookup is retried on the next call instead of being cached.
     */
    private static String userAgent = "";
    private static String opeType;
    private static String androidId;
    private static String imei;
    private static String ud;
    private static String cpu;
    private static String isEmulator;

    /**
     * Rounded total RAM in MB, where 0 means not computed yet, matching the check in getRamSize.
     */
    private static long ramSize;

    /**
     * Divisor for bytes to KB and KB to MB; dividing by it twice turns a byte count into MB.
     */
    private static final long UNIT = 1024;

    public static String getBrand() {
        if (brand != null) {
            return brand;
        } else {
            // Build.BRAND is replaced by an empty string when null, so callers of this getter
            // never receive null.
            brand = Build.BRAND;
            if (brand == null) {
                brand = "";
            }
        }
        return brand;
    }

    public static String getDeviceName() {
        if (deviceName != null) {
            return deviceName;
        } else {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            // Avoids repeating the maker when the model string already starts with it. For
            // manufacturer "Google" and model "Pixel 7" the result is "Google Pixel 7"; for
            // manufacturer "Samsung" and model "Samsung X1" it is just "Samsung X1". The check is
            // case-sensitive.
            if (model.startsWith(manufacturer)) {
                deviceName = capitalize(model);
            } else {
                deviceName = capitalize(manufacturer) + " " + model;
            }
        }
        return deviceName;
    }

    /**
     * Upper-cases only the first character and leaves the rest as is, so "samsung" becomes
     * "Samsung". Null or empty input gives an empty string rather than throwing.
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public static String getSystemVersion() {
        if (systemVersion != null) {
            return systemVersion;
        } else {
            // Build.VERSION.RELEASE is cached as is; if it were null the field would stay null and
            // be re-read on the next call.
            systemVersion = Build.VERSION.RELEASE;
        }
        return systemVersion;
    }

    /**
     * Uses Display.getSize, which can exclude system decorations such as the navigation bar, so it
     * may be smaller than getTrueScreenWidth. Returns an empty string when the window service is
     * unavailable.
     */
    public static String getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            return String.valueOf(point.x);
        }
        return "";
    }

    /**
     * Same approach as getScreenWidth but returns the y coordinate of the display size.
     */
    public static String getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            return String.valueOf(point.y);
        }
        return "";
    }

    /**
     * On Android M and later reads the physical width of the display's current mode; on older
     * releases uses getRealSize, which includes the system bars. The result is an int, unlike
     * getScreenWidth which returns a string.
     */
    public static int getTrueScreenWidth(Context context) {
        WindowManager wm = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return wm.getDefaultDisplay().getMode().getPhysicalWidth();
        } else {
            Point outPoint = new Point();
            wm.getDefaultDisplay().getRealSize(outPoint);
            return outPoint.x;
        }
    }

    /**
     * Height counterpart of getTrueScreenWidth, with the same branch by API level.
     */
    public static int getTrueScreenHeight(Context context) {

        WindowManager wm = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return wm.getDefaultDisplay().getMode().getPhysicalHeight();
        } else {
            Point outPoint = new Point();
            wm.getDefaultDisplay().getRealSize(outPoint);
            return outPoint.y;
        }
    }

    /**
     * Maps the SIM operator code (MCC+MNC) to one of the three carrier names listed below.
     */
    public static String getNetworkOperatorName(Context context) {
        if (opeType != null) {
            return opeType;
        } else {
            // The cache is set to an empty string before the lookup, so a missing telephony
            // service or an unlisted code is cached as "" and never looked up again in this
            // process.
            opeType = "";
        }
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telManager == null) {
            return opeType;
        }
        /**
         * 国际运营商MCC+MNC标识
         * 中国移动
         * 46000
         * 46002
         * 46007
         * 46008
         * 45412
         * 中国联通
         * 46001
         * 46006
         * 46009
         * 中国电信
         * 46003
         * 46005
         * 46011
         * 45502
         * 45507
         */
        String operator = telManager.getSimOperator();
        // Any code not in the switch, for example a foreign carrier, falls through and leaves
        // opeType as "".
        if (operator != null) {
            switch (operator) {
                case "46000":
                case "46002":
                case "46007":
                case "46008":
                case "45412":
                    opeType = "中国移动";
                    break;
                case "46001":
                case "46006":
                case "46009":
                    opeType = "中国联通";
                    break;
                case "46003":
                case "46005":
                case "46011":
                case "45502":
                case "45507":
                    opeType = "中国电信";
                    break;
            }
        }
        return opeType;
    }

    /**
     * Returns 0 when there is no connectivity service or no active network, 1 for Wi-Fi, and 2, 3
     * or 4 for mobile data depending on the radio subtype. Any other active network type, such as
     * Ethernet, also stays 0.
     */
    public static int getNetType(Context context) {
        int netType = 0;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService("connectivity");
        if (null == manager) {
            return netType;
        }
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (null == networkInfo) {
            return netType;
        }
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = 1;
        } else if (nType == ConnectivityManager.TYPE_MOBILE) {
            int nSubType = networkInfo.getSubtype();
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            // If the telephony service is missing, a mobile connection is reported as 0, the same
            // as no network.
            if (telephonyManager == null) {
                return netType;
            } else if (nSubType == TelephonyManager.NETWORK_TYPE_LTE && !telephonyManager
                    .isNetworkRoaming()) {
                // LTE while not roaming gives 4. LTE while roaming also reaches 4, because it
                // matches none of the subtypes tested in the branches below.
                netType = 4;
            } else if (nSubType != TelephonyManager.NETWORK_TYPE_UMTS && nSubType !=
                    TelephonyManager.NETWORK_TYPE_HSDPA && nSubType != TelephonyManager
                    .NETWORK_TYPE_EVDO_0 && nSubType != TelephonyManager.NETWORK_TYPE_HSUPA
                    && nSubType != TelephonyManager.NETWORK_TYPE_EVDO_A
                    && nSubType != TelephonyManager.NETWORK_TYPE_HSPA && nSubType !=
                    TelephonyManager.NETWORK_TYPE_EVDO_B
                    && nSubType != TelephonyManager.NETWORK_TYPE_EHRPD && (nSubType != TelephonyManager.NETWORK_TYPE_HSPAP || telephonyManager.isNetworkRoaming())) {
                // Reached for subtypes outside the listed 3G group. The named 2G subtypes (GPRS,
                // EDGE, CDMA, 1xRTT, and iDEN when not roaming) give 2; every other subtype,
                // including ones not named here, gives 4. Example: EDGE gives 2, while an unlisted
                // newer subtype gives 4.
                if (nSubType != TelephonyManager.NETWORK_TYPE_GPRS && nSubType !=
                        TelephonyManager.NETWORK_TYPE_EDGE
                        && nSubType != TelephonyManager.NETWORK_TYPE_CDMA && nSubType !=
                        TelephonyManager.NETWORK_TYPE_1xRTT
                        && (nSubType != TelephonyManager.NETWORK_TYPE_IDEN || telephonyManager
                        .isNetworkRoaming())) {
                    netType = 4;
                } else {
                    netType = 2;
                }
            } else {
                // The listed 3G subtypes (UMTS, HSDPA, HSUPA, HSPA, EVDO 0/A/B, eHRPD, and HSPA+
                // when not roaming) give 3. HSPA+ while roaming skips this and ends up as 4.
                netType = 3;
            }
        }

        return netType;
    }

    public static String getCurrentWifiName(Context context) {

        // Uses the application context for the Wi-Fi service rather than the caller's context.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService
                (Context.WIFI_SERVICE);

        if (wifiManager == null) {
            return "";
        }

        // Returns an empty string whenever Wi-Fi is not fully enabled, including while it is
        // turning on or off.
        if (wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
            return "";
        }

        WifiInfo info = wifiManager.getConnectionInfo();
        // The SSID is reported wrapped in double quotes, which are stripped here, so "\"HomeNet\""
        // becomes HomeNet. The placeholder "<unknown ssid>" that the system returns when the name
        // cannot be read is treated the same as no connection.
        String wifiId = info != null ? info.getSSID().replace("\"", "") : null;
        if (wifiId != null && !"<unknown ssid>".equals(wifiId)) {
            return wifiId;
        }
        return "";
    }


    public static String getUserAgent(Context context) {
        // The lookup runs only while the cache is empty. On an exception an empty string is
        // returned and the cache stays empty, so the next call tries again.
        if (userAgent.isEmpty()) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        return userAgent;
    }

    /**
     * 设备标识
     * <p>
     * 优先取已存储的clientid；其次取有效oaid的MD5；
     * 再次取androidid+包名的MD5；最后取ud。结果存入存储。
     *
     * @param context
     * @return
     */

    public static String getClientId(Context context) {
        // A previously saved identifier wins, so once one is stored the later steps never run and
        // the value stays the same across launches. An empty stored value counts as absent.
        String clientId = SharedPreferencesHelper.getString(context, "CLIENTID");
        if (!clientId.isEmpty()) {
            return clientId;
        }
        String oaid = SharedPreferencesHelper.getString(context, "android_oaid");
        // An OAID counts only if checkValidity accepts it, which rejects empty values and values
        // made only of zeros and dashes; the MD5 of the OAID is used as the identifier.
        if (checkValidity(oaid)) {
            clientId = MD5Util.md5(oaid);
        } else {
            String androidId = getAndroidId(context);
            if (null != androidId && !androidId.isEmpty()) {
                // Falls back to the MD5 of the Android ID joined directly to the package name,
                // with no separator, so the same device gives different identifiers for different
                // apps.
                clientId = MD5Util.md5(androidId + PackageInfo.getApkPackageName(context));
            } else {
                //最后取最初公共存储里的ud
                clientId = getUd(context);
            }
        }
        // Whatever source was chosen is saved under CLIENTID, making it the first-step result on
        // every later call.
        SharedPreferencesHelper.save(context, "CLIENTID", clientId);
        return clientId;
    }

    /**
     * @param content
     * @return true 有效 false 无效
     */
    private static boolean checkValidity(String content) {
        // Strips dashes and compares the rest with a string of the same length made only of '0'.
        // For example "0000-0000" becomes "00000000" and is invalid, while "a1b2-0000" is valid.
        // Empty or null input is invalid.
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        String newContent = content.replace("-", "");
        StringBuilder sb = new StringBuilder(newContent.length());
        for (int i = 0; i < newContent.length(); i++) {
            sb.append("0");
        }
        return !newContent.equals(sb.toString());
    }

    public static String getAndroidId(Context context) {
        // Only a non-null result is cached, so a null read is repeated on the next call.
        if (androidId != null) {
            return androidId;
        }
        androidId = Settings.System.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID
        );
        return androidId;
    }

    /**
     * 仅在Android P以下且已授权时读取IMEI，否则返回空串。
     */
    public static String getIMEI(Context context) {
        // Both conditions must hold: an API level below P and a granted READ_PHONE_STATE
        // permission; otherwise an empty string is returned without touching the cache.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P && (ContextCompat.checkSelfPermission
                (context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            if (imei == null) {
                TelephonyManager telephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // If getDeviceId returns null, the field stays null and the lookup is repeated on
                // the next call.
                imei = telephonyManager.getDeviceId();
            }
            return imei;
        }
        return "";
    }


    /**
     * The choice between the two UDIDUtil methods depends on whether WRITE_EXTERNAL_STORAGE is
     * granted to this package at the time of the first call. The result is then cached, so a later
     * change of permission does not switch sources within the process.
     */
    public static String getUd(Context context) {
        if (ud != null) {
            return ud;
        }
        PackageManager pm = context.getPackageManager();
        boolean isGranted = pm.checkPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                context.getPackageName()
        ) == PackageManager.PERMISSION_GRANTED;
        if (isGranted) {
            ud = UDIDUtil.getExternalStorageUd(context);
        } else {
            ud = UDIDUtil.getInternalStorageUd(context);
        }
        return ud;
    }


    public static String getCpuModel() {
        if (cpu != null) {
            return cpu;
        }
        // Scans /proc/cpuinfo line by line and keeps the text after the first colon of the first
        // line containing "Hardware". The text is not trimmed, so "Hardware\t: Qualcomm" yields "
        // Qualcomm" with its leading space.
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr);
            String line;
            while ((line = br.readLine()) != null) {
                if (line.contains("Hardware")) {
                    cpu = line.split(":")[1];
                    break;
                }
            }
            // No matching line leaves an empty string, which is cached so the file is not read
            // again.
            if (cpu == null) {
                cpu = "";
            }
            br.close();
        } catch (IOException e) {
            // On a read error the empty string is also cached, so the file is not retried during
            // this process.
            cpu = "";
            Log.e(e.toString());
        }
        return cpu;
    }


    /**
     * 返回1为模拟器，0为真机
     */
    public static String checkIsEmulator(Context context) {
        if (isEmulator != null) {
            return isEmulator;
        }
        // Delegates detection to EmulatorCheckUtil and caches the answer as the string "1" or "0",
        // the format getDeviceInfo sends.
        if (EmulatorCheckUtil.getSingleInstance().isEmulator(context)) {
            isEmulator = "1";
        } else {
            isEmulator = "0";
        }
        return isEmulator;
    }

    public static long getRamSize(Context context) {

        if (ramSize != 0) {
            return ramSize;
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context
                .ACTIVITY_SERVICE);
        if (am == null) {
            // Returns 0 without caching when the activity service is missing, so a later call
            // tries again.
            return 0;
        }

        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);

        // totalMem is in bytes; dividing by 1024 twice gives MB, truncated toward zero.
        ramSize = memoryInfo.totalMem / UNIT / UNIT;

        // Rounds the MB figure up to the next power-of-two tier from 2048 to 131072, so slightly
        // low totals report the nominal size. Example: 3,900,000,000 bytes is 3719 MB and becomes
        // 4096; 8192 stays 8192. Values above 131072 are kept unrounded.
        if (2048 >= ramSize && ramSize > 0) {
            ramSize = 2048;
        } else if (4096 >= ramSize && ramSize > 2048) {
            ramSize = 4096;
        } else if (6144 >= ramSize && ramSize > 4096) {
            ramSize = 6144;
        } else if (8192 >= ramSize && ramSize > 6144) {
            ramSize = 8192;
        } else if (16384 >= ramSize && ramSize > 8192) {
            ramSize = 16384;
        } else if (32768 >= ramSize && ramSize > 16384) {
            ramSize = 32768;
        } else if (65536 >= ramSize && ramSize > 32768) {
            ramSize = 65536;
        } else if (131072 >= ramSize && ramSize > 65536) {
            ramSize = 131072;
        }

        return ramSize;
    }

    /**
     * Not cached, because available memory changes; returns the current free RAM in MB, truncated,
     * or 0 when the service is missing.
     */
    public static long getAvailableRamSize(Context context) {

        ActivityManager am = (ActivityManager) context.getSystemService(Context
                .ACTIVITY_SERVICE);
        if (am == null) {
            return 0;
        }

        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(outInfo);

        return outInfo.availMem / UNIT / UNIT;

    }

    public static String getIp(Context context) {
        String ip = "";
        ConnectivityManager conMann = (ConnectivityManager) context.getSystemService
                (Context.CONNECTIVITY_SERVICE);

        if (conMann == null) {
            return "";
        }


        NetworkInfo mobileNetworkInfo = conMann.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetworkInfo = conMann.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // Mobile data is checked before Wi-Fi. When neither is connected the result is an empty
        // string.
        if (mobileNetworkInfo != null && mobileNetworkInfo.isConnected()) {
            // On mobile data the address comes from scanning all interfaces, not only the cellular
            // one, and can be null if no non-loopback IPv4 address is found.
            ip = getLocalIpAddress();
        } else if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected()) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return "";
            }
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // WifiInfo gives the address as an int in little-endian byte order, which intToIp
            // expands.
            int ipAddress = wifiInfo.getIpAddress();
            ip = intToIp(ipAddress);
        }

        return ip;
    }

    private static String getLocalIpAddress() {

        try {
            // Returns the first non-loopback IPv4 address in interface order, skipping IPv6
            // addresses. On SocketException, or when nothing matches, the result is null.
            ArrayList<NetworkInterface> nilist =
                    Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface ni : nilist) {
                ArrayList<InetAddress> ialist = Collections.list(ni.getInetAddresses());
                for (InetAddress address : ialist) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("localip", ex.toString());
        }
        return null;
    }

    private static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }

    /**
     * Returns nothing itself; the OAID or the error reaches the caller only through the
     * IOAIDGetter callbacks, which this method passes on unchanged from the library's IGetter.
     */
    public static void getOAID(Context context, final IOAIDGetter iOAID) {
        DeviceID.getOAID(context, new IGetter() {
            @Override
            public void onOAIDGetComplete(String oaid) {
                iOAID.onOAIDGetComplete(oaid);
            }

            @Override
            public void onOAIDGetError(Exception error) {
                iOAID.onOAIDGetError(error);
            }
        });
    }

    /**
     * Looks for an "su" file in each listed directory and returns true at the first one that
     * exists; only the file's existence is checked.
     */
    private static boolean isDeviceRooted() {
        String su = "su";
        String[] locations = {
                "/system/bin/"
                , "/system/xbin/"
                , "/sbin/"
                , "/system/sd/xbin/"
                , "/system/bin/failsafe/"
                , "/data/local/xbin/"
                , "/data/local/bin/"
                , "/data/local/"
                , "/system/sbin/"
                , "/usr/bin/"
                , "/vendor/bin/"
        };
        for (String location : locations) {
            if (new File(location + su).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Joins several Build fields and TimeUtil.unixTime() with no separators into one string.
     */
    public static String getCommonDeviceInfo() {
        return android.os.Build.MANUFACTURER + android.os.Build.BOARD + android.os.Build.MODEL +
                android.os.Build.DEVICE + android.os.Build.PRODUCT + android.os.Build.BOARD +
                TimeUtil.unixTime();
    }

    private static String getLocalLanguage() {
        Locale locale;
        // On N and later takes the first locale of the user's preferred list; earlier releases use
        // the JVM default locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        if (locale == null) {
            return "en-us";
        }
        // Language and country are lower-cased and joined with a dash, for example zh-cn. A locale
        // without a country gives a trailing dash, such as "en-".
        return locale.getLanguage().toLowerCase() + '-' + locale.getCountry().toLowerCase();
    }

    private static String getMac(Context context) {
        // From M onward the MAC is read from the network interfaces, not from WifiInfo. Below M,
        // WifiInfo is used, with a fixed default string when no connection info is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return getMacMoreThanM();
        } else {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                return wifiInfo.getMacAddress();
            } else {
                return "02:00:00:00:00:00";
            }
        }
    }

    private static String getMacMoreThanM() {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface nif = en.nextElement();
                // 读取硬件地址
                byte[] data = nif.getHardwareAddress();
                // Interfaces with no hardware address are skipped; every other one is formatted,
                // but only the one named wlan0 is returned.
                if (data == null || data.length == 0) continue;
                {
                    // StringBuilder字符串缓存
                    StringBuilder sb = new StringBuilder();
                    for (byte b : data) {
                        // Each byte becomes two upper-case hex digits plus a colon, so bytes 0x0A
                        // and 0x1B give "0A:1B:" before the final colon is removed.
                        sb.append(String.format("%02X:", b));
                    }
                    if (sb.length() > 0) {
                        // 删除字符
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    //网卡名wlan0
                    String mac = sb.toString();
                    if (nif.getName().equals("wlan0")) {
                        return mac;
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // Returned both when no wlan0 interface with a hardware address exists and when
        // enumerating interfaces fails.
        return "02:00:00:00:00:00";
    }

    private static String getIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // Reads the Wi-Fi address without checking whether Wi-Fi is connected, and converts it
        // with the same byte order as intToIp.
        int ipAddress = wifiInfo.getIpAddress();

        //wifiInfo中获取IP地址为int类型，需要转换成String类型
        return (ipAddress & 0xFF) + "." +
                ((ipAddress >> 8) & 0xFF) + "." +
                ((ipAddress >> 16) & 0xFF) + "." +
                (ipAddress >> 24 & 0xFF);
    }

    private static String getBssid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        // Falls back to the same fixed default string used for the MAC when no connection info is
        // available.
        return info != null ? info.getBSSID() : "02:00:00:00:00:00";
    }

    public static String getBoard() {
        return Build.BOARD;
    }

    public static String getFinger() {
        return Build.FINGERPRINT;
    }

    public static String getDisplay() {
        return Build.DISPLAY;
    }

    public static String getBuildId() {
        return Build.ID;
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }

    public static String getDevice() {
        return Build.DEVICE;
    }

    /**
     * Returns whatever Build.getRadioVersion gives, which can be null when the radio version is
     * not known.
     */
    public static String getRadio() {
        return Build.getRadioVersion();
    }

    public static String getDefaultInputMethod(Context context) {
        String defaultInputMethodCls = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
        String name = "";
        if (!TextUtils.isEmpty(defaultInputMethodCls)) {
            // The setting holds an input method component as package/class, so the part before the
            // first slash is the package whose label is shown. If that package cannot be found,
            // the empty name is returned.
            String defaultInputMethodPkg = defaultInputMethodCls.split("/")[0];
            try {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo inputMethod = packageManager.getApplicationInfo(
                        defaultInputMethodPkg, PackageManager.GET_META_DATA
                );
                name = packageManager.getApplicationLabel(inputMethod).toString();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return name;
    }

    public static String getDefaultBrowser(Context context) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolves activities for a plain http view intent and reports the label of the first
        // match in the order the package manager returns them; an empty list gives an empty
        // string.
        Uri content_url = Uri.parse("http://");
        intent.setDataAndType(content_url, null);

        List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities
                (intent, PackageManager.GET_INTENT_FILTERS);
        String result = "";
        if (!resolveInfoList.isEmpty()) {
            try {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo browserInfo = pm.getApplicationInfo(resolveInfoList.get(0)
                        .activityInfo
                        .packageName, PackageManager.GET_META_DATA);
                result = pm.getApplicationLabel(browserInfo).toString();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @SuppressLint("MissingPermission")
    public static JSONObject getLocation(Context context) {
        // Only coarse location permission is checked. The method returns null when it is missing,
        // when there is no location service, when no last known fix exists, or when building the
        // JSON fails.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission
                .ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {


            LocationManager manager = (LocationManager) context.getSystemService(Context
                    .LOCATION_SERVICE);
            if (manager == null) {
                return null;
            }

            // 获取当前位置，这里只用到了网络定位
            Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location == null) {
                return null;
            }
            JSONObject loc = new JSONObject();
            try {
                // Rounds to two decimals, about a kilometre. For example, 116.40739 is formatted
                // as "116.41" (always with a dot, whatever the device locale) and parsed back to
                // 116.41.
                loc.put("lng", Double.parseDouble(String.format(Locale.US, "%.2f", location.getLongitude())));
                loc.put("lat", Double.parseDouble(String.format(Locale.US, "%.2f", location.getLatitude())));
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            return loc;
        } else {
            return null;
        }
    }


    //是否支持磁力计
    public static boolean isSupportMagnetic(Context context) {
        // True when at least one magnetic field sensor is listed.
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context
                .SENSOR_SERVICE);
        List<Sensor> sensors;
        sensors = sensorManager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD);
        return sensors != null && !sensors.isEmpty();
    }

    //是否支持陀螺仪（未校准）
    public static boolean isSupportGyroscope(Context context) {
        // Looks only for the uncalibrated gyroscope type, so a device with just a calibrated
        // gyroscope reports false here.
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context
                .SENSOR_SERVICE);
        List<Sensor> sensors;
        sensors = sensorManager.getSensorList(Sensor.TYPE_GYROSCOPE_UNCALIBRATED);
        return sensors != null && !sensors.isEmpty();
    }

    //是否支持麦克风
    public static boolean isSupportMicrophone(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
    }

    public static long getRomSize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        // Total size of the data partition is the block count times the block size, converted to
        // MB by two divisions.
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        long romSize = totalBlocks * blockSize / UNIT / UNIT;

        // Rounds up to the next power-of-two tier from 8192 to 2097152 MB, so formatted capacity
        // reports as the nominal size. Example: 119,000 MB lies between 65536 and 131072 and
        // becomes 131072. Larger values are kept as computed.
        if (8192 >= romSize && romSize > 0) {
            romSize = 8192;
        } else if (16384 >= romSize && romSize > 8192) {
            romSize = 16384;
        } else if (32768 >= romSize && romSize > 16384) {
            romSize = 32768;
        } else if (65536 >= romSize && romSize > 32768) {
            romSize = 65536;
        } else if (131072 >= romSize && romSize > 65536) {
            romSize = 131072;
        } else if (262144 >= romSize && romSize > 131072) {
            romSize = 262144;
        } else if (524288 >= romSize && romSize > 262144) {
            romSize = 524288;
        } else if (1048576 >= romSize && romSize > 524288) {
            romSize = 1048576;
        } else if (2097152 >= romSize && romSize > 1048576) {
            romSize = 2097152;
        }
        return romSize;
    }

    public static long getAvailableRomSize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // 1.048576E6 equals 1024 × 1024, so this is the free space of the data partition in MB,
        // rounded to the nearest whole number instead of truncated.
        double availableMemoryMb = availableBlocks * blockSize / 1.048576E6;
        return Math.round(availableMemoryMb);
    }

    public static JsonObject getDeviceInfo(Context context) {
        JsonObject device = new JsonObject();
        device.addProperty("op", getNetworkOperatorName(context));
        // Root and network state are sent as numbers: jbk is 1 or 0.
        device.addProperty("jbk", isDeviceRooted() ? 1 : 0);
        device.addProperty("clientid", getClientId(context));
        device.addProperty("udid", getUd(context));
        // Builds the payload from the getters above, so first use also fills their caches and runs
        // getClientId's persistence step.
        device.addProperty("did", DeviceIdUtils.getInstance().getDeviceId(context));
        TimeZone timeZone = TimeZone.getDefault();
        // The short zone name has "GMT" and ":00" removed, so "GMT+08:00" becomes "+08". An offset
        // with minutes, such as "GMT+05:30", becomes "+05:30".
        device.addProperty("tz", timeZone.getDisplayName(false, TimeZone.SHORT).replace("GMT", "").replace(":00", ""));
        device.addProperty("lang", getLocalLanguage());
        device.addProperty("width", getTrueScreenWidth(context));
        device.addProperty("height", getTrueScreenHeight(context));
        device.addProperty("mac", getMac(context));
        // The payload uses its own network code: 2 for Wi-Fi, 1 for any mobile subtype (getNetType
        // 2, 3 or 4) and 0 otherwise. getNetType may be called several times to reach the answer.
        if (getNetType(context) == 1) {
            device.addProperty("net", 2);
        } else if (getNetType(context) == 2 || getNetType(context) == 3 || getNetType(context) == 4) {
            device.addProperty("net", 1);
        } else {
            device.addProperty("net", 0);
        }
        device.addProperty("devicename", getDeviceName());
        device.addProperty("os", "1");
        device.addProperty("systemversion", Build.VERSION.RELEASE);
        device.addProperty("apil", Build.VERSION.SDK_INT);
        // The iOS-style identifier keys are sent as empty strings so the payload keeps the same
        // set of keys on Android.
        device.addProperty("idfa", "");
        device.addProperty("idfv", "");
        device.addProperty("idfd", "");
        device.addProperty("androidid", getAndroidId(context));
        device.addProperty("oaid", SharedPreferencesHelper.getString(context, "android_oaid"));
        device.addProperty("imei", getIMEI(context));
        // The ip key comes from the Wi-Fi address via getIpAddress, not from getIp, so on mobile
        // data it reflects the Wi-Fi adapter rather than the active network.
        device.addProperty("ip", getIpAddress(context));
        device.addProperty("wn", getCurrentWifiName(context));
        device.addProperty("bssid", getBssid(context));
        device.addProperty("brand", Build.BRAND);
        device.addProperty("factory", Build.MANUFACTURER);
        device.addProperty("ua", getUserAgent(context));
        device.addProperty("emulator", checkIsEmulator(context));
        device.addProperty("cpu_model", getCpuModel());
        device.addProperty("cpu_amount", Runtime.getRuntime().availableProcessors());
        // ROM and RAM sizes are the rounded tier values in MB, not exact capacities.
        device.addProperty("rom_size", getRomSize());
        device.addProperty("ram_size", getRamSize(context));
        return device;
    }

}
