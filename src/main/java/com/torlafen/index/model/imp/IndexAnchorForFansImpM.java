/*
 * Requests one page of a user list from the server and gives the result to an
 * IndexAnchorForFansCallback. The request sends pageNo, pageSize and the token saved under
 * "get_token". The ResultVo is tagged OPERATOR_0. On success it holds the response's data object
 * unchanged; otherwise it carries the server's code and message, or ERROR with the exception
 * message. The fail and catch paths reuse the same ResultVo, so the tag stays on every path.
 */
package com.torlafen.index.model.imp;

import android.content.Context;

import com.torlafen.common.constant.ApiUrlConstants;
import com.torlafen.common.utils.SharedPrefUtil;
import com.torlafen.common.utils.http.HttpUtils;
import com.torlafen.common.utils.http.intf.RequestCallback;
import com.torlafen.common.view.ResultVo;
import com.torlafen.index.model.IndexAnchorForFansCallback;

import java.util.HashMap;
import java.util.Map;

public class IndexAnchorForFansImpM {

    private final IndexAnchorForFansCallback indexAnchorForFansCallback;

    public IndexAnchorForFansImpM(IndexAnchorForFansCallback indexAnchorForFansCallback){
        this.indexAnchorForFansCallback = indexAnchorForFansCallback;
    }

    public void loadData(final Context context, Integer pageNo, Integer pageSize){
        // Final so the anonymous RequestCallback can complete and deliver this object after the
        // response arrives.
        final ResultVo resultVo = new ResultVo();
        resultVo.setOperatorCode(ResultVo.OPERATOR_0);
        try {
            String url = "http://203.0.113.10:8888/api/master/purview/befollow-users";
            Map<String, Object> paramMap =  new HashMap<>();
            // Paging values go into the map exactly as given, with no null or range checks here.
            paramMap.put("pageNo", pageNo);
            paramMap.put("pageSize", pageSize);
            paramMap.put("_token", SharedPrefUtil.getString(context, "get_token", ""));
            HttpUtils.execute(url, paramMap, new RequestCallback() {
                @Override
                public void success(Map<String, Object> map) {
                    Double codeD = (Double) map.get("code");
                    // A missing code falls back to -1 instead of throwing on unboxing.
                    Integer code = codeD!=null?codeD.intValue():-1;
                    if(code == ApiUrlConstants.REQUEST_SUCCESS) {
                        resultVo.setCode(ResultVo.SUCCESS);
                        // The data object is passed on without being read, so the callback must
                        // interpret its contents.
                        Map<String, Object> dataMap = (Map<String, Object>)map.get("data");
                        resultVo.setData(dataMap);
                        indexAnchorForFansCallback.callback(resultVo);
                    }else{
                        String message = (String) map.get("message");
                        resultVo.setCode(code);
                        resultVo.setMsg(message);
                        indexAnchorForFansCallback.callback(resultVo);
                    }
                }

                @Override
                public void fail(Exception e) {
                    // Reuses the outer ResultVo, so the error keeps its OPERATOR_0 tag.
                    resultVo.setCode(ResultVo.ERROR);
                    resultVo.setMsg(e.getMessage());
                    indexAnchorForFansCallback.callback(resultVo);
                }
            },true);
        }catch (Exception e){
            // Catches exceptions thrown while the request is built or started.
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            indexAnchorForFansCallback.callback(resultVo);
        }
    }

}
