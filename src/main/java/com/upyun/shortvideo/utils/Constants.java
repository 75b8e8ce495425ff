/*
 * Shared recording-time limits and the ordered list of filter codes, with "Original" first, as
 * mutable static values.
 */
package com.upyun.shortvideo.utils;

public class Constants {
    public static int MAX_RECORDING_TIME = 20;
    public static int MIN_RECORDING_TIME = 2;

    public static String[] VIDEOFILTERS = new String[]{"Original",
            "SkinPink016", "SkinJelly016", "Pink016", "Fair016", "Forest017",
            "Paul016", "MintGreen016", "TinyTimes016", "Year1950016"};

}
