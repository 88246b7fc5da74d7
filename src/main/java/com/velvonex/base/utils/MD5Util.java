/*
 * Hashes strings as UTF-8 with MD5 and formats the 16-byte digest as hex.
 */
package com.velvonex.base.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 工具类，结果为 32 位小写十六进制
 */
public class MD5Util {

    private MD5Util() {
    }

    public static String md5(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff maps a negative byte into 0 to 255 before formatting, e.g.
                // byte -1 becomes 255 and prints as "ff". %02x pads 10 to "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            Log.e(e.toString());
            return "";
        }
    }

    /**
     * 计算内容的 MD5，内容为 null 时按空字符串计算
     */
    public static String getContentMD5(String content) {
        return md5(content == null ? "" : content);
    }
}
