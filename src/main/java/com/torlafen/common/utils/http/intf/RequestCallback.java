package com.torlafen.common.utils.http.intf;

import java.util.Map;

/**
 * HttpUtils 请求回调，在 HttpUtils 的后台线程里调用。
 */
public interface RequestCallback {

    // 返回体解析后的 Map（code、message、data）
    void success(Map<String, Object> resultMap);

    // 网络或解析出错
    void fail(Exception e);
}
