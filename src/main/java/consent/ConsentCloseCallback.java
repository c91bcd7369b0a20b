package consent;

import app.panel.PageController;

/**
 * Run when a consent prompt shown over a web panel is closed: the panel loads its content again,
 * so the page picks up the choice just made. Nothing happens once the panel has left its activity
 * or is not ready to load.
 */
public class ConsentCloseCallback implements Runnable {

    private final PageController panel;

    public ConsentCloseCallback(PageController panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        if (panel.isAdded() && panel.isReady()) {
            panel.loadContent();
        }
    }
}
