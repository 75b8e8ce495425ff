/*
 * Carries one outcome: code and msg describe it, data holds a single map and dataList a list of
 * maps, and paramsMap echoes the request parameters. A receiver that handles several requests in
 * one callback branches on operatorCode first and then on code, as BaseActivity.callbackForBase
 * does.
 */
package com.torlafen.common.view;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Model 返回给 Presenter / View 的结果。
 * code 为结果码（SUCCESS/FAIL/ERROR，或直接使用服务器回的码），operatorCode 区分同一回调里的不同操作。
 */
public class ResultVo {

    //结果码
    public static final int SUCCESS = 1;        //成功
    public static final int SUCCESS1 = 2;       //已经登录
    public static final int SUCCESS2 = 3;       //未登录
    public static final int SUCCESS3 = 4;       //需设置用户信息
    /**
     * FAIL is 0 and is also the default code, so a result whose code was never set reads as a
     * failure.
     */
    public static final int FAIL = 0;           //失败
    public static final int ERROR = -1;         //出错

    //操作码
    public static final int OPERATOR_0 = 0;
    /**
     * Operation codes are plain tags chosen by the caller; BaseActivity uses OPERATOR_4 for the
     * Agora token request.
     */
    public static final int OPERATOR_1 = 1;
    public static final int OPERATOR_2 = 2;
    public static final int OPERATOR_3 = 3;
    public static final int OPERATOR_4 = 4;
    public static final int OPERATOR_5 = 5;
    public static final int OPERATOR_6 = 6;
    public static final int OPERATOR_7 = 7;
    public static final int OPERATOR_8 = 8;
    public static final int OPERATOR_9 = 9;
    public static final int OPERATOR_10 = 10;
    public static final int OPERATOR_11 = 11;
    public static final int OPERATOR_12 = 12;

    private Integer code = FAIL;
    private String msg;
    private Map<String, Object> data;
    private List<Map<String, Object>> dataList;
    /**
     * Starts at OPERATOR_0, so a result whose operation was never set cannot be told apart from
     * one tagged OPERATOR_0.
     */
    private Integer operatorCode = OPERATOR_0;
    /**
     * Created non-null so addParam works without a prior setParamsMap; setParamsMap replaces the
     * map instead of merging into it.
     */
    private Map<String, Object> paramsMap = new HashMap<String, Object>();

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }

    public List<Map<String, Object>> getDataList() {
        return dataList;
    }

    public void setDataList(List<Map<String, Object>> dataList) {
        this.dataList = dataList;
    }

    public Integer getOperatorCode() {
        return operatorCode;
    }

    public void setOperatorCode(Integer operatorCode) {
        this.operatorCode = operatorCode;
    }

    public Map<String, Object> getParamsMap() {
        return paramsMap;
    }

    public void setParamsMap(Map<String, Object> paramsMap) {
        this.paramsMap = paramsMap;
    }

    //记录请求参数，回调时原样带回
    public void addParam(String key, Object value) {
        paramsMap.put(key, value);
    }
}
