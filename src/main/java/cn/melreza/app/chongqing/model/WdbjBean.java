/*
 * Holds one page of applications; each ListBean row keeps description, applicant name, ID number,
 * apply time, review opinion and a review status code, all as strings exactly as received.
 */
package cn.melreza.app.chongqing.model;

import java.util.List;

/**
 * 我的办件分页数据
 */
public class WdbjBean {

    /**
     * Stays null until setList runs.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        private String bizDscr; //业务描述
        /**
         * The status is a string, so compare it with "0" to "4" as strings; a value outside those
         * five is stored unchanged.
         */
        private String chkStas; //审核状态 0待审核 1已审核 2审核通过 3审核不通过 4业务回退
        private String crterName; //申请人
        private String certno; //证件号码
        private String crteTime; //申请时间
        private String chkOpnn; //审核意见

        public String getBizDscr() {
            return bizDscr;
        }

        public void setBizDscr(String bizDscr) {
            this.bizDscr = bizDscr;
        }

        public String getChkStas() {
            return chkStas;
        }

        public void setChkStas(String chkStas) {
            this.chkStas = chkStas;
        }

        public String getCrterName() {
            return crterName;
        }

        public void setCrterName(String crterName) {
            this.crterName = crterName;
        }

        public String getCertno() {
            return certno;
        }

        public void setCertno(String certno) {
            this.certno = certno;
        }

        public String getCrteTime() {
            return crteTime;
        }

        public void setCrteTime(String crteTime) {
            this.crteTime = crteTime;
        }

        public String getChkOpnn() {
            return chkOpnn;
        }

        public void setChkOpnn(String chkOpnn) {
            this.chkOpnn = chkOpnn;
        }
    }
}
