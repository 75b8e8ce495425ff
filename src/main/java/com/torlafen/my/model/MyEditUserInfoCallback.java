package com.torlafen.my.model;

import com.torlafen.common.infc.BaseCallback;

/**
 * 我的 - 个人资料 - 修改个人资料信息
 */
public interface MyEditUserInfoCallback extends BaseCallback {
}
