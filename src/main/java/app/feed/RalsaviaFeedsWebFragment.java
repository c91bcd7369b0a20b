package app.feed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.ralsavia.paperlitcore.configuration.RalsaviaFeeds;
import com.tecnichenuove.elettro.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * First-level home page for the Ralsavia feeds: shows, in a web view, the content of the feed item
 * at the selected position.
 */
public class RalsaviaFeedsWebFragment extends Fragment {

    private static final String ARG_POSITION = "RalsaviaFeedsWebFragment.position";
    private static final String ARG_FEEDS = "RalsaviaFeedsWebFragment.feeds";

    /** Builds the fragment for a feed position; used where a factory object is expected. */
    public static final Factory FACTORY2 = new Factory();

    private WebView webView;
    private ProgressBar progressBar;

    public static RalsaviaFeedsWebFragment newInstance(int position, RalsaviaFeeds feeds) {
        RalsaviaFeedsWebFragment fragment = new RalsaviaFeedsWebFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putParcelable(ARG_FEEDS, feeds);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webcontent, container, false);
        webView = view.findViewById(R.id.webview);
        progressBar = view.findViewById(R.id.progress);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String url = getItemUrl();
        if (webView == null || url == null) {
            return;
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        webView.loadUrl(url);
    }

    /**
     * The url of the feed whose id is the position: the item's content url, else the item's own url; null
     * when the arguments, the items or the url are missing.
     */
    private String getItemUrl() {
        Bundle args = getArguments();
        if (args == null) {
            return null;
        }
        RalsaviaFeeds feeds = args.getParcelable(ARG_FEEDS);
        int position = args.getInt(ARG_POSITION, 0);
        if (feeds == null) {
            return null;
        }
        JSONObject data = feeds.getDataAsJsonObject();
        JSONArray items = data != null ? data.optJSONArray("items") : null;
        if (items == null) {
            return null;
        }
        // The position is the feed id of the command (openpaperlitfeed/<id>)
        JSONObject item = null;
        for (int i = 0; i < items.length() && item == null; i++) {
            JSONObject candidate = items.optJSONObject(i);
            item = candidate != null && String.valueOf(position).equals(candidate.optString("feedId")) ? candidate : null;
        }
        if (item == null) {
            return null;
        }
        JSONObject content = item.optJSONObject("content");
        String url = content != null ? content.optString("url", null) : null;
        if (url == null) {
            url = item.optString("url", null);
        }
        return url;
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        progressBar = null;
        super.onDestroyView();
    }

    /** Factory used by the home navigator to build the feeds page. */
    public static final class Factory {
        private Factory() {
        }

        public RalsaviaFeedsWebFragment create(int position, RalsaviaFeeds feeds) {
            return newInstance(position, feeds);
        }
    }
}
