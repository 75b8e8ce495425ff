package com.torlafen.my.model;

import com.torlafen.common.infc.BaseCallback;
import com.torlafen.common.view.ResultVo;

/**
 * 我的 - 设置  回调
 */
public interface MySetCallback extends BaseCallback{

    /**
     * 清除缓存后的回调
     * @param success
     */
    void cleanCacheCallback(ResultVo success);

}
