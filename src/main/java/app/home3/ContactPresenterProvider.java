/*
 * Dependency injection provider that builds a new ContactPresenter on each get call. It calls the
 * interactor and tracker providers at that moment rather than at construction, so their own
 * scoping decides whether instances are shared.
 */
package app.home3;

import javax.inject.Provider;
import app.reader2.ContentDownloadInteractor;
import app.view.ReaderActions;

public final class ContactPresenterProvider implements Provider<ContactPresenter> {
  private final Provider<ContentDownloadInteractor> contentDownloadInteractorProvider;
  private final Provider<ReaderActions> readerActionsProvider;

  public ContactPresenterProvider(
      Provider<ContentDownloadInteractor> contentDownloadInteractorProvider,
      Provider<ReaderActions> readerActionsProvider) {
    this.contentDownloadInteractorProvider = contentDownloadInteractorProvider;
    this.readerActionsProvider = readerActionsProvider;
  }

  /**
   * Static factory with the same effect as the constructor, so callers can build the provider
   * without using new.
   */
  public static ContactPresenterProvider create(
      Provider<ContentDownloadInteractor> contentDownloadInteractorProvider,
      Provider<ReaderActions> readerActionsProvider) {
    return new ContactPresenterProvider(contentDownloadInteractorProvider, readerActionsProvider);
  }

  /**
   * The presenter still needs bind before submit; this only wires its constructor dependencies.
   */
  @Override public ContactPresenter get() {
    return new ContactPresenter(contentDownloadInteractorProvider.get(), readerActionsProvider.get());
  }
}
