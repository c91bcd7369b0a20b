package loader;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import app.catalog.AppBundleState;
import app.home2.NavigationHub;

/**
 * Loads the main list of apps (the search with an empty query) in the background. A failed request
 * is delivered as a result carrying the error.
 */
public class AppListLoader extends AsyncTaskLoader<LoadResult> {

    private LoadResult result;

    public AppListLoader(Context context) {
        super(context);
    }

    @Override
    public LoadResult loadInBackground() {
        try {
            AppBundleState appList = NavigationHub.getApiService().loadFeed("", false);
            return new LoadResult(appList, null);
        } catch (Exception e) {
            return new LoadResult(null, e);
        }
    }

    @Override
    public void deliverResult(LoadResult data) {
        result = data;
        super.deliverResult(data);
    }

    /**
     * A result already loaded is delivered again instead of loading anew.
     */
    @Override
    protected void onStartLoading() {
        if (result != null) {
            deliverResult(result);
        } else {
            forceLoad();
        }
    }
}
