package com.garsalia.lib_img;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.c_2;
import com.bumptech.glide.f.f;

public  class ImageLoader{
    /**
     * The Activity is kept for the loader's lifetime and passed to c_2.a on every load.
     */
    private Activity activity;

    // 构造时传入 Activity
    public ImageLoader(Activity activity) {
        this.activity = activity;
    }

    // 使用默认
    public void load(String url, int placeHolderId, ImageView imageView ){
        // The same placeHolderId goes to both b and a, here and in the other placeholder
        // overloads.
        f options = f.a()
                .b(placeHolderId)
                .a(placeHolderId)
                .b(true);

        c_2.a(activity)
                .a(url)
                .a(options)
                .a(imageView);

    }
    //使用默认 加载本地图片
    public void load(int placeHolderId , int resId, ImageView imageView ){
        f options = new f()
                .f()
                .b(placeHolderId)
                .a(placeHolderId);
        c_2.a(activity)
                .a(resId)
                .a(options)
                .a(imageView);

    }

    //加载指定的占位图
    public void load(int placeHolderId, String url, ImageView imageView ){
        f options = new f()
                .f()
                .b(placeHolderId)
                .a(placeHolderId);
        c_2.a(activity)
                .a(url)
                .a(options)
                .a(imageView);
    }
    //加载圆形
    public void loadCircle(int placeHolderId,int resId, ImageView imageView ){
        f options = new f()
                .h()
                .b(true)
                .b(placeHolderId)
                .a(placeHolderId);

        c_2.a(activity)
                .a(resId)
                .a(options)
                .a(imageView);

    }


    //加载网络图片
    public void load(String url,  ImageView imageView ){
        f options = new f()
                .f();
        c_2.a(activity)
                .a(url)
                .a(options)
                .a(imageView);

    }
    //加载默认图片
    public void load(int resId ,  ImageView imageView ){

        // No options object is applied in this overload.
        c_2.a(activity)
                .a(resId)
                .a(imageView);

    }



}
