/*
 * Starts KeepMyService on each broadcast. KeepMyService schedules this receiver with its repeating
 * alarm, so every tick reruns KeepMyService.onStartCommand and its check on MyService.
 */
package com.torlafen.common.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * AlarmManager提醒（需要注册广播）
 * 通过闹钟定时器来启动服务
 */
public class KeepAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // 启动后台服务
        Intent keepMyIntent = new Intent(context, KeepMyService.class);
        context.startService(keepMyIntent);
    }


}
