/*
 * Binds each application-record row: the business description, a colored status label chosen from
 * the record's check-status code, the applicant name, a masked certificate number, the creation
 * time and the check opinion.
 */
package cn.melreza.app.chongqing.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.model.WdbjBean;
import cn.melreza.app.chongqing.util.SensitiveInfoUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class BanJianAdapter extends BaseQuickAdapter<WdbjBean.ListBean, BaseViewHolder> {
    public BanJianAdapter() {
        super(R.layout.list_item_banjian);
    }

    @Override
    protected void convert(BaseViewHolder helper, WdbjBean.ListBean item) {
        try {
            helper.setText(R.id.tv_type, item.getBizDscr());
            TextView status = helper.getView(R.id.tv_status);
            String chkStas = item.getChkStas();
            // Codes "0" to "4" each set their own label and color. Any other code, including null,
            // sets neither the text nor the color of the status view here.
            if("0".equals(chkStas)){
                //待审核
                status.setText("待审核");
                status.setTextColor(Color.parseColor("#3B71E8"));
            }else if("2".equals(chkStas)){
                //审核通过
                status.setText("审核通过");
                status.setTextColor(Color.parseColor("#00B478"));
            }else if("1".equals(chkStas)){
                //已审核
                status.setText("已审核");
                status.setTextColor(Color.parseColor("#DB4D4D"));
            }else if("3".equals(chkStas)){
                //审核不通过
                status.setText("审核不通过");
                status.setTextColor(Color.parseColor("#DB4D4D"));
            }else if("4".equals(chkStas)){
                //业务回退
                status.setText("业务回退");
                status.setTextColor(Color.parseColor("#DB4D4D"));
            }
            helper.setText(R.id.tv_name, item.getCrterName());
            // The masked number is set only when a certificate number is present; a null or empty
            // value leaves the field untouched.
            if (!TextUtils.isEmpty(item.getCertno())){
                helper.setText(R.id.tv_cerno, SensitiveInfoUtils.idEncrypt(item.getCertno()));
            }
            helper.setText(R.id.tv_time, item.getCrteTime());
            helper.setText(R.id.tv_reason, item.getChkOpnn());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
