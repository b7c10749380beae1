/*
 * Callback taking a long execution id and an int return code.
 */
package unnamed;

@FunctionalInterface
public interface LongIntCallback {
    void onEvent(long executionId, int returnCode);
}
