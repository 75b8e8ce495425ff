/*
 * Builds a fixed two-entry gender option list and hands it to the callback synchronously as a
 * SUCCESS result tagged OPERATOR_0; no network or stored data is involved, and the context
 * argument is not read.
 */
package com.torlafen.my.model.imp;

import android.content.Context;

import com.torlafen.common.view.ResultVo;
import com.torlafen.my.model.MyEditUserInfoGenderCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
性别
 */

public class MyEditUserInfoGenderImpM {

    private final MyEditUserInfoGenderCallback myEditUserInfoGenderCallback;

    /**
     * 构造方法
     * @param myEditUserInfoGenderCallback 数据回调类
     */
    public MyEditUserInfoGenderImpM(MyEditUserInfoGenderCallback myEditUserInfoGenderCallback) {
        this.myEditUserInfoGenderCallback = myEditUserInfoGenderCallback;
    }

    /**
     * 加载数据
     * @param context 上下文对象
     */
    public void loadData(Context context) {
        ResultVo resultVo = new ResultVo();
        resultVo.setOperatorCode(ResultVo.OPERATOR_0);
        resultVo.setCode(ResultVo.SUCCESS);
        // Each entry pairs a display label under name with its code under value, M or F; list
        // order is display order, male first and then female.
        List<Map<String, Object>> dataList = new ArrayList<>();
        Map<String,Object> mapData = new HashMap<>();
        mapData.put("name","男");
        mapData.put("value","M");
        dataList.add(mapData);
        Map<String,Object> mapData2 = new HashMap<>();
        mapData2.put("name","女");
        mapData2.put("value","F");
        dataList.add(mapData2);
        resultVo.setDataList(dataList);
        myEditUserInfoGenderCallback.callback(resultVo);
    }
}
