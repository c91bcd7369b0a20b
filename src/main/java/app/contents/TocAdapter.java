/*
 * Binds table of contents entries from an IssueProvider to list rows: the count and items come
 * straight from the provider, and each row shows an image, a title and an optional subtitle for
 * its position. getView inflates a row once, keeps a holder for it as the view's tag, and on every
 * bind looks up the child views again, reapplies the theme text colors and refills the content, so
 * a recycled row never keeps an earlier entry's data.
 */
package app.contents;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.reader.base.NoteColorIds;
import app.reader.base.NoteLayoutIds;
import app.reader.base.NoteViewIds;

import com.ralsavia.reader.util.ThemeColorHelper;
import com.ralsavia.reader.view.PPTextView;

import issue.IssueProvider;

public class TocAdapter extends BaseAdapter {

    private final FragmentActivity activity;
    private final IssueProvider source;
    private final ThemeColorHelper themeHelper = new ThemeColorHelper();

    /**
     * Holds the holder of the row bound most recently; getView overwrites it on each call, so it
     * means something only during that call.
     */
    private ViewHolder holder;

    public TocAdapter(FragmentActivity activity, IssueProvider source) {
        this.activity = activity;
        this.source = source;
    }

    @Override
    public int getCount() {
        return this.source.getTocCount();
    }

    @Override
    public Object getItem(int position) {
        return this.source.getTocEntry(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // reuse existing views where possible
        if (convertView == null) {
            this.holder = new ViewHolder();

            LayoutInflater mLayoutInflater = (LayoutInflater) this.activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated against the parent without attaching, so the row gets layout params suited
            // to the parent while the ListView stays the one that adds it.
            this.holder.view = mLayoutInflater.inflate(NoteLayoutIds.tocItem, parent, false);
            convertView = this.holder.view;
            convertView.setTag(this.holder);
        } else {
            this.holder = (ViewHolder) convertView.getTag();
        }

        ImageView mImageView = this.holder.view.findViewById(NoteViewIds.tocItemImage);

        PPTextView mSubtitleTextView = this.holder.view.findViewById(NoteViewIds.tocItemSubtitle);
        themeHelper.applyTextColor(activity.getResources(), "ui-panels-secondary-text", NoteColorIds.panelSecondaryText, mSubtitleTextView);
        TextView mTitleTextView = (PPTextView) this.holder.view.findViewById(NoteViewIds.tocItemTitle);
        themeHelper.applyTextColor(activity.getResources(), "ui-panels-text", NoteColorIds.panelText, mTitleTextView);

        // If decoding the image throws OutOfMemoryError, the image view keeps whatever it showed
        // before, a warning is logged and a collection is requested; the subtitle and title below
        // are still filled.
        try {
            final Uri uri = this.source.getTocImageUri(position);
            mImageView.setImageURI(uri);
        } catch (OutOfMemoryError e) {
            Log.w("ReaderApp", "PPTableOfContentsAdapter.getView - memory warning");
            System.gc();
        }

        String consubtitle = source.getTocSubtitle(position);

        // Visibility is set on both branches because a recycled row may carry the subtitle state
        // of another entry; a null subtitle is hidden with GONE so it takes no space.
        if (consubtitle != null) {
            mSubtitleTextView.setVisibility(View.VISIBLE);
            mSubtitleTextView.setText(consubtitle);
        } else {
            mSubtitleTextView.setVisibility(View.GONE);
        }

        mTitleTextView.setText(source.getTocTitle(position));

        return this.holder.view;
    }

    private static class ViewHolder {
        View view;
    }
}
