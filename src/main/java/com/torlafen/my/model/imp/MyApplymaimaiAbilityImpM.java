/*
 * Sends a user's chat-ability tags to the server and fetches the list of tags to choose from,
 * reporting each outcome through the one callback given at construction. Both public methods build
 * a ResultVo and mark it with an operator code: OPERATOR_1 for the save and OPERATOR_0 for the
 * load. Each attaches the stored login token and hands the request to HttpUtils.execute. The
 * RequestCallback then turns the server's numeric code into a success or failure result. Transport
 * errors and exceptions thrown while building the request both end in an ERROR result.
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
import com.torlafen.my.model.MyApplymaimaiAbilityCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实现类
 *
 */
public class MyApplymaimaiAbilityImpM {

    // 我的--申请咪咪--MyApplymaimaiAbilityCallback
    private final MyApplymaimaiAbilityCallback myApplymaimaiAbilityCallback;
    public MyApplymaimaiAbilityImpM(MyApplymaimaiAbilityCallback myApplymaimaiAbilityCallback) {
        this.myApplymaimaiAbilityCallback = myApplymaimaiAbilityCallback;
    }

    /**
     * 【接口】保存聊天能力标签
     * @param context 上下文
     * @param tags 标签
     */
    public void submit(Context context, String tags){

        // The result is final so the anonymous RequestCallback can capture the same object and
        // fill it in later.
        final ResultVo resultVo = new ResultVo();
        resultVo.setOperatorCode(ResultVo.OPERATOR_1);

        try{

            // Empty tags are rejected locally with FAIL, and no request is sent.
            if(StringUtils.isEmpty(tags)){

                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg("请选择聊天能力!");
                myApplymaimaiAbilityCallback.callback(resultVo);

            }else{

                String url = "http://203.0.113.10:8888/api/user/purview/save-tags";
                Map<String,Object> params = new HashMap<>();
                // Tags pass through DataUtils.getParamString before they are sent.
                params.put("tags", DataUtils.getParamString(tags));
                // The token is read from shared preferences under get_token and defaults to an
                // empty string when nothing is stored.
                params.put("_token",SharedPrefUtil.getString(context,"get_token",""));

                HttpUtils.execute(url, params, new RequestCallback() {

                    @Override
                    public void success(Map<String, Object> resultMap) {
                        // The code is cast to Double, so the parsed response must hold it as a
                        // Double; a missing code becomes -1 instead of failing on unboxing.
                        Double tmpCode = (Double) resultMap.get("code");
                        Integer code = tmpCode!=null ? tmpCode.intValue() : -1;
                        if(code == ApiUrlConstants.REQUEST_SUCCESS) {
                            resultVo.setCode(ResultVo.SUCCESS);
                            resultVo.setMsg("保存成功!");
                            myApplymaimaiAbilityCallback.callback(resultVo);
                        }else{
                            String message = ((String) resultMap.get("message"));
                            // On a server-side failure the server's own code and message are
                            // passed on, not ResultVo.FAIL.
                            resultVo.setCode(code);
                            resultVo.setMsg(message);
                            myApplymaimaiAbilityCallback.callback(resultVo);
                        }
                    }

                    @Override
                    public void fail(Exception e) {
                        resultVo.setCode(ResultVo.ERROR);
                        // Any exception from the HTTP layer becomes ERROR with the exception's
                        // message, which may be null.
                        resultVo.setMsg(e.getMessage());
                        myApplymaimaiAbilityCallback.callback(resultVo);
                    }
                },true);
            }

        }catch(Exception e) {
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            myApplymaimaiAbilityCallback.callback(resultVo);
        }
    }

    /**
     * 【接口】获取聊天标签
     * @param context 上下文
     */
    public void loadData(Context context){

        final ResultVo resultVo = new ResultVo();
        // OPERATOR_0 is the only field that tells this load result apart from submit's OPERATOR_1
        // result on the shared callback.
        resultVo.setOperatorCode(ResultVo.OPERATOR_0);

        try{

            String url = "http://203.0.113.10:8888/api/base/purview/get-tags";
            Map<String,Object> params = new HashMap<>();
            params.put("_token",SharedPrefUtil.getString(context,"get_token",""));

            HttpUtils.execute(url, params, new RequestCallback() {

                @Override
                public void success(Map<String, Object> resultMap) {
                    Double tmpCode = (Double) resultMap.get("code");
                    Integer code = tmpCode!=null ? tmpCode.intValue() : -1;
                    if(code == ApiUrlConstants.REQUEST_SUCCESS) {
                        resultVo.setCode(ResultVo.SUCCESS);

                        // Expects data to be a map holding a dataList of maps. Each entry is
                        // reduced to a new map with only a name key copied from tagName, so
                        // {tagName: "A", id: 3} becomes {name: "A"}.
                        List<Map<String, Object>> tmpDataList = (List) ((Map)(resultMap.get("data"))).get("dataList");
                        List<Map<String, Object>> dataList = new ArrayList<>();
                        for(Map<String, Object> tmpData : tmpDataList){
                            Map<String, Object> mapData = new HashMap<>();
                            mapData.put("name",tmpData.get("tagName"));
                            dataList.add(mapData);
                        }
                        resultVo.setDataList(dataList);
                        myApplymaimaiAbilityCallback.callback(resultVo);

                    }else{
                        String message = ((String) resultMap.get("message"));
                        // Unlike submit, a non-success response here is always reported as
                        // ResultVo.FAIL, which drops the server's code but keeps its message.
                        resultVo.setCode(ResultVo.FAIL);
                        resultVo.setMsg(message);
                        myApplymaimaiAbilityCallback.callback(resultVo);
                    }
                }

                @Override
                public void fail(Exception e) {
                    resultVo.setCode(ResultVo.ERROR);
                    resultVo.setMsg(e.getMessage());
                    myApplymaimaiAbilityCallback.callback(resultVo);
                }
            },true);

        }catch(Exception e) {
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            myApplymaimaiAbilityCallback.callback(resultVo);
        }
    }

    private Map<String, Object> getCityMapList() {
        // Returns null in every case.
        return null;
    }

}
