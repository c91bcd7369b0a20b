/*
 * Turns a click on a table of contents row into page navigation: the IssueProvider maps the row
 * position to a page index, and the reader is asked to go to that page.
 */
package app.contents;

import android.view.View;
import android.widget.AdapterView;

import app.reader.base.BaseReaderActivity;

import issue.IssueProvider;
import reader.ReaderCallback;

public class TocItemClickListener implements AdapterView.OnItemClickListener {

    private final IssueProvider source;
    private final BaseReaderActivity activity;
    private final ReaderCallback menuHelper;
    private final TocAdapter adapter;

    public TocItemClickListener(BaseReaderActivity activity, ReaderCallback menuHelper,
                                IssueProvider source, TocAdapter adapter) {
        this.activity = activity;
        this.menuHelper = menuHelper;
        this.source = source;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView AdView, View view, int position, long id) {
        final int resolvedIndex = source.getTocPageIndex(position);

        // The helper is read from the activity at click time, so the call goes to whichever helper
        // the activity holds then.
        ReaderCallback helper = activity.getMenuHelper();
        helper.goToPage(resolvedIndex, true);
    }
}
