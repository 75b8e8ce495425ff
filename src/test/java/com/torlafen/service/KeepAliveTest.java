/*
 * Checks that the two keep-alive services restart each other and reopen the app. Signing in as an
 * anchor starts MyService. Starting MyService starts KeepMyService and opens WelcomeActivity in a
 * new task, and firing its 2000 ms repeating alarm starts MyService again. Once a task based on
 * WelcomeActivity is reported, starting KeepMyService restarts MyService without opening any
 * activity and schedules a 1000 ms alarm aimed at KeepAlarmReceiver, whose firing starts
 * KeepMyService. The shadow alarm manager and the started-service queue are shared by both halves,
 * so the steps must run in this order.
 */
package com.torlafen.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.torlafen.AppCase;
import com.torlafen.common.service.KeepAlarmReceiver;
import com.torlafen.common.service.KeepMyService;
import com.torlafen.common.service.MyService;
import com.torlafen.welcome.view.imp.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Collections;

/** An anchor's keep-alive services restart each other through their alarms and reopen the app when it is not running. */
public class KeepAliveTest extends AppCase {

    /**
     * Returns the next started service intent. The one-slot array lets the lambda handed to await
     * keep the intent it pulled, since a lambda cannot assign a local variable. Each call consumes
     * one queue entry.
     */
    private static Intent awaitService(Application app) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(app).getNextStartedService()) != null);
        return next[0];
    }

    @Test
    public void servicesRestartEachOtherAndTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signIn("13800000003");
        assertEquals(MyService.class.getName(), awaitService(app).getComponent().getClassName());

        Robolectric.buildService(MyService.class).create().startCommand(0, 1);
        assertEquals(KeepMyService.class.getName(), awaitService(app).getComponent().getClassName());
        Intent welcome = awaitStarted();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        // An activity started from a service context needs FLAG_ACTIVITY_NEW_TASK, so the bit is
        // checked as well as the target class.
        assertTrue((welcome.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(2000, alarm.getIntervalMs());
        alarm.operation.send();
        assertEquals(MyService.class.getName(), awaitService(app).getComponent().getClassName());

        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, WelcomeActivity.class);
        // This fake task list makes the app look already open, which is why the second half
        // expects no activity start.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        Robolectric.buildService(KeepMyService.class).create().startCommand(0, 1);
        assertEquals(MyService.class.getName(), awaitService(app).getComponent().getClassName());
        // Leaves time for a late activity start, so the null check below would catch one.
        settle(300);
        assertNull(shadowOf(app).getNextStartedActivity());
        ShadowAlarmManager.ScheduledAlarm keep = alarms.getNextScheduledAlarm();
        assertEquals(1000, keep.getIntervalMs());
        assertEquals(KeepAlarmReceiver.class.getName(), shadowOf(keep.operation).getSavedIntent().getComponent().getClassName());
        keep.operation.send();
        assertEquals(KeepMyService.class.getName(), awaitService(app).getComponent().getClassName());
    }
}
