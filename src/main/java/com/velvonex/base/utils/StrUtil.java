/*
 * String emptiness check and clipboard copy.
 */
package com.velvonex.base.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 字符串工具类
 */
public class StrUtil {

    private StrUtil() {
    }

    /**
     * @return null 或 "" 时为 true
     */
    public static boolean isEmpty(String str) {
        // A string made only of spaces is not empty here.
        return str == null || str.length() == 0;
    }

    /**
     * 复制文本到剪切板
     */
    public static void copy(String text, Context context) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the current primary clip with a plain-text clip labelled "text".
        clipboardManager.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
