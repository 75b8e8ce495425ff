/*
 * Declares two methods through which an implementer receives a ResultVo.
 */
package com.torlafen.common.infc;

import com.torlafen.common.view.ResultVo;

public interface BaseCallback {
    public void callback(ResultVo resultVo);
    public void callbackForBase(ResultVo resultVo);
}
