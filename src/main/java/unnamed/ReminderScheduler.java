/*
 * Schedules reminder broadcasts to AlarmReceiver through AlarmManager, keying each one by a
 * request code that is also put in the intent extra "code". The one-, two- and three-day methods
 * build a PendingIntent, push a target time that has already passed forward by 1, 2 or 3 days,
 * cancel the matching alarm and set it again. scheduleNextNotification and
 * scheduleBootNotification take the hour and minute from the reminder time stored in AppConfig2 as
 * "h:mm a" and pass the resulting Calendar to one of those methods. The Calendar passed in is
 * changed in place. On KitKat and later, setAlarm sets a one-shot exact alarm; on earlier versions
 * it sets an alarm that repeats daily.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.core.reminder.broadcastreceiver.AlarmReceiver;
import com.ui.obLogger.ObLogger;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ReminderScheduler {
    /**
     * Used to build every intent and to look up AlarmManager, so it must be set before any
     * scheduling call.
     */
    public Context context;
    public String tag = "LocalNotificationManager";

    public ReminderScheduler(Context context) {
        this.context = context;
    }

    /**
     * Always uses request code 333. An alarm is only set while the three-day flag is on; otherwise
     * any alarm pending under code 333 is removed.
     */
    public void scheduleThreeDay(Calendar calendar) {
        ObLogger.info(tag, "****Selected Time*** :-\ncalendar3Day : ");

        Intent intent3Day = new Intent(context, AlarmReceiver.class);
        // FLAG_UPDATE_CURRENT reuses the PendingIntent that matches this request code and receiver
        // and replaces its extras, so cancelAlarm below targets that same alarm.
        final PendingIntent pendingIntent3Day = PendingIntent.getBroadcast(
                context,
                333,
                intent3Day.putExtra("code", 333),
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        Calendar nowcalendar = Calendar.getInstance();
        long currenttime = nowcalendar.getTimeInMillis();
        //if the calendar time has already passed, move the notification 3 days ahead
        if (calendar.getTimeInMillis() < currenttime) {
            ObLogger.error("NotificationHelper", "Inside If");
            ObLogger.error("NotificationHelper ", "Date Before :" + calendar.getTime());
            calendar.add(Calendar.DAY_OF_MONTH, 3);
            ObLogger.error("NotificationHelper ", "Date After :" + calendar.getTime());
        }

        // Cancelling first means at most one alarm under code 333 stays registered whether the
        // flag is on or off.
        if (AppConfig2.getInstance().getThreeDayFlag()) {
            cancelAlarm(pendingIntent3Day);
            setAlarm(calendar.getTimeInMillis(), pendingIntent3Day);
            ObLogger.error("NotificationHelper", "Inside If");
            ObLogger.info(tag, "Alarm SuccessFully Set\ncalendar3Day : " + calendar.getTime());
        } else {
            cancelAlarm(pendingIntent3Day);
            ObLogger.info(tag, "Alarm Cancel SuccessFully\ncalendar3Day : " + calendar.getTime());
        }

    }


    /**
     * The code is both the request code and the extra, so different codes give independent alarms,
     * while reusing a code replaces the earlier alarm.
     */
    public void scheduleOneDay(Calendar calendar, int code) {

        ObLogger.info(tag, "New Scheduled Calendar : " + calendar.getTime());

        Intent intent = new Intent(context, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context,
                code,
                intent.putExtra("code", code),
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        Calendar nowcalendar = Calendar.getInstance();
        long currenttime = nowcalendar.getTimeInMillis();
        //if the calendar time has already passed, move the notification to the next day
        if (calendar.getTimeInMillis() < currenttime) {
            ObLogger.error("NotificationHelper", "Inside If");
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }


        cancelAlarm(pendingIntent);
        setAlarm(calendar.getTimeInMillis(), pendingIntent);
        ObLogger.info(tag, "Alarm SuccessFully Set");
    }


    /**
     * Builds a Calendar for today, or for tomorrow when dayIncrement is true, at the stored
     * reminder time. For example, "9:30 PM" at 22:00 without increment gives 21:30 today, which
     * scheduleOneDay moves to tomorrow. If parsing fails, the stack trace is printed and nothing
     * is scheduled.
     */
    public void scheduleNextNotification(int code, boolean dayIncrement) {
        SimpleDateFormat sdf = new SimpleDateFormat("h:mm a", Locale.getDefault());
        Date date = null;
        Calendar now = Calendar.getInstance();


        try {

            // The AM/PM marker is parsed with the default locale's symbols, so the stored string
            // must match them.
            date = sdf.parse(AppConfig2.getInstance().getDaysReminderTime());
            ObLogger.info(tag, "scheduleNextNotification -> date: " + date.toString());
            Calendar calendar = Calendar.getInstance();
            // The parsed Date carries only a time of day. Only its hour and minute are copied
            // below, and milliseconds keep their current value.
            calendar.setTime(date);

            if (dayIncrement) {
                now.add(Calendar.DATE, 1);
            }

            // HOUR_OF_DAY gives the 24-hour value, so "9:30 PM" yields 21.
            now.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
            now.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
            now.set(Calendar.SECOND, 0);


            scheduleOneDay(now, code);

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    /**
     * Works like scheduleOneDay, except that a target in the past is moved two days ahead.
     */
    public void scheduleTwoDay(Calendar calendar, int code) {

        ObLogger.info(tag, "New Scheduled Calendar : " + calendar.getTime());

        Intent intent = new Intent(context, AlarmReceiver.class);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context,
                code,
                intent.putExtra("code", code),
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        Calendar nowcalendar = Calendar.getInstance();
        long currenttime = nowcalendar.getTimeInMillis();
        //if the calendar time has already passed, move the notification 2 days ahead
        if (calendar.getTimeInMillis() < currenttime) {
            ObLogger.error("NotificationHelper", "Inside If");
            calendar.add(Calendar.DAY_OF_MONTH, 2);
        }

        cancelAlarm(pendingIntent);
        setAlarm(calendar.getTimeInMillis(), pendingIntent);
        ObLogger.info(tag, "Alarm SuccessFully Set");
    }

    /**
     * RTC_WAKEUP uses wall-clock time and wakes the device. An exact alarm fires once, so a
     * following reminder needs another scheduling call.
     */
    public void setAlarm(long calendarTimeInMillis, PendingIntent pendingIntent) {

        AlarmManager alarmManager3Day = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager3Day.setExact(AlarmManager.RTC_WAKEUP, calendarTimeInMillis, pendingIntent);
        } else {
            alarmManager3Day.setRepeating(AlarmManager.RTC_WAKEUP,
                    calendarTimeInMillis,
                    AlarmManager.INTERVAL_DAY,
                    pendingIntent);
        }
    }

    /**
     * Removes any alarm that matches this PendingIntent. A missing AlarmManager leaves the call
     * with no effect.
     */
    public void cancelAlarm(PendingIntent pendingIntent) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
    }

    /**
     * Only request code 333 is handled; any other code just logs and schedules nothing. format2 is
     * used only in the branch without a stored use date.
     */
    public void scheduleBootNotification(int code) {
        ObLogger.info(tag, "Schedule Boot Notification" + code);
        DateFormat format2 = new SimpleDateFormat("h:mm a", Locale.getDefault());

        ObLogger.info(tag, "scheduleBootNotification2: " + format2.toString());


        if (code == 333) {

            ObLogger.info(tag, "scheduleBootNotification2:DAY_3_REQUEST_CODE ");

            Calendar calendar = Calendar.getInstance();
            // When a use date is stored, the number of days elapsed picks the interval. Otherwise
            // the three-day schedule is used directly.
            if (!AppConfig2.getInstance().getAppUseDate().equals("")) {

                ObLogger.info(tag, "scheduleBootNotification2: ==" + code);

                String date2 = DateHelper.convertDate(AppConfig2.getInstance().getAppUseDate());
                String time2 = AppConfig2.getInstance().getDaysReminderTime();
                String fullDate = date2 + " " + time2;
                try {
                    // convertDate's output must follow "MM.dd.yyyy" for this parse to succeed.
                    // Only the hour and minute are taken from the result, and the calendar keeps
                    // today's date.
                    Date dateIn = DateHelper.parseDate(fullDate, "MM.dd.yyyy h:mm a");

                    Calendar calendar2 = Calendar.getInstance();
                    calendar2.setTime(dateIn);
                    calendar.set(Calendar.HOUR_OF_DAY, calendar2.get(Calendar.HOUR_OF_DAY));
                    calendar.set(Calendar.MINUTE, calendar2.get(Calendar.MINUTE));
                    calendar.set(Calendar.SECOND, 0);

                    ObLogger.info(tag, "calendar3Day :-" +
                            "Hours : " + calendar.get(Calendar.HOUR_OF_DAY) +
                            "  Minutes : " + calendar.get(Calendar.MINUTE) +
                            " Date :" + calendar.get(Calendar.DATE));


                    // Two or more elapsed days pick the one-day interval, exactly one picks the
                    // two-day interval, and zero or fewer pick the three-day interval. For
                    // example, 1 elapsed day calls scheduleTwoDay, which moves a past target two
                    // days ahead.
                    if (DateHelper.getElapsedDays(333) >= 2) {
                        scheduleOneDay(calendar, code);
                    } else if (DateHelper.getElapsedDays(333) >= 1) {
                        scheduleTwoDay(calendar, code);
                    } else {
                        scheduleThreeDay(calendar);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            } else {

                // With no stored use date, today's calendar at the reminder time goes to the
                // three-day schedule.
                ObLogger.info(tag, "scheduleBootNotification2: Dtae ==" + code);

                Date date = null;
                try {

                    date = format2.parse(AppConfig2.getInstance().getDaysReminderTime());
                    Calendar calendar2 = Calendar.getInstance();
                    calendar2.setTime(date);


                    calendar.set(Calendar.HOUR_OF_DAY, calendar2.get(Calendar.HOUR_OF_DAY));
                    calendar.set(Calendar.MINUTE, calendar2.get(Calendar.MINUTE));
                    calendar.set(Calendar.SECOND, 0);


                    ObLogger.info(tag, "calendar3Day :-" +
                            "Hours : " + calendar.get(Calendar.HOUR_OF_DAY) +
                            "  Minutes : " + calendar.get(Calendar.MINUTE) +
                            " Date :" + calendar.get(Calendar.DATE));


                    scheduleThreeDay(calendar);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }


        }


    }
}
