/*
 * Intercepts link navigation inside an hpub page web view and routes each URL to a target: a page
 * of the same book, a video player, a browser or header activity, an external viewer, a mail
 * handler, or a reload without the ref parameter. shouldOverrideUrlLoading first records an
 * analytics event, then defers to the base client, then branches on mailto, file and other URLs.
 * Each handler returns true when it took the link, and false lets the web view load it. analytics
 * is assigned through WebClientInjector and must be set before any link is followed.
 */
package app.fenronor.web2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import app.ralsavia.PPApplication;
import app.telemetry.StringUtils;
import app.view.ReaderActions;
import app.reader.base.ReaderWebViewClient;
import app.fenronor.view.HpubViewBridge;
import logging.Logger;

import com.ralsavia.hpubreader.hpub.view.component.HpubSinglePageWebView;
import com.ralsavia.reader.activity.PPBrowserActivity;
import com.ralsavia.reader.activity.PPHeaderActivity;
import com.ralsavia.reader.activity.folioreader.PPFolioVideoPlayerActivity;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.simplepdfrendering.PPSimplePDFActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Web client for every hpub
 */
public class HpubSinglePageWebClient extends ReaderWebViewClient {

	public static final String TAG = "a";
	private final FragmentActivity activity2;
	private final String issueId;
	private final String issueKey;
	private HpubSinglePageWebView pageView;
	private String baseUrl;
	ReaderActions analytics;
	private PageHost navigator;
	
	public HpubSinglePageWebClient(String issueKey, String issueId, HpubSinglePageWebView view, FragmentActivity activity2, String indexUrl) {
		super(activity2, view, view.getContext());
  	    // Registers this client with HpubViewBridge before any of its own fields are assigned.
  	    HpubViewBridge.injectWebClient(this);
  	    this.activity2 = activity2;
  	    this.issueId = issueId;
  	    this.issueKey = issueKey;
    	this.pageView = view;
    	this.baseUrl = indexUrl;
    	// navigator is the view's listener, read once here, and every navigation callback goes
    	// through it.
    	this.navigator = view.getListener();
	}

 	private String parseReferrer(String query) {
		Map<String, String> queries = parseQuery(query);
		return queries.get("referrer");
	}

	private String getReferrer(URL aURL) {

		String query = aURL.getQuery();
		return parseReferrer(query);
	}
	
	private int getPageIndex(Uri uri) {
  		String path = uri.getPath();
		// The last path segment is taken as the page file name and looked up in the book's
		// contents list. For example, /book/chapter2.html gives chapter2.html. A result of -1
		// means the file is not a page of this book.
		String page = path.substring(uri.getPath().lastIndexOf("/") + 1);
		int page2Load = pageView.getBookJson().getContents().indexOf(page);
		Log.d(TAG, "Index to load: " + page2Load + ", page: " + page);

		return page2Load;
	}
	
	private Map<String, String> parseQuery(String query) {
		Map<String, String> queries = new LinkedHashMap<String, String>();
		Log.d(TAG, "URL QUERY RAW: " + query);
		// Splits on & and then on the first =, URL-decoding key and value as UTF-8. Pairs without
		// = are skipped, a pair that fails to decode is skipped, and a repeated key keeps its last
		// value. LinkedHashMap keeps the query order for buildQuery.
		if (query != null && !query.isEmpty()) {
			String[] vars = query.split("&");
			Log.d(TAG, "URL QUERY PAIRS COUNT: " + vars.length);
			if (vars.length > 0) {
				for (String var : vars) {
					Log.d(TAG, "SPLITTING URL QUERY PAIR " + var);
					int index = var.indexOf("=");
					if (index > -1) {
						try {
							queries.put(URLDecoder.decode(var.substring(0, index), "UTF-8"), URLDecoder.decode(var.substring(index + 1), "UTF-8"));
						} catch (UnsupportedEncodingException | IllegalArgumentException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return queries;
	}

	private boolean handleBakerUrl(URL aURL, Uri uri) {
		String referrer = getReferrer(aURL);
		if (referrer != null && !StringUtils.isEmpty(referrer)
				&& referrer.toLowerCase().equals("baker")) {
				openActivity(uri, PPBrowserActivity.class);
				return true;
			}
		return false;
	}

	private boolean handleFileUrl(String url, URL aURL) {
		Uri uri = Uri.parse(url);

		// Book pages take precedence, so a local file is opened as video or in the browser only
		// when it is not in the book's contents.
		return handleIndexUri(uri) || handleLocalFile(url, aURL, uri);
	}

	private boolean handleWebUrl(String url, URL aURL) {
		String query = aURL.getQuery();
		Map<String, String> queries = parseQuery(query);

		// A highlight link is handled before referrer routing, so its referrer is never read.
		return handleHighlight(queries, url, query) || handleReferrer(queries, url, aURL);
	}

	private boolean handleReferrer(Map<String, String> queries, String url, URL aURL) {
		String referrer = queries.get("referrer");
		Uri uri = Uri.parse(url);

		// A missing or empty referrer opens the header activity, the same as the header value.
		if (StringUtils.isEmpty(referrer)) {
			openActivity(uri, PPHeaderActivity.class);
			return true;
		}
		switch (referrer.toLowerCase()) {
			case "baker":
				openActivity(uri, PPBrowserActivity.class);
				return true;
			case "header":
				openActivity(uri, PPHeaderActivity.class);
				return true;
			case "safari":
				// Opens the URI with ACTION_VIEW in a new task and also reports it to the host.
				// Any referrer value not listed returns false, and the web view loads the link.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(uri);
				activity2.startActivity(intent);
				navigator.openExternal(url);
				return true;
		}

		return false;
	}

	private boolean handleHighlight(Map<String, String> queries, String url, String query) {
		String ref = queries.get("ref");
		if (!StringUtils.isEmpty(ref)
				&& ref.toLowerCase().equals("hl")) {
			String newQuery = buildQuery(queries);
			// For example, page.html?ref=hl&x=1 becomes page.html?x=1, and page.html?ref=hl
			// becomes page.html. Values are written back in decoded form.
			String urlHl = url.replace("?" + query, newQuery);
			navigator.loadUrl(urlHl);
			return true;
		}
		return false;
	}

	private void openActivity(Uri uri, Class activityClass) {
		if (activity2 == null) {
			return;
		}

		Intent startIntent = new Intent(activity2, activityClass);
		startIntent.setData(uri);
		PPApplication.startIntent(activity2, startIntent);
	}

	private String buildQuery(Map<String, String> queries) {
		// This removes ref from the caller's map itself, not from a copy.
		queries.remove("ref");
		String newQuery = "";
		for (Map.Entry<String, String> entry : queries.entrySet()) {
			newQuery += entry.getKey() + "=" + entry.getValue() + "&";
		}
		if (!newQuery.isEmpty()) {
			// Drops the trailing & and adds the leading ?; with no pairs left it returns an empty
			// string.
			newQuery = "?" + newQuery.substring(0, newQuery.length() - 1);
		}
		return newQuery;
	}

	private void openVideo(Uri uri) {
		Context activity = pageView.getContext();
		Intent startIntent = new Intent(activity, PPFolioVideoPlayerActivity.class); 
    	startIntent.setData(uri);
    	activity.startActivity(startIntent);
	}

	private boolean handleLocalFile(String url, URL aURL, Uri uri) {
		File aFile = new File(aURL.getPath());
		// A file URL with no file on disk returns false, so the web view attempts the load.
		if(!aFile.exists()) {
			return false;
		}
		if (FileUtils.isVideoUrl(url)) {
			openVideo(uri);
			return true;
		}
		return handleBakerUrl(aURL, uri);
	}

	private boolean handleIndexUri(Uri uri) {
		int pageIndex = getPageIndex(uri);
		if (pageIndex == -1) {
			return false;
		}

		String scrollToId = uri.getFragment();
		navigator.showPage(pageIndex, scrollToId);

		return true;
	}
	
	private boolean isMailto(String url) {
		return url.startsWith("mailto:");
	}  

    @Override
    protected boolean openPdf(WebView view, URI aURI) {
		String referrer = parseReferrer(aURI.getQuery());

		if (referrer != null && !StringUtils.isEmpty(referrer)
				&& referrer.toLowerCase().equals("baker")) {
			PPSimplePDFActivity.launch(activity2, aURI.getPath());
		} else {
			// Without the matching referrer, the PDF path loads in the current host instead. Both
			// branches return true, so the web view never loads the PDF itself.
			navigator.loadPage(aURI.getPath());
		}
		return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    	super.onPageFinished(view, url);
    	
    	HpubSinglePageWebView hpubWebView = ((HpubSinglePageWebView) view);
    	hpubWebView.markPageReady();
    	navigator.onPageLoaded();
    }
 	
	@SuppressWarnings("deprecation")
	@Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		 analytics.trackFeature(new PPIssue(issueKey, issueId), "hpub", "url", null);	
		 // If the base client handled the URL, or the link points back to the index URL,
		 // processing stops and the web view does not load it.
		 if (super.shouldOverrideUrlLoading(view, url) || url.equals(baseUrl)) {
			 return true;
		 }
		 if (isMailto(url)) {
			 navigator.openMail(url);
			 return true;
		 }
		 
		try {
			URL aURL = new URL(url);
			if(aURL.getProtocol().equals("file")) {
				return handleFileUrl(url, aURL);
			}

			return handleWebUrl(url, aURL);
		} catch (MalformedURLException e) {
			// A malformed URL is only logged and falls through to false, so the web view loads it
			// as given.
			Logger.log("HPubSinglePageWebClient - URL_DATA " + e.getMessage());
		}
		return false;
	}

}
