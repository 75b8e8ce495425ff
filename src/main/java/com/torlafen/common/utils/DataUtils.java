/*
 * Passes passwords through MD5.getMD5ofStr; the result and parameter methods return their input
 * unchanged.
 */
package com.torlafen.common.utils;

public class DataUtils {

    public static String getPasswordString(String passwordStr){
        return MD5.getMD5ofStr(passwordStr);
    }

    public static String getResultDataString(String dataString){
        return dataString;
    }

    public static String getParamString(String paramString){
        return paramString;
    }

}
