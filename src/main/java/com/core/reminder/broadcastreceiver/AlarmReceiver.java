/*
 * Handles reminder alarms. When an alarm with code 333 fires and the three-day flag is on, it
 * checks whether three or more days have passed since the app-use date stored in AppConfig2. If
 * so, it posts a high-priority notification that opens SplashActivity. On API 19 and above it then
 * asks ReminderScheduler to schedule the next alarm for the same code, whatever that code is. The
 * static callback, when set, is told after each notification is posted.
 */
package com.core.reminder.broadcastreceiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.ui.activity.SplashActivity;
import com.ui.obLogger.ObLogger;
import com.video.editor.converter.R;

import java.util.Calendar;
import java.util.Date;

import unnamed.AppConfig2;
import unnamed.DateHelper;
import unnamed.ReminderCallback;
import unnamed.ReminderScheduler;

public class AlarmReceiver extends BroadcastReceiver
{
    /**
     * Decoded at the start of onReceive and read by showNotification, so it must be set before a
     * notification is built.
     */
    public Bitmap largeIcon;

    public static ReminderCallback callback;

    public static final String CHANNEL_ID = "reminder";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        largeIcon = BitmapFactory.decodeResource(context.getResources(), com.video.editor.converter.R.mipmap.ic_launcher);


        ObLogger.debug("AlarmReceiver", " *** onReceive Called  ***");

        // Bundle.getInt returns 0 when the extra is absent; 0 matches no case, so nothing is
        // shown, but the reschedule below still runs with code 0.
        int code = intent.getExtras().getInt("code");

        switch (code)
        {
            case 333:

                ObLogger.debug("AlarmReceiver", "onReceive Called : 3_DAY :-" + intent.getExtras().getInt("code"));

                if (AppConfig2.getInstance().getThreeDayFlag())
                {
                    if (shouldShowReminder(code))
                    {
                        String message = String.format("It has been a few days since you have used the %1$s app.", context.getString(R.string.app_name));
                        String title = context.getString(R.string.app_name);
                        showNotification(context, message, title);
                    }
                }

                break;

        }

        // This runs for every code, including ones the switch ignores, so each received alarm
        // leads to the next one being scheduled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            ObLogger.debug("AlarmReceiver", "Notification received -> scheduleNextNotification ");
            ReminderScheduler alarmHelper = new ReminderScheduler(context);
            alarmHelper.scheduleNextNotification(code, true);
        }
    }

    /**
     * Returns false when the stored use date is null or empty, or when either date fails to parse
     * as MM.dd.yyyy after DateHelper.convertDateFormat. Otherwise it gets the day gap from
     * DateHelper.getDaysBetween. Only code 333 with a gap of 3 or more returns true; for example,
     * a gap of 2 hides the reminder and a gap of 4 shows it. Any other code returns false.
     */
    public final boolean shouldShowReminder(int code) {

        String fromDateString = AppConfig2.getInstance().getAppUseDate();
        String toDateString = DateHelper.getCurrentDate();

        if (fromDateString == null || fromDateString.equals("")) {
            ObLogger.debug("AlarmReceiver", "Hide  Notification 3");
            return false;
        }

        fromDateString = DateHelper.convertDateFormat(fromDateString);
        toDateString = DateHelper.convertDateFormat(toDateString);

        Date fromDate = DateHelper.parseDate(fromDateString, "MM.dd.yyyy");
        Date toDate = DateHelper.parseDate(toDateString, "MM.dd.yyyy");

        ObLogger.debug("AlarmReceiver", "from : " + fromDate + " to : " + toDate);

        if (fromDate == null || toDate == null) {
            ObLogger.debug("AlarmReceiver", "Hide  Notification 2");
            return false;
        }

        long differenceCount = DateHelper.getDaysBetween(fromDate, toDate);

        ObLogger.debug("AlarmReceiver", "difference count :" + differenceCount);

        switch (code) {
            case 333:
                if (differenceCount < 3) {
                    ObLogger.debug("AlarmReceiver", "Hide 3 Day Notification");
                    return false;
                } else {
                    ObLogger.debug("AlarmReceiver", "Show " + differenceCount + " Day Notification");
                    return true;
                }

            default:
                ObLogger.debug("AlarmReceiver", "Hide  Notification 1");
                return false;
        }
    }

    /**
     * Builds a big-text notification whose tap opens SplashActivity and posts it under a fixed id,
     * then informs the static callback if one is registered.
     */
    public final void showNotification(Context context, String message, String title) {
        Intent intent = new Intent(context, SplashActivity.class);

        // NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TASK clears any
        // existing task so the splash screen starts fresh.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Casting the current millisecond time to int keeps its low 32 bits and may be negative,
        // which is still a valid request code; this way successive notifications get different
        // PendingIntents, and FLAG_ONE_SHOT lets each be used once.
        final int requestID = (int) Calendar.getInstance().getTimeInMillis();
        final PendingIntent contentIntent = PendingIntent.getActivity(context, requestID, intent, PendingIntent.FLAG_ONE_SHOT);
        final NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(message);
        bigTextStyle.setSummaryText(context.getString(R.string.app_name));
        bigTextStyle.setBigContentTitle(title);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8 on, a notification is shown only on a channel the app has created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not change its importance; only its name
            // is updated, here to the title.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);

        builder.setSmallIcon(com.video.editor.converter.R.drawable.ic_notification);

        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText((CharSequence) message);
        builder.setStyle(bigTextStyle);
        builder.setLargeIcon(largeIcon);

        builder.setColor(ContextCompat.getColor(context, com.video.editor.converter.R.color.colorPrimary));

        // The pattern waits 1000 ms and then vibrates for 1000 ms.
        builder.setVibrate(new long[]{1000, 1000});

        builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);

        // Priority matters only below Android 8; from then on the channel's importance applies.
        builder.setPriority(Notification.PRIORITY_HIGH);

        builder.setAutoCancel(true);

        builder.setContentIntent(contentIntent);

        // The fixed id means each new reminder replaces the previous one instead of adding
        // another.
        notificationManager.notify(3730, builder.build());

        // Static and possibly unset, so it is checked for null before use.
        if (callback != null) {
            callback.onNotificationShown();
        }
    }
}
