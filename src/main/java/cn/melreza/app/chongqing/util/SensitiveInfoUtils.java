package cn.melreza.app.chongqing.util;

/**
 * 敏感信息脱敏显示
 */
public class SensitiveInfoUtils {

    /**
     * 证件号：前 3 位和后 4 位可见，如 110***********1234
     */
    public static String idEncrypt(String idNo) {
        return mask(idNo, 3, 4);
    }

    /**
     * 手机号：138****1234
     */
    public static String mobile(String phone) {
        return mask(phone, 3, 4);
    }

    /**
     * 姓名：只显示姓，如 张**
     */
    public static String username(String name) {
        return mask(name, 1, 0);
    }

    // Text too short to hide anything is returned as it is.
    private static String mask(String s, int left, int right) {
        // Null comes back null; a 7-character number with 3 + 4 kept is shown whole.
        if (s == null || s.length() <= left + right) {
            return s;
        }
        StringBuilder sb = new StringBuilder(s.substring(0, left));
        for (int i = left; i < s.length() - right; i++) {
            sb.append('*');
        }
        // With right 0, substring(length) adds nothing, so "张三" becomes "张*".
        return sb.append(s.substring(s.length() - right)).toString();
    }
}
