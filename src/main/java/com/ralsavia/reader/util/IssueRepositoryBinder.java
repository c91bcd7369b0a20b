package com.ralsavia.reader.util;

import app.config2.AppConfiguration;

/**
 * Sets the package-visible repository field from outside the provider instance.
 */
public abstract class IssueRepositoryBinder {

    public static void bindRepository(IssueCoverUrlProvider instance, AppConfiguration parcel) {
        instance.issueRepository = parcel;
    }
}
