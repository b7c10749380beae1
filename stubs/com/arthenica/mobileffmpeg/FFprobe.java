// Stands in for mobile-ffmpeg 4.4's FFprobe (mobile-ffmpeg is not served): runs Debian's real ffprobe
// with the same arguments, synchronously; its output is then in Config.getLastCommandOutput().
package com.arthenica.mobileffmpeg;

public class FFprobe {

    /** Runs ffprobe with these arguments (without the program name) and returns its exit code. */
    public static int execute(String[] args) {
        return FFmpegProcessRunner.run("ffprobe", FFmpegProcessRunner.newExecutionId(), args, false);
    }
}
