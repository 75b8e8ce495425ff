/*
 * Clears the app's cached data in a fixed sequence and reports the outcome to
 * MySetCallback.cleanCacheCallback. Success is reported only after every step has returned. An
 * exception at any step skips the remaining steps and reports ERROR with its message.
 */
package com.torlafen.my.model.imp;

import android.content.Context;

import com.torlafen.common.imageLoader.FileCache;
import com.torlafen.common.utils.CacheManager;
import com.torlafen.common.utils.DataCleanManager;
import com.torlafen.common.view.ResultVo;
import com.torlafen.my.model.MySetCallback;

/**
 * 设置页面--Model
 *
 */
public class MySetImpM {

    private final MySetCallback mySetCallback;

    public MySetImpM(MySetCallback mySetCallback) {
        this.mySetCallback = mySetCallback;
    }

    /**
     * 清除缓存
     *
     * @param context
     */
    public void cleanCache(Context context) {
        final ResultVo resultVo = new ResultVo();
        try {
            //清除图片缓存
            FileCache.getInstance(context).clear();
            CacheManager.getInstance().clearCache();
            //清除缓存
            DataCleanManager.cleanFiles(context);
            DataCleanManager.cleanExternalCache(context);
            DataCleanManager.cleanInternalCache(context);
            resultVo.setCode(ResultVo.SUCCESS);
            resultVo.setMsg("清除成功!");
            // The result goes through cleanCacheCallback, not a generic callback method.
            mySetCallback.cleanCacheCallback(resultVo);
        } catch (Exception e) {
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            mySetCallback.cleanCacheCallback(resultVo);
        }
    }

}
