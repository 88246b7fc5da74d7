/*
 * Static format checks for registration input; both return false on null instead of throwing.
 */
package com.velvonex.plugin.utils;

import java.util.regex.Pattern;

/**
 * 注册账号、密码的格式校验
 */
public class VerifyUtil {

    /**
     * 账号：6-20位，由英文字母和数字组成，且两者都要有
     */
    private static final Pattern ACCOUNT_PATTERN =
            Pattern.compile("^(?=.*[A-Za-z])(?=.*[0-9])[A-Za-z0-9]{6,20}$");

    /**
     * 密码：6-20位，可见的英文字母、数字、符号（不含空格、中文）
     */
    private static final Pattern PASSWORD_PATTERN = Pattern.compile("^[\\x21-\\x7E]{6,20}$");

    /**
     * Both a letter and a digit are required: "abc123" passes, "abcdef" fails with no digit, "ab1"
     * fails as too short.
     */
    public static boolean isAccountLegal(String account) {
        return account != null && ACCOUNT_PATTERN.matcher(account).matches();
    }

    /**
     * The range \x21-\x7E stops just above the space character, so "pass word" fails while
     * "p@ss!1" passes.
     */
    public static boolean isPasswordLegal(String password) {
        return password != null && PASSWORD_PATTERN.matcher(password).matches();
    }
}
