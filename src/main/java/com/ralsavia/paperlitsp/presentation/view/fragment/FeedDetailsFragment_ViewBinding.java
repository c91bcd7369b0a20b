/*
 * Connects a FeedDetailsFragment's view fields and two buttons to an inflated layout, and later
 * disconnects them. The constructor looks up each view by id in the source view and assigns it to
 * the fragment, then installs debounced click listeners that call the fragment's share and
 * open-external handlers. unbind reverses this: it clears the fragment's fields and removes both
 * listeners, and it may be called only once per binding.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.reader.view.PPTextView;
import com.tecnichenuove.elettro.R;

public class FeedDetailsFragment_ViewBinding implements Unbinder {
  private FeedDetailsFragment target;

  /**
   * Kept so unbind can remove the listener set on this view.
   */
  private View shareView;

  private View openExternalView;

  @UiThread
  public FeedDetailsFragment_ViewBinding(final FeedDetailsFragment target, View source) {
    this.target = target;

    View view;
    // Optional lookups leave the field null when the layout lacks the id, so fragment code must
    // null-check these six fields.
    target.thumbView = Utils.findOptionalViewAsType(source, R.id.feed_thumb, "field 'thumbView'", CachedUrlImageView.class);
    target.dateView = Utils.findOptionalViewAsType(source, R.id.feed_date, "field 'dateView'", PPTextView.class);
    target.titleView = Utils.findOptionalViewAsType(source, R.id.feed_title, "field 'titleView'", PPTextView.class);
    target.contentWebView = Utils.findOptionalViewAsType(source, R.id.feed_content, "field 'contentWebView'", WebView.class);
    target.authorView = Utils.findOptionalViewAsType(source, R.id.feed_author, "field 'authorView'", PPTextView.class);
    target.webView = Utils.findOptionalViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    // Required lookups fail with an exception naming the field when the id is missing, so every
    // layout used must contain these views and both buttons.
    target.innerToolbar = Utils.findRequiredView(source, R.id.inner_toolbar, "field 'innerToolbar'");
    target.innerToolbarTitle = Utils.findRequiredViewAsType(source, R.id.inner_toolbar_title, "field 'innerToolbarTitle'", PPTextView.class);
    view = Utils.findRequiredView(source, R.id.share, "method 'onShareButtonPressed'");
    shareView = view;
    // A debounced listener ignores a quick repeated tap, so a double tap runs the share handler
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareButtonPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.open_external, "method 'onOpenExternalButtonPressed'");
    openExternalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOpenExternalButtonPressed();
      }
    });
  }

  @Override
  public void unbind() {
    FeedDetailsFragment target = this.target;
    // target is cleared before any field is touched, so a second unbind throws instead of
    // repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbView = null;
    target.dateView = null;
    target.titleView = null;
    target.contentWebView = null;
    target.authorView = null;
    target.webView = null;
    target.innerToolbar = null;
    target.innerToolbarTitle = null;

    // Listeners are removed before the references are dropped; each anonymous listener captures
    // the fragment, and a view left holding one would keep the fragment reachable.
    shareView.setOnClickListener(null);
    shareView = null;
    openExternalView.setOnClickListener(null);
    openExternalView = null;
  }
}
