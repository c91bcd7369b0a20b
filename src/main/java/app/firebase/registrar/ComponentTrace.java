package app.firebase.registrar;

import android.os.Trace;

/**
 * Systrace sections around the building of a named component. Each begin must be paired with an
 * end on the same thread.
 */
final class ComponentTrace {

    /** The platform rejects section names longer than this. */
    private static final int MAX_NAME_LENGTH = 127;

    private ComponentTrace() {
    }

    static void begin(String name) {
        Trace.beginSection(name.length() > MAX_NAME_LENGTH ? name.substring(0, MAX_NAME_LENGTH) : name);
    }

    static void end() {
        Trace.endSection();
    }
}
