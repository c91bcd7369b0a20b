/*
 * Collects paged PublicationCategoryList results from ApiService and reports them to a Listener.
 * getPage fetches one page, onPageLoaded merges each response, onComplete hands over the merged
 * list, and onError forwards failures. The merged list lives in one field that nothing in the
 * class clears, so a second load on the same instance appends to the first one's result.
 */
package app.issues2;

import api.ApiService;

import app.catalog.PublicationCategoryList;
import app.pageloader.PageLoadCallback;

import com.ralsavia.reader.util.PPJsonDataObject;

public class IssueLoader implements PageLoadCallback {

	private final ApiService source;
	private final Listener listener;
	private PublicationCategoryList issue;


	public IssueLoader(Listener callback, ApiService service) {
		this.listener = callback;
		this.source = service;
	}


	@Override
	public void onPageLoaded(PPJsonDataObject response, int page, int offset, int pageSize) {
		// Throws ClassCastException if the response is not a PublicationCategoryList.
		mergeIssue((PublicationCategoryList) response, page, offset, pageSize);
	}


	@Override
	public void onError(Exception error) {
		if (this.listener != null) {
			this.listener.onFailed(error);
		}
	}


	@Override
	public void onComplete() {
		if (this.listener != null) {
			// Delivers null if no non-null page was merged.
			this.listener.onLoaded(this.issue);
		}
	}


	// The first loaded page becomes the result, later pages are appended to it.
	public void mergeIssue(PublicationCategoryList newIssue, int currentPage, int offset, int pageSize) {
		// Null pages are skipped. The first non-null page becomes the result object itself, and
		// later pages are added into it.
		if (newIssue != null) {
			if (issue == null) {
				issue = newIssue;
			} else {
				issue.addAllCategories(newIssue);
			}
		}
	}


	@Override
	public PublicationCategoryList getPage(int pageNumber) {
		return source.getPublicationCategories(pageNumber);
	}


	public interface Listener {
		void onLoaded(PublicationCategoryList issue);
		void onFailed(Exception error);
	}
}
