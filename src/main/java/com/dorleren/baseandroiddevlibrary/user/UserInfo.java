/*
 * User profile parsed from JSON, with one nested ListBean per identity. All values are strings
 * read through getters and are left null when the response omits them.
 */
package com.dorleren.baseandroiddevlibrary.user;

import java.util.List;

/**
 * 用户信息（/acct/queryDesenPsnInfo），登录后缓存在 Hawk 的 HNYBUSER_INFO
 */
public class UserInfo {
    private String psnId;
    private String name;
    private String certNo;
    private String certType;
    /**
     * 账号手机号
     */
    private String mobile;
    /**
     * 联系电话
     */
    private String tel;
    /**
     * 头像地址
     */
    private String icon;
    /**
     * 实名状态："1" 已实名，"0" 或空 未实名
     */
    private String crtfState;
    /**
     * 人员身份
     */
    private List<ListBean> list;

    public String getPsnId() {
        return psnId;
    }

    public String getName() {
        return name;
    }

    public String getCertNo() {
        return certNo;
    }

    public String getCertType() {
        return certType;
    }

    public String getMobile() {
        return mobile;
    }

    public String getTel() {
        return tel;
    }

    public String getIcon() {
        return icon;
    }

    public String getCrtfState() {
        return crtfState;
    }

    /**
     * Null, not empty, when the response has no list member.
     */
    public List<ListBean> getList() {
        return list;
    }

    /**
     * One identity entry. Unlike the outer class, it can also be built directly through its
     * constructor, which takes identity, psnNo and identityname in that order.
     */
    public static class ListBean {
        /**
         * 身份代码，"-1" 表示全部
         */
        private String identity;
        /**
         * 该身份下的人员编号
         */
        private String psnNo;
        private String identityname;

        public ListBean(String identity, String psnNo, String identityname) {
            this.identity = identity;
            this.psnNo = psnNo;
            this.identityname = identityname;
        }

        public String getIdentity() {
            return identity;
        }

        public String getIdentityname() {
            return identityname;
        }
    }
}
