package com.dorleren.baseandroiddevlibrary.http;

/**
 * 接口路径（相对 ApiConfig.BASE_SERVICE_URL）
 */
public class Api {
    //人脸照片实人认证（电子凭证 / 新设备登录）
    public static final String CARD_APPROVE = "/hsa-pss-pw/web/pw/appFace/cardApprove";
    //将当前设备设为信任设备
    public static final String TRUST_DEVICE = "/hsa-pss-pw/web/pw/acct/trustDevice";
    //验证设备是否为信任设备
    public static final String VERIFY_TRUST_DEVICE = "/hsa-pss-pw/web/pw/acct/verifyTrustDevice";
    //处方服务授权页
    public static final String RX_AUTH_PAGE = "/hsa-pss-pw/web/pw/rx/getAuthPage";
    //国家或地区列表
    public static final String GET_NATION_LIST = "/hsa-pss-pw/web/pw/dict/queryNationList";
}
