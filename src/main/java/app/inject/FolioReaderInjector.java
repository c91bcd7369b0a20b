/*
 * Injects folio reader objects from an AppComponent2. Each target type has one public inject
 * method, which forwards to a private helper that passes component values to static setter
 * classes. A Builder must receive the app component before build, which returns the result typed
 * as ImageLoaderComponent. Several helpers share provideActionContext, which wraps the component's
 * action host, and most helpers also read the reader actions value. The app component is the only
 * state, and nothing is cached between calls.
 */
package app.inject;

import app.folio.action.ActionContext;
import com.ralsavia.folioreader.ActivityBinder;
import com.ralsavia.folioreader.FolioCacheBinder;
import com.ralsavia.folioreader.FolioItem;
import com.ralsavia.folioreader.IssueLoader;
import com.ralsavia.folioreader.LoaderBinder;
import com.ralsavia.folioreader.PPFolioReaderActivity;
import com.ralsavia.folioreader.view.RenderedImageView;
import com.ralsavia.folioreader.view.ViewBinder;
import com.ralsavia.folioreader.view.overlays.BaseOverlay;
import com.ralsavia.folioreader.view.overlays.OverlayInjector;
import com.ralsavia.folioreader.view.overlays.PPOverlayWebView;
import dagger.internal.Preconditions;
import app.folio.action.ActionData;
import app.folio.action.ActionDataHelper;
import reader.pager.PageAdapter;
import pages.PageAdapterInjector;
import app.reader.base.ActivityFieldSetters;

public final class FolioReaderInjector implements ImageLoaderComponent {
  /**
   * The only field; it is final and set only by build, after build's non-null check.
   */
  private final AppComponent2 appComponent;

  private FolioReaderInjector(AppComponent2 appComponent) {
    this.appComponent = appComponent;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Queries getActionHost and calls ActionContext.of on every call, so each target that needs a
   * context triggers its own lookup. A null host throws NullPointerException before
   * ActionContext.of runs.
   */
  private ActionContext provideActionContext() {
    return ActionContext.of(Preconditions.checkNotNull(
        appComponent.getActionHost(), 
        "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * The analytics are set before the context is built, so a null action host leaves them
   * already assigned.
   */
  private ActionData injectActionDataImpl(ActionData instance) {
    FolioCacheBinder.setAnalytics(instance, Preconditions.checkNotNull(
        appComponent.getReaderActions(), 
        "Cannot return null from a non-@Nullable component method"));
    ActionDataHelper.setContext(instance, provideActionContext());
    return instance;
  }

  private FolioItem injectFolioItemImpl(FolioItem instance) {
    FolioCacheBinder.setAnalytics(instance, Preconditions.checkNotNull(
        appComponent.getReaderActions(), 
        "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private PageAdapter injectPageAdapterImpl(PageAdapter instance) {
    PageAdapterInjector.setConfiguration(instance, Preconditions.checkNotNull(
        appComponent.getAppConfiguration(), 
        "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private RenderedImageView injectPageViewImpl(RenderedImageView instance) {
    // Page views receive only the action context, so the action host is the one component value
    // this injection reads.
    ViewBinder.bindRenderer(instance, provideActionContext());
    return instance;
  }

  private BaseOverlay injectOverlayViewImpl(BaseOverlay instance) {
    // Overlays take the context first and the tracker second. PPOverlayWebView below receives the
    // same pair through the same OverlayInjector setters.
    OverlayInjector.setReader(instance, provideActionContext());
    OverlayInjector.setTracker(instance, Preconditions.checkNotNull(
        appComponent.getReaderActions(), 
        "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Fills the activity in two groups. First come six values through the shared
   * ActivityFieldSetters, which the PDF and base reader activity helpers also use, then two
   * through ActivityBinder. A null at any step throws and leaves the earlier fields set.
   */
  private PPFolioReaderActivity injectFolioActivityImpl(PPFolioReaderActivity instance) {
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
    // getViewer is called a second time here instead of reusing the value given to
    // ActivityFieldSetters.setViewer, so each setter gets whatever the component returns on its
    // own call.
    ActivityBinder.setViewer(instance, Preconditions.checkNotNull(
        appComponent.getViewer(), 
        "Cannot return null from a non-@Nullable component method"));
    ActivityBinder.setIssueOpener(instance, Preconditions.checkNotNull(
        appComponent.getIssueOpener(), 
        "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private IssueLoader injectIssueLoaderImpl(IssueLoader instance) {
    // The issue manager slot is filled from getIssueRequest.
    LoaderBinder.setIssueManager(instance, Preconditions.checkNotNull(
        appComponent.getIssueRequest(), 
        "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private PPOverlayWebView injectOverlayWebViewImpl(PPOverlayWebView instance) {
    OverlayInjector.setReader(instance, provideActionContext());
    OverlayInjector.setTracker(instance, Preconditions.checkNotNull(
        appComponent.getReaderActions(), 
        "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Each public override only forwards to its private helper and drops the returned value, which
   * is the same instance it was given.
   */
  @Override
  public void injectIssueLoader(IssueLoader issueLoader) {
    injectIssueLoaderImpl(issueLoader);
  }

  @Override
  public void injectOverlayWebView(PPOverlayWebView overlayWebView) {
    injectOverlayWebViewImpl(overlayWebView);
  }

  @Override
  public void injectFolioActivity(PPFolioReaderActivity folioActivity) {
    injectFolioActivityImpl(folioActivity);
  }

  @Override
  public void injectFolioItem(FolioItem folioItem) {
    injectFolioItemImpl(folioItem);
  }

  @Override
  public void injectActionData(ActionData actionData) {
    injectActionDataImpl(actionData);
  }

  @Override
  public void injectOverlayView(BaseOverlay overlayView) {
    injectOverlayViewImpl(overlayView);
  }

  @Override
  public void injectPageAdapter(PageAdapter pageAdapter) {
    injectPageAdapterImpl(pageAdapter);
  }

  @Override
  public void injectPageView(RenderedImageView pageView) {
    injectPageViewImpl(pageView);
  }

  public static final class Builder {
    private AppComponent2 appComponent;

    private Builder() {
    }

    public ImageLoaderComponent build() {
      // Throws IllegalStateException when appComponent was not supplied, so the private
      // constructor never receives null.
      Preconditions.checkBuilderRequirement(appComponent, AppComponent2.class);
      return new FolioReaderInjector(appComponent);
    }

    public Builder appComponent(AppComponent2 appComponent) {
      // Null is rejected at once, and a repeat call overwrites the earlier value.
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
