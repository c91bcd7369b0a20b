/*
 * Loads an issue's content in pages on the executor. It starts with an OnlineArticleTask state and
 * switches to an OnlineFileTask state once a page reports its next resource. Both tasks receive
 * this instance. The public on methods record the issue, post notifications to the callback
 * through mainThread and advance the resource cursor. A language change or reset returns to the
 * first task, and destroy drops the held issue.
 */
package app.reader2;

import api.ApiService;
import app.catalog.AppBundleState;
import errors.BillingError;
import threading.Executor;
import threading.MenuHandler;

public class IssueReaderInteractor implements IssueFetcher {

	private final ApiService repository;
	private final Executor executor;
	private final MenuHandler mainThread;

	private BoolListener idleState;
	private BoolListener loadingState;
	private BoolListener currentState;

	private AppBundleState issue;
	private String language;
	private boolean refresh;
	private FetchCallback callback;
	private String currentResource;

	public IssueReaderInteractor(ApiService repository, Executor executor, MenuHandler mainThread) {
		this.repository = repository;
		this.executor = executor;
		this.mainThread = mainThread;
		idleState = new OnlineArticleTask(this, repository);
		currentState = idleState;
		loadingState = new OnlineFileTask(this, repository);
	}

	/**
	 * Assumes this.issue is non-null. onIssueUpdated calls it only once an issue is loaded, but
	 * a null id or field still throws here.
	 */
	private void reloadIfChanged(AppBundleState issue) {
		if (!issue.getTimestamp().equals(this.issue.getTimestamp())) {
			notifyRefresh();
		}
	}

	private boolean isLanguageChanged(String language) {
		// A first fetch, while language is still null, never counts as a change. The comparison
		// ignores case, so "EN" followed by "en" keeps the current state.
		return this.language != null && !this.language.equalsIgnoreCase(language);
	}

	private void notifyIssue() {
		callback.onUpdated(issue);
	}

	private void notifyRefresh() {
		mainThread.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onStart();
				}
			}
		});
	}

	private void setCurrentResource(String currentResource) {
		this.currentResource = currentResource;
		currentState = loadingState;
	}

	@Override
	public void setCallback(FetchCallback callback) {
		// Calls fetch again with the stored language and refresh flag, so setting a callback also
		// schedules another run.
		fetch(callback, language, refresh);
	}

	@Override
	public void fetch(FetchCallback callback, String language, boolean refresh) {
		// Resetting before the new language is stored makes the next run start from the idle task
		// instead of continuing the old language's resource.
		if (isLanguageChanged(language)) {
			reset();
		}

		this.language = language;
		this.refresh = refresh;
		this.callback = callback;

		executor.execute(this);
	}

	@Override
	public void reset() {
		currentState = idleState;
	}

	@Override
	public void destroy() {
		issue = null;
	}

	public String getCurrentResource() {
		return currentResource;
	}

	public String getLanguage() {
		return language;
	}

	public void onIssueLoaded(final AppBundleState issue) {
		this.issue = issue;
		mainThread.post(new Runnable() {
			@Override
			public void run() {
				// The field is read at delivery time, so a destroy before the post runs delivers
				// null.
				callback.onFetched(IssueReaderInteractor.this.issue);
			}
		});
		// Advances the cursor to the loaded issue's next page and switches later runs to the
		// loading task.
		setCurrentResource(issue.getNextPage());
	}
	
	public void onIssueUpdated(AppBundleState issue) {
		// With no issue held, either before the first load or after destroy, nothing is merged and
		// the change check is skipped, but onUpdated is still posted with this.issue.
		if (this.issue != null) {
			this.issue.addAll2(issue);
		}
		// notifyIssue delivers the held, merged issue, not the incoming argument.
		mainThread.post(() -> notifyIssue());
		if (this.issue != null) {
			// Compares the incoming page's timestamp with the held issue after the merge; a
			// difference posts onStart.
			reloadIfChanged(issue);
		}
		setCurrentResource(issue.getNextPage());
	}

	public void onError(final BillingError error) {
		mainThread.post(new Runnable() {
			@Override
			public void run() {
				callback.onError(error);
			}
		});
	}

	public void onComplete() {
		mainThread.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onComplete();
				}
			}
		});
	}

	@Override
	public void run() {
		// Runs on the executor, where the current task state receives the stored refresh flag.
		currentState.onChanged(refresh);
	}
}
