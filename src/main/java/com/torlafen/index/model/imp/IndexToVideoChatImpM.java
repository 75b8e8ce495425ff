/*
 * Drives the calling side of a video chat with an anchor. It loads the anchor's profile, starts a
 * call, notifies the server of a join, refuse or close status, sends a heartbeat and sends a call
 * message. All results are reported through one IndexToVideoChatCallback. Each method tags its
 * ResultVo with an operator code so the shared callback can route it: 0 for the profile, 2 for
 * notify and 3 for the heartbeat. Starting a call and sending a call message use a code supplied
 * by the caller. Notify, heartbeat and call message are keyed by a roomId the caller provides. The
 * three status constants hold the strings that agoraCallNotify's status parameter describes.
 */
package com.torlafen.index.model.imp;

import android.content.Context;

import com.torlafen.common.constant.ApiUrlConstants;
import com.torlafen.common.utils.SharedPrefUtil;
import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.utils.http.HttpUtils;
import com.torlafen.common.utils.http.intf.RequestCallback;
import com.torlafen.common.view.ResultVo;
import com.torlafen.index.model.IndexToVideoChatCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 发送对主播的视频聊天
 */
public class IndexToVideoChatImpM {

    /**
     * 状态：同意
     */
    public final static String status_join= "join";

    /**
     * 状态：拒绝
     */
    public final static String status_refuse= "refuse";

    /**
     * 状态：关闭
     */
    public final static String status_close= "close";

    /**
     * Receives every result from this class. The operator code on each ResultVo tells the five
     * requests apart, and two of them take that code from the caller.
     */
    private final IndexToVideoChatCallback indexToVideoChatCallback;

    public IndexToVideoChatImpM(IndexToVideoChatCallback indexToVideoChatCallback) {
        this.indexToVideoChatCallback = indexToVideoChatCallback;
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
            // A null uid returns FAIL straight away, and no request is sent.
            if(uid == null){
                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg("主播ID不能为空!");
                indexToVideoChatCallback.callback(resultVo);
            }else{
                String url = "http://203.0.113.10:8888/api/master/purview/view";
                Map<String,Object> params = new HashMap<>();
                // The profile request sends the id under "uid" plus the token.
                params.put("uid",uid);
                params.put("_token", SharedPrefUtil.getString(context,"get_token",""));
                HttpUtils.execute(url, params, new RequestCallback() {
                    @Override
                    public void success(Map<String, Object> resultMap) {
                        // The response's Double code is narrowed to an int; for example, 1.0
                        // becomes 1. A missing code becomes -1.
                        Integer code = ((Double) resultMap.get("code")) != null ? ((Double) resultMap.get("code")).intValue() : -1;
                        if(code == ApiUrlConstants.REQUEST_SUCCESS){
                            resultVo.setCode(ResultVo.SUCCESS);
                            Map<String,Object> data = (Map<String, Object>) resultMap.get("data");
                            resultVo.setData(data);
                            resultVo.setMsg("加载成功!");
                            indexToVideoChatCallback.callback(resultVo);
                        }else{
                            String message = (String) resultMap.get("message");
                            // Unlike the receiving side's loadData, this forwards the server's
                            // code rather than replacing it with FAIL.
                            resultVo.setCode(code);
                            resultVo.setMsg(message);
                            indexToVideoChatCallback.callback(resultVo);
                        }
                    }

                    @Override
                    public void fail(Exception e) {
                        // Failures are reported on a newly created ResultVo carrying ERROR and the
                        // exception's message.
                        ResultVo resultVo = new ResultVo();
                        resultVo.setCode(ResultVo.ERROR);
                        resultVo.setMsg(e.getMessage());
                        indexToVideoChatCallback.callback(resultVo);
                    }
                },true);
            }
        }catch (Exception e){
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            indexToVideoChatCallback.callback(resultVo);
        }
    }

    /**
     * 发起视频聊天
     * @param context
     * @param uid 主播ID
     * @param operatorCode  操作码
     */
    public void agoraCallOn(Context context, Integer uid, Integer operatorCode){
        ResultVo resultVo = new ResultVo();
        // The operator code comes from the caller, so the same call request can serve different
        // purposes and still be told apart in the callback.
        resultVo.setOperatorCode(operatorCode);
        try{
            // As in loadData, a null uid yields FAIL without any network call, under the caller's
            // operator code.
            if(uid == null){
                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg("主播ID不能为空!");
                indexToVideoChatCallback.callback(resultVo);
            }else{
                String url = "http://203.0.113.10:8888/api/master/purview/agora-call-on";
                Map<String,Object> params = new HashMap<>();
                params.put("masterId",uid);
                // Unlike the receiving side's call request, this one also sends sendMsgFlag with
                // the fixed value 0.
                params.put("sendMsgFlag",0);
                params.put("_token",SharedPrefUtil.getString(context,"get_token",""));
                HttpUtils.execute(url, params, new RequestCallback() {
                    @Override
                    public void success(Map<String, Object> resultMap) {
                        Integer code = ((Double) resultMap.get("code")) != null ? ((Double) resultMap.get("code")).intValue() : -1;
                        if(code == ApiUrlConstants.REQUEST_SUCCESS){
                            resultVo.setCode(ResultVo.SUCCESS);
                            Map<String,Object> data = (Map<String, Object>) resultMap.get("data");
                            // On success the whole data map and a fixed success message are handed
                            // to the callback.
                            resultVo.setData(data);
                            resultVo.setMsg("加载成功!");
                            indexToVideoChatCallback.callback(resultVo);
                        }else{
                            String message = (String) resultMap.get("message");
                            // The server's code is forwarded so the callback can react to the
                            // specific value returned.
                            resultVo.setCode(code);
                            resultVo.setMsg(message);
                            indexToVideoChatCallback.callback(resultVo);
                        }
                    }

                    @Override
                    public void fail(Exception e) {
                        ResultVo resultVo = new ResultVo();
                        // The failure path builds a fresh ResultVo, so it copies the caller's
                        // operatorCode again. That code is effectively final, which lets the
                        // anonymous class use it.
                        resultVo.setOperatorCode(operatorCode);
                        resultVo.setCode(ResultVo.ERROR);
                        resultVo.setMsg(e.getMessage());
                        indexToVideoChatCallback.callback(resultVo);
                    }
                },true);
            }
        }catch (Exception e){
            // Exceptions raised while building the request or inside execute are reported as ERROR
            // under the caller's operator code.
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            indexToVideoChatCallback.callback(resultVo);
        }
    }

    /**
     * 发送通知
     * @param context
     * @param status 操作状态 close - 关闭 join - 开通 refuse - 拒绝
     * @param roomId
     * @param masterId
     */
    public void agoraCallNotify(Context context, String status,String roomId, Integer masterId){
        ResultVo resultVo = new ResultVo();
        // Operator code 2 marks notify results on the shared callback.
        resultVo.setOperatorCode(ResultVo.OPERATOR_2);
        try{
            String url = "http://203.0.113.10:8888/api/master/purview/agora-call-notify";
            Map<String,Object> params = new HashMap<>();
            // status, roomId and masterId go into the parameters without the null or empty checks
            // the other methods apply. A null is therefore put into the map as it stands.
            params.put("status",status);
            params.put("roomId",roomId);
            params.put("masterId",masterId);
            params.put("_token",SharedPrefUtil.getString(context,"get_token",""));
            HttpUtils.execute(url, params, new RequestCallback() {
                @Override
                public void success(Map<String, Object> resultMap) {
                    Integer code = ((Double) resultMap.get("code")) != null ? ((Double) resultMap.get("code")).intValue() : -1;
                    if(code == ApiUrlConstants.REQUEST_SUCCESS){
                        resultVo.setCode(ResultVo.SUCCESS);
                        Map<String,Object> data = (Map<String, Object>) resultMap.get("data");
                        // On success the data map is passed on with the fixed success message.
                        resultVo.setData(data);
                        resultVo.setMsg("加载成功!");
                        indexToVideoChatCallback.callback(resultVo);
                    }else{
                        String message = (String) resultMap.get("message");
                        // The server's code and message are forwarded for any non-success
                        // response.
                        resultVo.setCode(code);
                        resultVo.setMsg(message);
                        indexToVideoChatCallback.callback(resultVo);
                    }
                }

                @Override
                public void fail(Exception e) {
                    ResultVo resultVo = new ResultVo();
                    // The fresh failure ResultVo gets operator code 2 again so it is still
                    // recognised as a notify result.
                    resultVo.setOperatorCode(ResultVo.OPERATOR_2);
                    resultVo.setCode(ResultVo.ERROR);
                    resultVo.setMsg(e.getMessage());
                    indexToVideoChatCallback.callback(resultVo);
                }
            },true);
        }catch (Exception e){
            // Setup exceptions are reported as ERROR on the captured ResultVo, which already
            // carries operator code 2.
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            indexToVideoChatCallback.callback(resultVo);
        }
    }

    /**
     * 心跳监测
     * @param context
     * @param roomId 房间号
     */
    public void heartBeat(Context context, String roomId){
        ResultVo resultVo = new ResultVo();
        // Operator code 3 marks heartbeat results so they can be handled apart from notify and
        // call results arriving on the same callback.
        resultVo.setOperatorCode(ResultVo.OPERATOR_3);
        try{
            String url = "http://203.0.113.10:8888/api/master/purview/heart-beat";
            Map<String,Object> params = new HashMap<>();
            // Only the roomId and the token are sent, and roomId is not checked before the
            // request.
            params.put("roomId",roomId);
            params.put("_token",SharedPrefUtil.getString(context,"get_token",""));
            HttpUtils.execute(url, params, new RequestCallback() {
                @Override
                public void success(Map<String, Object> resultMap) {
                    Integer code = ((Double) resultMap.get("code")) != null ? ((Double) resultMap.get("code")).intValue() : -1;
                    if(code == ApiUrlConstants.REQUEST_SUCCESS){
                        resultVo.setCode(ResultVo.SUCCESS);
                        Map<String,Object> data = (Map<String, Object>) resultMap.get("data");
                        // On success the data map is passed on with the fixed success message.
                        resultVo.setData(data);
                        resultVo.setMsg("加载成功!");
                        indexToVideoChatCallback.callback(resultVo);
                    }else{
                        String message = (String) resultMap.get("message");
                        // Any non-success code is forwarded as the server sent it, along with its
                        // message.
                        resultVo.setCode(code);
                        resultVo.setMsg(message);
                        indexToVideoChatCallback.callback(resultVo);
                    }
                }

                @Override
                public void fail(Exception e) {
                    ResultVo resultVo = new ResultVo();
                    // The fresh failure ResultVo gets operator code 3 again so it still reads as a
                    // heartbeat result.
                    resultVo.setOperatorCode(ResultVo.OPERATOR_3);
                    resultVo.setCode(ResultVo.ERROR);
                    resultVo.setMsg(e.getMessage());
                    indexToVideoChatCallback.callback(resultVo);
                }
            },true);
        }catch (Exception e){
            // Setup exceptions are reported as ERROR on the captured ResultVo, which already
            // carries operator code 3.
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            indexToVideoChatCallback.callback(resultVo);
        }
    }

    /**
     * 发送呼叫消息
     * @param context
     * @param roomId 房间号
     * @param operatorCode 操作码
     */
    public void sendCallMessage(Context context, String roomId, Integer operatorCode){
        ResultVo resultVo = new ResultVo();
        // The caller chooses the operator code, and that same code is used on every path of this
        // method.
        resultVo.setOperatorCode(operatorCode);
        try{
            // StringUtils.isEmpty guards the room id. For example, roomId "" yields FAIL with the
            // empty-room message, and no request is made.
            if(StringUtils.isEmpty(roomId)){
                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg("房间号不能为空!");
                indexToVideoChatCallback.callback(resultVo);
            }else{
                String url = "http://203.0.113.10:8888/api/master/purview/send-call-message";
                Map<String,Object> params = new HashMap<>();
                // The call message is addressed only by the room id, plus the token.
                params.put("roomId",roomId);
                params.put("_token",SharedPrefUtil.getString(context,"get_token",""));
                HttpUtils.execute(url, params, new RequestCallback() {
                    @Override
                    public void success(Map<String, Object> resultMap) {
                        Integer code = ((Double) resultMap.get("code")) != null ? ((Double) resultMap.get("code")).intValue() : -1;
                        if(code == ApiUrlConstants.REQUEST_SUCCESS){
                            resultVo.setCode(ResultVo.SUCCESS);
                            Map<String,Object> data = (Map<String, Object>) resultMap.get("data");
                            // On success the data map is passed on with the fixed success message.
                            resultVo.setData(data);
                            resultVo.setMsg("加载成功!");
                            indexToVideoChatCallback.callback(resultVo);
                        }else{
                            String message = (String) resultMap.get("message");
                            // The server's code is forwarded unchanged for any non-success
                            // response.
                            resultVo.setCode(code);
                            resultVo.setMsg(message);
                            indexToVideoChatCallback.callback(resultVo);
                        }
                    }

                    @Override
                    public void fail(Exception e) {
                        ResultVo resultVo = new ResultVo();
                        // The fresh failure ResultVo copies the caller's operatorCode so the
                        // callback can still match it to the request.
                        resultVo.setOperatorCode(operatorCode);
                        resultVo.setCode(ResultVo.ERROR);
                        resultVo.setMsg(e.getMessage());
                        indexToVideoChatCallback.callback(resultVo);
                    }
                },true);
            }
        }catch (Exception e){
            // Exceptions raised while building the request or inside execute are reported as ERROR
            // under the caller's operator code.
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            indexToVideoChatCallback.callback(resultVo);
        }
    }

}
