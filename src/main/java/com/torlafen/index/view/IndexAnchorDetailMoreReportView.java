/*
 * Adds nothing to BaseCallback, so its implementers carry only that inherited callback contract.
 */
package com.torlafen.index.view;

import com.torlafen.common.infc.BaseCallback;

public interface IndexAnchorDetailMoreReportView extends BaseCallback{


}
