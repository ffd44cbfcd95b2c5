/*
 * Loads images into ImageViews through Glide, always calling Glide.with on the Activity given to
 * the constructor, so Glide ties each request to that Activity's lifecycle. The overloads differ
 * in source (URL string or resource id), transformation (center crop or circle crop), placeholder
 * and error image, and memory-cache use. Argument order picks the overload: load(String, int,
 * ImageView) takes the URL first, and load(int, String, ImageView) takes the placeholder first.
 */
package com.garsalia.lib_img;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public  class ImageLoader{
    /**
     * The Activity is kept for the loader's lifetime and passed to Glide.with on every load.
     */
    private Activity activity;

    // 构造时传入 Activity
    public ImageLoader(Activity activity) {
        this.activity = activity;
    }

    // 使用默认
    public void load(String url, int placeHolderId, ImageView imageView ){
        // The same placeHolderId goes to both placeholder and error, here and in the other placeholder
        // overloads.
        RequestOptions options = RequestOptions.centerCropTransform()
                .placeholder(placeHolderId)
                .error(placeHolderId)
                .skipMemoryCache(true);

        Glide.with(activity)
                .load(url)
                .apply(options)
                .into(imageView);

    }
    //使用默认 加载本地图片
    public void load(int placeHolderId , int resId, ImageView imageView ){
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(placeHolderId)
                .error(placeHolderId);
        Glide.with(activity)
                .load(resId)
                .apply(options)
                .into(imageView);

    }

    //加载指定的占位图
    public void load(int placeHolderId, String url, ImageView imageView ){
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(placeHolderId)
                .error(placeHolderId);
        Glide.with(activity)
                .load(url)
                .apply(options)
                .into(imageView);
    }
    //加载圆形
    public void loadCircle(int placeHolderId,int resId, ImageView imageView ){
        // This overload and the first URL overload are the only ones that bypass the memory cache.
        // This one also crops the image to a circle.
        RequestOptions options = new RequestOptions()
                .circleCrop()
                .skipMemoryCache(true)
                .placeholder(placeHolderId)
                .error(placeHolderId);

        Glide.with(activity)
                .load(resId)
                .apply(options)
                .into(imageView);

    }


    //加载网络图片
    public void load(String url,  ImageView imageView ){
        // No placeholder or error image is set, so the view shows nothing while loading or after a
        // failure.
        RequestOptions options = new RequestOptions()
                .centerCrop();
        Glide.with(activity)
                .load(url)
                .apply(options)
                .into(imageView);

    }
    //加载默认图片
    public void load(int resId ,  ImageView imageView ){

        // No RequestOptions are applied, so Glide's default transformation and caching apply.
        Glide.with(activity)
                .load(resId)
                .into(imageView);

    }


    // 清理磁盘缓存（须在子线程调用）
    public static void clearCache(Context context) {
        // The method is static and takes any Context, so no ImageLoader instance is needed to
        // clear the cache.
        Glide.get(context).clearDiskCache();
    }


}
