package com.torlafen.common.widget.convenientbanner.listener;

/**
 * Item点击监听器
 */
public interface OnItemClickListener {

    /**
     * Item在指定位置被点击
     * @param position
     */
    public void onItemClick(int position);
}
