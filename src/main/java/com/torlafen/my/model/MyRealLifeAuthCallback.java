package com.torlafen.my.model;

import com.torlafen.common.infc.BaseCallback;

/**
 * 现实认证
 */
public interface MyRealLifeAuthCallback extends BaseCallback {
}
