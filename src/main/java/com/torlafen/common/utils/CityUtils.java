/*
 * Builds province-to-city lists for a city picker from a fixed table whose rows put the province
 * first and its cities after it.
 */
package com.torlafen.common.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 城市选择用的省份和城市
 */
public class CityUtils {

    /**
     * Municipalities list themselves as their only city, so every row has at least one city.
     */
    private static final String[][] CITIES = {
            {"北京", "北京"},
            {"上海", "上海"},
            {"天津", "天津"},
            {"重庆", "重庆"},
            {"广东", "广州", "深圳", "珠海", "东莞", "佛山"},
            {"浙江", "杭州", "宁波", "温州"},
            {"江苏", "南京", "苏州", "无锡"},
            {"山东", "济南", "青岛"},
            {"福建", "福州", "厦门"},
            {"湖北", "武汉"},
            {"湖南", "长沙"},
            {"河南", "郑州"},
            {"四川", "成都"},
            {"陕西", "西安"},
            {"辽宁", "沈阳", "大连"},
    };

    /**
     * 每项：name 为省份（直辖市）名，cityNameList 为其下的城市名
     */
    public static List<Map<String, Object>> getCityMapList() {
        List<Map<String, Object>> cityMapList = new ArrayList<Map<String, Object>>();
        for (String[] province : CITIES) {
            Map<String, Object> cityMap = new HashMap<String, Object>();
            cityMap.put("name", province[0]);
            // Copies the sublist into a new ArrayList so each map holds its own modifiable list;
            // the row {"北京", "北京"} yields ["北京"].
            cityMap.put("cityNameList", new ArrayList<String>(Arrays.asList(province).subList(1, province.length)));
            cityMapList.add(cityMap);
        }
        return cityMapList;
    }
}
