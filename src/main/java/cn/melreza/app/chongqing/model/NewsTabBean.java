/*
 * One news column: the ID that GetXwdtUtil passes on to fetch that column's news, and the name
 * shown for it.
 */
package cn.melreza.app.chongqing.model;

/**
 * 资讯栏目
 */
public class NewsTabBean {

    private String colId; //栏目ID
    private String colName; //栏目名称

    public String getColId() {
        return colId;
    }

    public void setColId(String colId) {
        this.colId = colId;
    }

    public String getColName() {
        return colName;
    }

    public void setColName(String colName) {
        this.colName = colName;
    }
}
