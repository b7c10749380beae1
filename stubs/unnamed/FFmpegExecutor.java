// Stands in for mobile-ffmpeg 4.4's FFmpeg entry point (mobile-ffmpeg is not served; the app calls it
// FFmpegExecutor): runs Debian's real ffmpeg with the same arguments on a background thread, streams its
// log to com.arthenica.mobileffmpeg.Config's callbacks and delivers the return code (ffmpeg's exit code,
// Config.RETURN_CODE_CANCEL when cancelled) to the callback on the Android main thread.
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.arthenica.mobileffmpeg.FFmpegProcessRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FFmpegExecutor {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "ffmpeg");
        thread.setDaemon(true);
        return thread;
    });

    /** Starts ffmpeg with these arguments (without the program name); returns the execution id. */
    public static long executeAsync(final String[] args, final LongIntCallback callback) {
        final long executionId = FFmpegProcessRunner.newExecutionId();
        FFmpegProcessRunner.register(executionId);
        final String[] copy = args.clone();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final int returnCode = FFmpegProcessRunner.run("ffmpeg", executionId, copy, true);
                if (callback != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onEvent(executionId, returnCode);
                        }
                    });
                }
            }
        });
        return executionId;
    }

    /** The command split at spaces, then as executeAsync(String[], LongIntCallback). */
    public static long executeAsync(String command, LongIntCallback callback) {
        List<String> args = new ArrayList<>();
        for (String part : command.split(" ")) {
            if (!part.isEmpty()) {
                args.add(part);
            }
        }
        return executeAsync(args.toArray(new String[0]), callback);
    }

    /** Runs ffmpeg with these arguments (without the program name), waits for it and returns its return code. */
    public static int execute(String[] args) {
        return FFmpegProcessRunner.run("ffmpeg", FFmpegProcessRunner.newExecutionId(), args, true);
    }

    /** Same as executeAsync(String[], LongIntCallback): the run does not block the caller. */
    public static long execute(String[] args, LongIntCallback callback) {
        return executeAsync(args, callback);
    }

    /** Ends the running ffmpeg processes; their callbacks get Config.RETURN_CODE_CANCEL (255). */
    public static void cancel() {
        FFmpegProcessRunner.cancelAll();
    }

    /** Same as cancel(). */
    public static void cancelExecution() {
        FFmpegProcessRunner.cancelAll();
    }
}
