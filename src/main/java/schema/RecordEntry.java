package schema;

import logs.BaseLog;

/**
 * A log record that carries a context (app info, session and device), filled in by the channel
 * listeners before the record is sent.
 */
public abstract class RecordEntry extends BaseLog {

    private final Context context = new Context();

    public Context getContext() {
        return context;
    }

    /**
     * The parts of the context; each is created with the record and filled in place.
     */
    public static class Context {

        private final RecordAppInfo appInfo = new RecordAppInfo();
        private final RecordSession session = new RecordSession();
        private final RecordDevice device = new RecordDevice();

        public RecordAppInfo getAppInfo() {
            return appInfo;
        }

        public RecordSession getSession() {
            return session;
        }

        public RecordDevice getDevice() {
            return device;
        }
    }
}
