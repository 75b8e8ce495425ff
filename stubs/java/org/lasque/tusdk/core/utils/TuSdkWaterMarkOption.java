// Stand-in for the TuSDK watermark option (org.lasque.tusdk.core.utils.TuSdkWaterMarkOption): where a watermark goes.
package org.lasque.tusdk.core.utils;

public class TuSdkWaterMarkOption {
    public enum WaterMarkPosition {
        TopRight
    }
}
