/*
 * Builds the per-item pieces of the archived-issue list: a view holder for each item view and an
 * action listener for each archive item, both made from collaborators stored by the constructor.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;

import app.config2.LiveConfigurationListener;
import app.home3.IssueActionListener;
import app.issue2.FirstIssueItemActions;
import app.issues.ArchivedIssueLoader;
import app.cydenex.template.CydenexViewFactory;

import com.ralsavia.paperlitsp.presentation.view.adapter.SPArchivedViewHolder;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;

import panels.sync.ViewActionListener;

import navigation.Navigator;

import selection.ArchiveItem;

public class ArchiveAdapter {
    private ArchiveIssueSelectionFragmentTablet archiveFragment;
    private ArchivedIssueLoader issueLoader;
    private CydenexViewFactory viewFactory;
    /**
     * Public, unlike the other fields, so outside code can replace the navigator that later
     * createItemActions calls pass on.
     */
    public Navigator navigator;
    private LiveConfigurationListener configListener;
    private IssueActionListener actionListener;

    ArchiveAdapter(final ArchiveIssueSelectionFragmentTablet archiveFragment, final ArchivedIssueLoader issueLoader, final CydenexViewFactory viewFactory,
                   final Navigator navigator, final LiveConfigurationListener configListener, final IssueActionListener actionListener) {

        this.archiveFragment = archiveFragment;
        this.issueLoader = issueLoader;
        this.navigator = navigator;
        this.viewFactory = viewFactory;
        this.configListener = configListener;
        this.actionListener = actionListener;
    }

    public SPArchivedViewHolder createViewHolder(View v) {
        // Returns a new holder on each call; the holder gets neither the navigator nor the action
        // listener.
        return new SPArchivedViewHolder(configListener, v, issueLoader, viewFactory);
    }

    public ViewActionListener createItemActions(ArchiveItem item) {
        // The wrapped item must be a PPArchivedIssue; any other type makes this cast throw
        // ClassCastException.
        PPArchivedIssue model = (PPArchivedIssue) item.getItem();
        IssueModel issue = issueLoader.loadIssue(model.getPublicationName(), model, null);
        // The activity is read from the owning fragment on each call, not captured at
        // construction.
        return new FirstIssueItemActions(archiveFragment.getActivity(), issue, navigator, this.actionListener);
    }

}
