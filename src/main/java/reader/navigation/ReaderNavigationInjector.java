package reader.navigation;

import app.contents.TocHost;

/**
 * Setter for ReaderNavigation's injected package-private field: the TOC host that shows the
 * issue's table of contents.
 */
public abstract class ReaderNavigationInjector {

    public static void setTocHost(ReaderNavigation instance, TocHost tocHost) {
        instance.tocHost = tocHost;
    }
}
