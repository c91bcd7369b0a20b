/*
 * Shows one feed article: a title, date, author line, thumbnail and HTML body in a WebView, under
 * a toolbar with the channel title. newInstance packs the article's string form and the channel
 * title into the arguments. onCreate rebuilds the Article and records the view, and onCreateView
 * binds and fills the views. FeedWebViewClient injects custom fonts when the body finishes loading
 * and routes tapped links. Sharing starts with request code 7071, and the host activity, as
 * ResultListenerRegistry, forwards results to onActivityResult2.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.reader.activity.PPHeaderActivity;
import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.view.PPTextView;
import com.tecnichenuove.elettro.R;

import javax.inject.Inject;

import app.config2.LiveConfigurationListener;
import app.crypto.FontLoader;
import app.catalog.Article;
import app.links.RalsaviaLink;
import app.ralsavia.ActivityResultListener;
import app.ralsavia.ResultListenerRegistry;
import app.home2.NavigationHub;
import app.home2.UiHelper;
import app.liveconfig.ViewTargetListener;
import debug.Check;

import java.net.URISyntaxException;
import java.util.Date;

public class FeedDetailsFragment extends BaseFragment implements ActivityResultListener {

  /**
   * The article travels as its toString() form and parseDetails rebuilds it with setData, so those
   * two must round-trip.
   */
  private static final String BUNDLE_DETAILS = "FeedDetailsFragment.BundleDetails";
  private static final String BUNDLE_CHANNEL_TITLE = "FeedDetailsFragment.BundleChannelTitle";
  /**
   * The Nullable bindings let layouts without these views still bind, and each helper checks its
   * view for null before use.
   */
  @BindView(R.id.feed_date) @Nullable PPTextView dateView;
  @BindView(R.id.feed_thumb) @Nullable CachedUrlImageView thumbView;
  @BindView(R.id.feed_title) @Nullable PPTextView titleView;
  @BindView(R.id.feed_author) @Nullable PPTextView authorView;
  @BindView(R.id.web_view) @Nullable WebView webView;
  @BindView(R.id.feed_content) @Nullable WebView contentWebView;
  @BindView(R.id.inner_toolbar) View innerToolbar;
  @BindView(R.id.inner_toolbar_title) PPTextView innerToolbarTitle;
  private Article details;
  private String channelTitle;

  private ResultListenerRegistry resultForwarder;

  @Inject FontLoader fontLoader;
  @Inject LiveConfigurationListener themeManager;

  /**
   * Returns a new URI with hwacceleration=true added after any existing query parameters; for
   * example, a URI ending in ?id=3 becomes one ending in ?id=3&hwacceleration=true.
   */
  private Uri addHwAccelerationParam(Uri uri) {
    return uri.buildUpon()
        .appendQueryParameter("hwacceleration", "true")
        .build();
  }

  /**
   * Returns null unless getIssueId() is non-null. In that case the one-argument feed_author format
   * is used, replaced by the two-argument sp_feed_author_channel format when getSourceName() is
   * also non-null. A null result makes bindAuthor hide the author view.
   */
  private String buildAuthorLine(Article article) {
    String result = null;
    if (article.getIssueId() != null) {
      result = String.format(getString(R.string.feed_author), article.getIssueId());
      if (article.getSourceName() != null) {
        result = String.format(
            getString(R.string.sp_feed_author_channel),
            article.getIssueId(),
            article.getSourceName());
      }
    }
    return result;
  }

  private Article parseDetails(String serialized) {
    return new Article().setData(serialized);
  }

  /**
   * details must be non-null, because its toString() goes into the arguments.
   */
  public static Fragment newInstance(String channelTitle, Article details) {
    Bundle args = new Bundle();
    args.putString(BUNDLE_DETAILS, details.toString());
    args.putString(BUNDLE_CHANNEL_TITLE, channelTitle);
    Fragment fragment = new FeedDetailsFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @SuppressWarnings("WeakerAccess")
  @OnClick(R.id.feed_share)
  public void onShareButtonPressed() {
    // Shares only when the article has a URL. The request code 7071 passed to shareText is the one
    // onActivityResult2 checks.
    if (details.hasUrl()) {
      PPUtilities.shareText(
          getActivity(),
          details.parseProduct(),
          details.getSummaryLine(),
          7071
      );
    } else {
      Toast.makeText(getContext(), "There is no url to share!", Toast.LENGTH_LONG).show();
    }
  }

  @SuppressWarnings("WeakerAccess")
  @OnClick(R.id.feed_open_external_button)
  public void onOpenExternalButtonPressed() {
    Intent intent = new Intent(getActivity(), PPHeaderActivity.class);
    Uri uri = addHwAccelerationParam(details.getProductId());
    if (uri != null) {
      intent.setData(uri);
      startActivity(intent);
    }
  }

  private void onPageReady() {
    // Done when the content is ready: nothing
  }

  private void bindAuthor() {
    if (authorView == null) return;
    String author = buildAuthorLine(details);
    if (author != null) {
      authorView.setText(author);
    } else {
      authorView.setVisibility(View.GONE);
    }
  }

  /**
   * JavaScript stays enabled because FeedWebViewClient injects fonts through a javascript: URL
   * after loading. The HTML body is the string from getIssueName(), loaded as UTF-8 text/html.
   */
  private void setupWebView() {
    if (contentWebView == null) {
      Check.error("contentWebView in FeedDetailsFragment is null!");
      return;
    }
    contentWebView.setWebViewClient(new FeedWebViewClient());
    contentWebView.getSettings().setJavaScriptEnabled(true);
    contentWebView.getSettings().setAllowFileAccess(false);
    contentWebView.getSettings().setAllowContentAccess(false);
    contentWebView.getSettings().setAllowFileAccessFromFileURLs(false);
    contentWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
    contentWebView.getSettings().setDomStorageEnabled(true);
    contentWebView.loadDataWithBaseURL(
        "",
        details.getIssueName(),
        "text/html; charset=utf-8",
        "utf-8",
        ""
    );
  }

  private void bindDate() {
    if (dateView == null) return;
    // The date is parsed from getMetadataUrl(). When parsing yields null, the view is hidden
    // rather than left empty.
    Date date = PPUtilities.parseDate(details.getMetadataUrl());
    if (date != null) {
      dateView.setText(UiHelper.formatDate(getContext(), date));
    } else {
      dateView.setVisibility(View.GONE);
    }
  }

  private void applyToolbarColor() {
    // The listener is keyed on innerToolbar, which onDestroy removes. The theme color, with black
    // as the default, is applied at 0.85 alpha.
    themeManager.register(
        R.string.key_primary_background_color_1,
        new ViewTargetListener(innerToolbar) {

          @Override
          public void bind(Object value) {
            int color = PPUtilities.getColorOrDefault(value.toString(), Color.BLACK);
            PPUtilities.setBackgroundColorWithAlpha(color, 0.85f, innerToolbar);
          }
        }
    );
  }

  private void bindThumb() {
    if (thumbView != null) {
      thumbView.setScaleType(ImageView.ScaleType.MATRIX);
      thumbView.setImageURI(details.getParts());
    }
  }

  private void bindTitle() {
    if (titleView != null) {
      titleView.setText(details.getVariantParts());
    }
  }

  private void bindToolbarTitle() {
    innerToolbarTitle.setText(channelTitle);
  }

  /**
   * These helpers can run in any order, since each reads only details and its own view.
   */
  private void bindViews() {
    bindTitle();
    bindDate();
    bindAuthor();
    bindThumb();
    setupWebView();
  }

  @Override
  public void onActivityResult2(int requestCode, int resultCode, Intent data) {
    // Only request code 7071 with RESULT_OK is recorded, using the title text and the
    // getProductId() string.
    if (requestCode == 7071 && resultCode == Activity.RESULT_OK) {
      analytics.openSection(details.getVariantParts(), details.getProductId().toString());
    }
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // This relies on onAttach having found a ResultListenerRegistry host. Registering here lets
    // forwarded results reach onActivityResult2.
    resultForwarder.addListener(this);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    try {
      // A host that does not implement ResultListenerRegistry leaves resultForwarder null.
      if (context instanceof ResultListenerRegistry) {
        resultForwarder = (ResultListenerRegistry) context;
      }
    } catch (ClassCastException e) {
      throw new ClassCastException("Activity must implement ForwardActivityResult.");
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    NavigationHub.routeFeedDetails(this);
    // details must be parsed here, before onCreateView, because every bind helper and the tracking
    // call below read it. getArguments() must hold the keys set by newInstance.
    details = parseDetails(getArguments().getString(BUNDLE_DETAILS));
    channelTitle = getArguments().getString(BUNDLE_CHANNEL_TITLE);
    analytics.trackFeedItemView(
        details.getVariantParts(),
        details.getProductId().toString());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_feed_detail, container, false);
    ButterKnife.bind(this, view);
    applyToolbarColor();
    bindToolbarTitle();
    bindViews();
    return view;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The null check lets onDestroy complete even when themeManager was never populated.
    if (themeManager != null) {
      themeManager.remove(innerToolbar);
    }
  }

  private class FeedWebViewClient extends WebViewClient {

    /**
     * Runs only when fontLoader reports a custom font. It appends a style element to the page head
     * that declares the PPCustomFont family in regular, bold, italic and bold-italic faces from
     * the app's asset fonts, and only elements whose CSS names that family use them.
     */
    private void injectFontStyles() {
      if (fontLoader.isCustomFontLoaded()) {
        contentWebView.loadUrl("javascript:(function() { "
            + "var parent = document.getElementsByTagName('head').item(0); "
            + "var style = document.createElement('style'); "
            + "style.type = 'text/css'; "
            + "style.innerHTML = \"@font-face {font-family: 'PPCustomFont'; "
            + "src: url(\\\"file:///android_asset/fonts/custom-font-regular.ttf\\\");} "
            + "@font-face {font-family: 'PPCustomFont'; "
            + "src: url(\\\"file:///android_asset/fonts/custom-font-bold.ttf\\\"); "
            + "font-weight: bold;} "
            + "@font-face {font-family: 'PPCustomFont'; "
            + "src: url(\\\"file:///android_asset/fonts/custom-font-italic.ttf\\\"); "
            + "font-style: italic;} "
            + "@font-face {font-family: 'PPCustomFont'; "
            + "src: url(\\\"file:///android_asset/fonts/custom-font-bold-italic.ttf\\\"); "
            + "font-weight: bold; "
            + "font-style: italic;} "
            + "\"; "
            + "parent.appendChild(style)" +
            "})()");
      }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      // Fonts are injected after each finished load, because the style element lives in that
      // page's document and a new load replaces it.
      injectFontStyles();
      super.onPageFinished(view, url);
      onPageReady();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // Links go first to RalsaviaLink.create. If it rejects the URL as malformed, the URL with
      // hwacceleration=true is opened in PPHeaderActivity instead.
      try {
        RalsaviaLink.create(getActivity(), url);
      } catch (URISyntaxException ex) {
        Intent intent = new Intent(getActivity(), PPHeaderActivity.class);
        Uri uri = addHwAccelerationParam(Uri.parse(url));
        if (uri != null) {
          intent.setData(uri);
        }
        startActivity(intent);
      }
      // the WebView never loads the url itself
      return true;
    }
  }
}
