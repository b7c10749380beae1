/*
 * Converts between millisecond durations and clock strings. Three formatters differ in padding and
 * precision, and one parser turns "mm:ss" or "HH:mm:ss" text back into milliseconds.
 */
package unnamed;

import com.ui.obLogger.ObLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    /*
     * Duration format
     */
    public static String formatDuration(long duration){
        // Example: 3,725,000 ms gives s = 5, m = 2 and h = 1, so the result is "1:02:05"; 65,000
        // ms has h = 0 and gives "01:05". Hours are never padded and do not wrap at 24.
        long s = duration / 1000 % 60;
        long m = (duration / (60 * 1000)) % 60;
        long h = duration / (60 * 60 * 1000);

        String second = (s < 10 ? "0" : "") + s;
        String minite = (m < 10 ? "0" : "") + m;
        String hour = "" + h;

        if (h > 0){
            return hour + ":" + minite + ":" + second;
        } else {
            return minite + ":" + second;
        }
    }

    public static String formatDurationMillis(long duration){

        // Example: 3,725,042 ms gives "01:02:05.042". Hours get one leading zero below 10 and are
        // shown in full above 99; milliseconds are always three digits.
        int hours = (int) ((duration / (1000 * 60 * 60)));
        int mins = (int) ((duration / (1000 * 60)) % 60);
        int seconds = (int) ((duration / 1000) % 60);
        long milli_second = duration % 1000;

        String result = "";
        result += hours < 10 ? "0" + hours : hours;
        result += mins < 10 ? ":0" + mins : ":" + mins;
        result += seconds < 10 ? ":0" + seconds : ":" + seconds;
        if (milli_second < 10)
            result += ".00" + milli_second;
        else if (milli_second < 100)
            result += ".0" + milli_second;
        else
            result += "." + milli_second;
        return result;
    }

    /**
     * it's used to change the duration of a clip to clock format
     */
    public static String formatClock(long duration){
        try {
            ObLogger.c("UtilFunctions", "millissecondToString()" + duration);
            // Milliseconds below a whole second are dropped, so 90,500 ms gives "00:01:30". Any
            // failure returns null instead of a string.
            long totalSeconds = duration / 1000;
            final int hr = (int) (totalSeconds / 3600);
            final int min = (int) (totalSeconds / 60 % 60);
            final int sec = (int) (totalSeconds % 60);
            return String.format("%02d:%02d:%02d", hr, min, sec);
        } catch (Throwable th){
            th.printStackTrace();
            return null;
        }
    }

    /**
     * it's used to parse the duration string to millisecodnds
     */
    public static long parseDuration(String time){
        try {
            // A 5-character value such as "01:30" is read as "mm:ss" and padded to "00:01:30"; a
            // value of any other length is parsed as given.
            if (time.length() == 5){
                time = "".concat("00:").concat(time);
                ObLogger.c("UtilFunctions","[StringToMillisecond] time:" + time);
            }
            ObLogger.c("UtilFunctions","[StringToMillisecond] time:" + time);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            // An empty string skips parsing and returns 0; a null string throws inside the outer
            // try, which also ends with 0.
            if (time.length() > 0) {
                Date date = null;
                try {
                    date = simpleDateFormat.parse(time);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    // The parsed time is read back as calendar fields, so "00:01:30" yields 30 s,
                    // 1 min and 0 h, or 90,000 ms. Default lenient parsing rolls hours of 24 or
                    // more into the next day, so only the hour of the day is counted.
                    long sec = calendar.get(Calendar.SECOND);
                    long min = calendar.get(Calendar.MINUTE);
                    long hr = calendar.get(Calendar.HOUR_OF_DAY);

                    long totalMillisecond = (sec * 1000) + (min *60 * 1000) + (hr * 60 * 60 * 1000);

                    ObLogger.c("UtilFunctions", "[StringToMillisecond] Date Hours" + hr*60*60*1000 + "\tMinute:" + min*60*1000 + "\tSecond: " + (sec * 1000));
                    ObLogger.c("UtilFunctions", "[StringToMillisecond] millisecond:" + formatClock(totalMillisecond));
                    return totalMillisecond;
                } catch (ParseException e) {
                    e.printStackTrace();
                    // Text that does not match HH:mm:ss returns 0, the same as empty or null
                    // input.
                    return 0;
                }
            }
        } catch (Throwable th){
            th.printStackTrace();
        }
        return 0;
    }
}
