/*
 * Declares nothing of its own; MyAccountBindActivity implements it beside BaseCallback.
 */
package com.torlafen.my.view;

import com.torlafen.common.infc.BaseCallback;

public interface MyWalletCashBindingZfbView extends BaseCallback {
}
