/*
 * Loads the application bundles for an app id through an IssueFetcher and maps the fetch lifecycle
 * onto an IssueListView. Start shows the empty view, fetched data shows the list or an empty
 * state, updates add entries, completion shows content and errors show a message. loadIssue stores
 * the app id and starts a non-merging fetch; refresh and onResume fetch again with the stored id.
 * The view is optional everywhere except in loadIssue. openApplication broadcasts the chosen
 * bundle's connection details locally.
 */
package app.home3;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.catalog.AppBundle;
import app.catalog.AppBundleState;
import app.cydenex.template.IssueListView;
import app.reader2.IssueFetcher;
import app.telemetry.StringUtils;
import com.ralsavia.reader.util.PPUtilities;
import errors.BillingError;

public class ArchiveOptionsPresenter implements BasePresenter {
    private IssueListView view;
    private final IssueFetcher issueFetcher;
    private AppBundle application;
    private String appId;
    /**
     * Off while the list screen starts up, on once it has shown the loaded list.
     */
    private boolean searchMode;

    /**
     * A single callback instance serves the presenter's whole lifetime, so reattachCallback can
     * hand the same object back to the fetcher.
     */
    private IssueFetcher.FetchCallback callback = new IssueFetcher.FetchCallback() {

        @Override
        public void onError(BillingError exception) {
            showError(exception);
        }

        @Override
        public void onStart() {
            showEmptyView();
        }

        @Override
        public void onFetched(AppBundleState data) {
            ArchiveOptionsPresenter.this.onIssueLoaded(data);
        }

        @Override
        public void onUpdated(AppBundleState data) {
            showIssueDetails(data);
        }

        @Override
        public void onComplete() {
            showContent();
        }
    };

    private void showContent() {
        if (view != null) view.showContent();
    }

    private void showEmptyView() {
        if (view != null) view.showEmptyView();
    }

    private void showLoading() {
        if (view != null) view.showLoading();
    }

    private void loadArchive(boolean merge) {
        if (issueFetcher != null) {
            // Each fetch is preceded by a reset, and the merge flag goes to the fetcher unchanged.
            // Without a fetcher the load is skipped silently.
            issueFetcher.reset();
            issueFetcher.fetch(callback, appId, merge);
        }
    }

    private void reattachCallback() {
        // Requires a non-null fetcher, unlike loadArchive, which skips when there is none.
        issueFetcher.setCallback(callback);
    }

    /**
     * The flag is passed on as the fetch merge flag; it is unrelated to purchases.
     */
    private void refresh2(boolean purchasedAmount) {
        showLoading();
        loadArchive(purchasedAmount);
    }

    private void onIssueLoaded(AppBundleState data) {
        if (view != null) {
            // With no bundles, the empty state depends on the id. An app id StringUtils reports
            // empty, as set by loadDefaultIssue, shows the no-apps message; any other id just
            // hides the content.
            if (!data.hasBundles()) {
                if (StringUtils.isEmpty(appId)) {
                    view.showNoAppsAvailable();
                } else {
                    view.hideContent();
                }
            } else {
                view.showIssueList(data);
            }
        }
    }

    private void showError(BillingError exception) {
        if (view != null) view.showMessage(exception.getMessage());
    }

    private void showIssueDetails(AppBundleState data) {
        if (view != null) {
            view.addIssue(data);
        }
    }

    public ArchiveOptionsPresenter(IssueFetcher issueFetcher) {
        this.issueFetcher = issueFetcher;
    }

    /**
     * Retunrs the application associated with this presenter.
     * @return The application
     */
    public AppBundle getApplication() {
        return application;
    }

    public void attachView(IssueListView view) {
        this.view = view;
    }

    /**
     * Reloads the archive for the current application id.
     */
    public void refresh(boolean reload) {
        refresh2(reload);
    }

    public void openApplication(Context context) {
        if (application != null && context != null) {
            // The bundle's Firebase URL, project id and bundle id go out as extras of a local
            // broadcast. Nothing is sent unless both an application and a context are present.
            String firebaseUrl = application.getFirebaseUrl();
            String projectId = application.getProjectId();
            String bundleId = application.getBundleId();
            Intent intent = new Intent("SPSignInActivity.applicationSelected");
            intent.putExtra("FirebaseService.firebaseUrl", firebaseUrl);
            intent.putExtra("projectId", projectId);
            intent.putExtra("bundleId", bundleId);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    @Override
    public void pause() {
    }

    public void reattachFetcherCallback() {
        reattachCallback();
    }

    /**
     * Loads the archive with an empty application id.
     */
    public void loadDefaultIssue() {
        loadIssue("");
    }

    @Override
    public void destroy() {
        view = null;
        issueFetcher.destroy();
    }

    public void setApplication(AppBundle application) {
        this.application = application;
    }

    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
    }

    @Override
    public void onResume(Context context) {
        // Loading and the stored app id as title are shown first. The refetch then runs even when
        // no view is attached.
        if (view != null) {
            view.showLoading();
            view.showTitle(appId);
        }
        refresh(false);
    }

    public void loadIssue(String appId) {
        this.appId = appId;
        // The view must be attached before loadIssue, since it is read here without a null check
        // to clear focus and hide the keyboard.
        PPUtilities.clearFocusAndHideKeyboard(view.getContext(), (ViewGroup) view.getView());
        refresh2(false);
    }
}
