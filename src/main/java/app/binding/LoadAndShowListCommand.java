/*
 * Shows loading, then reads the cached publication list synchronously on the calling thread and
 * has the navigator show its publication ids.
 */
package app.binding;

import androidx.fragment.app.FragmentActivity;

import app.catalog.PublicationList;
import app.home2.NavigationHub;
import category.CategoryAdapter;
import navigation.Navigator;

import java.util.ArrayList;

public class LoadAndShowListCommand extends ActivityCommand {

    /**
     * navigator and listLoader are used in execute without null checks, so both must be assigned
     * before it runs.
     */
    Navigator navigator;

    CategoryAdapter listLoader;

    LoadAndShowListCommand(FragmentActivity activity, String params) {
        super(activity, params);

        NavigationHub.routeOnboardingPanel(this);
    }

    @Override
    public void execute() {
        navigator.showLoading(activity);

        // No category may be cached yet; an empty list is shown in that case.
        PublicationList category = listLoader.getPublicationListSync();
        ArrayList<String> ids = category != null ? category.getPublicationIds() : new ArrayList<String>();

        navigator.showPublicationList(activity, ids);
    }
}
