// Part of the mobile-ffmpeg 4.4 stand-in (mobile-ffmpeg is not served): starts Debian's real ffmpeg or
// ffprobe (/usr/bin) with the arguments the app gives mobile-ffmpeg, hands each output line to Config's
// callbacks, keeps the output for Config.getLastCommandOutput(), and cancels running processes.
package com.arthenica.mobileffmpeg;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.ExecutionLogMessage;
import unnamed.FfmpegStatistics;
import unnamed.LogLevel;

public final class FFmpegProcessRunner {

    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    private static final Pattern TIME = Pattern.compile("time=\\s*(-?)(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    /** Runs that have not finished yet, by execution id. */
    private static final Map<Long, Execution> RUNNING = new ConcurrentHashMap<>();

    private static final class Execution {
        volatile Process process;
        volatile boolean cancelled;
    }

    private FFmpegProcessRunner() {
    }

    public static long newExecutionId() {
        return NEXT_ID.getAndIncrement();
    }

    /** Marks an execution as started, so a cancel() that comes before its process starts still ends it. */
    public static void register(long executionId) {
        RUNNING.putIfAbsent(executionId, new Execution());
    }

    /**
     * Runs the program with the arguments and waits for it. Returns its exit code, or
     * Config.RETURN_CODE_CANCEL when the run was cancelled. With withCallbacks every line goes to the log
     * callback and the lines carrying time= to the statistics callback.
     */
    public static int run(String program, long executionId, String[] args, boolean withCallbacks) {
        register(executionId);
        Execution execution = RUNNING.get(executionId);
        StringBuilder output = new StringBuilder();
        int rc;
        try {
            List<String> command = new ArrayList<>();
            command.add(program);
            command.addAll(Arrays.asList(args));
            ProcessBuilder builder = new ProcessBuilder(command);
            builder.redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")));
            builder.redirectErrorStream(true);
            synchronized (execution) {
                if (execution.cancelled) {
                    return Config.RETURN_CODE_CANCEL;
                }
                execution.process = builder.start();
            }
            // ffmpeg ends its progress lines with '\r', the others with '\n'.
            try (Reader reader = new InputStreamReader(execution.process.getInputStream(), StandardCharsets.UTF_8)) {
                StringBuilder line = new StringBuilder();
                int c;
                while ((c = reader.read()) != -1) {
                    if (c == '\n' || c == '\r') {
                        if (line.length() > 0) {
                            handleLine(executionId, line.toString(), output, withCallbacks);
                            line.setLength(0);
                        }
                    } else {
                        line.append((char) c);
                    }
                }
                if (line.length() > 0) {
                    handleLine(executionId, line.toString(), output, withCallbacks);
                }
            } catch (IOException e) {
                // The stream closes when a cancel destroys the process.
                if (!execution.cancelled) {
                    throw e;
                }
            }
            rc = execution.process.waitFor();
            if (execution.cancelled) {
                rc = Config.RETURN_CODE_CANCEL;
            }
        } catch (IOException | RuntimeException e) {
            // The program could not be started (e.g. a null argument): a failed run, as ffmpeg's own errors.
            output.append(e.toString()).append('\n');
            rc = 1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            if (execution.process != null) {
                execution.process.destroy();
            }
            rc = Config.RETURN_CODE_CANCEL;
        } finally {
            RUNNING.remove(executionId);
        }
        Config.setLastCommandOutput(output.toString());
        return rc;
    }

    /** Ends every running execution; each then returns Config.RETURN_CODE_CANCEL. */
    public static void cancelAll() {
        for (Execution execution : RUNNING.values()) {
            synchronized (execution) {
                execution.cancelled = true;
                if (execution.process != null) {
                    execution.process.destroy();
                }
            }
        }
    }

    private static void handleLine(long executionId, String text, StringBuilder output, boolean withCallbacks) {
        output.append(text).append('\n');
        if (!withCallbacks) {
            return;
        }
        Config.deliverLog(new ExecutionLogMessage(executionId, LogLevel.AV_LOG_STDERR, text));
        Matcher m = TIME.matcher(text);
        if (m.find()) {
            long ms = Math.round((Long.parseLong(m.group(2)) * 3600 + Long.parseLong(m.group(3)) * 60
                    + Double.parseDouble(m.group(4))) * 1000);
            Config.deliverStatistics(new FfmpegStatistics(text, m.group(1).isEmpty() ? ms : -ms));
        }
    }
}
