/*
 * Extends BaseCallback with getMySetPwdCaptchaCallback, a further entry point taking a ResultVo.
 */
package com.torlafen.my.view;

import com.torlafen.common.infc.BaseCallback;
import com.torlafen.common.view.ResultVo;

public interface MySetPwdView extends BaseCallback {

	void getMySetPwdCaptchaCallback(ResultVo resultVo);
	
}
