/*
 * Holds one app update record as a plain bean, with each value set and read through its own
 * accessor and no checks or derived fields.
 */
package cn.melreza.app.chongqing.model;

public class MyUpdateBean {

    private String rid;//主键ID
    private String packageName;//app包名
    private String version;//app版本名
    /**
     * versionCode is a String, so comparing two codes as text misorders them: "10" sorts before
     * "9", and they have to be parsed to numbers first.
     */
    private String versionCode;//app版本号
    private String systemType;//客户端标识
    private String downloadLine;//下载路径
    private String updateContent;//更新内容
    /**
     * Both times are primitive longs and read 0 until set; this class fixes no unit for them.
     */
    private long updtTime;//更新时间
    private long crteTime;//创建时间
    /**
     * Kept as a String rather than a boolean, so the code that reads it decides which values are
     * accepted.
     */
    private String forceType;//是否需要强制更新
    /**
     * dataStas is a primitive int and reads 0 until set.
     */
    private int dataStas;

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getSystemType() {
        return systemType;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }

    public String getDownloadLine() {
        return downloadLine;
    }

    public void setDownloadLine(String downloadLine) {
        this.downloadLine = downloadLine;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public long getUpdtTime() {
        return updtTime;
    }

    public void setUpdtTime(long updtTime) {
        this.updtTime = updtTime;
    }

    public long getCrteTime() {
        return crteTime;
    }

    public void setCrteTime(long crteTime) {
        this.crteTime = crteTime;
    }

    public String getForceType() {
        return forceType;
    }

    public void setForceType(String forceType) {
        this.forceType = forceType;
    }

    public int getDataStas() {
        return dataStas;
    }

    public void setDataStas(int dataStas) {
        this.dataStas = dataStas;
    }
}
