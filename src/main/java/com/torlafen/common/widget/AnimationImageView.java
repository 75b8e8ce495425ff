/*
 * Moves the displayed image inside the view by applying translations to a matrix that keeps every
 * earlier offset. Each of the three constructors runs the same setup, which switches the view to
 * matrix scaling so that the matrix actually positions the drawable.
 */
package com.torlafen.common.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AnimationImageView extends AppCompatImageView {
    /**
     * 变换矩阵.
     */
    private Matrix matrix;
    /**
     * 存储图片当前坐标位置.
     */
    private PointF curPoint;

    /**
     * This must run before any translation call, because matrix and curPoint are null until it
     * creates them.
     */
    public void GestureImageViewInit() {
        setScaleType(ImageView.ScaleType.MATRIX);    // 设置ImageView的ScaleType为MATRIX.
        matrix = new Matrix();
        curPoint = new PointF();
    }

    public AnimationImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GestureImageViewInit();
    }

    public AnimationImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        GestureImageViewInit();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public AnimationImageView(Context context) {
        super(context);
        GestureImageViewInit();
    }

    /**
     * 改变ImageView中图片的位置.
     *
     * @param changeY
     */
    public void changeImageViewY(float changeY) {
        // The matrix already holds the earlier offsets, so only the new step is added to it.
        setImageTranslation(new PointF(0, changeY));
    }

    /**
     * The offset is added on top of whatever the matrix already holds. For example, a call with y
     * 10 and then one with y 5 leave the image 15 pixels down, while curPoint records only the
     * last step (0, 5).
     */
    public void setImageTranslation(PointF offset) {
        matrix.postTranslate(offset.x, offset.y);
        curPoint.set(offset);
        setImageMatrix(matrix);
    }

}
