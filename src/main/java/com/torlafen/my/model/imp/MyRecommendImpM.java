/*
 * Serves the invitation pages through one MyRecommendCallback. initData (OPERATOR_0) fetches
 * invite statistics via HttpUtils.execute. loadData (OPERATOR_1) fetches one page of one of three
 * lists chosen by showType via HttpUtils.post. loadData also stamps each row with a running rank
 * number computed from the page position, and always returns a data map holding a dataList, which
 * may be empty. Both methods read the token from get_token.
 */
package com.torlafen.my.model.imp;

import android.content.Context;

import com.torlafen.common.constant.ApiUrlConstants;
import com.torlafen.common.utils.SharedPrefUtil;
import com.torlafen.common.utils.http.HttpUtils;
import com.torlafen.common.utils.http.intf.RequestCallback;
import com.torlafen.common.view.ResultVo;
import com.torlafen.my.model.MyRecommendCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的推荐--Model实现类
 *
 */
public class MyRecommendImpM {

    private final MyRecommendCallback myRecommendCallback;

    public MyRecommendImpM(MyRecommendCallback myRecommendCallback) {
        this.myRecommendCallback = myRecommendCallback;
    }

    /**
     * 统计邀请信息
     *
     * @param context
     */
    public void initData(Context context) {
        final ResultVo resultVo = new ResultVo();
        resultVo.setOperatorCode(ResultVo.OPERATOR_0);
        try {
            //远程地址
            String url = "http://203.0.113.10:8888/api/user/purview/my-invite-statistics";
            //参数集合
            Map<String, Object> params = new HashMap<>();
            // Unlike loadData, this request uses an Object-valued parameter map and
            // HttpUtils.execute.
            params.put("_token", SharedPrefUtil.getString(context, "get_token", ""));
            HttpUtils.execute(url, params, new RequestCallback() {
                @Override
                public void success(Map<String, Object> resultMap) {
                    Double code = (Double) resultMap.get("code");
                    Integer codeInt = -1;
                    if (code != null) {
                        codeInt = code.intValue();
                    }
                    if (codeInt.equals(ApiUrlConstants.REQUEST_SUCCESS)) {
                        //返回数据
                        Map<String, Object> data = (Map<String, Object>) resultMap.get("data");
                        resultVo.setData(data);
                        resultVo.setCode(ResultVo.SUCCESS);
                        myRecommendCallback.callback(resultVo);
                    } else {
                        String message = (String) resultMap.get("message");
                        // A non-success reply reports FAIL here rather than the server's code. The
                        // message still comes from the server.
                        resultVo.setCode(ResultVo.FAIL);
                        resultVo.setMsg(message);
                        myRecommendCallback.callback(resultVo);
                    }
                }

                @Override
                public void fail(Exception e) {
                    resultVo.setCode(ResultVo.ERROR);
                    resultVo.setMsg(e.getMessage());
                    myRecommendCallback.callback(resultVo);
                }
            }, true);
        } catch (Exception e) {
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            myRecommendCallback.callback(resultVo);
        }
    }

    /**
     * 加载数据
     *
     * @param context
     * @param showType
     * @param pageNo
     * @param pageSize
     */
    public void loadData(Context context, int showType, Integer pageNo, Integer pageSize) {
        final ResultVo resultVo = new ResultVo();
        resultVo.setOperatorCode(ResultVo.OPERATOR_1);
        // showType and pageNo are copied onto the result, so the receiver can tell which list and
        // page a reply belongs to.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("showType", showType);
        paramsMap.put("pageNo", pageNo);
        resultVo.setParamsMap(paramsMap);
        try {
            //远程地址
            String url = "http://203.0.113.10:8888/api/user/purview/invitors-gold-ranking";
            // showType 1 selects invitors-gold-ranking, 2 selects invitors-nums-ranking and 3
            // selects my-invitors. Any other value keeps the default, which is the same as 1.
            if (1 == showType) {
                url = "http://203.0.113.10:8888/api/user/purview/invitors-gold-ranking";
            } else if (2 == showType) {
                url = "http://203.0.113.10:8888/api/user/purview/invitors-nums-ranking";
            } else if (3 == showType) {
                url = "http://203.0.113.10:8888/api/user/purview/my-invitors";
            }
            //参数集合
            Map<String, String> params = new HashMap<>();
            params.put("pageNo", pageNo + "");
            params.put("pageSize", pageSize + "");
            params.put("_token", SharedPrefUtil.getString(context, "get_token", ""));
            // Page numbers count from zero. For example, pageNo 0 with pageSize 20 starts ranks at
            // 1, and pageNo 2 with pageSize 20 starts at 41. A null pageNo or pageSize throws
            // while unboxing here, and the catch turns that into ERROR.
            final int startRankingNum = pageNo * pageSize + 1;
            HttpUtils.post(url, params, null, null, new RequestCallback() {
                @Override
                public void success(Map<String, Object> resultMap) {
                    Double code = (Double) resultMap.get("code");
                    Integer codeInt = -1;
                    if (code != null) {
                        codeInt = code.intValue();
                    }
                    if (codeInt.equals(ApiUrlConstants.REQUEST_SUCCESS)) {
                        resultVo.setCode(ResultVo.SUCCESS);
                        Map<String, Object> data = (Map<String, Object>) resultMap.get("data");
                        List<Map<String, Object>> dataList = null;
                        // A missing data object or missing dataList leaves dataList null, and the
                        // loop below is skipped.
                        if (data != null) {
                            dataList = (List<Map<String, Object>>) data.get("dataList");
                        }
                        List<Map<String, Object>> tmpList = new ArrayList<>();
                        if (dataList != null) {
                            // Each row receives a consecutive rankingNum starting from
                            // startRankingNum. The server's row maps are modified in place rather
                            // than copied.
                            int rankingNum = startRankingNum;
                            for (Map<String, Object> dataMap : dataList) {
                                dataMap.put("rankingNum", rankingNum);
                                tmpList.add(dataMap);
                                rankingNum++;
                            }
                        }
                        // A substitute map is created when data is missing, so the receiver always
                        // finds a dataList key holding a list.
                        if (data == null) {
                            data = new HashMap<>();
                        }
                        data.put("dataList", tmpList);
                        resultVo.setData(data);
                        myRecommendCallback.callback(resultVo);
                    } else {
                        String message = (String) resultMap.get("message");
                        // A non-success reply forwards the server's code, which differs from
                        // initData.
                        resultVo.setCode(codeInt);
                        resultVo.setMsg(message);
                        myRecommendCallback.callback(resultVo);
                    }
                }

                @Override
                public void fail(Exception e) {
                    resultVo.setCode(ResultVo.ERROR);
                    resultVo.setMsg(e.getMessage());
                    myRecommendCallback.callback(resultVo);
                }
            }, true);
        } catch (Exception e) {
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            myRecommendCallback.callback(resultVo);
        }
    }
}
