package channel;

import logs.RecordSource;

/**
 * Channel listener whose callbacks do nothing; subclasses override the ones they need.
 */
public abstract class AbstractChannelListener implements Channel.Listener {

    @Override
    public void fillLog(RecordSource data, String iKey) {
    }
}
