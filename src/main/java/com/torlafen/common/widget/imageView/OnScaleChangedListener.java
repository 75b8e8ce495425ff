package com.torlafen.common.widget.imageView;

/**
 * Interface definition for a callback to be invoked when the scale changes
 */
public interface OnScaleChangedListener {

    /**
     * Callback for when the scale changes
     *
     * @param scaleFactor the scale factor (<1 for zoom out, >1 for zoom in)
     * @param focusX      the focal point X coordinate
     * @param focusY      the focal point Y coordinate
     */
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
