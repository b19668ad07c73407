/*
 * Static tables for selection screens: a two-entry language list and a seven-entry list of card
 * types keyed by two-digit codes. Helpers map a card-type code to its label, a default
 * nationality, whether the nationality can be chosen, and isAlipayFace's yes/no rule.
 */
package cn.melreza.app.chongqing.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class LocalData {
    /**
     * Builds a new list on every call, so callers may modify it without affecting later calls.
     */
    public static List<LocalDataBean> getLanguageList() {

        List<LocalDataBean> list = new ArrayList<>();
        list.add(new LocalDataBean("0", "中文"));
        list.add(new LocalDataBean("1", "བོད་ཡིག"));
        return list;
    }

    /**
     * Entries are added in display order, not code order: "17" and "18" come before "07".
     */
    public static List<LocalDataBean> getCardTypeList() {

        List<LocalDataBean> list = new ArrayList<>();
        list.add(new LocalDataBean("01", "居民身份证（户口簿）"));
        list.add(new LocalDataBean("04", "香港特区护照/港澳居民来往内地通行证"));
        list.add(new LocalDataBean("05", "澳门特区护照/港澳居民来往内地通行证"));

        list.add(new LocalDataBean("17", "港澳/港澳台居民居住证"));
        list.add(new LocalDataBean("18", "台湾/港澳台居民居住证"));

        list.add(new LocalDataBean("07", "外国人永久居留身份证"));
        list.add(new LocalDataBean("08", "定居国外的中国公民护照"));
        return list;
    }


    /**
     * Scans a freshly built card-type list. An unmatched code falls back to the first label: "17"
     * gives "港澳/港澳台居民居住证", and "99" gives "居民身份证（户口簿）". A null cardType throws on equals.
     */
    public static String getCardType(String cardType){
        for (LocalDataBean bean: LocalData.getCardTypeList()){
            if (cardType.equals(bean.getKey())){
                return bean.getValue();
            }
        }

        return "居民身份证（户口簿）";
    }


    /**
     * Switching on a null String throws NullPointerException. "04" yields 中国香港 with HKG.
     */
    public static CountryBean getShowNation(String cardType){
        // "07" and every unmatched code return this empty bean, whose name and code are null.
        CountryBean countryBean = new CountryBean();
        switch (cardType){
             case "01":
                // 居民身份证（户口簿）
                countryBean = new CountryBean("中国", CountryBean.CHINA);
                break;

            case "04":
                // 香港特区护照/港澳居民来往内地通行证
                countryBean = new CountryBean("中国香港", CountryBean.HK);
                break;

            case "05":
                //澳门特区护照/港澳居民来往内地通行证
                countryBean = new CountryBean("中国澳门", CountryBean.AM);
                break;
            case "06":
                countryBean = new CountryBean("中国台湾", CountryBean.TW);
                break;

            case "07":
                //外国人永久居留身份证
                break;
        }

        return countryBean;
    }

    /**
     * Null or empty input returns true. Otherwise only "01", "17" and "18" return true, so "04"
     * returns false.
     */
    public static boolean isAlipayFace(String idKind){

        if (TextUtils.isEmpty(idKind)){
            return true;
        }
        boolean alipayFace;
        if (idKind.equals("01") || idKind.equals("17") || idKind.equals("18")){
            alipayFace = true;
        } else {
            alipayFace = false;
        }

        return alipayFace;
    }


    /**
     * Returns true only for "04", "05" and "06". A null cardType throws in the switch.
     */
    public static boolean canSelectNation(String cardType){
        boolean canSelectNation = false;
        switch (cardType){
            // 香港特区护照/港澳居民来往内地通行证
            case "04":
                canSelectNation = true;
                break;
            //澳门特区护照/港澳居民来往内地通行证
            case "05":
                canSelectNation = true;
                break;
            case "06":
                canSelectNation = true;
                break;
        }

        return canSelectNation;

    }

}
