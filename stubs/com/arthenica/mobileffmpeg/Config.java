// Stands in for mobile-ffmpeg 4.4's Config (mobile-ffmpeg is not served): return codes, the log and
// statistics callbacks, and the output of the last command. The commands themselves run Debian's real
// ffmpeg/ffprobe binaries through FFmpegProcessRunner.
package com.arthenica.mobileffmpeg;

import unnamed.ExecutionLogMessage;
import unnamed.FfmpegStatistics;
import unnamed.FfmpegStatisticsCallback;
import unnamed.StatisticsCallback;

public class Config {

    public static final int RETURN_CODE_SUCCESS = 0;

    public static final int RETURN_CODE_CANCEL = 255;

    private static volatile StatisticsCallback logCallback;

    private static volatile FfmpegStatisticsCallback statisticsCallback;

    private static volatile FfmpegStatistics lastStatistics;

    private static volatile String lastCommandOutput = "";

    /** Every log line of the following ffmpeg runs goes to this callback (null turns it off). */
    public static void enableLogCallback(StatisticsCallback callback) {
        logCallback = callback;
    }

    /** Every progress line (the ones carrying time=) of the following ffmpeg runs goes to this callback. */
    public static void enableStatisticsCallback(FfmpegStatisticsCallback callback) {
        statisticsCallback = callback;
    }

    /** Forgets the statistics received so far. */
    public static void resetStatistics() {
        lastStatistics = null;
    }

    /** The whole output (log lines joined by new lines) of the last finished ffmpeg or ffprobe command. */
    public static String getLastCommandOutput() {
        return lastCommandOutput;
    }

    static void setLastCommandOutput(String output) {
        lastCommandOutput = output;
    }

    static void deliverLog(ExecutionLogMessage message) {
        StatisticsCallback callback = logCallback;
        if (callback != null) {
            try {
                callback.apply(message);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    static void deliverStatistics(FfmpegStatistics statistics) {
        lastStatistics = statistics;
        FfmpegStatisticsCallback callback = statisticsCallback;
        if (callback != null) {
            try {
                callback.onStatistics(statistics);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
