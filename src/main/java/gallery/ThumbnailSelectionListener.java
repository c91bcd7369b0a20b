/*
 * Fills four text views with the title, overtitle, byline and footer of the item selected in an
 * adapter view, looking each up by position through the IssueProvider. Overtitles are upper-cased,
 * and losing the selection blanks all four views.
 */
package gallery;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import issue.IssueProvider;

import logging.Logger;

public class ThumbnailSelectionListener implements AdapterView.OnItemSelectedListener {

    private final IssueProvider issueProvider;
    private final TextView overtitleView;
    private final TextView bylineView;
    private final TextView titleView;
    private final TextView footerView;

    public ThumbnailSelectionListener(
            IssueProvider issueProvider,
            TextView overtitleView,
            TextView bylineView,
            TextView titleView,
            TextView footerView) {

        this.issueProvider = issueProvider;
        this.overtitleView = overtitleView;
        this.bylineView = bylineView;
        this.titleView = titleView;
        this.footerView = footerView;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Values fetched before an exception are kept: if getByline throws, title and overtitle
        // are shown while byline and footer stay empty.
        String overtitle = "", byline = "", title = "", footer = "";

        try {
            title = issueProvider.getTitle(position);
            overtitle = issueProvider.getOvertitle(position);
            if (overtitle != null) {
                overtitle = overtitle.toUpperCase();
            }
            byline = issueProvider.getByline(position);
            footer = issueProvider.getFooter(position);

        } catch (Exception e) {
            Logger.warn("unable to populate thumb text: " + e.getMessage());
        }

        overtitleView.setText(overtitle);
        bylineView.setText(byline);
        titleView.setText(title);
        footerView.setText(footer);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

        overtitleView.setText("");
        bylineView.setText("");
        titleView.setText("");
        footerView.setText("");
    }
}
