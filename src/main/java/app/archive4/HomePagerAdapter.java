package app.archive4;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.tecnichenuove.elettro.R;

import app.cydenex.template.CydenexViewFactory;
import app.home.ChildFragmentHost;
import app.home.CydenexFragment;
import app.home.HomeFeedFragment;
import app.home.HomeTab;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Pages of the native home: one page per HomeTab that has arguments, in the order of the enum
 * (cydenex first, then the home feed). Each page is the tab's ChildFragmentHost, created with the
 * tab's arguments.
 */
public class HomePagerAdapter extends FragmentPagerAdapter {

    private final PPNativeHomeActivity activity;
    private final Map<HomeTab, Bundle> arguments;
    private final List<HomeTab> tabs = new ArrayList<>();
    private final Map<HomeTab, ChildFragmentHost> fragments = new EnumMap<>(HomeTab.class);

    public HomePagerAdapter(PPNativeHomeActivity activity, Map<HomeTab, Bundle> arguments) {
        super(activity.getSupportFragmentManager());
        this.activity = activity;
        this.arguments = arguments;

        for (HomeTab tab : HomeTab.values()) {
            if (arguments.containsKey(tab)) {
                tabs.add(tab);
            }
        }
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        HomeTab tab = tabs.get(position);
        ChildFragmentHost fragment = tab.createFragment();
        fragment.setArguments(arguments.get(tab));
        fragments.put(tab, fragment);
        return fragment;
    }

    /**
     * A page restored by the fragment manager does not go through getItem, so the page handed to
     * the pager is remembered here.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        if (item instanceof ChildFragmentHost) {
            fragments.put(tabs.get(position), (ChildFragmentHost) item);
        }
        return item;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return activity.getString(getTitleKey(position));
    }

    /** String resource of the tab title; the live configuration may replace its text. */
    public int getTitleKey(int position) {
        return getTabType(position) == HomeTab.HOME_FEED ? R.string.sp_home : R.string.sp_cydenex;
    }

    /** The tab at the position, or null for a position the adapter has no page for. */
    public HomeTab getTab(int position) {
        if (position < 0 || position >= tabs.size()) {
            return null;
        }
        return tabs.get(position);
    }

    /** The tab at the position; positions without a page count as the cydenex tab. */
    public HomeTab getTabType(int position) {
        HomeTab tab = getTab(position);
        return tab != null ? tab : HomeTab.CYDENEX;
    }

    /** Page index of the home feed, or -1 when the home has no feed page. */
    public int getHeaderFeedPosition() {
        return tabs.indexOf(HomeTab.HOME_FEED);
    }

    public void selectHeaderFeed(int channelId) {
        selectChannel(channelId);
    }

    public void selectChannel(int channelId) {
        HomeFeedFragment feed = getHomeFeedFragment();
        if (feed != null) {
            feed.setChannelId(channelId);
        }
    }

    public void openArchive() {
        activity.openArchive();
    }

    public void showPublicationsPage() {
        CydenexFragment cydenex = getCydenexFragment();
        if (cydenex != null) {
            cydenex.refreshCydenex();
        }
    }

    public void hidePublicationsPage() {
        CydenexFragment cydenex = getCydenexFragment();
        if (cydenex != null) {
            cydenex.selectCategoriesTab();
        }
    }

    public void showPublicationSelection() {
        CydenexFragment cydenex = getCydenexFragment();
        if (cydenex != null) {
            cydenex.openPublicationSelection();
        }
    }

    /** The pages that follow the template chosen from the menu. */
    public ArrayList<CydenexViewFactory.PositionListener> getSelectedItems() {
        ArrayList<CydenexViewFactory.PositionListener> listeners = new ArrayList<>();
        for (ChildFragmentHost fragment : fragments.values()) {
            if (fragment instanceof CydenexViewFactory.PositionListener) {
                listeners.add((CydenexViewFactory.PositionListener) fragment);
            }
        }
        return listeners;
    }

    /** Forgets the pages; the fragment manager still owns them. */
    public void release() {
        fragments.clear();
    }

    private CydenexFragment getCydenexFragment() {
        return (CydenexFragment) fragments.get(HomeTab.CYDENEX);
    }

    private HomeFeedFragment getHomeFeedFragment() {
        return (HomeFeedFragment) fragments.get(HomeTab.HOME_FEED);
    }
}
