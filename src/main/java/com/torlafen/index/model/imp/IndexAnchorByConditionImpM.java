/*
 * Requests one page of a filtered list. It merges the caller's filters with the page number, page
 * size and stored token, then posts them through HttpUtils. The reply becomes a ResultVo tagged
 * with the caller's operatorCode, so one receiver can tell apart several concurrent requests.
 * Success, server rejection, transport failure and setup exceptions all end in one callback call.
 */
package com.torlafen.index.model.imp;

import android.content.Context;

import com.torlafen.common.constant.ApiUrlConstants;
import com.torlafen.common.utils.SharedPrefUtil;
import com.torlafen.common.utils.http.HttpUtils;
import com.torlafen.common.utils.http.intf.RequestCallback;
import com.torlafen.common.view.ResultVo;
import com.torlafen.index.model.IndexAnchorByConditionCallback;

import java.util.HashMap;
import java.util.Map;

public class IndexAnchorByConditionImpM {

    private final IndexAnchorByConditionCallback indexAnchorByConditionCallback;

    public IndexAnchorByConditionImpM(IndexAnchorByConditionCallback indexAnchorByConditionCallback){
        this.indexAnchorByConditionCallback = indexAnchorByConditionCallback;
    }

    /**
     * A null params map is replaced with a new one. Otherwise the caller's own map is modified,
     * and pageNo, pageSize and _token overwrite any filters of the same name.
     */
    public void loadData(final Context context, Map<String, Object> params, final Integer pageNo, final Integer pageSize, final Integer operatorCode){
        // Final so that the anonymous callback can fill in this same object in whichever branch
        // runs.
        final ResultVo resultVo = new ResultVo();
        resultVo.setOperatorCode(operatorCode);

        try {
            String url = "http://203.0.113.10:8888/api/master/purview/master-list";

            if(params == null){
                params = new HashMap<>();
            }

            params.put("pageNo", pageNo);
            params.put("pageSize", pageSize);
            // Sends the token saved under "get_token", or the given default when none is stored.
            params.put("_token", SharedPrefUtil.getString(context, "get_token", ""));

            HttpUtils.execute(url, params, new RequestCallback() {
                @Override
                public void success(Map<String, Object> resultMap) {
                    Double codeDouble = (Double) resultMap.get("code");
                    // The cast expects a Double. A missing code becomes -1 instead of failing on
                    // unboxing, and intValue truncates, so 200.0 becomes 200.
                    Integer codeInt = (codeDouble != null) ? codeDouble.intValue() : -1;
                    if(codeInt == ApiUrlConstants.REQUEST_SUCCESS){
                        resultVo.setCode(ResultVo.SUCCESS);
                        Map map = (Map) resultMap.get("data");
                        if(map == null){
                            // A null data map is replaced with an empty one, so on success
                            // receivers always get a map.
                            map = new HashMap();
                        }
                        resultVo.setData(map);
                        indexAnchorByConditionCallback.callback(resultVo);
                    }
                    else{
                        String msgStr = (String) resultMap.get("message");
                        // The server's own code and message are passed on unchanged.
                        resultVo.setCode(codeInt);
                        resultVo.setMsg(msgStr);
                        indexAnchorByConditionCallback.callback(resultVo);
                    }
                }

                @Override
                public void fail(Exception e) {
                    resultVo.setCode(ResultVo.ERROR);
                    resultVo.setMsg(e.getMessage());
                    indexAnchorByConditionCallback.callback(resultVo);
                }
            }, true);

        } catch (Exception e){
            // Catches exceptions thrown while building the request. For example, an unmodifiable
            // params map makes put throw, and that is reported here as ERROR.
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            indexAnchorByConditionCallback.callback(resultVo);
        }
    }
}
