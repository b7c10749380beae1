/*
 * Readiness check, plus a boolean reply to a seek at a millisecond position.
 */
package unnamed;

public interface PlaybackGate {
    boolean isReady();

    boolean onSeekRequested(long positionMs);
}
