/*
 * Runs one face-verification pass through the Alipay verify SDK and reports the outcome to three
 * abstract callbacks that a subclass supplies. startMotion first asks for camera and phone-state
 * permissions; once they are granted, getBizCode builds the SDK service, getUrlAndCertifyId asks
 * the server for a certifyId, and startLiveMotion hands it to the SDK. On status "9000" a server
 * query ends in onMotionSuc, or in onMotionFaceSuc with the image when isJustFace is set; the
 * listed error statuses end in onMotionFail. Instance fields carry state between these steps, and
 * a single static loading popup is shared by every instance.
 */
package cn.melreza.app.chongqing.motion;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.apireq.ALiPayCertifyReq;
import cn.melreza.app.chongqing.apireq.ALiPayInitializeNewReq;
import cn.melreza.app.chongqing.apireq.ALiPayQueryNewReq;
import cn.melreza.app.chongqing.apireq.ALiPayQueryReq;
import cn.melreza.app.chongqing.model.AuthResultBean;
import cn.melreza.app.chongqing.model.MotionParamBean;
import cn.melreza.app.commonlib.permission.PermissionManager;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.android.verify.sdk.ServiceFactory;
import com.alipay.mobile.android.verify.sdk.interfaces.ICallback;
import com.alipay.mobile.android.verify.sdk.interfaces.IService;
import com.alipay.zoloz.toyger.SgomInfoManager;
import com.dorleren.baseandroiddevlibrary.user.ALiPayInitializeBean;
import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.user.UserException;
import com.dorleren.baseandroiddevlibrary.user.UserInfo;
import com.dorleren.baseandroiddevlibrary.view.LoadingPop;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

import java.util.List;
import java.util.Map;

public abstract class AliPayMotionUtil {

    /**
     * Stays empty until the SDK answers with status "9001", which stores that run's certifyId here
     * for getmCertifyId.
     */
    private String mCertifyId = "";
    /**
     * Public, and empty until getBizCode or getUrlAndCertifyId sets it to "FACE_SDK"; it is the
     * bizCode sent with each SDK start.
     */
    public String mBizCode = "";

    /**
     * Null until getBizCode runs. startLiveMotion calls it without a check, so getBizCode must
     * come first, as both startMotion overloads arrange.
     */
    private IService mService;
    /**
     * Static, so one popup slot is shared across all instances: showing from one instance replaces
     * a popup shown by another.
     */
    private static BasePopupView loadingdialog;


    /**
     * 初始化 动作
     * @param activity
     */
    public void getBizCode(Activity activity) {
        // A fresh service is built on each call, replacing any earlier one held by this instance.
        mService = ServiceFactory.create(activity).build();
        SgomInfoManager.setup(activity);
        // 默认活体
        mBizCode = "FACE_SDK";
    }

    public String getmCertifyId(){
        return this.mCertifyId;
    }

    /**
     * 发起 阿里 动作
     * @param
     */
    public void startMotion(Activity context,boolean isJustFace) {
        new PermissionManager() {
            @Override
            protected int getRequestCode() {
                return 0;
            }

            @Override
            protected void onPermissDenied(List<String> permission) {
            }

            @Override
            protected void onGetAllPermissionSuc(List<String> permission) {
                //获取阿里支付bizcode
                getBizCode(context);
                //获取阿里支付的url 和 certify
                try {
                    // With no stored user the check fails with a request to log in.
                    UserInfo userInfo = UserController.getUserInfo();
                    // This overload sends blank certNo, certName and mobile, fixes rprsTypeCode to
                    // "3" and takes certType from the stored user, whereas the other overload
                    // passes all of them through.
                    getUrlAndCertifyId(context, "", "","", "3",userInfo.getCertType(),isJustFace);
                } catch (UserException e) {
                    onMotionFail(context.getString(R.string.string_loginfirst));
                }
            }
        }.getPermissionGroups(context, "人脸识别，需要获取摄像头、设备状态权限", Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * 发起 阿里 动作
     * @param activity
     */
    public void startMotion(Activity activity, String certNo, String certName, String mobile, String rprsTypeCode, String certType,boolean isJustFace) {
        // This overload has the same permission gate, but every identity value comes from the
        // caller and no stored user is read, so there is no login check.
        new PermissionManager() {
            @Override
            protected int getRequestCode() {
                return 0;
            }

            @Override
            protected void onPermissDenied(List<String> permission) {
            }

            @Override
            protected void onGetAllPermissionSuc(List<String> permission) {
                //获取阿里支付bizcode
                getBizCode(activity);
                //获取阿里支付的url 和 certify
                getUrlAndCertifyId(activity, certNo, certName, mobile, rprsTypeCode,certType, isJustFace);
            }
        }.getPermissionGroups(activity, "人脸识别，需要获取摄像头、设备状态权限", Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * 请求接口 初始化 获取 certifyid
     * @param activity
     * @param certNo
     * @param certName
     * @param rprsTypeCode
     * @param isJustFace
     */
    private void getUrlAndCertifyId(Activity activity, String certNo, String certName, String mobile, String rprsTypeCode,String certType, boolean isJustFace) {
        // Set again here, so a run started through this path uses "FACE_SDK" even if the public
        // mBizCode was changed after getBizCode.
        mBizCode = "FACE_SDK";
        ALiPayInitializeNewReq aLiPayInitializeNewReq = new ALiPayInitializeNewReq() {
            @Override
            public void onALiPayInitializeSuc(String certifyId) {
                MotionParamBean motionParamBean = new MotionParamBean();
                motionParamBean.setBizcode(mBizCode);
                //联网取到认证Id。
                motionParamBean.setCertifyId(certifyId);
                startLiveMotion(activity, motionParamBean, certNo, certName, certType,rprsTypeCode, isJustFace);
            }

            @Override
            public void onALiPayInitializeFail(String errorMsg) {
                onMotionFail(errorMsg);
            }
        };
        // The arguments go certName, certNo, mobile, rprsTypeCode, certType, which differs from
        // this method's own parameter order; keep that in mind when editing the call.
        aLiPayInitializeNewReq.onALiPayInitialize(certName, certNo, mobile, rprsTypeCode,certType);
    }


    /**
     * 开始识别，启动实人认证服务，取结果
     * @param activity
     * @param aliPayParamBean
     */
    private void startLiveMotion(final Activity activity, final MotionParamBean aliPayParamBean, String certNo, String certName,String certType,String rprsTypeCode, boolean isJustFace) {
        // TextUtils.isEmpty also catches null, so a missing or empty certifyId stops here with
        // onMotionFail before the SDK is touched.
        if (TextUtils.isEmpty(aliPayParamBean.getCertifyId())) {
            onMotionFail(activity.getString(R.string.string_empty_param));
            return;
        }
        JSONObject params = new JSONObject();
        // 认证场景码
        params.put("bizCode", aliPayParamBean.getBizcode());
        // 初始化返回的 certifyId
        params.put("certifyId", aliPayParamBean.getCertifyId());
        // The SDK reports back through onResponse with a map whose "resultStatus" entry selects
        // one of the branches below.
        mService.startService(params,true, new ICallback() {

            @Override
            public void onResponse(Map<String, String> result) {
                String resultCode = result.get("resultStatus");
                // Only status "9000" leads on to the server query; the SDK's answer alone is never
                // reported as success.
                if ("9000".equals(resultCode)) {
                    ALiPayQueryNewReq aLiPayQueryNewReq = new ALiPayQueryNewReq() {
                        @Override
                        public void onALiPayQuerySuc(String imageBase64) {
                            // Each result path dismisses the shared popup before calling back, so
                            // a subclass can show a new popup from inside its callback.
                            dismissLoadingthis();
                            // 只有success 取图片base64
                            if (isJustFace) {
                                // With isJustFace the image goes to onMotionFaceSuc; otherwise
                                // onMotionSuc receives a bean that holds only the certifyId.
                                AuthResultBean resultBean = new AuthResultBean();
                                resultBean.setCertifyId(aliPayParamBean.getCertifyId());
                                // The regex "\\\\" matches one backslash, so every backslash is
                                // removed: an image string "ab\/cd" becomes "ab/cd".
                                resultBean.setImageStr(imageBase64.replaceAll("\\\\", ""));
                                onMotionFaceSuc(resultBean);
                            } else {
                                AuthResultBean resultBean = new AuthResultBean();
                                resultBean.setCertifyId(aliPayParamBean.getCertifyId());
                                onMotionSuc(resultBean);
                            }
                        }

                        @Override
                        public void onALiPayQueryFail(String errorMsg) {
                            dismissLoadingthis();
                            onMotionFail(errorMsg);
                        }
                    };
                    aLiPayQueryNewReq.onALiPayQuery(aliPayParamBean.getCertifyId(), certName, certNo,certType,rprsTypeCode);
                } else if ("6001".equals(resultCode)) {
                    // Each listed error status dismisses the popup and sends a fixed message to
                    // onMotionFail; a new status needs a branch of the same shape.
                    dismissLoadingthis();
                    onMotionFail(activity.getString(R.string.string_yb_yhqxjc));
                } else if ("6002".equals(resultCode)) {
                    dismissLoadingthis();
                    onMotionFail(activity.getString(R.string.string_yb_wlyc));
                }else if ("6003".equals(resultCode)) {
                    dismissLoadingthis();
                    onMotionFail("用户因为特定原因刷脸不通过");
                } else if ("6004".equals(resultCode)) {
                    dismissLoadingthis();
                    onMotionFail("刷脸频次过高或失败次数过多，请您稍微再试");
                } else if ("6005".equals(resultCode)) {
                    dismissLoadingthis();
                    onMotionFail("API 限流中");
                } else if ("4003".equals(resultCode)) {
                    dismissLoadingthis();
                    onMotionFail("启动摄像头失败");
                } else if ("4002".equals(resultCode)) {
                    dismissLoadingthis();
                    onMotionFail("没有赋予摄像头权限");
                } else if ("4001".equals(resultCode)) {
                    dismissLoadingthis();
                    onMotionFail("客户端接入异常");
                } else if ("4000".equals(resultCode)) {
                    dismissLoadingthis();
                    onMotionFail("系统异常");
                }else if ("9001".equals(resultCode)) {
                    // This status makes no callback to the subclass: it only saves the certifyId
                    // and dismisses the popup. A status that is not listed matches no branch at
                    // all, so it leaves the popup and the callbacks untouched.
                    mCertifyId = aliPayParamBean.getCertifyId();
                    dismissLoadingthis();
                }
            }
        });
    }

    /**
     * 按 certifyId 请求认证地址
     * @param activity
     * @param certifyId
     * @param rprsTypeCode
     * @param isJustFace
     */
    public void getMotionResult(Activity activity, String certifyId, String rprsTypeCode, boolean isJustFace) {
        ALiPayCertifyReq aLiPayCertifyReq = new ALiPayCertifyReq() {
            @Override
            public void onALiPayCertifySuc(String url) {
                MotionParamBean motionParamBean = new MotionParamBean();
                motionParamBean.setBizcode(AliPayMotionUtil.this.mBizCode);
                motionParamBean.setCertifyId(certifyId);
                motionParamBean.setUrl(url);
            }

            @Override
            public void onALiPayCertifyFail(String errorMsg) {
                // On failure the popup is dismissed and the server's message goes to onMotionFail.
                dismissLoadingthis();
                onMotionFail(errorMsg);
            }
        };

        // The request is sent with the given certifyId and rprsTypeCode, and its answer arrives on
        // one of the two handlers above.
        aLiPayCertifyReq.onALiPayCertify(certifyId, rprsTypeCode);
    }

    /**
     * 取人脸图片
     * @param certifyId
     * @param rprsTypeCode
     */
    public void getMotionFace( String certifyId, String rprsTypeCode) {
        // Fetches the face image for a given certifyId straight from the server, without starting
        // the SDK, and ends in either onMotionFaceSuc or onMotionFail.
        ALiPayQueryReq aLiPayQueryReq = new ALiPayQueryReq() {
            @Override
            public void onALiPayQuerySuc(ALiPayInitializeBean aLiPayInitializeBean) {
                dismissLoadingthis();
                AuthResultBean resultBean = new AuthResultBean();
                resultBean.setCertifyId(certifyId);
                // Backslashes are stripped just as on the SDK path, so both routes hand
                // onMotionFaceSuc the image in the same form.
                resultBean.setImageStr(aLiPayInitializeBean.getFeatureFace().replaceAll("\\\\", ""));
                onMotionFaceSuc(resultBean);
            }

            @Override
            public void onALiPayQueryFail(String errorMsg) {
                dismissLoadingthis();
                onMotionFail(errorMsg);
            }
        };

        aLiPayQueryReq.onALiPayQuery(certifyId, rprsTypeCode);
    }

    /**
     * 动作失败结果回调
     *
     * @param
     */
    protected abstract void onMotionFail(String errMsg);

    /**
     * 动作成功结果回调
     *
     * @param authResultBean
     */
    protected abstract void onMotionSuc(AuthResultBean authResultBean);


    /**
     * 动作成功（带人脸图片）结果回调
     *
     * @param authResultBean
     */
    protected abstract void onMotionFaceSuc(AuthResultBean authResultBean);

    public void showLoadingthis(Activity context) {
        try {
            // Any popup already held is dismissed and dropped first, so the shared field never
            // holds more than the newest popup.
            if (loadingdialog != null) {
                loadingdialog.dismiss();
                loadingdialog = null;
            }

            // The shadow background is off and touches outside do not close the popup.
            loadingdialog = new XPopup.Builder(context)
                    .hasShadowBg(false)
                    .dismissOnTouchOutside(false)
                    .asCustom(new LoadingPop(context))
                    .show();

        } catch (Exception e) {
            // Exceptions are printed and not rethrown, so a failure to show the popup does not
            // reach the caller.
            e.printStackTrace();
        }

    }


    public void dismissLoadingthis() {
        try {
            if (loadingdialog != null) {
                // The field is not cleared here, so a later dismiss targets the same popup again;
                // the field is replaced only in showLoadingthis.
                loadingdialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 判断是否安装支付宝
     * @param context
     * @return true 为已安装
     */
    public boolean isAliPayInstalled(Activity context) {
        Uri uri = Uri.parse("alipays://paltformapi.startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // resolveActivity returns null when no installed activity handles the alipays scheme, and
        // that null makes the method return false.
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }
}
