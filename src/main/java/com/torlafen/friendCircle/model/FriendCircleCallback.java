/*
 * Callback type through which FriendCircleImpM hands each request's ResultVo back to its listener.
 */
package com.torlafen.friendCircle.model;

import com.torlafen.common.infc.BaseCallback;

public interface FriendCircleCallback extends BaseCallback {

}
