/*
 * Shows one article inside a WebView and fills the page with that article's data. onCreate reads a
 * URL from the arguments, takes the article name from the URL's articleUrl query value and looks
 * it up in the application's current issue. onCreateView loads the URL into the WebView, and
 * onActivityCreated sends the article fields to the page as JSON after a fixed delay. A light or
 * dark mode is kept in the activity's preferences under PREFS_MODE and pushed to the page through
 * setMode. Load failures go through showLoadError, which shows a toast, logs and reports to
 * CrashReporter.
 */
package app.article2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.host.ArticleInfo;
import app.ralsavia.ReaderHost;
import app.pdfpage.ArticleLayoutIds;
import app.pdfpage.ArticleStringIds;
import app.pdfpage.ArticleViewIds;
import app.pdfpage.ArticleHost;
import app.telemetry.CrashReporter;
import app.view.ReaderActions;

import com.ralsavia.reader.model.issue.PPIssue;

import logging.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ArticleAnnotationsFragment extends Fragment {

    private WebView webView;
    private String articleUrl;
    private View loadingView;
    /**
     * Set only by resolveArticle; stays null when the URL has no usable name or no issue is
     * available.
     */
    private ArticleInfo article;

    /**
     * Assigned from outside through ArticleFragmentBinder.bindActions and handed to the WebView
     * client in onCreateView, so it needs to be set before the view is created.
     */
    ReaderActions actions;

    /**
     * Returns an empty id while no article has been resolved.
     */
    private String getArticleId() {

        return (article != null) ? article.getName() : "";
    }

    public static ArticleAnnotationsFragment newInstance(String url) {

        Bundle bundle = new Bundle();
        bundle.putString("URL", url);
        ArticleAnnotationsFragment fragment = new ArticleAnnotationsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * With no article the first put throws and is caught, so a null result covers both a missing
     * article and a failed put.
     */
    private JSONObject buildArticleJson() {

        JSONObject obj = new JSONObject();
        try {
            obj.put("title", article.getName());
            obj.put("overtitle", article.getLabel());
            obj.put("subtitle", article.getSubtitle());
            obj.put("byline", article.getAuthor());
            obj.put("content", article.getPlainText());
            return obj;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Falls back to light when the fragment is detached or no mode has been saved yet.
     */
    private String getSavedMode() {

        if (getActivity() != null) {

            return getActivity()
                    .getPreferences(Context.MODE_PRIVATE)
                    .getString("PREFS_MODE", "light");
        }
        return "light";
    }

    /**
     * The JSON object's text is placed as a JavaScript object literal argument to processJson;
     * mode is applied after the content call.
     */
    private void injectJson(JSONObject json) {

        webView.loadUrl("javascript:processJson(" + json + ");");
        applyMode();
        hideLoading();
    }

    private void scheduleInject(JSONObject json) {

        // Handler() binds to the calling thread's Looper, the main thread when called from
        // onActivityCreated; the injection runs 900 ms later whether or not the page has finished
        // loading.
        new Handler().postDelayed(() -> injectJson(json), 900);
    }

    private void loadPage() {

        if (articleUrl == null) {
            showLoadError();
            return;
        }
        webView.loadUrl(articleUrl);
        webView.resumeTimers();
    }

    private void hideLoading() {

        loadingView.setVisibility(View.GONE);
    }

    private void saveMode(String mode){

        SharedPreferences preferences = getActivity().getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("PREFS_MODE", mode);
        editor.apply();
    }

    private void loadArticleData() {

        JSONObject json = buildArticleJson();

        // An article can exist while its JSON is null, and both the URL and article are checked
        // again here.
        if (articleUrl == null || article == null || json == null) {
            showLoadError();
            return;
        }
        scheduleInject(json);
    }

    private void showLoadError() {

        Toast.makeText(getContext(),
                getResources().getString(ArticleStringIds.loadError), Toast.LENGTH_SHORT).show();
        Logger.error("Error loading article annotation");
        new CrashReporter().reportError(new ArticleAnalyticsProvider(this));
    }

    public void applyMode() {

        String mode = getSavedMode();
        webView.loadUrl("javascript:setMode(\"" + mode + "\");");
    }

    /**
     * Any saved value other than dark, ignoring case, switches to dark: light or an unknown value
     * gives dark, while dark or DARK gives light.
     */
    public void toggleMode() {

        if (!getSavedMode().equalsIgnoreCase("dark")) {
            saveMode("dark");
            webView.loadUrl("javascript:setMode(\"dark\");");
        } else {
            saveMode("light");
            webView.loadUrl("javascript:setMode(\"light\");");
        }
    }

    public ArticleInfo getArticle() {

        return article;
    }

    public String getArticleUrl() {

        return articleUrl;
    }

    /**
     * The lazy group takes the shortest text between articleUrl= and the next ampersand; for a URL
     * containing articleUrl=My%20Page&x=1 it yields My%20Page, decoded to My Page. A URL whose
     * articleUrl value is not followed by an ampersand does not match and reports a load error.
     */
    public void resolveArticle() {

        if (articleUrl == null) {
            showLoadError();
            return;
        }

        Pattern pattern = Pattern.compile("articleUrl=(.+?)&");
        Matcher matcher = pattern.matcher(articleUrl);

        if (!matcher.find()) {
            showLoadError();
            return;
        }

        String pageName = "";

        try {
            pageName = URLDecoder.decode(matcher.group(1), "UTF-8");

            Context context = getContext();
            if (context == null) {
                showLoadError();
                return;
            }

            // The cast requires the application object to implement ReaderHost.
            ReaderHost app = (ReaderHost) context.getApplicationContext();
            PPIssue issueInfo = app.getIssueInfo();
            if (issueInfo == null) {
                showLoadError();
                return;
            }
            article = issueInfo.getOrCreateGroup(pageName);

        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            showLoadError();
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadArticleData();
        // The loading view is hidden here at once, before the delayed injection runs.
        hideLoading();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before the arguments are read and the article is resolved, which happens
        // before any view exists.
        ArticleHost.inject(this);
        Bundle bundle = getArguments();
        if (bundle != null)
            articleUrl = bundle.getString("URL");
        resolveArticle();
    }

    @Override
    public View onCreateView
            (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(ArticleLayoutIds.layout, container, false);
        loadingView = view.findViewById(ArticleViewIds.loading);
        webView = (WebView) view.findViewById(ArticleViewIds.webView);
        // getArticleId is read here, so the client receives the name resolved in onCreate or an
        // empty string.
        webView.setWebViewClient(
                new ArticleWebViewClient(getContext(), actions, getArticleId()));
        loadPage();
        return view;
    }
}
