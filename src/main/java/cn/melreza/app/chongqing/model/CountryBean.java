/*
 * Serializable nationality value made of a display name, a three-letter code and an initi string,
 * plus the code constants LocalData.getShowNation uses. The two-argument constructor leaves initi
 * null, and the no-argument one leaves all three fields null.
 */
package cn.melreza.app.chongqing.model;

import java.io.Serializable;

public class CountryBean implements Serializable {
    /**
     * HKG, MAC, TWN and CHN are ISO 3166-1 alpha-3 codes.
     */
    public static final String HK = "HKG";
    public static final String AM = "MAC";
    public static final String TW = "TWN";
    public static final String CHINA = "CHN";
    /**
     * Same text that LocalData.getShowNation passes as the name for card type "01".
     */
    public static final String CHINA_NAME = "中国";
    private String natChnAbbrName;
    // 国别三字代码
    private String threeLettrtCode;
    /**
     * Only setIniti assigns this field; neither constructor does.
     */
    private String initi;

    public CountryBean(){}

    public CountryBean(String natChnAbbrName, String threeLettrtCode){
        this.natChnAbbrName = natChnAbbrName;
        this.threeLettrtCode = threeLettrtCode;
    }


    public String getNatChnAbbrName() {
        return natChnAbbrName;
    }

    public void setNatChnAbbrName(String natChnAbbrName) {
        this.natChnAbbrName = natChnAbbrName;
    }

    public String getThreeLettrtCode() {
        return threeLettrtCode;
    }

    public void setThreeLettrtCode(String threeLettrtCode) {
        this.threeLettrtCode = threeLettrtCode;
    }

    public String getIniti() {
        return initi;
    }

    public void setIniti(String initi) {
        this.initi = initi;
    }
}
