/*
 * Re-arms the three-day reminder once the device has finished booting, because alarms set with
 * AlarmManager are cleared on reboot; code 333 is scheduled only while the three-day flag is on.
 */
package com.core.reminder.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ui.obLogger.ObLogger;

import unnamed.AppConfig2;
import unnamed.ReminderScheduler;

public class AlarmBootReceiver extends BroadcastReceiver {

    public static String TAG = "AlarmBootReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        ObLogger.debug(TAG, "onReceive: =");

        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            // Set the alarm here.
            ReminderScheduler alarmScheduler = new ReminderScheduler(context);

            if (AppConfig2.getInstance().getThreeDayFlag()) {
                // 333 is the same code that AlarmReceiver switches on when the alarm fires.
                alarmScheduler.scheduleBootNotification(333);
            }
        }
    }
}
