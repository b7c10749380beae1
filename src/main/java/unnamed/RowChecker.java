/*
 * Checks through a ContentResolver whether a row with a given id exists, and formats the current
 * time as a timestamp string.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.ui.obLogger.ObLogger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RowChecker{
    public ContentResolver resolver;


    /**
     * Uses a 24-hour pattern in the default locale. This one instance is shared by every
     * currentTimestamp call.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    public RowChecker(Context context) {
        resolver =context.getContentResolver();
    }


    /**
     * Queries with the selection "colName = ?" and the id as its argument, returning true if any
     * row matches. A null cursor returns false, and a non-null cursor is closed on both branches.
     * A null id is passed as the string "null".
     */
    public Boolean rowExists( Uri uri, String[] projection, String colName, Long id) {
        Cursor cursor = resolver.query(
                uri,
                projection,
                colName + " = ?",
                new String[]{String.valueOf(id)},
                null
        );

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                ObLogger.info("DatabaseUtils", "row with " + id + " Exist");
                cursor.close();
                return true;
            } else {
                ObLogger.info("DatabaseUtils","row with " + id + " Not Exist");
                cursor.close();
                return false;
            }
        } else {
            ObLogger.error("DatabaseUtils","cursor is null");
            return false;
        }
    }


    /**
     * Formats the current time with the shared pattern, with zero-padded seconds and no
     * milliseconds.
     */
    public static String currentTimestamp() {
        Date date = new Date();
        return dateFormat.format(date);
    }
}
