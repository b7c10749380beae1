/*
 * Checks whether a content-provider table holds a row whose given column equals an ID, and formats
 * the current time as a local timestamp string. Both parts stand alone and share no state apart
 * from the resolver taken from the context at construction.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MediaStoreHelper {
    public ContentResolver resolver;
    /**
     * Shared by every call to currentTimestamp. It gives year-month-day, a space, then 24-hour
     * time with seconds, in the default locale.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public MediaStoreHelper(Context context) {
        resolver = context.getContentResolver();
    }

    /**
     * Returns false when the URI or resolver is null, or when the query returns a null cursor. It
     * returns true only if at least one row matches. The ID goes in as a bound selection argument,
     * so field must be a plain column name.
     */
    public Boolean rowExists(Uri mediaStoreUri, String[] projections, String field, Long fileID) {

        boolean result = false;
        if (mediaStoreUri != null && resolver != null) {

            Cursor cursor = resolver.query(mediaStoreUri, projections, field + " = ?", new String[]{
                    String.valueOf(fileID)
            }, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    String tag = "row with " + fileID + " Exist";
                    result = true;
                } else {
                    String tag = "row with " + fileID + " Not Exist";
                    result = false;
                }
                // Closed in both branches, after the count has been read.
                cursor.close();
            }
        }
        return result;
    }

    public static String currentTimestamp() {
        Date date = new Date();
        return dateFormat.format(date);
    }
}
