/*
 * Loads the list of available gifts and sends a chosen gift to a user. Both operations report to
 * one shared IndexAnchorDetailSendGiftCallback. Because they share that listener, each ResultVo is
 * tagged with an operator code: OPERATOR_0 for the gift list and OPERATOR_1 for a send. The
 * receiver reads this tag to tell the two apart. loadData adds isSelected set to false to every
 * gift map before delivery. sendGift checks its three arguments locally and sends a request only
 * when all are present. Both calls attach the token saved under "get_token" and turn the response
 * code into SUCCESS, the server's own code and message, or ERROR.
 */
package com.torlafen.index.model.imp;

import android.content.Context;

import com.torlafen.common.constant.ApiUrlConstants;
import com.torlafen.common.utils.SharedPrefUtil;
import com.torlafen.common.utils.http.HttpUtils;
import com.torlafen.common.utils.http.intf.RequestCallback;
import com.torlafen.common.view.ResultVo;
import com.torlafen.index.model.IndexAnchorDetailSendGiftCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndexAnchorDetailSendGiftImpM {

    private final IndexAnchorDetailSendGiftCallback indexAnchorDetailSendGiftCallback;

    public IndexAnchorDetailSendGiftImpM(IndexAnchorDetailSendGiftCallback indexAnchorDetailSendGiftCallback){
        this.indexAnchorDetailSendGiftCallback = indexAnchorDetailSendGiftCallback;
    }

    public void loadData(final Context context){
        // Held final so the async success handler fills in this same object; the operator code is
        // set first so the success and catch paths both carry OPERATOR_0.
        final ResultVo resultVo = new ResultVo();
        resultVo.setOperatorCode(ResultVo.OPERATOR_0);
        try {
            String url = "http://203.0.113.10:8888/api/base/purview/get-gitfs";
            Map<String, Object> paramMap =  new HashMap<>();
            paramMap.put("_token", SharedPrefUtil.getString(context, "get_token", ""));
            HttpUtils.execute(url, paramMap, new RequestCallback() {
                @Override
                public void success(Map<String, Object> map) {
                    // A missing code becomes -1 rather than throwing on unboxing, and the else
                    // branch passes it on as the result code.
                    Double codeD = (Double)map.get("code");
                    Integer code = codeD!=null?codeD.intValue():-1;
                    if(code == ApiUrlConstants.REQUEST_SUCCESS) {
                        resultVo.setCode(ResultVo.SUCCESS);
                        // The gift list is read from data.dataList. When dataList is absent, null
                        // is passed on as the result's data list and the loop is skipped.
                        Map<String, Object> dataMap = (Map<String, Object>) map.get("data");
                        List<Map<String, Object>> dataList = (List<Map<String, Object>>)dataMap.get("dataList");
                        if(dataList!=null){
                            // Each gift map is changed in place, so a freshly loaded list starts
                            // with every entry unselected.
                            for (Map<String, Object> dataItemMap : dataList){
                                dataItemMap.put("isSelected", false);
                            }
                        }
                        resultVo.setDataList(dataList);
                        resultVo.setMsg("加载成功!");
                        indexAnchorDetailSendGiftCallback.callback(resultVo);
                    }else{
                        String message = (String) map.get("message");
                        resultVo.setCode(code);
                        resultVo.setMsg(message);
                        indexAnchorDetailSendGiftCallback.callback(resultVo);
                    }
                }

                @Override
                public void fail(Exception e) {
                    // A new ResultVo is created here, and only its code and message are set.
                    ResultVo resultVo = new ResultVo();
                    resultVo.setCode(ResultVo.ERROR);
                    resultVo.setMsg(e.getMessage());
                    indexAnchorDetailSendGiftCallback.callback(resultVo);
                }
            },true);
        }catch (Exception e){
            // Covers exceptions thrown while the request is set up or started, using the outer
            // object so OPERATOR_0 is kept.
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            indexAnchorDetailSendGiftCallback.callback(resultVo);
        }
    }

    public void sendGift(final Context context, Integer toUid, Integer giftId, Integer nums){
        final ResultVo resultVo = new ResultVo();
        // OPERATOR_1 marks every result from this call as a send, so the shared listener does not
        // confuse it with a gift-list load.
        resultVo.setOperatorCode(ResultVo.OPERATOR_1);
        try {
            // The checks run in this order: toUid, then giftId, then nums. The first null value
            // gives a FAIL result with its own prompt, and no request is sent. Zero or negative
            // values are not checked here.
            if(toUid==null){
                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg("主播ID不能为空!");
                indexAnchorDetailSendGiftCallback.callback(resultVo);
            }else  if(giftId==null){
                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg("请选择要送的礼物!");
                indexAnchorDetailSendGiftCallback.callback(resultVo);
            }else  if(nums==null){
                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg("请选择要送的数量!");
                indexAnchorDetailSendGiftCallback.callback(resultVo);
            }else {
                String url = "http://203.0.113.10:8888/api/master/purview/give-gift";
                Map<String, Object> paramMap = new HashMap<>();
                paramMap.put("toUid", toUid);
                paramMap.put("giftId", giftId);
                paramMap.put("nums", nums);
                paramMap.put("_token", SharedPrefUtil.getString(context, "get_token", ""));
                HttpUtils.execute(url, paramMap, new RequestCallback() {
                    @Override
                    public void success(Map<String, Object> resultMap) {
                        Double codeD = (Double) resultMap.get("code");
                        // As in loadData, a missing code becomes -1 instead of causing a
                        // NullPointerException.
                        Integer code = codeD != null ? codeD.intValue() : -1;
                        if (code == ApiUrlConstants.REQUEST_SUCCESS) {
                            resultVo.setCode(ResultVo.SUCCESS);
                            // The response's data object is passed through unchanged and is not
                            // inspected here.
                            Map<String, Object> dataMap = (Map<String, Object>) resultMap.get("data");
                            resultVo.setData(dataMap);
                            resultVo.setMsg("赠送成功!");
                            indexAnchorDetailSendGiftCallback.callback(resultVo);
                        } else {
                            String message = (String) resultMap.get("message");
                            resultVo.setCode(code);
                            resultVo.setMsg(message);
                            indexAnchorDetailSendGiftCallback.callback(resultVo);
                        }
                    }

                    @Override
                    public void fail(Exception e) {
                        // A fresh ResultVo is built, so OPERATOR_1 is set again to keep the error
                        // tagged as a send.
                        ResultVo resultVo = new ResultVo();
                        resultVo.setOperatorCode(ResultVo.OPERATOR_1);
                        resultVo.setCode(ResultVo.ERROR);
                        resultVo.setMsg(e.getMessage());
                        indexAnchorDetailSendGiftCallback.callback(resultVo);
                    }
                }, true);
            }
        }catch (Exception e){
            // Exceptions raised before or while the request starts are reported on the outer
            // object, which already carries OPERATOR_1.
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            indexAnchorDetailSendGiftCallback.callback(resultVo);
        }
    }

}
