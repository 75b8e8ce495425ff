/*
 * Holds the channel list read from the UserInfo singleton and looks up a channel's child channels
 * by code. getInstance builds one shared ChannelUtils on the first call and returns it afterwards,
 * so the list is the one read at that first call. Objects made through the public constructor do
 * their own read.
 */
package com.torlafen.index.model.utils;

import android.content.Context;

import com.torlafen.common.constant.UserInfo;
import com.torlafen.common.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelUtils {
    List<HashMap<String, Object>> channelsMapList = null;
    private static ChannelUtils channelUtils;
    public static final String channelHot="hot";
    public static final String channelRecommend="recommend";
    public static final String channelNew="new";
    public static final String channelVip="vip";
    /**
     * 单例模式
     * @param context
     * @return
     */
    public synchronized static ChannelUtils getInstance(Context context) {
        // The Context is only used when the instance is first created; later calls ignore it.
        if (channelUtils == null)
            channelUtils = new ChannelUtils(context);
        return channelUtils;
    }

    public ChannelUtils(Context context) {
        UserInfo userInfo=UserInfo.getInstance();

        this.channelsMapList=userInfo.getChannelsMapList(context);
    }

    public List<HashMap<String,Object>> getChannels(){
        return this.channelsMapList;
    }

    /**
     * 获取子频道
     * @param channelCode
     * @return
     */
    public List<Map<String,Object>>getChildChannels(String channelCode){
        List<Map<String,Object>>result=null;
        if(!StringUtils.isEmpty( channelCode)&&channelsMapList!=null){
            String code;
            // Returns null when channelCode is empty, the list is null or no code matches. The
            // loop does not stop at a match, so with duplicate codes the last one wins: two
            // entries coded "hot" with children A then B give B.
            for (Map<String,Object>tempChannelMap:channelsMapList ) {
                code=(String) tempChannelMap.get("code");
                if(!StringUtils.isEmpty( code)&&channelCode.equals(code)){
                    result=(List<Map<String,Object>>)tempChannelMap.get("childChannels");
                }

            }
        }
        return result;
    }
}
