/*
 * Fetches a publication's issue list in pages on the executor and relays results to a callback
 * through mainThread. The fetch itself is delegated to one of two IssueListFetcher states. It
 * starts in the idle state; once a page arrives, setCurrentArticleId records the next page and
 * switches to the reload state, and reset switches back. The callback, both states, the held list,
 * the publication id and the page cursor are static, so all instances share them and the latest
 * constructor call replaces the states. A response whose timestamp differs from the held list but
 * whose first entry matches triggers onReset instead of being forwarded.
 */
package app.reader2;

import api.ApiService;
import app.catalog.IssueList;
import app.telemetry.StringUtils;
import debug.Check;
import errors.BillingError;
import category.CategoryAdapter;
import threading.Executor;
import threading.MenuHandler;
import java.util.List;

public class IssueListInteractor2 implements IssueController {
	private static IssueControllerCallback callback;

	private final Executor executor;
	private final MenuHandler mainThread;
	private CategoryAdapter dataSource;

	private static IssueListFetcher idleState;
	private static IssueListFetcher reloadState;
	private static IssueListFetcher currentState;

	private static IssueList currentIssue;
	private static String publicationId;
	private static String currentArticleId;
	private static ValidationTask cacheLoader;

	private CategoryAdapter.IssueListCallback listener = new CategoryAdapter.IssueListCallback() {
		@Override
		public void onError(final BillingError error) {
			// The explicit null test drops the event if Check.notNull lets a null handler through.
			Check.notNull(mainThread);if (mainThread == null) return;
            mainThread.post(() -> forwardError(error));
		}

		@Override
		public void onIssues(final String publicationId, final IssueList issue, final List list) {
            Check.notNull(mainThread);
            // A rejected page only triggers onReset: it is not stored and the cursor does not
            // advance.
            if (isDifferentIssue(issue)) {
                revalidate();
            } else {
				// currentIssue is set on the fetching thread before the post, so later
				// isDifferentIssue checks compare against this page. If the handler is null, the
				// cursor is not advanced.
				currentIssue = issue;if (mainThread == null) return;
                mainThread.post(() -> forwardIssues(publicationId, issue, list));
				setCurrentArticleId(issue.getNextPage());
            }
		}

		@Override
		public void onMoreIssues(final String publicationId, final IssueList issue, final List list) {
			Check.notNull(mainThread);if (mainThread == null) return;
			// Unlike onIssues, a rejected page here is also followed by onEmpty, posted right
			// after the onReset post made by revalidate.
			if (isDifferentIssue(issue)) {
				revalidate();
                mainThread.post(() -> forwardEmptyAfterRevalidate());
            } else {
                // currentIssue is not replaced here, so comparisons keep using the first page's
                // timestamp and first entry.
                mainThread.post(() -> forwardMoreIssues(publicationId, issue, list));
				setCurrentArticleId(issue.getNextPage());
			}
		}

		@Override
		public void onEmpty() {
			Check.notNull(mainThread);if (mainThread == null) return;
            mainThread.post(() -> forwardEmpty());
		}

		private void forwardError(final BillingError error) {
			// Each forwarder re-reads the static callback at delivery time and drops the result if
			// none is set.
			if (callback == null) return;
			callback.onError(error);
		}

		private void forwardIssues(String publicationId, IssueList issue, List list) {
			if (callback == null) return;
			callback.onIssuesLoaded(publicationId, issue, list);
		}

		private void forwardEmptyAfterRevalidate() {
			if (callback == null) return;
			callback.onEmpty();
		}

		private void forwardMoreIssues(String publicationId, IssueList issue, List list) {
			if (callback == null) return;
			callback.onIssuesUpdated(publicationId, issue, list);
		}

		private void forwardEmpty() {
			if (callback == null) return;
			callback.onEmpty();
		}
	};

	public IssueListInteractor2(ApiService repository, CategoryAdapter dataSource, Executor executor,
			MenuHandler mainThread) {
		this.dataSource = dataSource;
		this.executor = executor;
		this.mainThread = mainThread;

		// Every construction overwrites the shared static states, so the newest instance's
		// dataSource and executor back every instance.
		idleState = new IssueListHolder(dataSource);
		currentState = idleState;

		reloadState = new IssueFetchCoordinator(this, dataSource);
		cacheLoader = new ValidationTask(this, repository, executor);
	}

	@Override
	public void setCallback(IssueControllerCallback callback) {
		IssueListInteractor2.callback = callback;
	}

	@Override
	public String getTitle() {
		// The held list's timestamp is what isDifferentIssue compares against. It is null before
		// any page is held or after reset.
		return currentIssue != null ? currentIssue.getTimestamp() : null;
	}

	@Override
	public void reset() {
		// Clearing the held list means isDifferentIssue has nothing to compare against, so the
		// next first page is accepted as is.
		IssueListInteractor2.currentState = idleState;
		IssueListInteractor2.currentIssue = null;
	}

	@Override
	public String getId() {
		return publicationId;
	}

	@Override
	public void fetch(String publicationId, IssueControllerCallback callback) {
		// A null callback or empty id is rejected before any shared state is touched.
		if (callback == null || StringUtils.isEmpty(publicationId)) {
			throw new IllegalArgumentException(
					"Interactor getIssueListUseCaseCallback cannot be null. PublicationId cannot be empty");
		}
		IssueListInteractor2.publicationId = publicationId;
		IssueListInteractor2.callback = callback;
		executor.execute(this);
	}

	@Override
	public void execute() {
		if (callback == null || StringUtils.isEmpty(publicationId)) {
			throw new IllegalArgumentException(
					"Interactor getIssueListUseCaseCallback cannot be null. PublicationId cannot be empty");
		}
		// The cache is invalidated and the state reset to idle before the new run is queued, so
		// that run uses idleState.
		finish();
		reset();
		executor.execute(this);
	}

	@Override
	public void finish() {
		dataSource.invalidateIssuesCache();
	}

	@Override
	public void schedule() {
		cacheLoader.schedule();
	}

	@Override
	public void revalidate() {
        mainThread.post(() -> notifyCallbackReset());
	}

	private boolean hasSameFirstArticle(IssueList issue) {
		// Example: if the held list's first entry and the new page's first entry both have variant
		// parts V, this returns true. It returns false when nothing is held or the held list is
		// empty.
		return currentIssue != null && currentIssue.getCount() > 0 &&
				issue.getIssue(0).getVariantParts().equals(currentIssue.getIssue(0).getVariantParts());
	}

	private boolean isDifferentIssue(IssueList issue) {
		// Example: held timestamp A, new timestamp B and the same first entry gives true. Equal
		// timestamps give false whatever the entries are.
		return !issue.getTimestamp().equals(getTitle()) && hasSameFirstArticle(issue);
	}

	private static void notifyCallbackReset() {
		if (callback != null) {
			callback.onReset();
		}
	}

	private void setCurrentArticleId(String currentArticleId) {
		IssueListInteractor2.currentArticleId = currentArticleId;
		// Any accepted page switches later runs to reloadState until reset is called.
		currentState = reloadState;
	}

	public String getCurrentArticleId() {
		return currentArticleId;
	}

	@Override
	public void run() {
		// Runs on the executor. The fetcher answers through listener, whose methods post back to
		// mainThread.
		currentState.fetchIssues(publicationId, listener);
	}
}
