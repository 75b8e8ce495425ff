/*
 * Callback contract the game model uses to return its ResultVo to the presenter; it adds nothing
 * to BaseCallback.
 */
package com.torlafen.game.model;

import com.torlafen.common.infc.BaseCallback;

public interface GameCallback extends BaseCallback {
}
