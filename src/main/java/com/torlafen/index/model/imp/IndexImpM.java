/*
 * Wraps three home-screen requests (a banner list, a filtered anchor list and a version check) and
 * reports each one's outcome through the single IndexCallback given at construction. Each method
 * builds a ResultVo and tags it with its own operator code: 0 for banners, 1 for anchors and 5 for
 * the version check. That code is how the shared callback tells the results apart. Each method
 * then sends the stored token to its endpoint through HttpUtils. The result is filled by the
 * response's success branch, its error branch, or an exception, and the callback is then invoked.
 */
package com.torlafen.index.model.imp;

import android.content.Context;

import com.torlafen.common.constant.ApiUrlConstants;
import com.torlafen.common.constant.UserInfo;
import com.torlafen.common.utils.SharedPrefUtil;
import com.torlafen.common.utils.http.HttpUtils;
import com.torlafen.common.utils.http.intf.RequestCallback;
import com.torlafen.common.view.ResultVo;
import com.torlafen.index.model.IndexCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页业务
 */
public class IndexImpM {
    /**
     * Receives the results of all three requests. The operator code on each ResultVo is what
     * separates banner, anchor and version results.
     */
    private final IndexCallback indexCallback;

    public IndexImpM(IndexCallback indexCallback) {
        this.indexCallback = indexCallback;
    }

    /**
     * 首页banner
     * @param context
     * @param bannerType
     */
    public void loadBanner(Context context,Integer bannerType){
        // The ResultVo is created before the request and captured by the anonymous callback. This
        // lets the operator code and bannerType set here travel with whichever outcome is
        // reported.
        ResultVo resultVo = new ResultVo();
        resultVo.setOperatorCode(ResultVo.OPERATOR_0);
        // bannerType is recorded only on the result for the callback's use. The request parameters
        // below carry just the token.
        resultVo.addParam("bannerType",bannerType);
        try{
            String url = "http://203.0.113.10:8888/api/base/purview/get-adverts";
            Map<String,Object> params = new HashMap<>();
            // The token is read from shared preferences under "get_token". When none is stored, an
            // empty string is sent instead.
            params.put("_token",SharedPrefUtil.getString(context,"get_token",""));
            HttpUtils.execute(url, params, new RequestCallback() {
                @Override
                public void success(Map<String, Object> resultMap) {
                    // The cast shows the parsed response holds the code as a Double, so it is
                    // narrowed with intValue; for example, 1.0 becomes 1. A missing code becomes
                    // -1 and is compared like any other value.
                    Integer code = ((Double) resultMap.get("code")) != null ? ((Double) resultMap.get("code")).intValue() : -1;
                    if(code == ApiUrlConstants.REQUEST_SUCCESS){
                        resultVo.setCode(ResultVo.SUCCESS);
                        Map<String,Object> data = (Map<String, Object>) resultMap.get("data");
                        // On success only the list under data.dataList is handed on; the rest of
                        // the data map is not kept.
                        resultVo.setDataList((List<Map<String, Object>>) data.get("dataList"));
                        indexCallback.callback(resultVo);
                    }else{
                        String message = (String) resultMap.get("message");
                        // The server's own code is forwarded rather than ResultVo.FAIL, so a
                        // response with no code reaches the callback as -1.
                        resultVo.setCode(code);
                        resultVo.setMsg(message);
                        indexCallback.callback(resultVo);
                    }
                }

                @Override
                public void fail(Exception e) {
                    // Failures that HttpUtils reports are mapped to ResultVo.ERROR with the
                    // exception's message, the same way setup exceptions are handled below.
                    resultVo.setCode(ResultVo.ERROR);
                    resultVo.setMsg(e.getMessage());
                    indexCallback.callback(resultVo);
                }
            },true);
        }catch (Exception e){
            // Catches exceptions raised while building the request or inside execute. They are
            // reported on the same ResultVo as ERROR.
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            indexCallback.callback(resultVo);
        }
    }

    /**
     * 获取主播列表
     * @param context
     * @param conditionsMap 条件
     * @param mainChanelCode 频道code
     * @param subChannelCode 子频道code
     * @param subChannelName 子频道名称
     */
    public void loadAnchorList(Context context,Map<String,Object> conditionsMap,String mainChanelCode,String subChannelCode,String subChannelName){
        // The channel code and sub-channel name are attached so the callback can match the
        // returned list to the channel that asked for it.
        ResultVo resultVo = new ResultVo();
        resultVo.setOperatorCode(ResultVo.OPERATOR_1);
        resultVo.addParam("channelCode",mainChanelCode);
        resultVo.addParam("subChannelName",subChannelName);
        try{
            String url = "http://203.0.113.10:8888/api/master/purview/master-list";
            Map<String,Object> params = new HashMap<>();
            // Caller conditions go in first, so the channel, filter and token put afterwards
            // overwrite any keys with the same name. For example, a conditionsMap holding
            // channel=a with mainChanelCode b sends channel=b.
            if(conditionsMap != null){
                params.putAll(conditionsMap);
            }
            params.put("channel",mainChanelCode);
            // The sub-channel code selects one filter. "man" sends genders=M, and "sameCity" sends
            // the user's city as citys. Any other value, including null, is sent under tags.
            if("man".equals(subChannelCode)){
                params.put("genders","M");
            }else if("sameCity".equals(subChannelCode)){
                params.put("citys",UserInfo.getInstance().getCity(context));
            }else{
                params.put("tags",subChannelCode);
            }
            params.put("_token",SharedPrefUtil.getString(context,"get_token",""));
            HttpUtils.execute(url, params, new RequestCallback() {
                @Override
                public void success(Map<String, Object> resultMap) {
                    Integer code = ((Double) resultMap.get("code")) != null ? ((Double) resultMap.get("code")).intValue() : -1;
                    if(code == ApiUrlConstants.REQUEST_SUCCESS){
                        resultVo.setCode(ResultVo.SUCCESS);
                        Map<String,Object> data = (Map<String, Object>) resultMap.get("data");
                        // As with banners, only data.dataList reaches the callback.
                        resultVo.setDataList((List<Map<String, Object>>) data.get("dataList"));
                        indexCallback.callback(resultVo);
                    }else{
                        String message = (String) resultMap.get("message");
                        resultVo.setCode(code);
                        resultVo.setMsg(message);
                        indexCallback.callback(resultVo);
                    }
                }

                @Override
                public void fail(Exception e) {
                    resultVo.setCode(ResultVo.ERROR);
                    resultVo.setMsg(e.getMessage());
                    indexCallback.callback(resultVo);
                }
            },true);
        }catch (Exception e){
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            indexCallback.callback(resultVo);
        }
    }

    /**
     * 检查版本
     * @param context
     */
    public void checkVersion(Context context){
        // Operator code 5 keeps version results apart from banner and anchor results on the shared
        // callback.
        ResultVo resultVo = new ResultVo();
        resultVo.setOperatorCode(ResultVo.OPERATOR_5);
        try{
            String url = "http://203.0.113.10:8888/api/base/android-version";
            Map<String,Object> params = new HashMap<>();
            params.put("_token",SharedPrefUtil.getString(context,"get_token",""));
            HttpUtils.execute(url, params, new RequestCallback() {
                @Override
                public void success(Map<String, Object> resultMap) {
                    Integer code = ((Double) resultMap.get("code")) != null ? ((Double) resultMap.get("code")).intValue() : -1;
                    if(code == ApiUrlConstants.REQUEST_SUCCESS){
                        Map<String,Object> data = (Map<String, Object>) resultMap.get("data");
                        // Unlike the two list requests, this passes the whole data map through
                        // setData.
                        resultVo.setData(data);
                        resultVo.setCode(ResultVo.SUCCESS);
                        indexCallback.callback(resultVo);
                    }else{
                        String message = (String) resultMap.get("message");
                        // Any non-success code is reported as ResultVo.FAIL, so the server's
                        // actual code does not reach the callback; only its message does.
                        resultVo.setCode(ResultVo.FAIL);
                        resultVo.setMsg(message);
                        indexCallback.callback(resultVo);
                    }
                }

                @Override
                public void fail(Exception e) {
                    resultVo.setCode(ResultVo.ERROR);
                    resultVo.setMsg(e.getMessage());
                    indexCallback.callback(resultVo);
                }
            },true);
        }catch (Exception e){
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            indexCallback.callback(resultVo);
        }
    }
}
