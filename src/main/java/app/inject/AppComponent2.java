/*
 * Declares the app's injection surface as one interface. Its overloaded inject methods each take
 * an object that already exists and have its dependencies filled. Its no-argument getters hand out
 * shared services such as the issue cache, API service, navigator and executor. Because inject is
 * overloaded, Java picks the entry at compile time from the static type of the argument, so each
 * class that needs filling has its own line here. Extending ComponentBase and EventBus lets one
 * component reference stand wherever either of those types is expected. As an interface it holds
 * no state, and every result comes from the implementation behind it.
 */
package app.inject;

import com.ralsavia.paperlitsp.presentation.view.adapter.FeedListAdapter;
import api.ApiService;
import app.archive2.ArchiveReceiver;
import app.archive2.IssueStatusManager;
import app.transactions.TransactionStore;
import app.binding.ChannelSwitchCommand;
import app.binding.LoadAndShowListCommand;
import app.binding.NavigateCommand;
import app.binding.OpenArchiveCommand;
import app.binding.OpenArticleCommand;
import app.binding.ActionSecondary;
import app.binding.ActionQuaternary;
import app.binding.OpenCurrentIssueCommand;
import app.binding.OpenHomeWebCommand;
import app.binding.OpenItemByIdCommand;
import app.binding.OpenLinkCommand;
import app.binding.OpenMagazineCommand;
import app.binding.OpenMenuAccountCommand;
import app.binding.OpenMyIssuesCommand;
import app.binding.OpenCydenexCommand;
import app.binding.ActionTertiary;
import app.binding.ActionQuinary;
import app.binding.ReadIssueCommand;
import app.binding.RedeemCouponCommand;
import app.binding.RequireBillingProcessCommand;
import app.binding.ResetNavigationCommand;
import app.binding.RestorePurchasesCommand;
import app.binding.ActionPrimary;
import app.binding.SsoLoginCommand;
import app.binding.UpdatePmTokenCommand;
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
import app.cache.DialogFactory;
import app.cache.download.IssueCache;
import app.inject.ComponentBase;
import events.EventBus;
import app.config2.AppConfiguration;
import app.archive2.ConnectivityReceiver;
import app.contents.TocHost;
import app.deeplink.ActivityLifecycleHandler;
import reader.pellevik.PelleVikController;
import repository.IssueRepository;
import app.images.BitmapLoader;
import app.images.UrlResolver;
import app.viewmodel.CreditsViewModel;
import app.issue.IssueRequest;
import app.config2.LiveConfigurationListener;
import navigation.Navigator;
import app.cydenex.template.BillingConnector;
import app.newstand.NewstandPresenter;
import app.archive4.MainPagerAdapter;
import app.paywall.PaywallIssueView;
import app.home3.AccountDeletionPresenter;
import app.home3.ValmeVoPresenter;
import app.home3.IssuePresenter;
import app.home3.MyIssuesPresenter;
import app.home3.ReaderMenuController;
import app.home3.SearchPresenter;
import app.home2.BillingRestoreHandler;
import app.home2.ServiceConnectionManager;
import app.settings.SelectionSaver;
import subscriptions.SubscriptionPresenter;
import app.settings.FeedSyncController;
import threading.Executor;
import threading.MenuHandler;
import com.ralsavia.paperlitcore.configuration.ToolbarCommand;
import toolbar.ToolbarMenuPresenter;
import com.ralsavia.folioreader.IssueOpener;
import app.view.ReaderActions;
import app.host.ApiClient;
import app.host.Viewer;
import app.navigation.LinkHandler;
import app.archive.IssueArchive;
import search.SearchService;
import app.searchview.SearchContract;
import com.ralsavia.paperlitsp.SPApplication;
import com.ralsavia.paperlitsp.presentation.sso.SSOFragment;
import com.ralsavia.paperlitsp.presentation.sso.SSOLoginFragment;
import com.ralsavia.paperlitsp.presentation.sso.SSOProfileFragment;
import com.ralsavia.paperlitsp.presentation.view.NativeHomeSelectionBar;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.RalsaviaBaseActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.RalsaviaMenuActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSignInActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity;
import com.ralsavia.paperlitsp.presentation.view.adapter.IssueCollectionAdapter;
import com.ralsavia.paperlitsp.presentation.view.adapter.IssueViewHolder;
import com.ralsavia.paperlitsp.presentation.view.adapter.ThumbnailViewHolder;
import com.ralsavia.paperlitsp.presentation.view.component.BestInterviewListFragment;
import com.ralsavia.paperlitsp.presentation.view.component.BestInterviewsAdapter;
import com.ralsavia.paperlitsp.presentation.view.component.BillingButton;
import com.ralsavia.paperlitsp.presentation.view.component.BottomBarButton;
import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView;
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.paperlitsp.presentation.view.component.ContentView;
import com.ralsavia.paperlitsp.presentation.view.component.CustomToolbar;
import com.ralsavia.paperlitsp.presentation.view.component.FeaturedArticleFragment;
import com.ralsavia.paperlitsp.presentation.view.component.FeaturedArticlePagerAdapter;
import com.ralsavia.paperlitsp.presentation.view.component.FreePassSticky;
import com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewLabelTextView;
import com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewTextView;
import com.ralsavia.paperlitsp.presentation.view.component.LoginLabelController;
import com.ralsavia.paperlitsp.presentation.view.component.LogoImageView;
import com.ralsavia.paperlitsp.presentation.view.component.ModuleViewLoggedUser;
import com.ralsavia.paperlitsp.presentation.view.component.CydenexBottomBar;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.paperlitsp.presentation.view.component.SlidingMenuView;
import com.ralsavia.paperlitsp.presentation.view.component.SlidingTabLayout;
import com.ralsavia.paperlitsp.presentation.view.dialogs.PPDialog;
import com.ralsavia.paperlitsp.presentation.view.dialogs.PPPickerDialog;
import com.ralsavia.paperlitsp.presentation.view.fragment.AdoptionDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.ArchiveIssueSelectionFragmentTablet;
import com.ralsavia.paperlitsp.presentation.view.fragment.BaseFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.CategoriesSelectionFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.ContactUsDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.CouponFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.CreditsDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.FeedDetailsFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.FeedFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.IssueDetailsFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.MainPublicationIssueSelectionFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.MyIssuesFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.NewstandTabbedContainerFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.OnboardingFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.PublicationSelectionFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.PurchaseRestoreFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SPAppListFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SPLoginFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SPTableOfContentsDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SearchCydenexDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SettingsFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.WebContentLiveFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.pellevik.PelleVikFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.valmevo.ValmeVoBadPathDialog;
import com.ralsavia.paperlitsp.presentation.view.fragment.valmevo.ValmeVoBadPathEndDialog;
import com.ralsavia.paperlitsp.presentation.view.fragment.valmevo.ValmeVoDialog;
import com.ralsavia.paperlitsp.presentation.view.fragment.menuaccount.MenuAccountFragment;
import com.ralsavia.paperlitsp.presentation.view.paywall.PaywallDialogFragment;
import com.ralsavia.reader.util.DradaVoListener;
import com.ralsavia.reader.util.WebAssetResolver;

// Injects dependencies into app classes and exposes shared ones.
public interface AppComponent2 extends ComponentBase, EventBus {
  /**
   * Command objects from app.binding are filled the same way as views and fragments: the caller
   * builds the command, then passes it here before any of its injected members are read.
   */
  void inject(RedeemCouponCommand target);

  /**
   * Members filled by this call stay unset until it returns, so view code that runs earlier, such
   * as work in the constructor before the call, cannot use them.
   */
  void inject(BottomBarButton target);


  void inject(LogoImageView target);

  void inject(OpenCydenexCommand target);

  void inject(RequireBillingProcessCommand target);

  void inject(ArchiveIssueSelectionFragmentTablet target);

  void inject(IssueStatusManager target);


  void inject(SelectionSaver target);


  void inject(OnboardingFragment target);

  void inject(SubscriptionPresenter target);

  void inject(ActivityLifecycleHandler target);

  void inject(MyIssuesFragment target);

  /**
   * Injection is bound to the declared parameter type, so passing a subclass of
   * RalsaviaBaseActivity fills only the members visible on this base type, not ones the subclass
   * adds.
   */
  void inject(RalsaviaBaseActivity target);

  /**
   * No overload takes FeaturedArticleFragment itself, so members are filled only on the nested
   * Dependencies object passed here, and the fragment reaches its services through that holder.
   */
  void inject(FeaturedArticleFragment.Dependencies target);

  void inject(IssuePreviewLabelTextView target);

  void inject(CustomToolbar target);

  /**
   * Adapters and view holders are targets as well, so each new holder instance needs this call
   * before the members it fills are used.
   */
  void inject(IssueViewHolder target);

  void inject(SPSplashScreenActivity target);

  /**
   * ToolbarCommand is imported from the core configuration package rather than an app package, yet
   * this component fills it like the app's own commands.
   */
  void inject(ToolbarCommand target);


  /**
   * Getters take no argument and return a ready instance, so code that is not an injection target,
   * or needs a service only briefly, can ask the component directly instead of keeping a field.
   */
  IssueCache getIssueCache();

  void inject(OpenArchiveCommand target);

  /**
   * The application object is itself a target, so it receives its members through this call just
   * as an activity or fragment does.
   */
  void inject(SPApplication target);

  void inject(SlidingTabLayout target);

  void inject(IssueCollectionAdapter target);

  void inject(CouponFragment target);

  void inject(ThumbnailViewHolder target);

  void inject(ValmeVoBadPathEndDialog target);


  void inject(IssueDetailsFragment target);

  void inject(ChannelSwitchCommand target);

  void inject(BillingButton target);

  void inject(ArchiveReceiver target);

  void inject(UpdatePmTokenCommand target);

  void inject(SSOLoginFragment target);

  void inject(PaywallDialogFragment target);

  void inject(BestInterviewsAdapter target);

  void inject(BestInterviewListFragment target);

  void inject(SSOProfileFragment target);


  /**
   * ApiService and the ApiClient returned further down are separate types with separate getters,
   * so code that needs one cannot be handed the other.
   */
  ApiService getApiService();

  void inject(NewstandPresenter target);

  void inject(PPPickerDialog target);

  void inject(RalsaviaMenuActivity target);

  void inject(CachedUrlImageView target);

  IssueRepository getIssueRepository();

  void inject(ActionPrimary target);

  void inject(MyIssuesPresenter target);


  void inject(CreditsDialogFragment target);

  void inject(PaywallIssueView target);

  UrlResolver getUrlResolver();

  void inject(PublicationSelectionFragment target);

  /**
   * DialogFactory is both handed out here and listed further down as an inject target, the same
   * pairing used for SelectionSaver.
   */
  DialogFactory getDialogFactory();


  WebAssetResolver getWebAssetResolver();

  void inject(ActionTertiary target);

  void inject(IssuePresenter target);

  AppConfiguration getAppConfiguration();


  void inject(ToolbarMenuPresenter target);

  void inject(SsoLoginCommand target);

  void inject(OpenItemByIdCommand target);

  LiveConfigurationListener getLiveConfigurationListener();

  void inject(SearchPresenter target);

  /**
   * Overloads are chosen from the argument's static type, so a variable declared as BaseFragment
   * reaches this entry even when the object would also match a more specific overload in this
   * interface.
   */
  void inject(BaseFragment target);

  void inject(FeedListAdapter target);

  void inject(NavigateCommand target);

  void inject(AdoptionDialogFragment target);


  void inject(OpenCurrentIssueCommand target);

  void inject(BillingConnector target);

  void inject(ReadIssueCommand target);

  void inject(MainPublicationIssueSelectionFragment target);


  TocHost getTocHost();

  /**
   * SelectionSaver is both injected and exposed, so its own dependencies are filled by the graph
   * before callers receive it through this getter.
   */
  SelectionSaver getSelectionSaver();

  Navigator getNavigator();

  DradaVoListener getDradaVoListener();

  void inject(MainPagerAdapter target);


  void inject(SPTableOfContentsDialogFragment target);

  void inject(ContentView target);

  void inject(SPLoginFragment target);

  void inject(IssuePreviewTextView target);


  void inject(SPSignInActivity target);

  void inject(PelleVikController target);

  void inject(NativeHomeSelectionBar target);

  void inject(AccountDeletionPresenter target);

  /**
   * Returns app.images.BitmapLoader, the class the import names; app.settings.BitmapLoader is a
   * different class that appears only as an inject target near the end.
   */
  BitmapLoader getBitmapLoader();


  void inject(ValmeVoBadPathDialog target);

  void inject(ServiceConnectionManager target);


  void inject(OpenLinkCommand target);


  void inject(BillingRestoreHandler target);

  void inject(CydenexBottomBar target);

  void inject(CachedApiUrlImageView target);

  void inject(ProductPriceTextView target);

  void inject(OpenMagazineCommand target);


  void inject(ValmeVoDialog target);

  void inject(SlidingMenuView target);


  void inject(ReaderMenuController target);

  void inject(PPDialog target);

  void inject(LoadAndShowListCommand target);

  void inject(SearchCydenexDialogFragment target);

  void inject(FeedSyncController target);

  void inject(SPAppListFragment target);

  void inject(ActionQuinary target);

  TransactionStore getTransactionStore();

  void inject(MenuAccountFragment target);

  void inject(WebContentLiveFragment target);

  void inject(PPNativeHomeActivity target);

  void inject(FreePassSticky target);

  void inject(RestorePurchasesCommand target);

  void inject(OpenMyIssuesCommand target);

  void inject(SettingsFragment target);


  void inject(ModuleViewLoggedUser target);

  void inject(ValmeVoPresenter target);

  void inject(OpenMenuAccountCommand target);

  BookmarkStore getBookmarkStore();

  void inject(ConnectivityReceiver target);

  void inject(PelleVikFragment target);

  void inject(ContactUsDialogFragment target);


  void inject(FeedDetailsFragment target);

  void inject(OpenArticleCommand target);

  IssueRequest getIssueRequest();

  /** The remote API as the PDF reader uses it (page images of an issue). */
  ApiClient getApiClient();

  void inject(LoginLabelController target);

  void inject(CreditsViewModel target);

  void inject(CategoriesSelectionFragment target);

  void inject(ActionSecondary target);

  /**
   * The return type is threading.Executor as imported, not java.util.concurrent.Executor, so
   * callers must use that same type to hold the result.
   */
  Executor getExecutor();

  /**
   * The getter name does not match its MenuHandler return type, so search by type when tracing
   * what supplies a MenuHandler.
   */
  MenuHandler getActionHost();

  void inject(ResetNavigationCommand target);

  void inject(ActionQuaternary target);

  IssueOpener getIssueOpener();

  ReaderActions getReaderActions();

  Viewer getViewer();

  LinkHandler getLinkHandler();

  IssueArchive getIssueArchive();

  /**
   * Declared to return SearchContract, so callers see only that contract's methods whatever object
   * implements it, and the getter name does not match the type.
   */
  SearchContract getSearchService();


  /**
   * From here down, fragments and commands follow the same one-overload-per-type pattern. A class
   * with no overload for itself or a supertype cannot be passed at all, so a new target type needs
   * a new line.
   */
  void inject(FeedFragment target);

  void inject(OpenHomeWebCommand target);


  void inject(PurchaseRestoreFragment target);

  void inject(SSOFragment target);

  void inject(NewstandTabbedContainerFragment target);

  void inject(LoadFeedCommand target);

  void inject(LoadPublicationListCommand target);

  void inject(OpenFeaturedArticleCommand target);

  void inject(ShareTextCommand target);

  void inject(ShowDialogCommand target);

  void inject(ShowHomeCommand target);

  void inject(ShowNativeHomeCommand target);

  void inject(ShowSettingsCommand target);

  void inject(TrackEventCommand target);

  void inject(DialogFactory target);

  void inject(CydenexFragment target);

  void inject(MagazineFlowFragment target);

  void inject(FeaturedArticlePagerAdapter target);

  /**
   * From here on, types are written with full package names instead of imports. The overload
   * behaves the same; only the spelling in source differs.
   */
  void inject(ui.banner.BannerWebView target);

  void inject(app.home3.ProductBundlesLoader target);

  void inject(app.feed.BookmarksFragment2 target);

  /**
   * IssuePresenter2 is a separate class from IssuePresenter, so it needs its own overload; passing
   * one where the other is declared does not compile unless one extends the other.
   */
  void inject(app.home3.IssuePresenter2 target);

  void inject(panels.sync.PanelController target);

  /**
   * The full name is required because the simple name BitmapLoader already refers to
   * app.images.BitmapLoader through the import, so this overload targets the other class with the
   * same simple name.
   */
  void inject(app.settings.BitmapLoader target);

  void inject(app.feed.WebTemplateFragment target);
}
