// Stand-in for the TuSDK camera helper (org.lasque.tusdk.core.utils.hardware.CameraHelper): the camera is there, so no alert is shown.
package org.lasque.tusdk.core.utils.hardware;

import android.content.Context;

public class CameraHelper {
    /** Returns true (after an alert) only when the device has no camera. */
    public static boolean showAlertIfNotSupportCamera(Context context, boolean finishActivity) {
        return false;
    }
}
