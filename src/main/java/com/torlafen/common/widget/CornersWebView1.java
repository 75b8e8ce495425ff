/*
 * A WebView that paints a ring or filled disc and a short centred label before drawing its own
 * content. The setters only store colours, radius, offsets, text and flags, and onDraw reads them
 * all each time it runs. The clicked state swaps the stroked ring for a disc filled in the
 * background colour and turns the text white. addBackground leaves out the circle entirely.
 */
package com.torlafen.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CornersWebView1 extends WebView {
    private final Paint paint;
    private final Context context;
    int colorCircle, colorText, colorBackground;
    boolean clicked = false, addBackground = false;
    int radius = -1,centerOffsetX=0,centerOffsetY=0;
    String textCircle = "";

    public CornersWebView1(final Context context) {
        this(context, null);
    }

    public CornersWebView1(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        colorCircle = Color.argb(205, 245, 2, 51);
        colorText = colorCircle;
        colorBackground = colorCircle;
    }

    public void setRadius(int r) {
        radius = r;
    }

    public void setCenterOffset(int x, int y) {
        centerOffsetX = x;
        centerOffsetY = y;
    }

    public void setColorCircle(int c) {
        colorCircle = c;
    }

    public void setColorText(int c) {
        colorText = c;
    }

    public void setColorBackground(int c) {
        colorBackground = c;
    }

    public void setText(String s) {
        textCircle = s;
    }


    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    public void setAddBackground(boolean add) {
        addBackground = add;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // Half the width is used for both x and y, so the circle is centred as if the view were
        // square, and the offsets shift it from there.
        int center = getWidth() / 2;
        // The 86 is used as raw pixels. Only a positive radius is treated as dp and converted, so
        // the initial -1 keeps 86.
        int innerCircle = 86;
        if (radius > 0) {
            innerCircle = dip2px(context, (float) radius);
        }
        if (!addBackground) {
            // paints a circle around the view
            paint.setStyle(clicked ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(clicked ? colorBackground : colorCircle);
            paint.setStrokeWidth((float) 1.5);
            canvas.drawCircle(centerOffsetX + center, centerOffsetY + center, innerCircle, paint);
        }
        // writes textCircle centered in the circle
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
        paint.setTextSize(22);
        paint.setTypeface(Typeface.MONOSPACE);
        paint.setColor(clicked ? Color.WHITE : colorText);
        paint.setTextAlign(Paint.Align.CENTER);
        final Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // The baseline sits below the centre by half of top plus bottom. With top -21 and bottom
        // 6, (-15)/2 is -7 in integer division, so the baseline lands 7 px under the centre and
        // the text looks vertically centred.
        canvas.drawText(textCircle, centerOffsetX + center, centerOffsetY + center - (fontMetrics.top + fontMetrics.bottom) / 2, paint);
        // This is called after the circle and text are drawn, so whatever the WebView paints goes
        // on top of them.
        super.onDraw(canvas);
    }

    /**
     * Rounds to the nearest pixel: 5 dp at density 1.5 gives 7.5 + 0.5 = 8.0, which becomes 8.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }



}
