/*
 * Streams 16-bit PCM from a SoundFile's sample buffer to an AudioTrack. start() flushes the track,
 * sets an end marker and launches a thread that copies interleaved samples from playbackStart into
 * the track until the end, or until keepPlaying is cleared. The marker callback then stops the
 * player and posts the listener to the main thread. pause() and a later start() resume the same
 * track, while stop() ends the thread and flushes. seekTo only moves playbackStart, restarting
 * playback if it was playing, and getCurrentPosition adds the head position to that start.
 */
package unnamed;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

import java.nio.ShortBuffer;

/**
 * Plays the decoded samples of a {@link SoundFile} through an AudioTrack in streaming mode. A
 * background thread feeds the track from the current position; the completion listener is called
 * on the main thread when the track has played the last sample.
 */
public class AudioPlayer {

    public interface PlaybackCompletionListener {
        void onCompletion();
    }

    /**
     * The feed thread reads this with absolute get(index), so the buffer's position is never moved
     * here.
     */
    private final ShortBuffer samples;
    private final int sampleRate;
    private final int channels;
    /**
     * Counted in frames: the buffer holds numSamples * channels shorts.
     */
    private final int numSamples;
    private final AudioTrack audioTrack;
    /**
     * A scratch array owned by the feed thread and reused for each write.
     */
    private final short[] buffer;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The frame index where the next fresh start() begins feeding; only seekTo changes it.
     */
    private int playbackStart;
    private Thread playThread;
    /**
     * Declared volatile so that a stop() on another thread is seen by the feed loop at its next
     * check.
     */
    private volatile boolean keepPlaying;
    private PlaybackCompletionListener listener;

    public AudioPlayer(SoundFile soundFile) {
        samples = soundFile.getSamples();
        sampleRate = soundFile.getSampleRate();
        channels = soundFile.getChannels();
        numSamples = soundFile.getNumSamples();
        int channelConfig = channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        // At least one second of audio per buffer, so the feeding thread is rarely late.
        int bufferSize = Math.max(minBufferSize, sampleRate * channels * 2);
        // The byte size is halved to get shorts. For example, 44100 Hz stereo gives max(min,
        // 176400) bytes, which is 88200 shorts, or one second.
        buffer = new short[bufferSize / 2];
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig,
                AudioFormat.ENCODING_PCM_16BIT, buffer.length * 2, AudioTrack.MODE_STREAM);
        audioTrack.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {
            @Override
            public void onMarkerReached(AudioTrack track) {
                // stop() runs first so the track is flushed and idle before the listener hears of
                // completion.
                stop();
                notifyCompletion();
            }

            @Override
            public void onPeriodicNotification(AudioTrack track) {
                // Only the end marker matters here.
                track.getPlaybackHeadPosition();
            }
        });
    }

    public void setOnCompletionListener(PlaybackCompletionListener listener) {
        this.listener = listener;
    }

    public boolean isPlaying() {
        return audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
    }

    public boolean isPaused() {
        return audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PAUSED;
    }

    public void start() {
        // When already playing, no second feed thread is started.
        if (isPlaying()) {
            return;
        }
        // After pause() the feed thread was not stopped, so only the track is restarted.
        if (isPaused()) {
            audioTrack.play();
            return;
        }
        // Set before the thread starts so that the loop's first check passes.
        keepPlaying = true;
        // Example: with numSamples 100000 and playbackStart 40000, the marker goes at 60000
        // frames; max(1, ...) keeps it positive when playbackStart equals numSamples.
        audioTrack.flush();
        // The head counts from 0 after a flush: the marker sits at the last sample to play.
        audioTrack.setNotificationMarkerPosition(Math.max(1, numSamples - playbackStart));
        audioTrack.play();
        playThread = new Thread("AudioPlayer") {
            @Override
            public void run() {
                // Positions count shorts, not frames, so stereo frame 40000 starts at index 80000.
                int position = playbackStart * channels;
                int end = numSamples * channels;
                while (keepPlaying && position < end) {
                    // The last chunk may be shorter than the buffer.
                    int count = Math.min(buffer.length, end - position);
                    for (int i = 0; i < count; i++) {
                        buffer[i] = samples.get(position + i);
                    }
                    // This is a blocking stream write; a zero or negative result ends the loop
                    // without calling the listener.
                    int written = audioTrack.write(buffer, 0, count);
                    if (written <= 0) {
                        break;
                    }
                    // The position advances by what the track accepted, which may be less than
                    // count.
                    position += written;
                }
            }
        };
        playThread.start();
    }

    private void notifyCompletion() {
        // The listener is captured when the marker fires, so a later setOnCompletionListener does
        // not change which one is called.
        final PlaybackCompletionListener current = listener;
        if (current != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    current.onCompletion();
                }
            });
        }
    }

    public void pause() {
        if (isPlaying()) {
            audioTrack.pause();
        }
    }

    public void stop() {
        if (isPlaying() || isPaused()) {
            // Cleared first so the feed loop ends once its current write returns.
            keepPlaying = false;
            audioTrack.pause();
            audioTrack.stop();
            // Joining the current thread would never return, so that case is skipped.
            if (playThread != null && playThread != Thread.currentThread()) {
                try {
                    playThread.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            playThread = null;
            // Leaves the track empty, so the next start() begins cleanly from playbackStart.
            audioTrack.flush();
        }
    }

    public void release() {
        // stop() runs first so the feed thread has ended before the track is released.
        stop();
        audioTrack.release();
    }

    /** Moves the play position; takes effect at the next start(). */
    public void seekTo(int msec) {
        boolean wasPlaying = isPlaying();
        // stop() also flushes, which resets the head to 0, so playbackStart alone gives the new
        // position.
        stop();
        // Long math avoids overflow: 90000 ms at 44100 Hz is 3969000000 before dividing, which is
        // past the int range; the result is capped at numSamples.
        playbackStart = (int) Math.min((long) msec * sampleRate / 1000, numSamples);
        if (wasPlaying) {
            start();
        }
    }

    /** Current position in milliseconds. */
    public int getCurrentPosition() {
        // Converts frames to ms. For example, playbackStart 44100 plus head 22050 at 44100 Hz
        // gives 1500 ms; max(1, ...) avoids dividing by zero.
        return (int) ((playbackStart + (long) audioTrack.getPlaybackHeadPosition()) * 1000 / Math.max(1, sampleRate));
    }
}
