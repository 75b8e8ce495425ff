/*
 * Loads a URL into an ImageView with Glide, either as it is or cropped to a circle by
 * GlideCircleTransform. Both methods return without loading when the context or view is null or
 * the URL is empty. Both show default_error as the placeholder, skip the fade animation and cache
 * both the source and the resized images on disk.
 */
package com.torlafen.common.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torlafen.R;
import com.torlafen.common.widget.GlideCircleTransform;

public class GlideUtils {
    public static void loadImgToImageView(Context context, String imgUrl,ImageView img){
        if (context == null || StringUtils.isEmpty(imgUrl) || img == null) {
            return;
        }
        Glide.with(context).load(imgUrl)
                .asBitmap()
                .placeholder(R.mipmap.default_error)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(img);
    }

    public static void loadImgToImageViewCircular(Context context, String iamgeResurl,ImageView imageView){
        if (context == null || StringUtils.isEmpty(iamgeResurl) || imageView == null) {
            return;
        }
        Glide.with(context).load(iamgeResurl).centerCrop().placeholder(R.mipmap.default_error)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new GlideCircleTransform(context))
                .into(imageView);
    }
}
