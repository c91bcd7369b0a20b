package pagehost;

import android.webkit.WebView;

import webclient.ClientCallback;
import webclient.ConsentListener;
import webclient.DefaultClient;

public class WebViewHolder implements ClientCallback {
    private WebView webView;
    /**
     * Starts with a default client bound to this holder until setClient replaces it.
     */
    private ConsentListener client = new DefaultClient(this);

    public WebViewHolder(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void setClient(ConsentListener client) {
        this.client = client;
    }
}
