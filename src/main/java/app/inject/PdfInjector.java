/*
 * Injects the PDF reader activity, reader view, page view, gesture listener, and article
 * annotations activity and fragment from an AppComponent2. Each public override forwards to a
 * private helper that fetches values from the component, checks each for null and passes it to
 * that type's static field-setter class. A PdfInjector is built through Builder, which requires
 * the app component and returns the result as PdfReaderComponent. Nothing is cached: each
 * injection reads the component again, and no action context is built in this class.
 */
package app.inject;

import app.article2.ArticleAnnotationsFragment;
import app.article2.ArticleFragmentBinder;
import com.ralsavia.reader.pdf.PPPdfReaderActivity;
import com.ralsavia.reader.pdf.PPPdfReaderActivityFields;
import com.ralsavia.reader.pdf.PPReaderView;
import com.ralsavia.reader.pdf.PPReaderViewFields;
import com.ralsavia.reader.pdf.annotations.article.ArticleAnnotationsActivity;
import com.ralsavia.reader.pdf.annotations.article.ArticleAnnotationsActivityFields;
import dagger.internal.Preconditions;
import gesture.GestureListenerAccessor;
import gesture.ReaderGestureListener;
import app.pdfpage.PageView;
import app.pdfpage.PageViewInjector;
import app.reader.base.ActivityFieldSetters;

public final class PdfInjector implements PdfReaderComponent {
  /**
   * The only field, never null because build checks it first.
   */
  private final AppComponent2 appComponent;

  private PdfInjector(AppComponent2 appComponent) {
    this.appComponent = appComponent;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Three slots are filled in order: readingPositionSaver receives getReaderActions and
   * annotationsHelper receives getLiveConfigurationListener. A null from any getter throws
   * NullPointerException and leaves the earlier slots set.
   */
  private ArticleAnnotationsActivity injectArticleActivityImpl(ArticleAnnotationsActivity instance) {
    ArticleAnnotationsActivityFields.setConfigData(instance, Preconditions.checkNotNull(
        appComponent.getAppConfiguration(), 
        "Cannot return null from a non-@Nullable component method"));
    ArticleAnnotationsActivityFields.setReadingPositionSaver(instance, Preconditions.checkNotNull(
        appComponent.getReaderActions(), 
        "Cannot return null from a non-@Nullable component method"));
    ArticleAnnotationsActivityFields.setAnnotationsHelper(instance, Preconditions.checkNotNull(
        appComponent.getLiveConfigurationListener(), 
        "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The fragment needs only reader actions, which are bound through ArticleFragmentBinder rather
   * than a fields class.
   */
  private ArticleAnnotationsFragment injectArticleFragmentImpl(ArticleAnnotationsFragment instance) {
    ArticleFragmentBinder.bindActions(instance, Preconditions.checkNotNull(
        appComponent.getReaderActions(), 
        "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Sets the link handler first, then reader actions as analytics, so a null link handler throws
   * before reader actions are read.
   */
  private ReaderGestureListener injectGestureListenerImpl(ReaderGestureListener instance) {
    GestureListenerAccessor.setLinkHandler(instance, Preconditions.checkNotNull(
        appComponent.getLinkHandler(), 
        "Cannot return null from a non-@Nullable component method"));
    GestureListenerAccessor.setAnalytics(instance, Preconditions.checkNotNull(
        appComponent.getReaderActions(), 
        "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Page views get the issue cache, which no other helper in these injectors reads, and then the
   * app configuration.
   */
  private PageView injectPdfPageViewImpl(PageView instance) {
    PageViewInjector.setIssueCache(instance, Preconditions.checkNotNull(
        appComponent.getIssueCache(), 
        "Cannot return null from a non-@Nullable component method"));
    PageViewInjector.setConfiguration(instance, Preconditions.checkNotNull(
        appComponent.getAppConfiguration(), 
        "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The first six setters match those that FolioReaderInjector and ReaderBookmarkInjector apply
   * through ActivityFieldSetters, in the same order. The last three are PDF-specific: issue
   * request, bitmap loader and API client. With nine sequential lookups, a null late in the list
   * leaves the shared fields already set.
   */
  private PPPdfReaderActivity injectPdfActivityImpl(PPPdfReaderActivity instance) {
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
    PPPdfReaderActivityFields.setIssueRequest(instance, Preconditions.checkNotNull(
        appComponent.getIssueRequest(), 
        "Cannot return null from a non-@Nullable component method"));
    PPPdfReaderActivityFields.setBitmapLoader(instance, Preconditions.checkNotNull(
        appComponent.getBitmapLoader(), 
        "Cannot return null from a non-@Nullable component method"));
    PPPdfReaderActivityFields.setApiClient(instance, Preconditions.checkNotNull(
        appComponent.getApiClient(), 
        "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The reader view receives the same three values HpubInjector gives its web client: link
   * handler, reader actions and web asset resolver. Here they go through PPReaderViewFields.
   */
  private PPReaderView injectReaderViewImpl(PPReaderView instance) {
    PPReaderViewFields.setLinkHandler(instance, Preconditions.checkNotNull(
        appComponent.getLinkHandler(), 
        "Cannot return null from a non-@Nullable component method"));
    PPReaderViewFields.setReaderActions(instance, Preconditions.checkNotNull(
        appComponent.getReaderActions(), 
        "Cannot return null from a non-@Nullable component method"));
    PPReaderViewFields.setWebAssetResolver(instance, Preconditions.checkNotNull(
        appComponent.getWebAssetResolver(), 
        "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Overrides only forward to their helpers; the helper's return value, the same instance, is
   * ignored.
   */
  @Override
  public void injectArticleActivity(ArticleAnnotationsActivity articleActivity) {
    injectArticleActivityImpl(articleActivity);
  }

  @Override
  public void injectArticleFragment(ArticleAnnotationsFragment articleFragment) {
    injectArticleFragmentImpl(articleFragment);
  }

  @Override
  public void injectGestureListener(ReaderGestureListener gestureListener) {
    injectGestureListenerImpl(gestureListener);
  }

  @Override
  public void injectPdfPageView(PageView pageView) {
    injectPdfPageViewImpl(pageView);
  }

  @Override
  public void injectPdfActivity(PPPdfReaderActivity pdfActivity) {
    injectPdfActivityImpl(pdfActivity);
  }

  @Override
  public void injectReaderView(PPReaderView readerView) {
    injectReaderViewImpl(readerView);
  }

  public static final class Builder {
    private AppComponent2 appComponent;

    private Builder() {
    }

    public PdfReaderComponent build() {
      // Throws IllegalStateException if appComponent was not supplied before build.
      Preconditions.checkBuilderRequirement(appComponent, AppComponent2.class);
      return new PdfInjector(appComponent);
    }

    public Builder appComponent(AppComponent2 appComponent) {
      // Null is rejected here, and a later call replaces the stored component.
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
