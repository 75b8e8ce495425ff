/*
 * Adds no members to BaseCallback; ShortVideoImpM delivers every ResultVo through it.
 */
package com.torlafen.shortVideo.model;

import com.torlafen.common.infc.BaseCallback;

public interface ShortVideoCallback extends BaseCallback {

}
