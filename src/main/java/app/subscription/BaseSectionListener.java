/*
 * Reduces the SectionListener callbacks to two abstract hooks: issue and section loads call
 * refreshSections, while page loads, article loads and refresh requests call refreshArticles.
 * Callback arguments, including any BillingError, are ignored.
 */
package app.subscription;

import errors.BillingError;

import java.util.List;
import java.util.Map;

public abstract class  BaseSectionListener implements SectionListener {

	@Override
	public void onIssueLoaded(BillingError e) {

		refreshSections();
	}

	@Override public void onSectionsLoaded(List sections) {

		refreshSections();
	}

	@Override
	public void onPagesLoaded(List sections, Map groupDictionary, Map pageDictionary) {

		refreshArticles();
	}

	@Override public void onRefresh() { refreshArticles(); }

	@Override
	public void onArticlesLoaded(List sections,
								 List pages,
								 Map groupedPages) {

		refreshArticles();
	}

	public abstract void refreshSections();

	public abstract void refreshArticles();
}
