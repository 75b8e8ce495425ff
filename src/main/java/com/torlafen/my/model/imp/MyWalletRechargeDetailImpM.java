/*
 * Loads one page of recharge history for a month from the shared wealth-detail endpoint, using the
 * type "recharge". The result goes to the callback in a ResultVo tagged OPERATOR_0. A missing
 * month short-circuits with FAIL before any network call. A reply is split into a success with its
 * data map or a failure with the server code and message.
 */
package com.torlafen.my.model.imp;

import android.content.Context;

import com.torlafen.common.constant.ApiUrlConstants;
import com.torlafen.common.utils.DataUtils;
import com.torlafen.common.utils.SharedPrefUtil;
import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.utils.http.HttpUtils;
import com.torlafen.common.utils.http.intf.RequestCallback;
import com.torlafen.common.view.ResultVo;
import com.torlafen.my.model.MyWalletRechargeDetailCallback;

import java.util.HashMap;
import java.util.Map;

public class MyWalletRechargeDetailImpM {
    private final MyWalletRechargeDetailCallback myWalletRechargeDetailCallback;

    public MyWalletRechargeDetailImpM(MyWalletRechargeDetailCallback myWalletRechargeDetailCallback) {
        this.myWalletRechargeDetailCallback = myWalletRechargeDetailCallback;
    }

    /**
     *  加载数据
     * @param context
     */
    public void loadData(Context context, String month, Integer pageNo, Integer pageSize){
        final ResultVo resultVo = new ResultVo();
        resultVo.setOperatorCode(ResultVo.OPERATOR_0);

        // The month is validated before the try, so this branch is not guarded by the catch below.
        if (StringUtils.isEmpty(month)){
            resultVo.setCode(ResultVo.FAIL);
            resultVo.setMsg("请选择月份!");
            myWalletRechargeDetailCallback.callback(resultVo);
            return;
        }

        try{
            String url = "http://203.0.113.10:8888/api/pay/purview/wealth-detail";
            Map<String, String> params = new HashMap<>();
            params.put("month", DataUtils.getParamString(month));
            // This type value is what separates recharge records from the income and spending
            // pages fetched from the same endpoint.
            params.put("type", DataUtils.getParamString("recharge"));
            // Page number and size travel as strings built by concatenation, so page 2 of size 10
            // is sent as "2" and "10".
            params.put("pageNo", ""+pageNo);
            params.put("pageSize", ""+pageSize);
            params.put("_token", SharedPrefUtil.getString(context, "get_token", ""));
            HttpUtils.post(url, params, null, null, new RequestCallback() {
                @Override
                public void success(Map<String, Object> resultMap) {
                    // The numeric code arrives as a Double. It is truncated to an int and defaults
                    // to -1 when absent.
                    Double code = (Double)resultMap.get("code");
                    Integer codeInt = code!=null?code.intValue():-1;
                    if (codeInt==ApiUrlConstants.REQUEST_SUCCESS){
                        resultVo.setCode(ResultVo.SUCCESS);
                        // The data map is stored as received, and no success message is set.
                        Map<String, Object> data = (Map<String, Object>)resultMap.get("data");
                        resultVo.setData(data);
                        myWalletRechargeDetailCallback.callback(resultVo);
                    }else{
                        String message = (String)resultMap.get("message");
                        resultVo.setCode(codeInt);
                        resultVo.setMsg(message);
                        myWalletRechargeDetailCallback.callback(resultVo);
                    }
                }

                @Override
                public void fail(Exception e) {
                    // Both failure paths keep OPERATOR_0 because they fill in the same outer
                    // ResultVo.
                    resultVo.setCode(ResultVo.ERROR);
                    resultVo.setMsg(e.getMessage());
                    myWalletRechargeDetailCallback.callback(resultVo);
                }
            },true);
        }catch (Exception e){
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            myWalletRechargeDetailCallback.callback(resultVo);
        }
    }
}
