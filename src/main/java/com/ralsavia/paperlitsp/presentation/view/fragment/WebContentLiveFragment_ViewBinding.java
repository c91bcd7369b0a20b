/*
 * Butter Knife binding that finds the WebView and the progress bar by id in the inflated layout
 * and assigns them to the fragment's mWebView and mProgressBar. Both lookups are required and
 * throw when a view is missing or has another type. unbind nulls both fields and clears the
 * target, so a second call throws IllegalStateException.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tecnichenuove.elettro.R;

public class WebContentLiveFragment_ViewBinding implements Unbinder {
  private WebContentLiveFragment target;

  @UiThread
  public WebContentLiveFragment_ViewBinding(WebContentLiveFragment target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    WebContentLiveFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mProgressBar = null;
  }
}
