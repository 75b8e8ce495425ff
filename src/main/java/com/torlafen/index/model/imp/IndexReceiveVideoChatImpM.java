/*
 * Loads an anchor's profile and places a call to that anchor, both for the side receiving a video
 * chat, reporting through one IndexReceiveVideoChatCallback. loadData tags its results with
 * operator code 0 and agoraCallOn with code 1, so the shared callback can tell profile results
 * from call results. Both methods reject a null uid with FAIL before any request is made.
 * Otherwise they send the id and the stored token, narrow the response's Double code to an int,
 * and pass on the data map on success or ERROR on exceptions.
 */
package com.torlafen.index.model.imp;

import android.content.Context;

import com.torlafen.common.constant.ApiUrlConstants;
import com.torlafen.common.utils.SharedPrefUtil;
import com.torlafen.common.utils.http.HttpUtils;
import com.torlafen.common.utils.http.intf.RequestCallback;
import com.torlafen.common.view.ResultVo;
import com.torlafen.index.model.IndexReceiveVideoChatCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 接收来自主播的视频聊天请求
 */
public class IndexReceiveVideoChatImpM {
    /**
     * Receives the results of both loadData and agoraCallOn.
     */
    private final IndexReceiveVideoChatCallback indexReceiveVideoChatCallback;

    public IndexReceiveVideoChatImpM(IndexReceiveVideoChatCallback indexReceiveVideoChatCallback) {
        this.indexReceiveVideoChatCallback = indexReceiveVideoChatCallback;
    }

    /**
     * 获取主播数据
     * @param context
     * @param uid 主播ID
     */
    public void loadData(Context context, Integer uid){
        ResultVo resultVo = new ResultVo();
        resultVo.setOperatorCode(ResultVo.OPERATOR_0);
        try{
            // A null uid ends the method here with FAIL, and the callback fires without the server
            // being contacted.
            if(uid == null){
                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg("ID不能为空!");
                indexReceiveVideoChatCallback.callback(resultVo);
            }else{
                String url = "http://203.0.113.10:8888/api/master/purview/view";
                Map<String,Object> params = new HashMap<>();
                // The profile endpoint takes the id under "uid", whereas the call endpoint below
                // expects "masterId".
                params.put("uid",uid);
                params.put("_token",SharedPrefUtil.getString(context,"get_token",""));
                HttpUtils.execute(url, params, new RequestCallback() {
                    @Override
                    public void success(Map<String, Object> resultMap) {
                        // Narrows the Double code to an int; a missing code becomes -1 and takes
                        // the non-success branch unless it equals the success constant.
                        Integer code = ((Double) resultMap.get("code")) != null ? ((Double) resultMap.get("code")).intValue() : -1;
                        if(code == ApiUrlConstants.REQUEST_SUCCESS){
                            resultVo.setCode(ResultVo.SUCCESS);
                            Map<String,Object> data = (Map<String, Object>) resultMap.get("data");
                            // On success the whole data map is kept, along with a fixed success
                            // message.
                            resultVo.setData(data);
                            resultVo.setMsg("加载成功!");
                            indexReceiveVideoChatCallback.callback(resultVo);
                        }else{
                            String message = (String) resultMap.get("message");
                            // Every non-success code becomes FAIL here, whereas agoraCallOn below
                            // forwards the server's own code.
                            resultVo.setCode(ResultVo.FAIL);
                            resultVo.setMsg(message);
                            indexReceiveVideoChatCallback.callback(resultVo);
                        }
                    }

                    @Override
                    public void fail(Exception e) {
                        // Failures are reported on a newly created ResultVo, not on the captured
                        // one, with ERROR and the exception's message.
                        ResultVo resultVo = new ResultVo();
                        resultVo.setCode(ResultVo.ERROR);
                        resultVo.setMsg(e.getMessage());
                        indexReceiveVideoChatCallback.callback(resultVo);
                    }
                },true);
            }
        }catch (Exception e){
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            indexReceiveVideoChatCallback.callback(resultVo);
        }
    }

    /**
     * 呼叫主播
     * @param context
     * @param uid 主播ID
     */
    public void agoraCallOn(Context context,Integer uid){
        ResultVo resultVo = new ResultVo();
        resultVo.setOperatorCode(ResultVo.OPERATOR_1);
        try{
            if(uid == null){
                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg("主播ID不能为空!");
                indexReceiveVideoChatCallback.callback(resultVo);
            }else{
                String url = "http://203.0.113.10:8888/api/master/purview/agora-call-on";
                Map<String,Object> params = new HashMap<>();
                // The anchor id goes under "masterId" together with the token.
                params.put("masterId",uid);
                params.put("_token",SharedPrefUtil.getString(context,"get_token",""));
                HttpUtils.execute(url, params, new RequestCallback() {
                    @Override
                    public void success(Map<String, Object> resultMap) {
                        Integer code = ((Double) resultMap.get("code")) != null ? ((Double) resultMap.get("code")).intValue() : -1;
                        if(code == ApiUrlConstants.REQUEST_SUCCESS){
                            resultVo.setCode(ResultVo.SUCCESS);
                            Map<String,Object> data = (Map<String, Object>) resultMap.get("data");
                            resultVo.setData(data);
                            resultVo.setMsg("加载成功!");
                            indexReceiveVideoChatCallback.callback(resultVo);
                        }else{
                            String message = (String) resultMap.get("message");
                            // The server's code is forwarded unchanged, so the callback sees the
                            // specific code the call request returned.
                            resultVo.setCode(code);
                            resultVo.setMsg(message);
                            indexReceiveVideoChatCallback.callback(resultVo);
                        }
                    }

                    @Override
                    public void fail(Exception e) {
                        // This fresh ResultVo does not carry the captured one's fields, so
                        // operator code 1 is set again to keep it recognisable as a call result.
                        ResultVo resultVo = new ResultVo();
                        resultVo.setOperatorCode(ResultVo.OPERATOR_1);
                        resultVo.setCode(ResultVo.ERROR);
                        resultVo.setMsg(e.getMessage());
                        indexReceiveVideoChatCallback.callback(resultVo);
                    }
                },true);
            }
        }catch (Exception e){
            // Exceptions thrown while building the request or inside execute are reported as ERROR
            // with operator code 1 already set.
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            indexReceiveVideoChatCallback.callback(resultVo);
        }
    }


}
