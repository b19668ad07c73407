/*
 * Asks the server whether a newer build exists and feeds the answer to the update library's
 * dialog. checkUpdate builds an UpdateAppManager that POSTs to the version-query path under
 * ApiConfig.BASE_SERVICE_URL. parseJson turns the reply into an UpdateAppBean. The library's
 * before, after and no-update callbacks are forwarded to the three abstract hooks a subclass
 * implements.
 */
package cn.melreza.app.chongqing.util;

import android.app.Activity;
import android.graphics.Color;

import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.http.OkGoUpdateHttpUtil;
import cn.melreza.app.chongqing.model.MyUpdateBean;

import com.dorleren.baseandroiddevlibrary.http.ApiConfig;
import com.dorleren.baseandroiddevlibrary.utils.GsonUtil;
import com.dorleren.baseandroiddevlibrary.utils.PackageUtil;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.UpdateCallback;

public abstract class MyCheckUpdateUtil {


    /**
     * The activity hosts the update dialog and also supplies the installed version code that
     * parseJson compares.
     */
    public void checkUpdate(Activity context) {

        new UpdateAppManager
                .Builder()
                //当前Activity
                .setActivity(context)
                .setHttpManager(new OkGoUpdateHttpUtil())
                //更新地址
                .setUpdateUrl(ApiConfig.BASE_SERVICE_URL +
                        "/hsa-iep-icbc-local/iep/web/icbc/appInfo/queryVersion").setPost(true)
                .setTopPic(R.mipmap.top_3)
                .setThemeColor(Color.parseColor("#39C1E9"))
                .build()
                .checkNewApp(new UpdateCallback() {
                    @Override
                    protected void noNewApp(String error) {
                        super.noNewApp(error);
                        // The library's error text is discarded, and subclasses always get the
                        // fixed up-to-date message.
                        onNoNewUpdate("当前已是最新版本");
                    }

                    /**
                     * 解析json,自定义协议
                     *
                     * @param json 服务器返回的json
                     * @return UpdateAppBean
                     */
                    @Override
                    protected UpdateAppBean parseJson(String json) {

                        UpdateAppBean updateAppBean = new UpdateAppBean();

                        try {
                            MyUpdateBean updateBean = GsonUtil.GsonToBean(json, MyUpdateBean.class);

                            String version = updateBean.getVersionCode();

                            // The installed integer version code is compared numerically with the
                            // server's versionCode string. For example, installed 12 against "13"
                            // gives 12 < 13.0, so the update is "Yes", while "12" gives "No". A
                            // null or non-numeric string throws here and is caught below.
                            if (PackageUtil.getAppVersionCode(context) < Double.valueOf(version)) {
                                updateAppBean.setUpdate("Yes");
                            } else {
                                updateAppBean.setUpdate("No");
                            }
                            updateAppBean.setNewVersion(updateBean.getVersion());
                            updateAppBean.setApkFileUrl(updateBean.getDownloadLine());
                            updateAppBean.setUpdateLog(updateBean.getUpdateContent());

                            // Only the exact string "Y" forces the update; null or any other value
                            // leaves it optional.
                            if ("Y".equals(updateBean.getForceType())) {
                                updateAppBean.setConstraint(true);
                            } else {
                                updateAppBean.setConstraint(false);//true：约束强制更新；false：非约束更新
                            }


                        } catch (Exception e) {
                            // On any parse failure the bean is still returned. Fields set before
                            // the exception keep their values, and the rest stay unset.
                            e.printStackTrace();
                        }
                        return updateAppBean;
                    }

                    @Override
                    public void onBefore() {
                        onBeforeUpdate();
                    }

                    @Override
                    public void onAfter() {
                        onAfterUpdate();
                    }
                });
    }

    public abstract void onBeforeUpdate();

    public abstract void onAfterUpdate();

    public abstract void onNoNewUpdate(String errorMsg);

}
