package com.torlafen.my.model;

import com.torlafen.common.infc.BaseCallback;

/**
 * 绑定支付宝
 */
public interface MyWalletCashBindingZfbCallback extends BaseCallback {


}
