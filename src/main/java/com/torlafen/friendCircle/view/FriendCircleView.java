/*
 * Marks the screen that receives friend-circle results through BaseCallback's callback methods.
 */
package com.torlafen.friendCircle.view;

import com.torlafen.common.infc.BaseCallback;

public interface FriendCircleView extends BaseCallback {
}
