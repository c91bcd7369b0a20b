/*
 * Fetches the feed list on the executor and reports one of three outcomes through mainThread: the
 * list, an empty notice or an error. loadPublications stores the refresh flag and callback, and
 * run reads them.
 */
package app.reader2;

import api.ApiException;
import api.ApiService;
import app.catalog.FeedList;
import java.io.IOException;
import errors.BillingError;
import threading.Executor;
import threading.MenuHandler;

public class PublicationsLoader implements PublicationsInteractor {

	private final ApiService repository;
	private final Executor executor;
	private final MenuHandler mainThread;

	private PublicationsInteractorCallback callback;
	private boolean forceRefresh;
	private FeedList publications;

	public PublicationsLoader(ApiService repository, Executor executor, MenuHandler mainThread) {
		this.repository = repository;
		this.executor = executor;
		this.mainThread = mainThread;
	}

	@Override
	public void loadPublications(PublicationsInteractorCallback callback, boolean forceRefresh) {
		this.callback = callback;
		this.forceRefresh = forceRefresh;
		executor.execute(this);
	}

	@Override
	public void run() {
		try {
			FeedList feeds = repository.getFeedList(forceRefresh);
			// A list with no feeds goes to onEmpty and leaves publications unchanged, so onSuccess
			// gets only a non-empty list. A null result or null feed list throws and is reported
			// as an error.
			if (feeds.getFeeds().size() == 0) {
				notifyEmpty();
			} else {
				this.publications = feeds;
				notifyLoaded();
			}
		} catch (Exception ex) {
			notifyError(new BillingError() {
				@Override
				public String getMessage() {
					return ex.getMessage();
				}
			});
		}
	}

	private void notifyLoaded() {
		mainThread.post(new Runnable() {
			@Override
			public void run() {
				// The publications field is read at delivery time on the main thread.
				callback.onSuccess(publications);
			}
		});
	}

	private void notifyError(final BillingError error) {
		mainThread.post(new Runnable() {
			@Override
			public void run() {
				callback.onError(error);
			}
		});
	}

	private void notifyEmpty() {
		mainThread.post(new Runnable() {
			@Override
			public void run() {
				callback.onEmpty();
			}
		});
	}
}
