package com.torlafen.my.model;

import com.torlafen.common.infc.BaseCallback;

/**
 * 用户余额 - 个人提现明细 返回值
 */
public interface MyWalletCashDetailCallback extends BaseCallback {
  
}
