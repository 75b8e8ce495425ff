package com.torlafen.common.widget.imageView;

import android.widget.ImageView;

public interface OnOutsidePhotoTapListener {

    /**
     * A callback to receive a notification when the user taps on the photo view outside of the
     * displayed bounds.
     *
     * @param imageView - View the user tapped.
     */
    void onOutsidePhotoTap(ImageView imageView);
}
