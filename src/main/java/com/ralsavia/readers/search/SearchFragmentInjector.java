/*
 * Fills the package-private analytics and search-service fields of a SearchFragment; set the
 * service before the fragment's onCreate, which attaches to it.
 */
package com.ralsavia.readers.search;

import app.view.ReaderActions;

import app.searchview.SearchContract;

public abstract class SearchFragmentInjector {
    /**
     * performSearch reports each query through this object.
     */
    public static void setAnalytics(SearchFragment fragment, ReaderActions analytics) {
        fragment.analytics = analytics;
    }

    public static void setSearchService(SearchFragment fragment, SearchContract searchService) {
        fragment.searchService = searchService;
    }
}
