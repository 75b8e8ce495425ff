package com.torlafen.my.model;

import com.torlafen.common.infc.BaseCallback;

/**
 * 提现 返回值类
 */
public interface MyWalletCashCallback extends BaseCallback {


}
