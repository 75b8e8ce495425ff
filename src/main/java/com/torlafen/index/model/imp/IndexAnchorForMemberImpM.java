/*
 * Requests one page of a user list with the channel parameter fixed to "vip" and reports it to an
 * IndexAnchorForMemberCallback. The caller supplies the operator code, which is set on the
 * ResultVo before the request, so every outcome carries the tag that was passed in. The request
 * also carries pageNo, pageSize and the token saved under "get_token". On success, the response's
 * data object is handed over unchanged. Otherwise the server's code and message are used, or ERROR
 * on failure.
 */
package com.torlafen.index.model.imp;

import android.content.Context;

import com.torlafen.common.constant.ApiUrlConstants;
import com.torlafen.common.utils.SharedPrefUtil;
import com.torlafen.common.utils.http.HttpUtils;
import com.torlafen.common.utils.http.intf.RequestCallback;
import com.torlafen.common.view.ResultVo;
import com.torlafen.index.model.IndexAnchorForMemberCallback;

import java.util.HashMap;
import java.util.Map;

public class IndexAnchorForMemberImpM {

    private final IndexAnchorForMemberCallback indexAnchorForMemberCallback;

    public IndexAnchorForMemberImpM(IndexAnchorForMemberCallback indexAnchorForMemberCallback){
        this.indexAnchorForMemberCallback = indexAnchorForMemberCallback;
    }

    public void loadData(final Context context, Integer pageNo, Integer pageSize, final Integer opratorCode){
        final ResultVo resultVo = new ResultVo();
        // The caller's opratorCode is stored unchanged, including null.
        resultVo.setOperatorCode(opratorCode);
        try {
            String url = "http://203.0.113.10:8888/api/master/purview/master-list";
            Map<String, Object> paramMap =  new HashMap<>();
            // pageNo and pageSize are forwarded without checks.
            paramMap.put("pageNo", pageNo);
            paramMap.put("pageSize", pageSize);
            // The channel value is constant, so callers cannot request another channel through
            // this method.
            paramMap.put("channel", "vip");
            paramMap.put("_token", SharedPrefUtil.getString(context, "get_token", ""));
            HttpUtils.execute(url, paramMap, new RequestCallback() {
                @Override
                public void success(Map<String, Object> resultMap) {
                    Double codeD = (Double) resultMap.get("code");
                    // A missing code falls back to -1 rather than throwing on unboxing.
                    Integer code = codeD!=null?codeD.intValue():-1;
                    if(code == ApiUrlConstants.REQUEST_SUCCESS) {
                        resultVo.setCode(ResultVo.SUCCESS);
                        // The response's data object is passed through unchanged.
                        Map<String, Object> dataMap = (Map<String, Object>)resultMap.get("data");
                        resultVo.setData(dataMap);
                        indexAnchorForMemberCallback.callback(resultVo);
                    }else{
                        String message = (String) resultMap.get("message");
                        resultVo.setCode(code);
                        resultVo.setMsg(message);
                        indexAnchorForMemberCallback.callback(resultVo);
                    }
                }

                @Override
                public void fail(Exception e) {
                    // Reuses the outer ResultVo, so the caller's operator code stays on the error.
                    resultVo.setCode(ResultVo.ERROR);
                    resultVo.setMsg(e.getMessage());
                    indexAnchorForMemberCallback.callback(resultVo);
                }
            },true);
        }catch (Exception e){
            // Catches exceptions raised while the request is built or started.
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            indexAnchorForMemberCallback.callback(resultVo);
        }
    }

}
