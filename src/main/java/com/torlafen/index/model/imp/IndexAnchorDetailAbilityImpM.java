/*
 * Turns a comma-separated tag string into a list of one-key maps under "name". It delivers the
 * list at once, with no network call, as a SUCCESS result tagged OPERATOR_2.
 */
package com.torlafen.index.model.imp;

import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.view.ResultVo;
import com.torlafen.index.model.IndexAnchorDetailAbilityCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：主播技能标签
 */
public class IndexAnchorDetailAbilityImpM {

    private final IndexAnchorDetailAbilityCallback indexAnchorDetailAbilityCallback;

    public IndexAnchorDetailAbilityImpM(IndexAnchorDetailAbilityCallback indexAnchorDetailAbilityCallback){
        this.indexAnchorDetailAbilityCallback = indexAnchorDetailAbilityCallback;
    }

    /**
     * Always reports SUCCESS, and an empty list when no tags survive the split.
     */
    public void loadData(String tags){
        ResultVo resultVo = new ResultVo();
        resultVo.setOperatorCode(ResultVo.OPERATOR_2);
        resultVo.setCode(ResultVo.SUCCESS);
        resultVo.setDataList(getTagList(tags));
        indexAnchorDetailAbilityCallback.callback(resultVo);
    }

    private List<Map<String, Object>> getTagList(String tags){
        List<Map<String, Object>> resultMapList = new ArrayList<>();

        if(!StringUtils.isEmpty(tags)){
            // split drops trailing empty pieces and the inner check drops interior ones, but
            // nothing is trimmed. For example, "a,,b, c," gives the names "a", "b" and " c".
            String[] tagsArr = tags.split(",");
            for(String tag : tagsArr){
                if(!StringUtils.isEmpty(tag)){
                    Map<String, Object> resultMap = new HashMap<>();
                    resultMap.put("name", tag);
                    resultMapList.add(resultMap);
                }
            }
        }

        return resultMapList;
    }
}
