/*
 * Keeps the search scope as a category from the newsstand filter, a publication, both or neither,
 * and sends queries through ArticleInteractor. attachView and the injected contract, interactor,
 * loader and tracker must be in place before loadCatalog or search, which use them unchecked.
 * loadCatalog prefers the first filter category and otherwise takes the contract's selected
 * publication. Results come back through searchCallback, which turns the purchase list into issues
 * with the search loader, stores them with their summed rank and hides the indicators.
 */
package app.home3;

import android.content.Context;
import android.view.View;

import category.CategoryAdapter;
import app.transactions.TransactionStore;
import app.catalog.PublicationList;
import app.catalog.PurchaseList;
import app.catalog.PublicationCategoryList;
import app.home2.NavigationHub;
import app.issues.SearchIssueLoader;
import app.newstand.NewstandContract;
import app.cydenex.template.IssueDetailView;
import app.reader2.ArticleInteractor;
import app.telemetry.StringUtils;
import app.view.ReaderActions;
import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.paperlitcore.domain.PublicationCategory;
import com.ralsavia.paperlitsp.model.SearchIssueModel;
import com.ralsavia.reader.util.HttpHelper;
import errors.BillingError;
import pagelabel.LabelType;
import viewmodel.SearchNewsstandViewModel;

import java.util.Collections;
import java.util.List;

/**
 * Drives cydenex search: picks a category or publication scope, runs the query and pushes
 * results and counts to the view model.
 */
public class SearchPresenter implements BasePresenter {
    private PublicationList catalog;
    private PublicationCategoryList issues;
    private Publication publication;
    private IssueDetailView view;
    private LabelType contentType = LabelType.CONTENT;
    private PublicationCategory category;

    /**
     * These fields are package-visible so SearchPresenterInjector can set them; the constructor
     * does not.
     */
    ArticleInteractor articleInteractor;
    SearchIssueLoader searchService;
    NewstandContract newstandContract;
    TransactionStore transactionStore;
    CategoryAdapter categoryAdapter;
    ReaderActions tracker;
    private boolean searched;

    private ArticleInteractor.ArticleInteractorCallback searchCallback = new ArticleInteractor.ArticleInteractorCallback() {

        @Override
        public void onError(BillingError error) {
            showError(error);
        }

        @Override
        public void onArticle(PurchaseList purchase) {
            // The loader gets an empty string and null around the purchase list. Its result is
            // stored before the indicators are hidden.
            List<SearchIssueModel> searchIssues = searchService.loadIssues("", purchase, null);
            showResults(searchIssues);
            hideLoading();
        }
    };
    private SearchNewsstandViewModel viewModel;

    /**
     * Sums each issue's search rank rather than counting entries: ranks 2, 0 and 5 give 7, and an
     * empty list gives 0.
     */
    private int countIssues(List<SearchIssueModel> searchIssues) {

        int count = 0;
        for (SearchIssueModel searchIssue : searchIssues) {
            count += searchIssue.getSearchRank();
        }
        return count;
    }

    private boolean hasMultipleCatalogs() {
        // Needs catalog to be set by loadCatalog. It is true only for two or more publications.
        return this.catalog.size() > 1;
    }

    private void runSearch(String query) {

        String publicationId = null;
        if (this.publication != null) publicationId = this.publication.getPublicationId();

        String categoryId = null;
        if (this.category != null) categoryId = this.category.getCategoryId();

        // Without a publication or category, search across all publications as a comma-separated id list
        if (categoryId == null && publicationId == null) {
            List<String> publicationIds = this.catalog.getPublicationIds();
            // Example: ids "a", "b" and "c" build "a,b,c,", and the trailing comma is then cut to
            // give "a,b,c". With no ids the value stays empty and nothing is trimmed.
            publicationId = "";
            for (String id : publicationIds) {
                publicationId = String.format("%s%s,", publicationId, id);
            }
            if (!publicationId.isEmpty()) {
                publicationId = publicationId.substring(0, publicationId.length() - 1);
            }
        }

        // When both are set, the category id and publication id are sent together.
        articleInteractor.loadArticle(contentType, publicationId, categoryId, query, searchCallback);
    }

    private void showResults(List<SearchIssueModel> searchIssues) {
        viewModel.setResults(searchIssues);
        int count = this.countIssues(searchIssues);
        viewModel.setResultCount(count);
    }

    private void showEmptyResults() {
        // Offline searches still update the view model, with an empty list and a count of 0.
        showResults(Collections.<SearchIssueModel>emptyList());
        hideLoading();
    }

    private void showError(BillingError exception) {
        if (view != null) view.showMessage(exception.getMessage());
    }

    private void hideLoading() {
        if (view != null) { 
        	view.hideSearch();
        	view.hideLoading2();
		}
    }

    public SearchPresenter() {
        NavigationHub.routeLinkPanel(this);
    }

    public boolean isSearched() {
        return searched;
    }

	/**
	 * Loads the publications and the category filter and shows them in the view.
	 */
	public void loadCatalog() {
		this.catalog = newstandContract.getPublications();
		this.issues = newstandContract.getFilter();
		int visibility;
		// Categories take precedence. When the filter has any, the first one is selected and the
		// publication is left untouched.
		if (this.issues != null && this.issues.getCategoryCount() > 0) {
			this.category = this.issues.getCategory(0);
			view.selectPage(0);
			view.showIssue(this.issues);
			view.refreshIssue();
			searched = true;
		} else if (this.catalog != null){
			this.publication = newstandContract.getSelectedPublication();
			boolean multipleCatalogs = hasMultipleCatalogs();
			// The publication picker is visible only when there is more than one publication. With
			// a single one it is hidden, but the selected publication still scopes the search.
			visibility = multipleCatalogs ? View.VISIBLE : View.GONE;
			view.selectIssue(visibility);
			if (multipleCatalogs) {
				view.bindPublication(catalog, this.publication);
				// this.publication must be non-null here, since its id is looked up to set the
				// page index.
				int publicationIndex = catalog.indexOfPublicationId(this.publication.getPublicationId());
				view.setPageIndex(publicationIndex);
				view.showSearch();
			}
			searched = true;
		}
	}

	public void selectCategory(int position) {
		// Position 0 means no category, so positions are shifted by one: position 3 selects
		// category index 2.
		if (position > 0) {
			this.category = issues.getCategory(position - 1);
		} else {
			category = null;
		}
	}

    public void selectPublication(int position) {
        // Publication positions map directly to catalog indices with no offset. Choosing one does
        // not clear a selected category.
        this.publication = catalog.getPublication(position);
    }

    public void setContentType(LabelType type) {
        contentType = type;
    }

	public void search() {
		String query = view.getPublicationTitle();
		// An empty query does nothing at all: no search, no tracking and no toast.
		if (!StringUtils.isEmpty(query)) {
            boolean isConnected = new HttpHelper().isNetworkAvailable(view.getContext());
            // When offline, results are cleared instead of searching, but the query is still
            // tracked and the toast is shown.
            if (isConnected) {
                view.showRensaTia();
                view.showLoading();
                runSearch(query);
            } else {
                showEmptyResults();
            }
            tracker.trackCydenexSearch(query);
			tracker.showToast("search");
		} 
	}
	
	public void attachView(IssueDetailView view, SearchNewsstandViewModel viewModel) {
		this.view = view;
		this.viewModel = viewModel;
	}

	@Override
	public void destroy() {
		this.view = null;
        searchCallback = null;
	}
	
	// Searches run to completion in the background; nothing is held that pausing would release.
	@Override
	public void pause() {
	}

	@Override
	public void onResume(Context context) {
        // The indicators are hidden on resume only when the view model reports at least one
        // request; with zero, the loading state is left as it is.
        int requestCount = viewModel.getRequestCount();
        if(requestCount > 0) hideLoading();
	}

}
