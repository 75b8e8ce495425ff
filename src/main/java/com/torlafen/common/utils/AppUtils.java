/*
 * Answers two questions by scanning ActivityManager snapshots: whether an app package owns a
 * running task, and whether a service class is running. MyService and KeepMyService call both from
 * worker threads.
 */
package com.torlafen.common.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class AppUtils {

    /**
     * 判断应用是否已经启动
     * @param context 一个context
     * @param packageName 要判断应用的包名
     * @return boolean
     */
    public static boolean isAppRunning(Context context, String packageName) {
        boolean isAppRunning = false;

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 100 tasks returned are inspected. A package counts as running when it
        // matches some task's base activity; the loop stops at the first match, and an empty list
        // gives false.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
        if (list.size() > 0) {
            for (ActivityManager.RunningTaskInfo info : list) {
                if (info.baseActivity.getPackageName().equals(packageName)) {
                    isAppRunning = true;
                    break;
                }
            }
        }
        return  isAppRunning;
    }

    /**
     * 判断服务是否开启
     */
    public static boolean isServiceRunning(Context context, String ServiceName) {
        boolean isRunning = false;
        ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Up to 200 running services are checked, and the fully qualified class name is compared
        // exactly, so callers must pass names such as com.torlafen.common.service.MyService.
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(200);
        if (runningService.size() > 0) {
            for (ActivityManager.RunningServiceInfo iterator : runningService) {
                if (iterator.service.getClassName().equals(ServiceName)) {
                    isRunning = true;
                    break;
                }
            }
        }
        return isRunning;
    }

}
