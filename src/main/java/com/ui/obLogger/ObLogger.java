/*
 * Static helpers that write a tag and message to the Android log at a chosen priority, some also
 * appending a throwable's stack trace. Every write method, including the one-letter aliases, is
 * gated on isEnabled, so as it stands none of them reach Log.println. getStackTraceString renders
 * a throwable to text for the error and warn overloads.
 */
package com.ui.obLogger;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

public final class ObLogger {

    public static void debug(String tag, String message) {
        if(isEnabled()) {
            Log.println(Log.DEBUG, tag, message);
        }
    }

    public static void error(String tag, String message) {
        if(isEnabled()) {
            Log.println(Log.ERROR, tag, message);
        }
    }

    /**
     * Adds the trace after a newline; for a null throwable or a host-lookup failure the trace is
     * empty, leaving the message and a trailing newline.
     */
    public static void error(String tag, String message, Throwable throwable) {
        if(isEnabled()) {
            Log.println(Log.ERROR, tag, message + "\n" + getStackTraceString(throwable));
        }
    }

    public static void info(String tag, String message) {
        if(isEnabled()) {
            Log.println(Log.INFO, tag, message);
        }
    }

    public static void verbose(String tag, String message) {
        if(isEnabled()) {
            Log.println(Log.VERBOSE, tag, message);
        }
    }

    public static void warn(String tag, String message, Throwable throwable) {
        if(isEnabled()) {
            Log.println(Log.WARN, tag, message + "\n" + getStackTraceString(throwable));
        }
    }

    public static void warn(String tag, String message) {
        if(isEnabled()) {
            Log.println(Log.WARN, tag, message);
        }
    }

    /** Short name of {@link #error(String, String)}. */
    public static void b(String tag, String message) {
        error(tag, message);
    }

    /** Short name of {@link #info(String, String)}. */
    public static void c(String tag, String message) {
        info(tag, message);
    }

    /** Short name of {@link #debug(String, String)}. */
    public static void d(String tag, String message) {
        debug(tag, message);
    }

    // Returns an empty string when the cause chain contains an UnknownHostException
    public static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return "";
        }
        // Walks the cause chain from the throwable itself until getCause returns null.
        Throwable t = tr;
        while (t != null) {
            if (t instanceof UnknownHostException) {
                return "";
            }
            t = t.getCause();
        }
        // The full trace of the original throwable is printed into an in-memory writer and flushed
        // before the text is read.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    // Logging is always disabled
    public static boolean isEnabled() {
        return false;
    }
}
