package com.torlafen.common.widget.imageView;

import android.view.MotionEvent;

public interface OnSingleFlingListener {

    /**
     * @param e1        The first down motion event that started the fling. 点击事件信息
     * @param e2        The move motion event that triggered the current onFling. 移动事件信息
     * @param velocityX The velocity of this fling measured in pixels per second along the x axis. x轴移动速度，左负右正
     * @param velocityY The velocity of this fling measured in pixels per second along the y axis. y轴移动速度，上负下正
     * @return true if the event is consumed, else false
     */
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
