/*
 * Adds no members to BaseCallback and serves only as a distinct listener type.
 */
package com.torlafen.index.model;

import com.torlafen.common.infc.BaseCallback;

public interface IndexAnchorCallback extends BaseCallback {
}
