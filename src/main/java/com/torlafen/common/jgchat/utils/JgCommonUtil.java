/*
 * Builds a chat user id by putting a fixed prefix constant in front of the local uid, then logs
 * that id in through JgRegisterAndLoginUitl with a fixed password constant.
 */
package com.torlafen.common.jgchat.utils;

import android.app.Activity;

import com.torlafen.common.constant.ApiUrlConstants;
import com.torlafen.common.constant.UserInfo;

public class  JgCommonUtil {

    public static final String userFlag = ApiUrlConstants.USER_NAME_FLAG;
    public static final String defaultPwd = ApiUrlConstants.USER_PASSWORD;

    /**
     * This is plain string concatenation, so a null uid gives the prefix followed by "null".
     */
    public static String getUserId(Integer uid) {
       return userFlag + uid;
    }

   public static void loginToJg(Activity context) {
       UserInfo userInfo=UserInfo.getInstance();
        Integer uid= userInfo.getUid(context);
        String userId = getUserId(uid);
        JgRegisterAndLoginUitl.login(context, userId, defaultPwd);
   }


}
