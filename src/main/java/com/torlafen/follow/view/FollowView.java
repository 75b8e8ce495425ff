package com.torlafen.follow.view;

import com.torlafen.common.infc.BaseCallback;

/**
 * 关注用户关注的主播
 */
public interface FollowView extends BaseCallback {

}
