// Stands in for mobile-ffmpeg 4.4's statistics callback (mobile-ffmpeg is not served): receives the
// progress lines (time=...) of an ffmpeg run (see com.arthenica.mobileffmpeg.Config.enableStatisticsCallback).
package unnamed;

@FunctionalInterface
public interface FfmpegStatisticsCallback {
    void onStatistics(FfmpegStatistics statistics);
}
