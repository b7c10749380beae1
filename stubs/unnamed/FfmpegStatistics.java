// Stands in for mobile-ffmpeg 4.4's statistics (mobile-ffmpeg is not served): one progress line of an
// ffmpeg run and the position (time=) it reports.
package unnamed;

public class FfmpegStatistics {

    private final String text;

    private final long time;

    public FfmpegStatistics(String text, long time) {
        this.text = text;
        this.time = time;
    }

    /** The progress line as ffmpeg printed it, e.g. "frame=  25 ... time=00:00:01.00 bitrate=...". */
    public String getText() {
        return text;
    }

    /** The position ffmpeg has reached in the output, in milliseconds. */
    public long getTime() {
        return time;
    }
}
