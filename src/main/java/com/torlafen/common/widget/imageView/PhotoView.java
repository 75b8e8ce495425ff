/*
 * Adds no behaviour to ImageView; its two constructors let it be created in code or inflated from
 * layout XML.
 */
package com.torlafen.common.widget.imageView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView for the full-screen photo of PhotoViewActivity.
 */
public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
