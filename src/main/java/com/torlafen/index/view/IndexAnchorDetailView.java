/*
 * Declares no methods, so any implementer needs only the methods inherited from BaseCallback.
 */
package com.torlafen.index.view;

import com.torlafen.common.infc.BaseCallback;

public interface IndexAnchorDetailView extends BaseCallback {

}
