package viewer;

/**
 * A reader screen that registers itself with the application while it is in the foreground
 * (ReaderHost.setListener / removeListener).
 */
public interface ViewerListener {
}
