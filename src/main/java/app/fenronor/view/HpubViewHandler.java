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
     * Handles the given callback.
     *
     * @param callback The callback to be handled.
     */
    void handleCallback(HpubSinglePageWebClient callback);

    /**
     * Handles the given modal activity.
     *
     * @param modal The modal activity.
     */
    void openModal(HpubModalActivity modal);

    /**
     * Handles the given single page web view.
     *
     * @param singlePageWebView The single page web view.
     */
    void showSinglePageWebView(HpubSinglePageWebView singlePageWebView);

    /**
     * Handles the given base reader activity.
     *
     * @param baseReaderActivity The base reader activity.
     */
    void handleItem(BaseReaderActivity baseReaderActivity);

    /**
     * Handles the given reader overlay fragment.
     *
     * @param fragment The reader overlay fragment.
     */
    void handleEvent(ReaderOverlayFragment fragment);
}
