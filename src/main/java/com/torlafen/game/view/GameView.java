package com.torlafen.game.view;

import com.torlafen.common.infc.BaseCallback;

/**
 * View-side callback contract implemented by GameActivity and GameDialog; it declares nothing
 * beyond BaseCallback.
 */
public interface GameView extends BaseCallback {
}
