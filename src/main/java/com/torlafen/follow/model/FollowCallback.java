/*
 * Callback type through which the follow model delivers its results.
 */
package com.torlafen.follow.model;

import com.torlafen.common.infc.BaseCallback;

public interface FollowCallback extends BaseCallback {
}
