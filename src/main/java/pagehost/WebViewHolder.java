package pagehost;

import android.webkit.WebView;

import app.player.ClientCallback;
import app.player.ConsentListener;
import app.player.DefaultClient;

public class WebViewHolder implements ClientCallback {
    private WebView webView;
    /**
     * Starts with a default client bound to this holder until register replaces it.
     */
    private ConsentListener client = new DefaultClient(this);

    public WebViewHolder(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void register(ConsentListener client) {
        this.client = client;
    }
}
