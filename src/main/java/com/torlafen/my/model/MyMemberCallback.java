/*
 * Adds nothing to BaseCallback and declares no methods of its own.
 */
package com.torlafen.my.model;

import com.torlafen.common.infc.BaseCallback;

public interface MyMemberCallback extends BaseCallback {
}
