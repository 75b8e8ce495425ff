/*
 * Declares no methods beyond those inherited from BaseCallback.
 */
package com.torlafen.my.model;

import com.torlafen.common.infc.BaseCallback;

public interface MyEditUserInfoCityCallback extends BaseCallback {
}
