/*
 * Hosts the table of contents panel: onCreateView inflates the layout, themes the backgrounds, and
 * wires a ListView to a TocAdapter and a TocItemClickListener, both fed by the IssueProvider from
 * the host activity. Visibility is driven through animateIn and animateOut, which show or hide a
 * content view and animate the list; both rely on the root and list that onCreateView stores and
 * leave views alone that do not exist yet. notifyDataSetChanged lets outside code refresh the
 * adapter once the view exists.
 */
package app.contents;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.config.AppColorIds;
import app.config.AppLayoutIds;
import app.config.AppViewIds;
import app.config.TransitionAnim;

import app.reader.base.BaseReaderActivity;

import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.util.ThemeColorHelper;

import issue.IssueProvider;
import reader.ReaderCallback;

/**
 * Table of contents panel.
 */
public class TocFragment extends Fragment implements TocHost {

    private TocAdapter adapter;
    private ReaderCallback menuHelper;
    private ConstraintLayout root;
    private ListView list;
    private final ThemeColorHelper themeHelper = new ThemeColorHelper();

    @Override
    public boolean isContentVisible() {
        // Returns false before onCreateView has run, since findContentView yields null until root
        // is set.
        View cv = this.findContentView();

        if (cv != null) {
            return (cv.getVisibility() == View.VISIBLE);
        }

        return false;
    }

    @Override
    public void animateIn(FragmentActivity activity) {
        // The duration set here replaces whatever the animation resource declares; showing and
        // hiding both run for 250 ms.
        Animation showContentAnim = AnimationUtils.loadAnimation(this.getActivity(), TransitionAnim.panelShow);
        showContentAnim.setDuration(250);

        View cv = this.findContentView();

        if (cv != null) {
            // Made visible before the animation starts so the list is drawn while it comes in.
            cv.setVisibility(View.VISIBLE);
        }

        if (this.list != null) {
            this.list.startAnimation(showContentAnim);
        }
    }

    @Override
    public void animateOut(FragmentActivity activity) {
        Animation showContentAnim = AnimationUtils.loadAnimation(activity, TransitionAnim.panelHide);
        showContentAnim.setDuration(250);
        showContentAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The content view is hidden only when the hide animation ends, so the list stays
                // drawn for the whole 250 ms; if no root exists by then, nothing is changed.
                View cV = getContentView(TocFragment.this);

                if (cV != null)
                    cV.setVisibility(View.GONE);
            }
        });

        if (this.list != null) {
            this.list.startAnimation(showContentAnim);
        }
    }

    @Override
    public void updateIssue(boolean actionVisible, IssueModel issueModel) {
    }

    @Override
    public void notifyDataSetChanged() {
        View v = this.getView();

        if (this.adapter != null && v != null) {
            if (!this.isDetached() && this.isAdded()) {
                // Posting queues the refresh on the view's message queue, so it runs on the UI
                // thread after the current work; nothing is queued when the view or adapter is
                // missing or the fragment is detached or not added.
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        TocFragment.this.adapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * Looks up the tocContent view inside root and falls back to root itself when the layout lacks
     * it, so callers get a view whenever onCreateView has run.
     */
    private View findContentView() {
        if (this.root != null) {
            View cv = this.root.findViewById(AppViewIds.tocContent);
            return cv == null ? this.root : cv;
        }

        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.root = (ConstraintLayout) inflater.inflate(AppLayoutIds.tocFragment, container,
                false);

        // The host activity must be a BaseReaderActivity; any other activity makes this cast throw
        // ClassCastException.
        BaseReaderActivity ac = (BaseReaderActivity) this.getActivity();
        this.menuHelper = ac.getMenuHelper();

        IssueProvider source = ac.getDownloadInfo();
        themeHelper.applyBackgroundColor(getResources(), "ui-panels-darkening-layer", AppColorIds.panelDarkeningLayer, root);

        this.list = this.root.findViewById(AppViewIds.tocList);
        int listColor = themeHelper.applyBackgroundColor(getResources(), "ui-panels-background", AppColorIds.panelBackground, list);
        // The int that applyBackgroundColor returns for the list is reused as its cache color
        // hint.
        this.list.setCacheColorHint(listColor);

        this.adapter = new TocAdapter(this.getActivity(), source);
        this.list.setAdapter(this.adapter);

        TocItemClickListener itemClickListener = new TocItemClickListener(ac, this.menuHelper,
                source, this.adapter);
        this.list.setOnItemClickListener(itemClickListener);

        return this.root;
    }

    /**
     * Lets the anonymous animation listener reach findContentView on a given fragment.
     */
    private static View getContentView(TocFragment toc) {
        return toc.findContentView();
    }
}
