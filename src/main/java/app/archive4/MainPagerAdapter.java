/*
 * Builds the ordered list of tab fragments that the pager shows and manages them in the host's
 * child FragmentManager. setPublications rebuilds the list: first an issue-selection tab when
 * there are publication ids. It then adds an ArchiveIssueSelectionFragmentTablet tab and a
 * BookmarksFragment2 tab, each only if the content provider allows it for the template mode. The
 * provider must be set through MainPagerBinder before that, since the tab builders call it. Each
 * tab's resource id serves as its item id and fragment tag. The last selected issue is pushed to
 * the tabs when it is set and again whenever getItem returns a tab.
 */
package app.archive4;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.paperlitsp.presentation.view.fragment.ArchiveIssueSelectionFragmentTablet;
import com.ralsavia.paperlitsp.presentation.view.fragment.MainPublicationIssueSelectionFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.NewstandTabbedContainerFragment;
import com.ralsavia.reader.model.IssueModel;
import com.tecnichenuove.elettro.R;

import app.feed.BookmarksFragment2;
import app.feed.TabbedFragment;

import app.home2.NavigationHub;
import app.newstand.NewstandContract;
import app.cydenex.template.CydenexViewFactory;
import app.view.ReaderActions;

import logging.Logger;

import app.catalog.PublicationList;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that provides the cydenex tab fragments to a ViewPager.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {
    /**
     * Package-private so that MainPagerBinder can assign it; clear() sets it to null.
     */
    CydenexViewFactory contentProvider;
    /**
     * Template mode read from the host once, then passed to every tab rule and to getTabTitle.
     */
    private int archiveMode;
    Context context;
    private final NewstandContract selector;
    /**
     * Tab fragments in display order; getCount, titles and ids all index into this list.
     */
    private List fragments;
    /**
     * Index of the tab last matched in selectFragment.
     */
    private int currentPosition;
    private final FragmentManager fragmentManager;
    /**
     * Last issue given to setIssue; it may stay null.
     */
    private IssueModel issue;
    private ReaderActions readerActions;

    public MainPagerAdapter(NewstandTabbedContainerFragment host,
                            NewstandContract selector,
                            ReaderActions readerActions) {
        // The same child manager backs the pager and the tag lookups and transactions in
        // instantiateItem.
        super(host.getChildFragmentManager());
        fragments = new ArrayList();

        // When this call runs, readerActions, fragmentManager, context and selector are still
        // unset; only fragments has been created.
        NavigationHub.routeGalleryPanel(this);

        this.readerActions = readerActions;
        this.fragmentManager = host.getChildFragmentManager();
        this.context = host.getContext();
        this.archiveMode = host.getSelectedTemplate();
        this.selector = selector;
    }

    private void addIssueFragment(Context context, int i, List ids, String selectedPublicationsId) {
        // With no target and a full-width mode, the first id becomes the target, e.g. ids [a, b]
        // give a. With a target and a selectable mode, the target is dropped.
        if (selectedPublicationsId == null && contentProvider.isFullWidthItem(i)) {
            selectedPublicationsId = ((String) ids.get(0));
        } else if (selectedPublicationsId != null && contentProvider.isSelectable(i)) {
            selectedPublicationsId = null;
        }

        MainPublicationIssueSelectionFragment fragment;

        // An issue fragment already in the manager is reused as is, so the target, mode and single
        // flag computed here apply only to a newly created one.
        fragment = findIssueFragment();

        if (fragment == null) {
            fragment = MainPublicationIssueSelectionFragment.newInstance(context, selectedPublicationsId, i, isSingle(ids));
        }

        fragments.add(fragment);
    }

    private Fragment findFragmentByTag(String tag) {
        return (fragmentManager.findFragmentByTag(tag));
    }

    private MainPublicationIssueSelectionFragment findIssueFragment() {
        // Returns the first MainPublicationIssueSelectionFragment in the manager's list, or null
        // when there is none.
        List fragments = fragmentManager.getFragments();

        if (!fragments.isEmpty()) {
            for (int i = 0; i < fragments.size(); i++) {
                Fragment fragment = (Fragment) fragments.get(i);
                if (fragment instanceof MainPublicationIssueSelectionFragment) {
                    return (MainPublicationIssueSelectionFragment) fragment;
                }
            }
        }

        return null;
    }

    private boolean isSingle(List ids) {
        // True for zero or one id.
        return (ids.size() <= 1);
    }

    private void addBookmarksTab(Context context, int mode, List publications) {
        if (contentProvider.isExpandable(mode)) {
            ArchiveIssueSelectionFragmentTablet fragment = ArchiveIssueSelectionFragmentTablet.newInstance(context, publications, readerActions);
            fragments.add(fragment);
        }
    }

    private void addArchiveTab(Context context, int mode, List magazineIds) {
        if (contentProvider.isGrouped(mode)) {
            BookmarksFragment2 fragment = BookmarksFragment2.newInstance(context, magazineIds, mode);
            fragments.add(fragment);
        }
    }

    /**
     * Ids keep the publication order. Nothing here notifies the pager, so the tab list changes
     * before any redraw.
     */
    private void addPublicationTabs(List publications, String publicationId) {
        List magazineIds = new ArrayList();

        for (Publication magazine : (List<Publication>) publications) {
            magazineIds.add(magazine.getPublicationId());
        }

        rebuildTabs(context, archiveMode, magazineIds, publicationId);
        addBookmarksTab(context, archiveMode, publications);
        addArchiveTab(context, archiveMode, magazineIds);
    }

    private void rebuildTabs(Context context, int mode, List ids, String publicationId) {
        // The old tabs go in every case, so a later call never appends the bookmark and archive
        // tabs twice; with no publications there is no issue tab.
        fragments.clear();
        if (ids.size() > 0) {
            Logger.debug("Adding new MainPublicationsIssueSelectionFragment");
            addIssueFragment(context, mode, ids, publicationId);
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A position past the end gives null instead of an index exception.
        if (fragments.size() < position + 1) {
            return null;
        }

        TabbedFragment fragment = (TabbedFragment) fragments.get(position);

        // The stored issue is delivered again on each fetch, so a tab shown later still receives
        // it.
        if (issue != null) {
            fragment.onIssueSelected(issue);
        }

        return (Fragment) fragment;
    }

    @Override
    public long getItemId(int position) {
        // The tab resource id doubles as the stable item id; instantiateItem also uses it as the
        // fragment tag.
        return ((TabbedFragment) fragments.get(position)).getTabResourceId();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return ((TabbedFragment) fragments.get(position)).getTabTitle();
    }

    public void selectFragment(TabbedFragment fragment) {
        for (int i = 0; i < fragments.size(); i++) {
            TabbedFragment currentFragment = (TabbedFragment) fragments.get(i);

            if (currentFragment == null) {
                continue;
            }

            // Tabs are matched by identity: the chosen tab refreshes and every other non-null tab
            // is told it is hidden. A fragment not in the list hides all tabs and leaves
            // currentPosition unchanged.
            if (currentFragment == fragment) {
                currentPosition = i;
                currentFragment.refreshContent();
            } else {
                currentFragment.onTabHidden();
            }
        }
    }

    public void clear() {
        // After clear, the provider must be set again through MainPagerBinder before
        // setPublications can build tabs.
        contentProvider = null;
        fragments.clear();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object obj = getItem(position);
        TabbedFragment fragment = (TabbedFragment) obj;

        try {
            fragment.setTabListener(selector);
            // The tag is the item id as a decimal string.
            String targetTag = String.valueOf(getItemId(position));
            Fragment fragmentByTag = findFragmentByTag(targetTag);

            // A new tag is added synchronously with commitNow, so the fragment is attached before
            // this method returns.
            if (fragmentByTag == null) {
                fragmentManager.beginTransaction().add(container.getId(), (Fragment) obj, targetTag).commitNow();
            } else {
                // When the tag is already present, phones do nothing. Wider layouts save an added
                // fragment's state, restore it as its own initial state and replace it, or add the
                // fragment if it was not added.
                if (context != null && !context.getResources().getBoolean(R.bool.is_phone)) { // only on wide layouts
                    if (((Fragment) obj).isAdded()) {
                        ((Fragment)obj).setInitialSavedState(fragmentManager.saveFragmentInstanceState((Fragment)obj));
                        fragmentManager.beginTransaction().replace(container.getId(), (Fragment)obj, targetTag).commitNow();
                    } else {
                        fragmentManager.beginTransaction().add(container.getId(), (Fragment)obj, targetTag).commitNow();
                    }
                }
            }
        } catch(IllegalStateException e) {
            // Transaction state errors are printed, and the fragment is still returned.
            e.printStackTrace();
        }

        return obj;
    }

    public String getTabTitle(int position) {
        // This title comes from the provider and mode, unlike getPageTitle.
        return ((TabbedFragment) fragments.get(position)).getPageTitle(contentProvider, archiveMode);
    }

    public long getItemKey(int position) {
        // Gives the same value as getItemId.
        return ((TabbedFragment) fragments.get(position)).getTabResourceId();
    }

    public void setIssue(IssueModel value) {
        issue = value;

        // A null issue is stored but not sent on; a non-null one goes to every non-null tab at
        // once.
        if (issue != null) {
            for (int i = 0; i < fragments.size(); i++) {
                TabbedFragment fragment = (TabbedFragment) fragments.get(i);

                if (fragment == null) {
                    continue;
                }

                fragment.onIssueSelected(value);
            }
        }
    }

    public void setPublications(PublicationList publications, String target) {
        List list = publications.getPublications();

        addPublicationTabs(list, target);
    }
}
