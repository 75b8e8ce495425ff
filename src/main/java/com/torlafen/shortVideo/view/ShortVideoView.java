/*
 * Adds no members of its own; any BaseCallback implementation qualifies as a short-video view for
 * the presenter.
 */
package com.torlafen.shortVideo.view;

import com.torlafen.common.infc.BaseCallback;

public interface ShortVideoView extends BaseCallback {
}
