/*
 * Callback contract through which the registration model reports captcha-request results,
 * alongside the general results inherited from BaseCallback.
 */
package com.torlafen.register.model;

import com.torlafen.common.infc.BaseCallback;
import com.torlafen.common.view.ResultVo;

public interface RegisterCallback extends BaseCallback {

	/**
	 * 获取验证码回调
	 *
	 * @param resultVo
	 */
	void getRegisterCaptchaCallback(ResultVo resultVo);
}
