/*
 * Fetches the occupation list and submits the user's chosen occupation to the server, reporting
 * each outcome through the callback given to the constructor. Both methods build a ResultVo, post
 * a token-bearing parameter map with HttpUtils.execute, and then fill the ResultVo from the
 * response map or the exception before passing it on. loadData tags its result OPERATOR_0 and
 * submit tags OPERATOR_1, so the one callback receives both kinds of result in the same type.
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
import com.torlafen.my.model.MyEditUserInfoProfessionCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的-职业Model实现类
 */
public class MyEditUserInfoProfessionImpM {

    /**
     * Shared by loadData and submit; each branch of both methods ends by passing its ResultVo
     * here.
     */
    private final MyEditUserInfoProfessionCallback myEditUserInfoProfessionCallback;

    public MyEditUserInfoProfessionImpM(MyEditUserInfoProfessionCallback myEditUserInfoProfessionCallback) {
        this.myEditUserInfoProfessionCallback = myEditUserInfoProfessionCallback;
    }

    /**
     * 加载数据
     * @param context
     */
    public void loadData(Context context) {
        ResultVo resultVo = new ResultVo();
        // Tags the result as a load, telling it apart from submit's OPERATOR_1 results.
        resultVo.setOperatorCode(ResultVo.OPERATOR_0);

        try {
            String url = "http://203.0.113.10:8888/api/base/purview/get-occupations";
            Map<String, Object> params = new HashMap<String, Object>();
            // Session token stored in shared preferences under get_token; an empty string is sent
            // if none is stored.
            params.put("_token", SharedPrefUtil.getString(context, "get_token", ""));
            HttpUtils.execute(url, params, new RequestCallback() {
                @Override
                @SuppressWarnings("unchecked all")
                public void success(Map<String, Object> resultMap) {
                    // The response code is read as a Double; intValue drops the fraction, so 200.0
                    // becomes 200, and a missing code becomes -1 and is compared like any other
                    // code.
                    Double code = (Double) resultMap.get("code");
                    Integer codeInt = code != null ? code.intValue() : -1;
                    if(codeInt == ApiUrlConstants.REQUEST_SUCCESS) {
                        resultVo.setCode(ResultVo.SUCCESS);

                        // The server sends occupations as bare strings under data.dataList, and
                        // each is wrapped in a map keyed name: ["Teacher", "Nurse"] becomes
                        // {name=Teacher} and {name=Nurse}. An empty list gives an empty dataList,
                        // and a missing data or dataList throws NullPointerException here.
                        List<String> tmpDataList = (List<String>)((Map)resultMap.get("data")).get("dataList");
                        List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
                        for(String tmpData : tmpDataList) {
                            Map<String, Object> mapData = new HashMap<String, Object>();
                            mapData.put("name", tmpData);
                            dataList.add(mapData);
                        }
                        resultVo.setDataList(dataList);

                        myEditUserInfoProfessionCallback.callback(resultVo);
                    } else {
                        String message = (String)resultMap.get("message");
                        // Keeps the server's own code and message rather than ResultVo.ERROR, so
                        // the callback sees what the server reported.
                        resultVo.setCode(codeInt);
                        resultVo.setMsg(message);
                        myEditUserInfoProfessionCallback.callback(resultVo);
                    }
                }

                @Override
                public void fail(Exception e) {
                    // Request failure reported by HttpUtils; the exception message becomes the
                    // result message.
                    resultVo.setCode(ResultVo.ERROR);
                    resultVo.setMsg(e.getMessage());
                    myEditUserInfoProfessionCallback.callback(resultVo);
                }
            }, true);
        } catch (Exception e) {
            // Covers exceptions thrown while building or starting the request, so the callback
            // still gets an ERROR result.
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            myEditUserInfoProfessionCallback.callback(resultVo);
        }
    }

    /**
     * 提交修改
     * @param context
     * @param occupation
     */
    public void submit(Context context, final String occupation) {
        final ResultVo resultVo = new ResultVo();
        // Tags the result as a submit.
        resultVo.setOperatorCode(ResultVo.OPERATOR_1);

        try {
            // An empty occupation is rejected locally with FAIL, and no request is sent.
            if(StringUtils.isEmpty(occupation)) {
                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg( "职业不能为空!");
                myEditUserInfoProfessionCallback.callback(resultVo);
            } else {
                String url = "http://203.0.113.10:8888/api/user/purview/edit-info";
                Map<String, Object> params = new HashMap<String, Object>();
                // edit-info takes the whole profile in one call; here only occupation and os carry
                // values, the other fields are sent blank and file is null.
                params.put("birthday", DataUtils.getParamString(""));
                params.put("gender", DataUtils.getParamString(""));
                params.put("nickname", DataUtils.getParamString(""));
                params.put("occupation", DataUtils.getParamString(occupation));
                params.put("city", DataUtils.getParamString(""));
                params.put("os", DataUtils.getParamString("android"));
                params.put("file", null);
                params.put("_token", SharedPrefUtil.getString(context, "get_token", ""));
                HttpUtils.execute(url, params, new RequestCallback() {
                    @Override
                    public void success(Map<String, Object> resultMap) {
                        Double code = (Double) resultMap.get("code");
                        Integer codeInt = code != null ? code.intValue() : -1;
                        if (codeInt == ApiUrlConstants.REQUEST_SUCCESS) {
                            resultVo.setCode(ResultVo.SUCCESS);
                            // The success message is set locally; the server's message is ignored
                            // on this branch.
                            resultVo.setMsg("操作成功!");
                            myEditUserInfoProfessionCallback.callback(resultVo);
                        } else {
                            String message = (String) resultMap.get("message");
                            resultVo.setCode(codeInt);
                            resultVo.setMsg(message);
                            myEditUserInfoProfessionCallback.callback(resultVo);
                        }
                    }

                    @Override
                    public void fail(Exception e) {
                        resultVo.setCode(ResultVo.ERROR);
                        resultVo.setMsg(e.getMessage());
                        myEditUserInfoProfessionCallback.callback(resultVo);
                    }
                }, true);
            }
        } catch (Exception e) {
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            myEditUserInfoProfessionCallback.callback(resultVo);
        }
    }

}
