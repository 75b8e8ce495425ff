package com.torlafen.my.model;

import com.torlafen.common.infc.BaseCallback;

/**
 * 修改头像/背景图
 */
public interface MyEditUserInfoPicCallback extends BaseCallback {
}
