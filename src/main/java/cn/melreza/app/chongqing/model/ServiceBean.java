/*
 * Groups a list of MenuData entries under one title; the constructor and setter store the caller's
 * list reference as given, so later changes to that list show through getServicedata.
 */
package cn.melreza.app.chongqing.model;

import java.util.List;

public class ServiceBean {

    private String title;
    private List<MenuData> servicedata;

    public ServiceBean(String title, List<MenuData> servicedata) {
        this.title = title;
        this.servicedata = servicedata;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<MenuData> getServicedata() {
        return servicedata;
    }

    public void setServicedata(List<MenuData> servicedata) {
        this.servicedata = servicedata;
    }

}
