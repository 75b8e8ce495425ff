/*
 * Converts between JSON text and HashMap or list-of-map structures with Gson, using Guava
 * TypeToken subclasses to carry the generic target type. Empty input to the readers yields an
 * empty collection, and null input to the writers yields "".
 */
package com.torlafen.common.utils;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsonUtils {


    public static HashMap<String, Object> jsonStrToMap(String jsonStr) {
        if(StringUtils.isEmpty(jsonStr)){
            return new HashMap<String, Object>();
        }else{
            // Gson maps JSON numbers in Object-valued maps to Double, so a value of 5 comes back
            // as 5.0.
            return new Gson().fromJson(jsonStr, new TypeToken<HashMap<String, Object>>() {
                private static final long serialVersionUID = 1L;
            }.getType());
        }
    }

    /**
     * Like jsonStrToMap, for text from a peer: text that is not a JSON object gives null instead
     * of an exception.
     */
    public static HashMap<String, Object> jsonStrToMapOrNull(String jsonStr) {
        try {
            // Only parse errors become null here; an empty string still gives an empty map.
            return jsonStrToMap(jsonStr);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String mapToJsonStr(HashMap<String, Object> map) {

        return map==null?"":new Gson().toJson(map);
    }

    public static String mapListToJsonStr(List<? extends Map<String, Object>> list) {

        return list==null?"":new Gson().toJson(list);
    }

    /**
     * Produces the same output as mapListToJsonStr but accepts only an exact List<Map<String,
     * Object>>.
     */
    public static String mapListToJsonStr1(List<Map<String, Object>> list) {

        return list==null?"":new Gson().toJson(list);
    }

    /**
     * 转化为对象列表
     */
    public static List<HashMap<String, Object>> jsonStrToMapList(String orderListStr) {

        if (StringUtils.isEmpty(orderListStr)) {
            return new ArrayList<HashMap<String, Object>>();
        } else {
            // The array text must hold objects. Each element becomes a HashMap with the same
            // number handling as jsonStrToMap.
            return new Gson().fromJson(orderListStr, new TypeToken<List<HashMap<String, Object>>>() {
                private static final long serialVersionUID = 1L;
            }.getType());
        }
    }

}
