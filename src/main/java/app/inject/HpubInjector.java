/*
 * Injects the HPUB reader's web client, modal activity, single-page web view, overlay fragment and
 * reader activity with values taken from an AppComponent2. Each public inject method forwards to a
 * private helper that hands component values to per-type static setters in a fixed order. The
 * component is built through Builder and exposed as StorageComponent. The app component is its
 * only state, and provideActionContext wraps the action host afresh for the two targets that need
 * a context.
 */
package app.inject;

import app.folio.action.ActionContext;
import com.ralsavia.hpubreader.hpub.view.activity.HpubModalActivity;
import com.ralsavia.hpubreader.hpub.view.activity.HpubModalActivityInjector;
import com.ralsavia.hpubreader.hpub.view.component.HpubSinglePageWebView;
import com.ralsavia.hpubreader.hpub.view.component.HpubSinglePageWebViewInjector;
import dagger.internal.Preconditions;
import app.reader.issue.BaseReaderActivity;
import app.reader.issue.ReaderFieldInjector;
import app.reader.overlay.ReaderOverlayFragment;
import app.reader.overlay.ReaderOverlayFragmentInjector;
import app.reader.base.WebViewClientBinder;
import app.fenronor.web2.HpubSinglePageWebClient;
import app.fenronor.web2.WebClientInjector;

public final class HpubInjector implements StorageComponent {
  /**
   * Final and never null, because only build reaches the constructor, after checking the builder
   * field.
   */
  private final AppComponent2 appComponent;

  private HpubInjector(AppComponent2 appComponent) {
    this.appComponent = appComponent;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Looks up getActionHost on every call and passes it to ActionContext.of. A null host throws
   * NullPointerException before that call.
   */
  private ActionContext provideActionContext() {
    return ActionContext.of(Preconditions.checkNotNull(
        appComponent.getActionHost(), 
        "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Link handling and resource lookup go through the same WebViewClientBinder used for
   * ReaderBookmarkInjector's web view client. Only this client also receives reader actions, as
   * analytics.
   */
  private HpubSinglePageWebClient injectWebClientImpl(HpubSinglePageWebClient instance) {
    WebViewClientBinder.setLinkHandler(instance, Preconditions.checkNotNull(
        appComponent.getLinkHandler(), 
        "Cannot return null from a non-@Nullable component method"));
    WebViewClientBinder.setResourceProvider(instance, Preconditions.checkNotNull(
        appComponent.getWebAssetResolver(), 
        "Cannot return null from a non-@Nullable component method"));
    WebClientInjector.setAnalytics(instance, Preconditions.checkNotNull(
        appComponent.getReaderActions(), 
        "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The modal activity and the single-page web view each receive only the web asset resolver,
   * through a setter named for a resource resolver.
   */
  private HpubModalActivity injectModalActivityImpl(HpubModalActivity instance) {
    HpubModalActivityInjector.setResourceResolver(instance, Preconditions.checkNotNull(
        appComponent.getWebAssetResolver(), 
        "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private HpubSinglePageWebView injectSinglePageWebViewImpl(HpubSinglePageWebView instance) {
    HpubSinglePageWebViewInjector.setResourceResolver(instance, Preconditions.checkNotNull(
        appComponent.getWebAssetResolver(), 
        "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Reader actions are set before the context is built, so a null action host throws after that
   * field is already assigned.
   */
  private ReaderOverlayFragment injectOverlayFragmentImpl(ReaderOverlayFragment instance) {
    ReaderOverlayFragmentInjector.setReaderActions(instance, Preconditions.checkNotNull(
        appComponent.getReaderActions(), 
        "Cannot return null from a non-@Nullable component method"));
    ReaderOverlayFragmentInjector.setActionContext(instance, provideActionContext());
    return instance;
  }

  /**
   * Sets nine fields in order. The last, the action context, is built only after the eight plain
   * lookups, so a missing action host fails after all of them are set. The menu action handler
   * slot receives getLinkHandler.
   */
  private BaseReaderActivity injectReaderActivityImpl(BaseReaderActivity instance) {
    ReaderFieldInjector.setBookmarkStore(instance, Preconditions.checkNotNull(
        appComponent.getBookmarkStore(), 
        "Cannot return null from a non-@Nullable component method"));
    ReaderFieldInjector.setIssueRequest(instance, Preconditions.checkNotNull(
        appComponent.getIssueRequest(), 
        "Cannot return null from a non-@Nullable component method"));
    ReaderFieldInjector.setDradaVoListener(instance, Preconditions.checkNotNull(
        appComponent.getDradaVoListener(), 
        "Cannot return null from a non-@Nullable component method"));
    ReaderFieldInjector.setIssueArchive(instance, Preconditions.checkNotNull(
        appComponent.getIssueArchive(), 
        "Cannot return null from a non-@Nullable component method"));
    ReaderFieldInjector.setNavigator(instance, Preconditions.checkNotNull(
        appComponent.getNavigator(), 
        "Cannot return null from a non-@Nullable component method"));
    ReaderFieldInjector.setAppConfiguration(instance, Preconditions.checkNotNull(
        appComponent.getAppConfiguration(), 
        "Cannot return null from a non-@Nullable component method"));
    ReaderFieldInjector.setReaderActions(instance, Preconditions.checkNotNull(
        appComponent.getReaderActions(), 
        "Cannot return null from a non-@Nullable component method"));
    ReaderFieldInjector.setMenuActionHandler(instance, Preconditions.checkNotNull(
        appComponent.getLinkHandler(), 
        "Cannot return null from a non-@Nullable component method"));
    ReaderFieldInjector.setActionContext(instance, provideActionContext());
    return instance;
  }

  /**
   * Like the other overrides, forwards to its helper and discards the returned value, which is the
   * argument itself.
   */
  @Override
  public void injectModalActivity(HpubModalActivity hpubModalActivity) {
    injectModalActivityImpl(hpubModalActivity);
  }

  @Override
  public void injectOverlayFragment(ReaderOverlayFragment overlayFragment) {
    injectOverlayFragmentImpl(overlayFragment);
  }

  /**
   * Delegates to the web client injection.
   */
  @Override
  public void injectWebClient(HpubSinglePageWebClient webClient) {
    injectWebClientImpl(webClient);
  }

  @Override
  public void injectSinglePageWebView(HpubSinglePageWebView hpubSinglePageWebView) {
    injectSinglePageWebViewImpl(hpubSinglePageWebView);
  }

  @Override
  public void injectReaderActivity(BaseReaderActivity baseReaderActivity) {
    injectReaderActivityImpl(baseReaderActivity);
  }

  public static final class Builder {
    private AppComponent2 appComponent;

    private Builder() {
    }

    public StorageComponent build() {
      // Throws IllegalStateException if appComponent was never given.
      Preconditions.checkBuilderRequirement(appComponent, AppComponent2.class);
      return new HpubInjector(appComponent);
    }

    public Builder appComponent(AppComponent2 appComponent) {
      // Rejects null immediately, and calling again replaces the stored component.
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
