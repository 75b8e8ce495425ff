/*
 * Sits between a RegisterView and RegisterImpM: it creates the model with itself as the callback,
 * forwards each user action unchanged, and relays model results back to the view. Captcha results
 * reach the view's captcha method, other results its general callback, and results arriving
 * through callbackForBase are not passed on.
 */
package com.torlafen.register.presenter.imp;

import android.content.Context;

import com.torlafen.common.view.ResultVo;
import com.torlafen.register.model.RegisterCallback;
import com.torlafen.register.model.imp.RegisterImpM;
import com.torlafen.register.view.RegisterView;

public class RegisterImpP implements RegisterCallback {
	private RegisterView registerView;
	private RegisterImpM registerImpM;
	
	public RegisterImpP(RegisterView registerView) {
		this.registerView = registerView;
		// The model receives this presenter as its receiver, so every result it produces returns
		// through the callback methods below.
		registerImpM = new RegisterImpM(this);
	}

	/**
	 * 获取注册验证码
	 * @param mobile
	 */
	public void getRegisterCaptcha(String mobile) {
		registerImpM.getRegisterCaptcha(mobile);
	}

	/**
	 * 注册
	 * @param mobile
	 * @param password
	 * @param captcha
	 */
	public void doRegister(String mobile, String password, String captcha, String _dt){
		registerImpM.doRegister(mobile, password, captcha, _dt);
	}

	public void doThirdRegister(String mobile, String password, String captcha,String _dt,
								String openId, String accessToken, String refreshToken,
								String type, String nickName, String  pf){
		// The third-party registration action maps onto bindThirdPart with the arguments in the
		// same order.
		registerImpM.bindThirdPart(mobile,password,captcha,_dt,openId,accessToken,refreshToken,type,nickName,pf);
	}

	//已经登录成功之后绑定第三方登录
	public void bindThirdPartForAfterLogin(Context context, String openId, String accessToken, String refreshToken,
										   String type, String nickName, String  pf){
		registerImpM.bindThirdPartForAfterLogin(context,openId,accessToken,refreshToken,type,nickName,pf);
	}

	@Override
	public void callback(ResultVo resultVo) {
		registerView.callback(resultVo);
	}

	@Override
	public void callbackForBase(ResultVo resultVo) {
		
	}

	@Override
	public void getRegisterCaptchaCallback(ResultVo resultVo) {
		registerView.getRegisterCaptchaCallback(resultVo);
		
	}

}
