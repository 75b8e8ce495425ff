/*
 * Extends BaseCallback with loadPicallback, a further entry point taking a ResultVo.
 */
package com.torlafen.my.view;

import com.torlafen.common.infc.BaseCallback;
import com.torlafen.common.view.ResultVo;

public interface MyEditUserInfoPicView extends BaseCallback {

	void loadPicallback(ResultVo resultVo);
	
}
