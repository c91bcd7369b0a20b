package app.newstand;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.paperlitsp.model.PublicationModel;

import java.util.ArrayList;
import java.util.List;

import app.catalog.PublicationCategoryList;
import app.catalog.PublicationList;
import app.cydenex.template.StoreView;
import app.home2.NavigationHub;
import app.home3.NativeHomeSelectionPresenter;
import app.view.ReaderActions;
import category.CategoryAdapter;
import errors.BillingError;
import logging.Logger;

/**
 * Single shared newsstand. attachView loads the publications and the categories from the data
 * repository once; every observer then gets the lists (and later changes) through openCheckout.
 * While resumed, it follows the publication chosen in the selection bar.
 */
public class NewstandPresenter implements NewstandContract {

    private static final String PUBLICATION_SELECTED_ACTION = "PublicationSelectionFragment.publicationSelectedAction";

    private static NewstandPresenter instance;

    /** Set through NavigationHub.routeSyncPanel. */
    CategoryAdapter repository;

    private final List<StoreView> observers = new ArrayList<>();

    private PublicationList publications;
    private PublicationCategoryList categories;
    private Publication selectedPublication;

    private ReaderActions analytics;
    private LocalBroadcastManager broadcastManager;
    private boolean loading;

    private final BroadcastReceiver selectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Object extra = intent.getParcelableExtra("publicationModel");
            if (extra instanceof PublicationModel) {
                selectPublication(((PublicationModel) extra).getPublicationId());
            }
        }
    };

    public static synchronized NewstandPresenter getInstance() {
        if (instance == null) {
            instance = new NewstandPresenter();
        }
        return instance;
    }

    private NewstandPresenter() {
    }

    @Override
    public PublicationList getPublications() {
        return publications;
    }

    @Override
    public PublicationCategoryList getFilter() {
        return categories;
    }

    @Override
    public Publication getSelectedPublication() {
        return selectedPublication;
    }

    /**
     * Loads the lists unless they are loaded or loading. When they are already there, observers
     * added since get them again.
     */
    @Override
    public void attachView(FragmentActivity activity, ReaderActions analytics) {
        this.analytics = analytics;
        if (repository == null) {
            NavigationHub.routeSyncPanel(this);
        }
        if (publications != null) {
            publishLists();
            return;
        }
        if (loading || repository == null) {
            return;
        }
        loading = true;
        repository.getPublicationListAsync(new CategoryAdapter.PublicationListCallback() {
            @Override
            public void onError(BillingError error) {
                loading = false;
                reportError(error);
            }

            @Override
            public void onPublications(PublicationList loaded) {
                publications = loaded;
                if (selectedPublication == null && loaded != null && loaded.size() > 0) {
                    selectedPublication = loaded.getPublication(0);
                }
                loadCategories();
            }

            @Override
            public void onPublicationsChanged(PublicationList changed) {
                publications = changed;
                publishLists();
            }
        });
    }

    private void loadCategories() {
        repository.getCategoriesListAsync(new CategoryAdapter.CategoriesCallback() {
            @Override
            public void onError(BillingError error) {
                // The publications are still usable without categories.
                loading = false;
                Logger.error("NewstandPresenter: categories not loaded: " + (error == null ? null : error.getMessage()));
                publishLists();
            }

            @Override
            public void onCategories(PublicationCategoryList loaded) {
                loading = false;
                categories = loaded;
                publishLists();
            }
        });
    }

    private void reportError(BillingError error) {
        String message = error == null ? null : error.getMessage();
        if (analytics != null && message != null) {
            analytics.showToast(message);
        }
        for (StoreView observer : new ArrayList<>(observers)) {
            observer.showMessage(message);
        }
    }

    private void publishLists() {
        String selectedId = selectedPublication == null ? null : selectedPublication.getPublicationId();
        for (StoreView observer : new ArrayList<>(observers)) {
            observer.openCheckout(publications, selectedId, categories);
        }
    }

    private void selectPublication(String publicationId) {
        if (publications == null || publicationId == null) {
            return;
        }
        int index = publications.indexOfPublicationId(publicationId);
        if (index >= 0) {
            selectedPublication = publications.getPublication(index);
        }
    }

    /**
     * Replaces the publication list with the given one (for example the publications of one
     * category) and hands it to every observer.
     */
    @Override
    public void notifyItems(PublicationList items) {
        publications = items;
        if (items != null && items.size() > 0
                && (selectedPublication == null || items.indexOfPublicationId(selectedPublication.getPublicationId()) < 0)) {
            selectedPublication = items.getPublication(0);
        }
        publishLists();
    }

    @Override
    public void addObserver(StoreView observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
            if (publications != null) {
                observer.openCheckout(publications,
                        selectedPublication == null ? null : selectedPublication.getPublicationId(), categories);
            }
        }
    }

    @Override
    public void removeObserver(StoreView observer) {
        observers.remove(observer);
    }

    /** The selection bar is told about the lists like any other observer. */
    @Override
    public void addSelectionListener(NativeHomeSelectionPresenter listener) {
        addObserver(listener);
    }

    @Override
    public void pause() {
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(selectionReceiver);
            broadcastManager = null;
        }
    }

    @Override
    public void onResume(Context context) {
        if (context == null || broadcastManager != null) {
            return;
        }
        broadcastManager = LocalBroadcastManager.getInstance(context);
        broadcastManager.registerReceiver(selectionReceiver, new IntentFilter(PUBLICATION_SELECTED_ACTION));
    }

    /**
     * Drops the observers and the view's analytics. The loaded lists stay, so the next attachView
     * hands them out without a new request.
     */
    @Override
    public void destroy() {
        pause();
        observers.clear();
        analytics = null;
    }
}
