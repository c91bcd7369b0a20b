package logging;

import android.util.Log;

/**
 * Static, process-wide log facade over {@link android.util.Log} under one tag. Debug, info and
 * trace output can be switched off with {@link #setEnabled(boolean)}; warnings and errors are
 * always written.
 */
public final class Logger {

    private static final String TAG = "Ralsavia";

    private static volatile boolean enabled = true;

    private static final Logger INSTANCE = new Logger();

    private Logger() {
    }

    /** The shared instance, for callers that hold a logger reference. */
    public static Logger getLogger() {
        return INSTANCE;
    }

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    /** Lets callers skip building costly debug messages when debug output is off. */
    public static boolean isDebugEnabled() {
        return enabled;
    }

    public static void trace(String message) {
        if (enabled) {
            Log.v(TAG, String.valueOf(message));
        }
    }

    /** Traces the calling method (class and method name). */
    public static void trace() {
        if (enabled) {
            StackTraceElement[] stack = new Throwable().getStackTrace();
            if (stack.length > 1) {
                Log.v(TAG, stack[1].getClassName() + "." + stack[1].getMethodName());
            }
        }
    }

    public static void debug(String message) {
        if (enabled) {
            Log.d(TAG, String.valueOf(message));
        }
    }

    /** Same level as {@link #debug(String)}. */
    public static void log(String message) {
        debug(message);
    }

    /** Same level as {@link #debug(String)}. */
    public static void logD(String message) {
        debug(message);
    }

    public static void info(String message) {
        if (enabled) {
            Log.i(TAG, String.valueOf(message));
        }
    }

    public static void warn(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    /** Same level as {@link #warn(String)}. */
    public static void warning(String message) {
        warn(message);
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    /** Same level as {@link #error(String)}. */
    public static void logError(String message) {
        error(message);
    }
}
