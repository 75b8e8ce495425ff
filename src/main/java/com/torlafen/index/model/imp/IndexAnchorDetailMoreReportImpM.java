/*
 * Submits a report about a user to the server and gives the outcome to an
 * IndexAnchorDetailMoreReportCallback as a ResultVo. Blank content is turned down locally with a
 * FAIL result, and no request is sent. Otherwise the message, uid and the token saved under
 * "get_token" go out through HttpUtils. The response code leads to either a SUCCESS result or a
 * result carrying the server's code and message. A transport failure, or an exception while the
 * request is being started, gives an ERROR result instead.
 */
package com.torlafen.index.model.imp;

import android.content.Context;

import com.torlafen.common.constant.ApiUrlConstants;
import com.torlafen.common.utils.DataUtils;
import com.torlafen.common.utils.SharedPrefUtil;
import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.utils.http.HttpUtils;
import com.torlafen.common.utils.http.intf.RequestCallback;
import com.torlafen.common.view.ResultVo;
import com.torlafen.index.model.IndexAnchorDetailMoreReportCallback;

import java.util.HashMap;
import java.util.Map;

public class IndexAnchorDetailMoreReportImpM {

    private final IndexAnchorDetailMoreReportCallback indexAnchorDetailMoreReportCallback;

    public IndexAnchorDetailMoreReportImpM(IndexAnchorDetailMoreReportCallback indexAnchorDetailMoreReportCallback){
        this.indexAnchorDetailMoreReportCallback = indexAnchorDetailMoreReportCallback;
    }

    public void doIndexAnchorDetailMoreReport(final Context context, String content, Integer uid){
        // Declared final so the anonymous RequestCallback below can fill in and deliver this same
        // object after the request returns.
        final ResultVo resultVo = new ResultVo();
        try {
            // Empty or blank input stops here, so the server never receives an empty report.
            if(StringUtils.isEmpty(content)){
                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg("请输入您要举报的内容!");
                indexAnchorDetailMoreReportCallback.callback(resultVo);
            }else{
                String url = "http://203.0.113.10:8888/api/master/purview/report";
                Map<String, Object> paramMap =  new HashMap<>();
                paramMap.put("message", DataUtils.getParamString(content));
                paramMap.put("uid", uid);
                paramMap.put("_token", SharedPrefUtil.getString(context, "get_token", ""));
                HttpUtils.execute(url, paramMap, new RequestCallback() {
                    @Override
                    public void success(Map<String, Object> resultMap) {
                        // A missing code falls back to -1 instead of throwing when a null Double
                        // is unboxed.
                        Double codeD = (Double) resultMap.get("code");
                        Integer code = codeD!=null?codeD.intValue():-1;
                        if(code == ApiUrlConstants.REQUEST_SUCCESS) {
                            resultVo.setCode(ResultVo.SUCCESS);
                            resultVo.setMsg("提交成功!");
                            indexAnchorDetailMoreReportCallback.callback(resultVo);
                        }else{
                            String message = (String) resultMap.get("message");
                            resultVo.setCode(code);
                            resultVo.setMsg(message);
                            indexAnchorDetailMoreReportCallback.callback(resultVo);
                        }
                    }

                    @Override
                    public void fail(Exception e) {
                        // Builds a fresh ResultVo rather than reusing the outer one, and sets only
                        // its code and message.
                        ResultVo resultVo = new ResultVo();
                        resultVo.setCode(ResultVo.ERROR);
                        resultVo.setMsg(e.getMessage());
                        indexAnchorDetailMoreReportCallback.callback(resultVo);
                    }
                },true);
            }
        }catch (Exception e){
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            indexAnchorDetailMoreReportCallback.callback(resultVo);
        }
    }

}
