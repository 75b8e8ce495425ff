/*
 * Loads wallet data for the current month and fetches base parameters through two POST requests
 * that both carry the stored token. Both report to one shared callback. initData tags its result
 * OPERATOR_0, while getParams uses whatever code the caller passes, which is how that callback
 * tells the two replies apart. On success the reply's data map is attached to the ResultVo;
 * otherwise the server's code and message are passed on.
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
import com.torlafen.my.model.MyWalletCallback;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MyWalletImpM {

    private final MyWalletCallback myWalletCallback;

    public MyWalletImpM(MyWalletCallback myWalletCallback) {
        this.myWalletCallback = myWalletCallback;
    }

    /**
     *  初始化数据
     * @param context
     */
    public void initData(Context context){
        // Final so the anonymous callback below can complete this same object rather than a copy.
        final ResultVo resultVo = new ResultVo();
        resultVo.setOperatorCode(ResultVo.OPERATOR_0);

        try{
            String url = "http://203.0.113.10:8888/api/pay/purview/wallet";
            Map<String, String> params = new HashMap<>();
            // The month is derived from the current date at call time, so a call made just after a
            // month boundary asks for the new month.
            params.put("month", DataUtils.getParamString(StringUtils.getYearMonth(new Date())));
            params.put("_token", SharedPrefUtil.getString(context, "get_token", ""));
            HttpUtils.post(url, params, null, null, new RequestCallback() {
                @Override
                public void success(Map<String, Object> resultMap) {
                    // The reply code is cast to Double and truncated, and a missing code is
                    // treated as -1 and reported with the server message.
                    Double code = (Double)resultMap.get("code");
                    Integer codeInt = code!=null?code.intValue():-1;
                    if (codeInt==ApiUrlConstants.REQUEST_SUCCESS){
                        resultVo.setMsg("加载成功！");
                        resultVo.setCode(ResultVo.SUCCESS);
                        // The data map is attached unchanged. If the reply has no data entry, the
                        // ResultVo is still marked SUCCESS but carries null data.
                        Map<String, Object> data = (Map<String, Object>)resultMap.get("data");
                        resultVo.setData(data);
                        myWalletCallback.callback(resultVo);
                    }else{
                        String message = DataUtils.getResultDataString((String)resultMap.get("message"));
                        resultVo.setCode(codeInt);
                        resultVo.setMsg(message);
                        myWalletCallback.callback(resultVo);
                    }
                }

                @Override
                public void fail(Exception e) {
                    // This fresh ResultVo shadows the outer one, so the operator code set at the
                    // top is not copied onto it. Only the error code and the exception message are
                    // set.
                    ResultVo resultVo = new ResultVo();
                    resultVo.setCode(ResultVo.ERROR);
                    resultVo.setMsg(e.getMessage());
                    myWalletCallback.callback(resultVo);
                }
            },true);
        }catch (Exception e){
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            myWalletCallback.callback(resultVo);
        }
    }

    /**
     *  获取参数
     * @param context
     */
    public void getParams(Context context, Integer operatorCode){
        // The caller supplies the operator code so this result can be told apart from initData's
        // on the shared callback. For example, a caller passing OPERATOR_1 gets OPERATOR_1 back on
        // every path.
        final ResultVo resultVo = new ResultVo();
        resultVo.setOperatorCode(operatorCode);

        try{
            String url = "http://203.0.113.10:8888/api/base/purview/params";
            Map<String, String> params = new HashMap<>();
            // Sends the same current-month value as initData, computed anew for this call.
            params.put("month", DataUtils.getParamString(StringUtils.getYearMonth(new Date())));
            params.put("_token", SharedPrefUtil.getString(context, "get_token", ""));
            HttpUtils.post(url, params, null, null, new RequestCallback() {
                @Override
                public void success(Map<String, Object> resultMap) {
                    Double code = (Double)resultMap.get("code");
                    Integer codeInt = code!=null?code.intValue():-1;
                    if (codeInt==ApiUrlConstants.REQUEST_SUCCESS){
                        resultVo.setMsg("加载成功！");
                        resultVo.setCode(ResultVo.SUCCESS);
                        Map<String, Object> data = (Map<String, Object>)resultMap.get("data");
                        resultVo.setData(data);
                        myWalletCallback.callback(resultVo);
                    }else{
                        String message = DataUtils.getResultDataString((String)resultMap.get("message"));
                        resultVo.setCode(codeInt);
                        resultVo.setMsg(message);
                        myWalletCallback.callback(resultVo);
                    }
                }

                @Override
                public void fail(Exception e) {
                    // Unlike initData's failure path, this fresh ResultVo copies the caller's
                    // operator code, so transport failures stay tied to the right request.
                    ResultVo resultVo = new ResultVo();
                    resultVo.setOperatorCode(operatorCode);
                    resultVo.setCode(ResultVo.ERROR);
                    resultVo.setMsg(e.getMessage());
                    myWalletCallback.callback(resultVo);
                }
            },true);
        }catch (Exception e){
            // Exceptions raised while building or sending the request go out through the outer
            // resultVo with the caller's operator code.
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            myWalletCallback.callback(resultVo);
        }
    }
}
