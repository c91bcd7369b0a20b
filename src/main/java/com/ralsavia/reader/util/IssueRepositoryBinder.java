package com.ralsavia.reader.util;

import app.config2.AppConfiguration;

/**
 * Sets the package-visible configuration field from outside the provider instance.
 */
public abstract class IssueRepositoryBinder {

    public static void bindConfiguration(IssueCoverUrlProvider instance, AppConfiguration configuration) {
        instance.configuration = configuration;
    }
}
