package app.contentlist;

import api.ApiService;
import api.PaginatedApiCaller;
import app.data.SubscriptionCallback;

/**
 * Data source of the subscription list: loads all its pages from the API in the background and
 * hands them to the callback together once the last page is in.
 */
public class ContentListRepository {

    private final ApiService apiService;

    public ContentListRepository(ApiService apiService) {
        this.apiService = apiService;
    }

    /**
     * Starts a new paged load on every call; the callback is told from a worker thread.
     */
    public void getSubscriptionList(SubscriptionCallback callback) {
        new PaginatedApiCaller(new PageCollector(callback, apiService)).start();
    }

    /** Nothing is kept between loads: every request pages through the API again. */
    public void purge() {
    }
}
