/*
 * Extends the cached URL image view so that image downloads use connections this view opens
 * itself, with a bearer Authorization header added whenever the token provider holds a non-empty
 * token. initView makes the view its own connection factory, which loadImage passes to the image
 * loader.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import app.cache.download.ConnectionFactory;
import app.catalog.AuthToken;
import app.home2.NavigationHub;
import logging.Logger;
import app.telemetry.StringUtils;
import com.ralsavia.reader.util.HttpConnections;

import java.io.IOException;
import java.net.HttpURLConnection;

public class CachedApiUrlImageView extends CachedUrlImageView implements ConnectionFactory {

    AuthToken tokenProvider;
    private HttpConnections urlConnector;

    public CachedApiUrlImageView(Context context) {
        super(context);
        initView();
    }

    public CachedApiUrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    public HttpURLConnection openConnection(String url) throws IOException {
        HttpURLConnection connection = urlConnector.openConnection2(url);
        // With an empty token the connection is returned without an Authorization header, so the
        // request goes out unauthenticated.
        if (!StringUtils.isEmpty(tokenProvider.getAuthToken())) {
            Logger.log("Api request image: " + url);
            connection.setRequestProperty("Authorization", "Bearer " + tokenProvider.getAuthToken());
        }
        return connection;
    }

    protected void initView() {
        if (!isInEditMode()) {
            // Runs after the parent constructor, so this factory replaces the null default before
            // any load can start.
            connectionFactory = this;
            NavigationHub.routeApiImageView(this);
            urlConnector = new HttpConnections();
            // Also runs after readAttributes, so on Android 6.0 and older it overrides a shadow
            // enabled in XML.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                shadowEnabled = false;
            }
        }
    }
}
