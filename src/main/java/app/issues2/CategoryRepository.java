package app.issues2;

import api.ApiService;
import api.PaginatedApiCaller;

import app.catalog.PublicationCategoryList;

import category.CategoryAdapter.CategoriesCallback;

import errors.BillingError;

import logging.Logger;

/**
 * Data source for the publication categories. The first request loads every page through an
 * {@link IssueLoader}; the merged list is then kept and handed out until {@link #purge()}.
 */
public class CategoryRepository implements IssueLoader.Listener {

	private final ApiService apiService;
	private PublicationCategoryList categories;
	/** Only the latest callback is kept; a load still running reports to it. */
	private CategoriesCallback callback;

	public CategoryRepository(ApiService apiService) {
		this.apiService = apiService;
	}

	/**
	 * Answers at once from the kept list, or starts a paged load and answers when it completes.
	 */
	public void getCategoriesListAsync(CategoriesCallback callback) {
		this.callback = callback;
		if (categories != null) {
			Logger.log("CategoryRepository.getCategoriesListAsync() - cached");
			onLoaded(categories);
		} else {
			IssueLoader loader = new IssueLoader(this, apiService);
			new PaginatedApiCaller(loader).start();
		}
	}

	/** Drops the kept list, so the next request loads it again. */
	public void purge() {
		categories = null;
	}

	@Override
	public void onLoaded(PublicationCategoryList list) {
		categories = list;
		if (callback != null) {
			callback.onCategories(list);
		}
	}

	@Override
	public void onFailed(final Exception error) {
		if (callback != null) {
			// Keeps the original message in a BillingError for the callback.
			callback.onError(new BillingError() {
				@Override
				public String getMessage() {
					return error.getMessage();
				}
			});
		}
	}
}
