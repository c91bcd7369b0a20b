/*
 * Runs an in-issue text search and turns each page hit into a SearchResult for SearchFragment.
 * search encodes the keywords and asks the PageLoader for a page of hits; the callback converts
 * each hit's hotspot rectangles into flipped page coordinates and attaches the page number and
 * URI. The fragment set by attach is cleared by destroy, after which hits are dropped.
 */
package app.home3;

import android.graphics.Rect;

import app.catalog.PageHotspot;
import app.catalog.SearchHit;
import app.catalog.SearchHitList;
import app.pdf.engine.SearchResult;
import app.reader.base.BaseReaderActivity;
import app.reader2.PageLoader;
import com.ralsavia.reader.model.issue.PPPage;
import com.ralsavia.readers.search.SearchFragment;
import issue.IssueProvider;
import errors.BillingError;
import app.searchview.SearchContract;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SearchPresenter2 implements BasePresenter, SearchContract {
    private SearchFragment searchFragment;
    private PageLoader searchService;

    private PageLoader.PageCallback callback = new PageLoader.PageCallback() {
        // Flips the rect vertically within the page bounds
        private Rect convertBounds(SearchHit hit, Rect bounds) {
            int pageId = hit.getPageId();
            BaseReaderActivity reader =
                    (BaseReaderActivity) searchFragment.getActivity();
            PPPage page = reader.getIssue().getPage(pageId);
            int r = page.getBounds().height();
            int h = bounds.height();
            bounds.top = r - bounds.top - h;
            bounds.bottom = bounds.top + h;
            return bounds;
        }

        @Override
        public void onError(BillingError error) {
            searchFragment.onSearchComplete(error.getMessage());
        }

        @Override
        public void onPage(SearchHitList list) {
            // After destroy the fragment is null and this page of hits is discarded.
            if (searchFragment == null) {
                return;
            }
            List results = new ArrayList<>();
            IssueProvider dr = ((BaseReaderActivity) searchFragment.getActivity()).getDownloadInfo();

            for (SearchHit hit : (List<SearchHit>) list.getHits()) {
                List hotspots = hit.getBounds();
                Rect[] rects = new Rect[hotspots.size()];
                // No hotspots leaves a zero-length array.
                if (!hotspots.isEmpty()) {
                    for (int i = 0; i < hotspots.size(); i++) {
                        // Each hotspot's parsed bounds are copied into a new Rect before flipping.
                        rects[i] = convertBounds(hit, new Rect(((PageHotspot)hotspots.get(i)).parseBounds()));
                    }
                }

                SearchResult result =
                  new SearchResult(hit.getHighlight(), null, "", rects);
                result.setPageNumber(hit.getPageId());
                // Page URIs are looked up at pageId minus one, so a hit on page 3 reads index 2.
                result.setUri(dr.getPageUri(hit.getPageId() - 1));

                results.add(result);
            }
            searchFragment.addResults(results);
        }
    };


    public SearchPresenter2(PageLoader service) {
        this.searchService = service;
    }

    @Override
    public void search(int pageId, String keywords) {
        // Keywords are trimmed, then URL-encoded with the platform default charset, so "  red car
        // " is sent as red+car.
        searchService.loadPage(callback,
                pageId,
                URLEncoder.encode(keywords.trim()));
    }

    @Override
    public void destroy() {
        this.searchFragment = null;
    }

    @Override
    public void attach(SearchFragment view) {
        this.searchFragment = view;
    }
}
