/*
 * Builds the album grid data from the image list cached in UserInfo and appends one entry whose
 * type is add after all the images, then delivers the list synchronously through the callback. No
 * operator code is set, and no request is made.
 */
package com.torlafen.my.model.imp;

import android.content.Context;

import com.torlafen.common.constant.UserInfo;
import com.torlafen.common.view.ResultVo;
import com.torlafen.my.model.MyEditUserInfoPicCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
个人相册
 */

public class MyEditUserInfoPicImpM {

    /** 数据回调类 */
    private final MyEditUserInfoPicCallback myEditUserInfoPicCallback;

    /**
     * 构造方法
     * @param myEditUserInfoPicCallback 数据回调类
     */
    public MyEditUserInfoPicImpM(MyEditUserInfoPicCallback myEditUserInfoPicCallback) {
        this.myEditUserInfoPicCallback = myEditUserInfoPicCallback;
    }

    /**
     * 加载数据
     * @param context 上下文对象
     */
    public void loadData(Context context) {
        ResultVo resultVo = new ResultVo();
        try {
            resultVo.setCode(ResultVo.SUCCESS);
            UserInfo userInfo = UserInfo.getInstance();
            List<HashMap<String, Object>> applyImgsMapList = userInfo.getApplyImgsMapList(context);
            List<Map<String, Object>> dataList = new ArrayList<>();
            // A null list from UserInfo throws here, and the catch reports ERROR with no list; an
            // empty list yields only the add entry.
            for(HashMap<String, Object> map : applyImgsMapList){
                // The image maps are added as they come, keeping UserInfo's order ahead of the add
                // entry.
                dataList.add(map);
            }
            // 添加加号添加按钮
            Map<String,Object> dataMap = new HashMap<>();
            // The add entry always goes last, so n images give n+1 entries; for example, 4 images
            // make a list of 5.
            dataMap.put("type","add");
            dataList.add(dataMap);
            resultVo.setDataList(dataList);
            myEditUserInfoPicCallback.callback(resultVo);
        } catch (Exception e){
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            myEditUserInfoPicCallback.callback(resultVo);
        }
    }

    private Map<String, Object> getPicMapList() {
        return null;
    }
}
