package com.torlafen.register.view;

import com.torlafen.common.infc.BaseCallback;
import com.torlafen.common.view.ResultVo;

/**
 * 用于展示注册相关内容的契约接口
 */
public interface RegisterView extends BaseCallback {

    /**
     * @param resultVo 获取注册验证码的回调结果
     */
    void getRegisterCaptchaCallback(ResultVo resultVo);
}
