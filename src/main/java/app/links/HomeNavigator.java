/*
 * Implements Navigator for the home screen. Each request, such as opening an issue, a paywall, a
 * feed or a dialog, becomes a first-level fragment on the NativeHomeView router, a dialog fragment
 * on the activity's FragmentManager, or the start of a reader activity. Most first-level screens
 * call router.setFirstLevel and then add a fragment only when the router has none under its tag,
 * so repeated calls reuse the shown one. Opening an issue goes through openIssueChecked, which
 * opens the reader at once, downloads first, or shows an adoption dialog. openReader then builds
 * the intent, saves the current issue and reports the issue as ready to the purchase side. The
 * constructor sets five fields and NavigatorInjector sets the rest, so the navigator must be fully
 * injected before use.
 */
package app.links;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.view.menu.ActionMenuItem;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ralsavia.folioreader.PPFolioReaderActivity;
import com.ralsavia.hpubreader.hpub.view.activity.HpubReaderActivity;
import com.ralsavia.paperlitcore.configuration.RalsaviaFeeds;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.paperlitsp.SPApplication;
import com.ralsavia.paperlitsp.presentation.sso.SSOFragment;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.dialogs.PPPickerDialog;
import com.ralsavia.paperlitsp.presentation.view.fragment.AdoptionDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.ArchiveIssueSelectionFragmentTablet;
import com.ralsavia.paperlitsp.presentation.view.fragment.ContactUsDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.CouponFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.CreditsDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.FeedFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.OnboardingFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.PurchaseRestoreFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SPTableOfContentsDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SearchCydenexDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SettingsFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.WebContentLiveDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.WebContentLiveFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.pellevik.PelleVikFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.valmevo.ValmeVoDialog;
import com.ralsavia.paperlitsp.presentation.view.fragment.menuaccount.MenuAccountFragment;
import com.ralsavia.paperlitsp.presentation.view.paywall.PaywallDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.paywall.PaywallModel;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.pdf.PPPdfReaderActivity;
import com.ralsavia.reader.util.CurrentPagesDbHelper;
import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.util.ViewThemeUtils;
import com.tecnichenuove.elettro.R;

import api.ApiService;

import app.archive2.IssueStatusManager;
import app.archive2.PurchaseStateResolver;
import app.transactions.TransactionStore;
import app.cache.DialogFactory;
import app.catalog.AppAccountList;
import app.catalog.Product;
import kotlin.Unit;
import app.config2.AppConfiguration;
import app.config2.UiConfig;
import app.download.DownloadCallback;
import app.download.DownloadTask;
import app.feed.BookmarksFragment2;
import app.feed.MagazineFlowFragment;
import app.feed.RalsaviaFeedsWebFragment;
import app.feed.WebTemplateFragment;
import app.home2.NativeHomeView;
import app.issue.PurchaseType;
import navigation.Navigator;
import app.cydenex.template.ChannelCommand;
import app.cydenex.template.CydenexViewFactory;
import app.cydenex.template.UrlCommand;
import app.onboarding.OnboardingDialogFragment;
import app.ralsavia.PPApplication;
import app.reader.base.BaseReaderActivity;

import app.telemetry.StringUtils;
import app.view.ReaderActions;
import app.wifi.WifiPromptDialog;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeNavigator implements Navigator {

    /**
     * Hosts first-level fragments and dialogs; its hasFragment(tag) check guards most show methods
     * against adding a second copy under the same tag.
     */
    private NativeHomeView router;
    /**
     * Read for the billing, promo-code, cydenex and in-app purchase flags, and written through
     * saveCurrentIssue whenever a reader opens.
     */
    private AppConfiguration preferences;
    /**
     * Handed to DownloadTask when an issue must be downloaded before opening; set by the
     * constructor and set again by NavigatorInjector.
     */
    ApiService issueStore;
    SPApplication application;
    /**
     * Receives onIssueReady from openReader, but only while settings reports purchases enabled.
     */
    IssueStatusManager purchaseHandler;
    /**
     * Supplies the stored transactions for the PurchaseStateResolver that openReader builds when
     * purchases are disabled.
     */
    TransactionStore accountStore;
    /**
     * Receives every screen path sent to showFragment; only injected after construction, so any
     * method that logs needs injectAnalytics to have run.
     */
    ReaderActions analytics;
    /**
     * Read by hasAccount and, in openIssueChecked, for the account's adoption settings.
     */
    private AppAccountList accountList;
    /**
     * Builds the OK-only message dialog in showMessageDialog.
     */
    DialogFactory dialogFactory;
    /**
     * Maps template titles to indices for showHome's focusable check and web template.
     */
    CydenexViewFactory publications;
    /**
     * Set by NavigatorInjector.injectSettings, not by the constructor. It is an
     * AppConfiguration kept apart from preferences; the factory passes the same provider's result
     * to both.
     */
    AppConfiguration settings;


    /**
     * Fills only the five dependencies passed in; analytics, settings, purchaseHandler,
     * accountStore, dialogFactory and publications stay null until NavigatorInjector sets them, as
     * HomeNavigatorFactory.get does.
     */
    public HomeNavigator(NativeHomeView router, AppConfiguration preferences, ApiService issueStore, SPApplication application, AppAccountList accountList) {
        this.router = router;
        this.preferences = preferences;
        this.issueStore = issueStore;
        this.application = application;
        this.accountList = accountList;
    }

    /**
     * Builds a toolbar MenuItem that belongs to no menu, with group, category and order all 0, not
     * checkable, and an icon resolved through ViewThemeUtils; showMagazineFlow passes these items
     * to router.setFirstLevel.
     */
    private MenuItem createMenuItem(FragmentActivity activity, int id, String title, int icon) {
        MenuItem menuItem = new ActionMenuItem(activity, /*group id*/0, id, /*category order*/ 0, /*ordering*/0, title);
        menuItem.setCheckable(false);
        menuItem.setIcon(ViewThemeUtils.getResourceDrawable(activity, icon));
        return menuItem;
    }

    /**
     * Returns the fragment already registered under "archive.fragment" when there is one, so
     * repeated calls share one instance; the feeds argument is only used when a new fragment has
     * to be built.
     */
    private ArchiveIssueSelectionFragmentTablet getArchiveFragment(FragmentActivity activity, List feeds) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("archive.fragment");
        if (fragment == null) {
            // create new fragment if nothing in the fragment manager
            fragment = ArchiveIssueSelectionFragmentTablet.newInstance(activity, feeds, analytics);
        }
        // The cast assumes whatever holds that tag is an archive fragment; showArchive is the
        // shown code that registers it under this tag.
        return (ArchiveIssueSelectionFragmentTablet) fragment;
    }

    /**
     * Picks the reader activity from the type string: "hpub" and "folio" get their own readers,
     * while "pdf" and any other value, including the "none" from getIssueType, get the PDF reader.
     */
    private Intent createReaderIntent(FragmentActivity activity, String type) {
        Intent intent;

        switch (type) {
            case "hpub":
                intent = new Intent(activity, HpubReaderActivity.class);
                break;
            case "folio":
                intent = new Intent(activity, PPFolioReaderActivity.class);
                break;
            case "pdf":
                intent = new Intent(activity, PPPdfReaderActivity.class);
                break;
            default:
                intent = new Intent(activity, PPPdfReaderActivity.class);
        }
        return intent;
    }

    /**
     * A page of -1 means resume. For every type except "hpub", the page saved in
     * CurrentPagesDbHelper replaces it, while hpub issues keep -1 and any other number passes
     * through unchanged. Example: (-1, "pdf") returns the stored page, (-1, "hpub") returns -1,
     * (5, "pdf") returns 5.
     */
    private int resolvePageNumber(int preferedPageNumber, String type, String publicationID, String issueID) {
        // Get saved page number if -1 is passed
        int pageNumber = preferedPageNumber;
        if ((preferedPageNumber == -1) && !type.equals("hpub")) {
            CurrentPagesDbHelper currentPagesDbHelper = new CurrentPagesDbHelper();
            pageNumber = currentPagesDbHelper.getSavedPageNumber(issueID, publicationID);
        }
        return pageNumber;
    }




    /**
     * Uses the store product id as the reader type. A null id becomes "none", which keeps
     * type.equals in resolvePageNumber and the switches from meeting null and is handled as the
     * PDF case.
     */
    private String getIssueType(IssueModel issueModel) {
        String type = issueModel.getStoreProductId();
        if (type == null) {
            type = "none";
        }
        return type;
    }

    /**
     * Returns true when the account list is NOT empty.
     */
    private boolean hasAccount() {
        return !AppAccountList.isAccountEmpty(accountList);
    }

    /**
     * Adapter so showSsoFragment can be passed as a Unit-returning callback (a Kotlin () -> Unit). The result
     * is always null.
     */
    private Unit showSso() {
        showSsoFragment();
        return null;
    }

    /**
     * Download completion callback: on success the reader opens with the original page and tag
     * ids, and on failure a long toast shows the generic error string.
     */
    private void openIssueOrShowError(FragmentActivity activity, IssueModel issueModel, int pageNumber, int[] tagIds, boolean success) {
        if (success == true) {
            openReader(activity, issueModel, pageNumber, tagIds);
        } else {
            Toast.makeText(activity, R.string.sp_error_message, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Decides whether the activity that launched a reader is finished after the new reader starts.
     * Any activity that is neither BaseReaderActivity type is kept. A reader activity is finished
     * unless it already matches the target type. Example: a reader that is a PPPdfReaderActivity
     * stays when the new issue is "pdf" but is finished for "folio".
     */
    private boolean shouldFinishActivity(String type, Activity currentActivity) {
        boolean result = false;
        if (!(currentActivity instanceof BaseReaderActivity) && !(currentActivity instanceof app.reader.issue.BaseReaderActivity)) {
            return result;
        } else {
            switch (type) {
                case "hpub":
                    result = !(currentActivity instanceof app.reader.issue.BaseReaderActivity);
                    break;
                case "folio":
                    result = !(currentActivity instanceof PPFolioReaderActivity);
                    break;
                case "pdf":
                    result = !(currentActivity instanceof PPPdfReaderActivity);
                    break;
                default:
                    result = !(currentActivity instanceof PPPdfReaderActivity);
                    break;

            }
        }
        return result;
    }

    /**
     * Shows at most one paywall: if a fragment already holds the paywall tag, nothing happens, not
     * even the analytics event.
     */
    private void showPaywallDialog(FragmentActivity activity, PaywallModel model, int order) {

        FragmentManager fm = activity.getSupportFragmentManager();


        if (fm != null) {
            // add the fragment
            Fragment fragment = fm.findFragmentByTag("com.ralsavia.PaywallDialogFragment.TAG");
            if (fragment == null) {

                PaywallDialogFragment dialog = PaywallDialogFragment.newInstance(model, order);
                dialog.show(fm, "com.ralsavia.PaywallDialogFragment.TAG");

                // Logged only when a new dialog is actually shown.
                logPaywallEvent(model, activity);

            }
        }


    }

    /**
     * The callback captures the page and tag ids so the reader opens with the same arguments once
     * DownloadTask reports its result.
     */
    private void startDownloadThenOpen(FragmentActivity activity, IssueModel issueModel, int pageNumber, int[] tagIds) {
        DownloadCallback callback = (success) -> {
            openIssueOrShowError(activity, issueModel, pageNumber, tagIds, success);
        };
        DownloadTask task = new DownloadTask(activity, issueStore, callback, issueModel);

        task.execute();

    }

    /**
     * Returns early when the model or either id is null, because String.replace throws on a null
     * replacement. Example: publication "p1" and issue "i9" give "paywall/p1/i9".
     */
    private void logPaywallEvent(PaywallModel model, FragmentActivity activity) {
        if (model == null || model.getIssueId() == null || model.getPublicationId() == null) {
            return;
        }
        String paywall = "paywall/{publicationId}/{issueId}"
                .replace("{issueId}", model.getIssueId())
                .replace("{publicationId}", model.getPublicationId());
        analytics.showFragment("paywall", paywall, activity);

    }

    /**
     * Switches the first level to the feeds section on every call but builds the web fragment only
     * when none is present, so position and cats take effect only on first creation.
     */
    @Override
    public void showRalsaviaFeeds(FragmentActivity activity, int position, RalsaviaFeeds cats) {
        router.setFirstLevel(NativeHomeView.HomeSection.RALSAVIA_FEEDS, null, null);
        if (!router.hasFragment("RalsaviaFeedsWebFragment_TAG")) {
            RalsaviaFeedsWebFragment fragment = RalsaviaFeedsWebFragment.FACTORY2.create(position, cats);
            router.showFirstLevelFragment(fragment);
        }
    }

    /**
     * Passes the issue's own tag ids to openIssueChecked, so the download, adoption and
     * direct-open rules all apply.
     */
    @Override
    public void openIssue(FragmentActivity activity, IssueModel issueModel, int pageNumber) {
        openIssueChecked(activity, issueModel, pageNumber, issueModel.getTagIds());
    }

    @Override
    public void showTableOfContents(FragmentActivity activity, IssueModel issueModel) {
        // Only issues with a non-empty gallery URL get a table of contents. The fragment is built
        // before activity is checked for null, and a null activity just drops it.
        if (!StringUtils.isEmpty(issueModel.getGalleryUrl())) {
            SPTableOfContentsDialogFragment tocFragment = new SPTableOfContentsDialogFragment();
            tocFragment.updateIssue(true, issueModel);
            if (activity != null) {
                tocFragment.show(activity.getSupportFragmentManager(), "PPNativeHomeActivity.tocFragment");
            }
        }
    }

    /** Shows the newsstand: the first level is hidden, as when the Newsstand tab is chosen, and the back stack's overlays (My issues, the publication selection) are popped. */
    @Override
    public void openCydenex(FragmentActivity activity) {
        if (activity instanceof PPNativeHomeActivity) {
            ((PPNativeHomeActivity) activity).refreshHeader(false);
            ((PPNativeHomeActivity) activity).resetHome();
        }
    }

    /**
     * If the first cydenex entry is focusable, only the native header is refreshed. Otherwise
     * the web-based home is shown. getTemplates() must not be empty, or get(0) throws.
     */
    @Override
    public void showHome(FragmentActivity activity) {
        if (publications.isFocusable(publications.indexOfTitle((String) settings.getTemplates().get(0)))) {
            if (activity instanceof PPNativeHomeActivity) {
                ((PPNativeHomeActivity) activity).refreshHeader(false);
            }

        } else {
            // Only the web-based branch sets the logo from the cydenex header image before
            // switching to the HOMEWEB section; the fragment is added only if
            // "WebBasedHomeFragment" is absent.
            Uri uri = FileUtils.getCydenexHeaderLogoUri();
            router.setLogo(uri);

            router.setFirstLevel(NativeHomeView.HomeSection.HOMEWEB, null, null);
            if (!router.hasFragment( "WebBasedHomeFragment")) {
                WebTemplateFragment fragment = WebTemplateFragment.newInstance(publications.indexOfTitle((String) settings.getTemplates().get(0)));
                router.showFirstLevelFragment(fragment);

            }

        }
    }

    @Override
    public void showSsoFragment() {
        // The tag check keeps repeated calls, such as the onboarding callback from showCoupon,
        // from stacking SSO screens.
        if (!router.hasFragment("SSOFragment.FragmentContainer")) {
            SSOFragment fragment = SSOFragment.newInstance();
            router.showDialog(fragment, "SSOFragment.FragmentContainer");
        }

    }

    /**
     * Builds the reader intent for the issue's type, resolves the page, stores the issue as
     * current and reports it to the purchase side. Only then does it start the reader, from the
     * app's current activity rather than the activity argument.
     */
    @Override
    public void openReader(FragmentActivity activity, IssueModel issue, int pageNumber, int[] options) {
        Intent intent;

        String type;
        String issueID;
        String publicationID;

        // Taken from PPApplication rather than the activity argument. When it is null, the intent
        // is built and the state saved, but no reader starts.
        Activity currentActivity = PPApplication.getCurrentActivity();

        type = getIssueType(issue);

        // Use Intent depending on the IssueType.
        intent = createReaderIntent(activity, type);

        //Send issue through the intent
        intent.putExtra("paperlitsp.issuemodel", issue);

        // Get saved page number if -1 is passed
        issueID = issue.getIssueId();
        publicationID = issue.getPublicationId();

        // The arguments are passed as (publicationID, issueID) in the slots of the same names.
        // resolvePageNumber forwards them to getSavedPageNumber(issueID,
        // publicationID), so the lookup receives (issueID,
        // publicationID).
        pageNumber = resolvePageNumber(pageNumber, type, publicationID, issueID);
        intent.putExtra("READER_INTENT_PAGE_NUMBER", pageNumber);


        // Check and setup Layout and reader
        preferences.saveCurrentIssue(issueID, publicationID, application.getDisplayMetrics2(), FileUtils.getDisplayType(application.getApplicationContext()));


        (settings.isPurchaseEnabled()
                ? purchaseHandler
                : new PurchaseStateResolver(settings, new PurchasedTransactionList(accountStore.getTransactions())))
                .onIssueReady(issue);



        // Start reader-activity
        if (currentActivity != null) {
            if (currentActivity instanceof PPNativeHomeActivity) {
                ((PPNativeHomeActivity) currentActivity).closeOverlays();
            }
            // The finish check runs after startActivity, so a reader of another type is closed
            // once the new one has been launched.
            currentActivity.startActivity(intent);
            // close the current activity if needed
            if (shouldFinishActivity(type, currentActivity)) {
                currentActivity.finish();
            }
        }

        String path = "reader"
                .replace("{publicationId}", issueID)
                .replace("{issueId}", publicationID);

        analytics.showFragment("reader", path, activity);


    }

    /**
     * Sets the WEBCONTENT section with the title in both modes. Inline mode reuses an existing
     * WebContentLiveFragment by sending it a UrlCommand through findCurrentFragment. Dialog mode
     * always shows a new dialog with no tag check. dialog is a Boolean and must not be null, since
     * unboxing null throws.
     */
    @Override
    public void showWebContent(FragmentActivity activity, String title, String url, Boolean dialog) {
        router.setFirstLevel(NativeHomeView.HomeSection.WEBCONTENT, title, null);

        if (!dialog) {
            if (!router.hasFragment("WebContentLiveFragment.TAG")) {
                WebContentLiveFragment fragment = WebContentLiveFragment.newInstance(url);
                router.showFirstLevelFragment(fragment);
            } else {
                UrlCommand command = new UrlCommand(url);
                router.findCurrentFragment(command);
            }
        } else {
            WebContentLiveDialogFragment fragment = new WebContentLiveDialogFragment(url);
            fragment.show(activity.getSupportFragmentManager(), "WebContentLiveDialogFragment.Fragment");
        }

        // url must not be null, since String.replace rejects a null replacement; "x.html" gives
        // "webContent/x.html".
        String path = "webContent/{url}".replace("{url}", url);
        analytics.showFragment("webContent", path, activity);
    }

    @Override
    public void showOnboarding(FragmentActivity activity) {
        // Shares its tag with showPelleVik, so either dialog blocks the other.
        if (!router.hasFragment("OnboardingFragment.Fragment")) {
            OnboardingFragment fragment = new OnboardingFragment();
            router.showDialog(fragment, "OnboardingFragment.Fragment");
        }
    }


    @Override
    public void closeHomeDrawer(FragmentActivity activity) {
        if (activity instanceof PPNativeHomeActivity) {
            ((PPNativeHomeActivity) activity).refreshHeader(false);
        }
    }

    /*
   Shows a Preview issue
   */
    @Override
    public void showReaderPreview(IssueModel model, FragmentActivity activity) {

        String issueID = model.getIssueId();
        String publicationID = model.getPublicationId();
        // These changes persist on the caller's object after the call returns.
        model.setThumbnailsUrl("unknow");
        model.setLocked(true);
        // -1 makes resolvePageNumber look up the saved page for non-hpub types; no tag ids are
        // passed.
        openReader(activity, model, -1, null);

        String path = "readerPreview/{publicationId}/{issueId}"
                .replace("{publicationId}", issueID)
                .replace("{issueId}", publicationID);
        analytics.showFragment("readerPreview", path, activity);
        // Also tracks a page view keyed by the model's publication URL.
        analytics.trackPageView("readerPreview", model.getPublicationUrl(), "preview");
    }

    @Override
    public void showCoupon(FragmentActivity activity) {
        // Returns before any other check when the coupon dialog is already shown.
        if (router.hasFragment("SSOCouponFragment.Fragment")) {
            return;
        }

        // When promo codes are only for logged-in users and no account is signed in, onboarding is
        // shown instead of the coupon form. Its callback opens SSO.
        if (preferences.isPromoCodeOnlyForLoggedUser() && !hasAccount()) {
            OnboardingDialogFragment onboardingFragment = new OnboardingDialogFragment(preferences.getPromoCodeType(), this::showSso);
            onboardingFragment.show(activity.getSupportFragmentManager(), "PPDialogOnboarding");
            return;
        }

        CouponFragment fragment = CouponFragment.newInstance();

        router.showDialog(fragment, "SSOCouponFragment.Fragment");

        // Logged only when the coupon form opens, not on the onboarding path.
        analytics.showFragment("couponForm", "couponForm", activity);


    }

    @Override
    public void showPaywallForIssue(FragmentActivity activity, PPIssue issue) {
        // Maps PPIssue fields positionally: issue number goes to publication, title to issue, sort
        // order to edition, category to url, release date to publishedDate, and responsibleName is
        // left empty.
        showPaywall(activity,
                issue.getLocalPath(),
                issue.getPublicationId(),
                issue.getIssueNumber(),
                issue.getIssueId(),
                issue.getTitle(),
                issue.getDescription(),
                issue.getSortOrder(),
                "",
                issue.getCategory(),
                issue.getReleaseDate(),
                issue.getVariantName());
    }

    /**
     * Builds the PaywallModel from the raw fields, attaches a Product built from them, and shows
     * the paywall as order 0.
     */
    public void showPaywall(FragmentActivity activity, String cover,
                            String publicationId,
                            String publication,
                            String issueId,
                            String issue,
                            String description,
                            int edition,
                            String responsibleName,
                            String url,
                            String publishedDate,
                            String variantName) {

        PaywallModel model = new PaywallModel(
                        cover,
                        publicationId,
                        publication,
                        issueId,
                        issue,
                        description,
                        edition,
                        responsibleName,
                        url,
                        publishedDate,
                        variantName
                );
        // The issue's product: its catalogue id comes as edition and its store SKU as url.
        try {
            // Example: edition 7, issue "May" and url "sku.a" give productId 7, title "May" and
            // storeProductId "sku.a" nested under storeProducts.
            model.setProduct(new Product().setData(new JSONObject().put("productId", edition).put("title", issue)
                    .put("storeProducts", new JSONObject().put("googleplay", new JSONObject().put("storeProductId", url))).toString()));
        } catch (JSONException e) {
            // A JSON error only logs a warning; the paywall still opens, without a product set.
            Logger.warn("Paywall product: " + e.getMessage());
        }
        // Order 0 marks an issue paywall; showSubscriptions passes 1 with an empty model.
        showPaywallDialog(activity, model,
                0);
    }


    @Override
    public void showCredits(FragmentActivity activity) {
        // Shown on every call with no duplicate check, then logged as "credits".
        CreditsDialogFragment creditsFragment = CreditsDialogFragment.newInstance(analytics);
        creditsFragment.show(activity.getSupportFragmentManager(), "PPNativeHomeActivity.creditsFragment");

        analytics.showFragment("credits", "credits", activity);
    }

    @Override
    public void showPelleVik(FragmentActivity activity, IssueModel issueModel) {

        // Reuses the onboarding tag, so a PelleVik dialog and onboarding block each other.
        if (!router.hasFragment("OnboardingFragment.Fragment")) {
            PelleVikFragment fragment = new PelleVikFragment();

            // Keeps any arguments already set on the fragment and adds the issue under
            // "IssueModel".
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putParcelable("IssueModel", issueModel);

            fragment.setArguments(bundle);


            router.showDialog(fragment, "OnboardingFragment.Fragment");
        }
    }


    @Override
    public void showMagazineFlow(FragmentActivity activity) {
        // Search is always added. The archive item comes first only for a tab bar whose menu
        // config has no archive item, so the toolbar shows two items or one.
        List<MenuItem> items = new ArrayList<MenuItem>();
        // Only add archive on top if tab bar is used
        if (settings.getUiBarType() == UiConfig.BarType.TABBAR && !settings.getMenuConfig().hasArchiveItem()) {
            items.add(createMenuItem(activity, R.id.native_home_activity_menu_archive_on_top, activity.getString(R.string.sp_archive), R.drawable.ic_archive));
        }
        items.add(createMenuItem(activity, R.id.native_home_activity_menu_search,  activity.getString(R.string.sp_search), R.drawable.toolbar_search));
        router.setFirstLevel(NativeHomeView.HomeSection.MAGAZINE, null, items);
        // Section and toolbar items are set on every call, but the fragment only on first show.
        if (!router.hasFragment("MagazineFlowFragment")) {
            MagazineFlowFragment fragment = MagazineFlowFragment.Companion.newInstance(analytics);
            router.showFirstLevelFragment(fragment);
        }
    }

    @Override
    public void showMessageDialog(FragmentActivity activity, String message) {
        // Checks the router for "PPDialog" but shows through the activity's FragmentManager under
        // that tag. The dialog carries the message and an OK label, with the other slots null and
        // the flag false.
        if (!router.hasFragment("PPDialog")) {
            dialogFactory.buildDialog(
                    message,
                    null,
                    activity.getString(R.string.sp_ok),
                    null,
                    false)
                    .show(activity.getSupportFragmentManager(), "PPDialog");
        }
    }

    /**
     * Marks the archive as on top through the "ArchiveIsOnTop" argument and replaces whatever
     * fills the full-screen overlay container. No back stack entry is added, and commit runs
     * asynchronously.
     */
    @Override
    public void showArchive(FragmentActivity activity, List feeds) {
        Fragment fragment = getArchiveFragment(activity, feeds);
        Bundle bundle = fragment.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putBoolean("ArchiveIsOnTop", true);
        fragment.setArguments(bundle);
        FragmentManager fm = activity.getSupportFragmentManager();
        fm.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_right, 0)
                .replace(R.id.native_home_activity_fullscreen_overlay_content, fragment, "archive.fragment")
                .commit();
    }

    @Override
    public void showMenuAccount(FragmentActivity activity) {
        // Sets the MENUACCOUNT section every time but builds the account fragment only once.
        router.setFirstLevel(NativeHomeView.HomeSection.MENUACCOUNT, null, null);
        if (!router.hasFragment("MenuAccountFragment")) {
            MenuAccountFragment fragment = MenuAccountFragment.Companion.newInstance();
            router.showFirstLevelFragment(fragment);
        }
    }



    /**
     * Shows the paywall when the billing flag is on or the current account has no ralsavia id.
     * Otherwise SSO is shown only when billing-only is set, and nothing happens if neither holds.
     * Example: billing flag off, account with an id and billing-only on leads to SSO.
     */
    @Override
    public void showPaywallOrLogin(FragmentActivity activity, String cover,
                                   String publicationId,
                                   String publication,
                                   String issueId,
                                   String issue,
                                   String description,
                                   int edition,
                                   String responsibleName,
                                   String url,
                                   String publishedDate,
                                   String variantName) {
        // Reads the account through AppAccountList.getInstance rather than the injected
        // accountList.
        if (preferences.isBillingEnabledFlag() || !AppAccountList.getInstance(activity.getApplicationContext()).getAccount().hasRalsaviaId()) {
            showPaywall(activity,
                    cover,
                    publicationId,
                    publication,
                    issueId,
                    issue,
                    description,
                    edition,
                    responsibleName,
                    url,
                    publishedDate,
                    variantName);
        } else if (preferences.isBillingOnly()) {
            showSsoFragment();
        }
    }

    @Override
    public void showValmeVo(FragmentActivity activity) {
        // Checks the router for the tag but shows the dialog through the activity's
        // FragmentManager.
        if (!router.hasFragment("ValmeVoFragment.Fragment")) {
            ValmeVoDialog dialog = new ValmeVoDialog();
            dialog.show(activity.getSupportFragmentManager(), "ValmeVoFragment.Fragment");
        }
    }

    /**
     * The first call creates a FeedFragment; later calls send a ChannelCommand to the current
     * fragment to switch channel. channelTitle must not be null.
     */
    @Override
    public void showFeed(FragmentActivity activity, int channelId, CharSequence channelTitle) {

        router.setFirstLevel(NativeHomeView.HomeSection.FEED, null, null);

        if (!router.hasFragment("FeedFragment.FragmentContainer")) {
            FeedFragment fragment = (FeedFragment) FeedFragment.newInstance(channelId, channelTitle.toString());
            router.showFirstLevelFragment(fragment);
        } else {
            ChannelCommand command = new ChannelCommand(channelId, channelTitle.toString());
            router.findCurrentFragment(command);
        }

        // replace takes the CharSequence directly; a title "Sport" gives "channel/Sport".
        String path = "channel/{channelName}".replace("{channelName}", channelTitle);

        analytics.showFragment("channel", path, activity);
    }

    @Override
    public void openDrawer(FragmentActivity activity) {
        // Like the other PPNativeHomeActivity checks, it does nothing for any other activity type.
        if (activity instanceof PPNativeHomeActivity) {
            ((PPNativeHomeActivity) activity).openDrawer();
        }
    }

    @Override
    public void closeDrawer(FragmentActivity activity) {
        if (activity instanceof PPNativeHomeActivity) {
            ((PPNativeHomeActivity) activity).closeDrawer();
        }
    }

    @Override
    public void showOfflineDialog(FragmentActivity activity) {
        // No duplicate check: each call shows another dialog under "OfflineDialog".
        WifiPromptDialog wifiPromptDialog = new WifiPromptDialog();
        wifiPromptDialog.show(activity.getSupportFragmentManager(), "OfflineDialog");
    }

    @Override
    public void showPaywallForModel(FragmentActivity activity, IssueModel issueModel) {
        // Maps IssueModel fields positionally: publication URL to publication, issue name to
        // issue, publication name to description, issue number to edition, table of contents URL
        // to url, formatted date to publishedDate and product id to variantName. getCoverUri must
        // not return null.
        showPaywall(
                activity,
                issueModel.getCoverUri().toString(),
                issueModel.getPublicationId(),
                issueModel.getPublicationUrl(),
                issueModel.getIssueId(),
                issueModel.getIssueName(),
                issueModel.getPublicationName(),
                issueModel.getIssueNumber(),
                "",
                issueModel.getTableOfContentsUrl(),
                FileUtils.formatDateTime(issueModel.getPublishedDate()),
                issueModel.getProductId()
        );
    }

    @Override
    public void showPurchaseRestore() {
        // Adds the restore screen as a router dialog only when its tag is free.
        if (!router.hasFragment("PurchaseRestoreFragment.FragmentContainer")) {
            PurchaseRestoreFragment fragment = PurchaseRestoreFragment.newInstance();
            router.showDialog(fragment, "PurchaseRestoreFragment.FragmentContainer");
        }
    }

    @Override
    public void openUrlExternally(FragmentActivity activity, String url) {
        PPApplication.openUrl(activity, url);
    }

    @Override
    public void selectHomeTab(FragmentActivity activity, int tab) {
        if (activity instanceof PPNativeHomeActivity) {
            ((PPNativeHomeActivity) activity).selectTab(tab);
        }
    }

    @Override
    public void openHeaderFeed(FragmentActivity activity, int channelId) {
        if (activity instanceof PPNativeHomeActivity) {
            ((PPNativeHomeActivity) activity).showHeaderFeed(channelId);
        }
    }

    @Override
    public void showBookmarks(FragmentActivity activity, List feeds) {
        // Sets the BOOKMARKS section and builds the fragment only when none exists, but closes
        // overlays and logs on every call.
        router.setFirstLevel(NativeHomeView.HomeSection.BOOKMARKS, null, null);
        if (!router.hasFragment("BookmarksIssueSelectionFragment.FragmentContainer")) {
            BookmarksFragment2 fragment = BookmarksFragment2.newInstance(activity, feeds, 1);
            router.showFirstLevelFragment(fragment);
        }
        ((PPNativeHomeActivity) activity).closeOverlays();
        analytics.showFragment("bookmarks", "bookmarks", activity);
    }

    @Override
    public void showSubscriptions(FragmentActivity activity) {
        // Any paywall already showing blocks this one, but the subscriptions event below is logged
        // either way.
        showPaywallDialog(activity, new PaywallModel(), 1);
        analytics.showFragment("subscriptions", "subscriptions", activity);
    }

    @Override
    public void showCydenexSearch(FragmentActivity activity) {
        if (!router.hasFragment("SearchCydenexDialogFragment.TAG")) {
            SearchCydenexDialogFragment fragment = SearchCydenexDialogFragment.newInstance();
            router.showDialog(fragment, "SearchCydenexDialogFragment.TAG");
        }
    }

    @Override
    public void showSsoDialog(FragmentActivity activity) {
        // Unlike showSsoFragment, shows SSO through the activity's FragmentManager with no
        // duplicate check, though under the same tag.
        SSOFragment fragment = SSOFragment.newInstance();
        fragment.show(activity.getSupportFragmentManager(), "SSOFragment.FragmentContainer");
    }

    @Override
    public void showPicker(FragmentActivity activity) {
        // Closes the drawer first, then adds the picker only if its tag is free.
        if (activity instanceof PPNativeHomeActivity) {
            ((PPNativeHomeActivity) activity).closeDrawer();
        }
        if (!router.hasFragment("PPPickerDialog.Fragment")) {
            PPPickerDialog fragment = PPPickerDialog.newInstance();
            router.showDialog(fragment, "PPPickerDialog.Fragment");
        }
    }

    @Override
    public void resetHome(FragmentActivity activity) {
        // The drawer is closed before the home is reset.
        if (activity instanceof PPNativeHomeActivity) {
            ((PPNativeHomeActivity) activity).closeDrawer();
            ((PPNativeHomeActivity) activity).resetHome();
        }

    }

    @Override
    public void showArchiveOptions(FragmentActivity activity, List feeds) {
        // A single untitled item with the dots icon becomes the archive toolbar's options entry.
        ActionMenuItem item = new ActionMenuItem(activity, /*group id*/0, R.id.archive_options, /*category order*/ 0, /*ordering*/0, "");
        item.setIcon(ViewThemeUtils.getResourceDrawable(activity, R.drawable.dots));
        List menuItems = new ArrayList();
        menuItems.add(item);

        // May return the same instance that showArchive placed in the overlay, since both look it
        // up by "archive.fragment".
        ArchiveIssueSelectionFragmentTablet fragment = getArchiveFragment(activity, feeds);

        router.setFirstLevel(NativeHomeView.HomeSection.ARCHIVE, null, menuItems);
        // Unlike most sections, there is no hasFragment guard: the archive is passed to
        // showFirstLevelFragment on every call.
        router.showFirstLevelFragment(fragment);
    }

    @Override
    public void showContactUs(FragmentActivity activity) {
        // Shown on every call without a tag check, then logged as "contactUs".
        ContactUsDialogFragment contactUsDialogFragment = ContactUsDialogFragment.newInstance();
        contactUsDialogFragment.show(activity.getSupportFragmentManager(), "PPNativeHomeActivity.contactUsFragment");
        analytics.showFragment("contactUs", "contactUs", activity);

    }

    @Override
    public void showSettings(FragmentActivity activity) {
        // Adds settings as a router dialog only when its tag is free.
        if (!router.hasFragment("SettingsFragment.TAG")) {
            SettingsFragment fragment = SettingsFragment.newInstance();
            router.showDialog(fragment, "SettingsFragment.TAG");
        }
    }

    /**
     * Chooses among three paths. With cydenex enabled and the configuration unchanged, issues that
     * are archived or locked open directly and others are downloaded first. Otherwise an issue
     * that is not archived, for a signed-in account with adoption, in-app purchase allowed and the
     * adoption preference set, gets the adoption dialog. Everything else opens directly.
     */
    @Override
    public void openIssueChecked(FragmentActivity activity, IssueModel issueModel, int pageNumber, int[] tabIds) {
        PurchaseType purchaseType = issueModel.getDownloadState();
        boolean isFree = issueModel.isLocked();


        // A changed configuration skips the download path even when cydenex is enabled.
        if (preferences.isCydenexEnabled() && !settings.isConfigurationChanged()) {
            if (purchaseType.isArchived() || isFree) {
                openReader(activity, issueModel, pageNumber, tabIds);
            } else {
                startDownloadThenOpen(activity, issueModel, pageNumber, tabIds);
            }
        } else if (!purchaseType.isArchived() && hasAccount() && accountList.getAccount().getAdoption() && preferences.isInAppPurchaseAllowed() && accountList.getAccount().readAdoptionPreference(activity.getApplicationContext())) {
            AdoptionDialogFragment adoptionDialogFragment = AdoptionDialogFragment.newInstance(activity, issueModel, pageNumber, tabIds, accountList.getAccount());
            adoptionDialogFragment.show(activity.getSupportFragmentManager(), "PPNativeHomeActivity.adoptionFragment");
        } else {
            openReader(activity, issueModel, pageNumber, tabIds);
        }
    }
}
