/*
 * Checks a withdrawal request for a chosen withdrawal type and a nonzero amount, then posts it
 * with the stored token. The outcome goes to the callback given to the constructor. Validation
 * failures, server replies, transport failures and exceptions each end by passing a ResultVo
 * tagged OPERATOR_2 to that callback.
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
import com.torlafen.my.model.MyWalletCashCallback;

import java.util.HashMap;
import java.util.Map;

public class MyWalletCashImpM {

    private final MyWalletCashCallback myWalletCashCallback;

    public MyWalletCashImpM(MyWalletCashCallback myWalletCashCallback) {
        this.myWalletCashCallback = myWalletCashCallback;
    }

    /**
     *  提交申请
     * @param context
     */
    public void submit(Context context, String  withdrawType, Double money){
        // Final so the anonymous RequestCallback can fill in the same object the early-exit checks
        // use. The operator code set here lets the receiver tell a submit result apart from other
        // operations.
        final ResultVo resultVo = new ResultVo();
        resultVo.setOperatorCode(ResultVo.OPERATOR_2);

        try{

            if (StringUtils.isEmpty(withdrawType)){
                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg("请选择提现方式!");
                myWalletCashCallback.callback(resultVo);
                return;
            }

            // A null or zero amount is rejected before any request is sent. The comparison unboxes
            // the Double, so both 0.0 and -0.0 count as zero.
            if (money==null || money==0){
                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg("提现金额不能为空!");
                myWalletCashCallback.callback(resultVo);
                return;
            }

            String url = "http://203.0.113.10:8888/api/pay/purview/apply-withdraw";
            Map<String, String> params = new HashMap<>();
            params.put("withdrawType", DataUtils.getParamString(withdrawType));
            // Concatenating a Double always keeps a decimal part, so an amount of 100 is sent as
            // "100.0" and 12.5 as "12.5".
            params.put("money", ""+money);
            params.put("_token", SharedPrefUtil.getString(context, "get_token", ""));
            HttpUtils.post(url, params, null, null, new RequestCallback() {
                @Override
                public void success(Map<String, Object> resultMap) {
                    // The reply code is cast to Double and truncated to an int, and a missing code
                    // is treated as -1.
                    Double code = (Double)resultMap.get("code");
                    Integer codeInt = code!=null?code.intValue():-1;
                    if (codeInt==ApiUrlConstants.REQUEST_SUCCESS){
                        resultVo.setCode(ResultVo.SUCCESS);
                        resultVo.setMsg("提现成功!");
                        myWalletCashCallback.callback(resultVo);
                    }else{
                        String message = (String)resultMap.get("message");
                        // On a non-success reply the server's own code replaces FAIL, so the
                        // receiver sees exactly what the server sent.
                        resultVo.setCode(codeInt);
                        resultVo.setMsg(message);
                        myWalletCashCallback.callback(resultVo);
                    }
                }

                @Override
                public void fail(Exception e) {
                    resultVo.setCode(ResultVo.ERROR);
                    resultVo.setMsg(e.getMessage());
                    myWalletCashCallback.callback(resultVo);
                }
            },true);

        }catch (Exception e){
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            myWalletCashCallback.callback(resultVo);
        }
    }

}
