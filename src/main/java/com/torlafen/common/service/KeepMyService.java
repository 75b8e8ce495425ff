/*
 * On every start, a worker thread asks AppUtils whether MyService is among the running services
 * and starts it if not. The calling thread then arms a repeating wakeup alarm that broadcasts to
 * KeepAlarmReceiver, which starts this service again.
 */
package com.torlafen.common.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import com.torlafen.common.utils.AppUtils;

/**
 * 守护服务：检查MyService是否在运行，未运行则重新启动，并定时重复检查。
 */
public class KeepMyService extends Service {
    public static boolean flag = false;
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so this service is only driven through startService.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final KeepMyService service=this;

        // The running-service query is moved off the thread that calls onStartCommand.
        new Thread(new Runnable() {
            @Override
            public void run() {
                    boolean isRunning = AppUtils.isServiceRunning(service.getBaseContext(), "com.torlafen.common.service.MyService");
                    if(!isRunning){
                        Intent myIntent = new Intent(service.getBaseContext(), MyService.class);
                        service.getBaseContext().startService(myIntent);
                    }
            }
        }).start();

        // 启动定时器
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent i = new Intent(this, KeepAlarmReceiver.class);
        // Request code 0 with the same receiver intent yields the same PendingIntent on each
        // start, so re-arming replaces the earlier alarm instead of adding another.
        PendingIntent pIntent = PendingIntent.getBroadcast(this, 0, i, 0);
        //延时时间间隔
        long tTime=1*1000;
        long triggerAtTime = SystemClock.elapsedRealtime();
        // The alarm first fires at the current elapsed time and then about every 1000 ms. The
        // system may shift inexact deliveries, and the WAKEUP type wakes the device.
        manager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                triggerAtTime, tTime, pIntent);

        return super.onStartCommand(i, flags, startId);
    }
}
