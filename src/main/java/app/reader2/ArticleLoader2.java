/*
 * Loads an article on the executor and reports the result through mainThread. loadArticle stores
 * the request fields and callback, then hands this instance to the executor. run then queries the
 * repository and posts the outcome, so callback methods run wherever MenuHandler.post delivers
 * them. The fields hold per-call state on one instance, so a second loadArticle before run reads
 * them replaces the first request.
 */
package app.reader2;

import api.ApiException;
import api.ApiService;
import app.catalog.PurchaseList;
import java.io.IOException;
import errors.BillingError;
import pagelabel.LabelType;
import threading.Executor;
import threading.MenuHandler;

public class ArticleLoader2 implements ArticleInteractor {
	private final Executor executor;
	private final MenuHandler mainThread;
	private final ApiService repository;

	private ArticleInteractorCallback callback;
	private LabelType request;
	private String sectionId;
	private String articleId;
	private String language;

	public ArticleLoader2(Executor executor, MenuHandler mainThread,
			ApiService repository) {
		this.executor = executor;
		this.mainThread = mainThread;
		this.repository = repository;
	}

	@Override
	public void loadArticle(LabelType request, String sectionId, String articleId, String language,
			ArticleInteractorCallback callback) {
		// The fourth argument is kept in language and becomes the last argument of searchIssues.
		this.callback = callback;
		this.request = request;
		this.sectionId = sectionId;
		this.articleId = articleId;
		this.language = language;
		executor.execute(this);
	}

	@Override
	public void run() {
		try {
			postSuccess(repository.searchIssues(request, sectionId, articleId, language));
		} catch (Exception ex) {
			postError(new BillingError() {
				@Override
				public String getMessage() {
					return ex.getMessage();
				}
			});
		}
	}

	private void notifyError(final BillingError error) {
		callback.onError(error);
	}

	private void notifySuccess(PurchaseList article) {
		callback.onArticle(article);
	}

	void postError(final BillingError error) {
		mainThread.post(() -> notifyError(error));
	}

	void postSuccess(PurchaseList article) {
		mainThread.post(() -> notifySuccess(article));
	}
}
