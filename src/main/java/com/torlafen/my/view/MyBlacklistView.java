/*
 * Declares no members; implementers get only what BaseCallback declares.
 */
package com.torlafen.my.view;

import com.torlafen.common.infc.BaseCallback;

public interface MyBlacklistView extends BaseCallback {
}
