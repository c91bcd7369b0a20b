package app.feed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ralsavia.paperlitsp.presentation.view.fragment.WebBasedHomeWebClient;
import com.tecnichenuove.elettro.R;

import app.config2.AppConfiguration;
import app.home2.NavigationHub;

/**
 * Home of the web template: shows the cydenex home page in a web view. The configuration field is
 * filled through NavigationHub (PresenterFieldBinder) when the fragment is created.
 */
public class WebTemplateFragment extends Fragment {

    private static final String ARG_TEMPLATE = "WebTemplateFragment.template";

    /** Builds the fragment for a template index; used where a factory object is expected. */
    public static final Factory FACTORY = new Factory();

    AppConfiguration configuration;

    private WebView webView;
    private ProgressBar progressBar;

    public static WebTemplateFragment newInstance(int template) {
        WebTemplateFragment fragment = new WebTemplateFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TEMPLATE, template);
        fragment.setArguments(args);
        return fragment;
    }

    /** The template index this fragment was built for, -1 when none was given. */
    public int getTemplate() {
        Bundle args = getArguments();
        return args != null ? args.getInt(ARG_TEMPLATE, -1) : -1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NavigationHub.routeOfferPanel(this);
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
        String url = configuration != null ? configuration.getStartupUrl() : null;
        if (webView == null || url == null) {
            return;
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebBasedHomeWebClient(this, progressBar, webView, url));
        webView.loadUrl(url);
    }

    /**
     * Shows the fragment registered under the tag in the fragment manager that holds this one
     * (called once the home page has loaded). Does nothing when there is no such fragment or it is
     * already visible.
     */
    public void showFragment(String tag) {
        if (!isAdded()) {
            return;
        }
        FragmentManager manager = getParentFragmentManager();
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment != null && fragment.isHidden()) {
            manager.beginTransaction().show(fragment).commitAllowingStateLoss();
        }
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

    /** Factory used by the cydenex home to build the web template page. */
    public static final class Factory {
        private Factory() {
        }

        public WebTemplateFragment create(int template) {
            return newInstance(template);
        }
    }
}
