/*
 * Loads the user's blacklist page by page and removes a user from it. Both requests go through
 * HttpUtils.post with no file part and with the stored token. Each method fills its own ResultVo,
 * marked OPERATOR_0 for the list and OPERATOR_1 for the removal, so the single callback given at
 * construction can tell the two results apart. On success the server's data map is handed over
 * unchanged. Otherwise the server's code and message are reported, or ERROR with the exception's
 * message.
 */
package com.torlafen.my.model.imp;

import android.content.Context;

import com.torlafen.common.constant.ApiUrlConstants;
import com.torlafen.common.utils.SharedPrefUtil;
import com.torlafen.common.utils.http.HttpUtils;
import com.torlafen.common.utils.http.intf.RequestCallback;
import com.torlafen.common.view.ResultVo;
import com.torlafen.my.model.MyBlacklistCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 实现类
 *
 */
public class MyBlacklistImpM {

    // 我的--黑名单--MyBlacklistCallback
    private final MyBlacklistCallback myBlacklistCallback;
    public MyBlacklistImpM(MyBlacklistCallback myBlacklistCallback) {
        this.myBlacklistCallback = myBlacklistCallback;
    }

    /**
     * 【接口】加载数据列表
     */
    public void loadData(Context context, Integer pageNo, Integer pageSize){
        final ResultVo resultVo = new ResultVo();
        resultVo.setOperatorCode(ResultVo.OPERATOR_0);
        try{
            String url = "http://203.0.113.10:8888/api/master/purview/black-users";
            Map<String,String> params = new HashMap<>();
            // Paging values are sent as strings by concatenation, so pageNo 2 becomes "2" and a
            // null Integer becomes the text "null".
            params.put("pageNo",pageNo+"");
            params.put("pageSize",pageSize+"");
            params.put("_token",SharedPrefUtil.getString(context,"get_token",""));

            // No file or part name is passed; only the form fields are given.
            HttpUtils.post(url, params, null,null,new RequestCallback() {

                @Override
                public void success(Map<String, Object> resultMap) {
                    // A missing code becomes -1, and any non-success code is forwarded with the
                    // server's message.
                    Double tmpCode = (Double) resultMap.get("code");
                    Integer code = tmpCode!=null ? tmpCode.intValue() : -1;
                    if(code == ApiUrlConstants.REQUEST_SUCCESS) {
                        resultVo.setCode(ResultVo.SUCCESS);

                        // The data map is passed through as is, and reading the list and paging
                        // fields out of it is left to the callback.
                        Map<String, Object> data = (Map<String, Object>) resultMap.get("data");
                        resultVo.setData(data);
                        myBlacklistCallback.callback(resultVo);

                    }else{
                        String message = ((String) resultMap.get("message"));
                        resultVo.setCode(code);
                        resultVo.setMsg(message);
                        myBlacklistCallback.callback(resultVo);
                    }
                }

                @Override
                public void fail(Exception e) {
                    // Transport failures keep OPERATOR_0 on the captured result alongside ERROR.
                    resultVo.setCode(ResultVo.ERROR);
                    resultVo.setMsg(e.getMessage());
                    myBlacklistCallback.callback(resultVo);
                }
            },true);

        }catch (Exception e){
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            myBlacklistCallback.callback(resultVo);
        }
    }

    /**
     * 【接口】取消黑名单
     * @param uid 用户id
     */
    public void cancelBlack(Context context,Integer uid){
        final ResultVo resultVo = new ResultVo();
        resultVo.setOperatorCode(ResultVo.OPERATOR_1);

        try{
            String url = "http://203.0.113.10:8888/api/master/purview/unblack";
            Map<String,String> params = new HashMap<>();
            // uid is sent as its decimal string; a null uid becomes "null".
            params.put("uid",uid+"");
            params.put("_token",SharedPrefUtil.getString(context,"get_token",""));

            HttpUtils.post(url, params, null,null,new RequestCallback() {

                @Override
                public void success(Map<String, Object> resultMap) {
                    Double tmpCode = (Double) resultMap.get("code");
                    Integer code = tmpCode!=null ? tmpCode.intValue() : -1;
                    if(code == ApiUrlConstants.REQUEST_SUCCESS) {
                        resultVo.setCode(ResultVo.SUCCESS);

                        // Whatever data the server returns for the removal is forwarded unchanged,
                        // and it is null if the response has none.
                        Map<String, Object> data = (Map<String, Object>) resultMap.get("data");
                        resultVo.setData(data);
                        myBlacklistCallback.callback(resultVo);

                    }else{
                        String message = ((String) resultMap.get("message"));
                        resultVo.setCode(code);
                        resultVo.setMsg(message);
                        myBlacklistCallback.callback(resultVo);
                    }
                }

                @Override
                public void fail(Exception e) {
                    // Transport failures keep OPERATOR_1 on the captured result, so the callback
                    // still sees this as the removal's outcome.
                    resultVo.setCode(ResultVo.ERROR);
                    resultVo.setMsg(e.getMessage());
                    myBlacklistCallback.callback(resultVo);
                }
            },true);

        }catch(Exception e){
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            myBlacklistCallback.callback(resultVo);
        }
    }

}
