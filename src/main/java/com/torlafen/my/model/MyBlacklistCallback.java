package com.torlafen.my.model;

import com.torlafen.common.infc.BaseCallback;

/**
 * 我的 - 设置 - 黑名单 回调
 */
public interface MyBlacklistCallback extends BaseCallback {

}
