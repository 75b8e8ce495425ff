/*
 * Marker callback type for message results, adding nothing to BaseCallback.
 */
package com.torlafen.msg.model;

import com.torlafen.common.infc.BaseCallback;

public interface MsgCallback extends BaseCallback {
}
