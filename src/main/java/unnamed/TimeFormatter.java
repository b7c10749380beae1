package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Turns a 24-hour "H:mm" time into the "h:mm a" text the reminder settings store, e.g. "9:00"
 * gives "9:00 AM" and "21:30" gives "9:30 PM".
 */
public class TimeFormatter {
    public static String format(String time24) {
        try {
            SimpleDateFormat in = new SimpleDateFormat("H:mm", Locale.getDefault());
            SimpleDateFormat out = new SimpleDateFormat("h:mm a", Locale.getDefault());
            return out.format(in.parse(time24));
        } catch (ParseException e) {
            e.printStackTrace();
            return time24;
        }
    }
}
