package com.torlafen.my.model;

import com.torlafen.common.infc.BaseCallback;

/**
 * 充值
 */
public interface MyWalletRechargeCallback extends BaseCallback {


}
