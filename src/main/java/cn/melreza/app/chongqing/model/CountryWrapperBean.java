/*
 * Groups a list of CountryBean under one initi string. Nothing is copied or checked, so getData
 * returns the stored list reference, or null when unset.
 */
package cn.melreza.app.chongqing.model;

import java.util.List;

public class CountryWrapperBean {
    private String initi;

    private List<CountryBean> data;

    public String getIniti() {
        return initi;
    }

    public void setIniti(String initi) {
        this.initi = initi;
    }

    public List<CountryBean> getData() {
        return data;
    }

    public void setData(List<CountryBean> data) {
        this.data = data;
    }
}
