/*
 * Carousel page holder that builds one cropping ImageView and fills it with the slide's image
 * through GlideUtils.
 */
package com.torlafen.common.widget.convenientbanner.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.torlafen.common.utils.GlideUtils;
import com.torlafen.common.widget.convenientbanner.holder.Holder;
import com.torlafen.common.widget.convenientbanner.model.Banner;

/**
 * 网络图片的Holder: one ImageView per page, loaded from the banner's imageUrl.
 */
public class NetworkImageHolderView implements Holder<Banner> {
    /**
     * Holds the view from the latest createView, so UpdateUI must follow createView on the same
     * holder, as ConvenientBanner does for each page.
     */
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, Banner data) {
        GlideUtils.loadImgToImageView(context, data.getImageUrl(), imageView);
    }
}
