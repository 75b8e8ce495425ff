package com.torlafen.my.model;

import com.torlafen.common.infc.BaseCallback;

/**
 * 钱包页面的回调函数
 */
public interface MyWalletCallback extends BaseCallback {

}
