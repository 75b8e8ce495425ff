/*
 * Model that loads paged message and call-log lists from the server and reports each result
 * through one MsgCallback. Every load builds a fresh ResultVo tagged with an operator code, posts
 * the page number, page size and stored token, and fills the same ResultVo from the response or
 * the error. The operator code is the only way a receiver can tell which list a result belongs to.
 * loadCallData and loadHuihuaData send the same request with the same operator code, so their
 * results cannot be told apart.
 */
package com.torlafen.msg.model.imp;

import android.content.Context;

import com.torlafen.common.constant.ApiUrlConstants;
import com.torlafen.common.utils.SharedPrefUtil;
import com.torlafen.common.utils.http.HttpUtils;
import com.torlafen.common.utils.http.intf.RequestCallback;
import com.torlafen.common.view.ResultVo;
import com.torlafen.msg.model.MsgCallback;

import java.util.HashMap;
import java.util.Map;

public class MsgImpM {

    /**
     * One callback receives the results of all three loads.
     */
    private final MsgCallback msgCallback;

    public MsgImpM(MsgCallback msgCallback) {
        this.msgCallback = msgCallback;
    }

    /**
     * Results come back through msgCallback and are never returned.
     */
    public void loadMsgData(final Context context, final Integer pageNo, final Integer pageSize){
        final ResultVo resultVo = new ResultVo();
        // OPERATOR_0 marks the message-list result. The success and failure paths only add code,
        // message and data to it.
        resultVo.setOperatorCode(ResultVo.OPERATOR_0);
        try{

            String url = "http://203.0.113.10:8888/api/msg/purview/msg-list";

            Map<String, String> params = new HashMap<String, String>();
            // Concatenation turns a null Integer into the text "null" instead of throwing.
            params.put("pageNo", pageNo+"");
            params.put("pageSize", pageSize+"");
            // The session token is read from shared preferences under get_token on each request,
            // so a login that stores a new token is picked up on the next call.
            params.put("_token", SharedPrefUtil.getString(context, "get_token", ""));

            HttpUtils.post(url, params, null, null, new RequestCallback() {
                @Override
                public void success(Map<String, Object> resultMap) {
                    Double code_ = (Double)resultMap.get("code");
                    // The response code is expected to be a Double, as JSON numbers parse. For
                    // example, 3.0 becomes 3, and a missing code becomes -1, which goes to the
                    // failure branch.
                    Integer code = code_!=null ? code_.intValue():-1;
                    if(ApiUrlConstants.REQUEST_SUCCESS==code){
                        resultVo.setCode(ResultVo.SUCCESS);

                        // The data map is passed on as it is, and paging fields are left for the
                        // receiver to read.
                        Map<String, Object> data = (Map<String, Object>)resultMap.get("data");

                        resultVo.setData(data);
                        msgCallback.callback(resultVo);
                    }else{
                        // On a server-side failure the server's own code and message are passed
                        // on, not ResultVo.ERROR.
                        String message = (String)resultMap.get("message");
                        resultVo.setCode(code);
                        resultVo.setMsg(message);

                        msgCallback.callback(resultVo);
                    }
                }

                @Override
                public void fail(Exception e) {
                    // A transport failure uses ResultVo.ERROR with the exception's message, which
                    // may be null.
                    resultVo.setCode(ResultVo.ERROR);
                    resultVo.setMsg(e.getMessage());
                    msgCallback.callback(resultVo);
                }
            }, true);
        }catch (Exception ex){
            // An exception thrown while building or sending the request is reported in the same
            // way as a network failure.
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(ex.getMessage());
            msgCallback.callback(resultVo);
        }
    }

    public void loadCallData(final Context context, final Integer pageNo, final Integer pageSize){
        final ResultVo resultVo = new ResultVo();
        // OPERATOR_1 marks call-log results.
        resultVo.setOperatorCode(ResultVo.OPERATOR_1);
        try{

            String url = "http://203.0.113.10:8888/api/msg/purview/video-log-list";

            Map<String, String> params = new HashMap<String, String>();
            params.put("pageNo", pageNo+"");
            params.put("pageSize", pageSize+"");
            params.put("_token", SharedPrefUtil.getString(context, "get_token", ""));

            HttpUtils.post(url, params, null, null, new RequestCallback() {
                @Override
                public void success(Map<String, Object> resultMap) {
                    Double code_ = (Double)resultMap.get("code");
                    Integer code = code_!=null ? code_.intValue():-1;
                    if(ApiUrlConstants.REQUEST_SUCCESS==code){
                        resultVo.setCode(ResultVo.SUCCESS);

                        Map<String, Object> data = (Map<String, Object>)resultMap.get("data");

                        resultVo.setData(data);
                        msgCallback.callback(resultVo);
                    }else{
                        String message = (String)resultMap.get("message");
                        resultVo.setCode(code);
                        resultVo.setMsg(message);

                        msgCallback.callback(resultVo);
                    }
                }

                @Override
                public void fail(Exception e) {
                    resultVo.setCode(ResultVo.ERROR);
                    resultVo.setMsg(e.getMessage());
                    msgCallback.callback(resultVo);
                }
            }, true);
        }catch (Exception ex){
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(ex.getMessage());
            msgCallback.callback(resultVo);
        }
    }

    public void loadHuihuaData(final Context context, final Integer pageNo, final Integer pageSize){
        final ResultVo resultVo = new ResultVo();
        // The operator code, the request target and the parameters are identical to those in
        // loadCallData.
        resultVo.setOperatorCode(ResultVo.OPERATOR_1);
        try{

            String url = "http://203.0.113.10:8888/api/msg/purview/video-log-list";

            Map<String, String> params = new HashMap<String, String>();
            params.put("pageNo", pageNo+"");
            params.put("pageSize", pageSize+"");
            params.put("_token", SharedPrefUtil.getString(context, "get_token", ""));

            HttpUtils.post(url, params, null, null, new RequestCallback() {
                @Override
                public void success(Map<String, Object> resultMap) {
                    Double code_ = (Double)resultMap.get("code");
                    Integer code = code_!=null ? code_.intValue():-1;
                    if(ApiUrlConstants.REQUEST_SUCCESS==code){
                        resultVo.setCode(ResultVo.SUCCESS);

                        Map<String, Object> data = (Map<String, Object>)resultMap.get("data");

                        resultVo.setData(data);
                        msgCallback.callback(resultVo);
                    }else{
                        String message = (String)resultMap.get("message");
                        resultVo.setCode(code);
                        resultVo.setMsg(message);

                        msgCallback.callback(resultVo);
                    }
                }

                @Override
                public void fail(Exception e) {
                    resultVo.setCode(ResultVo.ERROR);
                    resultVo.setMsg(e.getMessage());
                    msgCallback.callback(resultVo);
                }
            }, true);
        }catch (Exception ex){
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(ex.getMessage());
            msgCallback.callback(resultVo);
        }
    }
}
