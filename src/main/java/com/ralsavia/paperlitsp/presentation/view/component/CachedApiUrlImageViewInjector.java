package com.ralsavia.paperlitsp.presentation.view.component;

import app.catalog.AuthToken;

/**
 * Static setter for the image view's session token source.
 */
public abstract class CachedApiUrlImageViewInjector {
  public static void injectTokenProvider(CachedApiUrlImageView target, AuthToken tokenProvider) {
    target.tokenProvider = tokenProvider;
  }
}
