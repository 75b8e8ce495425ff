package com.torlafen.my.model;

import com.torlafen.common.infc.BaseCallback;

/**
 * 充值明细
 */
public interface MyWalletRechargeDetailCallback extends BaseCallback {
}
