/*
 * Static setter that assigns a MainPagerAdapter's package-private contentProvider field from
 * outside the adapter.
 */
package app.archive4;

import app.cydenex.template.CydenexViewFactory;

public abstract class MainPagerBinder {
    public static void setContentProvider(MainPagerAdapter host, CydenexViewFactory provider) {
        host.contentProvider = provider;
    }
}
