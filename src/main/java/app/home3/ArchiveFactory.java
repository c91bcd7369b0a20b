/*
 * Provider that builds a new LoginPresenter on each get call. The wrapped provider's result is
 * cast to ArticleSaver, so a provider yielding another type fails with ClassCastException.
 */
package app.home3;

import app.reader2.ArticleSaver;
import inject.DependencyProvider;

public final class ArchiveFactory implements DependencyProvider {
    private final DependencyProvider articleSaverProvider;

    public ArchiveFactory(DependencyProvider articleSaverProvider) {
        this.articleSaverProvider = articleSaverProvider;
    }

    public static ArchiveFactory create(DependencyProvider articleSaverProvider) {
        return new ArchiveFactory(articleSaverProvider);
    }


    @Override
    public LoginPresenter get() {
        return new LoginPresenter((ArticleSaver) articleSaverProvider.get());
    }
}
