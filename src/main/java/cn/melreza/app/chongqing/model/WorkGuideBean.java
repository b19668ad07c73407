/*
 * Models a two-level tree of types: each WorkGuideBean holds amTypeId, amTypeName and printId plus
 * a list of ChildListBean entries that carry the same three fields. Children have no list of their
 * own, so nesting stops at one level. childList stays null until it is set, and iterating it
 * before then throws.
 */
package cn.melreza.app.chongqing.model;

import java.util.List;

public class WorkGuideBean {

    private String amTypeId;
    private String amTypeName;
    private String printId;
    private List<ChildListBean> childList;

    public String getAmTypeId() {
        return amTypeId;
    }

    public void setAmTypeId(String amTypeId) {
        this.amTypeId = amTypeId;
    }

    public String getAmTypeName() {
        return amTypeName;
    }

    public void setAmTypeName(String amTypeName) {
        this.amTypeName = amTypeName;
    }

    public String getPrintId() {
        return printId;
    }

    public void setPrintId(String printId) {
        this.printId = printId;
    }

    public List<ChildListBean> getChildList() {
        return childList;
    }

    public void setChildList(List<ChildListBean> childList) {
        this.childList = childList;
    }

    /**
     * The class is static nested, so child entries can be created on their own without an
     * enclosing WorkGuideBean instance.
     */
    public static class ChildListBean {

        private String amTypeId;
        private String amTypeName;
        private String printId;

        public String getAmTypeId() {
            return amTypeId;
        }

        public void setAmTypeId(String amTypeId) {
            this.amTypeId = amTypeId;
        }

        public String getAmTypeName() {
            return amTypeName;
        }

        public void setAmTypeName(String amTypeName) {
            this.amTypeName = amTypeName;
        }

        public String getPrintId() {
            return printId;
        }

        public void setPrintId(String printId) {
            this.printId = printId;
        }
    }
}
