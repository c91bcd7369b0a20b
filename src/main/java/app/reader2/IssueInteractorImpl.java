/*
 * Loads BillingInfo and ModalInfo on the executor and delivers them together through mainThread.
 * The purchase setting decides whether the library is fetched at all, while modal info is fetched
 * on every run.
 */
package app.reader2;

import api.ApiException;
import api.ApiService;
import app.catalog.BillingInfo;
import app.catalog.ModalInfo;
import app.config2.AppConfiguration;
import java.io.IOException;
import errors.BillingError;
import threading.Executor;
import threading.MenuHandler;

public class IssueInteractorImpl implements IssueInteractor {
	private final AppConfiguration settings;
	private final ApiService repository;
	private final Executor executor;
	private final MenuHandler mainThread;

	private BillingInfo issue;
	private ModalInfo issueInfo;
	private IssueInteractorCallback callback;

	public IssueInteractorImpl(AppConfiguration settings, ApiService repository, Executor executor,
			MenuHandler mainThread) {
		this.settings = settings;
		this.repository = repository;
		this.executor = executor;
		this.mainThread = mainThread;
	}

	@Override
	public void loadIssue(IssueInteractorCallback callback) {
		this.callback = callback;
		executor.execute(this);
	}

	@Override
	public void run() {
		try {
			// When purchases are disabled, issue is not fetched, so onSuccess receives whatever
			// issue already held: null on the first run, or a value left from an earlier run.
			if (settings.isPurchaseEnabled()) {
				issue = repository.getLibrary();
			}
			// If either repository call throws, postSuccess is skipped and only onError is posted.
			issueInfo = repository.getModalInfo();
			postSuccess();
		} catch (Exception ex) {
			postError(new BillingError() {
				@Override
				public String getMessage() {
					return ex.getMessage();
				}
			});
		}
	}

	private void notifyError(BillingError error) {
		callback.onError(error);
	}

	private void notifySuccess() {
		// The fields are read when the post is delivered on the main thread, not when run
		// finished.
		callback.onSuccess(issue, issueInfo);
	}

	private void postError(BillingError error) {
		mainThread.post(() -> notifyError(error));
	}

	private void postSuccess() {
		mainThread.post(() -> notifySuccess());
	}
}
