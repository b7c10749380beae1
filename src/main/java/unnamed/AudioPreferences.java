package unnamed;

import android.content.Context;

/**
 * Made when a picker screen attaches: opens (and on first use creates) the picker's database so
 * the DAOs that follow find their tables.
 */
public class AudioPreferences {

    public final TtsDatabaseHelper databaseHelper;

    public AudioPreferences(Context context) {
        databaseHelper = new TtsDatabaseHelper(context);
        databaseHelper.getWritableDatabase();
        // Only the tables were wanted: the DAOs open their own connections.
        databaseHelper.close();
    }
}
