/*
 * Single, eagerly created provider whose get() returns a new PublicationMapper on every call.
 */
package app.issues;

import inject.DependencyProvider;

public final class PublicationMapperProvider implements DependencyProvider {

    private static final PublicationMapperProvider instance = new PublicationMapperProvider();

    public static PublicationMapperProvider getInstance() {
        return instance;
    }

    @Override
    public PublicationMapper get() {
        return new PublicationMapper();
    }
}
