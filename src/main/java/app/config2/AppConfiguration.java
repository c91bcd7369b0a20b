/*
 * Builds the app's settings object from a display-specific settings asset, then merges in a
 * configuration saved in shared preferences, which is dropped when the app version code has
 * changed. applyConfiguration then splits the merged JSON into typed section objects, and most
 * getters delegate to one of them. parseConfiguration and applyRemoteConfiguration merge new JSON
 * and re-run applyConfiguration; only parseConfiguration saves the result for the next start. The
 * constructor also feeds a JSON object built from merged.json and several section values into the
 * app.host.AppConfiguration singleton, so applyConfiguration must run first. The same "Ralsavia"
 * preferences hold the onboarding flag, the in-app rating counter and per-product bundle purchase
 * flags.
 */
package app.config2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.util.DisplayMetrics;

import app.catalog.DataStore;
import app.catalog.Issue;
import app.config.StringResources;
import app.ralsavia.PPApplication;
import app.telemetry.StringUtils;
import app.tracking.AnalyticsConfig;

import com.ralsavia.reader.util.PPJsonDataObject;
import com.ralsavia.reader.util.PPUtilities;

import logging.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppConfiguration extends PPJsonDataObject {
    /**
     * Created only by applyConfiguration, and only when the merged data has a "cydenex" key;
     * saveCurrentIssue and getCurrentIssue both dereference it.
     */
    private CydenexLayout cydenexLayout;

    private static final String PREF_ONBOARDING_SHOWN = "PREF_KEY_ONBOARDING_SHOWN";
    private static final String PREF_IN_APP_RATING_DIALOG_COUNTER = "PREF_KEY_IN_APP_RATING_DIALOG_COUNTER";
    /**
     * Prefix only: the product id is appended per product, so product "p1" is stored under
     * "PREF_KEY_PRODUCT_BUNDLE_p1".
     */
    private static final String PREF_PRODUCT_BUNDLE = "PREF_KEY_PRODUCT_BUNDLE_";
    /**
     * Holds the versionCode that was current when the saved configuration was last checked;
     * loadSavedConfiguration compares it with the installed one.
     */
    private static final String kPreferenceKeyVersion = "SPConfiguration.appVersion";
    /**
     * Holds the whole merged configuration as JSON text, written by saveConfiguration after a
     * successful parseConfiguration.
     */
    private static final String kPreferenceKeySavedConfiguration = "SPConfiguration.savedConfiguration";

    /**
     * The private "Ralsavia" preferences file; ConfigurationManager opens the same file by name to
     * read projectId, bundleId and the Firebase URL.
     */
    private SharedPreferences preferences;
    private WebContentsConfig webContents;
    /**
     * Only toggled by enableConfigurationPending and disableConfigurationPending and read back by
     * isConfigurationPending; nothing in this class acts on it.
     */
    private boolean configurationPending;
    /**
     * Set by ConfigurationManager from the result of validateCredentials once a device id is
     * known.
     */
    private boolean configurationChanged;
    /**
     * Each section field is filled by applyConfiguration from the JSON key of the same name,
     * except menuConfig, which comes from "tabbar" or "menu". The fields guarded by hasKey stay
     * null while their key is absent, so getters that call them directly fail on such
     * configurations.
     */
    private UiConfig ui;
    private Context appContext;
    private String secondaryName;
    private String primaryName;
    private GalleryConfig gallery;
    private LegalConfig support;
    private WhitelistConfig whitelist;
    private IssuesConfig cydenex;
    private StartupConfig startup;
    private FeedConfig ralsaviaFeeds;
    private ArticlesConfig featuredArticles;
    private ChannelsConfig feed;
    private ChannelList headers;
    private PdfConfig reader;
    private PaywallConfig paywall;
    private DownloadNotifyConfig reports;
    private AppConfig billing;
    private AppSettings behaviours;
    private SocialConfig oauth;
    private MenuItemList menuConfig;
    private AdvertisingConfig advertising;
    private DpmConfig customBehaviours;
    private AnalyticsConfig analytics;
    private AppConfig2 platform;

    /**
     * Static, so every instance shares the last device id and push token; the setters are instance
     * methods but write class-wide state.
     */
    private static String lastDeviceId = "";
    private static String lastPushToken = "";

    /**
     * Constructs a new {@link AppConfiguration} instance and initialises the instance attributes
     * with values from the configuration file.
     */
    public AppConfiguration(Context context, PPApplication.DisplayType displayType) {
        // The context must be stored before loadSavedConfiguration, which reads the package
        // manager through it, and before applyConfiguration, which builds CydenexLayout from it.
        appContext = context;
        // An unreadable settings asset yields an empty string here rather than an exception.
        setData(readSettingsFile(context.getAssets(), displayType));
        primaryName = context.getString(StringResources.PRIMARY_NAME);
        secondaryName = context.getString(StringResources.SECONDARY_NAME);

        // Assigned before the saved configuration is loaded, because loadSavedConfiguration and
        // applySavedConfiguration both read and edit these preferences.
        preferences = context.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE);
        // apply a saved configuration, if any
        String savedConfig = loadSavedConfiguration();
        // The saved data is merged before applyConfiguration so the section objects are built from
        // the combined asset and saved values.
        applySavedConfiguration(savedConfig);

        // Must run before loadLegacyConfiguration, which reads billing, ui and advertising from
        // the sections built here.
        applyConfiguration();
        // also update the legacy configuration instance
        loadLegacyConfiguration(context);
    }

    /**
     * Reads the merged.json asset, overwrites billing URLs, the background colour and the ad keys
     * with values from the sections, and hands the result to the app.host.AppConfiguration
     * singleton. Any exception is caught and logged as a warning, including a NullPointerException
     * from a section that applyConfiguration left null. In that case the singleton is not loaded.
     */
    private void loadLegacyConfiguration(Context context) {
        AssetManager assets = context.getAssets();
        try {
            InputStream is = assets.open("merged.json");
            String configurationString = PPUtilities.readStreamAsString(is, "UTF-8");
            JSONObject joConfig = new JSONObject(configurationString);

            joConfig.put("billing-inapp-transactions-url", billing.getRegisterTransactionUrl());
            joConfig.put("billing-restore-transactions-url", billing.getRestoreTransactionUrl());

            // BACKGROUND COLOR
            joConfig.put(
                "ui-background-color",
                StringUtils.isEmpty(ui.getStringForKey("readerBackgroundColor")) ?
                    ui.getStringForKey("primaryBackgroundColor3") :
                    ui.getStringForKey("readerBackgroundColor"));

            // BANNER ADV KEYS
            putIfEnabled(joConfig, isBannerEnabled(),
                "advertising-banner-url", getBannerUrl());

            // INTERSTITIAL ADV KEYS
            putIfEnabled(joConfig, isInterstitialEnabled(),
                "advertising-interstitial-url", getInterstitialUrl());
            putIfEnabled(joConfig, isInterstitialEnabled(),
                "advertising-interstitial-refresh", getInterstitialRefresh());

            // The edited object is serialised and re-parsed by the legacy singleton instead of
            // being passed as an object.
            app.host.AppConfiguration.getInstance().loadFromJson(joConfig.toString());
        } catch (Exception e) {
            Logger.warn("Failed to load the legacy configuration file: " + e.getMessage());
        }
    }

    /**
     * Stored asynchronously with apply(); loadSavedConfiguration calls it when it sees a version
     * change.
     */
    private void saveAppVersion(int versionCode) {
        preferences.edit().putInt(kPreferenceKeyVersion, versionCode).apply();
    }

    /**
     * Does nothing when disabled; when enabled, a null value makes org.json's put remove the key
     * instead of storing null.
     */
    private void putIfEnabled(JSONObject jsonObject, boolean enabled, String key, String value) throws JSONException {
        if(enabled) jsonObject.put(key, value);
    }

    /**
     * Apply the configuration after initial processing of the settings file. Each configuration
     * can be applied only if it's available.
     */
    private void applyConfiguration() {
        // CydenexLayout is built from the context rather than from the "cydenex" data, but
        // only when that key exists. Otherwise saveCurrentIssue and getCurrentIssue would hit a null field.
        if (hasKey("cydenex")) {
            cydenexLayout = new CydenexLayout(appContext);
        }
        // Each present section is rebuilt from the current merged data on every run, so a remote
        // merge followed by this method replaces the old section objects. An absent key leaves the
        // field holding whatever an earlier run assigned.
        if(hasKey("behaviours")) {
            behaviours = (AppSettings) new AppSettings().setData(getStringForKey("behaviours"));
        }
        if(hasKey("billing")) {
            billing = new AppConfig().setData(getStringForKey("billing"));
        }
        if(hasKey("advertising")) {
            advertising = new AdvertisingConfig().setData(getStringForKey("advertising"));
        }
        if(hasKey("analytics")) {
            analytics = new AnalyticsConfig().setData(getStringForKey("analytics"));
        }
        if(hasKey("support")) {
            support = (LegalConfig) new LegalConfig().setData(getStringForKey("support"));
        }
        if(hasKey("whitelist")) {
            whitelist = (WhitelistConfig) new WhitelistConfig().setData(getStringForKey("whitelist"));
        }
        if(hasKey("cydenex")) {
            cydenex = new IssuesConfig().setData(getStringForKey("cydenex"));
        }
        if(hasKey("oauth")) {
            oauth = new SocialConfig().setData(getStringForKey("oauth"));
        }
        if(hasKey("ui")) {
            ui = new UiConfig().setData(getStringForKey("ui"));
            // The menu source follows the bar type: TABBAR reads the "tabbar" key, and any other
            // bar type reads "menu".
            String key = ui.getBarType() == UiConfig.BarType.TABBAR ? "tabbar" : "menu";
            menuConfig = new MenuItemList().setData(getStringForKey(key));
        }
        if(hasKey("feed")) {
            feed = (ChannelsConfig) new ChannelsConfig().setData(getStringForKey("feed"));
        }
        if(hasKey("reader")) {
            reader = (PdfConfig) new PdfConfig().setData(getStringForKey("reader"));
        }
        if(hasKey("webContents")) {
            webContents = new WebContentsConfig().setData(getStringForKey("webContents"));
        }
        if(hasKey("gallery")) {
            gallery = (GalleryConfig) new GalleryConfig().setData(getStringForKey("gallery"));
        }
        if(hasKey("startup")) {
            startup = new StartupConfig().setData(getStringForKey("startup"));
        }
        // Unlike the hasKey sections, this one is built only on the first run, even without a
        // "platform" key. Because it is never rebuilt, the overrides set through setProjectId and
        // setBundleId survive later runs.
        if(platform == null) {
            platform = new AppConfig2().setData(getStringForKey("platform"));
        }

        // Built once on the first run, like platform; later merges do not rebuild it.
        if(reports == null) {
            reports = new DownloadNotifyConfig().setData(getStringForKey("reports"));
        }
        if(hasKey("paywall")) {
            paywall = new PaywallConfig().setData(getStringForKey("paywall"));
        }
        // Also built only on the first run, whether or not "customBehaviours" exists.
        if(customBehaviours == null) {
            customBehaviours = new DpmConfig().setData(getStringForKey("customBehaviours"));
        }
        if(hasKey("headers")) {
            headers = (ChannelList) new ChannelList().setData(getStringForKey("headers"));
        }
        if(hasKey("featuredArticles")) {
            featuredArticles = (ArticlesConfig) new ArticlesConfig().setData(getStringForKey("featuredArticles"));
        }
        if(hasKey("ralsaviaFeeds")) {
            ralsaviaFeeds = (FeedConfig) new FeedConfig().setData(getStringForKey("ralsaviaFeeds"));
        }
    }


    /**
     * @return  {@code true} if the banner ads are enabled. {@code false} otherwise.
     */
    private boolean isBannerEnabled() {
        // Dereferences advertising directly; its only caller, loadLegacyConfiguration, catches the
        // exception that a missing "advertising" section causes.
        return advertising.isBannerEnabled();
    }
    /**
     * Save the current configuration.
     */
    private void saveConfiguration() {
        // save the configuration in shared preferences
        preferences.edit().putString(kPreferenceKeySavedConfiguration, toString()).apply();
    }

    /**
     * @return  {@code true} if the analytics service is active. {@code false} otherwise.
     */
    public boolean isAnalyticsActive() {
        // False when there is no "analytics" section, so callers need no null check.
        return analytics != null && analytics.isActive();
    }

    private String getInterstitialRefresh() {
        return advertising.getInterstitialRefresh();
    }

    private String getInterstitialUrl() {
        return advertising.getInterstitialUrl();
    }

    /**
     * @return  {@code true} if the interstitial ads are enabled. {@code false} otherwise.
     */
    private boolean isInterstitialEnabled() {
        // Used with putIfEnabled for both interstitial keys, so the refresh value and the URL are
        // written or skipped together.
        return advertising.isInterstitialEnabled();
    }

    private int getAppVersion() {
        // Returns -1 when no version was ever stored, so a first launch counts as a version change
        // and gets no saved configuration.
        return preferences.getInt(kPreferenceKeyVersion, -1);
    }

    /**
     * Returns the saved configuration, or an empty string when the app version changed
     * since it was saved.
     */
    private String loadSavedConfiguration() {
        // Read before the version check, but returned only when the versions match.
        String config = preferences.getString(kPreferenceKeySavedConfiguration, "");

        // get the current app version and compare it with the last saved
        int savedVersionCode = getAppVersion();
        // Stays 0 if the package lookup fails, which is then compared like any other version code.
        int currentVersionCode = 0;
        try {
            PackageManager pm = appContext.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(appContext.getPackageName(), 0);
            currentVersionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Example: stored version 41 and installed 42 store 42, remove the cached configuration
        // and return "", so the constructor merges nothing. The next launch on 42 finds equal
        // codes and returns whatever was saved since.
        if (currentVersionCode != savedVersionCode) {
            // save the new app version
            saveAppVersion(currentVersionCode);
            // Removing the cached JSON stops data saved under an older build from being merged
            // into a newer asset configuration.
            preferences.edit()
                    // remove the cached configuration
                    .remove(kPreferenceKeySavedConfiguration).apply();
            return "";
        }

        return config;

    }

    /**
     * Reads the settings file for the given display type from the assets.
     *
     * @param assets the Asset Manager for the application
     * @param displayType the display type of the device
     * @return the content of the settings file, or an empty string if it can't be read
     */
    private String readSettingsFile(AssetManager assets, PPApplication.DisplayType displayType) {
        // DISPLAY_PHONE reads the asset "settings.phone"; every other display type reads
        // "settings.tablet".
        String settingsSuffix = displayType == PPApplication.DisplayType.DISPLAY_PHONE ? ".phone" : ".tablet";

        String configurationString = "";
        try {
            InputStream is = assets.open("settings" + settingsSuffix);
            configurationString = PPUtilities.readStreamAsString(is, "UTF-8");
        } catch (IOException ioe) {
            Logger.error("Failed to load settings from assets");
        }

        // Empty on IOException; the constructor passes that to setData unchanged.
        return configurationString;
    }

    /**
     * Merges the given saved configuration. If it can't be applied, the saved configuration
     * is removed.
     *
     * @param config the configuration to apply
     */
    private void applySavedConfiguration(String config) {
        try {
            // An empty saved configuration, including the "" returned after a version change, is
            // skipped without merging.
            if (!StringUtils.isEmpty(config)) {
                mergeAll(config);
            }
        } catch (IllegalArgumentException e) {
            Logger.warn("Exception applying the saved configuration. Removing it for safety");
            // Removing the key means a configuration that fails to merge is not tried again on the
            // next start.
            preferences.edit().remove(kPreferenceKeySavedConfiguration).apply();
        }
    }


    /**
     * When the platform section reports the app previewer, the incoming "billing" key is removed,
     * so parseConfiguration merges no remote billing section.
     */
    private void addBillingFlag(DataStore configuration) {
        if (isPlatformBilling())
            configuration.removeKey("billing");
    }


    private List buildItemsWithContext(PPJsonDataObject object) {
        // A section without data yields an empty immutable list instead of calling ItemBuilder.
        if (!object.hasData()) {
            return Collections.emptyList();
        }

        // Passes the app context and this configuration to ItemBuilder along with the section.
        return ItemBuilder.buildWithContext(appContext, this, object);
    }

    private List buildItems(PPJsonDataObject object) {
        if (!object.hasData()) {
            return Collections.emptyList();
        }

        // Same as buildItemsWithContext but without the context and this configuration, for
        // sections whose items need neither.
        return ItemBuilder.build(object);
    }

    public String getSupportUrl() {
        return support.getUrl();
    }

    public String getIssuesUrl() {
        return cydenex.getIssuesUrl();
    }

    public String getTransactionsUrl() {
        return billing.getTransactionsUrl();
    }

    public void enableConfigurationPending(){
        this.configurationPending = true;
    }

    public PromoCodeType getPromoCodeType() {
        return billing.getPromoCodeType();
    }

    public String getMyIssuesUrl() {
        return cydenex.getMyIssuesUrl();
    }

    public String getUploadStoreTransactionsUrl() {
        return startup.getUploadStoreTransactionsUrl();
    }

    public void disableConfigurationPending() {
        this.configurationPending = false;
    }

    /**
     * Always returns a new reference to the empty literal; it reads no configuration.
     */
    public String getEmptyString() {
        return "";
    }

    public String getUpdateTokenUrl() {
        return customBehaviours.getUpdateToken();
    }

    public String getVariantAssetsUrl() {
        return cydenex.getVariantAssetsUrl();
    }

    /**
     * Package-private; ConfigurationManager calls it with the result of validateCredentials.
     */
    void setConfigurationChanged(boolean configurationChanged) {
        this.configurationChanged = configurationChanged;
    }

    public String getIssueVariantPagesUrl() {
        return cydenex.getIssueVariantPagesUrl();
    }

    public String getPublicationsUrl() {
        return cydenex.getPublicationsUrl();
    }

    public String getRegisterTransactionUrl() {
        return billing.getRegisterTransactionUrl();
    }

    public void setLastDeviceId(String trackingId) {
        // Writes the static field, so the value is visible through every instance.
        lastDeviceId = trackingId;
    }

    public List getWebItems() {
        // Builds items whether or not the section is enabled; getWebContents applies the enabled
        // check.
        return buildItems(webContents);
    }

    public String getDeepLinkingScheme() {
        return platform.getDeepLinkingScheme();
    }

    public String getSearchUrl() {
        return cydenex.getSearchUrl();
    }

    public String getWebStoreUrl() {
        return cydenex.getWebStoreUrl();
    }

    /**
     * Parses the remote JSON, normalises it with JsonFormatFixer, merges it and rebuilds the
     * sections. Unlike parseConfiguration, it does not call saveConfiguration, so these changes
     * are not persisted for the next start.
     */
    void applyRemoteConfiguration(String config) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(config);
        } catch (JSONException e) {
            // A malformed string only logs the stack trace; jsonObject stays null and no merge
            // happens.
            e.printStackTrace();
        }

        if(jsonObject != null) {
            JsonFormatFixer formatFixer = new JsonFormatFixer();
            formatFixer.parseRecursively(jsonObject);
            mergeAll(jsonObject.toString());
        }
        // apply the new configuration
        applyConfiguration();
    }

    public Boolean isTocThumbnails() {
        return cydenex.isTocThumbnails();
    }

    public String getAnalyticsKeyA() {
        // Null unless the analytics section exists and holds data; keys B to D use the same check.
        return hasAnalytics() ? analytics.getKeyA() : null;
    }

    /**
     * Sets that we showed at least once the onboarding to the user
     */
    public void setOnboardingShown(Boolean enabled) {
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(PREF_ONBOARDING_SHOWN, enabled);
            editor.apply();
        }
    }

    public String getAnalyticsKeyB() {
        return hasAnalytics() ? analytics.getKeyB() : null;
    }

    void setBundleId(String bundleId) {
        // Package-private override on the platform section; ConfigurationManager sets it before
        // fetching a project's configuration, and platform's one-time construction keeps it.
        platform.setBundleIdOverride(bundleId);
    }


    public List getCydenexItems() {
        return buildItems(cydenex);
    }
    public String getAnalyticsKeyC() {
        return hasAnalytics() ? analytics.getKeyC() : null;
    }

    /**
     * Sets the preference of a purchased bundle product
     */
    public void setProductBundlePurchased(String productId) {
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            // Only ever set to true; isProductBundlePurchased reads the same key with a default of
            // false.
            editor.putBoolean(PREF_PRODUCT_BUNDLE + productId, true);
            editor.apply();
        }
    }
    public List getWebContents() {
        // An enabled section with no data still gives an empty list through buildItems.
        return webContents.isEnabled() ? buildItems(webContents) : Collections.emptyList();
    }

    public String getDateFilter() {
        return cydenex.getDateFilter();
    }

    public String getAnalyticsKeyD() {
        return hasAnalytics() ? analytics.getKeyD() : null;
    }

    public void setProjectId(String projectId) {
        // Public, unlike setBundleId; the override lives on the platform section, which
        // applyConfiguration never replaces after the first run.
        platform.setProjectIdOverride(projectId);
    }

    public String getWhitelistFeed() {
        return whitelist.getUrl();
    }

    public void setLastPushToken(String token) {
        lastPushToken = token;
    }
    public String getLastDeviceId() {
        return lastDeviceId;
    }

    /**
     * Gets the in app rating threshold value that the counter must reach to show the in app
     * rating dialog
     * @return the int value of the threshold
     */
    public int getValmeVoThreshold() {
        // Read from the "behaviours" section; a threshold of 0 disables the rating dialog in
        // shouldShowValmeVoDialog.
        return behaviours.getNumberOfSessionsBeforeFeedback();
    }

    public boolean isHeaderConfigured() {
        // True when the header list has channels, whether or not any of them is enabled;
        // hasEnabledHeader checks that.
        return headers != null && headers.hasChannels();
    }

    /**
     * Returns true or false if the dialog should be visible depending on thr input stored value
     * of the counter and the threshold
     *
     * @return true or false if the dialog should be visible
     */
    public Boolean shouldShowValmeVoDialog() {
        // The counter rises by one per call until it equals the threshold. It then returns true on
        // every call until resetValmeVoCounter runs. With a threshold of 3, calls see 0, 1 and
        // 2 and return false, then return true at 3. A threshold of 0 turns the dialog off. A
        // counter already above the threshold never matches and stops growing.
        if (preferences != null) {
            int currentValue = preferences.getInt(PREF_IN_APP_RATING_DIALOG_COUNTER, 0);

            if (getValmeVoThreshold() == 0) {
                return false;
            } else if (currentValue == getValmeVoThreshold()) {
                Logger.debug("shouldShowValmeVoDialog - true - counter: " + currentValue);
                return true;
            } else {
                Logger.debug("shouldShowValmeVoDialog - false - counter: " + currentValue);
            }
            // increasing the counter until it reached the threshold
            if (currentValue < getValmeVoThreshold()) {
                increaseValmeVoCounter();
            }
        }
        // Also returned when preferences are null, in which case the counter is neither read nor
        // increased.
        return false;
    }

    public ArticlesConfig getFeaturedArticles() {
        // Null when the configuration has no "featuredArticles" section.
        return featuredArticles;
    }

    public OnboardingConfig getStartupBehaviour() {
        // Null when there is no "startup" section or it has no onboarding block.
        return startup != null && startup.getOnboarding() != null ?
                startup.getOnboarding() :
                null;
    }

    public boolean hasEnabledHeader() {
        // Scans the channels and stops at the first enabled one; no headers or no channels gives
        // false.
        if (headers != null && headers.hasChannels()) {
            ArrayList<Channel> content = headers.getChannels();
            for (int i = 0; i < content.size(); i++) {
                if (content.get(i).isEnabled()) {
                    return true;
                }
            }
        }
        return false;
    }

    public Boolean isShowsBundlesProductsName() {
        return paywall.isShowsBundlesProductsName();
    }

    /**
     * Whether the paywall offers product bundles ("productBundlesEnabled" in the paywall section);
     * false when there is no paywall section.
     */
    public boolean isProductBundlesEnabled() {
        return paywall != null && paywall.getBooleanForKey("productBundlesEnabled");
    }

    public String getChannelItemsUrl() {
        return feed.getChannelItemsUrl();
    }

    public String getOneSignalAppId() {
        return platform.getOneSignalAppId();
    }

    public boolean isCydenexEnabled() {
        // Requires both a "cydenex" section and its authorization value.
        return cydenex != null && cydenex.hasDradaVoAuthorization();
    }

    public boolean isPaywallHeaderLogoEnabled() {
        return ui.isPaywallHeaderLogoEnabled();
    }

    public String getOtpUrl() {
        return billing.getOtpUrl();
    }

    public String getGoogleTokenUrl() {
        return billing.getGoogleTokenUrl();
    }

    public boolean hasPrivacyPolicy() {
        return support.hasPrivacyPolicy();
    }

    public boolean isPoweredByLogoEnabled() {
        return ui.isPoweredByLogoEnabled();
    }

    public String getRalsaviaFeedUrl() {
        // Null when there is no "ralsaviaFeeds" section, unlike most getters, which would throw.
        return ralsaviaFeeds != null ? ralsaviaFeeds.getFeedUrl() : null;
    }

    public boolean isPublicationsCategoriesEnabled() {
        return cydenex.isPublicationsCategoriesEnabled();
    }

    public boolean isShowPublicationListAtStartUp() {
        return behaviours.isShowPublicationListAtStartUp();
    }

    public String getChannelsUrl() {
        return feed.getChannelsUrl();
    }

    /**
     * Boolean that indicates whether the user has seen the onboarding or not
     *
     * @return Boolean value default it will be false
     */
    public Boolean isOnboardingShown() {
        if (preferences != null) {
            // Defaults to false, so a fresh install reports the onboarding as not yet shown.
            return preferences.getBoolean(PREF_ONBOARDING_SHOWN, false);
        }

        return false;
    }

    public String getLoginDescription() {
        return paywall.getLoginDescription();
    }

    public void saveCurrentIssue(String issueId, String publicationId, DisplayMetrics displayMetrics, PPApplication.DisplayType type) {
        // Edits the stored current issue on the layout and saves it in one chain; it requires that
        // a "cydenex" section existed when applyConfiguration ran.
        cydenexLayout.editCurrentIssue(issueId, publicationId, displayMetrics, type).save();
    }

    public String getLoginTitle() {
        return paywall.getLoginTitle();
    }

    public boolean hasTermsAndConditions() {
        return support.hasTermsAndConditions();
    }

    public List getFeedItems() {
        return buildItems(feed);
    }

    public String getRegistrationDescription() {
        return paywall.getRegistrationDescription();
    }

    public Boolean isInAppPurchaseAvailable() {
        return billing.isInAppPurchaseAvailable();
    }

    public boolean isTransactionsSet() {
        // An empty upload URL counts as not set; a missing "startup" section throws rather than
        // returning false.
        return !StringUtils.isEmpty(startup.getUploadStoreTransactionsUrl());
    }

    public String getRegistrationTitle() {
        return paywall.getRegistrationTitle();
    }

    public LoginConfig getLoginProvider(String type) {
        return billing.getProvider(type);
    }

    public boolean isFreepassEnabled() {
        // False when there is no "billing" section, for example after addBillingFlag removed it
        // from the first configuration received.
        return billing != null && billing.isFreepassEnabled();
    }

    /**
     * Increases the in app rating counter by one unit to count the app usage
     */
    public void increaseValmeVoCounter() {
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            // incrementing count
            int newValue = preferences.getInt(PREF_IN_APP_RATING_DIALOG_COUNTER, 0) + 1;
            editor.putInt(PREF_IN_APP_RATING_DIALOG_COUNTER, newValue);
            editor.apply();
            Logger.debug("increaseValmeVoCounter - new value: " + newValue);
        }
    }


    public ArrayList getPaywallItems() {
        return paywall.getItems();
    }

    public String getPdfSearchUrl() {
        return reader.getPdfSearchUrl();
    }

    public Boolean isInAppPurchaseAllowed() {
        return billing.isInAppPurchaseAllowed();
    }

    public String getFreepassUrl() {
        // Null-safe, unlike the other billing getters.
        return billing != null ? billing.getFreepassUrl() : null;
    }

    public String getPianoAppId() {
        return billing.getPianoAppId();
    }

    public boolean isAnnotationsToolEnabled() {
        return reader.isAnnotationsToolEnabled();
    }

    public String getSessionTokenRevokeUrl() {
        return platform.getSessionTokenRevokeUrl();
    }

    public boolean isPlatformBilling() {
        // The platform's app-previewer flag drives addBillingFlag, isBillingOnly and, in
        // ConfigurationManager, both isConfigurationEnabled and the bundle id choice.
        return platform.isAppPreviewer();
    }

    public String getGalleryUrl() {
        return gallery.getUrl();
    }

    public String getPrivacyPolicyUrl() {
        return support.getPrivacyPolicyUrl();
    }

    public String getBundlesUrl() {
        return billing.getBundlesUrl();
    }

    public boolean isPaywallOrBillingActive() {
        // True when app account login is enabled, or when in-app purchase is enabled and the app
        // is not a previewer.
        return isBillingEnabledFlag() || isBillingOnly();
    }

    public String getAnalyticsKeyE() {
        // Checks both null and isActive, while getAnalyticsKeyF and getAnalyticsKey only check
        // null and keys A to D check hasData.
        return analytics != null && isAnalyticsActive() ? analytics.getKeyE() : null;
    }

    public String getAdvertisingUserSettings() {
        return advertising != null ? advertising.getUserSettings() : null;
    }

    public boolean isConfigurationPending() {
        return configurationPending;
    }

    public String getGoogleClientId() {
        return oauth.getGoogleClientId();
    }

    public String getProjectId() {
        return platform.getProjectId();
    }

    public boolean isPromoCodesEnabled() {
        return billing.isPromoCodesEnabled();
    }

    public String getGoogleRedirectUrl() {
        return oauth.getGoogleRedirectUrl();
    }

    public boolean isPromoCodeOnlyForLoggedUser() {
        return billing.isPromoCodeOnlyForLoggedUser();
    }

    public ArrayList getHeaders() {
        // Returns a new empty list when there are no headers, so callers can iterate without a
        // null check.
        return headers != null ? headers.getChannels() : new ArrayList();
    }

    public List getReaderItems() {
        return buildItems(reader);
    }

    public boolean isConfigurationChanged() {
        return configurationChanged;
    }

    public String getPromoCodeUrl() {
        return billing.getPromoCodeUrl();
    }

    public boolean isFolioZoomForced() {
        return reader.isFolioZoomForced();
    }

    public String getStartupUrl() {
        return ui.getStartupUrl();
    }

    public String getPurchaseUrl() {
        return billing.getPurchaseUrl();
    }

    public Boolean isAdoptionEnabled() {
        return billing.isAdoptionEnabled();
    }

    public String getResumeFromBackgroundUrl() {
        return behaviours.getResumeFromBackgroundUrl();
    }

    public boolean isHeaderEnabled() {
        return headers != null && headers.isEnabled();
    }

    public String getAdoptionUrl() {
        return billing.getAdoptionUrl();
    }

    public String getAppAccountDeletionRequestUrl() {
        return billing.getAppAccountDeletionRequestUrl();
    }

    public boolean isBillingEnabledFlag() {
        return billing.isAppAccountLoginEnabled();
    }

    public String getAppAccountDeletionWarningText() {
        return billing.getAppAccountDeletionWarningText();
    }

    public String getNotifyDownloadUrl() {
        return reports.getNotifyDownloadUrl();
    }

    public String getLogoutUrl() {
        return billing.getLogoutUrl();
    }

    public String getAppAccountLoginUrl() {
        return billing.getAppAccountLoginUrl();
    }

    public Issue getCurrentIssue(DisplayMetrics displayMetrics, PPApplication.DisplayType displayType) {
        return cydenexLayout.getCurrentIssue(displayMetrics, displayType);
    }

    public String getDeviceEndpoint() {
        return billing.getDeviceEndpoint();
    }

    public boolean isIssuePreviewEnabled() {
        return cydenex.isIssuePreviewEnabled();
    }

    public List getEnabledAccountTypes() {
        return billing.getEnabledAccountTypes();
    }

    public String getAccountDeletionWarningTextFor(String type) {
        return billing.getWarningTextFor(type);
    }

    public boolean isIssuePriceShown() {
        return !cydenex.isHidesIssuePrice();
    }

    public String getRestoreTransactionUrl() {
        return billing.getRestoreTransactionUrl();
    }

    public String getSyncUrl() {
        return billing.getSyncUrl();
    }

    public boolean isAnalyticsEnabled() {
        return analytics != null && analytics.isEnabled();
    }

    public String getAppFeedbackUrl() {
        return behaviours.getAppFeedbackUrl();
    }

    public boolean isAdvertisingEnabled() {
        return advertising.isEnabled();
    }

    public String getApiTokens() {
        return platform.getApiTokens();
    }

    public MenuItemList getMenuConfig() {
        return menuConfig;
    }

    public Boolean isPianoGeneric() {
        // Matches on the list's string form, so any account type whose text contains
        // "piano/generic" counts: ["piano/generic", "email"] gives true, ["email"] gives false.
        return getEnabledAccountTypes().toString().contains("piano/generic");
    }

    public String getPrimaryName() {
        return secondaryName;
    }

    public String getProcessUrl() {
        return billing.getProcessUrl();
    }

    /**
     * Returns if the user purchased an entire bundle or not
     * @return true if the bundle was already bought by the user
     */
    public Boolean isProductBundlePurchased(String productId) {
        if (preferences != null) {
            // Reads the per-product key written by setProductBundlePurchased; an unknown product
            // id gives false.
            return preferences.getBoolean(PREF_PRODUCT_BUNDLE + productId, false);
        }
        return false;
    }

    public String getSecondaryName() {
        return primaryName;
    }

    public String getSessionTokenRequestUrl() {
        return platform.getSessionTokenRequestUrl();
    }

    /**
     * Where an account deletion request is sent (the billing block's account login settings);
     * null when there is no billing configuration.
     */
    public String getDeleteAccountUrl() {
        return billing != null ? billing.getAppAccountDeletionRequestUrl() : null;
    }

    /**
     * The "ui" section as JSON text, handed to the featured-article pages and put in their media
     * URLs in place of {homeUI}; null when the configuration has no "ui" section.
     */
    public String getHomeUi() {
        return ui != null && ui.getDataAsJsonObject() != null ? ui.getDataAsJsonObject().toString() : null;
    }

    public boolean isBillingOnly() {
        // Billing-only means not an app previewer and in-app purchase enabled in the billing
        // section.
        return !isPlatformBilling() && billing.isInAppPurchaseEnabled();
    }

    public String getCydenexUrl() {
        // Null when there is no "cydenex" section; otherwise it returns the section's
        // authorization value.
        return cydenex != null ? cydenex.getDradaVoAuthorization() : null;
    }

    public UiConfig.BarType getUiBarType() {
        return ui.getBarType();
    }

    public boolean isShowMultimediaContents() {
        return cydenex.isShowMultimediaContents();
    }

    public boolean isPurchaseEnabled() {
        return billing.isServerSideProcessingEnabled();
    }

    public String getBannerUrl() {
        return advertising.getBannerUrl();
    }

    public CategoryList getMultimediaContentsLabels() {
        return cydenex.getMultimediaContentsLabels();
    }

    public String getSponsorLogoUrl() {
        return advertising.getSponsorLogoUrl();
    }


    public boolean isAdvertisingActive() {
        return advertising.isActive();
    }

    public String getAnalyticsKey() {
        return analytics != null ? analytics.getKey() : null;
    }

    public String getLastPushToken() {
        return lastPushToken;
    }

    public boolean hasAnalytics() {
        // Requires the section to hold data, not just to exist; an analytics object without data
        // counts as absent.
        return analytics != null && analytics.hasData();
    }

    public String getTransactionsBaseUrl() {
        // Joins the billing base value and the project id with "/". For example, a base of "x" and
        // project "y" give "x/y".
        return this.billing.getServerProcessingUrl() + "/" + getProjectId();
    }

    public String getAnalyticsKeyF() {
        // Only null-checks the section, so keys from a section without data are still read.
        return analytics != null ? analytics.getKeyF() : null;
    }

    public String getStartUrl() {
        return behaviours.getStartUrl();
    }

    public ArrayList getAdvertisingSlots() {
        return advertising.getSlots();
    }

    public String getShouldShowModalUrl() {
        return startup.getShouldShowModalUrl();
    }

    public boolean isPaywallActive() {
        // True when a paywall section exists and it does not show subscription expiration dates.
        return paywall != null && !paywall.isShowsSubscriptionsExpirationDate();
    }

    public String getBundleSectionTitle() {
        return paywall.getBundleSectionTitle();
    }

    public List getCydenexList() {
        // Uses the builder that receives the app context and this configuration, while
        // getCydenexItems builds the same section without them.
        return buildItemsWithContext(cydenex);
    }

    public String getModalDismissUrl() {
        return startup.getModalDismissUrl();
    }

    public String getBundleTitle() {
        return paywall.getBundleTitle();
    }

    public String getPublicationsCategoriesUrl() {
        return cydenex.getPublicationsCategoriesUrl();
    }

    public String getSetupUrl() {
        return startup.getSetupUrl();
    }

    /**
     * Resets the in app rating counter to 0
     */
    public void resetValmeVoCounter() {
        // Logs even when preferences are null and nothing is reset.
        Logger.debug("resetValmeVoCounter");
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(PREF_IN_APP_RATING_DIALOG_COUNTER, 0);
            editor.apply();
        }
    }

    public String getConfigurationUrl() {
        return platform.getConfigurationUrl();
    }

    public String getInAppPurchaseUrl() {
        return billing.getInAppPurchaseUrl();
    }

    public List getTemplates() {
        return cydenex.getTemplates();
    }

    public String getIssuesPagesUrl() {
        return cydenex.getIssuesPagesUrl();
    }

    /**
     * Runs in a fixed order: drop remote billing for previewers, merge, rebuild the sections, then
     * persist. Saving comes last, so a configuration that throws while merging or applying is
     * never stored. NullPointerException and IllegalArgumentException are only logged, and a null
     * configuration fails at toString and is logged as well.
     */
    void parseConfiguration(DataStore configuration) {
        String data;
        try {
            addBillingFlag(configuration);

            data = configuration.toString();
            mergeAll(data);
            applyConfiguration();
            saveConfiguration();
        } catch (NullPointerException | IllegalArgumentException errorParsing) {
            Logger.error("Error parsing configuration data: " + errorParsing.getMessage());
        }
    }

    public String getTermsAndConditionsUrl() {
        // Dereferences support directly; a configuration without a "support" section makes this
        // throw.
        return support.getTermsAndConditionsUrl();
    }
}
