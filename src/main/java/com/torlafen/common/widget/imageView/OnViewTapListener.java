package com.torlafen.common.widget.imageView;

import android.view.View;

public interface OnViewTapListener {

    /**
     * A callback to receive where the user taps on a photo. You will only receive a callback if
     * the user taps on the actual photo, tapping on 'whitespace' will be ignored.
     *
     * @param view - View the user tapped.
     * @param x    - where the user tapped from the left of the Drawable.
     * @param y    - where the user tapped from the top of the Drawable.
     */
    void onViewTap(View view, float x, float y);
}
