package com.torlafen.my.model;

import com.torlafen.common.infc.BaseCallback;

/**
 * 个人收入明细
 */
public interface MyWalletIncomeDetailCallback extends BaseCallback {


}
