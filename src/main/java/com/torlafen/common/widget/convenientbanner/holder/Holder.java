package com.torlafen.common.widget.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * 用户要实现1个自定义的Holder, 实现该接口
 *
 * @param <T>
 */
public interface Holder<T> {

    /**
	 * 创建对应的Item View
	 * @param context 上下文
	 * @return Item View
	 */
	public View createView(Context context);

	/**
	 * 数据与UI的绑定
	 * @param context 上下文
	 * @param position 列表项位置
	 * @param data 绑定数据
	 */
	public void UpdateUI(Context context,int position, T data);

}
