/*
 * Compares, on the executor, the timestamp of a publication's cached issues with the controller's
 * title, and calls revalidate on the controller when they differ.
 */
package app.reader2;

import app.catalog.PagedFeed;
import api.ApiException;
import api.ApiService;
import java.io.IOException;
import threading.Executor;

class ValidationTask implements Runnable {
    private final IssueController controller;
    private final ApiService api;
    private final Executor executor;
    ValidationTask(IssueController controller, ApiService apiService, Executor executor) {
        this.controller = controller;
        api = apiService;
        this.executor = executor;
    }

    public void schedule() {
        executor.execute(this);
    }

    @Override
    public void run() {
        try {
            String uri = controller.getId();
            // Without an id no request is made; a null title, checked after the request, also ends
            // the check with no revalidation.
            if (uri == null) {
                return;
            }
            PagedFeed bundle = api.getCachedPublicationIssues(uri);
            String timestamp = controller.getTitle();
            if (timestamp == null) {
                return;
            }
            // equals is called on the title, which is non-null here, so a null server timestamp
            // counts as a difference.
            if (!timestamp.equals(bundle.getTimestamp())) {
                controller.revalidate();
            }
        } catch (Exception e) {
            // errors are ignored
        }
    }
}
