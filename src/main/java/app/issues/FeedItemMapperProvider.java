/*
 * Single, eagerly created provider whose get() returns a new FeedItemMapper each time.
 */
package app.issues;

import inject.DependencyProvider;

public final class FeedItemMapperProvider implements DependencyProvider {

    private static final FeedItemMapperProvider instance = new FeedItemMapperProvider();

    public static FeedItemMapperProvider getInstance() {
        return instance;
    }

    @Override
    public FeedItemMapper get() {
        return new FeedItemMapper();
    }
}
