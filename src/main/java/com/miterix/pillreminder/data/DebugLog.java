package com.miterix.pillreminder.data;

import android.util.Log;

/**
 * For global enabling and disabling of the debug logging. If the logging is not enabled, the log
 * calls are not popped up in the log console.
 *
 */
public final class DebugLog {

    /**
     * Starts false, so nothing is logged until some code sets it to true.
     */
    public static boolean enabled;

    /**
     * If logging is enabled, log, otherwise do nothing.
     */
    public static void log(String source, String message) {
        // Writes at error level even though these are debug messages.
        if (enabled)
            Log.e(source, message);
    }
}
