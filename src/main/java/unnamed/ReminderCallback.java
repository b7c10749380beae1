package unnamed;

/**
 * Told by AlarmReceiver after it has posted the reminder notification.
 */
public interface ReminderCallback {
    void onNotificationShown();
}
