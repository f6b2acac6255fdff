/* Stand-in for the event transport's logging, written for this app's callers: goes to
   android.util.Log. */
package log;

import android.util.Log;

public final class Logging {
    private Logging() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void debugFormat(String tag, String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }

    public static void error(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
