/*
 * Performs four actions on one anchor uid: load its detail, follow, like, and add to the
 * blacklist. Each posts the uid and the stored token to its own endpoint and reports through the
 * shared callback. The operator code (OPERATOR_0, 1, 3 or 4) tells the receiver which action a
 * result belongs to. A null uid short-circuits with FAIL and sends no request.
 */
package com.torlafen.index.model.imp;

import android.content.Context;

import com.torlafen.common.constant.ApiUrlConstants;
import com.torlafen.common.utils.SharedPrefUtil;
import com.torlafen.common.utils.http.HttpUtils;
import com.torlafen.common.utils.http.intf.RequestCallback;
import com.torlafen.common.view.ResultVo;
import com.torlafen.index.model.IndexAnchorDetailCallback;

import java.util.HashMap;
import java.util.Map;

public class IndexAnchorDetailImpM {

    /**
     * Shared by all four actions, so receivers must branch on the operator code.
     */
    private final IndexAnchorDetailCallback indexAnchorDetailCallback;

    public IndexAnchorDetailImpM(IndexAnchorDetailCallback indexAnchorDetailCallback){
        this.indexAnchorDetailCallback = indexAnchorDetailCallback;
    }

    /**
     * Tagged OPERATOR_0. On success the data map is passed through as is, which can be null when
     * the response has no data.
     */
    public void loadData(final Context context, final Integer uid){
        final ResultVo resultVo = new ResultVo();
        resultVo.setOperatorCode(ResultVo.OPERATOR_0);

        try {
            // Rejected before any request, and reported through the callback instead of being
            // thrown.
            if (uid == null) {
                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg("主播ID不能为空!");
                indexAnchorDetailCallback.callback(resultVo);
            } else {
                String url = "http://203.0.113.10:8888/api/master/purview/view";
                Map<String, Object> params = new HashMap<>();
                params.put("uid", uid);
                // The token saved under "get_token" goes with every request, or the given default
                // when none is stored.
                params.put("_token", SharedPrefUtil.getString(context, "get_token", ""));
                HttpUtils.execute(url, params, new RequestCallback() {
                    @Override
                    public void success(Map<String, Object> resultMap) {
                        Double codeDouble = (Double) resultMap.get("code");
                        // A missing code becomes -1 instead of failing on unboxing, and a
                        // fractional code is truncated by intValue.
                        Integer codeInt = (codeDouble != null) ? codeDouble.intValue() : -1;
                        if(codeInt == ApiUrlConstants.REQUEST_SUCCESS){
                            resultVo.setCode(ResultVo.SUCCESS);
                            Map<String, Object> tmpResultMap = (Map<String, Object>) resultMap.get("data");
                            resultVo.setData(tmpResultMap);
                            resultVo.setMsg("加载成功!");
                            indexAnchorDetailCallback.callback(resultVo);
                        }
                        else{
                            // On a non-success code the server's message and code replace the
                            // local ones.
                            String msgStr = (String) resultMap.get("message");
                            resultVo.setCode(codeInt);
                            resultVo.setMsg(msgStr);
                            indexAnchorDetailCallback.callback(resultVo);
                        }
                    }

                    @Override
                    public void fail(Exception e) {
                        // This branch reports ERROR with the exception message on a new ResultVo,
                        // with only the code and message set.
                        ResultVo resultVo = new ResultVo();
                        resultVo.setCode(ResultVo.ERROR);
                        resultVo.setMsg(e.getMessage());
                        indexAnchorDetailCallback.callback(resultVo);
                    }
                }, true);

            }
        } catch (Exception e) {
            // Catches exceptions thrown while preparing the request. The result keeps the
            // OPERATOR_0 tag set above.
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            indexAnchorDetailCallback.callback(resultVo);
        }
    }

    /**
     * 关注
     * @param context
     * @param uid
     */
    public void doFollow(final Context context, final Integer uid){
        // Follows the anchor. The steps match loadData, but results are tagged OPERATOR_1 and the
        // success message is a follow confirmation.
        final ResultVo resultVo = new ResultVo();
        resultVo.setOperatorCode(ResultVo.OPERATOR_1);

        try {
            if (uid == null) {
                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg("主播ID不能为空!");
                indexAnchorDetailCallback.callback(resultVo);
            } else {
                String url = "http://203.0.113.10:8888/api/master/purview/follow";
                Map<String, Object> params = new HashMap<>();
                params.put("uid", uid);
                params.put("_token", SharedPrefUtil.getString(context, "get_token", ""));
                HttpUtils.execute(url, params, new RequestCallback() {
                    @Override
                    public void success(Map<String, Object> resultMap) {
                        Double codeDouble = (Double) resultMap.get("code");
                        Integer codeInt = (codeDouble != null) ? codeDouble.intValue() : -1;
                        if(codeInt == ApiUrlConstants.REQUEST_SUCCESS){
                            resultVo.setCode(ResultVo.SUCCESS);
                            // The data is not defaulted to an empty map, so a reply with no data
                            // gives receivers null.
                            Map<String, Object> tmpResultMap = (Map<String, Object>) resultMap.get("data");
                            resultVo.setData(tmpResultMap);
                            resultVo.setMsg("关注成功!");
                            indexAnchorDetailCallback.callback(resultVo);
                        }
                        else{
                            String msgStr = (String) resultMap.get("message");
                            resultVo.setCode(codeInt);
                            resultVo.setMsg(msgStr);
                            indexAnchorDetailCallback.callback(resultVo);
                        }
                    }

                    @Override
                    public void fail(Exception e) {
                        ResultVo resultVo = new ResultVo();
                        // The failure is reported on a new ResultVo, so the tag is set again to
                        // keep it identifiable as a follow result.
                        resultVo.setOperatorCode(ResultVo.OPERATOR_1);
                        resultVo.setCode(ResultVo.ERROR);
                        resultVo.setMsg(e.getMessage());
                        indexAnchorDetailCallback.callback(resultVo);
                    }
                }, true);

            }
        } catch (Exception e) {
            // Setup exceptions reuse the outer result, which already carries OPERATOR_1.
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            indexAnchorDetailCallback.callback(resultVo);
        }
    }

    /**
     * 点赞
     * @param context
     * @param uid
     */
    public void doLike(final Context context, final Integer uid){
        // Likes the anchor. Results are tagged OPERATOR_3, skipping OPERATOR_2, which
        // IndexAnchorDetailAbilityImpM uses for tag lists.
        final ResultVo resultVo = new ResultVo();
        resultVo.setOperatorCode(ResultVo.OPERATOR_3);

        try {
            if (uid == null) {
                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg("主播ID不能为空!");
                indexAnchorDetailCallback.callback(resultVo);
            } else {
                String url = "http://203.0.113.10:8888/api/master/purview/like";
                Map<String, Object> params = new HashMap<>();
                params.put("uid", uid);
                params.put("_token", SharedPrefUtil.getString(context, "get_token", ""));
                HttpUtils.execute(url, params, new RequestCallback() {
                    @Override
                    public void success(Map<String, Object> resultMap) {
                        Double codeDouble = (Double) resultMap.get("code");
                        Integer codeInt = (codeDouble != null) ? codeDouble.intValue() : -1;
                        if(codeInt == ApiUrlConstants.REQUEST_SUCCESS){
                            resultVo.setCode(ResultVo.SUCCESS);
                            // As with follow, the data map may be null.
                            Map<String, Object> tmpResultMap = (Map<String, Object>) resultMap.get("data");
                            resultVo.setData(tmpResultMap);
                            resultVo.setMsg("点赞成功!");
                            indexAnchorDetailCallback.callback(resultVo);
                        }
                        else{
                            String msgStr = (String) resultMap.get("message");
                            resultVo.setCode(codeInt);
                            resultVo.setMsg(msgStr);
                            indexAnchorDetailCallback.callback(resultVo);
                        }
                    }

                    @Override
                    public void fail(Exception e) {
                        ResultVo resultVo = new ResultVo();
                        // The new failure result is tagged again so receivers still see
                        // OPERATOR_3.
                        resultVo.setOperatorCode(ResultVo.OPERATOR_3);
                        resultVo.setCode(ResultVo.ERROR);
                        resultVo.setMsg(e.getMessage());
                        indexAnchorDetailCallback.callback(resultVo);
                    }
                }, true);

            }
        } catch (Exception e) {
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            indexAnchorDetailCallback.callback(resultVo);
        }
    }

    /**
     * 加入黑名单
     * @param context
     * @param uid
     */
    public void addBlacklist(final Context context, final Integer uid){
        // Adds the anchor to the blacklist, tagged OPERATOR_4, following the same request and
        // reply path as the other actions.
        final ResultVo resultVo = new ResultVo();
        resultVo.setOperatorCode(ResultVo.OPERATOR_4);

        try {
            if (uid == null) {
                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg("主播ID不能为空!");
                indexAnchorDetailCallback.callback(resultVo);
            } else {
                String url = "http://203.0.113.10:8888/api/master/purview/black";
                Map<String, Object> params = new HashMap<>();
                params.put("uid", uid);
                params.put("_token", SharedPrefUtil.getString(context, "get_token", ""));
                HttpUtils.execute(url, params, new RequestCallback() {
                    @Override
                    public void success(Map<String, Object> resultMap) {
                        Double codeDouble = (Double) resultMap.get("code");
                        Integer codeInt = (codeDouble != null) ? codeDouble.intValue() : -1;
                        // Read before the branch but used only when the code is not the success
                        // code.
                        String msgStr = (String) resultMap.get("message");
                        if(codeInt == ApiUrlConstants.REQUEST_SUCCESS){
                            resultVo.setCode(ResultVo.SUCCESS);
                            Map<String, Object> tmpResultMap = (Map<String, Object>) resultMap.get("data");
                            resultVo.setData(tmpResultMap);
                            // On success the server message is replaced by a local confirmation.
                            resultVo.setMsg("加入成功!");
                            indexAnchorDetailCallback.callback(resultVo);
                        }
                        else{
                            resultVo.setCode(codeInt);
                            resultVo.setMsg(msgStr);
                            indexAnchorDetailCallback.callback(resultVo);
                        }
                    }

                    @Override
                    public void fail(Exception e) {
                        ResultVo resultVo = new ResultVo();
                        // The new failure result is tagged again so it still reads as a blacklist
                        // result.
                        resultVo.setOperatorCode(ResultVo.OPERATOR_4);
                        resultVo.setCode(ResultVo.ERROR);
                        resultVo.setMsg(e.getMessage());
                        indexAnchorDetailCallback.callback(resultVo);
                    }
                }, true);

            }
        } catch (Exception e) {
            // Setup exceptions keep the OPERATOR_4 tag from the outer result.
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            indexAnchorDetailCallback.callback(resultVo);
        }
    }
}
