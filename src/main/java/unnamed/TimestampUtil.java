/*
 * Formats the current time as a local "yyyy-MM-dd HH:mm:ss" string through one shared static
 * formatter.
 */
package unnamed;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimestampUtil {
    /**
     * HH is the 24-hour clock, so 2 pm prints its time part as 14:00:00; the default locale is
     * fixed when the class loads.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public TimestampUtil(Context context) {
        context.getContentResolver();
    }


    public static String getCurrentTimestamp() {
        Date now = new Date();

        return dateFormat.format(now);
    }

}
