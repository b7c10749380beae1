package unnamed;

/**
 * Logging entry points gated on Flags.enabled; with it off, nothing runs.
 */
public class FlagUtils {
    public static void logDebug(String tag, String message){
        if (Flags.enabled){

        }
    }

    public static void logError(String tag, String message){
        if (Flags.enabled){

        }
    }

}
