/*
 * Shows the archive of downloaded issues as two lists and lets the user select and delete issues.
 * A horizontal shelf gets every loaded issue, and a vertical grid gets only the issues whose
 * publication is in the current filter. loadIssues asks a shared IssueArchive with this fragment
 * as the callback, and onResult passes the returned list to onIssuesLoaded. That method sorts the
 * list newest first, wraps each issue in an ArchiveItem and stores the wrappers in the issues
 * field, and updateView then shows either the lists or an empty message. Local broadcasts switch
 * new-issue listening on or off and delete single issues. ArchivedIssueReceiver is paused while a
 * deletion runs and switched back on by updateView.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.paperlitsp.presentation.view.PPColoredCheckBox;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.view.PPButton;
import com.ralsavia.reader.view.PPTextView;
import com.tecnichenuove.elettro.R;

import app.archive.ArchiveCallback;
import app.archive.IssueArchive;
import app.archive.LocalIssuesArchive;
import app.archive4.ArchivePanel;
import app.archive4.PublicationChipAdapter;
import app.dialog.InfoDialog;
import app.view.ReaderActions;
import archive.ArchivedIssueReceiver;
import kotlin.Unit;
import panels.sync.IssueList;
import selection.ArchiveItem;
import items.ArchiveItemCallback;
import selection.SelectableIssue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/*
Fragment con i due pannelli
 */

public class ArchiveFragment extends Fragment implements ArchiveItemCallback, ArchiveCallback, IssueList.Host {

    /**
     * Bundle key for the full publication list, used both by newInstance and by
     * onSaveInstanceState, so readArguments can restore from either.
     */
    private static final String ARG_PUBLICATION_LIST = "ArchiveFragment.publicationList";

    /**
     * Notified by showIssueList with the whole unfiltered issue list each time the list view is
     * shown.
     */
    public interface ArchiveListener {

        void onListChanged(List list);

    }

    /**
     * Static, so every instance shares one archive; each onCreate that finds an activity replaces
     * it with a new LocalIssuesArchive.
     */
    private static IssueArchive archiveManager;

    /**
     * Backs the horizontal shelf with the full issue list; selection counts, select-all state and
     * deletion are all read from this panel.
     */
    private ArchivePanel lastReadAdapter;
    /**
     * Backs the vertical grid with the output of getFilteredIssues.
     */
    private ArchivePanel archiveAdapter;
    private RecyclerView issuesRecyclerView;
    private RecyclerView lastReadRecyclerView;
    private View appBar;
    private View separator;
    private ConstraintLayout filterLayout;
    private PublicationChipAdapter selectedPublicationsAdapter;
    private RecyclerView selectedPublicationsRecyclerView;
    private LinearLayout panelLayout;
    private ProgressBar progressBar;
    private LinearLayout emptyMessageLayout;
    private ConstraintLayout selectionBar;
    private LinearLayout confirmButtons;
    private PPColoredCheckBox selectAllCheckBox;
    private PPTextView selectedCountText;
    private Button cancelDeleteButton;
    private PPButton deleteSelectionButton;

    private ArchiveAdapter callback;
    /**
     * Set only through newInstance; building the fragment any other way leaves it null.
     */
    private ReaderActions analytics;

    private ArchiveListener listener;
    private CoordinatorLayout downloadedIssuesLayout;
    private ArchivedIssueReceiver issueReceiver;
    /**
     * ArchiveItem wrappers sorted newest first; null before the first load and again after the
     * last issue is deleted.
     */
    private List issues;
    /**
     * True while the selection bar and confirm buttons are visible; isReady also reports this
     * value.
     */
    private boolean selectionMode = false;
    /**
     * Stays true until setupSelectedPublications ends, so the first updateListMargin call always
     * uses the short 55dp margin and hides the chips.
     */
    private boolean firstLayout = true;

    /**
     * Every publication passed in; filteredPublications is the subset whose issues the grid shows,
     * and publicationIds is used to load issues.
     */
    private ArrayList publicationList;
    private ArrayList filteredPublications = new ArrayList<>();
    private ArrayList publicationIds;

    /**
     * True when at most one publication id was passed; the filter bar, chips, separator and app
     * bar are then hidden and the grid is not filtered.
     */
    private boolean singlePublication;

    /**
     * Opens the publication picker with the full and filtered lists as arguments; the picker
     * reports its choice back through onFilterChanged.
     */
    private void showPublicationsFilter() {
        FragmentManager fm = requireActivity().getSupportFragmentManager();
        Boolean isLandscape = getResources().getBoolean(R.bool.is_phone);
        ArchivePublicationsDialogFragment archivePublicationsDialogFragment = new ArchivePublicationsDialogFragment(
                !isLandscape,
                (publicationList, filteredPublications) -> onFilterChanged(publicationList, filteredPublications)
        );

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("publications", publicationList);
        bundle.putParcelableArrayList("filteredPublications", filteredPublications);
        archivePublicationsDialogFragment.setArguments(bundle);
        archivePublicationsDialogFragment.show(fm, "ArchivePublicationsDialogFragment.Fragment");
    }

    /**
     * Hides the empty message, shows both lists, rebuilds their adapters and then the filter
     * chips.
     */
    private void showIssueList() {
        if (listener != null) {
            listener.onListChanged(issues);
        }

        emptyMessageLayout.setVisibility(View.GONE);
        downloadedIssuesLayout.setVisibility(View.VISIBLE);
        lastReadRecyclerView.setVisibility(View.VISIBLE);
        refreshAdapters();
        setupSelectedPublications();
    }

     /**
      * Pushes the lists down far enough to clear the chip row when chips are showing. Example:
      * with two chips after the first layout the margin is 100dp, which is 200px on a screen with
      * density 2.0; with no chips it is 55dp.
      */
     private void updateListMargin() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) panelLayout.getLayoutParams();
        int topMarginInDp;

        if (!firstLayout && selectedPublicationsAdapter.getItemCount() != 0) {
            topMarginInDp = 100;
            selectedPublicationsRecyclerView.setVisibility(View.VISIBLE);
        } else {
            topMarginInDp = 55;
            selectedPublicationsRecyclerView.setVisibility(View.GONE);
        }

        int topMarginInPx = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                topMarginInDp,
                getResources().getDisplayMetrics()
        );

        // Set the new top margin to the LinearLayout
        params.topMargin = topMarginInPx;
        // The margin only takes effect when the changed params are set again and a new layout pass
        // is requested.
        panelLayout.setLayoutParams(params);
        panelLayout.invalidate();
        panelLayout.requestLayout();
    }

    /**
     * Finds the wait dialog by the tag that showWaitDialog used. Dismissing with state loss
     * allowed still works after the activity has saved its state.
     */
    private void dismissWaitDialog() {
        FragmentManager fragmentManager;
        Fragment fragment;
        FragmentActivity activity;

        activity = getActivity();

        if (activity != null) {
            fragmentManager = activity.getSupportFragmentManager();
            fragment = fragmentManager.findFragmentByTag("wait_deleting_dialog");
            if (fragment != null) {
                ((DialogFragment)fragment).dismissAllowingStateLoss();
            }
        }
    }

    /**
     * selectAllCheckBox is cleared on both entry and exit, so select-all never carries over from
     * one selection session to the next.
     */
    private void exitSelectionMode() {
        selectionMode = false;
        selectAllCheckBox.setChecked(false);
        selectionBar.setVisibility(View.GONE);
        confirmButtons.setVisibility(View.GONE);
        // Both entry and exit call the same refresh; it does nothing while lastReadAdapter has not
        // been built yet.
        refreshAdapterSelection();
    }

    private void enterSelectionMode() {
        selectionMode = true;
        selectAllCheckBox.setChecked(false);
        selectionBar.setVisibility(View.VISIBLE);
        confirmButtons.setVisibility(View.VISIBLE);
        refreshAdapterSelection();
    }

    /**
     * A new panel is built on first use, and also after the view is recreated, because the new
     * RecyclerView has no adapter; otherwise the existing panel is given the current list.
     */
    private void refreshLastReadAdapter() {
        if (lastReadAdapter == null || lastReadRecyclerView.getAdapter() == null) {
            lastReadAdapter = new ArchivePanel(this, issues, callback, singlePublication);
            lastReadRecyclerView.setAdapter(lastReadAdapter.getShelfAdapter());
        } else {
            lastReadAdapter.setIssues(issues);
            lastReadAdapter.refreshAdapters();
        }
    }

    /**
     * Does nothing while the fragment is not attached to an activity, since the panels need a live
     * fragment.
     */
    private void refreshAdapters() {
        if (isDetached() || !isAdded()) {
            return;
        }

        refreshLastReadAdapter();
        refreshArchiveAdapter();
    }

    private void refreshArchiveAdapter() {
        if (archiveAdapter == null || issuesRecyclerView.getAdapter() == null) {
            archiveAdapter = new ArchivePanel(this, getFilteredIssues(), callback, singlePublication);
            issuesRecyclerView.setAdapter(archiveAdapter.getGridAdapter());
        } else {
            archiveAdapter.setIssues(getFilteredIssues());
            archiveAdapter.refreshAdapters();
        }
    }

    /**
     * With several publications, the chip adapter is created once and later only given the new
     * lists, and the filter bar opens the picker. With one publication, all filter UI is hidden
     * instead.
     */
    private void setupSelectedPublications() {
        if (!singlePublication) {
            if (selectedPublicationsAdapter == null) {
                // Configured but never attached: the chips use the staggered grid below
                FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getContext());
                flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
                flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
                flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
                flexboxLayoutManager.setAlignItems(AlignItems.FLEX_START);

                selectedPublicationsAdapter = new PublicationChipAdapter(filteredPublications, filteredPublications,
                        publication -> onPublicationRemoved(publication));
                // The chips are laid out in a single horizontal row that scrolls sideways.
                StaggeredGridLayoutManager chipsLayoutManager = new StaggeredGridLayoutManager(1, RecyclerView.HORIZONTAL);
                selectedPublicationsRecyclerView.setLayoutManager(chipsLayoutManager);
                selectedPublicationsRecyclerView.setAdapter(selectedPublicationsAdapter);
            } else {
                selectedPublicationsAdapter.setPublications(filteredPublications);
                selectedPublicationsAdapter.setSelectedPublications(filteredPublications);
            }

            updateListMargin();
            filterLayout.setOnClickListener(this::onFilterClicked);
        } else {
            filterLayout.setVisibility(View.GONE);
            selectedPublicationsRecyclerView.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
            appBar.setVisibility(View.GONE);
        }

        firstLayout = false;
    }

    /**
     * Passes this fragment as the ArchiveCallback; onResult then passes the returned list to
     * onIssuesLoaded.
     */
    public void loadIssues() {
        archiveManager.loadIssues(this, publicationIds);
    }

    /**
     * true reloads the issues and starts receiving new-download broadcasts. false leaves selection
     * mode and stops receiving them. Without an activity nothing happens.
     */
    private void setNewIssueListening(boolean val) {
        FragmentActivity parent = getActivity();
        if (parent == null) {
            return;
        }

        LocalBroadcastManager bm = LocalBroadcastManager.getInstance(parent);

        if (val) {
            loadIssues();
            bm.registerReceiver(issueReceiver, new IntentFilter("com.ralsavia.archive.NEW_ISSUE_DOWNLOADED"));
        } else {
            // Setting the flag first makes the toggle that follows always land on false, so
            // exitSelectionMode runs even if selection was not active.
            selectionMode = true;
            toggleSelectionMode();
            bm.unregisterReceiver(issueReceiver);
        }
    }

    /**
     * The shelf is a one-row horizontal grid; the archive grid takes its column count from a
     * resource, so it can differ per screen configuration.
     */
    private void setupLayoutManagers() {
        GridLayoutManager horizontalLayoutManager = new GridLayoutManager(getContext(), 1);
        horizontalLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        lastReadRecyclerView.setLayoutManager(horizontalLayoutManager);

        int columns = getResources().getInteger(R.integer.archive_list_columns);
        GridLayoutManager verticalLayoutManager = new GridLayoutManager(getContext(), columns);
        verticalLayoutManager.setOrientation(RecyclerView.VERTICAL);
        issuesRecyclerView.setLayoutManager(verticalLayoutManager);
    }

    private void setupCancelButton() {
        cancelDeleteButton.setOnClickListener(this::onCancelClicked);
    }

    private void setupListeners() {
        setupDeleteButton();
        setupSelectAllCheckBox();
        setupCancelButton();
    }

    private void setupDeleteButton() {
        deleteSelectionButton.setOnClickListener(this::onDeleteClicked);
    }

    private void setupSelectAllCheckBox() {
        selectAllCheckBox.setOnCheckedChangeListener(this::onSelectAllChanged);
    }

    private void showEmptyMessage() {
        downloadedIssuesLayout.setVisibility(View.GONE);
        lastReadRecyclerView.setVisibility(View.GONE);
        emptyMessageLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows how many issues are selected, using a string resource that takes the count.
     */
    private void updateSelectedCount(int selectedCount) {
        selectedCountText.setText(getString(R.string.sp_number_selected, selectedCount));
    }

    /**
     * Delete is enabled only when at least one issue is selected; zero or a negative count
     * disables it.
     */
    private void updateDeleteButtonState(int selectedCount) {
        if (selectedCount > 0) {
            deleteSelectionButton.setEnabled(true);
        } else {
            deleteSelectionButton.setEnabled(false);
        }
    }

    /**
     * The box is checked only when the selected count equals the full issue count. Example: with 3
     * of 3 selected it is checked, and with 2 of 3 it is cleared.
     */
    private void updateSelectAllCheckBox() {
        if (lastReadAdapter.getSelectedCount() == getIssueCount()) {
            selectAllCheckBox.setCheckedSafe(true);
        } else {
            selectAllCheckBox.setCheckedSafe(false);
        }
    }

    /**
     * Reads the activate flag from the intent; an intent without the extra counts as false and
     * stops listening.
     */
    private BroadcastReceiver activateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onActivateBroadcast(ArchiveFragment.this, intent.getBooleanExtra("ArchiveFragment.activate", false));
        }
    };

    /**
     * An intent without the issue model gives null, which deleteIssue ignores.
     */
    private BroadcastReceiver deleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            IssueModel im = intent.getParcelableExtra("paperlitsp.issuemodel");
            onDeleteIssueBroadcast(ArchiveFragment.this, im);
        }
    };

    static void onDeleteIssueBroadcast(ArchiveFragment fragment, IssueModel im) {
        fragment.deleteIssue(im);
    }

    /**
     * Updates the count text, the delete button and the select-all box from the single selected
     * count in lastReadAdapter.
     */
    private void refreshSelectionState() {
        int selectedCount = lastReadAdapter.getSelectedCount();
        updateSelectedCount(selectedCount);
        updateDeleteButtonState(selectedCount);
        updateSelectAllCheckBox();
    }

    static void onActivateBroadcast(ArchiveFragment fragment, final boolean activate) {
        fragment.setNewIssueListening(activate);
    }

    /**
     * An empty or null list only closes the wait dialog that the caller opened. Otherwise, issue
     * updates are paused and the local list is pruned once the archive reports completion.
     */
    private void deleteIssues(final ArrayList issues) {
        if (issues == null || issues.size() == 0) {
            dismissWaitDialog();
            return;
        }

        // Fermo la gestione degli aggiornamenti durante l'operazione di cancellazione
        issueReceiver.setActive(false);

        archiveManager.updateIssues(issues, () -> removeDeletedIssues(issues));
    }

    /**
     * Shows the wait dialog first, because deleteIssues and removeDeletedIssues close it when they
     * finish.
     */
    private void deleteSelectedIssues() {
        showWaitDialog();
        deleteIssues(lastReadAdapter.getIssues());
    }

    /**
     * Deletes the loaded issue that matches the broadcast model. When nothing matches, no wait
     * dialog is shown and nothing is deleted.
     */
    private void deleteIssue(IssueModel im) {
        if (im == null) {
            return;
        }

        SelectableIssue ai = findArchivedIssue(im);
        if (ai == null) {
            return;
        }

        showWaitDialog();

        // Wraps the single issue in a list so the same deletion path as multi-selection is used.
        ArrayList<PPArchivedIssue> issues = new ArrayList<PPArchivedIssue>();
        issues.add((PPArchivedIssue)ai.getIssue());

        deleteIssues(issues);
    }

    // Cerco l'issue tra quelle archiviate
    private ArchiveItem findArchivedIssue(IssueModel im) {
        // A match needs both the issue id and the publication id, because the same issue id can
        // appear under different publications.
        if (issues == null) {
            return null;
        }
        for(ArchiveItem ai: (List<ArchiveItem>)issues) {
            PPArchivedIssue archivedIssue = (PPArchivedIssue)ai.getIssue();
            if (archivedIssue.getIssueId().equals(im.getIssueId())
                    && archivedIssue.getPublicationId().equals(im.getPublicationId())) {
                return ai;
            }
        }

        return null;
    }

    /**
     * The dialog is shown under the tag that dismissWaitDialog looks for, and only when an
     * activity is present.
     */
    private void showWaitDialog() {
        FragmentManager fragmentManager;
        DialogFragment deleteIssuesDialog;
        FragmentActivity parent;

        deleteIssuesDialog = new InfoDialog();
        // Se l'activity non c'è (tipicamente se l'app è in background)
        // non visualizzo il dialog
        parent = getActivity();
        if (parent != null) {
            fragmentManager = parent.getSupportFragmentManager();
            deleteIssuesDialog.show(fragmentManager, "wait_deleting_dialog");
        }
    }

    /**
     * With one publication the full list is returned unfiltered. Otherwise only issues whose
     * publication id belongs to a filtered publication are kept. Example: if the filter holds only
     * A and the issues come from A and B, only A's issues are returned.
     */
    private List getFilteredIssues() {
        List authorizedPubsIds = new ArrayList();
        for (Object obj: filteredPublications) {
            Publication publication = (Publication) obj;
            authorizedPubsIds.add(publication.getPublicationId());
        }

        if (singlePublication) {
            return issues;
        }

        List returnList = new ArrayList<>();
        for (Object item: issues) {
            ArchiveItem archiveItem = (ArchiveItem) item;
            if (authorizedPubsIds.contains(((PPArchivedIssue) archiveItem.getIssue()).getPublicationId())) {
                returnList.add(archiveItem);
            }
        }

        return returnList;
    }

    /**
     * Gives 0 when no list is loaded, so updateSelectAllCheckBox can compare counts without a null
     * check.
     */
    private int getIssueCount() {
        return issues != null ? issues.size() : 0;
    }

    /**
     * Sorts the caller's list in place, newest first, and then wraps each issue; an empty input
     * gives an empty list.
     */
    private List buildIssueList(ArrayList issues) {
        List tmpIssues;

        tmpIssues = new ArrayList<>();

        if (issues.size() > 0) {
            Collections.sort(issues, (lhs, rhs) -> compareIssues((PPArchivedIssue)lhs, (PPArchivedIssue)rhs));

            for (Object issue: issues) {
                tmpIssues.add(new ArchiveItem((PPArchivedIssue)issue));
            }
        }

        return tmpIssues;
    }

    /**
     * A missing bundle leaves the defaults: no publication list, an empty filter and
     * singlePublication false. Otherwise the filter starts out holding every publication.
     */
    private void readArguments(Bundle args) {
        if (args != null) {
            publicationList = args.getParcelableArrayList(ARG_PUBLICATION_LIST);
            filteredPublications = new ArrayList<>(publicationList);

            // Collect the publication ids
            publicationIds = new ArrayList<>();
            for (Object obj: publicationList) {
                Publication publication = (Publication) obj;
                publicationIds.add(publication.getPublicationId());
            }
            // Example: one publication gives one id, so singlePublication is true; two or more
            // give false.
            singlePublication = publicationIds == null || publicationIds.size() <= 1;
        }
    }

    /**
     * Issues match on issue id, publication id and preview flag, so a preview and a full copy of
     * the same issue count as different entries.
     */
    private boolean containsIssue(PPArchivedIssue issue) {
        String issueId, pubId;
        boolean isPreview;

        issueId = issue.getIssueId();
        pubId = issue.getPublicationId();
        isPreview = issue.isIssuePreview();

        for (Object obj: issues) {
            ArchiveItem ai = (ArchiveItem) obj;
            PPArchivedIssue archivedIssue = (PPArchivedIssue) ai.getIssue();

            String tmpIssueId, tmpPubId;
            boolean tmpPreview;

            tmpIssueId = archivedIssue.getIssueId();
            tmpPubId = archivedIssue.getPublicationId();
            tmpPreview = archivedIssue.isIssuePreview();

            if ((tmpIssueId.equals(issueId)) && (tmpPubId.equals(pubId)) && (tmpPreview == isPreview)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Two null lists match, and two empty lists match. A null list never matches an empty one, so
     * a first load that returns nothing still rebuilds the list. Otherwise the sizes must be equal
     * and every new issue must be found among the current ones.
     */
    private boolean sameIssues(List issues, ArrayList newIssues) {
        if (issues == null && newIssues == null) {
            return true;
        }

        if (issues != null && newIssues != null) {
            if (issues.isEmpty() && newIssues.isEmpty()) {
                return true;
            }

            if (issues.size() != newIssues.size()) {
                return false;
            }

            for (Object obj: newIssues) {
                PPArchivedIssue archivedIssue = (PPArchivedIssue) obj;
                if (!containsIssue(archivedIssue)) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Removes each deleted issue, matched with PPArchivedIssue.equals, through the iterator so the
     * list can be changed while looping. The UI is then redrawn and selection mode is left.
     */
    private void removeDeletedIssues(ArrayList deletedIssues) {
        for (Object       pptmpIssueObj: deletedIssues) {
            PPArchivedIssue pptmpIssue = (PPArchivedIssue)pptmpIssueObj;
            for (Iterator jter = issues.iterator();  jter.hasNext();) {
                if (((PPArchivedIssue)((ArchiveItem)jter.next()).getIssue()).equals(pptmpIssue)) {
                    jter.remove();
                }
            }
        }
        refreshAdapters();

        // Svuoto il riferimento se non ci sono più elementi
        if (issues.size() == 0) {
            // A null list makes updateView show the empty message, and makes addIssue start a new
            // list.
            issues = null;
            lastReadAdapter.startListening();
        }

        // updateView below sets the receiver active again once the view is redrawn.
        issueReceiver.setActive(false);

        lastReadAdapter.refreshAdapters();

        exitSelectionMode();
        updateView();
        dismissWaitDialog();
    }

    /**
     * Compares the arguments in reverse order, so the most recently published issue sorts first.
     */
    private static int compareIssues(PPArchivedIssue lhs, PPArchivedIssue rhs) {
        return rhs.getPublishedOn().compareTo(lhs.getPublishedOn());
    }

    // Callback
    private void onLayoutReady() {
        if (getActivity() != null) {
            updateView();
        }
    }

    private void onDeleteFinished(Context context) {
        deleteSelectedIssues();
    }

    /**
     * Replaces both lists with the picker's result. Only the grid is refreshed, because the shelf
     * always shows every issue.
     */
    private void onFilterChanged(ArrayList list, ArrayList filteredList) {
        publicationList = list;
        filteredPublications = filteredList;

        selectedPublicationsAdapter.setPublications(filteredPublications);
        selectedPublicationsAdapter.setSelectedPublications(filteredPublications);

        updateListMargin();
        refreshArchiveAdapter();
    }

    /**
     * Removing a chip shrinks the filter in place and refreshes the chips, margin and grid just as
     * a picker change does.
     */
    private Unit onPublicationRemoved(Publication publication) {
        filteredPublications.remove(publication);

        selectedPublicationsAdapter.setPublications(filteredPublications);
        selectedPublicationsAdapter.setSelectedPublications(filteredPublications);

        updateListMargin();
        refreshArchiveAdapter();
        return null;
    }

    private void onFilterClicked(View view) {
        showPublicationsFilter();
    }

    private void onCancelClicked(View view) {
        exitSelectionMode();
    }

    private void onDeleteClicked(View view) {
        confirmDelete();
    }

    /**
     * Selects or clears every issue in both panels before the counts and the delete button are
     * updated.
     */
    private void onSelectAllChanged(CompoundButton button, boolean checked) {
        lastReadAdapter.setAllSelected(checked);
        archiveAdapter.setAllSelected(checked);
        refreshSelectionState();
    }

    /**
     * The list is copied into an ArrayList because the bundle stores parcelable lists only in that
     * type.
     */
    public static ArchiveFragment newInstance(List publications, ReaderActions reader) {
        ArchiveFragment fragment = new ArchiveFragment();
        fragment.analytics = reader;
        Bundle args = new Bundle();
        ArrayList<Publication> arrayList = new ArrayList<>(publications);
        args.putParcelableArrayList(ARG_PUBLICATION_LIST, arrayList);
        fragment.setArguments(args);
        return fragment;
    }

    private void refreshAdapterSelection() {
        if (lastReadAdapter != null) {
            lastReadAdapter.enterSelectionMode();
        }
    }

    /**
     * Does nothing when no issue is selected or no activity is present. Example: selecting 2 of 5
     * uses the plural strings for 2, while selecting all 5 uses the delete-all title and text.
     */
    private void confirmDelete() {
        if (lastReadAdapter.getSelectedCount() == 0) {
            return;
        }

        FragmentActivity parent = getActivity();
        if (parent == null) {
            return;
        }

        ArrayList selected = lastReadAdapter.getIssues();
        if (selected == null || selected.size() <= 0) {
            return;
        }

        String title, detail;
        ArchiveDeleteConfirmDialogFragment archiveDeleteConfirmDialogFragment = new ArchiveDeleteConfirmDialogFragment();
        Bundle bundle = new Bundle();

        if (selected.size() < issues.size()) {
            title = getResources().getQuantityString(R.plurals.sp_delete_selection, selected.size());
            detail = getResources().getQuantityString(R.plurals.sp_delete_selection_detail, selected.size());
        } else {
            title = getString(R.string.sp_deleteall_archive_title);
            detail = getString(R.string.sp_deleteall_archive_detail);
        }
        bundle.putString("ArchiveDeleteConfirmDialogFragment.title", title);
        bundle.putString("ArchiveDeleteConfirmDialogFragment.desc", detail);
        archiveDeleteConfirmDialogFragment.setArguments(bundle);
        // Confirming runs onDeleteFinished, which starts deleteSelectedIssues.
        archiveDeleteConfirmDialogFragment.setConfirmListener(context -> onDeleteFinished(context));
        archiveDeleteConfirmDialogFragment.show(parent.getSupportFragmentManager(), "ArchiveDeleteConfirmDialogFragment.TAG");
    }

    /**
     * Hides the loading spinner, shows either the lists or the empty message, and then switches
     * the new-issue receiver back on.
     */
    public void updateView() {
        progressBar.setVisibility(View.GONE);
        if (issues != null && issues.size() > 0) {
            showIssueList();
        } else {
            showEmptyMessage();
        }
        issueReceiver.setActive(true);
    }

    @Override
    public boolean isReady() {
        return selectionMode;
    }

    public void setListener(ArchiveListener archiveListener) {
        listener = archiveListener;
    }

    public void setCallback(ArchiveAdapter clb) {
        callback = clb;
    }

    /**
     * Does nothing while selecting, without an activity or with no issues; the dialog's action
     * toggles selection mode.
     */
    public void showOptionsDialog() {
        if (selectionMode) {
            return;
        }

        FragmentActivity parent;

        parent = getActivity();
        if (parent == null) {
            return;
        }

        if (issues == null || issues.size() <= 0) {
            return;
        }

        ArchiveOptionsDialogFragment fragment = new ArchiveOptionsDialogFragment();
        fragment.setActionListener(this::toggleSelectionMode);
        fragment.show(parent.getSupportFragmentManager(), "ArchiveOptionsDialogFragment.TAG");
    }

    public void toggleSelectionMode() {
        selectionMode = !selectionMode;

        if (selectionMode) {
            enterSelectionMode();
        } else {
            exitSelectionMode();
        }
    }

    // Callbacks
    @Override
    public void onEntryChanged(SelectableIssue issue, boolean selected) {
        lastReadAdapter.updateSelectableIssue(issue, selected);
        refreshSelectionState();
    }

    @Override
    public void onResult(Object object) {
        onIssuesLoaded((ArrayList)object);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved state holds the same list under the same key, so a restore reads it the same way
        // but resets the filter to every publication.
        readArguments(savedInstanceState == null ? getArguments() : savedInstanceState);

        FragmentActivity parent = getActivity();

        // The archive and the two long-lived receivers are set up only when an activity is
        // present; onDestroy unregisters those receivers.
        if (parent != null) {
            archiveManager = new LocalIssuesArchive(getContext());
            LocalBroadcastManager.getInstance(parent).registerReceiver(activateReceiver, new IntentFilter("ArchiveFragment.activateAction"));
            LocalBroadcastManager.getInstance(parent).registerReceiver(deleteReceiver, new IntentFilter("ArchiveFragment.deleteSingleIssue"));
        }

        issueReceiver = new ArchivedIssueReceiver(this);

        // gestione tracking
        if (analytics != null) {
            analytics.trackPageView("archive", "", "archivio");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.native_archive, container, false);

        progressBar = view.findViewById(R.id.pb_archivepanel_progressbar);
        emptyMessageLayout = view.findViewById(R.id.empty_archive_message);
        downloadedIssuesLayout = view.findViewById(R.id.cl_archivepanel_downloadedissues);
        issuesRecyclerView = view.findViewById(R.id.rv_archivepanel_issues);
        lastReadRecyclerView = view.findViewById(R.id.rv_last_read_issues);

        selectionBar = view.findViewById(R.id.ll_archive_selection_bar);
        selectAllCheckBox = view.findViewById(R.id.btn_archivepanel_select_all);
        selectedCountText = view.findViewById(R.id.tv_archive_selected_count);
        confirmButtons = view.findViewById(R.id.archive_confirm_buttons);
        cancelDeleteButton = view.findViewById(R.id.btn_archive_delete_cancel);
        deleteSelectionButton = view.findViewById(R.id.btn_archive_delete_selection);
        appBar = view.findViewById(R.id.appbar);
        separator = view.findViewById(R.id.separator2);
        filterLayout = view.findViewById(R.id.filterByPublicationGroup);
        selectedPublicationsRecyclerView = view.findViewById(R.id.selectedPublicationsChipGroup);
        panelLayout = view.findViewById(R.id.archivePanelLayout);

        setupLayoutManagers();
        setupListeners();

        // A questo punto l'oggetto per il caricamento degli issue dovrebbe essere pronto.
        if (issues != null) {
            updateView();
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The new-issue receiver is unregistered with the view; the two registered in
            // onCreate are unregistered in onDestroy.
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(issueReceiver);
        }

        if (lastReadAdapter != null) {
            lastReadAdapter.stopListening();
        }

        if (archiveAdapter != null) {
            archiveAdapter.stopListening();
        }

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(deleteReceiver);
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(activateReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putParcelableArrayList(ARG_PUBLICATION_LIST, publicationList);
    }

    @Override
    public void addIssue(PPArchivedIssue issue) {
        ArchiveItem newIssue;
        newIssue = new ArchiveItem(issue);

        if (issues == null) {
            issues = new ArrayList<>();
        }

        if (issues.size() == 0) {
            issues.add(newIssue);
            updateView();
        } else {
            lastReadAdapter.addIssue(newIssue);
        }
    }

    /**
     * The lists are rebuilt only when the loaded issues differ from the current ones. The redraw
     * is posted to the view's queue so it runs after the current layout pass, and it is skipped
     * when there is no view, since onCreateView draws loaded issues itself.
     */
    public void onIssuesLoaded(ArrayList issues) {
        // Confronto le due liste per capire se c'è stato un cambiamento
        if (!sameIssues(this.issues, issues)) {
            this.issues = buildIssueList(issues);
            // I dati sono cambiati e la view è pronta, aggiorno la lista
            if (getView() != null) {
                getView().post(this::onLayoutReady);
            }
        }
        issueReceiver.setActive(true);
    }
}
