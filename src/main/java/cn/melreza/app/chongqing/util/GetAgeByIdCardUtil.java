package cn.melreza.app.chongqing.util;

/**
 * 从身份证号取性别
 */
public class GetAgeByIdCardUtil {

    /**
     * The sex digit (17th of 18, 15th of 15) is odd for "男" and even for "女"; any other number
     * gives "".
     */
    public static String getGenderByIdCard(String idCard) {
        if (idCard == null || (idCard.length() != 18 && idCard.length() != 15)) {
            return "";
        }
        // Index 16 is the 17th character and 14 is the 15th. For example, 3 there gives "男" and 4
        // gives "女".
        char c = idCard.charAt(idCard.length() == 18 ? 16 : 14);
        if (!Character.isDigit(c)) {
            return "";
        }
        return (c - '0') % 2 == 1 ? "男" : "女";
    }
}
