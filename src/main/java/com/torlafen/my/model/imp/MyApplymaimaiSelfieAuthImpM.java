/*
 * Uploads a selfie authentication image as a multipart file together with the stored token, then
 * reports the outcome through the callback given at construction. An empty path is rejected before
 * any request is made. Otherwise HttpUtils.post sends the file under the part name file. The
 * response code then decides between SUCCESS and the server's own code and message.
 */
package com.torlafen.my.model.imp;

import android.content.Context;

import com.torlafen.common.constant.ApiUrlConstants;
import com.torlafen.common.utils.SharedPrefUtil;
import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.utils.http.HttpUtils;
import com.torlafen.common.utils.http.intf.RequestCallback;
import com.torlafen.common.view.ResultVo;
import com.torlafen.my.model.MyApplymaimaiSelfieAuthCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 实现类
 *
 */
public class MyApplymaimaiSelfieAuthImpM {

    // 我的--申请咪咪--MyApplymaimaiSelfieAuthCallback
    private final MyApplymaimaiSelfieAuthCallback myApplymaimaiSelfieAuthCallback;
    public MyApplymaimaiSelfieAuthImpM(MyApplymaimaiSelfieAuthCallback myApplymaimaiSelfieAuthCallback) {
        this.myApplymaimaiSelfieAuthCallback = myApplymaimaiSelfieAuthCallback;
    }

    /**
     * 【接口】上传生活照认证图片
     * @param context 上下文
     * @param path 图片路径
     */
    public void saveHeadImg(final Context context, String path) {
        final ResultVo resultVo = new ResultVo();
        resultVo.setOperatorCode(ResultVo.OPERATOR_1);
        try {
            // An empty path yields FAIL with a prompt to pick an image, and nothing is uploaded.
            if(StringUtils.isEmpty(path)){
                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg("请选择要上传的图片!");
                myApplymaimaiSelfieAuthCallback.callback(resultVo);
            }else{
                String url = "http://203.0.113.10:8888/api/user/purview/upload-personal-authentication-img";
                Map<String,String> params = new HashMap<>();

                // The path is wrapped as a File and handed to HttpUtils.post under the part name
                // file, alongside the token form field.
                File file = new File(path);
                params.put("_token",SharedPrefUtil.getString(context,"get_token",""));

                HttpUtils.post(url, params, file, "file", new RequestCallback() {

                    @Override
                    public void success(Map<String, Object> resultMap) {
                        // The code must arrive as a Double, and a missing one becomes -1. Any
                        // non-success code is forwarded as is, together with the server's message.
                        Double tmpCode = (Double) resultMap.get("code");
                        Integer code = tmpCode!=null ? tmpCode.intValue() : -1;
                        if(code == ApiUrlConstants.REQUEST_SUCCESS) {
                            resultVo.setCode(ResultVo.SUCCESS);
                            resultVo.setMsg("操作成功!");
                            myApplymaimaiSelfieAuthCallback.callback(resultVo);
                        }else{
                            String message = ((String) resultMap.get("message"));
                            resultVo.setCode(code);
                            resultVo.setMsg(message);
                            myApplymaimaiSelfieAuthCallback.callback(resultVo);
                        }
                    }

                    @Override
                    public void fail(Exception e) {
                        // Transport failures reuse the same captured ResultVo, so OPERATOR_1 stays
                        // set alongside ERROR.
                        resultVo.setCode(ResultVo.ERROR);
                        resultVo.setMsg(e.getMessage());
                        myApplymaimaiSelfieAuthCallback.callback(resultVo);
                    }
                },true);
            }

        }catch(Exception e){
            // Exceptions thrown before the request is handed off, such as while reading the token,
            // are reported as ERROR through the same callback.
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            myApplymaimaiSelfieAuthCallback.callback(resultVo);
        }
    }

}
