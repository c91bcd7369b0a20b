/*
 * Connects a FeedListAdapter.FeedViewHolder to the thumbnail, title, description, author and date
 * views of one feed row, and releases them on unbind. All five lookups are required, so each feed
 * layout inflated for this holder must contain every id.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.reader.view.PPTextView;
import com.tecnichenuove.elettro.R;

public class FeedListAdapter$FeedViewHolder_ViewBinding implements Unbinder {
  private FeedListAdapter.FeedViewHolder target;

  @UiThread
  public FeedListAdapter$FeedViewHolder_ViewBinding(FeedListAdapter.FeedViewHolder target,
      View source) {
    this.target = target;

    // A missing id, or a view of the wrong class, makes ButterKnife throw an IllegalStateException
    // that names the field.
    target.feedThumb = Utils.findRequiredViewAsType(source, R.id.feed_thumb, "field 'feedThumb'", CachedUrlImageView.class);
    target.feedTitle = Utils.findRequiredViewAsType(source, R.id.feed_title, "field 'feedTitle'", PPTextView.class);
    target.feedDescription = Utils.findRequiredViewAsType(source, R.id.feed_description, "field 'feedDescription'", PPTextView.class);
    target.feedAuthor = Utils.findRequiredViewAsType(source, R.id.feed_author, "field 'feedAuthor'", PPTextView.class);
    target.feedDate = Utils.findRequiredViewAsType(source, R.id.feed_date, "field 'feedDate'", PPTextView.class);
  }

  @Override
  public void unbind() {
    FeedListAdapter.FeedViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields, so a second unbind throws instead of clearing again.
    this.target = null;

    target.feedThumb = null;
    target.feedTitle = null;
    target.feedDescription = null;
    target.feedAuthor = null;
    target.feedDate = null;
  }
}
