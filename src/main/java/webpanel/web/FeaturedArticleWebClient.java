package webpanel.web;

import ui.webview.NavigationWebViewClient;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.configuration.FeaturedArticleContent;
import com.ralsavia.reader.receiver.OpenBrowserLocalParams;
import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.util.ReaderEventDispatcher;

import app.config.CydenexWebJSInterface;

import api.ApiService;

import org.json.JSONException;
import org.json.JSONObject;

import threading.Executor;

public class FeaturedArticleWebClient extends NavigationWebViewClient {

    /**
     * Set through WebClientFields and read on the executor's thread by getFeaturedArticle.
     */
    ApiService apiService;

    Executor executor;

    private final OpenBrowserLocalParams params;
    private final CydenexWebJSInterface jsBridge;

    public FeaturedArticleWebClient(Activity activity,
                                    WebPanelFragment fragment,
                                    WebView webView,
                                    String tabName,
                                    boolean isActive,
                                    Runnable onPageEnd,
                                    CydenexWebJSInterface jsBridge,
                                    OpenBrowserLocalParams params) {
        super(activity, fragment, webView, tabName, isActive, onPageEnd);
        ReaderEventDispatcher.registerFeaturedArticleWebClient(this);
        this.jsBridge = jsBridge;
        this.params = params;
    }

    private FeaturedArticleContent getFeaturedArticle() {
        // The params' fallback url serves as the featured content id, and only the first of the
        // returned contents is used.
        String id = params.getFallbackUrl();
        return apiService.getFeaturedContent(id).getContents().get(0);
    }

    // wraps the article content into a JSON object and encodes it as Base64
    private String buildContentPayload() throws JSONException {
        // The stored content string must itself be JSON object text: "{"a":1}" is parsed and
        // nested, giving {"content":{"a":1}} before encoding.
        String dataString = getFeaturedArticle().getStringForKey("content");
        JSONObject dataObject = new JSONObject(dataString);
        JSONObject jsonContent = new JSONObject();
        jsonContent.put("content", dataObject);
        byte[] bytes = jsonContent.toString().getBytes();
        // DEFAULT flags leave line wrapping on, so a long payload carries newlines in its Base64
        // text.
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    private void sendArticleContent() {
        try {
            String content = buildContentPayload();
            jsBridge.loadArticle(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendMediaContent() {
        try {
            String content = buildContentPayload();
            jsBridge.loadMedia(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the injected executor, so the API lookup and encoding stay off the caller's
     * thread.
     */
    private void dispatchArticleContent() {
        executor.execute(this::sendArticleContent);
    }

    private void dispatchMediaContent() {
        executor.execute(this::sendMediaContent);
    }

    private void openInBrowser(String url) {
        // The ppbt value travels with the url, but the attached local params are always the fixed
        // web_template_prefs/generic pair, not this client's params.
        String ppbt = FileUtils.getQueryParameter2(url, "ppbt");
        Intent browserUrlIntent = new Intent("com.ralsavia.reader.receiver.BrowserUrlBroadcastReceiver");
        browserUrlIntent.putExtra("url", url);
        browserUrlIntent.putExtra("ppbt", ppbt);
        OpenBrowserLocalParams data = new OpenBrowserLocalParams("web_template_prefs", "generic");
        browserUrlIntent.putExtra("BrowserUrlBroadcastReceiver.localData", data);
        LocalBroadcastManager.getInstance(activity)
                .sendBroadcast(browserUrlIntent);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (jsBridge != null) {
            // The params' title picks the payload: the three media types go to loadMedia,
            // "article" goes to loadArticle, and a null or any other title sends nothing.
            String type = params.getTitle();
            if (type == null) {
                return;
            }
            switch (type) {
                case "mediaGallery":
                case "mediaAudio":
                case "mediaVideo":
                    dispatchMediaContent();
                    break;
                case "article":
                    dispatchArticleContent();
                    break;
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true keeps the web view from loading these local ppbt urls; every other url
        // falls through to the base client.
        if (url != null && url.startsWith("file:///") && url.contains("ppbt=")) {
            openInBrowser(url);
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

}
