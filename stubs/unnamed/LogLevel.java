// Stands in for mobile-ffmpeg 4.4's log level (mobile-ffmpeg is not served). The stand-in reads ffmpeg's
// error stream, so the lines it hands on are AV_LOG_STDERR; the others are ffmpeg's own levels.
package unnamed;

public enum LogLevel {
    AV_LOG_STDERR,
    AV_LOG_QUIET,
    AV_LOG_PANIC,
    AV_LOG_FATAL,
    AV_LOG_ERROR,
    AV_LOG_WARNING,
    AV_LOG_INFO,
    AV_LOG_VERBOSE,
    AV_LOG_DEBUG,
    AV_LOG_TRACE
}
