// Stands in for mobile-ffmpeg 4.4's log callback (mobile-ffmpeg is not served): receives every log line
// of an ffmpeg run (see com.arthenica.mobileffmpeg.Config.enableLogCallback).
package unnamed;

@FunctionalInterface
public interface StatisticsCallback {
    void apply(ExecutionLogMessage message);
}
