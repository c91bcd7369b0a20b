package webpanel.web;

import api.ApiService;

import threading.Executor;

/**
 * Static setters that fill the package-private fields of FeaturedArticleWebClient from outside its
 * constructor.
 */
public abstract class WebClientFields {

    public static void setStore(FeaturedArticleWebClient intent, ApiService store) {
        intent.store = store;
    }

    public static void setExecutor(FeaturedArticleWebClient intent, Executor executor) {
        intent.executor = executor;
    }

}
