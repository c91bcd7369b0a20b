package display;

import viewer.ViewerListener;

/**
 * The reader screen as seen by the application: it is registered as the application's viewer
 * listener while it is shown.
 */
public interface ReaderView extends ViewerListener {
}
