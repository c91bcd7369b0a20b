/*
 * Works with MainPublicationIssueSelectionFragment through its list-ready flag: every scroll
 * callback sets the flag, and the idle callback clears it just before opening an issue, so a
 * settle opens an issue only if scrolling happened since the last open.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.cydenex.template.CydenexViewFactory;

import com.ralsavia.reader.model.IssueModel;

/**
 * Scales and fades issue covers while scrolling and opens the centered issue once scrolling stops.
 */
class IssueScrollListener extends RecyclerView.OnScrollListener {
    private final MainPublicationIssueSelectionFragment fragment;
    private final CydenexViewFactory viewFactory;
    /**
     * The same position is checked for every child, so scaling applies to all visible covers or to
     * none.
     */
    private final int position;
    /**
     * Never cleared, so it keeps the last cover that counted as centered.
     */
    private IssueModel centeredIssue;

    IssueScrollListener(final MainPublicationIssueSelectionFragment fragment,
                        final CydenexViewFactory viewFactory,
                        final int position) {
        this.fragment = fragment;
        this.viewFactory = viewFactory;
        this.position = position;
    }

    @Override
    public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
        if (!fragment.isListReady()) {
            return;
        }
        if (newState == RecyclerView.SCROLL_STATE_IDLE && centeredIssue != null) {
            // Clearing the flag first keeps a second idle event from reopening the same issue
            // until onScrolled sets the flag again.
            fragment.setListReady(false);
            fragment.openIssue(centeredIssue);
        }
    }

    @Override
    public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
        float factor;
        final int childCount = recyclerView.getChildCount();
        int itemWidth = recyclerView.getWidth();
        if (recyclerView.getChildAt(0) != null) {
            itemWidth = recyclerView.getChildAt(0).getWidth();
        }
        // The left edge an item would have if centered: with a width of 1000 and a first child of
        // 600, hCenter is (1000 - 600) / 2 = 200.
        int hCenter = (recyclerView.getWidth() - itemWidth) / 2;
        fragment.setListReady(true);
        for (int j = 0; j < childCount; j++) {
            final View v = recyclerView.getChildAt(j);
            if (v.getLeft() <= hCenter) {
                if (v.getLeft() >= hCenter - v.getWidth()) {
                    // The factor rises from 0 at center to 1 one item width to the left: a left of
                    // 170 gives 30/600 = 0.05, under 0.1, so that cover counts as centered at
                    // scale 0.995 and alpha 0.975.
                    factor = (hCenter - v.getLeft()) * 1f / v.getWidth();
                } else {
                    factor = 1;
                }
                if (factor < 0.1) {
                    // Each child's tag must be an IssueModel or null; any other type throws here.
                    centeredIssue = (IssueModel) v.getTag();
                }
                if (viewFactory.isEnabledItem(position)) {
                    v.setScaleY(1 - (0.1f * factor));
                    v.setScaleX(1 - (0.1f * factor));
                }
                v.setAlpha(1 - (0.5f * factor));
            } else {
                if (v.getLeft() <= recyclerView.getWidth() - hCenter) {
                    // Mirror image using the edge at 800 in that example: a left of 230 gives
                    // 570/600 = 0.95, scale 0.995 and alpha 0.975; a left beyond 800 gives 0,
                    // scale 0.9 and alpha 0.5.
                    factor = (recyclerView.getWidth() - hCenter - v.getLeft()) * 1f / v.getWidth();
                } else {
                    factor = 0;
                }
                // Items within 10% of an item width right of center count as centered, matching
                // the 0.1 tolerance used on the left side.
                if (factor > 0.9) {
                    centeredIssue = (IssueModel) v.getTag();
                }
                if (viewFactory.isEnabledItem(position)) {
                    v.setScaleY(0.9f + (0.1f * factor));
                    v.setScaleX(0.9f + (0.1f * factor));
                }
                v.setAlpha(0.5f + (0.5f * factor));
            }
        }
    }

}
