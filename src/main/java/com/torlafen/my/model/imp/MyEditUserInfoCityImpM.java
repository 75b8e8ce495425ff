/*
 * Validates a chosen city and submits it to the user edit-info endpoint, and separately supplies
 * the city list for the picker; both paths report only through the callback passed to the
 * constructor. submit tags its ResultVo with OPERATOR_1 and loadData tags its ResultVo with
 * OPERATOR_0, so one callback can tell the two replies apart. submit sends the city with empty
 * birthday, gender and nickname, the os tag, a null file and the stored token. It then maps the
 * response code, a transport failure or a thrown exception onto that same ResultVo.
 */
package com.torlafen.my.model.imp;

import android.content.Context;

import com.torlafen.common.constant.ApiUrlConstants;
import com.torlafen.common.utils.CityUtils;
import com.torlafen.common.utils.DataUtils;
import com.torlafen.common.utils.SharedPrefUtil;
import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.utils.http.HttpUtils;
import com.torlafen.common.utils.http.intf.RequestCallback;
import com.torlafen.common.view.ResultVo;
import com.torlafen.my.model.MyEditUserInfoCityCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
城市选择
 */

public class MyEditUserInfoCityImpM {

    /** 数据回调类 */
    private final MyEditUserInfoCityCallback myEditUserInfoCityCallback;

    /**
     * 构造方法
     * @param myEditUserInfoCityCallback 数据回调类
     */
    public MyEditUserInfoCityImpM(MyEditUserInfoCityCallback myEditUserInfoCityCallback) {
        this.myEditUserInfoCityCallback = myEditUserInfoCityCallback;
    }

    /**
     * 提交处理
     */
    public void submit(final Context context,final String city) {
        // Final so that the anonymous RequestCallback below can fill in the same object that the
        // validation and catch branches use.
        final ResultVo resultVo = new ResultVo();
        resultVo.setOperatorCode(ResultVo.OPERATOR_1);
        try {
            // An empty city never reaches the network: the callback receives FAIL at once, before
            // submit returns.
            if(StringUtils.isEmpty(city)){
                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg("城市不能为空!");
                myEditUserInfoCityCallback.callback(resultVo);
            } else {
                // 访问后台数据
                String url = "http://203.0.113.10:8888/api/user/purview/edit-info";
                Map<String,Object> params = new HashMap<>();
                params.put("birthday",DataUtils.getParamString(""));
                params.put("gender",DataUtils.getParamString(""));
                params.put("nickname",DataUtils.getParamString(""));
                params.put("city",DataUtils.getParamString(city));
                params.put("os", DataUtils.getParamString("android"));
                // The edit-info request includes a file field, sent as null here because only text
                // fields are submitted.
                params.put("file",null);
                // The session token is read from shared preferences under get_token; if it is
                // absent, an empty string is sent.
                params.put("_token", SharedPrefUtil.getString(context,"get_token",""));
                HttpUtils.execute(url, params, new RequestCallback() {
                    @Override
                    public void success(Map<String, Object> resultMap) {
                        // The cast requires the parsed number to be a Double; a missing code keeps
                        // the -1 default and so takes the non-success branch.
                        Double codeTmp = (Double) resultMap.get("code");
                        Integer code = -1;
                        if(codeTmp != null){
                            code = codeTmp.intValue();
                        }
                        if(code == ApiUrlConstants.REQUEST_SUCCESS){ //成功
                            resultVo.setCode(ResultVo.SUCCESS);
                            resultVo.setMsg("设置成功!");
                            myEditUserInfoCityCallback.callback(resultVo);
                        } else {
                            String msg = (String) resultMap.get("message");
                            // Here the server's own code is passed through, whereas the upload and
                            // delete methods of the main edit model report every non-success code
                            // as FAIL.
                            resultVo.setCode(code);
                            resultVo.setMsg(msg);
                            myEditUserInfoCityCallback.callback(resultVo);
                        }
                    }

                    @Override
                    public void fail(Exception e) {
                        resultVo.setCode(ResultVo.ERROR);
                        resultVo.setMsg(e.getMessage());
                        myEditUserInfoCityCallback.callback(resultVo);
                    }
                },true);
            }
        } catch (Exception e){
            // Reached when building or dispatching the request throws, for example from the
            // preference read, and reported as ERROR with the exception message.
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            myEditUserInfoCityCallback.callback(resultVo);
        }
    }

    /**
     * 加载数据
     */
    public void loadData() {
        ResultVo resultVo = new ResultVo();
        resultVo.setOperatorCode(ResultVo.OPERATOR_0);
        try {
            resultVo.setCode(ResultVo.SUCCESS);
            // The list comes from CityUtils synchronously, so the callback fires before loadData
            // returns; if CityUtils throws, the catch reports ERROR and no data list is set.
            List<Map<String, Object>> dataList = CityUtils.getCityMapList();
            resultVo.setDataList(dataList);
            myEditUserInfoCityCallback.callback(resultVo);
        } catch (Exception e){
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            myEditUserInfoCityCallback.callback(resultVo);

        }
    }

    private Map<String, Object> getCityMapList() {
        return null;
    }
}
