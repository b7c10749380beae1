/*
 * Callback that receives three string values in a single call.
 */
package unnamed;

public interface ResultCallback2 {
    void onResult(String first, String second, String third);
}
