/*
 * Thin wrappers over Glide that load a URL into an ImageView with no options, with a circle crop,
 * or with fit-center scaling and a placeholder.
 */
package com.dorleren.baseandroiddevlibrary.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * 网络图片加载
 */
public class GlideUtil {

    public static void show(Context context, String url, ImageView imageView) {
        // Glide.with(context) ties the request to that context's lifecycle, so with an Activity
        // the load is cleared when it is destroyed.
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * 圆形裁剪（头像）
     */
    public static void showCircle(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    /**
     * @param placeholder 占位图，0 表示不用
     */
    public static void showFitCenter(Context context, String url, ImageView imageView, int placeholder) {
        Glide.with(context).load(url).apply(new RequestOptions().fitCenter().placeholder(placeholder)).into(imageView);
    }
}
