/*
 * Backs a real-person verification screen and reports every outcome to one MyRealLifeAuthCallback
 * as a ResultVo tagged with an operator code. initData answers at once with OPERATOR_0 and three
 * upload flags. uploadCertifiedImgs answers with OPERATOR_1 after it posts the chosen image files
 * together with the stored token. Local validation failures, server replies, transport failures
 * and thrown exceptions each end in a call to the callback, with a code and usually a message.
 */
package com.torlafen.my.model.imp;

import android.content.Context;

import com.torlafen.common.constant.ApiUrlConstants;
import com.torlafen.common.constant.UserInfo;
import com.torlafen.common.utils.SharedPrefUtil;
import com.torlafen.common.utils.http.HttpUtils;
import com.torlafen.common.utils.http.intf.RequestCallback;
import com.torlafen.common.view.ResultVo;
import com.torlafen.my.model.MyRealLifeAuthCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 真人认证页面--Model
 *
 */
public class MyRealLifeAuthImpM {

    private final MyRealLifeAuthCallback myRealLifeAuthCallback;

    public MyRealLifeAuthImpM(MyRealLifeAuthCallback myRealLifeAuthCallback) {
        this.myRealLifeAuthCallback = myRealLifeAuthCallback;
    }

    /**
     * 初始化数据
     *
     * @param context
     */
    public void initData(Context context) {
        UserInfo.getInstance();
        ResultVo resultVo = new ResultVo();
        resultVo.setOperatorCode(ResultVo.OPERATOR_0);
        Map<String, Object> data = new HashMap<>();
        // All three flags start as false, so the first report marks none of the three images as
        // uploaded.
        data.put("isUpload1", false);
        data.put("isUpload2", false);
        data.put("isUpload3", false);
        resultVo.setData(data);
        resultVo.setCode(ResultVo.SUCCESS);
        myRealLifeAuthCallback.callback(resultVo);
    }

    /**
     * 后台上传认证图片
     *
     * @param context
     * @param urlList
     */
    public void uploadCertifiedImgs(Context context, List<String> urlList) {
        final ResultVo resultVo = new ResultVo();
        resultVo.setOperatorCode(ResultVo.OPERATOR_1);
        try {
            // A null or empty list fails before any request is built. It reports FAIL rather than
            // ERROR, which keeps it apart from exceptions.
            if (urlList == null || urlList.size() == 0) {
                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg("请选择要上传的图片!");
                myRealLifeAuthCallback.callback(resultVo);
                return;
            }
            //远程地址
            String url = "http://203.0.113.10:8888/api/user/purview/upload-certified-imgs";
            //参数集合
            Map<String, String> params = new HashMap<>();
            //待上传的图片
            List<File> files = new ArrayList<>();
            // Each path is wrapped as a File without checking that it exists or can be read.
            for (String path : urlList) {
                File file = new File(path);
                files.add(file);
            }
            // The token comes from the shared-preferences key get_token. When it is absent, an
            // empty string is sent as the token.
            params.put("_token", SharedPrefUtil.getString(context, "get_token", ""));
            // The images go out under the multipart field name "files".
            HttpUtils.postForUploadImgs(url, params, files, "files", new RequestCallback() {
                @Override
                public void success(Map<String, Object> resultMap) {
                    // The reply's code is cast to Double and narrowed to int. An absent code is
                    // treated as -1.
                    Double code = (Double) resultMap.get("code");
                    Integer codeInt = -1;
                    if (code != null) {
                        codeInt = code.intValue();
                    }
                    // On any code other than REQUEST_SUCCESS, the server's own code and message
                    // pass through unchanged.
                    if (codeInt.equals(ApiUrlConstants.REQUEST_SUCCESS)) {
                        resultVo.setCode(ResultVo.SUCCESS);
                        resultVo.setMsg("提交成功!");
                        myRealLifeAuthCallback.callback(resultVo);
                    } else {
                        String message = (String) resultMap.get("message");
                        resultVo.setCode(codeInt);
                        resultVo.setMsg(message);
                        myRealLifeAuthCallback.callback(resultVo);
                    }
                }

                @Override
                public void fail(Exception e) {
                    // e.getMessage() can be null, so the message may be empty.
                    resultVo.setCode(ResultVo.ERROR);
                    resultVo.setMsg(e.getMessage());
                    myRealLifeAuthCallback.callback(resultVo);
                }
            });
        } catch (Exception e) {
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            myRealLifeAuthCallback.callback(resultVo);
        }
    }
}
