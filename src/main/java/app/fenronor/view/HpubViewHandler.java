package app.fenronor.view;

import app.fenronor.web2.HpubSinglePageWebClient;
import app.reader.issue.BaseReaderActivity;
import app.reader.overlay.ReaderOverlayFragment;

import com.ralsavia.hpubreader.hpub.view.activity.HpubModalActivity;
import com.ralsavia.hpubreader.hpub.view.component.HpubSinglePageWebView;

/**
 * Receiver for the calls forwarded by HpubViewBridge; each method gets the object exactly as the
 * bridge was given it.
 */
public interface HpubViewHandler {

    /**
     * Injects the dependencies of the given web client.
     *
     * @param webClient The web client.
     */
    void injectWebClient(HpubSinglePageWebClient webClient);

    /**
     * Injects the dependencies of the given modal activity.
     *
     * @param modal The modal activity.
     */
    void injectModalActivity(HpubModalActivity modal);

    /**
     * Injects the dependencies of the given single page web view.
     *
     * @param singlePageWebView The single page web view.
     */
    void injectSinglePageWebView(HpubSinglePageWebView singlePageWebView);

    /**
     * Injects the dependencies of the given base reader activity.
     *
     * @param baseReaderActivity The base reader activity.
     */
    void injectReaderActivity(BaseReaderActivity baseReaderActivity);

    /**
     * Injects the dependencies of the given reader overlay fragment.
     *
     * @param fragment The reader overlay fragment.
     */
    void injectOverlayFragment(ReaderOverlayFragment fragment);
}
