/*
 * Receives a search's hits, per-page progress and completion, each tagged with the search id.
 */
package app.pdf.engine;

public interface SearchCallback {
    void onResultFound(SearchResult searchResult, Long searchId, int progressiveNumber);
    void onPageSearched(Long searchId, int pageIndex);
    void onSearchFinished(Long searchId);
}
