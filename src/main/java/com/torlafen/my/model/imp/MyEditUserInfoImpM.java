/*
 * Carries out profile-screen actions: saving a birthday, uploading an avatar, a cover or an album
 * image, deleting an image, and checking that enough images exist. Each action reports one
 * ResultVo through the constructor's callback. Each method sets an operator code first (birthday
 * OPERATOR_0, avatar OPERATOR_1, cover OPERATOR_2, album OPERATOR_6, check OPERATOR_7, delete
 * chosen by the caller), which lets the shared callback tell replies apart. The network methods
 * return FAIL without a request when input is missing, then call HttpUtils and translate the
 * response code, a transport failure or a thrown exception into SUCCESS, FAIL or ERROR.
 * checkIsOverImgUpload reads cached UserInfo only and makes no request.
 */
package com.torlafen.my.model.imp;

import android.content.Context;

import com.torlafen.common.constant.ApiUrlConstants;
import com.torlafen.common.constant.UserInfo;
import com.torlafen.common.utils.DataUtils;
import com.torlafen.common.utils.SharedPrefUtil;
import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.utils.http.HttpUtils;
import com.torlafen.common.utils.http.intf.RequestCallback;
import com.torlafen.common.view.ResultVo;
import com.torlafen.my.model.MyEditUserInfoCallback;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
个人信息界面
 */

public class MyEditUserInfoImpM {

    /** 数据回调类 */
    private final MyEditUserInfoCallback myEditUserInfoCallback;

    /**
     * 构造方法
     * @param myEditUserInfoCallback 数据回调类
     */
    public MyEditUserInfoImpM(MyEditUserInfoCallback myEditUserInfoCallback) {
        this.myEditUserInfoCallback = myEditUserInfoCallback;
    }


    /**
     * 保存生日
     * @param context 上下文对象
     * @param birthday 生日数据
     */
    public void saveBirthday(final Context context, String birthday) {
        // Final so that the anonymous RequestCallback can set its code and message after the
        // request completes.
        final ResultVo resultVo = new ResultVo();
        resultVo.setOperatorCode(ResultVo.OPERATOR_0);
        try {
            // An empty birthday is rejected with FAIL synchronously, and no request is made.
            if(StringUtils.isEmpty(birthday)){
                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg("生日不能为空!");
                myEditUserInfoCallback.callback(resultVo);
            } else {
                // 访问后台数据
                String url = "http://203.0.113.10:8888/api/user/purview/edit-info";
                Map<String,Object> params = new HashMap<>();
                // Only birthday carries a value; gender, nickname and city go as empty strings
                // through getParamString, and file is null.
                params.put("birthday",DataUtils.getParamString(birthday));
                params.put("gender",DataUtils.getParamString(""));
                params.put("nickname",DataUtils.getParamString(""));
                params.put("city",DataUtils.getParamString(""));
                params.put("os", DataUtils.getParamString("android"));
                params.put("file",null);
                params.put("_token", SharedPrefUtil.getString(context,"get_token",""));
                HttpUtils.execute(url, params, new RequestCallback() {
                    @Override
                    public void success(Map<String, Object> resultMap) {
                        // The cast requires the parsed number to be a Double; a missing code keeps
                        // -1 and falls into the non-success branch.
                        Double codeTmp = (Double) resultMap.get("code");
                        Integer code = -1;
                        if(codeTmp != null){
                            code = codeTmp.intValue();
                        }
                        if(code == ApiUrlConstants.REQUEST_SUCCESS){ //成功
                            resultVo.setCode(ResultVo.SUCCESS);
                            resultVo.setMsg("设置成功!");
                            myEditUserInfoCallback.callback(resultVo);
                        } else {
                            String msg = (String) resultMap.get("message");
                            // Birthday passes the server's code through, while the upload and
                            // delete methods below report every non-success code as FAIL.
                            resultVo.setCode(code);
                            resultVo.setMsg(msg);
                            myEditUserInfoCallback.callback(resultVo);
                        }
                    }

                    @Override
                    public void fail(Exception e) {
                        resultVo.setCode(ResultVo.ERROR);
                        resultVo.setMsg(e.getMessage());
                        myEditUserInfoCallback.callback(resultVo);
                    }
                },true);
            }
        } catch (Exception e){
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            myEditUserInfoCallback.callback(resultVo);
        }
    }

    /**
     * 保存头像
     * @param context 上下文对象
     * @param filePath 指定路径
     */
    public void saveHeadImg(Context context, String filePath) {
        final ResultVo resultVo = new ResultVo();
        resultVo.setOperatorCode(ResultVo.OPERATOR_1);
        try {
            if(StringUtils.isEmpty(filePath)){
                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg("请选择要上传的图片!");
                myEditUserInfoCallback.callback(resultVo);
            } else {
                // 访问后台数据
                String url = "http://203.0.113.10:8888/api/user/purview/edit-info";
                // A String-valued map because HttpUtils.post takes the image separately; the text
                // profile fields are sent as empty strings next to it.
                Map<String,String> params = new HashMap<>();
                params.put("birthday",DataUtils.getParamString(""));
                params.put("gender",DataUtils.getParamString(""));
                params.put("nickname",DataUtils.getParamString(""));
                params.put("city",DataUtils.getParamString(""));
                params.put("os", DataUtils.getParamString("android"));
                // Only a File object is built from the path; whether the file exists is not
                // checked here.
                File file = new File(filePath);
                params.put("_token", SharedPrefUtil.getString(context,"get_token",""));
                // Multipart post with the image under the part name file, passing the same
                // trailing true flag as the edit-info text requests.
                HttpUtils.post(url,params,file,"file",new RequestCallback() {
                    @Override
                    public void success(Map<String, Object> resultMap) {
                        Double codeTmp = (Double) resultMap.get("code");
                        Integer code = -1;
                        if(codeTmp != null){
                            code = codeTmp.intValue();
                        }
                        if(code == ApiUrlConstants.REQUEST_SUCCESS){ //成功
                            resultVo.setCode(ResultVo.SUCCESS);
                            resultVo.setMsg("设置成功!");
                            myEditUserInfoCallback.callback(resultVo);
                        } else {
                            String msg = (String) resultMap.get("message");
                            // Any server code other than REQUEST_SUCCESS is reduced to FAIL, and
                            // the server message is kept.
                            resultVo.setCode(ResultVo.FAIL);
                            resultVo.setMsg(msg);
                            myEditUserInfoCallback.callback(resultVo);
                        }
                    }

                    @Override
                    public void fail(Exception e) {
                        resultVo.setCode(ResultVo.ERROR);
                        resultVo.setMsg(e.getMessage());
                        myEditUserInfoCallback.callback(resultVo);
                    }
                },true);
            }
        } catch (Exception e){
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            myEditUserInfoCallback.callback(resultVo);
        }
    }

    /**
     * 保存封面
     * @param context 上下文对象
     * @param filePath 文件路径
     */
    public void saveFengmianImg(Context context, String filePath) {
        final ResultVo resultVo = new ResultVo();
        resultVo.setOperatorCode(ResultVo.OPERATOR_2);
        try {
            if(StringUtils.isEmpty(filePath)){
                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg("请选择要上传的图片!");
                myEditUserInfoCallback.callback(resultVo);
            } else {
                // 访问后台数据
                String url = "http://203.0.113.10:8888/api/user/purview/upload-cover-img";
                // The cover goes to its own upload endpoint with the token as the only text field,
                // and the image goes under the part name coverAvatarFile.
                Map<String,String> params = new HashMap<>();
                File file = new File(filePath);
                params.put("_token", SharedPrefUtil.getString(context,"get_token",""));
                // postForUploadOneImg is called without the trailing flag that the execute and
                // post calls in this class pass.
                HttpUtils.postForUploadOneImg(url,params,file,"coverAvatarFile",new RequestCallback() {
                    @Override
                    public void success(Map<String, Object> resultMap) {
                        Double codeTmp = (Double) resultMap.get("code");
                        Integer code = -1;
                        if(codeTmp != null){
                            code = codeTmp.intValue();
                        }
                        if(code == ApiUrlConstants.REQUEST_SUCCESS){ //成功
                            resultVo.setCode(ResultVo.SUCCESS);
                            resultVo.setMsg("上传成功!");
                            myEditUserInfoCallback.callback(resultVo);
                        } else {
                            String msg = (String) resultMap.get("message");
                            resultVo.setCode(ResultVo.FAIL);
                            resultVo.setMsg(msg);
                            myEditUserInfoCallback.callback(resultVo);
                        }
                    }

                    @Override
                    public void fail(Exception e) {
                        resultVo.setCode(ResultVo.ERROR);
                        resultVo.setMsg(e.getMessage());
                        myEditUserInfoCallback.callback(resultVo);
                    }
                });
            }
        } catch (Exception e){
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            myEditUserInfoCallback.callback(resultVo);
        }
    }

    /**
     * 删除图片
     * @param context 上下文对象
     * @param id 图片ID
     * @param operatorCode 操作类型
     */
    public void removeImg(final Context context, Integer id, final Integer operatorCode) {
        final ResultVo resultVo = new ResultVo();
        // The caller supplies the operator code, so one delete method can serve several screens,
        // each recognising its own code in the callback.
        resultVo.setOperatorCode(operatorCode);
        try {
            // Only null is rejected; any other Integer, including zero or a negative value, is
            // sent to the server.
            if(id == null){
                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg("id不能为空!");
                myEditUserInfoCallback.callback(resultVo);
            } else {
                // 访问后台数据
                String url = "http://203.0.113.10:8888/api/user/purview/delete-img";
                Map<String,Object> params = new HashMap<>();
                // The id goes in as an Integer object, not wrapped through getParamString like the
                // edit-info fields.
                params.put("id",id);
                params.put("_token", SharedPrefUtil.getString(context,"get_token",""));
                HttpUtils.execute(url, params, new RequestCallback() {
                    @Override
                    public void success(Map<String, Object> resultMap) {
                        Double codeTmp = (Double) resultMap.get("code");
                        Integer code = -1;
                        if(codeTmp != null){
                            code = codeTmp.intValue();
                        }
                        if(code == ApiUrlConstants.REQUEST_SUCCESS){ //成功
                            resultVo.setCode(ResultVo.SUCCESS);
                            resultVo.setMsg("操作成功!");
                            myEditUserInfoCallback.callback(resultVo);
                        } else {
                            String msg = (String) resultMap.get("message");
                            resultVo.setCode(ResultVo.FAIL);
                            resultVo.setMsg(msg);
                            myEditUserInfoCallback.callback(resultVo);
                        }
                    }

                    @Override
                    public void fail(Exception e) {
                        resultVo.setCode(ResultVo.ERROR);
                        resultVo.setMsg(e.getMessage());
                        myEditUserInfoCallback.callback(resultVo);
                    }
                },true);
            }
        } catch (Exception e){
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            myEditUserInfoCallback.callback(resultVo);
        }
    }
    /**
     * 上传个人相册图片
     * @param context 上下文对象
     * @param imgPath 文件路径
     */
    public void savePersonPicImg(final Context context, String imgPath) {
        final ResultVo resultVo = new ResultVo();
        // Album uploads are tagged OPERATOR_6, so the callback can tell them apart from avatar and
        // cover replies.
        resultVo.setOperatorCode(ResultVo.OPERATOR_6);
        try {
            if(StringUtils.isEmpty(imgPath)){
                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg("请选择要上传的图片!");
                myEditUserInfoCallback.callback(resultVo);
            } else {
                // 访问后台数据
                String url = "http://203.0.113.10:8888/api/user/purview/upload-personal-img";
                Map<String,String> params = new HashMap<>();
                params.put("_token", SharedPrefUtil.getString(context,"get_token",""));
                File file = new File(imgPath);
                // Same upload call as the cover, but the image goes under the part name file, and
                // only the token accompanies it.
                HttpUtils.postForUploadOneImg(url,params,file,"file",new RequestCallback() {
                    @Override
                    public void success(Map<String, Object> resultMap) {
                        Double codeTmp = (Double) resultMap.get("code");
                        Integer code = -1;
                        if(codeTmp != null){
                            code = codeTmp.intValue();
                        }
                        if(code == ApiUrlConstants.REQUEST_SUCCESS){ //成功
                            resultVo.setCode(ResultVo.SUCCESS);
                            resultVo.setMsg("上传成功!");
                            myEditUserInfoCallback.callback(resultVo);
                        } else {
                            String msg = (String) resultMap.get("message");
                            resultVo.setCode(ResultVo.FAIL);
                            resultVo.setMsg(msg);
                            myEditUserInfoCallback.callback(resultVo);
                        }
                    }

                    @Override
                    public void fail(Exception e) {
                        resultVo.setCode(ResultVo.ERROR);
                        resultVo.setMsg(e.getMessage());
                        myEditUserInfoCallback.callback(resultVo);
                    }
                });
            }
        } catch (Exception e){
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            myEditUserInfoCallback.callback(resultVo);
        }
    }

    /**
     * 检测封面和相册图片是否已上传足够
     * @param context 上下文对象
     */
    public void checkIsOverImgUpload(Context context) {
        // Only cached user data is consulted and nothing is fetched, so the result reflects
        // whatever UserInfo holds at the time of the call.
        UserInfo userInfo = UserInfo.getInstance();
        ResultVo resultVo = new ResultVo();
        resultVo.setOperatorCode(ResultVo.OPERATOR_7);
        Map<String, Object> data = new HashMap<>();
        // The cover is checked first; when it is missing, the album count is not examined and the
        // message names only the cover.
        if(StringUtils.isEmpty(userInfo.getMasterImg(context))){ //封面为空
            resultVo.setMsg("请上传封面！");
            resultVo.setCode(ResultVo.FAIL);
            myEditUserInfoCallback.callback(resultVo);
        } else {
            List<HashMap<String, Object>> applyImgsMapList = userInfo.getApplyImgsMapList(context);
            // A null list counts as no images; fewer than four fails, so 3 images give FAIL and 4
            // images give SUCCESS.
            if(applyImgsMapList == null || (applyImgsMapList != null && applyImgsMapList.size() < 4)){
                resultVo.setMsg("您上传的相册图片不够，至少上传4张！");
                resultVo.setCode(ResultVo.FAIL);
                myEditUserInfoCallback.callback(resultVo);
            } else {
                // On success the data is an empty map and no message is set, so callers act on the
                // code alone.
                resultVo.setData(data);
                resultVo.setCode(ResultVo.SUCCESS);
                myEditUserInfoCallback.callback(resultVo);
            }
        }
    }
}
