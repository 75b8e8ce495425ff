/*
 * Handles the recharge flow in three calls. loadData fetches the list of recharge packages,
 * doRecharge asks the server to create a recharge for a chosen package and payment type, and
 * alipay hands an order string to the Alipay SDK's PayTask. All three report through the one
 * callback from the constructor, tagged OPERATOR_0, OPERATOR_1 and OPERATOR_2 so the receiver
 * knows which call it is handling. The class keeps no state besides that callback, so the caller
 * must move any values from one call's result into the next call.
 */
package com.torlafen.my.model.imp;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.torlafen.common.constant.ApiUrlConstants;
import com.torlafen.common.model.PayResult;
import com.torlafen.common.utils.DataUtils;
import com.torlafen.common.utils.SharedPrefUtil;
import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.utils.http.HttpUtils;
import com.torlafen.common.utils.http.intf.RequestCallback;
import com.torlafen.common.view.ResultVo;
import com.torlafen.my.model.MyWalletRechargeCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyWalletRechargeImpM {
    private final MyWalletRechargeCallback myWalletRechargeCallback;

    public MyWalletRechargeImpM(MyWalletRechargeCallback myWalletRechargeCallback) {
        this.myWalletRechargeCallback = myWalletRechargeCallback;
    }

    /**
     *  加载数据
     * @param context
     */
    public void loadData(Context context){
        // One ResultVo per call, final so the anonymous callback can complete it.
        final ResultVo resultVo = new ResultVo();
        resultVo.setOperatorCode(ResultVo.OPERATOR_0);

        try{
            String url = "http://203.0.113.10:8888/api/pay/purview/recharge-package";
            Map<String, String> params = new HashMap<>();
            params.put("_token", SharedPrefUtil.getString(context, "get_token", ""));
            HttpUtils.post(url, params, null, null, new RequestCallback() {
                @Override
                public void success(Map<String, Object> resultMap) {
                    Double code = (Double)resultMap.get("code");
                    Integer codeInt = code!=null?code.intValue():-1;
                    if (codeInt==ApiUrlConstants.REQUEST_SUCCESS){
                        resultVo.setCode(ResultVo.SUCCESS);
                        // The packages sit in a list under data.dataList rather than directly
                        // under data, and they go into the ResultVo's list slot, not its data map.
                        // A reply with no data entry would throw NullPointerException at this
                        // line.
                        List<Map<String, Object>> dataList = (List<Map<String, Object>>)((Map<String, Object>)resultMap.get("data")).get("dataList");
                        resultVo.setDataList(dataList);
                        myWalletRechargeCallback.callback(resultVo);
                    }else{
                        String message = (String)resultMap.get("message");
                        resultVo.setCode(codeInt);
                        resultVo.setMsg(message);
                        myWalletRechargeCallback.callback(resultVo);
                    }
                }

                @Override
                public void fail(Exception e) {
                    resultVo.setCode(ResultVo.ERROR);
                    resultVo.setMsg(e.getMessage());
                    myWalletRechargeCallback.callback(resultVo);
                }
            },true);
        }catch (Exception e){
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            myWalletRechargeCallback.callback(resultVo);
        }
    }

    /**
     *  充值
     * @param context
     * @param packageId
     * @param payType
     */
    public void doRecharge(Context context, Integer packageId, String  payType){
        final ResultVo resultVo = new ResultVo();
        resultVo.setOperatorCode(ResultVo.OPERATOR_1);
        // The requested payment type is attached before the request, so every path carries it,
        // including the failure paths that reuse this object.
        resultVo.addParam("payType", payType);

        try{
            String url = "http://203.0.113.10:8888/api/pay/purview/recharge";
            Map<String, String> params = new HashMap<>();
            params.put("payType", DataUtils.getParamString(payType));
            // The id is turned into text first, so 7 becomes "7", and a null id becomes "null"
            // before it reaches getParamString.
            params.put("packageId", DataUtils.getParamString(packageId+""));
            params.put("_token", SharedPrefUtil.getString(context, "get_token", ""));
            HttpUtils.post(url, params, null, null, new RequestCallback() {
                @Override
                public void success(Map<String, Object> resultMap) {
                    Double code = (Double)resultMap.get("code");
                    Integer codeInt = code!=null?code.intValue():-1;
                    if (codeInt==ApiUrlConstants.REQUEST_SUCCESS){
                        resultVo.setCode(ResultVo.SUCCESS);
                        Map<String, Object> data = (Map<String, Object>)resultMap.get("data");
                        // The server's data map is passed on unchanged for whoever handles
                        // OPERATOR_1.
                        resultVo.setData(data);
                        myWalletRechargeCallback.callback(resultVo);
                    }else{
                        String message = (String)resultMap.get("message");
                        resultVo.setCode(codeInt);
                        resultVo.setMsg(message);
                        myWalletRechargeCallback.callback(resultVo);
                    }
                }

                @Override
                public void fail(Exception e) {
                    resultVo.setCode(ResultVo.ERROR);
                    resultVo.setMsg(e.getMessage());
                    myWalletRechargeCallback.callback(resultVo);
                }
            },true);
        }catch (Exception e){
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            myWalletRechargeCallback.callback(resultVo);
        }
    }

    /**
     *  支付宝支付
     */
    public void alipay(final Activity activity, final String sn){
        final ResultVo resultVo = new ResultVo();
        resultVo.setOperatorCode(ResultVo.OPERATOR_2);

        try{
            // An empty order string is reported as ERROR rather than FAIL, and the SDK is never
            // called.
            if (StringUtils.isEmpty(sn)){
                resultVo.setCode(ResultVo.ERROR);
                resultVo.setMsg("支付信息异常");
                myWalletRechargeCallback.callback(resultVo);
                return;
            }

            // PayTask.pay blocks until the payment flow returns, so it runs on its own thread. The
            // callback below is therefore invoked on that new thread, not on the caller's.
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(activity);
                    // The raw result string is parsed by PayResult, and only its status decides
                    // the outcome.
                    String result = alipay.pay(sn, true);
                    PayResult payResult = new PayResult(result);
                    String resultStatus = payResult.getResultStatus();
                    // Status "9000" is treated as success and "8000" as still being confirmed. The
                    // pending case and any other status both report FAIL and differ only in the
                    // message.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        resultVo.setCode(ResultVo.SUCCESS);
                        resultVo.setMsg("支付成功!");
                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                            resultVo.setCode(ResultVo.FAIL);
                            resultVo.setMsg("支付结果确认中!");
                        } else {
                            resultVo.setCode(ResultVo.FAIL);
                            resultVo.setMsg("支付失败!");
                        }
                    }
                    // Called once after the status check, so every status, known or not, reaches
                    // the callback.
                    myWalletRechargeCallback.callback(resultVo);
                }
            };

            Thread payThread = new Thread(payRunnable);
            // The catch below covers only building and starting the thread. An exception thrown
            // inside run() is not caught there and never reaches the callback.
            payThread.start();
        }catch (Exception e){
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            myWalletRechargeCallback.callback(resultVo);
        }
    }
}
