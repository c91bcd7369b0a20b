/*
 * A switchable logger that forwards messages to a LogSink and offers a lazily created shared
 * instance. Every log method does nothing until setEnabled(true). The formatted variants build
 * their string only when enabled and use Locale.ENGLISH, so output does not change with the device
 * locale.
 */
package app.logging;

import java.util.Locale;

public class Logger {

    private static volatile Logger instance;
    private boolean enabled = false;
    private final LogSink sink;

    public Logger(LogSink logSink) {
        // A null sink falls back to LogSink.getDefault(), which is what the private constructor
        // used by getInstance relies on.
        sink = logSink == null ? LogSink.getDefault() : logSink;
    }

    public static Logger getInstance() {
        // Double-checked locking on the volatile field creates a single shared instance even when
        // several threads call this first.
        if (instance == null) {
            synchronized (Logger.class) {
                if (instance == null) {
                    instance = new Logger();
                }
            }
        }
        return instance;
    }

    public void logVerbose(String message) {
        if (enabled) {
            sink.verbose(message);
        }
    }

    public void logVerboseFormatted(String message, Object... args) {
        if (enabled) {
            sink.verbose(String.format(Locale.ENGLISH, message, args));
        }
    }

    public void logDebug(String message) {
        if (enabled) {
            sink.debug(message);
        }
    }

    public void logDebugFormatted(String message, Object... args) {
        if (enabled) {
            sink.debug(String.format(Locale.ENGLISH, message, args));
        }
    }

    public void logInfo(String message) {
        if (enabled) {
            sink.info(message);
        }
    }

    public void logInfoFormatted(String message, Object... args) {
        if (enabled) {
            sink.info(String.format(Locale.ENGLISH, message, args));
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void logError(String message) {
        if (enabled) {
            sink.error(message);
        }
    }

    public void logErrorFormatted(String message, Object... args) {
        if (enabled) {
            sink.error(String.format(Locale.ENGLISH, message, args));
        }
    }

    private Logger() {
        this(null);
    }
}
