package unnamed;

import com.ui.obLogger.ObLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the reminder: the app-use date is stored as getCurrentDate() gives it ("yyyy-MM-dd");
 * convertDate turns it into the "MM.dd.yyyy" form the reminder code parses.
 */
public class DateHelper {
    public static final String STORED_PATTERN = "yyyy-MM-dd";
    public static final String DISPLAY_PATTERN = "MM.dd.yyyy";

    /** Today in the stored form, e.g. "2026-12-16". */
    public static String getCurrentDate() {
        return new SimpleDateFormat(STORED_PATTERN, Locale.getDefault()).format(new Date());
    }

    /** A stored date ("yyyy-MM-dd") as "MM.dd.yyyy"; text that doesn't parse is returned as it is. */
    public static String convertDate(String storedDate) {
        Date date = parseDate(storedDate, STORED_PATTERN);
        if (date == null) {
            return storedDate;
        }
        return new SimpleDateFormat(DISPLAY_PATTERN, Locale.getDefault()).format(date);
    }

    public static String convertDateFormat(String storedDate) {
        return convertDate(storedDate);
    }

    /** The text read with the pattern (default locale), or null when it doesn't fit. */
    public static Date parseDate(String text, String pattern) {
        if (text == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setLenient(false);
        try {
            return format.parse(text);
        } catch (ParseException e) {
            ObLogger.error("DateHelper", "parseDate: '" + text + "' doesn't match " + pattern);
            return null;
        }
    }

    /** Whole calendar days from 'from' to 'to' (negative when 'to' is earlier). */
    public static long getDaysBetween(Date from, Date to) {
        return Math.round((startOfDay(to) - startOfDay(from)) / (24d * 60 * 60 * 1000));
    }

    /**
     * Days since the app was last used (the stored app-use date) for the reminder with this
     * request code; 0 when no use date is stored yet.
     */
    public static int getElapsedDays(int code) {
        Date lastUse = parseDate(SessionManager.getInstance().getAppUseDate(), STORED_PATTERN);
        if (lastUse == null) {
            return 0;
        }
        int days = (int) getDaysBetween(lastUse, new Date());
        ObLogger.debug("DateHelper", "getElapsedDays(" + code + "): " + days);
        return days;
    }

    private static long startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
