package com.torlafen.my.model;

import com.torlafen.common.infc.BaseCallback;
import com.torlafen.common.view.ResultVo;

/**
 * Besides BaseCallback, implementers must also handle the captcha result.
 */
public interface MySetPwdCallback extends BaseCallback {

    /**
     *  获取 修改密码 验证码 回调
     * @param resultVo
     */
    void getMySetPwdCaptchaCallback(ResultVo resultVo);
}
