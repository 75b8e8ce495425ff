/*
 * Marks the view that MsgImpP hands load results to; it adds nothing to BaseCallback.
 */
package com.torlafen.msg.view;

import com.torlafen.common.infc.BaseCallback;

public interface MsgView extends BaseCallback {
}
