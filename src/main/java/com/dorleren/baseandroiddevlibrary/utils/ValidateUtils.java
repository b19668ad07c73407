/*
 * Checks phone numbers, ID numbers, passwords and bank card numbers with whole-string regular
 * expressions, adding checksum arithmetic for IDs and cards.
 */
package com.dorleren.baseandroiddevlibrary.utils;

/**
 * 输入校验
 */
public class ValidateUtils {

    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    /**
     * 大陆手机号：1 开头，第二位 3-9，共 11 位
     */
    public static boolean isPhoneNum(String s) {
        return s != null && s.matches("1[3-9]\\d{9}");
    }

    /**
     * 18 位居民身份证号（不再接受 15 位旧号）：出生日期格式 + ISO 7064 MOD 11-2 校验码，末位 X 不区分大小写
     */
    public static boolean isIdCard(String s) {
        if (s == null || !s.matches("[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[0-9Xx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Each of the first 17 digits is multiplied by its weight; the regex has already made
            // them 0-9.
            sum += (s.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // Example: a weighted sum of 167 gives 167 % 11 = 2, so the last character must be X or x.
        return Character.toUpperCase(s.charAt(17)) == ID_CHECK_CODES.charAt(sum % 11);
    }

    /**
     * 密码：8-20 位，必须同时含字母和数字，可含英文符号，不含空格和中文
     */
    public static boolean isTruePassword(String s) {
        return s != null && s.matches("(?=.*[A-Za-z])(?=.*\\d)[\\x21-\\x7E]{8,20}");
    }

    /**
     * 银行卡号：13-19 位数字，Luhn 校验
     */
    public static boolean checkBankCard(String s) {
        if (s == null || !s.matches("\\d{13,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = s.length() - 1, pos = 0; i >= 0; i--, pos++) {
            int d = s.charAt(i) - '0';
            // pos counts from the rightmost digit, which is at pos 0 and never doubled; a doubled
            // 7 gives 14, then 14 - 9 = 5.
            if (pos % 2 == 1) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
        }
        return sum % 10 == 0;
    }
}
