// Stand-in for the NiceVideoPlayer library's controller (com.xiao.nicevideoplayer.TxVideoPlayerController): a view holding the cover image.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Only a cover image; the library's controller adds a start button and seek bar.
 */
public class TxVideoPlayerController extends FrameLayout {
    private final ImageView imageView;

    public TxVideoPlayerController(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView imageView() {
        return imageView;
    }

    public void setIsLoopPlay(boolean loopPlay) {
    }

    public void setIsHidenTopBottom(boolean hidenTopBottom) {
    }
}
