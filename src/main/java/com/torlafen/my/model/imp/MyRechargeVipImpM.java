/*
 * Drives account recharge through one MyRechargeVipCallback, using the operator code to show which
 * call is answering. loadData (OPERATOR_0) fetches the recharge packages. doRecharge (OPERATOR_1)
 * submits a package id and pay type and returns the server's data map. alipay (OPERATOR_2) hands
 * an order string to the Alipay SDK on a new thread. The two HTTP calls share the same reply
 * handling: the numeric code is compared with REQUEST_SUCCESS, and any other code passes through
 * together with the server message.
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
import com.torlafen.my.model.MyRechargeVipCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 账户充值--Model
 *
 */
public class MyRechargeVipImpM {

    private final MyRechargeVipCallback myRechargeVipCallback;

    public MyRechargeVipImpM(MyRechargeVipCallback myRechargeVipCallback) {
        this.myRechargeVipCallback = myRechargeVipCallback;
    }

    /**
     * 加载数据
     *
     * @param context
     */
    public void loadData(Context context) {
        final ResultVo resultVo = new ResultVo();
        resultVo.setOperatorCode(ResultVo.OPERATOR_0);
        try {
            //远程地址
            String url = "http://203.0.113.10:8888/api/pay/purview/recharge-package";
            //参数集合
            Map<String, String> params = new HashMap<>();
            // The token is read from get_token and defaults to an empty string.
            params.put("_token", SharedPrefUtil.getString(context, "get_token", ""));
            HttpUtils.post(url, params, null, null, new RequestCallback() {
                @Override
                public void success(Map<String, Object> resultMap) {
                    // The code is cast to Double and narrowed to int, defaulting to -1 when
                    // absent.
                    Double code = (Double) resultMap.get("code");
                    Integer codeInt = -1;
                    if (code != null) {
                        codeInt = code.intValue();
                    }
                    if (codeInt.equals(ApiUrlConstants.REQUEST_SUCCESS)) {
                        resultVo.setCode(ResultVo.SUCCESS);
                        //充值方案集合
                        List<Map<String, Object>> dataList = (List<Map<String, Object>>) ((Map<String, Object>) resultMap.get("data")).get("dataList");
                        // The package list is read from data.dataList and stored with setDataList,
                        // not setData, so receivers read it from the list field.
                        resultVo.setDataList(dataList);
                        myRechargeVipCallback.callback(resultVo);
                    } else {
                        String message = (String) resultMap.get("message");
                        resultVo.setCode(codeInt);
                        resultVo.setMsg(message);
                        myRechargeVipCallback.callback(resultVo);
                    }
                }

                @Override
                public void fail(Exception e) {
                    resultVo.setCode(ResultVo.ERROR);
                    resultVo.setMsg(e.getMessage());
                    myRechargeVipCallback.callback(resultVo);
                }
            }, true);
        } catch (Exception e) {
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            myRechargeVipCallback.callback(resultVo);
        }
    }

    /**
     * 提交充值请求
     *
     * @param context
     * @param vipId
     * @param payType
     */
    public void doRecharge(Context context, final Integer vipId, String payType) {
        final ResultVo resultVo = new ResultVo();
        resultVo.setOperatorCode(ResultVo.OPERATOR_1);
        //记录充值方式
        resultVo.addParam("payType", payType);
        try {
            //远程地址
            String url = "http://203.0.113.10:8888/api/pay/purview/recharge-vip";
            //参数集合
            Map<String, String> params = new HashMap<>();
            params.put("payType", DataUtils.getParamString(payType));
            // String concatenation turns a null vipId into the text "null" before getParamString
            // sees it.
            params.put("vipId", DataUtils.getParamString(vipId + ""));
            params.put("_token", SharedPrefUtil.getString(context, "get_token", ""));
            HttpUtils.post(url, params, null, null, new RequestCallback() {
                @Override
                public void success(Map<String, Object> resultMap) {
                    Double code = (Double) resultMap.get("code");
                    Integer codeInt = -1;
                    if (code != null) {
                        codeInt = code.intValue();
                    }
                    if (codeInt.equals(ApiUrlConstants.REQUEST_SUCCESS)) {
                        resultVo.setCode(ResultVo.SUCCESS);
                        //返回参数
                        Map<String, Object> data = (Map<String, Object>) resultMap.get("data");
                        // The whole data object from the reply is handed on untouched for the next
                        // step.
                        resultVo.setData(data);
                        myRechargeVipCallback.callback(resultVo);
                    } else {
                        String message = (String) resultMap.get("message");
                        resultVo.setCode(codeInt);
                        resultVo.setMsg(message);
                        myRechargeVipCallback.callback(resultVo);
                    }
                }

                @Override
                public void fail(Exception e) {
                    resultVo.setCode(ResultVo.ERROR);
                    resultVo.setMsg(e.getMessage());
                    myRechargeVipCallback.callback(resultVo);
                }
            }, true);
        } catch (Exception e) {
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            myRechargeVipCallback.callback(resultVo);
        }
    }

    /**
     * 支付宝支付
     *
     * @param activity
     * @param sn
     */
    public void alipay(final Activity activity, final String sn) {
        final ResultVo resultVo = new ResultVo();
        resultVo.setOperatorCode(ResultVo.OPERATOR_2);
        try {
            // An empty order string reports ERROR at once and starts no thread.
            if (StringUtils.isEmpty(sn)) {
                resultVo.setCode(ResultVo.ERROR);
                resultVo.setMsg("支付信息异常");
                myRechargeVipCallback.callback(resultVo);
                return;
            }
            // PayTask.pay blocks until the payment flow ends, so it runs on a new thread rather
            // than on the caller's thread.
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(activity);
                    // 调用支付接口，获取支付结果
                    String result = alipay.pay(sn, true);
                    // PayResult parses the raw string returned by pay, and resultStatus is read
                    // from it.
                    PayResult payResult = new PayResult(result);
                    // 获取同步结果
                    String resultStatus = payResult.getResultStatus();
                    // The three branches map status strings to results. "9000" gives SUCCESS.
                    // "8000" gives FAIL with a pending-confirmation message. Any other status,
                    // including null, gives FAIL with a payment-failed message.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        resultVo.setCode(ResultVo.SUCCESS);
                        resultVo.setMsg("支付成功!");
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        resultVo.setCode(ResultVo.FAIL);
                        resultVo.setMsg("支付结果确认中!");
                    } else {
                        resultVo.setCode(ResultVo.FAIL);
                        resultVo.setMsg("支付失败!");
                    }
                    // The callback runs on the worker thread, so a receiver that touches views
                    // must switch back to the UI thread itself.
                    myRechargeVipCallback.callback(resultVo);
                }
            };
            // 新建一个线程去完成支付
            Thread payThread = new Thread(payRunnable);
            // 开启线程
            payThread.start();
        } catch (Exception e) {
            // This catch only covers building and starting the thread. An exception thrown inside
            // run() happens on the other thread and does not reach it.
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            myRechargeVipCallback.callback(resultVo);
        }
    }
}
