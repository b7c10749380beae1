/*
 * Declares the playback operations a player implements: start, speed, seek, pause, delay, stop.
 */
package unnamed;

public interface PlaybackControl {
    void begin();
    void setSpeed(float speedratio);

    void seekTo(long timeInMilliseconds);

    void pause();

    void delay(long delayMillis);

    void stop();
}
