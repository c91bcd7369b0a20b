/*
 * Loads the subscription list from a CategoryAdapter on the executor and relays the answer to the
 * callback through mainThread. run only starts the request; the data source replies through
 * listener, which posts either the list or the error.
 */
package app.reader2;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;
import errors.BillingError;
import category.CategoryAdapter;
import app.data.SubscriptionCallback;
import threading.Executor;
import threading.MenuHandler;

public class ResourceListLoader implements ResourceListInteractor {
    private final Executor executor;
    private final MenuHandler mainThread;

    private CategoryAdapter dataSource;
    private ResourceListInteractorCallback callback;

    private Context context;

    public ResourceListLoader(Executor executor, MenuHandler mainThread, CategoryAdapter dataSource) {
        this.executor = executor;
        this.mainThread = mainThread;
        this.dataSource = dataSource;
    }

    @Override
    public void loadResources(ResourceListInteractorCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
        executor.execute(this);
    }

    @Override
    public void run() {
        // Completion depends on dataSource invoking listener; nothing is posted if it never does.
        dataSource.getSubscriptionList(listener);
    }

    private void notifyError(BillingError error) {
        // The callback is checked at delivery time on the main thread, and a null callback drops
        // the result instead of throwing.
        if (callback != null) callback.onError(error);
    }

    private void notifyResources(List resources) {
        if (callback != null) callback.onResources(resources);
    }

    private void postError(BillingError error) {
        mainThread.post(() -> notifyError(error));
    }

    private void postResources(List resources) {
        mainThread.post(() -> notifyResources(resources));
    }

    /**
     * This field initialiser runs at construction, before the constructor body. It captures the
     * enclosing instance, so answers reach this loader's callback.
     */
    private SubscriptionCallback listener = new SubscriptionCallback() {
        @Override
        public void onError(BillingError error) {
            postError(error);
        }

        @Override
        public void onLoaded(ArrayList list) {
            // The ArrayList is passed on as given, without a copy.
            postResources(list);
        }
    };
}
