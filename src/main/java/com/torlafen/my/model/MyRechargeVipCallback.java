package com.torlafen.my.model;

import com.torlafen.common.infc.BaseCallback;

/**
 * 充值会员
 */
public interface MyRechargeVipCallback extends BaseCallback {
}
