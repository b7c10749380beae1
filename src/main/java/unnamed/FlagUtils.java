package unnamed;

import com.ui.obLogger.ObLogger;

/**
 * Logging entry points gated on ObLogger.isEnabled(); with it off, nothing runs.
 */
public class FlagUtils {
    public static void logDebug(String tag, String message){
        if (ObLogger.isEnabled()){

        }
    }

    public static void logError(String tag, String message){
        if (ObLogger.isEnabled()){

        }
    }

}
