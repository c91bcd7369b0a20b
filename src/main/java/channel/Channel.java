package channel;

import logs.RecordSource;

/**
 * The pipe that analytics logs go through before they are stored and sent. Listeners added to it
 * see each log on its way and can fill in fields.
 */
public interface Channel {

    /**
     * Told about each log going through the channel.
     */
    interface Listener {

        /**
         * Fills fields of the log before it is stored.
         *
         * @param data the log
         * @param iKey the instrumentation key the log is sent with
         */
        void fillLog(RecordSource data, String iKey);
    }

    void addListener(Listener listener);
}
