package com.upyun.shortvideo;

import org.lasque.tusdk.core.utils.TuSdkWaterMarkOption;

/**
 * 小视频设置, set by the screen that opens the recorder or the video picker.
 */
public class Config {
    // 录制最长秒数
    public static final int SHORT_VIDEO_MAX_SECOND = 15;
    // 水印位置
    public static TuSdkWaterMarkOption.WaterMarkPosition POSITION;
    // 导入视频的编码参数
    public static int RECORDWIDTH;
    public static int RECORHEIGHT;
    public static int RECORBITRATE;
    public static int RECORDFPS;
}
