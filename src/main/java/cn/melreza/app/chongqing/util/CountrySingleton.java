package cn.melreza.app.chongqing.util;

import cn.melreza.app.chongqing.model.CountryBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 国家列表缓存，以及每个首字母在列表中第一次出现的位置
 */
public class CountrySingleton {
    private static CountrySingleton instance;
    private ArrayList<CountryBean> countryBeans = new ArrayList<>();
    /**
     * LinkedHashMap keeps the initials in the order putWords added them, which is list order.
     */
    private Map<String, Integer> words = new LinkedHashMap<>();
    /**
     * Running total of rows added so far; the next group starts at this row.
     */
    private int wordCount = 0;

    public static CountrySingleton getInstance() {
        if (instance == null) {
            instance = new CountrySingleton();
        }
        return instance;
    }

    /**
     * Returns the live cache, not a copy.
     */
    public ArrayList<CountryBean> getCacheCountryBeans() {
        return countryBeans;
    }

    /**
     * Keeps a copy: the caller clears and refills its own list from this cache.
     */
    public void setCountryBeans(ArrayList<CountryBean> beans) {
        countryBeans = new ArrayList<>(beans);
    }

    /**
     * Groups come in list order with their sizes; each initial is stored with the row where its
     * group starts, e.g. A(3) then B(2) gives A=0, B=3.
     */
    public void putWords(String initial, int count) {
        words.put(initial, wordCount);
        wordCount += count;
    }

    public Map<String, Integer> getWords() {
        return words;
    }
}
