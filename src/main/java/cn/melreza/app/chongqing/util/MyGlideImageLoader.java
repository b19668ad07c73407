/*
 * Hands GalleryFinal's image requests to Glide: each path is loaded into the GFImageView at the
 * width and height given, with the default drawable shown while loading and on failure, and
 * clearing memory uses the application context instead of an activity.
 */
package cn.melreza.app.chongqing.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import cn.melreza.app.chongqing.MyAppliciation;

import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.widget.GFImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * GalleryFinal 的图片加载，交给 Glide
 */
public class MyGlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, GFImageView imageView, Drawable defaultDrawable, int width, int height) {
        Glide.with(activity)
                .load(path)
                .placeholder(defaultDrawable)
                .error(defaultDrawable)
                .override(width, height)
                .diskCacheStrategy(DiskCacheStrategy.NONE) //本地图片不缓存
                .into(imageView);
    }

    @Override
    public void clearMemoryCache() {
        Glide.get(MyAppliciation.getAppliciationContext()).clearMemory();
    }
}
