/*
 * Loads VIP data and starts VIP purchases for the signed-in user, reporting each outcome to a
 * MyMemberCallback as a ResultVo. Each request carries the stored token. initData and rechargeVip
 * use OPERATOR_0, while the paged loadData uses OPERATOR_1 and also returns its pageNo, so the
 * receiver can tell which request answered and which page arrived. A success passes the reply's
 * data map on untouched. A non-success code gives FAIL, or the server code for loadData, and a
 * failed or unsent request gives ERROR.
 */
package com.torlafen.my.model.imp;

import android.content.Context;

import com.torlafen.common.constant.ApiUrlConstants;
import com.torlafen.common.utils.SharedPrefUtil;
import com.torlafen.common.utils.http.HttpUtils;
import com.torlafen.common.utils.http.intf.RequestCallback;
import com.torlafen.common.view.ResultVo;
import com.torlafen.my.model.MyMemberCallback;

import java.util.HashMap;
import java.util.Map;

public class MyMemberImpM {

    /**
     * Set once by the constructor; every result from this instance is delivered here.
     */
    private final MyMemberCallback myMemberCallback;

    public MyMemberImpM(MyMemberCallback myMemberCallback){
        this.myMemberCallback = myMemberCallback;
    }

    /**
     * 初始化方法
     */
    public void initData(Context context){

        // OPERATOR_0 is shared with rechargeVip, so the receiver tells their results apart by
        // context, not by this code.
        final ResultVo resultVo = new ResultVo();
        resultVo.setOperatorCode(ResultVo.OPERATOR_0);

        try{
            // Fetches the user's own VIP memberships using only the token.
            String url = "http://203.0.113.10:8888/api/vip/purview/my-vips";
            Map<String, Object> params = new HashMap<>();
            params.put("_token", SharedPrefUtil.getString(context, "get_token", ""));

            // The callback is built first and submitted afterwards. The ResultVo it captures
            // already holds the operator code when any reply arrives.
            RequestCallback requestCallback = new RequestCallback(){
                @Override
                public void success(Map<String, Object> resultMap) {
                    Double code = (Double) resultMap.get("code");
                    Integer codeInt = code != null ? code.intValue(): -1;

                    if (codeInt == ApiUrlConstants.REQUEST_SUCCESS) {
                        Map<String, Object> data = (Map<String, Object>) resultMap.get("data");

                        resultVo.setData(data);
                        resultVo.setCode(ResultVo.SUCCESS);

                        myMemberCallback.callback(resultVo);
                    } else {
                        String message = (String) resultMap.get("message");
                        // A refusal reports FAIL with the server message, dropping the server's
                        // own code.
                        resultVo.setCode(ResultVo.FAIL);
                        resultVo.setMsg(message);
                        myMemberCallback.callback(resultVo);
                    }
                }

                @Override
                public void fail(Exception e) {
                    resultVo.setCode(ResultVo.ERROR);
                    resultVo.setMsg(e.getMessage());
                    myMemberCallback.callback(resultVo);
                }
            };

           // Submitted through execute with the map of Object values, like the requests in MyImpM.
           HttpUtils.execute(url, params, requestCallback, true);

        }catch (Exception e){
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            myMemberCallback.callback(resultVo);
        }
    }


    /**
     * 分页加载vip列表
     */
    public void loadData(Context context, Integer pageNo, Integer pageSize){

        final ResultVo resultVo = new ResultVo();
        resultVo.setOperatorCode(ResultVo.OPERATOR_1);

        // pageNo is returned to the receiver through paramsMap, so each result says which page it
        // belongs to.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("pageNo", pageNo);
        resultVo.setParamsMap(paramsMap);

        try{
            String url = "http://203.0.113.10:8888/api/vip/purview/vips";
            // This request takes String values, so the page numbers are turned into text; for
            // example pageNo 2 is sent as "2".
            Map<String, String> params = new HashMap<>();
            params.put("pageNo", pageNo + "");
            params.put("pageSize", pageSize + "");
            params.put("_token", SharedPrefUtil.getString(context, "get_token", ""));
            int start = pageNo * pageSize + 1;

            RequestCallback requestCallback = new RequestCallback(){
                @Override
                public void success(Map<String, Object> resultMap) {
                    Double code = (Double) resultMap.get("code");
                    Integer codeInt = code != null ? code.intValue(): -1;

                    if (codeInt == ApiUrlConstants.REQUEST_SUCCESS) {

                        resultVo.setCode(ResultVo.SUCCESS);
                        Map<String, Object> data = (Map<String, Object>) resultMap.get("data");
                        resultVo.setData(data);

                        myMemberCallback.callback(resultVo);
                    } else {
                        String message = (String) resultMap.get("message");
                        // Unlike initData, the server's own code is forwarded as the result code.
                        resultVo.setCode(codeInt);
                        resultVo.setMsg(message);
                        myMemberCallback.callback(resultVo);
                    }
                }

                @Override
                public void fail(Exception e) {
                    resultVo.setCode(ResultVo.ERROR);
                    resultVo.setMsg(e.getMessage());
                    myMemberCallback.callback(resultVo);
                }
            };

            // Sent with HttpUtils.post instead of execute, with the two middle arguments passed as
            // null.
            HttpUtils.post(url, params, null, null, requestCallback, true);

        }catch (Exception e){
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            myMemberCallback.callback(resultVo);
        }
    }

    /**
     * vip购买
     */
    public void rechargeVip(Context context, Integer id, String payType){

        final ResultVo resultVo = new ResultVo();
        // Shares OPERATOR_0 with initData.
        resultVo.setOperatorCode(ResultVo.OPERATOR_0);

        try{
            String url = "http://203.0.113.10:8888/api/pay/purview/recharge-vip";
            Map<String, Object> params = new HashMap<>();
            params.put("_token", SharedPrefUtil.getString(context, "get_token", ""));
            // vipId is sent as decimal text, so id 3 becomes "3"; payType is passed as given.
            params.put("vipId", "" + id);
            params.put("payType", payType);

            HttpUtils.execute(url, params, new RequestCallback(){
                @Override
                public void success(Map<String, Object> resultMap) {

                    Double code = (Double) resultMap.get("code");
                    Integer codeInt = code != null ? code.intValue(): -1;
                    if (codeInt == ApiUrlConstants.REQUEST_SUCCESS) {
                        // The returned data map is passed on without reading any field, so the
                        // receiver must interpret it.
                        Map<String, Object> data = (Map<String, Object>) resultMap.get("data");
                        resultVo.setData(data);
                        resultVo.setCode(ResultVo.SUCCESS);
                        myMemberCallback.callback(resultVo);
                    } else {
                        String message = (String) resultMap.get("message");
                        // A refusal reports FAIL with the server message, as in initData.
                        resultVo.setCode(ResultVo.FAIL);
                        resultVo.setMsg(message);
                        myMemberCallback.callback(resultVo);
                    }
                }

                @Override
                public void fail(Exception e) {
                    resultVo.setCode(ResultVo.ERROR);
                    resultVo.setMsg(e.getMessage());
                    myMemberCallback.callback(resultVo);
                }
            }, true);

        }catch (Exception e){
            // Exceptions while building or sending are reported as ERROR with the exception
            // message, the same shape as a failed request.
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            myMemberCallback.callback(resultVo);
        }
    }

}
