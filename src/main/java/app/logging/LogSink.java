package app.logging;

import android.util.Log;

/**
 * Where the Logger's messages end up; the default sink writes them to logcat.
 */
public abstract class LogSink {

    private static final String LOG_TAG = "FirebasePerformance";

    private static volatile LogSink defaultSink;

    public abstract void verbose(String message);

    public abstract void debug(String message);

    public abstract void info(String message);

    public abstract void error(String message);

    /**
     * The shared logcat sink, created on first use.
     */
    public static LogSink getDefault() {
        if (defaultSink == null) {
            synchronized (LogSink.class) {
                if (defaultSink == null) {
                    defaultSink = new LogcatSink();
                }
            }
        }
        return defaultSink;
    }

    private static final class LogcatSink extends LogSink {
        @Override
        public void verbose(String message) {
            Log.v(LOG_TAG, message);
        }

        @Override
        public void debug(String message) {
            Log.d(LOG_TAG, message);
        }

        @Override
        public void info(String message) {
            Log.i(LOG_TAG, message);
        }

        @Override
        public void error(String message) {
            Log.e(LOG_TAG, message);
        }
    }
}
