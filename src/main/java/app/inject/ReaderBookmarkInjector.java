/*
 * Injects reader UI types shared across formats from an AppComponent2. These are the selection and
 * bookmark fragments, the bookmark adapter, the search fragment, navigation, the web view client
 * and the base reader activity. Each public override forwards to a private helper that calls
 * per-type static setters, in written order, with values fetched from the component and checked
 * for null. The Builder requires the app component and returns the result as ReaderComponent. The
 * download panel override injects nothing, and the app component is the only state.
 */
package app.inject;

import com.ralsavia.readers.BaseSelectionFragment;
import com.ralsavia.readers.SelectionFragmentAccessor;
import com.ralsavia.readers.bookmark.BookmarkAdapter;
import com.ralsavia.readers.bookmark.BookmarkAdapterAccessor;
import com.ralsavia.readers.bookmark.BookmarksFragment;
import com.ralsavia.readers.bookmark.BookmarksFragmentAccessor;
import com.ralsavia.readers.search.SearchFragment;
import com.ralsavia.readers.search.SearchFragmentInjector;
import dagger.internal.Preconditions;
import reader.navigation.ReaderNavigation;
import reader.navigation.ReaderNavigationInjector;
import app.reader.base.ActivityFieldSetters;
import app.reader.base.BaseReaderActivity;
import app.reader.base.DownloadPanelFragment;
import app.reader.base.ReaderWebViewClient;
import app.reader.base.WebViewClientBinder;

public final class ReaderBookmarkInjector implements ReaderComponent {
  /**
   * Final and always non-null, since build checks the builder field before calling the
   * constructor.
   */
  private final AppComponent2 appComponent;

  private ReaderBookmarkInjector(AppComponent2 appComponent) {
    this.appComponent = appComponent;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The selection fragment gets the viewer, then reader actions; a null viewer throws before
   * reader actions are read.
   */
  private BaseSelectionFragment injectReaderFragmentImpl(BaseSelectionFragment instance) {
    SelectionFragmentAccessor.setViewer(instance, Preconditions.checkNotNull(
        appComponent.getViewer(), 
        "Cannot return null from a non-@Nullable component method"));
    SelectionFragmentAccessor.setReaderActions(instance, Preconditions.checkNotNull(
        appComponent.getReaderActions(), 
        "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * getLiveConfigurationListener fills the styler slot, next to the app configuration in the app
   * config slot.
   */
  private BookmarksFragment injectBookmarksFragmentImpl(BookmarksFragment instance) {
    BookmarksFragmentAccessor.setAppConfig(instance, Preconditions.checkNotNull(
        appComponent.getAppConfiguration(), 
        "Cannot return null from a non-@Nullable component method"));
    BookmarksFragmentAccessor.setStyler(instance, Preconditions.checkNotNull(
        appComponent.getLiveConfigurationListener(), 
        "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Sets link handling and resource lookup only; unlike HpubInjector's web client, this client
   * receives no analytics.
   */
  private ReaderWebViewClient injectWebViewClientImpl(ReaderWebViewClient instance) {
    WebViewClientBinder.setLinkHandler(instance, Preconditions.checkNotNull(
        appComponent.getLinkHandler(), 
        "Cannot return null from a non-@Nullable component method"));
    WebViewClientBinder.setResourceProvider(instance, Preconditions.checkNotNull(
        appComponent.getWebAssetResolver(), 
        "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Sets four values in order: navigator as issue launcher, reader actions as tracker, then app
   * configuration and live configuration listener, the same pair BookmarksFragment receives. A
   * null at any step leaves the earlier ones assigned.
   */
  private BookmarkAdapter injectBookmarkAdapterImpl(BookmarkAdapter instance) {
    BookmarkAdapterAccessor.setIssueLauncher(instance, Preconditions.checkNotNull(
        appComponent.getNavigator(), 
        "Cannot return null from a non-@Nullable component method"));
    BookmarkAdapterAccessor.setTracker(instance, Preconditions.checkNotNull(
        appComponent.getReaderActions(), 
        "Cannot return null from a non-@Nullable component method"));
    BookmarkAdapterAccessor.setAdapterAppConfig(instance, Preconditions.checkNotNull(
        appComponent.getAppConfiguration(), 
        "Cannot return null from a non-@Nullable component method"));
    BookmarkAdapterAccessor.setAdapterStyler(instance, Preconditions.checkNotNull(
        appComponent.getLiveConfigurationListener(), 
        "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Accepts the panel and returns without touching it or the app component, so even a null
   * argument raises nothing here.
   */
  @Override
  public void injectNothing(DownloadPanelFragment downloadPanel) {
    // No members to inject.
  }

  /**
   * Applies the six ActivityFieldSetters values shared with the folio and PDF activity helpers, in
   * the same order, and nothing else.
   */
  private BaseReaderActivity injectReaderActivityImpl(BaseReaderActivity instance) {
    ActivityFieldSetters.setViewer(instance, Preconditions.checkNotNull(
        appComponent.getViewer(), 
        "Cannot return null from a non-@Nullable component method"));
    ActivityFieldSetters.setDradaVoListener(instance, Preconditions.checkNotNull(
        appComponent.getDradaVoListener(), 
        "Cannot return null from a non-@Nullable component method"));
    ActivityFieldSetters.setNavigator(instance, Preconditions.checkNotNull(
        appComponent.getNavigator(), 
        "Cannot return null from a non-@Nullable component method"));
    ActivityFieldSetters.setUrlResolver(instance, Preconditions.checkNotNull(
        appComponent.getUrlResolver(), 
        "Cannot return null from a non-@Nullable component method"));
    ActivityFieldSetters.setLinkHandler(instance, Preconditions.checkNotNull(
        appComponent.getLinkHandler(), 
        "Cannot return null from a non-@Nullable component method"));
    ActivityFieldSetters.setReaderActions(instance, Preconditions.checkNotNull(
        appComponent.getReaderActions(), 
        "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private ReaderNavigation injectReaderNavigationImpl(ReaderNavigation instance) {
    // getTocHost is read only by this helper among these injectors.
    ReaderNavigationInjector.setTocHost(instance, Preconditions.checkNotNull(
        appComponent.getTocHost(), 
        "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Sets the search service first, then reader actions as analytics.
   */
  private SearchFragment injectSearchFragmentImpl(SearchFragment instance) {
    SearchFragmentInjector.setSearchService(instance, Preconditions.checkNotNull(
        appComponent.getSearchService(), 
        "Cannot return null from a non-@Nullable component method"));
    SearchFragmentInjector.setAnalytics(instance, Preconditions.checkNotNull(
        appComponent.getReaderActions(), 
        "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Each override forwards to its helper and ignores the returned value, which is the argument
   * itself.
   */
  @Override
  public void injectWebViewClient(ReaderWebViewClient webViewClient) {
    injectWebViewClientImpl(webViewClient);
  }

  @Override
  public void injectBookmarkAdapter(BookmarkAdapter bookmarkAdapter) {
    injectBookmarkAdapterImpl(bookmarkAdapter);
  }

  @Override
  public void injectReaderActivity(BaseReaderActivity readerActivity) {
    injectReaderActivityImpl(readerActivity);
  }

  @Override
  public void injectReaderNavigation(ReaderNavigation readerNavigation) {
    injectReaderNavigationImpl(readerNavigation);
  }

  @Override
  public void injectSearchFragment(SearchFragment searchFragment) {
    injectSearchFragmentImpl(searchFragment);
  }

  @Override
  public void injectBookmarksFragment(BookmarksFragment bookmarksFragment) {
    injectBookmarksFragmentImpl(bookmarksFragment);
  }

  @Override
  public void injectReaderFragment(BaseSelectionFragment readerBaseFragment) {
    injectReaderFragmentImpl(readerBaseFragment);
  }

  public static final class Builder {
    private AppComponent2 appComponent;

    private Builder() {
    }

    public ReaderComponent build() {
      // Throws IllegalStateException if appComponent was not set beforehand.
      Preconditions.checkBuilderRequirement(appComponent, AppComponent2.class);
      return new ReaderBookmarkInjector(appComponent);
    }

    public Builder appComponent(AppComponent2 appComponent) {
      // Rejects null at once, and a repeat call overwrites the earlier component.
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
