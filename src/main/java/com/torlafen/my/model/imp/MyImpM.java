/*
 * Sends the signed-in user's requests to the backend and reports each outcome to one BaseCallback
 * as a ResultVo. Each method reads the token stored under "get_token" from shared preferences and
 * sends it through HttpUtils.execute. The reply's numeric "code" decides the result: SUCCESS, or
 * else FAIL or the server code, and ERROR when the request fails or throws before it is sent.
 * loadUserInfo copies the profile into the UserInfo singleton and updateOnlineStatus writes the
 * new status there, both before reporting. getAgoraToken reports through callbackForBase; the
 * other methods use callback.
 */
package com.torlafen.my.model.imp;

import android.content.Context;

import com.torlafen.common.constant.ApiUrlConstants;
import com.torlafen.common.constant.UserInfo;
import com.torlafen.common.infc.BaseCallback;
import com.torlafen.common.utils.JsonUtils;
import com.torlafen.common.utils.SharedPrefUtil;
import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.utils.TimeUtils;
import com.torlafen.common.utils.http.HttpUtils;
import com.torlafen.common.utils.http.intf.RequestCallback;
import com.torlafen.common.view.ResultVo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no request state; each call builds its own ResultVo and parameter map, so calls are
 * independent of one another.
 */
public class MyImpM {

    /**
     * Receives every result from this instance, whichever method produced it.
     */
    private BaseCallback baseCallback;

    /**
     * The callback is stored as given and used by every method without a null check.
     */
    public MyImpM(BaseCallback baseCallback){
        this.baseCallback = baseCallback;
    }

    /**
     * 获取用户的个人信息
     */
    @SuppressWarnings("unchecked")
    public void loadUserInfo(Context context, Integer operatorCode){

        // The ResultVo is made before the request and captured by the anonymous callback, so the
        // operatorCode set here travels back with the answer and lets the receiver tell which call
        // replied.
        final ResultVo resultVo = new ResultVo();
        resultVo.setOperatorCode(operatorCode);
        try{
            String url = "http://203.0.113.10:8888/api/user/purview/get-info";
            Map<String, Object> params = new HashMap<>();
            // The token is read fresh on each call, so a token saved after construction is picked
            // up by the next request.
            params.put("_token", SharedPrefUtil.getString(context, "get_token", ""));

            HttpUtils.execute(url, params, new RequestCallback() {
                @Override
                public void success(Map<String, Object> resultMap) {
                    // Numbers in the parsed reply arrive as Double, so the code is cast and
                    // narrowed with intValue. A missing code becomes -1 and is then compared like
                    // any other value.
                    Double code = (Double) resultMap.get("code");
                    Integer codeInt = code != null ? code.intValue(): -1;

                    if (codeInt == ApiUrlConstants.REQUEST_SUCCESS) {

                        Map<String, Object> data = (Map<String, Object>) resultMap.get("data");

                        //保存数据数据至UserInfo
                        UserInfo userInfo = UserInfo.getInstance();
                        // Every successful profile load resets the Agora login flag to false, so
                        // that flag has to be set again after the profile is refreshed.
                        userInfo.setIsLoginAgora(context, false);   // 初始为未登录声网
                        // Numeric fields follow one pattern: a present Double is truncated with
                        // intValue, and an absent one takes a default. For uid the default is -1,
                        // and 1234.0 is stored as 1234.
                        userInfo.setUid(context,(Double) data.get("uid") != null ? ((Double) data.get("uid")).intValue() : -1);
                        userInfo.setBirthday(context, data.get("birthday") != null ? (String) data.get("birthday") : "");
                        userInfo.setCity(context, data.get("city") != null ? (String) data.get("city") : "");
                        // Boolean fields are stored as sent and become false when the key is
                        // absent.
                        userInfo.setMasterFlag(context, data.get("masterFlag") != null ? (Boolean) data.get("masterFlag") : false);
                        userInfo.setOccupation(context, data.get("occupation") != null ? (String) data.get("occupation") : "");
                        // online defaults to -1 when absent, while the counters further down
                        // default to 0.
                        Integer online = data != null && (Double) data.get("online") != null ? ((Double) data.get("online")).intValue() : -1;
                        userInfo.setOnline(context, online);
                        // These four strings are stored exactly as cast, so an absent key stores
                        // null, not an empty string as for birthday, city and occupation.
                        userInfo.setTags(context, (String) data.get("tags"));
                        userInfo.setNickname(context, (String) data.get("nickname"));
                        userInfo.setZbId(context, (String) data.get("zbId"));
                        userInfo.setVipName(context, (String) data.get("vipName"));

                        // Each image comes as a nested map with "url" and "id". When the map is
                        // missing, the url stays empty and the id becomes -1.
                        Map<String, Object> avatorImgMap = (Map<String, Object>) data.get("avatorImg");
                        String avatorImg = "";
                        if(avatorImgMap != null){
                            avatorImg =  (String) avatorImgMap.get("url");
                        }
                        // A relative path gets the server root prefixed; the test only asks
                        // whether the text contains "http" anywhere. For example "upload/a.png"
                        // becomes the root followed by "upload/a.png", while a value already
                        // holding http is kept.
                        if(!StringUtils.isEmpty(avatorImg) && !avatorImg.contains("http")){
                            avatorImg = "http://203.0.113.10:8888/" + avatorImg;
                        }

                        userInfo.setAvatorImg(context, avatorImg);
                        // The id is truncated like the other numbers, so 42.0 is stored as 42, or
                        // -1 when the map or its id is absent.
                        Integer avatorImgId = avatorImgMap != null && (Double) avatorImgMap.get("id") != null ? ((Double) avatorImgMap.get("id")).intValue() : -1;
                        userInfo.setAvatorImgId(context, avatorImgId);

                        // Same url and id handling as the avatar image, applied to masterImg.
                        Map<String, Object> masterImgMap = (Map<String, Object>) data.get("masterImg");
                        String masterImg = "";
                        if(masterImgMap != null){
                            masterImg = (String) masterImgMap.get("url");
                        }
                        if(!StringUtils.isEmpty(masterImg) && !masterImg.contains("http")){
                            masterImg = "http://203.0.113.10:8888/" + masterImg;
                        }
                        userInfo.setMasterImg(context, masterImg);
                        // -1 again marks a missing masterImg or a missing id.
                        Integer masterImgId = masterImgMap != null && (Double) masterImgMap.get("id") != null ? ((Double) masterImgMap.get("id")).intValue() : -1;
                        userInfo.setMasterImgId(context, masterImgId);

                        // The applyImgs list of maps is turned back into a JSON string by
                        // JsonUtils, because setApplyImgs takes text.
                        String applyImgsJson = JsonUtils.mapListToJsonStr((List<Map<String, Object>>) data.get("applyImgs"));
                        userInfo.setApplyImgs(context, applyImgsJson);

                        // Same url and id handling as the avatar image, applied to
                        // authenticationImg.
                        Map<String, Object> authenticationImgMap = (Map<String, Object>) data.get("authenticationImg");
                        String authenticationImg = "";
                        if(authenticationImgMap != null){
                            authenticationImg = (String) authenticationImgMap.get("url");
                        }
                        if(!StringUtils.isEmpty(authenticationImg) && !authenticationImg.contains("http")){
                            authenticationImg = "http://203.0.113.10:8888/" + authenticationImg;
                        }
                        userInfo.setAuthenticationImg(context, authenticationImg);
                        Integer authenticationImgId = authenticationImgMap != null && (Double) authenticationImgMap.get("id") != null ? ((Double) authenticationImgMap.get("id")).intValue() : -1;
                        userInfo.setAuthenticationImgId(context, authenticationImgId);

                        // certifiedImgs is stored as JSON text in the same way as applyImgs.
                        String certifiedImgsJson = JsonUtils.mapListToJsonStr((List<Map<String, Object>>) data.get("certifiedImgs"));
                        userInfo.setCertifiedImgs(context, certifiedImgsJson);
                        // The counters from here on default to 0 when absent. intValue drops any
                        // fraction, so 87.6 is stored as 87.
                        userInfo.setMovieFee((Double) data.get("movieFee") != null  ? ((Double) data.get("movieFee")).intValue() : 0);
                        // overage is parsed from its string form instead of being truncated, so
                        // 12.5 is stored as 12.5f and keeps its fraction.
                        Float overage = data.get("overage") != null ? Float.valueOf(data.get("overage").toString()) : 0;
                        userInfo.setOverage(context, overage);
                        userInfo.setBeFollowNum(context, (Double) data.get("beFollowNum") != null  ? ((Double) data.get("beFollowNum")).intValue() : 0);
                        userInfo.setFollowNum(context, (Double) data.get("followNum") != null  ? ((Double) data.get("followNum")).intValue() : 0);
                        userInfo.setFriendNum(context, (Double) data.get("friendNum") != null  ? ((Double) data.get("friendNum")).intValue() : 0);
                        userInfo.setBeLikeNum((Double) data.get("beLikeNum") != null  ? ((Double) data.get("beLikeNum")).intValue() : 0);
                        userInfo.setGiftNum((Double) data.get("giftNum") != null  ? ((Double) data.get("giftNum")).intValue() : 0);
                        userInfo.setConnectOn((Double) data.get("connectOn") != null  ? ((Double) data.get("connectOn")).intValue() : 0);
                        userInfo.setConnectNot((Double) data.get("connectNot") != null  ? ((Double) data.get("connectNot")).intValue() : 0);
                        userInfo.setConnectProbability((Double) data.get("connectProbability") != null  ? ((Double) data.get("connectProbability")).intValue() : 0);
                        userInfo.setScore((Double) data.get("score") != null  ? ((Double) data.get("score")).intValue() : 0);
                        userInfo.setActiveNum((Double) data.get("activeNum") != null  ? ((Double) data.get("activeNum")).intValue() : 0);
                        // The three permission flags default to false, so a reply without them
                        // leaves each permission off.
                        userInfo.setCanComment(context, data.get("canComment") != null ? (Boolean) data.get("canComment") : false);
                        userInfo.setCanPrivateLetter(context, data.get("canPrivateLetter") != null ? (Boolean) data.get("canPrivateLetter") : false);
                        userInfo.setCanPrivatePhoto(context, data.get("canPrivatePhoto") != null ? (Boolean) data.get("canPrivatePhoto") : false);
                        // permanent, certificationStatus and masterStat are whole numbers
                        // defaulting to 0.
                        userInfo.setPermanent(context, (Double) data.get("permanent") != null ? ((Double) data.get("permanent")).intValue() : 0);
                        userInfo.setCertificationStatus(context, (Double) data.get("certificationStatus") != null ? ((Double) data.get("certificationStatus")).intValue() : 0);
                        userInfo.setMasterStat(context, (Double) data.get("masterStat") != null ? ((Double) data.get("masterStat")).intValue() : 0);

                        // type defaults to 0 when absent.
                        Integer type = data != null && (Double) data.get("type") != null ? ((Double) data.get("type")).intValue() : 0;
                        userInfo.setType(context,type );
                        // Times arrive as numbers, are read with longValue (0 when absent), and
                        // are stored as text formatted by TimeUtils.formatPhotoDate.
                        Long buyTimeL = (Double) data.get("buyTime") != null  ? ((Double) data.get("buyTime")).longValue() : 0L;
                        userInfo.setBuyTime(context, TimeUtils.formatPhotoDate(buyTimeL));
                        Long expiredTimeL = (Double) data.get("expiredTime") != null  ? ((Double) data.get("expiredTime")).longValue() : 0L;
                        userInfo.setExpiredTime(context, TimeUtils.formatPhotoDate(expiredTimeL));

                        // The video flag is reset and the success code set only after every field
                        // is written, so the receiver sees a fully filled UserInfo when notified.
                        userInfo.setIsVideo(context, false);
                        resultVo.setCode(ResultVo.SUCCESS);
                        baseCallback.callback(resultVo);

                    } else {
                        // On a non-success code the server message is passed on with FAIL; the
                        // server's own code is not kept here.
                        String message = (String) resultMap.get("message");
                        resultVo.setCode(ResultVo.FAIL);
                        resultVo.setMsg(message);
                        baseCallback.callback(resultVo);
                    }
                }

                @Override
                public void fail(Exception e) {
                    // A failed request reuses the captured ResultVo and reports ERROR with the
                    // exception message.
                    resultVo.setCode(ResultVo.ERROR);
                    resultVo.setMsg(e.getMessage());
                    baseCallback.callback(resultVo);
                }
            }, true);
        }catch (Exception e){
            // An exception while building or sending the request is reported like a failed
            // request, with ERROR and the exception message.
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            baseCallback.callback(resultVo);
        }
    }


    /**
     * 更改用户在线状态
     * @param status 1在线  0离线
     */
    public void updateOnlineStatus(Context context, Integer status, Integer operatorCode){

        final ResultVo resultVo = new ResultVo();
        resultVo.setOperatorCode(operatorCode);

        try{
            // Sends the requested status and the token to the online-status endpoint.
            String url = "http://203.0.113.10:8888/api/master/purview/update-online-status";
            Map<String, Object> params = new HashMap<>();
            // status is sent as given. The success message treats 1 as going online and any other
            // value as going offline.
            params.put("status", status);
            params.put("_token", SharedPrefUtil.getString(context, "get_token", ""));

            HttpUtils.execute(url, params, new RequestCallback(){
                @Override
                public void success(Map<String, Object> resultMap) {
                    Double code = (Double) resultMap.get("code");
                    Integer codeInt = code != null ? code.intValue(): -1;

                    if (codeInt == ApiUrlConstants.REQUEST_SUCCESS) {

                        resultVo.setCode(ResultVo.SUCCESS);
                        resultVo.setMsg(status == 1 ? "上线成功" : "离线成功!");

                        // 赋值至UserInfo
                        UserInfo userInfo = UserInfo.getInstance();
                        // Local online state changes only after the server confirms, so a refused
                        // or failed request leaves UserInfo as it was.
                        userInfo.setOnline(context, status);

                        baseCallback.callback(resultVo);
                    } else {
                        String message = (String) resultMap.get("message");
                        // The server's own code is forwarded as the result code, so the receiver
                        // may get codes other than SUCCESS, FAIL and ERROR.
                        resultVo.setCode(codeInt);
                        resultVo.setMsg(message);
                        baseCallback.callback(resultVo);
                    }
                }

                @Override
                public void fail(Exception e) {
                    // The failure path builds a fresh ResultVo with the same operatorCode instead
                    // of the captured one. It carries the same fields the captured one would.
                    ResultVo resultVo = new ResultVo();
                    resultVo.setOperatorCode(operatorCode);
                    resultVo.setCode(ResultVo.ERROR);
                    resultVo.setMsg(e.getMessage());
                    baseCallback.callback(resultVo);
                }
            }, true);

        }catch (Exception e){
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            baseCallback.callback(resultVo);
        }
    }


    /**
     * 置顶
     */
    public void toTop(Context context){

        final ResultVo resultVo = new ResultVo();
        // The operator code is fixed to OPERATOR_1, not passed in. So this code alone does not
        // tell a toTop result from a toRecommend result; only the message does.
        resultVo.setOperatorCode(ResultVo.OPERATOR_1);

        try{
            // Only the token is sent; the server decides what to pin for this account.
            String url = "http://203.0.113.10:8888/api/master/purview/top";
            Map<String, Object> params = new HashMap<>();
            params.put("_token", SharedPrefUtil.getString(context, "get_token", ""));

            HttpUtils.execute(url, params, new RequestCallback(){
                @Override
                public void success(Map<String, Object> resultMap) {
                    Double code = (Double) resultMap.get("code");
                    Integer codeInt = code != null ? code.intValue(): -1;

                    if (codeInt == ApiUrlConstants.REQUEST_SUCCESS) {

                        resultVo.setCode(ResultVo.SUCCESS);
                        resultVo.setMsg("置顶成功!");

                        baseCallback.callback(resultVo);
                    } else {
                        String message = (String) resultMap.get("message");
                        resultVo.setCode(codeInt);
                        resultVo.setMsg(message);
                        baseCallback.callback(resultVo);
                    }
                }

                @Override
                public void fail(Exception e) {
                    ResultVo resultVo = new ResultVo();
                    resultVo.setOperatorCode(ResultVo.OPERATOR_1);
                    resultVo.setCode(ResultVo.ERROR);
                    resultVo.setMsg(e.getMessage());
                    baseCallback.callback(resultVo);
                }
            }, true);

        }catch (Exception e){
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            baseCallback.callback(resultVo);
        }
    }


    /**
     * 推荐
     */
    public void toRecommend(Context context){

        final ResultVo resultVo = new ResultVo();
        resultVo.setOperatorCode(ResultVo.OPERATOR_1);

        try{
            // Same flow as toTop against the recommend endpoint, differing only in the success
            // message.
            String url = "http://203.0.113.10:8888/api/master/purview/recommend";
            Map<String, Object> params = new HashMap<>();
            params.put("_token", SharedPrefUtil.getString(context, "get_token", ""));

            HttpUtils.execute(url, params, new RequestCallback(){
                @Override
                public void success(Map<String, Object> resultMap) {
                    Double code = (Double) resultMap.get("code");
                    Integer codeInt = code != null ? code.intValue(): -1;

                    if (codeInt == ApiUrlConstants.REQUEST_SUCCESS) {

                        resultVo.setCode(ResultVo.SUCCESS);
                        resultVo.setMsg("推荐成功!");

                        baseCallback.callback(resultVo);
                    } else {
                        String message = (String) resultMap.get("message");
                        resultVo.setCode(codeInt);
                        resultVo.setMsg(message);
                        baseCallback.callback(resultVo);
                    }
                }

                @Override
                public void fail(Exception e) {
                    ResultVo resultVo = new ResultVo();
                    resultVo.setOperatorCode(ResultVo.OPERATOR_1);
                    resultVo.setCode(ResultVo.ERROR);
                    resultVo.setMsg(e.getMessage());
                    baseCallback.callback(resultVo);
                }
            }, true);

        }catch (Exception e){
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            baseCallback.callback(resultVo);
        }
    }

    /**
     * 获取声网的token
     */
    @SuppressWarnings("unchecked")
    public void getAgoraToken(Integer operatorCode, Context context){

        // Takes operatorCode before context, the reverse order of loadUserInfo and
        // updateOnlineStatus.
        final ResultVo resultVo = new ResultVo();
        resultVo.setOperatorCode(operatorCode);

        try{
            String url = "http://203.0.113.10:8888/api/master/purview/agora-token";
            Map<String, Object> params = new HashMap<>();
            params.put("_token", SharedPrefUtil.getString(context, "get_token", ""));

            HttpUtils.execute(url, params, new RequestCallback(){
                @Override
                public void success(Map<String, Object> resultMap) {
                    Double code = (Double) resultMap.get("code");
                    Integer codeInt = code != null ? code.intValue(): -1;

                    if (codeInt == ApiUrlConstants.REQUEST_SUCCESS) {

                        resultVo.setCode(ResultVo.SUCCESS);
                        // The whole data map is attached as the result data without reading any
                        // field from it here.
                        Map<String, Object> data = (Map<String, Object>) resultMap.get("data");
                        resultVo.setData(data);

                        // Every path of this method, success, refusal, failure and exception,
                        // reports through callbackForBase, not callback.
                        baseCallback.callbackForBase(resultVo);
                    } else {
                        String message = (String) resultMap.get("message");
                        resultVo.setCode(codeInt);
                        resultVo.setMsg(message);
                        baseCallback.callbackForBase(resultVo);
                    }
                }

                @Override
                public void fail(Exception e) {
                    ResultVo resultVo = new ResultVo();
                    resultVo.setOperatorCode(operatorCode);
                    resultVo.setCode(ResultVo.ERROR);
                    resultVo.setMsg(e.getMessage());
                    baseCallback.callbackForBase(resultVo);
                }
            }, true);

        }catch (Exception e){
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            baseCallback.callbackForBase(resultVo);
        }
    }

}
