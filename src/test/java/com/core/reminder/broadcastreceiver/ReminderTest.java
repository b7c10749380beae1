package com.core.reminder.broadcastreceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.time.LocalDate;
import java.util.Calendar;
import java.util.List;

import unnamed.SessionManager;

/** The "you haven't used the app for a while" reminder: scheduled by the splash screen and after boot. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    /** The single reminder alarm now set: it wakes AlarmReceiver with code 333. */
    private ScheduledAlarm reminderAlarm() {
        assertEquals(1, alarms.getScheduledAlarms().size());
        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), intent.getComponent().getClassName());
        assertEquals(333, intent.getIntExtra("code", 0));
        return alarm;
    }

    /** The reminder time (9:00 AM) so many days from today. */
    private static long nineAm(int days) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 9);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTimeInMillis();
    }

    /** Today at 9:00 AM, or so many days on if that time has passed. */
    private static long nextNineAm(int daysIfPassed) {
        return nineAm(0) < System.currentTimeMillis() ? nineAm(daysIfPassed) : nineAm(0);
    }

    private static long toSecond(long ms) {
        return ms / 1000 * 1000;
    }

    /**
     * Hands a broadcast to the receivers the manifest declares for it, as Android does (Robolectric
     * registers none of them itself when it runs from the packaged resources).
     */
    private void deliver(Intent intent) throws Exception {
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertEquals("one receiver in the manifest for " + intent, 1, receivers.size());
        Class<?> receiver = Class.forName(receivers.get(0).activityInfo.name);
        ((BroadcastReceiver) receiver.getDeclaredConstructor().newInstance()).onReceive(app, intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The alarm goes off after the app has been left unused so many days; the notification it posts, if any. */
    private Notification fire(ScheduledAlarm alarm, int daysUnused) throws Exception {
        SessionManager.getInstance().setAppUseDate(LocalDate.now().minusDays(daysUnused).toString());
        alarms.getScheduledAlarms().forEach(a -> app.getSystemService(AlarmManager.class).cancel(a.operation));
        deliver(shadowOf(alarm.operation).getSavedIntent());
        return shadowOf(notifications).getNotification(3730);
    }

    @Test
    public void splashSchedulesAReminderThatNotifiesAfterThreeUnusedDaysOnly() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(LocalDate.now().toString(), SessionManager.getInstance().getAppUseDate());
        ScheduledAlarm alarm = reminderAlarm();
        assertEquals(nextNineAm(3), toSecond(alarm.getTriggerAtMs()));

        for (int days = 0; days < 3; days++) {
            assertNull("no reminder after " + days + " unused days", fire(alarm, days));
            // Each time it fires, the alarm is set again for the next day at the reminder time.
            alarm = reminderAlarm();
            assertEquals(nineAm(1), toSecond(alarm.getTriggerAtMs()));
        }

        Notification shown = fire(alarm, 3);
        assertNotNull("the reminder after three unused days", shown);
        // From Android 8 on (targetSdk 26+), a notification without a channel is never shown.
        assertNotNull(shown.getChannelId());
        assertNotNull(notifications.getNotificationChannel(shown.getChannelId()));
        assertTrue(shadowOf(shown).getBigText().toString().startsWith("It has been a few days"));
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        reminderAlarm();
    }

    @Test
    public void bootSetsTheReminderAgainAtItsTime() throws Exception {
        // The reminder aims at the third unused day, at 9:00 AM (sooner if that hour is still ahead today).
        for (int daysUnused = 0; daysUnused <= 2; daysUnused++) {
            SessionManager.getInstance().setAppUseDate(LocalDate.now().minusDays(daysUnused).toString());
            assertTrue(alarms.getScheduledAlarms().isEmpty());

            deliver(new Intent(Intent.ACTION_BOOT_COMPLETED));

            ScheduledAlarm alarm = reminderAlarm();
            assertEquals("after " + daysUnused + " unused days", nextNineAm(3 - daysUnused), toSecond(alarm.getTriggerAtMs()));
            app.getSystemService(AlarmManager.class).cancel(alarm.operation);
        }
    }
}
