/*
 * Binds an Alipay account and real name to the logged-in user and reads the bound account back,
 * both through form requests that carry the stored get_token. Both methods report to the same
 * callback method, so each tags its ResultVo with an operator code first, OPERATOR_0 for binding
 * and OPERATOR_1 for the lookup, which lets the receiver tell the results apart. Unlike the
 * password and profile models, the fail handlers here reuse the outer ResultVo, so the operator
 * code is kept on transport errors too.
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
import com.torlafen.my.model.MyWalletCashBindingZfbCallback;

import java.util.HashMap;
import java.util.Map;

public class MyWalletCashBindingZfbImpM {
    private final MyWalletCashBindingZfbCallback myWalletCashBindingZfbCallback;

    public MyWalletCashBindingZfbImpM(MyWalletCashBindingZfbCallback myWalletCashBindingZfbCallback) {
        this.myWalletCashBindingZfbCallback = myWalletCashBindingZfbCallback;
    }
    /**
     * 绑定支付宝
     *
     * @param context
     * @param alipayAccount 账号
     * @param alipayUname   实名
     */
    public void submit(final Context context, String alipayAccount, String alipayUname) {
        final ResultVo resultVo = new ResultVo();
        // Set before any branch so that validation failures, server responses and errors from
        // submit all carry OPERATOR_0.
        resultVo.setOperatorCode(ResultVo.OPERATOR_0);
        try {
            // The account is checked before the real name, and only the first empty field is
            // reported; no request is sent in that case.
            if (StringUtils.isEmpty(alipayAccount)) {
                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg("支付宝账号不能为空!");
                myWalletCashBindingZfbCallback.callback(resultVo);
            } else if (StringUtils.isEmpty(alipayUname)) {
                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg("支付宝实名不能为空!");
                myWalletCashBindingZfbCallback.callback(resultVo);
            } else {

                String url = "http://203.0.113.1:8888/api/user/purview/bind-alipay";
                Map<String, Object> params = new HashMap<String, Object>();
                // Both user values go through DataUtils.getParamString, and the token is read with
                // an empty-string default.
                params.put("alipayAccount", DataUtils.getParamString(alipayAccount));
                params.put("alipayUname", DataUtils.getParamString(alipayUname));
                params.put("_token", SharedPrefUtil.getString(context, "get_token", ""));

                HttpUtils.execute(url, params, new RequestCallback() {
                    @Override
                    public void success(Map<String, Object> resultMap) {
                        Double code = (Double) resultMap.get("code");
                        Integer code1 = code != null ? code.intValue() : -1;
                        if (code1 == ApiUrlConstants.REQUEST_SUCCESS) {

                            // Success sets a fixed message and reads no data from the response.
                            resultVo.setCode(ResultVo.SUCCESS);
                            resultVo.setMsg("绑定成功!");
                            myWalletCashBindingZfbCallback.callback(resultVo);

                        } else {
                            // The server's code replaces FAIL, and its message is passed on
                            // without DataUtils.getResultDataString.
                            String message = (String) resultMap.get("message");
                            resultVo.setCode(code1);
                            resultVo.setMsg(message);
                            myWalletCashBindingZfbCallback.callback(resultVo);
                        }

                    }

                    @Override
                    public void fail(Exception exception) {
                        // Reuses the outer object, so the error result still carries OPERATOR_0.
                        resultVo.setCode(ResultVo.ERROR);
                        resultVo.setMsg(exception.getMessage());
                        myWalletCashBindingZfbCallback.callback(resultVo);
                    }
                }, true);
            }
        } catch (Exception e) {
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            myWalletCashBindingZfbCallback.callback(resultVo);
        }
    }

    /**
     * 获取支付宝
     *
     * @param context
     */
    public void getAlipay(final Context context) {
        final ResultVo resultVo = new ResultVo();
        // OPERATOR_1 marks every result of this lookup, so the shared callback can tell it apart
        // from a bind result.
        resultVo.setOperatorCode(ResultVo.OPERATOR_1);
        try {

            // There is no input to validate, so the request goes out at once with only the token.
            String url = "http://203.0.113.1:8888/api/user/purview/get-alipay";
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("_token", SharedPrefUtil.getString(context, "get_token", ""));

            HttpUtils.execute(url, params, new RequestCallback() {
                @Override
                public void success(Map<String, Object> resultMap) {
                    Double code = (Double) resultMap.get("code");
                    Integer code1 = code != null ? code.intValue() : -1;
                    if (code1 == ApiUrlConstants.REQUEST_SUCCESS) {
                        // On success the response's data map is handed over as ResultVo data and
                        // no message is set.
                        resultVo.setCode(ResultVo.SUCCESS);
                        Map<String, Object> data = (Map<String, Object>) resultMap.get("data");
                        resultVo.setData(data);
                        myWalletCashBindingZfbCallback.callback(resultVo);

                    } else {
                        // The failure path passes on the server's code and unmodified message.
                        String message = (String) resultMap.get("message");
                        resultVo.setCode(code1);
                        resultVo.setMsg(message);
                        myWalletCashBindingZfbCallback.callback(resultVo);
                    }

                }

                @Override
                public void fail(Exception exception) {
                    // Reuses the outer object, so the transport error keeps OPERATOR_1.
                    resultVo.setCode(ResultVo.ERROR);
                    resultVo.setMsg(exception.getMessage());
                    myWalletCashBindingZfbCallback.callback(resultVo);
                }
            }, true);
        } catch (Exception e) {
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            myWalletCashBindingZfbCallback.callback(resultVo);
        }

    }
}
