/*
 * Gives code that is not itself injected static access to one AppComponent2. setInjector stores
 * the component and also passes it to setEventBus from ReaderEventDispatcher. The three getters
 * read services from it, and each route method passes its argument to the component's inject
 * overload for that parameter type. Java picks the overload from the declared parameter type, so
 * each method fixes which members get filled, whatever the runtime class of the object. Every
 * method except dispatchEvent dereferences the stored component directly, so setInjector has to
 * run first; otherwise they throw NullPointerException. Method names often differ from the types
 * they take, so go by the parameter type.
 */
package app.home2;

import app.binding.LoadPublicationListCommand;
import app.binding.ActionPrimary;
import app.binding.ActionQuaternary;
import app.binding.ActionQuinary;
import app.binding.ActionSecondary;
import app.binding.ActionTertiary;
import app.binding.ShowHomeCommand;
import app.binding.ChannelSwitchCommand;
import app.binding.ShareTextCommand;
import app.binding.TrackEventCommand;
import app.binding.ShowDialogCommand;
import app.binding.LoadAndShowListCommand;
import app.binding.LoadFeedCommand;
import app.binding.NavigateCommand;
import app.binding.OpenArticleCommand;
import app.binding.OpenCurrentIssueCommand;
import app.binding.OpenHomeWebCommand;
import app.binding.OpenItemByIdCommand;
import app.binding.OpenLinkCommand;
import app.binding.OpenMagazineCommand;
import app.binding.OpenMenuAccountCommand;
import app.binding.OpenMyIssuesCommand;
import app.binding.OpenCydenexCommand;
import app.binding.ReadIssueCommand;
import app.binding.OpenFeaturedArticleCommand;
import app.binding.RedeemCouponCommand;
import app.binding.RequireBillingProcessCommand;
import app.binding.ResetNavigationCommand;
import app.binding.RestorePurchasesCommand;
import app.binding.SsoLoginCommand;
import app.binding.ShowNativeHomeCommand;
import app.binding.ShowSettingsCommand;
import app.binding.UpdatePmTokenCommand;
import app.archive2.IssueStatusManager;
import app.archive2.ConnectivityReceiver;
import app.archive2.ArchiveReceiver;
import app.archive4.MainPagerAdapter;
import app.cache.DialogFactory;
import app.deeplink.ActivityLifecycleHandler;
import app.feed.BookmarksFragment2;
import app.feed.MagazineFlowFragment;
import app.feed.WebTemplateFragment;
import app.home.CydenexFragment;
import app.home3.AccountDeletionPresenter;
import app.home3.ProductBundlesLoader;
import app.home3.ValmeVoPresenter;
import app.home3.IssuePresenter2;
import app.home3.MyIssuesPresenter;
import app.home3.ReaderMenuController;
import app.home3.SearchPresenter;
import app.inject.AppComponent2;
import app.newstand.NewstandPresenter;
import app.cydenex.template.BillingConnector;
import app.paywall.PaywallIssueView;
import app.settings.FeedSyncController;
import app.settings.SelectionSaver;
import app.settings.BitmapLoader;
import subscriptions.SubscriptionPresenter;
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
import com.ralsavia.paperlitsp.presentation.view.component.LoginLabelController;
import app.viewmodel.CreditsViewModel;
import com.ralsavia.paperlitsp.presentation.view.component.ContentView;
import com.ralsavia.paperlitsp.presentation.view.component.CustomToolbar;
import com.ralsavia.paperlitsp.presentation.view.component.FeaturedArticleFragment;
import com.ralsavia.paperlitsp.presentation.view.component.FeaturedArticlePagerAdapter;
import com.ralsavia.paperlitsp.presentation.view.component.FreePassSticky;
import com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewLabelTextView;
import com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewTextView;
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
import com.ralsavia.reader.util.ReaderEventDispatcher;
import panels.sync.PanelController;
import reader.pellevik.PelleVikController;
import toolbar.ToolbarMenuPresenter;
import ui.banner.BannerWebView;

public abstract class NavigationHub extends ReaderEventDispatcher {
    /**
     * Static, so every caller shares one component; written only by setInjector and null until
     * then.
     */
    private static AppComponent2 injector;

    /** The app's Navigator, for helpers that are not injected themselves. */
    public static navigation.Navigator getNavigator() {
        // Throws NullPointerException if setInjector has not run yet, like the other direct reads
        // in this class.
        return injector.getNavigator();
    }

    /** The app's issue repository, for helpers that are not injected themselves. */
    public static repository.IssueRepository getIssueRepository() {
        // The component is asked on every call rather than cached here, so a later setInjector
        // takes effect at once.
        return injector.getIssueRepository();
    }

    /** The app's API client, for helpers that are not injected themselves. */
    public static api.ApiService getApiService() {
        // Same precondition as the two getters above: the component must already be set.
        return injector.getApiService();
    }

    /**
     * A subclass instance passed here is still injected as RalsaviaBaseActivity, because the
     * declared parameter type picks the overload.
     */
    public static void routeBaseActivity(RalsaviaBaseActivity target) {
        injector.inject(target);
    }

    /**
     * Forwards the PelleVikFragment to its own overload; PelleVikController goes through
     * routeDownloadPanel.
     */
    public static void routePelleVikFragment(PelleVikFragment target) {
        injector.inject(target);
    }

    /**
     * Takes a PaywallIssueView, passed unchanged to the overload for that type.
     */
    public static void routeDetailPanel(PaywallIssueView target) {
        injector.inject(target);
    }

    /**
     * Injects the PPNativeHomeActivity through the overload for that activity type.
     */
    public static void routeNativeHome(PPNativeHomeActivity target) {
        injector.inject(target);
    }

    /**
     * Handles ValmeVoBadPathDialog only; ValmeVoBadPathEndDialog has its own method,
     * routeRatingBadPathEndDialog.
     */
    public static void routeRatingBadPathDialog(ValmeVoBadPathDialog target) {
        injector.inject(target);
    }

    /**
     * Takes an IssueStatusManager; the parameter type, not the method name, decides which overload
     * runs.
     */
    public static void routePaymentPanel(IssueStatusManager target) {
        injector.inject(target);
    }

    /**
     * Uses the RalsaviaMenuActivity overload, not the RalsaviaBaseActivity one that
     * routeBaseActivity uses.
     */
    public static void routeRalsaviaMenuActivity(RalsaviaMenuActivity target) {
        injector.inject(target);
    }

    /**
     * Separate from routeRatingBadPathDialog because each dialog type maps to its own inject
     * overload.
     */
    public static void routeRatingBadPathEndDialog(ValmeVoBadPathEndDialog target) {
        injector.inject(target);
    }

    /**
     * Takes a ConnectivityReceiver; called before setInjector, it dereferences the null field and
     * throws.
     */
    public static void routeSubscriptionPanel(ConnectivityReceiver target) {
        injector.inject(target);
    }

    /**
     * Injects the SPSignInActivity through the overload declared for that activity class.
     */
    public static void routeSignInActivity(SPSignInActivity target) {
        injector.inject(target);
    }

    /**
     * Covers ValmeVoDialog only; the other two ValmeVo dialog types have their own methods above.
     */
    public static void routeRatingDialog(ValmeVoDialog target) {
        injector.inject(target);
    }

    /**
     * Takes an ArchiveReceiver and passes it unchanged to the component.
     */
    public static void routeWalletPanel(ArchiveReceiver target) {
        injector.inject(target);
    }

    /**
     * Injects the SPSplashScreenActivity; setInjector must already have run when this is called.
     */
    public static void routeSplashScreen(SPSplashScreenActivity target) {
        injector.inject(target);
    }

    /**
     * Forwards the MenuAccountFragment to its matching overload.
     */
    public static void routeMenuAccount(MenuAccountFragment target) {
        injector.inject(target);
    }

    /**
     * Forwards the ValmeVoPresenter; the component's overload for that type decides which members
     * are set.
     */
    public static void routeValmeVoPresenter(ValmeVoPresenter target) {
        injector.inject(target);
    }

    /**
     * Injects the IssueCollectionAdapter; the view holders it may use have their own route
     * methods.
     */
    public static void routeIssueCollectionAdapter(IssueCollectionAdapter target) {
        injector.inject(target);
    }

    /**
     * Same call as routeItemView, which takes the same BestInterviewsAdapter type.
     */
    public static void routeBestInterviewsAdapter(BestInterviewsAdapter target) {
        injector.inject(target);
    }

    /**
     * Same call as routeComponentLayout, which takes the same BestInterviewListFragment type.
     */
    public static void routeBestInterviewListView(BestInterviewListFragment target) {
        injector.inject(target);
    }

    /**
     * Injects the PaywallDialogFragment; there is no null check, so the component must be set.
     */
    public static void routePaywallDialog(PaywallDialogFragment target) {
        injector.inject(target);
    }

    /**
     * Passes the AccountDeletionPresenter unchanged to its overload.
     */
    public static void routeAccountDeletionPresenter(AccountDeletionPresenter target) {
        injector.inject(target);
    }

    /**
     * Takes a ThumbnailViewHolder; IssueViewHolder goes through routeIssueViewHolder.
     */
    public static void routeThumbnailViewHolder(ThumbnailViewHolder target) {
        injector.inject(target);
    }

    /**
     * Forwards the ActivityLifecycleHandler to its overload; setInjector must run first.
     */
    public static void routeActivityLifecycleHandler(ActivityLifecycleHandler target) {
        injector.inject(target);
    }

    /**
     * Injects the MyIssuesPresenter; MyIssuesFragment goes through routeMyIssues instead.
     */
    public static void routeMyIssuesPresenter(MyIssuesPresenter target) {
        injector.inject(target);
    }

    /**
     * Takes an IssueViewHolder, distinct from the ThumbnailViewHolder handled by
     * routeThumbnailViewHolder.
     */
    public static void routeIssueViewHolder(IssueViewHolder target) {
        injector.inject(target);
    }

    /**
     * Takes a DialogFactory; the parameter type picks the overload.
     */
    public static void routeListPanel(DialogFactory target) {
        injector.inject(target);
    }

    /**
     * Injects as ProductBundlesLoader, so any fields declared only on a subclass are left unset by this
     * call.
     */
    public static void routeIssueGridPanel(ProductBundlesLoader target) {
        injector.inject(target);
    }

    /**
     * Takes the nested holder type of FeaturedArticleFragment, not the fragment itself.
     */
    public static void routeComponentHolder(FeaturedArticleFragment.Dependencies target) {
        // Same call as routeFeaturedArticleDependencies, which takes the same type.
        injector.inject(target);
    }

    /**
     * Passes the BookmarksFragment2 unchanged to its overload.
     */
    public static void routeFeedPanel(BookmarksFragment2 target) {
        injector.inject(target);
    }

    /**
     * Injects the IssuePresenter2 through its own overload.
     */
    public static void routeCatalogPanel(IssuePresenter2 target) {
        injector.inject(target);
    }

    /**
     * Injects the FeaturedArticlePagerAdapter only; the fragment's Dependencies holder is injected
     * separately.
     */
    public static void routeFeaturedArticlePagerAdapter(FeaturedArticlePagerAdapter target) {
        injector.inject(target);
    }

    public static void routeFeaturedArticleDependencies(FeaturedArticleFragment.Dependencies target) {
        injector.inject(target);
    }

    /**
     * Takes a MagazineFlowFragment and forwards it unchanged.
     */
    public static void routeSearchPanel(MagazineFlowFragment target) {
        injector.inject(target);
    }

    /**
     * Takes a ReaderMenuController; the overload follows the type, not the method name.
     */
    public static void routeArticlePanel(ReaderMenuController target) {
        injector.inject(target);
    }

    /**
     * Handles CachedApiUrlImageView; CachedUrlImageView has its own method, routeUrlImageView.
     */
    public static void routeApiImageView(CachedApiUrlImageView target) {
        injector.inject(target);
    }

    /**
     * Takes a WebTemplateFragment and forwards it to the component.
     */
    public static void routeOfferPanel(WebTemplateFragment target) {
        injector.inject(target);
    }

    /**
     * Takes a SearchPresenter; throws NullPointerException if called before setInjector.
     */
    public static void routeLinkPanel(SearchPresenter target) {
        injector.inject(target);
    }

    /**
     * Forwards the CachedUrlImageView to its own overload.
     */
    public static void routeUrlImageView(CachedUrlImageView target) {
        injector.inject(target);
    }

    /**
     * Takes a FeedSyncController and passes it unchanged to the matching overload.
     */
    public static void routeAccountPanel(FeedSyncController target) {
        injector.inject(target);
    }

    /**
     * Takes a PelleVikController; PelleVikFragment goes through routePelleVikFragment.
     */
    public static void routeDownloadPanel(PelleVikController target) {
        injector.inject(target);
    }

    /**
     * Takes a LogoImageView and forwards it to the overload for that view class.
     */
    public static void routeIssueCard(LogoImageView target) {
        injector.inject(target);
    }

    /**
     * Takes a BitmapLoader and forwards it unchanged.
     */
    public static void routeStorePanel(BitmapLoader target) {
        injector.inject(target);
    }

    /**
     * Takes a NewstandPresenter; NewstandTabbedContainerFragment is handled by routeCydenexTabs.
     */
    public static void routeSyncPanel(NewstandPresenter target) {
        injector.inject(target);
    }

    /**
     * Injects the CustomToolbar; ToolbarMenuPresenter goes through routeHelpPanel.
     */
    public static void routeToolbar(CustomToolbar target) {
        injector.inject(target);
    }

    /**
     * Takes a SelectionSaver and passes it unchanged to its overload.
     */
    public static void routeProfilePanel(SelectionSaver target) {
        injector.inject(target);
    }

    /**
     * Takes the SubscriptionPresenter from the subscriptions package and forwards it.
     */
    public static void routeTrialPanel(SubscriptionPresenter target) {
        injector.inject(target);
    }

    public static void routeFreePassSticky(FreePassSticky target) {
        injector.inject(target);
    }

    /**
     * Takes a ToolbarMenuPresenter; the toolbar view itself uses routeToolbar.
     */
    public static void routeHelpPanel(ToolbarMenuPresenter target) {
        injector.inject(target);
    }

    /**
     * Takes a BillingConnector; BillingButton goes through routeBillingButton.
     */
    public static void routeNotificationPanel(BillingConnector target) {
        injector.inject(target);
    }

    /**
     * Handles IssuePreviewLabelTextView only; IssuePreviewTextView goes through routeIssuePreview.
     */
    public static void routeIssueLabel(IssuePreviewLabelTextView target) {
        injector.inject(target);
    }

    /**
     * Takes a CydenexFragment and forwards it to its overload.
     */
    public static void routeMessagePanel(CydenexFragment target) {
        injector.inject(target);
    }

    /**
     * Takes a MainPagerAdapter and passes it unchanged.
     */
    public static void routeGalleryPanel(MainPagerAdapter target) {
        injector.inject(target);
    }

    public static void routeIssuePreview(IssuePreviewTextView target) {
        injector.inject(target);
    }

    /**
     * Takes a RequireBillingProcessCommand; as with the other command routes below, the command
     * object itself is what gets injected.
     */
    public static void routeBookmarkPanel(RequireBillingProcessCommand target) {
        injector.inject(target);
    }

    public static void setInjector(AppComponent2 component) {
        // The component is passed to setEventBus first and only then stored, and a later call
        // replaces the stored component for all routes.
        setEventBus(component);
        injector = component;
    }

    /**
     * Takes a LoginLabelController and forwards it unchanged.
     */
    public static void routeComponentItem(LoginLabelController target) {
        injector.inject(target);
    }

    /**
     * Takes a CreditsViewModel; CreditsDialogFragment goes through routeCreditsDialog.
     */
    public static void routeLbPanel(CreditsViewModel target) {
        injector.inject(target);
    }

    /**
     * Takes an OpenCurrentIssueCommand and injects the command object.
     */
    public static void routeSharePanel(OpenCurrentIssueCommand target) {
        injector.inject(target);
    }

    /**
     * Same call as routeBestInterviewsAdapter, with the same parameter type.
     */
    public static void routeItemView(BestInterviewsAdapter target) {
        injector.inject(target);
    }

    /**
     * Takes an OpenArticleCommand; the component must already be set.
     */
    public static void routeLoginPanel(OpenArticleCommand target) {
        injector.inject(target);
    }

    public static void routeContentView(ContentView target) {
        injector.inject(target);
    }

    /**
     * Takes a NavigateCommand and injects the command object.
     */
    public static void routeSettingsPanel(NavigateCommand target) {
        injector.inject(target);
    }

    public static void routeLoggedUserView(ModuleViewLoggedUser target) {
        injector.inject(target);
    }

    /**
     * Takes a LoadPublicationListCommand; LoadAndShowListCommand goes through
     * routeOnboardingPanel.
     */
    public static void routeAlertPanel(LoadPublicationListCommand target) {
        injector.inject(target);
    }

    public static void routeBottomBar(CydenexBottomBar target) {
        injector.inject(target);
    }

    /**
     * Takes a LoadAndShowListCommand and forwards it unchanged.
     */
    public static void routeOnboardingPanel(LoadAndShowListCommand target) {
        injector.inject(target);
    }

    public static void routePriceView(ProductPriceTextView target) {
        injector.inject(target);
    }

    /**
     * Takes a ShowNativeHomeCommand; ShowHomeCommand goes through routeBannerPanel.
     */
    public static void routeTutorialPanel(ShowNativeHomeCommand target) {
        injector.inject(target);
    }

    public static void routeSlidingMenuView(SlidingMenuView target) {
        injector.inject(target);
    }

    /**
     * Takes an ActionSecondary; each of the five Action types has its own method and overload.
     */
    public static void routeHomePanel(ActionSecondary target) {
        injector.inject(target);
    }

    public static void routeBottomBarButton(BottomBarButton target) {
        injector.inject(target);
    }

    /**
     * Takes an ActionQuaternary and passes it unchanged.
     */
    public static void routeDetailsPanel(ActionQuaternary target) {
        injector.inject(target);
    }

    public static void routeTabLayout(SlidingTabLayout target) {
        injector.inject(target);
    }

    /**
     * Takes an OpenFeaturedArticleCommand and injects the command object.
     */
    public static void routeReadPanel(OpenFeaturedArticleCommand target) {
        injector.inject(target);
    }

    public static void routeBillingButton(BillingButton target) {
        injector.inject(target);
    }

    /**
     * Takes an OpenHomeWebCommand and forwards it unchanged.
     */
    public static void routeCoverPanel(OpenHomeWebCommand target) {
        injector.inject(target);
    }

    /**
     * Same call as routeBestInterviewListView, with the same parameter type.
     */
    public static void routeComponentLayout(BestInterviewListFragment target) {
        injector.inject(target);
    }

    /**
     * Takes an OpenLinkCommand and forwards it to its overload.
     */
    public static void routeEditionPanel(OpenLinkCommand target) {
        injector.inject(target);
    }

    public static void routeDialog(PPDialog target) {
        injector.inject(target);
    }

    /**
     * Takes an OpenMagazineCommand and passes it unchanged.
     */
    public static void routeGuidePanel(OpenMagazineCommand target) {
        injector.inject(target);
    }

    public static void routePickerDialog(PPPickerDialog target) {
        injector.inject(target);
    }

    /**
     * Takes an OpenMenuAccountCommand; MenuAccountFragment goes through routeMenuAccount.
     */
    public static void routeIssuePanel(OpenMenuAccountCommand target) {
        injector.inject(target);
    }

    public static void routeAdoptionDialog(AdoptionDialogFragment target) {
        injector.inject(target);
    }

    /**
     * Takes an OpenMyIssuesCommand and injects the command object.
     */
    public static void routeArchivePanel(OpenMyIssuesCommand target) {
        injector.inject(target);
    }

    public static void routeArchiveIssueSelectionFragment(ArchiveIssueSelectionFragmentTablet target) {
        injector.inject(target);
    }

    /**
     * Takes an OpenCydenexCommand and forwards it unchanged.
     */
    public static void routeBrowsePanel(OpenCydenexCommand target) {
        injector.inject(target);
    }

    /**
     * A fragment subclass passed here is injected only as BaseFragment, since the declared type
     * picks the overload.
     */
    public static void routeBaseFragment(BaseFragment target) {
        injector.inject(target);
    }

    /**
     * Takes a ResetNavigationCommand and passes it unchanged.
     */
    public static void routeMenuPanel(ResetNavigationCommand target) {
        injector.inject(target);
    }

    public static void routeCategoriesSelection(CategoriesSelectionFragment target) {
        injector.inject(target);
    }

    /**
     * Takes a LoadFeedCommand; FeedFragment goes through routeFeed.
     */
    public static void routeNavPanel(LoadFeedCommand target) {
        injector.inject(target);
    }

    public static void routeContactUsDialog(ContactUsDialogFragment target) {
        injector.inject(target);
    }

    /**
     * Takes a ShowHomeCommand and injects the command object.
     */
    public static void routeBannerPanel(ShowHomeCommand target) {
        injector.inject(target);
    }

    public static void routeCoupon(CouponFragment target) {
        injector.inject(target);
    }

    /**
     * Takes an ActionPrimary and forwards it unchanged.
     */
    public static void routeAccountInfoPanel(ActionPrimary target) {
        injector.inject(target);
    }

    public static void routeCreditsDialog(CreditsDialogFragment target) {
        injector.inject(target);
    }

    /**
     * Takes an ActionTertiary and passes it to its overload.
     */
    public static void routeSortPanel(ActionTertiary target) {
        injector.inject(target);
    }

    public static void routeFeedDetails(FeedDetailsFragment target) {
        injector.inject(target);
    }

    /**
     * Takes an ActionQuinary and forwards it unchanged.
     */
    public static void routeFilterPanel(ActionQuinary target) {
        injector.inject(target);
    }

    public static void routeFeed(FeedFragment target) {
        injector.inject(target);
    }

    /**
     * Takes a ChannelSwitchCommand and injects the command object.
     */
    public static void routeHistoryPanel(ChannelSwitchCommand target) {
        injector.inject(target);
    }

    public static void routeIssueDetails(IssueDetailsFragment target) {
        injector.inject(target);
    }

    /**
     * Takes a ReadIssueCommand and passes it unchanged.
     */
    public static void routeDownloadsPanel(ReadIssueCommand target) {
        injector.inject(target);
    }

    public static void routeMainIssueSelection(MainPublicationIssueSelectionFragment target) {
        injector.inject(target);
    }

    /**
     * Takes an OpenItemByIdCommand and forwards it to its overload.
     */
    public static void routeSearchBarPanel(OpenItemByIdCommand target) {
        injector.inject(target);
    }

    public static void routeMyIssues(MyIssuesFragment target) {
        injector.inject(target);
    }

    /**
     * Takes a RedeemCouponCommand; CouponFragment goes through routeCoupon.
     */
    public static void routeProgressPanel(RedeemCouponCommand target) {
        injector.inject(target);
    }

    public static void routeCydenexTabs(NewstandTabbedContainerFragment target) {
        injector.inject(target);
    }

    /**
     * Takes a RestorePurchasesCommand; PurchaseRestoreFragment goes through routePurchaseRestore.
     */
    public static void routeStatusPanel(RestorePurchasesCommand target) {
        injector.inject(target);
    }

    public static void routeOnboarding(OnboardingFragment target) {
        injector.inject(target);
    }

    /**
     * Takes an SsoLoginCommand; SSOLoginFragment goes through routeSsoLogin.
     */
    public static void routeSplitPanel(SsoLoginCommand target) {
        injector.inject(target);
    }

    public static void routePublicationSelection(PublicationSelectionFragment target) {
        injector.inject(target);
    }

    /**
     * Takes a ShareTextCommand and injects the command object.
     */
    public static void routeErrorPanel(ShareTextCommand target) {
        injector.inject(target);
    }

    public static void routePurchaseRestore(PurchaseRestoreFragment target) {
        injector.inject(target);
    }

    /**
     * Takes a ShowDialogCommand and forwards it unchanged.
     */
    public static void routeHeaderPanel(ShowDialogCommand target) {
        injector.inject(target);
    }

    public static void routeAppList(SPAppListFragment target) {
        injector.inject(target);
    }

    /**
     * Takes a ShowSettingsCommand; SettingsFragment goes through routeSettings.
     */
    public static void routeToolbarPanel(ShowSettingsCommand target) {
        injector.inject(target);
    }

    public static void routeBannerWebView(BannerWebView target) {
        injector.inject(target);
    }

    public static void routeLogin(SPLoginFragment target) {
        injector.inject(target);
    }

    public static void dispatchEvent(TrackEventCommand event) {
        // The field is read into a local so the null check and the inject call use the same
        // component; when none is set, the event is left uninjected.
        AppComponent2 hub = injector;
        
        // may be called before the injector has been set
        if (hub != null) {
            hub.inject(event);
        }
    }

    /**
     * Handles SSOFragment; SSOLoginFragment and SSOProfileFragment have their own methods.
     */
    public static void routeSso(SSOFragment target) {
        injector.inject(target);
    }

    public static void routeTableOfContents(SPTableOfContentsDialogFragment target) {
        injector.inject(target);
    }

    /**
     * Takes an UpdatePmTokenCommand and injects the command object.
     */
    public static void routeUpdatePmToken(UpdatePmTokenCommand target) {
        injector.inject(target);
    }

    public static void routeSsoLogin(SSOLoginFragment target) {
        injector.inject(target);
    }

    public static void routeSearchDialog(SearchCydenexDialogFragment target) {
        injector.inject(target);
    }

    /**
     * Takes a BillingRestoreHandler from this package and forwards it unchanged.
     */
    public static void routeBillingRestoreHandler(BillingRestoreHandler target) {
        injector.inject(target);
    }

    public static void routeSsoProfile(SSOProfileFragment target) {
        injector.inject(target);
    }

    public static void routeSettings(SettingsFragment target) {
        injector.inject(target);
    }

    /**
     * Takes a ServiceConnectionManager from this package; setInjector must already have run.
     */
    public static void routeServiceConnectionManager(ServiceConnectionManager target) {
        injector.inject(target);
    }

    public static void routeHomeSelectionBar(NativeHomeSelectionBar target) {
        injector.inject(target);
    }

    public static void routeWebContentLive(WebContentLiveFragment target) {
        injector.inject(target);
    }

    /**
     * Takes a PanelController and passes it to its overload, like the other route methods.
     */
    public static void routePanelController(PanelController target) {
        injector.inject(target);
    }
}
