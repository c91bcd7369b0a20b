/*
 * Implements ArticleSaver by calling the repository's requestAdoption on the executor with the
 * stored publication, section, language and refresh flag. It then posts onSuccess or onError to
 * the callback through mainThread. save validates and stores the arguments before scheduling this
 * instance.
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
 * Interactor that allows to save an article in background
 *
 */
public class SectionFetchInteractor implements ArticleSaver {
	private final Executor executor;
	private final MenuHandler mainThread;
	private final ApiService repository;

	private String publicationId;
	private String sectionId;
	private String language;
	private ArticleSaver.SaveCallback callback;
	private boolean forceRefresh;

	public SectionFetchInteractor(Executor executor, MenuHandler mainThread,
			ApiService repository) {
		this.executor = executor;
		this.mainThread = mainThread;
		this.repository = repository;
	}

	@Override
	public void save(String publicationId, String sectionId, String language, SaveCallback callback, boolean forceRefresh) {
		// Checked on the caller's thread, so a bad request throws IllegalArgumentException before
		// anything is queued. Every string must pass StringUtils.isEmpty as non-empty.
		if (callback == null || StringUtils.isEmpty(publicationId) || StringUtils.isEmpty(sectionId) || StringUtils.isEmpty(language)) {
			throw new IllegalArgumentException("Interactor callback cannot be null. request parameters cannot be empty");
		}
		this.publicationId = publicationId;
		this.sectionId = sectionId;
		this.language = language;
		this.callback = callback;
		this.forceRefresh = forceRefresh;
		executor.execute(this);
	}

	@Override
	public void run() {
		try {
			repository.requestAdoption(publicationId, sectionId, language, forceRefresh);
			// Reached only when requestAdoption returns normally; its result, if any, is ignored.
			notifySuccess();
		} catch (Exception ex) {
			// Every exception becomes a BillingError that exposes only the exception's message,
			// which may be null.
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
