package app.fenronor.view;

import app.fenronor.web2.HpubSinglePageWebClient;
import app.reader.issue.BaseReaderActivity;
import app.reader.overlay.ReaderOverlayFragment;

import com.ralsavia.hpubreader.hpub.view.activity.HpubModalActivity;
import com.ralsavia.hpubreader.hpub.view.component.HpubSinglePageWebView;

/**
 * Static entry point that forwards each call unchanged to a single replaceable handler.
 */
public abstract class HpubViewBridge {

    /**
     * Passes the web client to the delegate.
     *
     * @param webClient The web client.
     */
    public static void injectWebClient(HpubSinglePageWebClient webClient) {
        delegate.injectWebClient(webClient);
    }

    /**
     * Passes the modal activity to the delegate.
     *
     * @param modal The modal activity.
     */
    public static void injectModalActivity(HpubModalActivity modal) {
        delegate.injectModalActivity(modal);
    }

    /**
     * Passes the single page web view to the delegate.
     *
     * @param singlePageWebView The single page web view.
     */

    public static void injectSinglePageWebView(HpubSinglePageWebView singlePageWebView) {
        delegate.injectSinglePageWebView(singlePageWebView);
    }

    /**
     * Passes the base reader activity to the delegate.
     *
     * @param baseReaderActivity The base reader activity.
     */
    public static void injectReaderActivity(BaseReaderActivity baseReaderActivity) {
        delegate.injectReaderActivity(baseReaderActivity);
    }

    /**
     * Passes the reader overlay fragment to the delegate.
     *
     * @param fragment The reader overlay fragment.
     */
    public static void injectOverlayFragment(ReaderOverlayFragment fragment) {
        delegate.injectOverlayFragment(fragment);
    }

    /**
     * Sets the handler that all calls are passed to.
     *
     * @param handler The handler.
     */
    public static void setDelegate(HpubViewHandler handler) {
        // Every static call forwards to this handler, so it must be set before any of them run;
        // until then a call throws a NullPointerException.
        delegate = handler;
    }

    // The handler that all calls are passed to.
    private static HpubViewHandler delegate;
}
