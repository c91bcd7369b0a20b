package app.binding;

import androidx.fragment.app.FragmentActivity;

import app.catalog.PublicationList;
import app.home2.NavigationHub;
import category.CategoryAdapter;
import navigation.Navigator;

import java.util.ArrayList;

/**
 * Shows the publication ids of the current category.
 */
public class LoadAndShowListCommand extends ActivityCommand {

    Navigator navigator;

    CategoryAdapter listLoader;

    LoadAndShowListCommand(FragmentActivity activity, String params) {
        super(activity, params);

        NavigationHub.routeOnboardingPanel(this);
    }

    @Override
    public void execute() {
        navigator.showLoading(activity);

        // Assumes a category is already cached, because a null category throws here.
        PublicationList category = listLoader.getPublicationListSync();
        ArrayList<String> ids = category.getPublicationIds();

        navigator.showPublicationList(activity, ids);
    }
}
