/*
 * Static setters that fill a FeaturedArticleWebClient's package-visible apiService and executor,
 * which its constructor leaves unset.
 */
package webpanel.web;

import api.ApiService;

import threading.Executor;

public abstract class WebClientFields {

    public static void setApiService(FeaturedArticleWebClient client, ApiService apiService) {
        client.apiService = apiService;
    }

    public static void setExecutor(FeaturedArticleWebClient client, Executor executor) {
        client.executor = executor;
    }

}
