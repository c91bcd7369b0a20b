/*
 * Butter Knife binding for WebDialogFragment. The web view and the progress bar are required
 * lookups that throw when missing. The close button uses an optional lookup and stays null when
 * the layout lacks that id. unbind clears all three fields and the target, and a second unbind
 * throws IllegalStateException.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.reader.view.PPWebView;
import com.tecnichenuove.elettro.R;

public class WebDialogFragment_ViewBinding implements Unbinder {
  private WebDialogFragment target;

  @UiThread
  public WebDialogFragment_ViewBinding(WebDialogFragment target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", PPWebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.closeButton = Utils.findOptionalViewAsType(source, R.id.close, "field 'closeButton'", ImageView.class);
  }

  @Override
  public void unbind() {
    WebDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.progressBar = null;
    target.closeButton = null;
  }
}
