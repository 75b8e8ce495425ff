/*
 * Loads one page of withdrawal records for a chosen month through an authenticated form POST, and
 * returns the server's data map through MyWalletCashDetailCallback in a ResultVo tagged
 * OPERATOR_0. The caller supplies the month and the paging values, while the record type is fixed
 * to withdraw and the token comes from get_token in shared preferences.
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
import com.torlafen.my.model.MyWalletCashDetailCallback;

import java.util.HashMap;
import java.util.Map;

public class MyWalletCashDetailImpM {
    private final MyWalletCashDetailCallback myWalletCashDetailCallback;

    public MyWalletCashDetailImpM(MyWalletCashDetailCallback myWalletCashDetailCallback) {
        this.myWalletCashDetailCallback = myWalletCashDetailCallback;
    }
    /**
     * 提现记录
     *
     * @param context
     * @param month    选择月份
     * @param pageNo   页码
     * @param pageSize 每页条数
     */
    public void loadData(final Context context, String month, final Integer pageNo, final Integer pageSize) {
        final ResultVo resultVo = new ResultVo();
        resultVo.setOperatorCode(ResultVo.OPERATOR_0);
        // The month check sits outside the try block, so an empty month reports 請选择月份! without
        // sending anything, and only the request path is guarded by the catch.
        if (StringUtils.isEmpty(month)) {
            resultVo.setCode(ResultVo.FAIL);
            resultVo.setMsg("请选择月份!");
            myWalletCashDetailCallback.callback(resultVo);
        } else {
            try {
                String url = "http://203.0.113.1:8888/api/pay/purview/wealth-detail";
                Map<String, String> params = new HashMap<String, String>();
                params.put("month", DataUtils.getParamString(month));
                params.put("type", DataUtils.getParamString("withdraw"));
                // Paging values become strings by concatenation, e.g. pageNo 2 becomes "2" and a
                // null Integer becomes "null"; unlike month, they skip DataUtils.getParamString.
                params.put("pageNo", pageNo + "");
                params.put("pageSize", pageSize + "");
                params.put("_token", SharedPrefUtil.getString(context, "get_token", ""));

                // The file and part-name arguments are null because this request uploads nothing.
                HttpUtils.post(url, params, null, null, new RequestCallback() {

                    @Override
                    public void success(Map<String, Object> resultMap) {
                        Double code = (Double) resultMap.get("code");
                        Integer code1 = code != null ? code.intValue() : -1;
                        if (code1 == ApiUrlConstants.REQUEST_SUCCESS) {

                            // On success the data map is returned unchanged with no message, so
                            // any paging fields come from the server.
                            resultVo.setCode(ResultVo.SUCCESS);
                            Map<String, Object> data = (Map<String, Object>) resultMap.get("data");
                            resultVo.setData(data);
                            myWalletCashDetailCallback.callback(resultVo);

                        } else {
                            String message = (String) resultMap.get("message");
                            // The server's code replaces FAIL, and its message is passed on
                            // unmodified.
                            resultVo.setCode(code1);
                            resultVo.setMsg(message);
                            myWalletCashDetailCallback.callback(resultVo);
                        }

                    }

                    @Override
                    public void fail(Exception exception) {
                        // Error results reuse the outer ResultVo and so keep OPERATOR_0.
                        resultVo.setCode(ResultVo.ERROR);
                        resultVo.setMsg(exception.getMessage());
                        myWalletCashDetailCallback.callback(resultVo);
                    }
                }, true);
            } catch (Exception e) {
                resultVo.setCode(ResultVo.ERROR);
                resultVo.setMsg(e.getMessage());
                myWalletCashDetailCallback.callback(resultVo);
            }
        }
    }

}
