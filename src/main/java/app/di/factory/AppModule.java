/*
 * Supplies the objects of a dependency graph from one SPApplication, which is the module's only
 * state. Its bind methods return their argument unchanged, so an implementation the graph already
 * built is handed out under an interface type. Its provide methods either construct a new object,
 * usually from the application, its resources or its application context, or return whatever a
 * static getInstance, create or requireAppInstance accessor gives. Provider classes in this
 * package, such as ContextFactory or FileStoreFactory, each call one of these methods, passing in
 * the module and any dependency fetched from another Provider, and turn a null result into an
 * exception.
 */
package app.di.factory;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import api.ApiService;
import api.RemoteApiService;
import app.analytics.AnalyticsDispatcher;
import app.archive.IssueArchive;
import app.archive.LocalIssuesArchive;
import app.archive2.ArchiveReceiver;
import app.archive2.BillingReceiver;
import app.archive2.BrowserUrlReceiver;
import app.archive2.ConnectivityReceiver;
import app.archive2.IssueStatusManager;
import app.archive2.PauseResumeListener;
import app.billing.BillingClient;
import app.billing.BillingClientFactory;
import app.billing3.BillingCache;
import app.images.BitmapLoader;
import app.bookmarks.BookmarkStore;
import app.broadcast.BtBroadcastReceiver;
import app.cache.DialogFactory;
import app.cache.download.IssueCache;
import app.catalog.AppAccountList;
import app.catalog.AuthToken;
import app.config2.AppConfiguration;
import app.config2.LiveConfigurationListener;
import app.contents.TocHost;
import app.crypto.FontLoader;
import app.home2.NativeHomeView;
import app.home2.IssueUpdateChecker;
import app.home2.NativeHomePresenter;
import app.home3.AccountDeletionPresenter;
import app.home3.ValmeVoPresenter;
import app.home3.IssueActions;
import app.home3.IssuePresenter2;
import app.home3.MyIssuesPresenter;
import app.home3.ProductBundlesLoader;
import app.home3.SearchPresenter;
import app.home3.SearchPresenter2;
import app.host.ApiClient;
import app.host.ConfigResolver;
import app.host.Viewer;
import app.image.cache.BitmapMemoryCache;
import app.image.cache.ImageLoader;
import app.images.UrlResolver;
import com.ralsavia.reader.util.WebViewPathResolver;
import app.issue.IssueRequest;
import app.issue.IssueLoader2;
import app.links.HomeNavigator;
import app.links.LinkOpener;
import app.liveconfig.LiveConfigBinder;
import app.liveconfig.StringResolver;
import app.liveconfig.ThemeColors;
import threading.Executor;
import app.menu.ExecutorProvider;
import threading.MenuHandler;
import settings.SettingsStore;
import app.navigation.LinkHandler;
import navigation.Navigator;
import app.cydenex.template.BillingConnector;
import app.cydenex.template.CydenexTemplate;
import app.cydenex.template.CydenexViewFactory;
import app.newstand.NewstandContract;
import app.newstand.NewstandPresenter;
import app.notes.NotesStore;
import app.ralsavia.PPApplication;
import app.ralsavia.ReaderHost;
import app.ralsavia.FirebaseManager;
import app.purchases.PurchaseRepository;
import app.reader2.ArticleDownloadInteractor;
import app.reader2.ArticleDownloader;
import app.reader2.ArticleInteractor;
import app.reader2.ArticleLoader;
import app.reader2.ArticleLoader2;
import app.reader2.ArticleSaver;
import app.reader2.ContentDownloadInteractor;
import app.reader2.ContentDownloadInteractorImpl;
import app.reader2.ContentLoader;
import app.reader2.ContentsInteractor;
import app.reader2.IssueContentsUseCase;
import app.reader2.IssueController;
import app.reader2.IssueDetailInteractor;
import app.reader2.IssueFetcher;
import app.reader2.IssueInteractor;
import app.reader2.IssueInteractorImpl;
import app.reader2.IssueReaderInteractor;
import app.reader2.LoadBundlesUseCase;
import app.reader2.LocalStorageInteractor;
import app.reader2.LocalStorageWriter;
import app.reader2.LogoutUseCase;
import app.reader2.PageLoader;
import app.reader2.PageLoaderImpl;
import app.reader2.ProductBundlesUseCase;
import app.reader2.PublicationLoader;
import app.reader2.PublicationsInteractor;
import app.reader2.PublicationsLoader;
import app.reader2.ReaderPageInteractor;
import app.reader2.ReaderPresenter;
import app.reader2.ReadingPositionInteractor;
import app.reader2.ResourceListInteractor;
import app.reader2.ResourceListLoader;
import app.reader2.SaveFeedbackUseCase;
import app.reader2.SectionFetchInteractor;
import app.reader2.SsoLogoutUseCase;
import app.reader2.IssueListInteractor2;
import category.CategoryAdapter;
import repository.IssueRepository;
import search.SearchService;
import app.searchview.SearchContract;
import app.audio.TaskRunner;
import app.storage.StorageManager;
import subscriptions.SubscriptionPresenter;
import app.transactions.TransactionStore;
import app.view.ReaderActions;
import com.ralsavia.folioreader.IssueLoader;
import com.ralsavia.folioreader.IssueOpener;
import com.ralsavia.paperlitsp.SPApplication;
import com.ralsavia.paperlitsp.presentation.view.adapter.TocElementRenderer;
import com.ralsavia.paperlitsp.presentation.view.adapter.TocRightColumnAltRenderer;
import com.ralsavia.paperlitsp.presentation.view.adapter.TocRightColumnRenderer;
import com.ralsavia.paperlitsp.presentation.view.component.ViewComponent;
import com.ralsavia.paperlitsp.presentation.view.component.IssueScrollHelper;
import com.ralsavia.paperlitsp.presentation.view.fragment.SPTableOfContentsDialogFragment;
import com.ralsavia.reader.util.DradaVoListener;
import com.ralsavia.reader.util.IssueCoverUrlProvider;
import com.ralsavia.reader.util.PPNotificationManager;
import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.util.PageImageResolver;
import com.ralsavia.reader.util.WebAssetResolver;
import com.tecnichenuove.elettro.R;
import reader.pellevik.PelleVikController;
import toolbar.ToolbarPresenterFactory;

public class AppModule {
  
  /**
   * Set once in the constructor and read by every provide method that needs a Context, resources
   * or assets; provideContext and provideApplication both return this same object.
   */
  private final SPApplication application;
  
  public AppModule(SPApplication application) {
    this.application = application;
  }
  
  /**
   * Returns its argument as is: no object is made, and the compiler checks that LogoutUseCase is a
   * ContentLoader, so ContentLoader consumers get the very instance built for LogoutUseCase. The
   * other bind methods below work the same way for their own pair of types.
   */
  ContentLoader bindContentLoader(LogoutUseCase logoutUseCase) {
    return logoutUseCase;
  }
  
  PublicationLoader bindPublicationLoader(SsoLogoutUseCase ssoLogoutUseCase) {
    return ssoLogoutUseCase;
  }
  
  ContentsInteractor bindContentsInteractor(LoadBundlesUseCase loadBundlesUseCase) {
    return loadBundlesUseCase;
  }
  
  LocalStorageInteractor bindLocalStorageInteractor(LocalStorageWriter localStorageWriter) {
    return localStorageWriter;
  }
  
  /**
   * bindIssueFetcher further down also maps IssueReaderInteractor to IssueFetcher by returning its
   * argument.
   */
  IssueFetcher bindReaderInteractor(
      IssueReaderInteractor issueReaderInteractor) {
    return issueReaderInteractor;
  }
  
  public IssueDetailInteractor bindIssueDetailInteractor(IssueContentsUseCase issueContentsUseCase) {
    return issueContentsUseCase;
  }
  
  Navigator bindNavigator(HomeNavigator homeNavigator) {
    return homeNavigator;
  }
  
  IssueController bindIssueController(IssueListInteractor2 issueListInteractor) {
    return issueListInteractor;
  }
  
  ReaderPageInteractor bindReaderPageInteractor(ReaderPresenter readerPresenter) {
    return readerPresenter;
  }
  
  PublicationsInteractor bindPublicationsInteractor(PublicationsLoader publicationsLoader) {
    return publicationsLoader;
  }
  
  ResourceListInteractor bindResourceListInteractor(ResourceListLoader resourceListLoader) {
    return resourceListLoader;
  }
  
  ArticleInteractor bindArticleInteractor(ArticleLoader2 loader) {
    return loader;
  }
  
  public IssueRequest bindIssueRequest(IssueLoader2 issueLoader) {
    return issueLoader;
  }
  
  /**
   * Hands the BitmapMemoryCache instance out as the ImageLoader; LoggerFactory calls this with the
   * cache it pulls from its own Provider.
   */
  public ImageLoader bindImageLoader(BitmapMemoryCache bitmapMemoryCache) {
    return bitmapMemoryCache;
  }
  
  public ApiService bindApiService(RemoteApiService service) {
    return service;
  }
  
  /**
   * An IssueUpdateChecker serves as the DradaVoListener, so whatever calls the listener is talking
   * to that checker instance.
   */
  DradaVoListener bindDradaVoListener(IssueUpdateChecker updateChecker) {
    return updateChecker;
  }
  
  /**
   * RalsaviaApiService is bound here as ApiClient and also above as ApiService, so both interfaces
   * resolve to the same implementation type.
   */
  ApiClient bindApiClient(RemoteApiService ralsaviaApiService) {
    return ralsaviaApiService;
  }
  
  SearchContract bindSearchContract(SearchPresenter2 searchPresenter2) {
    return searchPresenter2;
  }
  
  PageLoader bindPageLoader(PageLoaderImpl pageLoader) {
    return pageLoader;
  }
  
  NativeHomeView bindNativeHomeView(NativeHomePresenter nativeHomePresenter) {
    return nativeHomePresenter;
  }
  
  public IssueInteractor bindIssueInteractor(IssueInteractorImpl issueInteractor) {
    return issueInteractor;
  }
  
  ContentDownloadInteractor bindContentDownloadInteractor(
      ContentDownloadInteractorImpl contentDownloadInteractorImpl) {
    return contentDownloadInteractorImpl;
  }
  
  ReadingPositionInteractor bindReadingPositionInteractor(SaveFeedbackUseCase useCase) {
    return useCase;
  }
  
  /**
   * The returned repository is also the input of provideStorageManager, so swapping it changes what
   * the storage manager is given.
   */
  CategoryAdapter bindCategoryAdapter(IssueRepository issueRepository) {
    return issueRepository;
  }
  
  ArticleSaver bindArticleSaver(SectionFetchInteractor sectionFetchInteractor) {
    return sectionFetchInteractor;
  }
  
  ArticleLoader bindArticleLoader(ProductBundlesUseCase useCase) {
    return useCase;
  }
  
  ArticleDownloader bindArticleDownloader(ArticleDownloadInteractor articleDownloadInteractor) {
    return articleDownloadInteractor;
  }
  
  IssueFetcher bindIssueFetcher(IssueReaderInteractor interactor) {
    return interactor;
  }
  
  /**
   * Returns the application itself rather than getApplicationContext(), so this Context and the
   * SPApplication from provideApplication are one object.
   */
  public Context provideContext() {
    return application;
  }
  
  public SPApplication provideApplication() {
    return application;
  }
  
  /**
   * Each call builds a new AppConfiguration and asks PPUtilities for the display type at call
   * time, not when the module was constructed.
   */
  public AppConfiguration provideConfig() {
    return new AppConfiguration(application, PPUtilities.getDisplayType(application));
  }
  
  /**
   * A client is requested from BillingClientFactory on each call, and only the application context
   * is passed in, never an activity.
   */
  BillingClient provideBillingClient() {
    return BillingClientFactory.create(application.getApplicationContext());
  }
  
  /**
   * LocalBroadcastManager.getInstance keeps one manager per process, so every call returns the
   * same instance, and broadcasts sent through it stay inside this app.
   */
  public LocalBroadcastManager provideBroadcastManager() {
    return LocalBroadcastManager.getInstance(application);
  }
  
  /**
   * A new LiveConfigBinder on each call, exposed only as a LiveConfigurationListener.
   */
  public LiveConfigurationListener provideLiveConfigurationListener() {
    return new LiveConfigBinder(application);
  }
  
  /**
   * Each call returns a new ToolbarPresenterFactory, typed as UrlResolver.
   */
  UrlResolver provideUrlResolver() {
    return new ToolbarPresenterFactory();
  }
  
  /**
   * StringResolver here and ThemeColors below are both built from the application and handed out
   * under the ConfigResolver and Viewer interfaces; each call makes a new one.
   */
  public ConfigResolver provideConfigResolver() {
    return new StringResolver(application);
  }
  
  public Viewer provideViewer() {
    return new ThemeColors(application);
  }
  
  AccountDeletionPresenter provideAccountDeletionPresenter() {
    return new AccountDeletionPresenter();
  }
  
  MyIssuesPresenter provideMyIssuesPresenter() {
    return new MyIssuesPresenter();
  }
  
  public BookmarkStore provideBookmarkStore() {
    return new BookmarkStore();
  }
  
  /**
   * Returns whatever TaskRunner.getInstance() gives; this method adds no state, so whether callers
   * share one handler is decided by TaskRunner.
   */
  public MenuHandler provideMenuHandler() {
    return TaskRunner.getInstance();
  }
  
  /**
   * Reuse of the contract depends on NewstandPresenter.getInstance(), not on this module.
   */
  NewstandContract provideNewstandContract() {
    return NewstandPresenter.getInstance();
  }
  
  public PPNotificationManager provideNotificationManager() {
    return new PPNotificationManager(application);
  }
  
  public SettingsStore provideSettingsStore() {
    return new SettingsStore();
  }
  
  public SearchService provideSearch() {
    return new SearchService();
  }
  
  public LinkHandler provideLinkHandler() {
    return new LinkOpener();
  }
  
  public ReaderActions provideReaderActions() {
    return new AnalyticsDispatcher(application);
  }
  
  ValmeVoPresenter provideValmeVoPresenter() {
    return new ValmeVoPresenter();
  }
  
  public CydenexViewFactory provideCydenexViewFactory() {
    return new CydenexTemplate();
  }
  
  /**
   * Builds a BitmapLoader from the application's Resources and AssetManager; provideAdapter below
   * builds one the same way, and each call of either gives a separate object.
   */
  public BitmapLoader provideBitmapLoader() {
    return new BitmapLoader(application.getResources(), application.getAssets());
  }
  
  public NotesStore provideNotesStore() {
    return new NotesStore();
  }
  
  /**
   * AppAccountList, AuthToken and TransactionStore are all fetched through getInstance;
   * TransactionStore is given the application context, the other two the application.
   */
  public AppAccountList provideAppAccountList() {
    return AppAccountList.getInstance(application);
  }
  
  public AuthToken provideAuthToken() {
    return AuthToken.getInstance(application);
  }
  
  TransactionStore provideTransactionStore() {
    return TransactionStore.getInstance(application.getApplicationContext());
  }
  
  /**
   * The repository is built from whatever BillingClient the graph supplies, which is
   * provideBillingClient's client unless that binding changes.
   */
  PurchaseRepository providePurchaseRepository(BillingClient client) {
    return PurchaseRepository.create(client);
  }
  
  public FontLoader provideFontLoader() {
    return FontLoader.getInstance(application);
  }
  
  IssueScrollHelper provideIssueScrollHelper() {
    return IssueScrollHelper.create();
  }
  
  /**
   * The Navigator comes from the graph; in this module bindNavigator binds it to a HomeNavigator.
   * DownloaderProvider calls this method with that navigator.
   */
  public IssueActions provideIssueActions(Navigator navigator) {
    return new IssueActions(application, navigator);
  }
  
  ViewComponent provideViewComponent() {
    return ViewComponent.create();
  }
  
  public FirebaseManager provideFirebaseManager(AppConfiguration configuration, AppAccountList accountList) {
    // The "window" key is the value of Context.WINDOW_SERVICE; the cast to WindowManager gives
    // access to the default display that is both measured and passed to create.
    Display defaultDisplay = ((WindowManager) application.getSystemService("window")).getDefaultDisplay();
    DisplayMetrics metrics = new DisplayMetrics();
    // getMetrics writes the display's size and density into the object in place; if this step
    // moved after create, the manager would receive a DisplayMetrics whose fields are still zero.
    defaultDisplay.getMetrics(metrics);
    return FirebaseManager.create(application, metrics, defaultDisplay, configuration, accountList);
  }
  
  IssueCache provideIssueCache() {
    return IssueCache.getInstance(application);
  }
  
  /**
   * Unlike the getInstance-based providers around it, this builds a new LocalIssuesArchive on
   * every call.
   */
  public IssueArchive provideIssueArchive() {
    return new LocalIssuesArchive(application);
  }
  
  IssueStatusManager provideIssueStatusManager() {
    return IssueStatusManager.getInstance();
  }
  
  /**
   * Each call builds a new ConnectivityReceiver on the application context, exposed as a
   * PauseResumeListener.
   */
  PauseResumeListener providePauseResumeListener() {
    return new ConnectivityReceiver(application.getApplicationContext());
  }
  
  /**
   * Takes BillingCache from the graph, normally provideBillingCache's singleton, so the receiver
   * and other consumers share one cache.
   */
  BillingReceiver provideBillingReceiver(BillingCache secureStore) {
    return BillingReceiver.getInstance(application, secureStore);
  }
  
  /**
   * CipherFactory is the Provider that routes to this method.
   */
  BillingCache provideBillingCache() {
    return BillingCache.getInstance(application);
  }
  
  ArchiveReceiver provideArchiveReceiver() {
    return ArchiveReceiver.getInstance();
  }
  
  /**
   * WebViewPathResolver is built on the application context and handed out as a WebAssetResolver;
   * IssueUtilsFactory wraps this method.
   */
  WebAssetResolver provideWebAssetResolver() {
    return new WebViewPathResolver(application.getApplicationContext());
  }
  
  PelleVikController providePelleVikController() {
    return new PelleVikController();
  }
  
  IssuePresenter2 provideIssuePresenter2() {
    return new IssuePresenter2();
  }
  
  SearchPresenter provideSearchPresenter() {
    return new SearchPresenter();
  }
  
  SubscriptionPresenter provideSubscriptionPresenter() {
    return new SubscriptionPresenter();
  }
  
  /**
   * The storage manager is a process-wide singleton; only the first call's settings are kept.
   */
  StorageManager provideStorageManager(CategoryAdapter categoryAdapter) {
    return StorageManager.getInstance(application, categoryAdapter);
  }
  
  /**
   * The BtBroadcastReceiver type is met by a new BrowserUrlReceiver that takes no constructor
   * arguments.
   */
  BtBroadcastReceiver provideBtBroadcastReceiver() {
    return new BrowserUrlReceiver();
  }
  
  /**
   * SecurityFactory wraps this call to IssueCoverUrlProvider.create().
   */
  PageImageResolver providePageImageResolver() {
    return IssueCoverUrlProvider.create();
  }
  
  DialogFactory provideDialogFactory() {
    return new DialogFactory();
  }
  
  BitmapLoader provideAdapter() {
    return new BitmapLoader(application.getResources(), application.getAssets());
  }
  
  IssueOpener provideIssueOpener() {
    return new IssueLoader();
  }
  
  public BillingConnector provideBillingConnector() {
    return new BillingConnector();
  }
  
  ProductBundlesLoader provideProductBundlesLoader() {
    return new ProductBundlesLoader();
  }
  
  /**
   * Ignores the module's application field and asks PPApplication.requireAppInstance() instead, so
   * the ReaderHost depends on that static accessor, not on the SPApplication passed to the
   * constructor.
   */
  ReaderHost provideReaderHost() {
    return PPApplication.requireAppInstance();
  }
  
  /**
   * Each call makes a new SPTableOfContentsDialogFragment typed as TocHost;
   * TableOfContentsProvider is the static wrapper for it.
   */
  TocHost provideTableOfContents() {return new SPTableOfContentsDialogFragment();}
  
  /**
   * DefaultSettingsFactory is the Provider that calls this; the Executor itself comes from
   * ExecutorProvider.create().
   */
  public Executor provideExecutor() {
    return ExecutorProvider.create();
  }
  
  TocElementRenderer provideTocElementRenderer() {
    // The is_phone boolean is read from the application's Resources on every call, so it follows
    // the resource qualifiers that match the current configuration. Example: where is_phone
    // resolves to true a TocRightColumnRenderer is returned; where it is false, a
    // TocRightColumnAltRenderer.
    return application.getResources().getBoolean(R.bool.is_phone) ?
        new TocRightColumnRenderer() :
        new TocRightColumnAltRenderer();
  }
}
