/*
 * Reports which conditions of the application are met and submits the application itself. loadData
 * needs no network: it reads the cached profile from the UserInfo singleton and turns each
 * condition into a boolean or a count in one data map. It passes that map back at once with
 * SUCCESS and OPERATOR_0. submitApply posts only the stored token through HttpUtils.execute and
 * reports the server's verdict with OPERATOR_1. Both results go to the one callback given at
 * construction.
 */
package com.torlafen.my.model.imp;

import android.content.Context;

import com.torlafen.common.constant.ApiUrlConstants;
import com.torlafen.common.constant.UserInfo;
import com.torlafen.common.utils.SharedPrefUtil;
import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.utils.http.HttpUtils;
import com.torlafen.common.utils.http.intf.RequestCallback;
import com.torlafen.common.view.ResultVo;
import com.torlafen.my.model.MyApplymaimaiAuditCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实现类
 *
 */
public class MyApplymaimaiAuditImpM {

    // 我的--申请咪咪审核并提交--MyApplymaimaiAuditCallback
    private final MyApplymaimaiAuditCallback myApplymaimaiAuditCallback;
    public MyApplymaimaiAuditImpM(MyApplymaimaiAuditCallback myApplymaimaiAuditCallback) {
        this.myApplymaimaiAuditCallback = myApplymaimaiAuditCallback;
    }

    /**
     * 根据本地用户信息加载各申请条件的完成情况
     */
    public void loadData(Context context){

        UserInfo userInfo = UserInfo.getInstance();

        final ResultVo resultVo = new ResultVo();
        resultVo.setOperatorCode(ResultVo.OPERATOR_0);
        Map<String, Object> data = new HashMap<>();

        // 个人信息
        Integer wsPersonalDataNum = 0;
        // Counts how many of the five profile fields are non-empty: avatar, nickname, birthday,
        // city and occupation. For example, with birthday and occupation blank, the count is 3.
        if(!StringUtils.isEmpty(userInfo.getAvatorImg(context))){
            wsPersonalDataNum ++;
        }
        if(!StringUtils.isEmpty(userInfo.getNickname(context))){
            wsPersonalDataNum ++;
        }
        if(!StringUtils.isEmpty(userInfo.getBirthday(context))){
            wsPersonalDataNum ++;
        }
        if(!StringUtils.isEmpty(userInfo.getCity(context))){
            wsPersonalDataNum ++;
        }
        if(!StringUtils.isEmpty(userInfo.getOccupation(context))){
            wsPersonalDataNum ++;
        }
        // The section counts as done only when all five fields are set; the raw count is returned
        // alongside it.
        data.put("isWsPersonalData",wsPersonalDataNum==5);
        data.put("wsPersonalDataNum",wsPersonalDataNum);

        // 上传照片
        data.put("isUploadImgs",false);
        // Photos count as uploaded only when a master image exists and at least four apply images
        // are stored. Three apply images, or a missing master image, leave the false written above
        // in place.
        if(!StringUtils.isEmpty(userInfo.getMasterImg(context))){
            List<HashMap<String,Object>> applyImgsMapList = userInfo.getApplyImgsMapList(context);
            if(applyImgsMapList != null && applyImgsMapList.size() >= 4){
                data.put("isUploadImgs",true);
            }
        }

        // 聊天能力
        data.put("isAbility",!StringUtils.isEmpty(userInfo.getTags(context)));

        // 生活照认证
        data.put("isSelfieAuth",false);
        // A non-empty authentication image is enough to mark the selfie step as done.
        if(!StringUtils.isEmpty(userInfo.getAuthenticationImg(context))){
            data.put("isSelfieAuth",true);
        }

        // 实名认证
        data.put("isRealLifeAuth",false);
        // A null status is treated as 0. Only the in-progress and success statuses mark real-name
        // verification as done; any other value keeps false.
        Integer certificationStatus = userInfo.getCertificationStatus(context);
        certificationStatus = certificationStatus!= null ? certificationStatus : 0;
        if(certificationStatus == UserInfo.certificationStatus_ing ||
                certificationStatus == UserInfo.certificationStatus_success){
            data.put("isRealLifeAuth",true);
        }

        // The callback is invoked directly before loadData returns, always with SUCCESS.
        resultVo.setData(data);
        resultVo.setCode(ResultVo.SUCCESS);
        myApplymaimaiAuditCallback.callback(resultVo);

    }

    /**
     * 【接口】提交申请
     * @param context 上下文
     */
    public void submitApply(Context context){
        final ResultVo resultVo = new ResultVo();
        resultVo.setOperatorCode(ResultVo.OPERATOR_1);

        try{
            String url = "http://203.0.113.10:8888/api/user/purview/submit-apply";
            Map<String,Object> params = new HashMap<>();
            // The request carries no fields besides the token.
            params.put("_token",SharedPrefUtil.getString(context,"get_token",""));

            HttpUtils.execute(url, params, new RequestCallback() {

                @Override
                public void success(Map<String, Object> resultMap) {
                    // A missing code becomes -1. On failure the server's code and message are
                    // passed through unchanged.
                    Double tmpCode = (Double) resultMap.get("code");
                    Integer code = tmpCode!=null ? tmpCode.intValue() : -1;
                    if(code == ApiUrlConstants.REQUEST_SUCCESS) {
                        resultVo.setCode(ResultVo.SUCCESS);
                        resultVo.setMsg("提交成功!");
                        myApplymaimaiAuditCallback.callback(resultVo);

                    }else{
                        String message = ((String) resultMap.get("message"));
                        resultVo.setCode(code);
                        resultVo.setMsg(message);
                        myApplymaimaiAuditCallback.callback(resultVo);
                    }
                }

                @Override
                public void fail(Exception e) {
                    // Reports through a separate ResultVo that shadows the outer one and is marked
                    // OPERATOR_1 and ERROR, as the outer one would be.
                    ResultVo resultVo = new ResultVo();
                    resultVo.setOperatorCode(ResultVo.OPERATOR_1);
                    resultVo.setCode(ResultVo.ERROR);
                    resultVo.setMsg(e.getMessage());
                    myApplymaimaiAuditCallback.callback(resultVo);
                }
            }, true);

        }catch(Exception e){
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            myApplymaimaiAuditCallback.callback(resultVo);
        }
    }

}
