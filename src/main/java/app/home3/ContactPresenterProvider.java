package app.home3;

import bg.a_2;
import app.reader2.ContentDownloadInteractor;
import app.view.ReaderActions;

/**
 * Returns a new ContactPresenter each time get() is called.
 */
public final class ContactPresenterProvider implements a_2<ContactPresenter> {
  private final a_2<ContentDownloadInteractor> contentDownloadInteractorProvider;
  private final a_2<ReaderActions> readerActionsProvider;

  public ContactPresenterProvider(
      a_2<ContentDownloadInteractor> contentDownloadInteractorProvider,
      a_2<ReaderActions> readerActionsProvider) {
    this.contentDownloadInteractorProvider = contentDownloadInteractorProvider;
    this.readerActionsProvider = readerActionsProvider;
  }

  public static ContactPresenterProvider create(
      a_2<ContentDownloadInteractor> contentDownloadInteractorProvider,
      a_2<ReaderActions> readerActionsProvider) {
    return new ContactPresenterProvider(contentDownloadInteractorProvider, readerActionsProvider);
  }

  /**
   * Both dependencies are resolved at call time, not at construction.
   */
  @Override public ContactPresenter get() {
    return new ContactPresenter(contentDownloadInteractorProvider.get(), readerActionsProvider.get());
  }
}
