/*
 * Runs a repository content request on the executor and reports the outcome through the callback
 * on the main-thread handler. loadContent validates its inputs, stores them in fields and
 * schedules this instance. run then calls sendContactMessage with those fields. Success is posted
 * only if that call returns without throwing.
 */
package app.reader2;

import api.ApiException;
import api.ApiService;
import app.telemetry.StringUtils;
import java.io.IOException;
import errors.BillingError;
import threading.Executor;
import threading.MenuHandler;

/**
 * 
 * Interactor that allows to save content in background
 *
 */
public class ContentDownloadInteractorImpl implements ContentDownloadInteractor {
	private final Executor executor;
	private final MenuHandler mainThread;
	private final ApiService repository;

	private String publicationId;
	private String sectionId;
	private String language;
	private String contentId;
	private boolean forceRefresh;
	private ContentDownloadInteractorCallback callback;

	public ContentDownloadInteractorImpl(Executor executor, MenuHandler mainThread, ApiService repository) {
		this.executor = executor;
		this.mainThread = mainThread;
		this.repository = repository;
	}

	@Override
	public void loadContent(String publicationId, String sectionId, String language, String contentId,
			ContentDownloadInteractorCallback callback, boolean forceRefresh) {
		// Validation happens on the calling thread: a null callback, or any id or language that
		// StringUtils.isEmpty rejects, throws before anything is scheduled.
		if (callback == null || StringUtils.isEmpty(publicationId) || StringUtils.isEmpty(sectionId) ||
				StringUtils.isEmpty(language) || StringUtils.isEmpty(contentId)) {
			throw new IllegalArgumentException("Interactor callback cannot be null. request parameters cannot be empty");
		}
		this.publicationId = publicationId;
		this.sectionId = sectionId;
		this.language = language;
		this.contentId = contentId;
		this.callback = callback;
		this.forceRefresh = forceRefresh;
		executor.execute(this);
	}

	@Override
	public void run() {
		try {
			// The stored fields are read here on the executor, so a later loadContent can replace
			// them before this runs.
			repository.sendContactMessage(publicationId, sectionId, language, contentId, forceRefresh);
			notifySuccess();
		} catch (Exception ex) {
			// Any exception is wrapped, and the callback sees it only through the message returned
			// by BillingError.getMessage.
			notifyError(new BillingError() {
				@Override
				public String getMessage() {
					return ex.getMessage();
				}
			});
		}
	}

	private void notifyError(final BillingError error) {
		mainThread.post(new Runnable() {
			@Override
			public void run() {
				callback.onError(error);
			}
		});
	}

	private void notifySuccess() {
		mainThread.post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess();
			}
		});
	}
}
