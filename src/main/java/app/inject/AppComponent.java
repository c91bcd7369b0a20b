package app.inject;

import android.content.Context;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import api.ApiService;
import api.RemoteApiService;
import app.archive.IssueArchive;
import app.archive2.ArchiveListenerSetter;
import app.archive2.ArchiveReceiver;
import app.archive2.BillingReceiver;
import app.archive2.ConnectivityListenerSetter;
import app.archive2.ConnectivityObserver;
import app.archive2.ConnectivityReceiver;
import app.archive2.IssueStatusManager;
import app.archive2.IssueStatusManagerInjector;
import app.archive2.PauseResumeListener;
import app.archive4.MainPagerAdapter;
import app.archive4.MainPagerBinder;
import app.binding.ActionPrimary;
import app.binding.ActionPrimaryBinder;
import app.binding.ActionQuaternary;
import app.binding.ActionQuaternaryBinder;
import app.binding.ActionQuinary;
import app.binding.ActionQuinaryBinder;
import app.binding.ActionSecondary;
import app.binding.ActionSecondaryBinder;
import app.binding.ActionTertiary;
import app.binding.ActionTertiaryBinder;
import app.binding.BestInterviewsAdapterInjector;
import app.binding.ChannelSwitchCommand;
import app.binding.ChannelSwitchCommandInjector;
import app.binding.LoadAndShowListCommand;
import app.binding.LoadAndShowListCommandBinder;
import app.binding.NavigateCommand;
import app.binding.NavigateCommandInjector;
import app.binding.OpenArchiveCommand;
import app.binding.OpenArticleCommand;
import app.binding.OpenArticleCommandInjector;
import app.binding.OpenCurrentIssueCommand;
import app.binding.OpenCurrentIssueCommandInjector;
import app.binding.OpenCydenexCommand;
import app.binding.OpenCydenexCommandInjector;
import app.binding.OpenHomeWebCommand;
import app.binding.OpenHomeWebCommandInjector;
import app.binding.OpenItemByIdCommand;
import app.binding.OpenItemByIdCommandInjector;
import app.binding.OpenLinkCommand;
import app.binding.OpenLinkCommandInjector;
import app.binding.OpenMagazineCommand;
import app.binding.OpenMagazineCommandInjector;
import app.binding.OpenMenuAccountCommand;
import app.binding.OpenMenuAccountCommandInjector;
import app.binding.OpenMyIssuesCommand;
import app.binding.OpenMyIssuesCommandInjector;
import app.binding.ReadIssueCommand;
import app.binding.ReadIssueCommandInjector;
import app.binding.RedeemCouponCommand;
import app.binding.RedeemCouponCommandInjector;
import app.binding.RequireBillingProcessCommand;
import app.binding.RequireBillingProcessCommandInjector;
import app.binding.ResetNavigationCommand;
import app.binding.ResetNavigationCommandInjector;
import app.binding.RestorePurchasesCommand;
import app.binding.RestorePurchasesCommandInjector;
import app.binding.SsoLoginCommand;
import app.binding.SsoLoginCommandInjector;
import app.binding.UpdatePmTokenCommand;
import app.binding.UpdatePmTokenCommandInjector;
import app.binding.LoadFeedCommand;
import app.binding.LoadPublicationListCommand;
import app.binding.OpenFeaturedArticleCommand;
import app.binding.ShareTextCommand;
import app.binding.ShowDialogCommand;
import app.binding.ShowHomeCommand;
import app.binding.ShowNativeHomeCommand;
import app.binding.ShowSettingsCommand;
import app.binding.TrackEventCommand;
import app.bookmarks.BookmarkStore;
import app.home.CydenexFragment;
import app.feed.MagazineFlowFragment;
import app.bitmaploader.BitmapRequestQueue;
import app.broadcast.BtBroadcastReceiver;
import app.cache.DialogFactory;
import app.cache.DialogInjector;
import app.cache.PickerDialogInjector;
import app.cache.download.IssueCache;
import app.catalog.AppAccountList;
import app.catalog.AuthToken;
import app.config2.AppConfiguration;
import app.config2.ConfigurationManager;
import app.config2.LiveConfigurationListener;
import app.contents.TocHost;
import app.crypto.FontLoader;
import app.cydenex.template.BillingConnector;
import app.cydenex.template.BillingConnectorBinder;
import app.cydenex.template.CydenexViewFactory;
import app.cydenex.template.HomeSelectionBarBinder;
import app.deeplink.ActivityLifecycleHandler;
import app.deeplink.FragmentInjector;
import app.di.factory.AnalyticsFactory;
import app.di.factory.ApiClientFactory;
import app.di.factory.AppModule;
import app.di.factory.ApplicationFactory;
import app.di.factory.BookmarkFactory;
import app.di.factory.BroadcastManagerFactory;
import app.di.factory.CacheFactory;
import app.di.factory.CipherFactory;
import app.di.factory.ClockFactory;
import app.di.factory.ComponentFactory;
import app.di.factory.ConfigFactory;
import app.di.factory.ConfigFactory2;
import app.di.factory.ConnectivityFactory;
import app.di.factory.ContentFactory;
import app.di.factory.ContextFactory;
import app.di.factory.DataLayerFactory;
import app.di.factory.DatabaseFactory;
import app.di.factory.DatabaseHelperFactory;
import app.di.factory.DefaultSettingsFactory;
import app.di.factory.DownloadFactory;
import app.di.factory.DownloaderProvider;
import app.di.factory.EngineProvider;
import app.di.factory.ExporterFactory;
import app.di.factory.FileStoreFactory2;
import app.di.factory.FontFactory;
import app.di.factory.HelperProvider;
import app.di.factory.ImageLoaderFactory;
import app.di.factory.IndexFactory;
import app.di.factory.IssueUtilsFactory;
import app.di.factory.LoaderProvider;
import app.di.factory.LoggerFactory;
import app.di.factory.LoggerFactory2;
import app.di.factory.MapperFactory;
import app.di.factory.ModelFactory;
import app.di.factory.NetworkFactory;
import app.di.factory.NoteFactory;
import app.di.factory.NotificationFactory;
import app.di.factory.PageAdapterProvider;
import app.di.factory.ParserFactory;
import app.di.factory.PlaybackFactory;
import app.di.factory.PlayerFactory;
import app.di.factory.PreferencesFactory;
import app.di.factory.ProviderFactory;
import app.di.factory.ReaderFactory;
import app.di.factory.ReaderUtilProvider;
import app.di.factory.ReaderUtilProvider2;
import app.di.factory.ReceiverProvider;
import app.di.factory.RemoteFactory;
import app.di.factory.RepositoryFactory;
import app.di.factory.RepositoryFactory2;
import app.di.factory.ResourceFactory;
import app.di.factory.SecurityFactory;
import app.di.factory.ServiceFactory;
import app.di.factory.ServiceProvider;
import app.di.factory.SettingsFactory;
import app.di.factory.SettingsFactory2;
import app.di.factory.ShareFactory;
import app.di.factory.StorageFactory;
import app.di.factory.StoreFactory;
import app.di.factory.StoreFactory2;
import app.di.factory.SubscriptionFactory;
import app.di.factory.SyncStateProvider;
import app.di.factory.TableOfContentsProvider;
import app.di.factory.ThemeFactory;
import app.di.factory.TrackerFactory;
import app.di.factory.TrackerProvider;
import app.di.factory.UseCaseFactory;
import app.executor.RequestExecutor;
import app.feed.MyIssuesFragmentBinder;
import app.feed.OnboardingFragmentBinder;
import app.home2.BillingRestoreHandler;
import app.home2.BillingRestoreHandlerInjector;
import app.home2.IssueUpdateChecker;
import app.home2.NativeHomePresenter;
import app.home2.NativeHomeView;
import app.home2.ServiceConnectionManager;
import app.home2.ServiceConnectionManagerInjector;
import app.home3.AccountDeletionPresenter;
import app.home3.ArchiveActionsHandler;
import app.home3.ArchiveOptionsPresenter;
import app.home3.ArchiveUpdatePresenter;
import app.home3.ArticleViewPresenter;
import app.home3.ContactPresenter;
import app.home3.IssueActions;
import app.home3.IssueListPresenter;
import app.home3.IssuePresenter;
import app.home3.IssuePresenter2;
import app.home3.LoginPresenter;
import app.home3.MyIssuesPresenter;
import app.di.factory.DataSourceFactory;
import app.reader2.IssueContentsUseCase;
import app.home3.IssuePresenterProvider;
import app.issues.FeedItemMapper;
import app.reader2.TableOfContentsLoader;
import app.home3.PaywallPresenter;
import app.home3.PresenterInjector;
import app.home3.ReaderMenuController;
import app.home3.ReaderMenuInjector;
import app.home3.ResideMenuPresenter;
import app.home3.RestoreController;
import app.home3.SearchInjector;
import app.home3.SearchPresenter;
import app.home3.SearchPresenterInjector;
import app.home3.SsoEntryPresenter;
import app.home3.SsoLoginHandler;
import app.home3.SsoPresenterMembersInjector;
import app.home3.SsoPresenter;
import app.home3.SsoPresenterFactory;
import app.home3.ViewerProvider;
import app.di.factory.BillingHelperFactory;
import app.di.factory.DataSourceFactory;
import app.di.factory.ManagerProvider;
import app.reader2.IssueContentsUseCase;
import com.ralsavia.paperlitsp.presentation.view.component.MessageDisplay;
import app.home3.TabBarPresenter;
import app.home3.ValmeVoPresenter;
import app.host.ConfigResolver;
import app.host.ApiClient;
import app.host.Viewer;
import app.image.cache.BitmapMemoryCache;
import app.image.cache.ImageLoader;
import app.images.BitmapLoader;
import app.images.UrlResolver;
import app.viewmodel.CreditsViewModel;
import app.viewmodel.CreditsViewModelInjector;
import app.issue.IssueLoader2;
import app.issue.IssueRequest;
import app.issues.ArchivedIssueLoader;
import app.issues.IssueListLoader;
import app.issues.IssueVariantUpdater;
import app.issues.SearchIssueLoader;
import app.links.HomeNavigator;
import app.navigation.LinkHandler;
import app.di.factory.ExportUseCaseFactory;
import app.cache.download.IssueCacheAccessor;
import com.ralsavia.paperlitsp.presentation.view.component.ViewHolderInjector;
import com.ralsavia.paperlitsp.presentation.view.component.ItemInjector;
import com.ralsavia.paperlitsp.presentation.view.component.ControllerInjector;
import app.valmevo.ValmeVoDialogBinder;
import app.feed.ReaderFieldInjector;
import app.cache.ViewModelInjector;
import app.binding.NetworkCheckerInjector;
import app.binding.NavigationPanelBinder;
import app.binding.IssuePanelBinder;
import app.binding.HomeLoaderInjector;
import app.binding.ErrorPanelBinder;
import app.links.HomeNavigatorFactory;
import app.di.factory.LinkFactory;
import app.reader2.LocalStorageWriter;
import app.reader2.IssueInteractorImpl;
import app.home3.StartupPresenter;
import app.deeplink.DeepLinkHandler;
import app.newstand.NewstandContract;
import app.newstand.NewstandPresenter;
import app.newstand.NewstandPresenterInjector;
import app.notes.NotesStore;
import app.paywall.PaywallInjector;
import app.paywall.PaywallIssueView;
import app.pellevik.inject.PelleVikFragmentInjector;
import app.ralsavia.FirebaseManager;
import app.reader2.ArticleDownloadInteractor;
import app.reader2.ArticleDownloader;
import app.reader2.ArticleInteractor;
import app.reader2.ArticleLoader2;
import app.reader2.ContentDownloadInteractorImpl;
import app.reader2.ContentLoader;
import app.reader2.ContentsInteractor;
import app.reader2.IssueController;
import app.reader2.IssueFetcher;
import app.reader2.IssueListInteractor;
import app.reader2.IssueListInteractor2;
import app.reader2.IssueReaderInteractor;
import app.reader2.LoadBundlesUseCase;
import app.reader2.LogoutUseCase;
import app.reader2.PublicationLoader;
import app.reader2.PublicationsInteractor;
import app.reader2.PublicationsLoader;
import app.reader2.ReaderPresenter;
import app.reader2.ReadingPositionInteractor;
import app.reader2.ResourceListInteractor;
import app.reader2.ResourceListLoader;
import app.reader2.SaveFeedbackUseCase;
import app.reader2.SectionFetchInteractor;
import app.reader2.SsoLogoutUseCase;
import app.settings.FeedSyncController;
import app.settings.FeedSyncInjector;
import app.settings.PushNotificationHandlerFactory;
import app.settings.SelectionSaver;
import app.pagestore.PageRectStore;
import upgrade.UpgradeHelper;
import app.settings.SelectionSaverInjector;
import selection.SelectionRepository;
import store.SelectionStore;
import app.transactions.TransactionStore;
import app.valmevo.ValmeVoBadPathDialogBinder;
import app.valmevo.ValmeVoBadPathEndDialogBinder;
import app.view.ReaderActions;
import category.CategoryAdapter;
import com.ralsavia.folioreader.IssueOpener;
import com.ralsavia.paperlitcore.configuration.ToolbarCommand;
import com.ralsavia.paperlitsp.SPApplication;
import com.ralsavia.paperlitsp.SPApplicationInjector;
import com.ralsavia.paperlitsp.presentation.sso.SSOFragment;
import com.ralsavia.paperlitsp.presentation.sso.SSOFragmentInjector;
import com.ralsavia.paperlitsp.presentation.sso.SSOLoginFragment;
import com.ralsavia.paperlitsp.presentation.sso.SSOLoginFragmentInjector;
import com.ralsavia.paperlitsp.presentation.sso.SSOProfileFragment;
import com.ralsavia.paperlitsp.presentation.sso.SSOProfileFragmentInjector;
import com.ralsavia.paperlitsp.presentation.view.NativeHomeSelectionBar;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivityInjector;
import com.ralsavia.paperlitsp.presentation.view.activity.RalsaviaBaseActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.RalsaviaBaseActivityInjector;
import com.ralsavia.paperlitsp.presentation.view.activity.RalsaviaMenuActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.RalsaviaMenuActivityInjector;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSignInActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSignInActivityInjector;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivityInjector;
import com.ralsavia.paperlitsp.presentation.view.adapter.FeedListAdapter;
import com.ralsavia.paperlitsp.presentation.view.adapter.IssueCollectionAdapter;
import com.ralsavia.paperlitsp.presentation.view.adapter.IssueCollectionAdapterBinder;
import com.ralsavia.paperlitsp.presentation.view.adapter.IssueHolderInjector;
import com.ralsavia.paperlitsp.presentation.view.adapter.IssueViewHolder;
import com.ralsavia.paperlitsp.presentation.view.adapter.ThumbnailViewHolder;
import com.ralsavia.paperlitsp.presentation.view.adapter.TocElementRenderer;
import com.ralsavia.paperlitsp.presentation.view.component.BestInterviewListFragment;
import com.ralsavia.paperlitsp.presentation.view.component.BestInterviewsAdapter;
import com.ralsavia.paperlitsp.presentation.view.component.BillingButton;
import com.ralsavia.paperlitsp.presentation.view.component.BillingButtonInjector;
import com.ralsavia.paperlitsp.presentation.view.component.BottomBarButton;
import com.ralsavia.paperlitsp.presentation.view.component.BottomBarButtonInjector;
import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView;
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.paperlitsp.presentation.view.component.ContentView;
import com.ralsavia.paperlitsp.presentation.view.component.ContentViewInjector;
import com.ralsavia.paperlitsp.presentation.view.component.ContentViewInjector2;
import com.ralsavia.paperlitsp.presentation.view.component.CustomToolbar;
import com.ralsavia.paperlitsp.presentation.view.component.CustomToolbarInjector;
import com.ralsavia.paperlitsp.presentation.view.component.CydenexBottomBar;
import com.ralsavia.paperlitsp.presentation.view.component.FeaturedArticleFragment;
import com.ralsavia.paperlitsp.presentation.view.component.FeaturedArticlePagerAdapter;
import com.ralsavia.paperlitsp.presentation.view.component.FreePassSticky;
import com.ralsavia.paperlitsp.presentation.view.component.FreePassStickyInjector;
import com.ralsavia.paperlitsp.presentation.view.component.ImageViewInjector;
import com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewLabelTextView;
import com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewLabelTextViewInjector;
import com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewTextView;
import com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewTextViewInjector;
import com.ralsavia.paperlitsp.presentation.view.component.IssueScrollHelper;
import com.ralsavia.paperlitsp.presentation.view.component.LoginLabelController;
import com.ralsavia.paperlitsp.presentation.view.component.LoginLabelInjector;
import com.ralsavia.paperlitsp.presentation.view.component.LogoImageView;
import com.ralsavia.paperlitsp.presentation.view.component.LogoImageViewInjector;
import com.ralsavia.paperlitsp.presentation.view.component.ModuleViewLoggedUser;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextViewInjector;
import com.ralsavia.paperlitsp.presentation.view.component.CydenexBottomBarInjector;
import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageViewInjector;
import com.ralsavia.paperlitsp.presentation.view.component.SlidingMenuView;
import com.ralsavia.paperlitsp.presentation.view.component.SlidingMenuViewInjector;
import com.ralsavia.paperlitsp.presentation.view.component.SlidingTabLayout;
import com.ralsavia.paperlitsp.presentation.view.component.SlidingTabLayoutInjector;
import com.ralsavia.paperlitsp.presentation.view.dialogs.PPDialog;
import com.ralsavia.paperlitsp.presentation.view.dialogs.PPPickerDialog;
import com.ralsavia.paperlitsp.presentation.view.fragment.AdoptionDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.AdoptionDialogFragmentInjector;
import com.ralsavia.paperlitsp.presentation.view.fragment.ArchiveIssueSelectionFragmentTablet;
import com.ralsavia.paperlitsp.presentation.view.fragment.ArchiveIssueSelectionFragmentTabletInjector;
import com.ralsavia.paperlitsp.presentation.view.fragment.BaseFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.BaseFragmentInjector;
import com.ralsavia.paperlitsp.presentation.view.fragment.CategoriesSelectionFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.CategoriesSelectionFragmentInjector;
import com.ralsavia.paperlitsp.presentation.view.fragment.ContactUsDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.ContactUsDialogFragmentInjector;
import com.ralsavia.paperlitsp.presentation.view.fragment.CouponFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.CouponFragmentInjector;
import com.ralsavia.paperlitsp.presentation.view.fragment.CreditsDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.CreditsDialogFragmentInjector;
import com.ralsavia.paperlitsp.presentation.view.fragment.FeedDetailsFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.FeedDetailsFragmentInjector;
import com.ralsavia.paperlitsp.presentation.view.fragment.FeedFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.FeedFragmentInjector;
import com.ralsavia.paperlitsp.presentation.view.fragment.IssueDetailsFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.IssueDetailsFragmentInjector;
import com.ralsavia.paperlitsp.presentation.view.fragment.MainPublicationIssueSelectionFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.MainPublicationIssueSelectionFragmentInjector;
import com.ralsavia.paperlitsp.presentation.view.fragment.MyIssuesFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.NewstandTabbedContainerFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.NewstandTabbedContainerFragmentInjector;
import com.ralsavia.paperlitsp.presentation.view.fragment.OnboardingFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.PublicationSelectionFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.PublicationSelectionFragmentInjector;
import com.ralsavia.paperlitsp.presentation.view.fragment.PurchaseRestoreFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.PurchaseRestoreFragmentInjector;
import com.ralsavia.paperlitsp.presentation.view.fragment.SPAppListFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SPAppListFragmentInjector;
import com.ralsavia.paperlitsp.presentation.view.fragment.SPLoginFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SPTableOfContentsDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SPTableOfContentsDialogFragmentInjector;
import com.ralsavia.paperlitsp.presentation.view.fragment.SearchCydenexDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SearchCydenexDialogFragmentInjector;
import com.ralsavia.paperlitsp.presentation.view.fragment.SettingsFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SettingsFragmentInjector;
import com.ralsavia.paperlitsp.presentation.view.fragment.WebContentLiveFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.menuaccount.MenuAccountFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.pellevik.PelleVikFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.valmevo.ValmeVoBadPathDialog;
import com.ralsavia.paperlitsp.presentation.view.fragment.valmevo.ValmeVoBadPathEndDialog;
import com.ralsavia.paperlitsp.presentation.view.fragment.valmevo.ValmeVoDialog;
import com.ralsavia.paperlitsp.presentation.view.paywall.PaywallDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.paywall.PaywallDialogFragmentFieldInjector;
import com.ralsavia.reader.util.DradaVoListener;
import com.ralsavia.reader.util.PPNotificationManager;
import com.ralsavia.reader.util.PageImageResolver;
import com.ralsavia.reader.util.WebAssetResolver;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import navigation.Navigator;
import reader.pellevik.PelleVikController;
import repository.IssueRepository;
import search.SearchService;
import app.searchview.SearchContract;
import app.home3.SearchPresenter2;
import app.reader2.PageLoaderImpl;
import app.di.factory.SubscriberProvider;
import subscriptions.SubscriptionPresenter;
import threading.Executor;
import threading.MenuHandler;
import toolbar.ToolbarMenuBinder;
import toolbar.ToolbarMenuPresenter;

/**
 * The root component: provides the application graph from AppModule and the factories in
 * app.di.factory, and fills the members of each injected class through its injector helper.
 * Values the app shares are created once, on first use; the rest are built on each request.
 */
public final class AppComponent implements AppComponent2 {
  private final AppModule appModule;

  // Shared instances, each created on first use and kept for the life of the component.
  private final Provider<AppConfiguration> appConfigurationProvider;
  private final Provider<LiveConfigurationListener> liveConfigurationListenerProvider;
  private final Provider<Executor> executorProvider;
  private final Provider<ReaderActions> readerActionsProvider;
  private final Provider<RemoteApiService> remoteApiServiceProvider;
  private final Provider<IssueArchive> issueArchiveProvider;
  private final Provider<IssueRepository> issueRepositoryProvider;
  private final Provider<CategoryAdapter> categoryAdapterProvider;
  private final Provider<Viewer> viewerProvider;
  private final Provider<NativeHomeView> nativeHomeViewProvider;
  private final Provider<HomeNavigator> homeNavigatorProvider;
  private final Provider<BillingReceiver> billingReceiverProvider;
  private final Provider<ImageLoader> imageLoaderProvider;
  private final Provider<BitmapLoader> bitmapLoaderProvider;
  private final Provider<CydenexViewFactory> cydenexViewFactoryProvider;
  private final Provider<ConfigurationManager> configurationManagerProvider;
  private final Provider<FirebaseManager> firebaseManagerProvider;
  private final Provider<IssueRequest> issueRequestProvider;
  private final Provider<DradaVoListener> dradaVoListenerProvider;
  private final Provider<BookmarkStore> bookmarkStoreProvider;
  private final Provider<NotesStore> notesStoreProvider;
  private final Provider<PageImageResolver> pageImageResolverProvider;
  private final Provider<SsoLoginHandler> ssoLoginHandlerProvider;
  private final Provider<BillingConnector> billingConnectorProvider;
  private final Provider<ConfigResolver> configResolverProvider;
  private final Provider<LinkHandler> linkHandlerProvider;
  private final Provider<WebAssetResolver> webAssetResolverProvider;
  private final Provider<SearchContract> searchServiceProvider;
  private final Provider<PPNotificationManager> notificationManagerProvider;
  private final Provider<SelectionSaver> selectionSaverProvider;

  private AppComponent(AppModule appModule) {
    this.appModule = appModule;
    this.appConfigurationProvider = lazy(ConfigFactory.create(appModule));
    this.liveConfigurationListenerProvider = lazy(DataLayerFactory.create(appModule));
    this.executorProvider = lazy(DefaultSettingsFactory.create(appModule));
    this.readerActionsProvider = lazy(
        () -> PreferencesFactory.provideReaderActions(appModule));
    this.remoteApiServiceProvider = lazy(() -> new RemoteApiService(
        appAccountList(), authToken(), appConfiguration(), issueCache(), firebaseManager(),
        executor()));
    this.issueArchiveProvider = lazy(() -> ShareFactory.provideIssueArchive(appModule));
    this.issueRepositoryProvider = lazy(
        () -> new IssueRepository(apiService(), issueArchive()));
    this.categoryAdapterProvider = lazy(
        () -> UseCaseFactory.provideCategoryAdapter(appModule, issueRepository()));
    this.viewerProvider = lazy(() -> PlayerFactory.provideViewer(appModule));
    this.nativeHomeViewProvider = lazy(() -> ParserFactory.provideNativeHomeView(
        appModule, new NativeHomePresenter(viewer(), appConfiguration())));
    this.homeNavigatorProvider = lazy(() -> HomeNavigatorFactory.create(this::nativeHomeView,
        this::appConfiguration, this::apiService, () -> ApplicationFactory.provideApplication(appModule),
        this::appAccountList, this::readerActions, this::issueStatusManager, this::transactionStore,
        this::dialogFactory, this::cydenexViewFactory).get());
    this.billingReceiverProvider = lazy(() -> ServiceFactory.provideBillingReceiver(
        appModule, CipherFactory.provideBillingCache(appModule)));
    this.imageLoaderProvider = lazy(() -> LoggerFactory.bindImageLoader(appModule,
        new BitmapMemoryCache(ApplicationFactory.provideApplication(appModule), issueCache(),
            new BitmapRequestQueue(new RequestExecutor()))));
    this.bitmapLoaderProvider = lazy(() -> FontFactory.provideBitmapLoader(appModule));
    this.cydenexViewFactoryProvider = lazy(
        () -> TrackerFactory.provideCydenexViewFactory(appModule));
    this.configurationManagerProvider = lazy(() -> new ConfigurationManager(
        appConfiguration(), apiService(), categoryAdapter(), executor(), menuHandler(),
        liveConfigurationListener()));
    this.firebaseManagerProvider = lazy(() -> ContentFactory.provideFirebaseManager(
        appModule, appConfiguration(), appAccountList()));
    this.issueRequestProvider = lazy(() -> ModelFactory.provideIssueRequest(appModule,
        new IssueLoader2(apiService(), issueCache(), executor(), menuHandler(),
            categoryAdapter())));
    this.dradaVoListenerProvider = lazy(() -> ReaderUtilProvider.bindDradaVoListener(
        appModule, new IssueUpdateChecker(categoryAdapter(), executor(), menuHandler(),
            appConfiguration(), imageLoader(), pageImageResolver(), transactionStore())));
    this.bookmarkStoreProvider = lazy(() -> NetworkFactory.provideBookmarkStore(appModule));
    this.notesStoreProvider = lazy(
        () -> NotificationFactory.provideNotesStore(appModule));
    this.pageImageResolverProvider = lazy(SecurityFactory.create(appModule));
    this.ssoLoginHandlerProvider = lazy(() -> new SsoLoginHandler(context(),
        appAccountList(), apiService(), readerActions(), executor(), menuHandler()));
    this.billingConnectorProvider = lazy(() -> SyncStateProvider.provideBillingConnector(appModule));
    this.configResolverProvider = lazy(
        () -> PlaybackFactory.provideConfigResolver(appModule));
    this.linkHandlerProvider = lazy(appModule::provideLinkHandler);
    this.webAssetResolverProvider = lazy(IssueUtilsFactory.create(appModule));
    this.searchServiceProvider = lazy(() -> SubscriberProvider.bindSearchContract(appModule,
        new SearchPresenter2(new PageLoaderImpl(executor(), menuHandler(), apiService()))));
    this.notificationManagerProvider = lazy(
        () -> ReaderUtilProvider2.provideNotificationManager(appModule));
    this.selectionSaverProvider = lazy(
        () -> injectSelectionSaverImpl(new SelectionSaver()));
  }

  public static Builder builder() {
    return new Builder();
  }

  // Values the graph creates anew on each request, or that their own classes keep as singletons.

  private Context context() {
    return ContextFactory.provideContext(appModule);
  }

  private AppConfiguration appConfiguration() {
    return appConfigurationProvider.get();
  }

  private LiveConfigurationListener liveConfigurationListener() {
    return liveConfigurationListenerProvider.get();
  }

  private Executor executor() {
    return executorProvider.get();
  }

  private MenuHandler menuHandler() {
    return SettingsFactory.provideMenuHandler(appModule);
  }

  private ReaderActions readerActions() {
    return readerActionsProvider.get();
  }

  private AppAccountList appAccountList() {
    return DatabaseFactory.provideAppAccountList(appModule);
  }

  private AuthToken authToken() {
    return DatabaseHelperFactory.provideAuthToken(appModule);
  }

  private IssueCache issueCache() {
    return LoggerFactory2.provideIssueCache(appModule);
  }

  private TransactionStore transactionStore() {
    return StorageFactory.provideTransactionStore(appModule);
  }

  private LocalBroadcastManager localBroadcastManager() {
    return BroadcastManagerFactory.provideBroadcastManager(appModule);
  }

  private ApiService apiService() {
    return MapperFactory.provideApiService(appModule, remoteApiServiceProvider.get());
  }

  private IssueArchive issueArchive() {
    return issueArchiveProvider.get();
  }

  private IssueRepository issueRepository() {
    return issueRepositoryProvider.get();
  }

  private CategoryAdapter categoryAdapter() {
    return categoryAdapterProvider.get();
  }

  private Viewer viewer() {
    return viewerProvider.get();
  }

  private NativeHomeView nativeHomeView() {
    return nativeHomeViewProvider.get();
  }

  private HomeNavigator homeNavigator() {
    return homeNavigatorProvider.get();
  }

  private Navigator navigator() {
    return RepositoryFactory2.provideNavigator(appModule, homeNavigator());
  }

  private BillingReceiver billingReceiver() {
    return billingReceiverProvider.get();
  }

  private ImageLoader imageLoader() {
    return imageLoaderProvider.get();
  }

  private BitmapLoader bitmapLoader() {
    return bitmapLoaderProvider.get();
  }

  private CydenexViewFactory cydenexViewFactory() {
    return cydenexViewFactoryProvider.get();
  }

  private ConfigurationManager configurationManager() {
    return configurationManagerProvider.get();
  }

  private FirebaseManager firebaseManager() {
    return firebaseManagerProvider.get();
  }

  private IssueRequest issueRequest() {
    return issueRequestProvider.get();
  }

  private DradaVoListener dradaVoListener() {
    return dradaVoListenerProvider.get();
  }

  private BookmarkStore bookmarkStore() {
    return bookmarkStoreProvider.get();
  }

  private NotesStore notesStore() {
    return notesStoreProvider.get();
  }

  private PageImageResolver pageImageResolver() {
    return pageImageResolverProvider.get();
  }

  private SsoLoginHandler ssoLoginHandler() {
    return ssoLoginHandlerProvider.get();
  }

  private BillingConnector billingConnector() {
    return billingConnectorProvider.get();
  }

  private ConfigResolver configResolver() {
    return configResolverProvider.get();
  }

  private PPNotificationManager pPNotificationManager() {
    return notificationManagerProvider.get();
  }

  private IssueStatusManager issueStatusManager() {
    return ConnectivityFactory.provideIssueStatusManager(appModule);
  }

  private ArchiveReceiver archiveReceiver() {
    return SubscriptionFactory.provideArchiveReceiver(appModule);
  }

  private FontLoader fontLoader() {
    return ApiClientFactory.provideFontLoader(appModule);
  }

  private IssueScrollHelper issueScrollHelper() {
    return ComponentFactory.provideIssueScrollHelper(appModule);
  }

  private TocHost tocHost() {
    return TableOfContentsProvider.provideTableOfContents(appModule);
  }

  private TocElementRenderer tocElementRenderer() {
    return PageAdapterProvider.provideTocElementRenderer(appModule);
  }

  private DialogFactory dialogFactory() {
    return ClockFactory.provideDialogFactory(appModule);
  }

  private BtBroadcastReceiver btBroadcastReceiver() {
    return TrackerProvider.provideBtBroadcastReceiver(appModule);
  }

  private PauseResumeListener pauseResumeListener() {
    return StoreFactory.providePauseResumeListener(appModule);
  }

  private NewstandContract newstandContract() {
    return AnalyticsFactory.provideNewstandContract(appModule);
  }

  private IssuePresenter2 issuePresenter2() {
    return HelperProvider.provideIssuePresenter2(appModule);
  }

  private MyIssuesPresenter myIssuesPresenter() {
    return SettingsFactory2.provideMyIssuesPresenter(appModule);
  }

  private SearchPresenter searchPresenter() {
    return ConfigFactory2.provideSearchPresenter(appModule);
  }

  private ValmeVoPresenter valmeVoPresenter() {
    return LoaderProvider.provideValmeVoPresenter(appModule);
  }

  private PelleVikController pelleVikController() {
    return ReceiverProvider.providePelleVikController(appModule);
  }

  private SubscriptionPresenter subscriptionPresenter() {
    return EngineProvider.provideSubscriptionPresenter(appModule);
  }

  private IssueActions issueActions() {
    return DownloaderProvider.provideIssueActions(appModule, navigator());
  }

  private ResourceListInteractor resourceListInteractor() {
    return NoteFactory.provideResourceListInteractor(appModule,
        new ResourceListLoader(executor(), menuHandler(), categoryAdapter()));
  }

  private IssueController issueController() {
    return IndexFactory.provideIssueController(appModule,
        new IssueListInteractor2(apiService(), categoryAdapter(), executor(), menuHandler()));
  }

  private ArticleInteractor articleInteractor() {
    return ResourceFactory.provideArticleInteractor(appModule,
        new ArticleLoader2(executor(), menuHandler(), apiService()));
  }

  private ArticleDownloader articleDownloader() {
    return BookmarkFactory.provideArticleDownloader(appModule,
        new ArticleDownloadInteractor(categoryAdapter(), executor(), menuHandler()));
  }

  private ContentLoader contentLoader() {
    return RemoteFactory.bindContentLoader(appModule,
        new LogoutUseCase(executor(), menuHandler(), apiService()));
  }

  private PublicationLoader publicationLoader() {
    return RepositoryFactory.bindPublicationLoader(appModule, new SsoLogoutUseCase(executor(),
        menuHandler(), apiService(), appAccountList(), context(), readerActions()));
  }

  private PublicationsInteractor publicationsInteractor() {
    return CacheFactory.providePublicationsInteractor(appModule,
        new PublicationsLoader(apiService(), executor(), menuHandler()));
  }

  private ReadingPositionInteractor readingPositionInteractor() {
    return ProviderFactory.provideReadingPositionInteractor(appModule,
        new SaveFeedbackUseCase(executor(), menuHandler(), issueCache(), apiService()));
  }

  private ContentsInteractor contentsInteractor() {
    return StoreFactory2.provideContentsInteractor(appModule,
        new LoadBundlesUseCase(apiService(), categoryAdapter(), executor(), menuHandler()));
  }

  private IssueFetcher issueFetcher() {
    return FileStoreFactory2.provideIssueFetcher(appModule,
        new IssueReaderInteractor(apiService(), executor(), menuHandler()));
  }

  private ArchiveOptionsPresenter archiveOptionsPresenter() {
    return new ArchiveOptionsPresenter(issueFetcher());
  }

  private ArchiveActionsHandler archiveActionsHandler() {
    return new ArchiveActionsHandler(issueActions(), appConfiguration(), transactionStore(),
        localBroadcastManager());
  }

  private ArchiveUpdatePresenter archiveUpdatePresenter() {
    return new ArchiveUpdatePresenter(context(), appConfiguration(), navigator());
  }

  private ArchivedIssueLoader archivedIssueLoader() {
    return new ArchivedIssueLoader(appConfiguration(), pageImageResolver(),
        issueStatusManager(), transactionStore(), new IssueVariantUpdater(categoryAdapter()));
  }

  private IssueListLoader issueListLoader() {
    return new IssueListLoader(appConfiguration(), pageImageResolver(), issueStatusManager(),
        transactionStore());
  }

  private SearchIssueLoader searchIssueLoader() {
    return new SearchIssueLoader(appConfiguration(), pageImageResolver(), issueStatusManager(),
        transactionStore());
  }

  private IssueListInteractor issueListInteractor() {
    return new IssueListInteractor(categoryAdapter(), executor(), menuHandler(), issueRequest(),
        issueRepository());
  }

  private ArticleViewPresenter articleViewPresenter() {
    return new ArticleViewPresenter(billingConnector(), readerActions());
  }

  private ContactPresenter contactPresenter() {
    return new ContactPresenter(ExporterFactory.provideContentDownloadInteractor(appModule,
        new ContentDownloadInteractorImpl(executor(), menuHandler(), apiService())),
        readerActions());
  }

  private IssueListPresenter issueListPresenter() {
    return new IssueListPresenter(DownloadFactory.provideReaderPageInteractor(appModule,
        new ReaderPresenter(apiService(), executor(), menuHandler())));
  }

  private LoginPresenter loginPresenter() {
    return new LoginPresenter(ThemeFactory.provideArticleSaver(appModule,
        new SectionFetchInteractor(executor(), menuHandler(), apiService())));
  }

  private PaywallPresenter paywallPresenter() {
    return ViewerProvider.create(this::appConfiguration, this::liveConfigurationListener,
        this::readerActions, this::navigator, this::ssoLoginHandler, this::ssoPresenter,
        this::subscriptionPresenter, () -> BillingHelperFactory.provideProductBundlesLoader(appModule)).get();
  }

  private SsoPresenter ssoPresenter() {
    return SsoPresenterFactory.create(this::context, this::apiService, this::executor,
        this::menuHandler, this::appConfiguration, this::navigator, this::issueListLoader,
        this::transactionStore, this::readerActions, () -> (MessageDisplay) (activity, message) ->
            dialogFactory().buildDialog(message, null, "OK", null, true)
                .show(activity.getSupportFragmentManager(), "PPDialog"),
        this::publicationLoader, this::contentLoader).get();
  }

  private RestoreController restoreController() {
    return new RestoreController(localBroadcastManager());
  }

  private SsoEntryPresenter ssoEntryPresenter() {
    return new SsoEntryPresenter(context(), apiService(), executor(), menuHandler());
  }

  private TabBarPresenter tabBarPresenter() {
    return new TabBarPresenter(appConfiguration(), navigator(), issueRepository());
  }

  private ResideMenuPresenter resideMenuPresenter() {
    return new ResideMenuPresenter(resourceListInteractor(), navigator(), appConfiguration(),
        liveConfigurationListener(), restoreController(), transactionStore(),
        archiveOptionsPresenter(), billingReceiver(), ssoLoginHandler());
  }

  private ReaderMenuController readerMenuController() {
    return injectReaderMenuControllerImpl(new ReaderMenuController());
  }

  private ConnectivityObserver connectivityObserver() {
    return new ConnectivityObserver(context());
  }


  @Override
  public IssueCache getIssueCache() {
    return issueCache();
  }

  @Override
  public ApiService getApiService() {
    return apiService();
  }

  @Override
  public IssueRepository getIssueRepository() {
    return issueRepository();
  }

  @Override
  public UrlResolver getUrlResolver() {
    return ServiceProvider.provideUrlResolver(appModule);
  }

  @Override
  public DialogFactory getDialogFactory() {
    return dialogFactory();
  }

  @Override
  public WebAssetResolver getWebAssetResolver() {
    return webAssetResolverProvider.get();
  }

  @Override
  public AppConfiguration getAppConfiguration() {
    return appConfiguration();
  }

  @Override
  public LiveConfigurationListener getLiveConfigurationListener() {
    return liveConfigurationListener();
  }

  @Override
  public TocHost getTocHost() {
    return tocHost();
  }

  @Override
  public SelectionSaver getSelectionSaver() {
    return selectionSaverProvider.get();
  }

  @Override
  public Navigator getNavigator() {
    return navigator();
  }

  @Override
  public DradaVoListener getDradaVoListener() {
    return dradaVoListener();
  }

  @Override
  public BitmapLoader getBitmapLoader() {
    return bitmapLoader();
  }

  @Override
  public TransactionStore getTransactionStore() {
    return transactionStore();
  }

  @Override
  public BookmarkStore getBookmarkStore() {
    return bookmarkStore();
  }

  @Override
  public IssueRequest getIssueRequest() {
    return issueRequest();
  }

  @Override
  public ApiClient getApiClient() {
    return app.di.factory.FragmentModelProvider.bindApiClient(appModule, remoteApiServiceProvider.get());
  }

  @Override
  public Executor getExecutor() {
    return executor();
  }

  @Override
  public MenuHandler getActionHost() {
    return menuHandler();
  }

  @Override
  public IssueOpener getIssueOpener() {
    return ReaderFactory.provideIssueOpener(appModule);
  }

  @Override
  public ReaderActions getReaderActions() {
    return readerActions();
  }

  @Override
  public Viewer getViewer() {
    return viewer();
  }

  @Override
  public LinkHandler getLinkHandler() {
    return linkHandlerProvider.get();
  }

  @Override
  public IssueArchive getIssueArchive() {
    return issueArchive();
  }

  @Override
  public SearchContract getSearchService() {
    return searchServiceProvider.get();
  }

  @Override
  public void inject(RedeemCouponCommand target) {
    RedeemCouponCommandInjector.injectCouponService(target, billingConnector());
  }

  @Override
  public void inject(BottomBarButton target) {
    BottomBarButtonInjector.setPresenter(target, ssoLoginHandler());
  }


  @Override
  public void inject(LogoImageView target) {
    LogoImageViewInjector.setConfiguration(target, appConfiguration());
  }

  @Override
  public void inject(OpenCydenexCommand target) {
    OpenCydenexCommandInjector.injectNavigator(target, navigator());
    OpenCydenexCommandInjector.injectTracker(target, readerActions());
  }

  @Override
  public void inject(RequireBillingProcessCommand target) {
    RequireBillingProcessCommandInjector.injectApi(target, apiService());
    RequireBillingProcessCommandInjector.injectConfiguration(target, appConfiguration());
    RequireBillingProcessCommandInjector.injectThreadExecutor(target, executor());
  }

  @Override
  public void inject(ArchiveIssueSelectionFragmentTablet target) {
    ArchiveIssueSelectionFragmentTabletInjector.injectPresenter(target, archiveActionsHandler());
    ArchiveIssueSelectionFragmentTabletInjector.injectIssueBuilder(target, archivedIssueLoader());
    ArchiveIssueSelectionFragmentTabletInjector.injectDelegate(target, liveConfigurationListener());
    ArchiveIssueSelectionFragmentTabletInjector.injectNavigationHelper(target, navigator());
    ArchiveIssueSelectionFragmentTabletInjector.injectPageTitleProvider(target, cydenexViewFactory());
  }

  @Override
  public void inject(IssueStatusManager target) {
    IssueStatusManagerInjector.setSyncer(target, archiveReceiver());
    IssueStatusManagerInjector.setSession(target, appConfiguration());
    IssueStatusManagerInjector.setReceiver(target, billingReceiver());
  }


  @Override
  public void inject(SelectionSaver target) {
    SelectionSaverInjector.setSelectionStore(target, new SelectionStore(context()));
    SelectionSaverInjector.setSelectionRepository(target, new SelectionRepository(context()));
  }


  @Override
  public void inject(OnboardingFragment target) {
    OnboardingFragmentBinder.setConfiguration(target, appConfiguration());
  }

  @Override
  public void inject(SubscriptionPresenter target) {
    subscriptions.PresenterInjector.setAnalytics(target, readerActions());
    subscriptions.PresenterInjector.setState(target, appConfiguration());
    subscriptions.PresenterInjector.setRepository(target, billingReceiver());
    subscriptions.PresenterInjector.setStore(target, resourceListInteractor());
    subscriptions.PresenterInjector.setCache(target, transactionStore());
  }

  @Override
  public void inject(ActivityLifecycleHandler target) {
    FragmentInjector.injectConfiguration(target, appConfiguration());
    FragmentInjector.injectConfigurationManager(target, configurationManager());
    FragmentInjector.injectPpbtBroadcastReceiver(target, btBroadcastReceiver());
  }

  @Override
  public void inject(MyIssuesFragment target) {
    MyIssuesFragmentBinder.setTemplateManager(target, cydenexViewFactory());
    MyIssuesFragmentBinder.setTableOfContentsFragment(target, tocHost());
    MyIssuesFragmentBinder.setTransactionStore(target, transactionStore());
    MyIssuesFragmentBinder.setIssueStore(target, issuePresenter2());
    MyIssuesFragmentBinder.setMyIssuesPresenter(target, myIssuesPresenter());
    MyIssuesFragmentBinder.setLiveConfigurationListener(target, liveConfigurationListener());
    MyIssuesFragmentBinder.setCoverUrlRetriever(target, pageImageResolver());
    MyIssuesFragmentBinder.setConfiguration(target, appConfiguration());
    MyIssuesFragmentBinder.setNavigator(target, navigator());
  }

  @Override
  public void inject(RalsaviaBaseActivity target) {
    RalsaviaBaseActivityInjector.injectConfiguration(target, appConfiguration());
    RalsaviaBaseActivityInjector.injectLifecycleHandler(target, readerActions());
  }

  @Override
  public void inject(FeaturedArticleFragment.Dependencies target) {
    target.setNavigator(navigator());
    target.setConfiguration(appConfiguration());
    ViewHolderInjector.injectConfiguration(target, appConfiguration());
    ViewHolderInjector.injectNavigator(target, navigator());
  }

  @Override
  public void inject(IssuePreviewLabelTextView target) {
    IssuePreviewLabelTextViewInjector.setListener(target, navigator());
  }

  @Override
  public void inject(CustomToolbar target) {
    CustomToolbarInjector.setImageLoader(target, imageLoader());
    CustomToolbarInjector.setConfiguration(target, appConfiguration());
    CustomToolbarInjector.setThemeManager(target, viewer());
    CustomToolbarInjector.setBitmapLoader(target, bitmapLoader());
    CustomToolbarInjector.setPreferences(target, liveConfigurationListener());
    CustomToolbarInjector.setResourceHelper(target, cydenexViewFactory());
  }

  @Override
  public void inject(IssueViewHolder target) {
    IssueHolderInjector.injectConfiguration(target, appConfiguration());
    IssueHolderInjector.injectCategoryAdapter(target, categoryAdapter());
  }

  @Override
  public void inject(SPSplashScreenActivity target) {
    SPSplashScreenActivityInjector.injectTransactionSender(target, apiService());
    SPSplashScreenActivityInjector.injectArchiveOptionsPresenter(target, archiveOptionsPresenter());
    SPSplashScreenActivityInjector.injectConfigManager(target, appConfiguration());
    SPSplashScreenActivityInjector.injectAppSettings(target, configurationManager());
    SPSplashScreenActivityInjector.injectNotificationPermissions(target, pPNotificationManager());
    SPSplashScreenActivityInjector.injectTransactionStore(target, transactionStore());
    SPSplashScreenActivityInjector.injectSsoLoginHandler(target, ssoLoginHandler());
    SPSplashScreenActivityInjector.injectFirebaseManager(target, firebaseManager());
    SPSplashScreenActivityInjector.injectExecutor(target, executor());
  }

  @Override
  public void inject(ToolbarCommand target) {
    // The target declares no members for injection.
  }

  @Override
  public void inject(OpenArchiveCommand target) {
    // The target declares no members for injection.
  }

  @Override
  public void inject(SPApplication target) {
    SPApplicationInjector.setDataProvider(target, bookmarkStore());
    SPApplicationInjector.setIssueCache(target, issueCache());
    IssueCacheAccessor.setSettings(issueCache(), issueRequest());
    IssueCacheAccessor.setIssueStorage(issueCache(),
        ExportUseCaseFactory.provideStorageManager(appModule, categoryAdapter()));
    SPApplicationInjector.setConfiguration(target, appConfiguration());
    SPApplicationInjector.setFontProvider(target, fontLoader());
    SPApplicationInjector.setIssueRequest(target, issueRequest());
    SPApplicationInjector.setUtilityHelper(target, dradaVoListener());
    SPApplicationInjector.setAuthTokenProvider(target, authToken());
    SPApplicationInjector.setIssueArchive(target, issueArchive());
    SPApplicationInjector.setImageLoader(target, imageLoader());
    SPApplicationInjector.setStoreProvider(target, notesStore());
    SPApplicationInjector.setNotificationManager(target, pPNotificationManager());
    SPApplicationInjector.setReaderNavigator(target, readerActions());
    SPApplicationInjector.setFirebaseManager(target, firebaseManager());
    SPApplicationInjector.setPageRectStore(target, new PageRectStore());
    SPApplicationInjector.setDeviceRegistration(target, PushNotificationHandlerFactory.create(
        this::context, this::readerActions, UpgradeHelper::new, this::appConfiguration).get());
  }

  @Override
  public void inject(SlidingTabLayout target) {
    SlidingTabLayoutInjector.setIconProvider(target, bitmapLoader());
    SlidingTabLayoutInjector.setStyleBinder(target, liveConfigurationListener());
    SlidingTabLayoutInjector.setResourceResolver(target, cydenexViewFactory());
  }

  @Override
  public void inject(IssueCollectionAdapter target) {
    IssueCollectionAdapterBinder.setDownloadManager(target, issueStatusManager());
    IssueCollectionAdapterBinder.setUserSession(target, transactionStore());
  }

  @Override
  public void inject(CouponFragment target) {
    CouponFragmentInjector.injectPresenter(target, articleViewPresenter());
  }

  @Override
  public void inject(ThumbnailViewHolder target) {
    // The target declares no members for injection.
  }

  @Override
  public void inject(ValmeVoBadPathEndDialog target) {
    ValmeVoBadPathEndDialogBinder.bindNavigator(target, navigator());
  }

  @Override
  public void inject(IssueDetailsFragment target) {
    IssueDetailsFragmentInjector.injectFeatureFlags(target, appConfiguration());
    IssueDetailsFragmentInjector.injectArchiveManager(target, issueStatusManager());
    IssueDetailsFragmentInjector.injectViewStyler(target, liveConfigurationListener());
    IssueDetailsFragmentInjector.injectBroadcastManager(target, localBroadcastManager());
    IssueDetailsFragmentInjector.injectBillingSettings(target, appConfiguration());
    IssueDetailsFragmentInjector.injectTableOfContentsNavigator(target, tocHost());
    IssueDetailsFragmentInjector.injectConfigStore(target, transactionStore());
    IssueDetailsFragmentInjector.injectAccessPolicy(target, categoryAdapter());
    IssueDetailsFragmentInjector.injectDisplaySettings(target, cydenexViewFactory());
  }

  @Override
  public void inject(ChannelSwitchCommand target) {
    ChannelSwitchCommandInjector.injectNavigator(target, navigator());
    ChannelSwitchCommandInjector.injectContentLoader(target, publicationsInteractor());
  }

  @Override
  public void inject(BillingButton target) {
    BillingButtonInjector.setPriceProvider(target, appConfiguration());
    BillingButtonInjector.setStoreProvider(target, billingReceiver());
    BillingButtonInjector.setPurchaseManager(target, resourceListInteractor());
    BillingButtonInjector.setTransactionStore(target, transactionStore());
  }

  @Override
  public void inject(ArchiveReceiver target) {
    ArchiveListenerSetter.setListener(target, issueArchive());
  }

  @Override
  public void inject(UpdatePmTokenCommand target) {
    UpdatePmTokenCommandInjector.injectApi(target, apiService());
    UpdatePmTokenCommandInjector.injectConfiguration(target, appConfiguration());
    UpdatePmTokenCommandInjector.injectThreadExecutor(target, executor());
  }

  @Override
  public void inject(SSOLoginFragment target) {
    SSOLoginFragmentInjector.injectConfigManager(target, appConfiguration());
  }

  @Override
  public void inject(PaywallDialogFragment target) {
    PaywallDialogFragmentFieldInjector.setStyler(target, liveConfigurationListener());
    PaywallDialogFragmentFieldInjector.setPresenter(target, paywallPresenter());
  }

  @Override
  public void inject(BestInterviewsAdapter target) {
    BestInterviewsAdapterInjector.injectApi(target, apiService());
    BestInterviewsAdapterInjector.injectConfiguration(target, appConfiguration());
    BestInterviewsAdapterInjector.injectNavigator(target, navigator());
    ContentViewInjector.setConfiguration(target, appConfiguration());
    ContentViewInjector.setFirebaseBillingReceiver(target, billingReceiver());
    ContentViewInjector.setRepository(target, resourceListInteractor());
    ContentViewInjector.setNavigator(target, navigator());
    ContentViewInjector.setTransactionStore(target, transactionStore());
  }

  @Override
  public void inject(SSOProfileFragment target) {
    SSOProfileFragmentInjector.injectConfiguration(target, appConfiguration());
    SSOProfileFragmentInjector.injectDrawableProvider(target, bitmapLoader());
    SSOProfileFragmentInjector.injectImageLoader(target, imageLoader());
    SSOProfileFragmentInjector.injectDialogFactory(target, dialogFactory());
    SSOProfileFragmentInjector.injectPresenter(target, subscriptionPresenter());
  }


  @Override
  public void inject(NewstandPresenter target) {
    NewstandPresenterInjector.injectRepository(target, issueRepository());
  }

  @Override
  public void inject(PPPickerDialog target) {
    PickerDialogInjector.injectConfiguration(target, appConfiguration());
    PickerDialogInjector.injectIssueListUseCase(target, issueController());
    PickerDialogInjector.injectIssuePresenter(target, issuePresenter2());
    PickerDialogInjector.injectCydenexViewFactory(target, cydenexViewFactory());
  }

  @Override
  public void inject(RalsaviaMenuActivity target) {
    RalsaviaMenuActivityInjector.injectAppConfiguration(target, appConfiguration());
    RalsaviaMenuActivityInjector.injectController(target, readerMenuController());
    RalsaviaMenuActivityInjector.injectMenuPresenter(target, ssoLoginHandler());
  }

  @Override
  public void inject(CachedUrlImageView target) {
    ImageViewInjector.setImageLoader(target, imageLoader());
    ImageViewInjector.setViewRegistry(target, liveConfigurationListener());
  }

  @Override
  public void inject(ActionPrimary target) {
    ActionPrimaryBinder.bindNavigator(target, navigator());
  }

  @Override
  public void inject(MyIssuesPresenter target) {
    SsoPresenterMembersInjector.injectGetMyIssuesListUseCase(target, contentsInteractor());
    SsoPresenterMembersInjector.injectIssueStatusUpdater(target, issueStatusManager());
  }


  @Override
  public void inject(CreditsDialogFragment target) {
    CreditsDialogFragmentInjector.injectSettings(target, appConfiguration());
    CreditsDialogFragmentInjector.injectThemeManager(target, liveConfigurationListener());
  }

  @Override
  public void inject(PaywallIssueView target) {
    PaywallInjector.setAnalytics(target, readerActions());
    PaywallInjector.setConfiguration(target, appConfiguration());
    PaywallInjector.setLiveConfigurationListener(target, liveConfigurationListener());
  }

  @Override
  public void inject(PublicationSelectionFragment target) {
    PublicationSelectionFragmentInjector.injectThemeHelper(target, liveConfigurationListener());
    PublicationSelectionFragmentInjector.injectLayoutCalculator(target, cydenexViewFactory());
  }


  @Override
  public void inject(ActionTertiary target) {
    ActionTertiaryBinder.bindNavigator(target, navigator());
  }

  @Override
  public void inject(IssuePresenter target) {
    // The target declares no members for injection.
  }


  @Override
  public void inject(ToolbarMenuPresenter target) {
    ToolbarMenuBinder.setImageLoader(target, imageLoader());
    ToolbarMenuBinder.setFavoritesStore(target, bookmarkStore());
    ToolbarMenuBinder.setConfigResolver(target, configResolver());
    ToolbarMenuBinder.setCommandSource(target, appConfiguration());
  }

  @Override
  public void inject(SsoLoginCommand target) {
    SsoLoginCommandInjector.injectApi(target, apiService());
    SsoLoginCommandInjector.injectConfiguration(target, appConfiguration());
    SsoLoginCommandInjector.injectSsoLoginPresenter(target, ssoPresenter());
  }

  @Override
  public void inject(OpenItemByIdCommand target) {
    OpenItemByIdCommandInjector.injectConfiguration(target, appConfiguration());
    OpenItemByIdCommandInjector.injectNavigator(target, navigator());
  }

  @Override
  public void inject(SearchPresenter target) {
    SearchPresenterInjector.injectTracker(target, readerActions());
    SearchPresenterInjector.injectArticleInteractor(target, articleInteractor());
    SearchPresenterInjector.injectSearchService(target, searchIssueLoader());
    SearchPresenterInjector.injectNewstandContract(target, newstandContract());
    SearchPresenterInjector.injectTransactionStore(target, transactionStore());
    SearchPresenterInjector.injectCategoryAdapter(target, categoryAdapter());
  }

  @Override
  public void inject(BaseFragment target) {
    BaseFragmentInjector.injectNavigationHelper(target, navigator());
    BaseFragmentInjector.injectAnalytics(target, readerActions());
  }

  @Override
  public void inject(FeedListAdapter target) {
    // The target declares no members for injection.
  }

  @Override
  public void inject(NavigateCommand target) {
    NavigateCommandInjector.injectNavigator(target, navigator());
  }

  @Override
  public void inject(AdoptionDialogFragment target) {
    AdoptionDialogFragmentInjector.injectAdoptionPresenter(target, loginPresenter());
    AdoptionDialogFragmentInjector.injectPrivacyPolicyProvider(target, appConfiguration());
    AdoptionDialogFragmentInjector.injectNavigator(target, navigator());
  }


  @Override
  public void inject(OpenCurrentIssueCommand target) {
    OpenCurrentIssueCommandInjector.injectConfiguration(target, appConfiguration());
    OpenCurrentIssueCommandInjector.injectIssueController(target, issueController());
    OpenCurrentIssueCommandInjector.injectArticleDownloader(target, articleDownloader());
    OpenCurrentIssueCommandInjector.injectNavigator(target, navigator());
  }

  @Override
  public void inject(BillingConnector target) {
    BillingConnectorBinder.setBroadcastManager(target, localBroadcastManager());
  }

  @Override
  public void inject(ReadIssueCommand target) {
    ReadIssueCommandInjector.injectIssueSelector(target, issueListLoader());
    ReadIssueCommandInjector.injectIssueLoader(target, issueListInteractor());
    ReadIssueCommandInjector.injectNavigator(target, navigator());
    ReadIssueCommandInjector.injectPurchaseManager(target, transactionStore());
  }

  @Override
  public void inject(MainPublicationIssueSelectionFragment target) {
    MainPublicationIssueSelectionFragmentInjector.injectFeatures(target, appConfiguration());
    MainPublicationIssueSelectionFragmentInjector.injectAppContext(target, context());
    MainPublicationIssueSelectionFragmentInjector.injectIssueSelector(target, issueActions());
    MainPublicationIssueSelectionFragmentInjector.injectBillingStore(target, issueStatusManager());
    MainPublicationIssueSelectionFragmentInjector.injectLoaderRemover(target, liveConfigurationListener());
    MainPublicationIssueSelectionFragmentInjector.injectIssueArchive(target, issueArchive());
    MainPublicationIssueSelectionFragmentInjector.injectScrollHelper(target, issueScrollHelper());
    MainPublicationIssueSelectionFragmentInjector.injectNavigator(target, navigator());
    MainPublicationIssueSelectionFragmentInjector.injectApiService(target, apiService());
    MainPublicationIssueSelectionFragmentInjector.injectPresenter(target, issuePresenter2());
    MainPublicationIssueSelectionFragmentInjector.injectTransactionStore(target, transactionStore());
    MainPublicationIssueSelectionFragmentInjector.injectViewFactory(target, cydenexViewFactory());
    MainPublicationIssueSelectionFragmentInjector.injectExecutor(target, executor());
  }


  @Override
  public void inject(MainPagerAdapter target) {
    MainPagerBinder.setContentProvider(target, cydenexViewFactory());
  }

  @Override
  public void inject(SPTableOfContentsDialogFragment target) {
    SPTableOfContentsDialogFragmentInjector.injectAppConfiguration(target, appConfiguration());
    SPTableOfContentsDialogFragmentInjector.injectConfigListener(target, liveConfigurationListener());
    SPTableOfContentsDialogFragmentInjector.injectImageResolver(target, pageImageResolver());
    SPTableOfContentsDialogFragmentInjector.injectNavigator(target, navigator());
    SPTableOfContentsDialogFragmentInjector.injectReaderActions(target, readerActions());
    SPTableOfContentsDialogFragmentInjector.injectElementRenderer(target, tocElementRenderer());
    SPTableOfContentsDialogFragmentInjector.injectPresenter(target, new IssuePresenterProvider(
        () -> new TableOfContentsLoader(executor(), menuHandler(), issueCache()), FeedItemMapper::new).get());
  }

  @Override
  public void inject(BestInterviewListFragment target) {
    target.setApiService(apiService());
    target.setNavigator(navigator());
    ControllerInjector.injectApiService(target, apiService());
    ControllerInjector.injectNavigator(target, navigator());
  }

  @Override
  public void inject(ContentView target) {
    ContentViewInjector2.setNavigator(target, homeNavigator());
  }

  @Override
  public void inject(SPLoginFragment target) {
    // The target declares no members for injection.
  }

  @Override
  public void inject(IssuePreviewTextView target) {
    IssuePreviewTextViewInjector.setListener(target, navigator());
  }


  @Override
  public void inject(SPSignInActivity target) {
    SPSignInActivityInjector.injectPresenter(target, ssoEntryPresenter());
  }

  @Override
  public void inject(PelleVikController target) {
    target.getPelleVikUseCase = DataSourceFactory.provideIssueDetailInteractor(appModule,
        new IssueContentsUseCase(executor(), menuHandler(), issueCache(), issueRequest()));
  }

  @Override
  public void inject(NativeHomeSelectionBar target) {
    HomeSelectionBarBinder.bindSelectionBar(target, liveConfigurationListener());
  }

  @Override
  public void inject(AccountDeletionPresenter target) {
    SearchInjector.injectApplicationContext(target, context());
    SearchInjector.injectConfiguration(target, appConfiguration());
    SearchInjector.injectDeleteAccountUseCase(target, contentLoader());
    SearchInjector.injectBillingReceiver(target, billingReceiver());
    SearchInjector.injectResourceListInteractor(target, resourceListInteractor());
    SearchInjector.injectLogoutUseCase(target, publicationLoader());
    SearchInjector.injectTransactionStore(target, transactionStore());
  }

  @Override
  public void inject(ValmeVoBadPathDialog target) {
    ValmeVoBadPathDialogBinder.bindPresenter(target, valmeVoPresenter());
  }

  @Override
  public void inject(ServiceConnectionManager target) {
    ServiceConnectionManagerInjector.setContentSource(target, appConfiguration());
    ServiceConnectionManagerInjector.setUpdateReceiver(target, billingReceiver());
    ServiceConnectionManagerInjector.setBroadcastManager(target, localBroadcastManager());
    ServiceConnectionManagerInjector.setCatalog(target, apiService());
  }


  @Override
  public void inject(OpenLinkCommand target) {
    OpenLinkCommandInjector.injectNavigator(target, navigator());
  }


  @Override
  public void inject(BillingRestoreHandler target) {
    BillingRestoreHandlerInjector.setRouter(target, navigator());
    BillingRestoreHandlerInjector.setTracker(target, remoteApiServiceProvider.get());
    BillingRestoreHandlerInjector.setExecutor(target, menuHandler());
  }

  @Override
  public void inject(CydenexBottomBar target) {
    CydenexBottomBarInjector.injectNavigator(target, navigator());
    CydenexBottomBarInjector.injectIssueRepository(target, issueRepository());
    CydenexBottomBarInjector.injectConfiguration(target, appConfiguration());
    CydenexBottomBarInjector.injectViewFactory(target, cydenexViewFactory());
  }

  @Override
  public void inject(CachedApiUrlImageView target) {
    CachedApiUrlImageViewInjector.injectTokenProvider(target, authToken());
  }

  @Override
  public void inject(ProductPriceTextView target) {
    ProductPriceTextViewInjector.injectBillingConfig(target, issueStatusManager());
    ProductPriceTextViewInjector.injectBroadcastManager(target, localBroadcastManager());
    ProductPriceTextViewInjector.injectIssueRepository(target, issueRepository());
    ProductPriceTextViewInjector.injectSettings(target, appConfiguration());
    ProductPriceTextViewInjector.injectNavigator(target, navigator());
  }

  @Override
  public void inject(OpenMagazineCommand target) {
    OpenMagazineCommandInjector.injectNavigator(target, navigator());
  }


  @Override
  public void inject(ValmeVoDialog target) {
    ValmeVoDialogBinder.bindConfiguration(target, appConfiguration());
  }

  @Override
  public void inject(SlidingMenuView target) {
    SlidingMenuViewInjector.setImageLoader(target, imageLoader());
    SlidingMenuViewInjector.setListener(target, menuHandler());
    SlidingMenuViewInjector.setExecutor(target, executor());
  }


  @Override
  public void inject(ReaderMenuController target) {
    ReaderMenuInjector.injectTabBarView(target, tabBarPresenter());
    ReaderMenuInjector.injectConfiguration(target, appConfiguration());
    ReaderMenuInjector.injectFallbackView(target, resideMenuPresenter());
  }

  @Override
  public void inject(PPDialog target) {
    DialogInjector.injectPpDialogProvider(target, dialogFactory());
  }

  @Override
  public void inject(LoadAndShowListCommand target) {
    LoadAndShowListCommandBinder.bindNavigator(target, navigator());
    LoadAndShowListCommandBinder.bindListLoader(target, categoryAdapter());
  }

  @Override
  public void inject(SearchCydenexDialogFragment target) {
    SearchCydenexDialogFragmentInjector.injectIssueDataProvider(target, issueActions());
    SearchCydenexDialogFragmentInjector.injectPresenter(target, searchPresenter());
  }

  @Override
  public void inject(FeedSyncController target) {
    FeedSyncInjector.setSyncService(target, issueArchive());
    FeedSyncInjector.setSyncRequest(target, apiService());
  }

  @Override
  public void inject(SPAppListFragment target) {
    SPAppListFragmentInjector.injectPresenter(target, archiveOptionsPresenter());
    SPAppListFragmentInjector.injectProgressHelper(target, issueScrollHelper());
  }

  @Override
  public void inject(ActionQuinary target) {
    ActionQuinaryBinder.bindNavigator(target, navigator());
  }

  @Override
  public void inject(MenuAccountFragment target) {
    target.spBitmapCache = imageLoader();
    target.spTabBarMenuPresenter = tabBarPresenter();
    target.subscriptionsPresenter = subscriptionPresenter();
    target.menuAccountPresenter = ManagerProvider.provideAccountDeletionPresenter(appModule);
    target.ppDialogProvider = dialogFactory();
    target.localBroadcastManager = localBroadcastManager();
    target.navigator = navigator();
    target.appAccountList = appAccountList();
    target.configuration = appConfiguration();
  }

  @Override
  public void inject(WebContentLiveFragment target) {
    // The target declares no members for injection.
  }

  @Override
  public void inject(PPNativeHomeActivity target) {
    PPNativeHomeActivityInjector.injectViewer(target, viewer());
    PPNativeHomeActivityInjector.injectConfigurationManager(target, configurationManager());
    PPNativeHomeActivityInjector.injectConnectivityObserver(target, connectivityObserver());
    PPNativeHomeActivityInjector.injectBitmapLoader(target, bitmapLoader());
    PPNativeHomeActivityInjector.injectHeaderLogoLoader(target, liveConfigurationListener());
    PPNativeHomeActivityInjector.injectToolbarController(target, nativeHomeView());
    PPNativeHomeActivityInjector.injectNavigator(target, navigator());
    PPNativeHomeActivityInjector.injectNewstandPresenter(target, newstandContract());
    PPNativeHomeActivityInjector.injectHomeLoader(target, archiveUpdatePresenter());
    PPNativeHomeActivityInjector.injectLifecycleHelper(target, pauseResumeListener());
    PPNativeHomeActivityInjector.injectIssueManager(target, issueRepository());
    PPNativeHomeActivityInjector.injectViewFactory(target, cydenexViewFactory());
    PPNativeHomeActivityInjector.injectDeepLinkHandler(target, new DeepLinkHandler(linkHandlerProvider.get()));
    PPNativeHomeActivityInjector.injectStartupPresenter(target, new StartupPresenter(context(),
        appModule.bindIssueInteractor(new IssueInteractorImpl(appConfiguration(), apiService(), executor(), menuHandler())),
        LinkFactory.provideLocalStorageInteractor(appModule, new LocalStorageWriter(executor(), apiService()))));
  }

  @Override
  public void inject(FreePassSticky target) {
    FreePassStickyInjector.setConfiguration(target, appConfiguration());
  }

  @Override
  public void inject(RestorePurchasesCommand target) {
    RestorePurchasesCommandInjector.injectNavigator(target, navigator());
    RestorePurchasesCommandInjector.injectRestorePurchasePresenter(target, restoreController());
  }

  @Override
  public void inject(OpenMyIssuesCommand target) {
    OpenMyIssuesCommandInjector.injectNavigator(target, navigator());
  }

  @Override
  public void inject(SettingsFragment target) {
    SettingsFragmentInjector.injectAppSettings(target, appConfiguration());
    SettingsFragmentInjector.injectImageLoader(target, bitmapLoader());
    SettingsFragmentInjector.injectThemeManager(target, liveConfigurationListener());
    SettingsFragmentInjector.injectBroadcastManager(target, localBroadcastManager());
    SettingsFragmentInjector.injectPushManager(target, PushNotificationHandlerFactory.create(
        this::context, this::readerActions, UpgradeHelper::new, this::appConfiguration).get());
  }


  @Override
  public void inject(ModuleViewLoggedUser target) {
    target.navigator = navigator();
    target.configuration = appConfiguration();
  }

  @Override
  public void inject(ValmeVoPresenter target) {
    PresenterInjector.injectConfiguration(target, appConfiguration());
    PresenterInjector.injectSendFeedbackUseCase(target, readingPositionInteractor());
  }

  @Override
  public void inject(OpenMenuAccountCommand target) {
    OpenMenuAccountCommandInjector.injectNavigator(target, navigator());
  }

  @Override
  public void inject(ConnectivityReceiver target) {
    ConnectivityListenerSetter.setListener(target, connectivityObserver());
  }

  @Override
  public void inject(PelleVikFragment target) {
    PelleVikFragmentInjector.injectPpAnalytics(target, readerActions());
    PelleVikFragmentInjector.injectNavigator(target, navigator());
    PelleVikFragmentInjector.injectConfiguration(target, appConfiguration());
    PelleVikFragmentInjector.injectPresenter(target, pelleVikController());
  }

  @Override
  public void inject(ContactUsDialogFragment target) {
    ContactUsDialogFragmentInjector.injectAppConfiguration(target, appConfiguration());
    ContactUsDialogFragmentInjector.injectPresenter(target, contactPresenter());
    ContactUsDialogFragmentInjector.injectLiveConfigurationListener(target, liveConfigurationListener());
  }


  @Override
  public void inject(FeedDetailsFragment target) {
    FeedDetailsFragmentInjector.injectFontLoader(target, fontLoader());
    FeedDetailsFragmentInjector.injectThemeManager(target, liveConfigurationListener());
  }

  @Override
  public void inject(OpenArticleCommand target) {
    OpenArticleCommandInjector.injectIssueRepository(target, issueController());
    OpenArticleCommandInjector.injectNavigator(target, navigator());
    OpenArticleCommandInjector.injectContentLoader(target, categoryAdapter());
  }

  @Override
  public void inject(LoginLabelController target) {
    LoginLabelInjector.setLabelStyler(target, liveConfigurationListener());
    LoginLabelInjector.setSsoLoginHandler(target, ssoLoginHandler());
  }

  @Override
  public void inject(CreditsViewModel target) {
    CreditsViewModelInjector.injectContext(target, context());
    CreditsViewModelInjector.injectBitmapLoader(target, bitmapLoader());
    CreditsViewModelInjector.injectConfiguration(target, appConfiguration());
  }

  @Override
  public void inject(CategoriesSelectionFragment target) {
    CategoriesSelectionFragmentInjector.injectLiveConfigurationListener(target, liveConfigurationListener());
    CategoriesSelectionFragmentInjector.injectNewstandContract(target, newstandContract());
    CategoriesSelectionFragmentInjector.injectAdapter(target, categoryAdapter());
    CategoriesSelectionFragmentInjector.injectViewFactory(target, cydenexViewFactory());
  }

  @Override
  public void inject(ActionSecondary target) {
    ActionSecondaryBinder.bindNavigator(target, navigator());
  }

  @Override
  public void inject(ResetNavigationCommand target) {
    ResetNavigationCommandInjector.injectNavigator(target, navigator());
  }

  @Override
  public void inject(ActionQuaternary target) {
    ActionQuaternaryBinder.bindNavigator(target, navigator());
  }


  @Override
  public void inject(FeedFragment target) {
    FeedFragmentInjector.injectPreferences(target, appConfiguration());
    FeedFragmentInjector.injectThemeColorObserver(target, liveConfigurationListener());
    FeedFragmentInjector.injectPresenter(target, issueListPresenter());
    FeedFragmentInjector.injectFragmentNavigator(target, nativeHomeView());
    FeedFragmentInjector.injectStateHandler(target, issueScrollHelper());
  }

  @Override
  public void inject(OpenHomeWebCommand target) {
    OpenHomeWebCommandInjector.injectNavigator(target, navigator());
  }


  @Override
  public void inject(PurchaseRestoreFragment target) {
    PurchaseRestoreFragmentInjector.injectFeatureFlags(target, appConfiguration());
    PurchaseRestoreFragmentInjector.injectImageLoader(target, bitmapLoader());
    PurchaseRestoreFragmentInjector.injectNavigator(target, navigator());
  }

  @Override
  public void inject(SSOFragment target) {
    SSOFragmentInjector.injectConfigManager(target, appConfiguration());
    SSOFragmentInjector.injectPresenter(target, ssoLoginHandler());
    SSOFragmentInjector.injectAnalytics(target, readerActions());
    SSOFragmentInjector.injectDialogFactory(target, dialogFactory());
    SSOFragmentInjector.injectViewFactory(target, cydenexViewFactory());
    SSOFragmentInjector.injectSessionPresenter(target, ssoPresenter());
  }

  @Override
  public void inject(NewstandTabbedContainerFragment target) {
    NewstandTabbedContainerFragmentInjector.injectBroadcastManager(target, localBroadcastManager());
    NewstandTabbedContainerFragmentInjector.injectConfiguration(target, appConfiguration());
    NewstandTabbedContainerFragmentInjector.injectThemeManager(target, liveConfigurationListener());
    NewstandTabbedContainerFragmentInjector.injectPopoverHelper(target, issueScrollHelper());
    NewstandTabbedContainerFragmentInjector.injectPresenter(target, newstandContract());
    NewstandTabbedContainerFragmentInjector.injectTabConfig(target, cydenexViewFactory());
  }

  @Override
  public void inject(LoadFeedCommand target) {
    target.api = apiService();
    target.navigator = navigator();
    target.configuration = appConfiguration();
  }

  @Override
  public void inject(LoadPublicationListCommand target) {
    target.publicationListUseCase = articleDownloader();
    target.navigator = navigator();
    NetworkCheckerInjector.injectNavigator(target, navigator());
    NetworkCheckerInjector.injectArticleDownloader(target, articleDownloader());
  }

  @Override
  public void inject(OpenFeaturedArticleCommand target) {
    target.publicationListUseCase = articleDownloader();
    target.navigator = navigator();
    target.api = apiService();
    target.configuration = appConfiguration();
    HomeLoaderInjector.injectApi(target, apiService());
    HomeLoaderInjector.injectConfiguration(target, appConfiguration());
    HomeLoaderInjector.injectNavigator(target, navigator());
    HomeLoaderInjector.injectArticleDownloader(target, articleDownloader());
  }

  @Override
  public void inject(ShareTextCommand target) {
    target.analytics = readerActions();
    ErrorPanelBinder.bindReaderActions(target, readerActions());
  }

  @Override
  public void inject(ShowDialogCommand target) {
    target.navigator = navigator();
  }

  @Override
  public void inject(ShowHomeCommand target) {
    target.navigator = navigator();
    NavigationPanelBinder.bindNavigator(target, navigator());
  }

  @Override
  public void inject(ShowNativeHomeCommand target) {
    target.navigator = navigator();
  }

  @Override
  public void inject(ShowSettingsCommand target) {
    target.navigator = navigator();
    target.configuration = appConfiguration();
    target.contentUseCase = issueController();
    IssuePanelBinder.bindConfiguration(target, appConfiguration());
    IssuePanelBinder.bindIssueController(target, issueController());
    IssuePanelBinder.bindNavigator(target, navigator());
  }

  @Override
  public void inject(TrackEventCommand target) {
    target.analytics = readerActions();
  }

  @Override
  public void inject(DialogFactory target) {
    target.configuration = appConfiguration();
    target.issueController = issueController();
    target.templateManager = cydenexViewFactory();
    ViewModelInjector.injectConfiguration(target, appConfiguration());
    ViewModelInjector.injectIssueController(target, issueController());
    ViewModelInjector.injectTemplateManager(target, cydenexViewFactory());
  }

  @Override
  public void inject(CydenexFragment target) {
    target.templateManager = cydenexViewFactory();
    target.liveConfigurationListener = liveConfigurationListener();
  }

  @Override
  public void inject(MagazineFlowFragment target) {
    target.issueStatusUpdaterV2 = issueStatusManager();
    target.configuration = appConfiguration();
    target.navigator = navigator();
    target.purchasedTransactions = transactionStore();
    target.publicationIssueListPresenter = issuePresenter2();
    target.api = apiService();
    ReaderFieldInjector.setApi(target, apiService());
    ReaderFieldInjector.setConfiguration(target, appConfiguration());
    ReaderFieldInjector.setIssueStatusUpdaterV2(target, issueStatusManager());
    ReaderFieldInjector.setNavigator(target, navigator());
    ReaderFieldInjector.setPublicationIssueListPresenter(target, issuePresenter2());
    ReaderFieldInjector.setPurchasedTransactions(target, transactionStore());
  }

  @Override
  public void inject(FeaturedArticlePagerAdapter target) {
    target.configuration = appConfiguration();
    ItemInjector.setConfiguration(target, appConfiguration());
  }

  @Override
  public void inject(ui.banner.BannerWebView target) {
    ui.banner.BannerListenerBinder.bindListener(target, readerActions());
  }

  @Override
  public void inject(app.home3.ProductBundlesLoader target) {
    app.home3.ModelInjector.injectGetProductBundlesUseCase(target, app.di.factory.IndexerFactory.provideArticleLoader(
        appModule, new app.reader2.ProductBundlesUseCase(executor(), menuHandler(), apiService())));
  }

  @Override
  public void inject(app.feed.BookmarksFragment2 target) {
    app.feed.BookmarksFragmentBinder.setActionsPresenter(target,
        new app.home3.ArchiveActionsPresenter(issueActions()));
    app.feed.BookmarksFragmentBinder.setNavigator(target, navigator());
    app.feed.BookmarksFragmentBinder.setCydenexViewFactory(target, cydenexViewFactory());
    app.feed.BookmarksFragmentBinder.setIssueRepository(target, issueRepository());
    app.feed.BookmarksFragmentBinder.setLiveConfigurationListener(target, liveConfigurationListener());
    app.feed.BookmarksFragmentBinder.setArchivedIssueLoader(target, archivedIssueLoader());
  }

  @Override
  public void inject(IssuePresenter2 target) {
    app.home3.IssueInjector.injectDownloadManager(target, apiService());
    app.home3.IssueInjector.injectConfiguration(target, appConfiguration());
    app.home3.IssueInjector.injectIssueService(target, issueController());
    app.home3.IssueInjector.injectIssueActions(target, issueActions());
    app.home3.IssueInjector.injectIssueListLoader(target, issueListLoader());
    app.home3.IssueInjector.injectBilling(target, transactionStore());
    app.home3.IssueInjector.injectUiThread(target, app.folio.action.ActionContext.of(menuHandler()));
  }

  /**
   * PanelController is an interface and declares no injectable members, so there is nothing to set.
   */
  @Override
  public void inject(panels.sync.PanelController target) {
  }

  @Override
  public void inject(app.settings.BitmapLoader target) {
    target.bitmapCache = imageLoader();
  }

  @Override
  public void inject(app.feed.WebTemplateFragment target) {
    app.feed.PresenterFieldBinder.setConfiguration(target, appConfiguration());
  }

  /**
   * events.EventBus: the reader's objects register themselves through ReaderEventDispatcher and get
   * their fields filled here. The web view clients and the audio player declare no injectable
   * members, so there is nothing to set for them.
   */
  @Override
  public void registerNavigationWebViewClient(ui.webview.NavigationWebViewClient client) {
  }

  @Override
  public void registerActivityWebViewClient(ui.webview.ActivityWebViewClient client) {
  }

  @Override
  public void registerConfiguration(app.host.AppConfiguration configuration) {
    app.host.ConfigBinder.bindDownloader(configuration,
        app.di.factory.FragmentModelProvider.bindApiClient(appModule, remoteApiServiceProvider.get()));
  }

  @Override
  public void registerReaderActivity(com.ralsavia.reader.activity.ReaderBaseActivity reader) {
    com.ralsavia.reader.activity.ActivityThemeBinder.setThemeManager(reader, viewer());
  }

  @Override
  public void registerAudioPlayer(com.ralsavia.reader.activity.PPAudioPlayerActivity player) {
  }

  @Override
  public void registerGallery(com.ralsavia.reader.activity.PPGalleryActivity galleryActivity) {
    com.ralsavia.reader.activity.PPGalleryActivityBinder.setTracker(galleryActivity, readerActions());
  }

  @Override
  public void registerImageGallery(com.ralsavia.reader.activity.PPImageGalleryActivity galleryActivity) {
    com.ralsavia.reader.activity.PPImageGalleryActivityBinder.setTracker(galleryActivity, readerActions());
  }

  @Override
  public void registerInterstitialAd(com.ralsavia.reader.activity.PPInterstitialAdActivity ad) {
    com.ralsavia.reader.activity.PPInterstitialAdActivityBinder.setIconLoader(ad, bitmapLoader());
  }

  @Override
  public void registerVideoPlayer(
      com.ralsavia.reader.activity.folioreader.PPFolioVideoPlayerActivity folioVideoPlayerActivity) {
    com.ralsavia.reader.activity.folioreader.PlayerTrackerAccessor.setTracker(folioVideoPlayerActivity, readerActions());
  }

  @Override
  public void registerCoverProvider(com.ralsavia.reader.util.IssueCoverUrlProvider instance) {
    com.ralsavia.reader.util.IssueRepositoryBinder.bindConfiguration(instance, appConfiguration());
  }

  @Override
  public void registerAdView(com.ralsavia.reader.view.PPAdView view) {
    com.ralsavia.reader.view.PPAdViewBridge.setTracker(view, readerActions());
  }

  @Override
  public void registerBottomNavigation(com.ralsavia.reader.view.PPBottomNavigationView view) {
    app.ui.BottomNavigationInjector.injectPpApplication(view, app.di.factory.ScreenFactory.provideReaderHost(appModule));
  }

  @Override
  public void registerWebView(com.ralsavia.reader.view.PPWebView ppWebView) {
    com.ralsavia.reader.view.PPWebViewBridge.setUrlResolver(ppWebView, webAssetResolverProvider.get());
  }

  @Override
  public void registerWebJSInterface(app.config.CydenexWebJSInterface webJSInterface) {
    app.config.ActivityInjector.injectPpAnalytics(webJSInterface, readerActions());
  }

  @Override
  public void registerIssueLoadTask(app.loader.IssueLoadTask task) {
    app.loader.IssueLoadTaskInjector.setRequestHandler(task, issueRequest());
  }

  @Override
  public void registerIssueDownloader(app.dradavo.IssueDownloader issueDownloader) {
    app.dradavo.DownloaderBinder.bindCallback(issueDownloader, readerActions());
  }

  @Override
  public void registerAdWebViewClient(app.ui.AdWebViewClient client) {
    app.ui.AdWebViewClientInjector.injectTracker(client, readerActions());
  }

  @Override
  public void registerHpubWebViewClient(app.fenronor.web.HpubWebViewClient client) {
    app.fenronor.web.WebViewClientBinder.setLinkHandler(client, linkHandlerProvider.get());
  }

  @Override
  public void registerBtBroadcastReceiver(app.broadcast.BtBroadcastReceiver receiver) {
    app.broadcast.UrlPpbtReceiverHelper.setTarget(receiver, readerActions());
  }

  @Override
  public void registerFeaturedArticleWebClient(webpanel.web.FeaturedArticleWebClient client) {
    webpanel.web.WebClientFields.setApiService(client, apiService());
    webpanel.web.WebClientFields.setExecutor(client, executor());
  }

  private SelectionSaver injectSelectionSaverImpl(SelectionSaver instance) {
    inject(instance);
    return instance;
  }

  private ReaderMenuController injectReaderMenuControllerImpl(ReaderMenuController instance) {
    inject(instance);
    return instance;
  }

  private static <T> Provider<T> lazy(Provider<T> delegate) {
    return DoubleCheck.provider(delegate);
  }

  public static final class Builder {
    private AppModule appModule;

    private Builder() {
    }

    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * Throws unless appModule(...) was given a value first.
     */
    public AppComponent2 build() {
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      return new AppComponent(appModule);
    }
  }
}
