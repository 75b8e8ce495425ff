/*
 * On each start, a worker thread checks whether any running task's base activity belongs to the
 * package com.torlafen and opens WelcomeActivity if none does. The same thread then starts
 * KeepMyService when that service is not running. Finally the service arms a repeating alarm to
 * AlarmReceiver, which starts this service again, so the two services and their receivers keep
 * relaunching each other.
 */
package com.torlafen.common.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import com.torlafen.common.utils.AppUtils;
import com.torlafen.welcome.view.imp.WelcomeActivity;

/**
 * 后台服务：应用关闭时重新打开欢迎页，并保证KeepMyService在运行，定时重复检查。
 */
public class MyService extends Service {
    public static boolean flag = false;
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only driven through startService.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final MyService service=this;

        new Thread(new Runnable() {
            @Override
            public void run() {
                    boolean isRunning = AppUtils.isAppRunning(service.getBaseContext(),"com.torlafen");
                if(!isRunning){
                    // 应用已关闭，重新启动
                    Intent i = new Intent(service.getBaseContext(), WelcomeActivity.class);
                    // The new-task flag is needed because the activity is started from a service
                    // context rather than from an activity.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    service.getBaseContext().startActivity(i);

                }

                boolean isRunningService = AppUtils.isServiceRunning(service.getBaseContext(),"com.torlafen.common.service.KeepMyService");
                if(!isRunningService){
                    Intent i = new Intent(service.getBaseContext(), KeepMyService.class);
                    service.getBaseContext().startService(i);
                }
            }
        }).start();

        // 启动定时器
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent i = new Intent(this, AlarmReceiver.class);
        // The request code and intent are the same on every start, so the existing alarm for
        // AlarmReceiver is replaced rather than duplicated.
        PendingIntent pIntent = PendingIntent.getBroadcast(this, 0, i, 0);
        //延时时间间隔
        long tTime=2*1000;
        long triggerAtTime = SystemClock.elapsedRealtime();
        // The alarm repeats about every 2000 ms from now, twice KeepMyService's interval. Delivery
        // times are inexact and can wake the device.
        manager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                triggerAtTime, tTime, pIntent);

        return super.onStartCommand(i, flags, startId);
    }
}
