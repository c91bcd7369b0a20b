/*
 * TextWatcher that makes a button visible once the changed text is not empty according to
 * StringUtils.isEmpty. Only onTextChanged touches the button, and only to make it visible.
 * onQueryChanged is a separate entry point that passes the query to the presenter's loadIssue and
 * always returns true.
 */
package app.cydenex.template;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import app.home3.ArchiveOptionsPresenter;
import app.telemetry.StringUtils;

public class TextChangeWatcher implements TextWatcher {

  private ArchiveOptionsPresenter listener;
  private Button button;

  public TextChangeWatcher(ArchiveOptionsPresenter listener, Button button) {
    this.listener = listener;
    this.button = button;
  }

  public boolean onQueryChanged(String text) {
    listener.loadIssue(text);
    return true;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // Clearing the text does not reach the button, because only the non-empty branch acts.
    if (!StringUtils.isEmpty(s)) {
      button.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void afterTextChanged(Editable s) {

  }
}
