/*
 * Feeds a banner carousel whose pages are either a user card or an image. Items with data type 1
 * show the logged-in user's name and certificate number. If nobody is logged in, they show "未登录"
 * with an empty number instead. Items of any other type load their image URL with Glide. The view
 * holder caches the four views that onBindView switches between.
 */
package cn.melreza.app.chongqing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.model.BannerDataBean;

import com.bumptech.glide.Glide;
import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.user.UserException;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class HomeTopBannerAdapter extends BannerAdapter<BannerDataBean, HomeTopBannerAdapter.BannerViewHolder> {

    public HomeTopBannerAdapter(List<BannerDataBean> datas) {
        super(datas);
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // The layout is inflated with a null parent, so the layout params from the XML root are
        // not applied. The next line sets MATCH_PARENT for width and height so each page fills the
        // banner.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_banner_top_item, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new BannerViewHolder(view);
    }

    @Override
    public void onBindView(BannerViewHolder holder, BannerDataBean data, int position, int size) {
        if (data.getDataType() == 1) {
            // Type 1 hides the image with GONE and shows the user-info container.
            holder.iv_banner.setVisibility(View.GONE);
            holder.ll_container.setVisibility(View.VISIBLE);
            if (UserController.isLogin()) {
                try {
                    // getUserInfo is called twice, and either call may throw UserException. When
                    // it does, the text views keep whatever they showed before.
                    String name = UserController.getUserInfo().getName();
                    String certNo = UserController.getUserInfo().getCertNo();
                    holder.tv_user_name.setText(name);
                    holder.tv_idcard.setText(certNo);
                } catch (UserException e) {
                    e.printStackTrace();
                }
            } else {
                holder.tv_user_name.setText("未登录");
                holder.tv_idcard.setText("");
            }
        } else {
            holder.iv_banner.setVisibility(View.VISIBLE);
            // The user container is set to INVISIBLE rather than GONE, so it still takes up layout
            // space beside the image.
            holder.ll_container.setVisibility(View.INVISIBLE);
            // The same bg_holder image is shown while the image loads and when loading fails, and
            // the loaded image is scaled with fitCenter.
            Glide.with(holder.iv_banner)
                    .load(data.getImgUrl())
                    .placeholder(R.mipmap.bg_holder)
                    .error(R.mipmap.bg_holder)
                    .fitCenter()
                    .into(holder.iv_banner);
        }
    }

    /**
     * Caches the banner image view, the user-info container and its two text views, so onBindView
     * can toggle between the image and the container without further lookups.
     */
    static class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_banner;
        View ll_container;
        TextView tv_user_name;
        TextView tv_idcard;

        public BannerViewHolder(View view) {
            super(view);
            this.iv_banner = view.findViewById(R.id.iv_banner);
            this.ll_container = view.findViewById(R.id.ll_container);
            this.tv_user_name = view.findViewById(R.id.tv_user_name);
            this.tv_idcard = view.findViewById(R.id.tv_idcard);
        }
    }
}
