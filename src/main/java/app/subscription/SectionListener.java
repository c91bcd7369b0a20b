/*
 * Callbacks for loading an issue, its sections, pages and articles, plus a refresh request; the
 * collections are untyped.
 */
package app.subscription;

import errors.BillingError;

import java.util.List;
import java.util.Map;

public interface SectionListener {
	void onIssueLoaded(BillingError e);
	void onSectionsLoaded(List sections);
	void onPagesLoaded(List sections, Map groupDictionary, Map pageDictionary);
	void onRefresh();
	void onArticlesLoaded(List sections,
			List pages,
			Map groupedPages);
}
