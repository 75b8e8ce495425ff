package com.torlafen.my.model;

import com.torlafen.common.infc.BaseCallback;

/**
 * 个人支出明细
 */
public interface MyWalletPayDetailCallback extends BaseCallback {


}
