/*
 * Implements the app's client for its remote REST backend: each public method builds a URL from
 * the templates in AppConfiguration, runs the request and returns the parsed catalog object, or
 * reports through a callback. Most reads go through executeRequest. That path first calls
 * ensureSession, which obtains a token from the credentials supplier whenever the stored one is
 * empty or expired. If the server answers unauthorized, it marks the session expired and retries
 * once. Writes use HttpHelper directly and skip that retry. The shared connectionOpener adds the
 * stored bearer token to every request. The account, session and credentials fields are read and
 * replaced by many methods, so the order of login, sync and logout calls decides which account and
 * token later requests carry.
 */
package api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;
import android.util.DisplayMetrics;

import app.ralsavia.FirebaseManager;
import app.ralsavia.PPApplication;

import errors.BillingError;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.ralsavia.paperlitcore.configuration.FeaturedArticleContentList;
import com.ralsavia.paperlitcore.configuration.RalsaviaFeeds;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.reader.util.HttpConnections;
import com.ralsavia.reader.util.HttpHelper;
import com.ralsavia.reader.util.JsonDataObject;
import com.ralsavia.reader.util.ParamsReplacer;
import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.util.obf.ObfUtility;

import app.config2.AppConfiguration;

import app.deviceid.DeviceInfo;

import app.cache.download.CacheCallback;
import app.cache.download.ConnectionFactory;
import app.cache.download.ImageCache;
import app.cache.download.IssueCache;

import app.errors.ErrorMessages;

import app.host.ApiClient;

import logging.Logger;

import lombok.SneakyThrows;

import app.catalog.AppAccount;
import app.catalog.AppAccountList;
import app.catalog.AppBundle;
import app.catalog.AppBundleState;
import app.catalog.AppOauthOtp;
import app.catalog.ArticleList;
import app.catalog.AssetList;
import app.catalog.AuthToken;
import app.catalog.AuthToken2;
import app.catalog.BillingInfo;
import app.catalog.DataStore;
import app.catalog.FeedList;
import app.catalog.Gallery2;
import app.catalog.GalleryList;
import app.catalog.IssueList;
import app.catalog.ModalInfo;
import app.catalog.ProductBundleList;
import app.catalog.PublicationCategoryList;
import app.catalog.PublicationList;
import app.catalog.PurchaseList;
import app.catalog.SearchHitList;
import app.catalog.SubscriptionList;
import app.catalog.Whitelist;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import pagelabel.LabelType;

import app.config.BooleanSetting;
import app.config.ResultSetting;

import threading.Executor;

import app.telemetry.StringUtils;

/**
 * Every request path shares one session token store, one issue cache and one mutable account list.
 * The account list is replaced by silentLogin, syncAccount and the two login methods, and read by
 * anything that needs a ralsaviaId.
 */
public class RemoteApiService implements ApiService, ApiClient {

    /**
     * Source of every endpoint URL template and of the flags that change request building, such as
     * isPlatformBilling and isConfigurationChanged.
     */
    private final AppConfiguration settings;
    /**
     * Shared token store. ensureSession reads its token and expiration, validateCredentials fills
     * it, and setSession and clearAuthToken overwrite it.
     */
    private final AuthToken session;
    /**
     * Cache handed to most CachedApiRequest instances; some calls pass null instead.
     */
    private final IssueCache cache;
    /**
     * Device description built once from the constructor's FirebaseManager; only
     * sendContactMessage sends it, as the "details" field.
     */
    private final DeviceData deviceDetails;

    /**
     * Not final: replaced by the result of silentLogin, syncAccount, loginWithCode and
     * loginWithEmail, and reset by syncAccount and restorePurchases on login-credential errors.
     * addRalsaviaId, parsePurchases and getPurchasesFor dereference its account, so it must hold
     * one before those run.
     */
    private AppAccountList account;
    private final HttpConnections connector = new HttpConnections();
    /**
     * Runs loadGallery and loadPageImage off the caller's thread; their callbacks fire on whatever
     * thread the executor uses.
     */
    private final Executor executor;
    /**
     * Singleton whose getDeviceId value goes into every session and platform JSON body.
     */
    private final DeviceInfo deviceManager = DeviceInfo.getInstance();

    /**
     * Stores the collaborators as given. Only deviceParameters is wrapped, in a DeviceData, at
     * construction time.
     */
    public RemoteApiService(final AppAccountList account,
                            final AuthToken session,
                            final AppConfiguration settings,
                            final IssueCache cache,
                            final FirebaseManager deviceParameters,
                            final Executor executor) {

        this.account = account;
        this.session = session;
        this.settings = settings;
        this.cache = cache;
        this.executor = executor;
        this.deviceDetails = new DeviceData(deviceParameters);
    }

    /**
     * Warms the image cache with every bundle poster URL and ignores the outcome, through an empty
     * callback. It throws if bundleState or its bundle list is null, so callers must pass a parsed
     * result.
     */
    private void downloadAssets(final AppBundleState bundleState) {

        List<AppBundle> list = bundleState.getBundles().getDevices();
        for (AppBundle bundle : list) {
            final String url = bundle.getPosterUrl();
            if (!StringUtils.isEmpty(url)) {
                new ImageCache().getBitmapAsync(url, new CacheCallback() {});
            }
        }
    }

    /**
     * Adds a nested "payload" object holding deviceId and bundleId, plus a top-level deviceId. The
     * result is {"payload":{"deviceId":D,"bundleId":B},"deviceId":D}. Keys the caller already set
     * stay, unless they are payload or deviceId.
     */
    private void addSessionInfo(JSONObject json) throws JSONException {
        JSONObject payload = new JSONObject();
        addDeviceInfo(payload);

        json.put("payload", payload);
        json.put("deviceId", deviceManager.getDeviceId());
    }

    /**
     * Base body for most POST and PUT calls; callers add their own keys after it.
     */
    private JSONObject buildSessionJson() throws JSONException {
        JSONObject json = new JSONObject();
        addSessionInfo(json);
        return json;
    }

    /**
     * Flat variant used by isValidResponse: platform, ralsaviaId, deviceId and bundleId sit at the
     * top level. addRalsaviaId needs a non-null account.
     */
    private void addPlatformInfo(JSONObject json) throws JSONException {
        json.put("platform", "android");

        addRalsaviaId(json);
        addDeviceInfo(json);
    }

    /**
     * Rebuilds the URL with every query parameter except param. Android's getQueryParameter
     * returns only the first value of a name, so a repeated parameter keeps a single value. Values
     * are re-encoded by appendQueryParameter. For example, "/s?search=a&publicationIds=0" with
     * "publicationIds" becomes "/s?search=a".
     */
    private String removeQueryParam(final String url, final String param) {

        Uri uri = Uri.parse(url);
        Set<String> params = uri.getQueryParameterNames();
        // clearQuery is needed because buildUpon copies the old query; without it the kept
        // parameters would appear twice.
        Uri.Builder builder = uri.buildUpon().clearQuery();

        for (String ptr : params) {

            if (!ptr.equals(param)) {

                builder.appendQueryParameter(ptr, uri.getQueryParameter(ptr));
            }
        }

        return builder.build().toString();
    }

    /**
     * Every POST and PUT body URL except requestOtp and loginWithCode goes through this
     * replacement before sending.
     */
    private String encodeUrl(final String url) {
        return ParamsReplacer.replace(url);
    }

    @SneakyThrows
    private JsonDataObject executeRequest(final ApiRequest request) {

        // The request rewrites its own URL here, before the first attempt, so the retry reuses the
        // already encoded URL.
        request.encodeUrl();

        JsonDataObject result;
        String url = request.getUrl();

        try {
            Logger.debug("Executing API request: " + url);
            result = executeNow(request);
            Logger.debug("API request success. Result: " + result.toString());
        } catch (ApiException ex) {
            if (ex.getErrorCode().equals(ApiResponse.ERROR_UNAUTHORIZED)) {

                // Try it again for expired unauthorized sessions
                clearAuthToken();
                Logger.warn("Error executing API request: " + url + ". Retrying");

                // Second and last attempt; no further retry wraps it.
                result = executeNow(request);
            } else {

                // Propagate any other error
                throw ex;
            }
        }

        return result;
    }

    /**
     * ensureSession must run before every attempt so the retry picks up the token renewed after
     * clearAuthToken.
     */
    private JsonDataObject executeNow(final ApiRequest request) {

        ensureSession();
        return request.execute();
    }

    /**
     * Writes expiration before token. closeSession passes an empty token with 0, and
     * forceAuthToken passes Integer.MAX_VALUE.
     */
    private void setSession(String token, int timeout) {
        session.saveExpiration(timeout);
        session.saveAuthToken(token);
    }

    /**
     * Posts the credentials JSON to the session-token URL and hands the reply, with the shared
     * session, to ApiResponse.parse. It returns true only if neither the read nor the parse threw.
     * IOException and ApiException become false plus an error log, so ensureSession continues even
     * when renewal failed.
     */
    private boolean validateCredentials(final StringSupplier credentials) {
        boolean result;

        try {
            String jsonData = credentials.getString();

            // The body is read from the supplier before the URL is built, so a supplier
            // IOException skips the network call entirely.
            String url = encodeUrl(settings.getSessionTokenRequestUrl());

            HttpHelper httpHelper = new HttpHelper();
            // Uses connectionOpener, so a still-stored old token is sent as the bearer header on
            // this renewal call too.
            String supportInfo = httpHelper.postBody(url, jsonData, connectionOpener);

            // Parse received JSON data
            ApiResponse.parse(session, supportInfo);

            result = true;
        } catch (IOException | ApiException e) {
            Logger.error("Exception trying to validate credentials: " + e.getMessage());
            result = false;
        }

        return result;
    }

    /**
     * JSONObject.quote escapes each value, so quotes or backslashes in the input stay valid JSON.
     * For example, a password a"b is written as "a\"b".
     */
    private static String buildCredentialsJson(final String company, final String email, final String password) {

        return "{ \"company\":" + JSONObject.quote(company) + ", \"email\":" + JSONObject.quote(email)
                + ", \"password\":" + JSONObject.quote(password) + "}";
    }

    /**
     * Empty or null search returns getSecondaryName unchanged as the URL. Otherwise getPrimaryName
     * is used as a format string with one %s. Only spaces are escaped: "new york" becomes
     * "new%20york", and other reserved characters pass through as typed.
     */
    private String getSearchUrl(final String search) {

        final String result;
        if (StringUtils.isEmpty(search)) {

            // Main list
            result = settings.getSecondaryName();
        } else {

            result = String.format(settings.getPrimaryName(), search.replace(" ", "%20"));
        }

        return result;
    }

    /**
     * Builds one issue's URL by appending issueId as a path segment and then filling
     * {publicationId}. It runs through executeRequest and casts the result to IssueList.
     */
    private IssueList fetchPublicationIssue(final String publicationId, final String issueId,
                                            final boolean forceRefresh) {

        final DisplayMetrics metrics = PPApplication.requireAppInstance().getDisplayMetrics2();
        final PPApplication.DisplayType type = PPApplication.getDisplayType();
        // IssueList receives the current display metrics and display type, read from the
        // application instance, before parsing.
        IssueList dataObject = new IssueList(metrics, type);

        Uri.Builder builder = Uri.parse(settings.getIssuesUrl()).buildUpon();
        // appendPath percent-encodes issueId, unlike the placeholder replacements used elsewhere.
        builder.appendPath(issueId);

        String url = builder.build().toString();
        // The placeholder is filled after the path is added, so the template's {publicationId}
        // must sit in the base URL, not in issueId.
        url = ParamsReplacer.replacePlaceholder(url, "{publicationId}", publicationId, true);

        final CachedApiRequest request = new CachedApiRequest(dataObject, url, cache, forceRefresh, connectionOpener);

        // Execute
        return (IssueList) executeRequest(request);
    }

    /**
     * Lists a publication's issues: fills {publicationId}, limits pages to 20 items, optionally
     * adds a date range, then the published filter.
     */
    private IssueList fetchIssuesByPublication(final String id, final boolean forceRefresh) {

        final DisplayMetrics metrics = PPApplication.requireAppInstance().getDisplayMetrics2();
        final PPApplication.DisplayType type = PPApplication.getDisplayType();
        IssueList dataObject = new IssueList(metrics, type);

        String url = settings.getIssuesUrl();
        url = ParamsReplacer.replacePlaceholder(url, "{publicationId}", id, true);
        // Page size is fixed here; this method never requests a later page.
        url = appendQuery(url, "itemsPerPage=20");

        // Optional date range
        if (!settings.getLastPushToken().isEmpty()) {
            // startDate takes the value of getLastPushToken. endDate is added only when a
            // startDate was added, so a lone getLastDeviceId value is never sent.
            url = appendQuery(url, "startDate=" + settings.getLastPushToken());

            if (!settings.getLastDeviceId().isEmpty()) {
                url = appendQuery(url, "endDate=" + settings.getLastDeviceId());
            }
        }

        // Runs last, so status=published follows every other parameter when it is added.
        url = appendPublishedFilter(url);

        final CachedApiRequest request = new CachedApiRequest(dataObject, url, cache, forceRefresh, connectionOpener);

        return (IssueList) executeRequest(request);
    }

    /**
     * Reads the configured my-issues URL as is, with no published filter and no placeholders
     * filled.
     */
    private IssueList fetchIssueList(final boolean forceRefresh) {

        final DisplayMetrics metrics = PPApplication.requireAppInstance().getDisplayMetrics2();
        final PPApplication.DisplayType type = PPApplication.getDisplayType();
        IssueList dataObject = new IssueList(metrics, type);

        String url = settings.getMyIssuesUrl();

        final CachedApiRequest request = new CachedApiRequest(dataObject, url, cache, forceRefresh, connectionOpener);
        return (IssueList) executeRequest(request);
    }


    /**
     * Blocking body of loadGallery. The callback always fires exactly once, with the first
     * gallery's URL and name or with two nulls. Every exception is caught, including an empty
     * gallery list from get(0), and ends in the null result.
     */
    private void loadGalleryImage(final String galleryId,
                                  final DownloadCallback callback) {

        String url = settings.getGalleryUrl();
        url = ParamsReplacer.replacePlaceholder(url, "{galleryId}", galleryId, true);

        String galleryUrl = null;
        String galleryName = null;
        try {

            // Create gallery data holder
            GalleryList data = new GalleryList();

            CachedApiRequest request = new CachedApiRequest(data, url, cache, true, connectionOpener);
            GalleryList list = (GalleryList) executeRequest(request);

            // Only the first gallery is used, and the cast to Gallery2 assumes that element type.
            Gallery2 result = (Gallery2) list.getGalleries().get(0);
            if (result != null) {
                galleryUrl = result.getGalleryUrl();
                galleryName = result.getGalleryName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        callback.onResult(galleryUrl, galleryName);
    }

    /**
     * Used only by exchangeAuthCode. Unlike connectionOpener it never adds the Authorization
     * header, so the stored API token does not go to that token endpoint.
     */
    @SneakyThrows
    private static HttpURLConnection openUrlConnection(final String url) throws IOException {
        URLConnection connection = new URL(url).openConnection();
        // FirebasePerfUrlConnection.instrument wraps the connection for Firebase Performance
        // Monitoring; the cast assumes the URL is http or https.
        HttpURLConnection c = (HttpURLConnection) FirebasePerfUrlConnection.instrument(connection);

        // request properties
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        // The form-encoded content type matches the body that exchangeAuthCode builds.
        c.setRequestProperty("Accept", "*/*");
        c.setAllowUserInteraction(false);

        return c;
    }

    /**
     * Blocking body of loadPageImage; exactly one of onBitmap or onMissing is called. An empty
     * page URL template, an IOException or a null bitmap from ImageCache all end in onMissing.
     */
    private void fetchPageBitmap(final String publicationId, final String issueId,
                                 final int pageNumber, final BitmapCallback callback) {

        Bitmap result = null;

        // Prepare url
        String urlTemplate = settings.getIssuesPagesUrl();
        // Without a page template no request is made and the result stays null.
        if (!StringUtils.isEmpty(urlTemplate)) {
            String url;

            url = ParamsReplacer.replacePlaceholder(urlTemplate, "{publicationId}", publicationId, true);
            url = ParamsReplacer.replacePlaceholder(url, "{issueId}", issueId, true);
            // pageNumber is turned into text with + "", so page 3 fills the placeholder as "3".
            url = ParamsReplacer.replacePlaceholder(url, "{pageNumber}", pageNumber + "", true);
            url = ParamsReplacer.replacePlaceholder(url, "{size}", "large", false);
            // Appended with "&", so the filled template must already contain a query. The token is
            // read at this moment, not validated, and may be empty if no session exists yet.
            url += "&accessToken=" + session.getAuthToken();

            try {
                ImageCache imageCache = new ImageCache();
                // The result is discarded if this throws.
                result = imageCache.getBitmap(url, true, true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (result != null) {
            callback.onBitmap(result);
        } else {
            callback.onMissing();
        }
    }


    /**
     * Default supplier of the session-token request body, read by ensureSession and
     * validateCredentials. requestPasswordReset replaces it after a successful validation. When
     * platform billing is on, the body is the four-character text NULL.
     */
    private StringSupplier credentials = new StringSupplier() {
        @Override
        public String getString() throws IOException {
            if (!settings.isPlatformBilling()) {
                // getApiTokens is Base64-decoded, then the bytes are duplicated into two streams
                // because openStream takes two.
                final byte[] data = Base64.decode(settings.getApiTokens(), Base64.DEFAULT);
                final InputStream[] streams = FileUtils.duplicateStream(new ByteArrayInputStream(data));

                final ObfUtility obfUtility = new ObfUtility();
                // The returned stream is read fully as UTF-8 text, and that text is the request
                // body.
                final InputStream localStream = obfUtility.openStream(streams[0], streams[1]);

                final String clientKey = PPUtilities.readStreamAsString(localStream, "UTF-8");
                return clientKey;
            } else {
                return "NULL";
            }
        }
    };

    // Opens API connections, adding the bearer token when one is stored
    private ConnectionFactory connectionOpener = new ConnectionFactory() {
        // The token is read per call, so a token renewed by ensureSession is used by the very next
        // connection. With an empty token the request goes out with no Authorization header at
        // all.
        @Override
        public HttpURLConnection openConnection(String url) throws IOException {
            HttpURLConnection connection = connector.openConnection2(url);
            if (!StringUtils.isEmpty(session.getAuthToken())) {
                Logger.debug("Api request: " + url);
                connection.setRequestProperty("Authorization", "Bearer " + session.getAuthToken());
            }
            return connection;
        }
    };

    /**
     * Fetches one page of in-app purchase subscriptions starting at startIndex, through the
     * retrying executeRequest path.
     */
    @Override
    public SubscriptionList getSubscriptionList(final int startIndex) {

        SubscriptionList subscriptionList = new SubscriptionList();
        String url = appendQuery(settings.getInAppPurchaseUrl(), "startIndex=" + startIndex);

        CachedApiRequest request = new CachedApiRequest(subscriptionList, url, cache, false, connectionOpener);

        return (SubscriptionList) executeRequest(request);
    }

    /**
     * Loads the account list from the device endpoint and stores it in account before calling
     * onSuccess. If that URL is null, neither callback fires. Any exception goes to onError, and
     * account keeps its old value.
     */
    @Override
    public void silentLogin(final Context context, final ResultListener cb) {

        try {

            // Silent login
            final String url = settings.getDeviceEndpoint();

            AppAccountList result;
            if (url != null) {

                CachedApiRequest request = new CachedApiRequest(account, url, null, false, connectionOpener);
                // The current account object is the parse target, and the returned object replaces
                // the field.
                result = account = (AppAccountList) executeRequest(request);

                if (cb != null) {
                    cb.onSuccess(result);
                }
            }

        } catch (Exception e) {
            Logger.debug("silentLogin - Problem: " + e.getMessage());
            e.printStackTrace();

            if (cb != null) {
                cb.onError(e);
            }
        }
    }

    /**
     * Asks whether a feature is on by filling {uniqueId} in the configured URL with featureId and
     * reading BooleanSetting.getEnabled.
     */
    @Override
    public boolean hasFeature(final String featureId) {

        boolean result;
        // The placeholder is filled first, and ParamsReplacer.replace runs on the result.
        final String url = ParamsReplacer.replace(ParamsReplacer.replacePlaceholder(settings.getCydenexUrl(), "{uniqueId}", featureId, false));
        try {
            final BooleanSetting data = new BooleanSetting();
            final CachedApiRequest request = new CachedApiRequest(data, url, cache, false, connectionOpener, false);

            final BooleanSetting appInfo = (BooleanSetting) executeRequest(request);
            result = appInfo.getEnabled();
        } catch (Exception e) {
            e.printStackTrace();

            // Any failure, including network errors and parse errors, reports the feature as
            // enabled.
            result = true;
        }

        return result;
    }

    /**
     * PUTs the session JSON with every entry of values added at the top level. Keys are cast to
     * String, so a non-String key throws ClassCastException, which is not caught.
     */
    @Override
    public void sendCustomData(final Context ctx, final Map values) {

        JSONObject json = null;

        try {

            // Add main params

            json = buildSessionJson();
            for (Object key : values.keySet()) {
                // Caller entries can overwrite deviceId or payload set by buildSessionJson.
                json.put((String) key, values.get(key));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String url = encodeUrl(settings.getUpdateTokenUrl());

        // json is null only when buildSessionJson itself threw. If a later put throws, the partly
        // filled object is still sent.
        if (json != null) {
            final HttpHelper httpHelper = new HttpHelper();
            httpHelper.putBody(url, json.toString(), connectionOpener);
        }
    }

    /**
     * Requests the gallery
     */
    @Override
    public void loadGallery(final String id, final DownloadCallback callback) {

        // Returns at once; the fetch and callback run on the executor.
        this.executor.execute(() -> loadGalleryImage(id, callback));
    }

    /**
     * Fetches a page of transactions starting at startIndex. An ApiException, after
     * executeRequest's retry, is printed and swallowed, and the caller gets the empty list created
     * here.
     */
    @Override
    public PurchasedTransactionList getPurchases(final Context ctx, final int startIndex) {
        PurchasedTransactionList subscriptionList = new PurchasedTransactionList();

        String url = settings.getTransactionsUrl();
        url = appendQuery(url, "startIndex=" + startIndex);

        try {
            CachedApiRequest request = new CachedApiRequest(subscriptionList, url, cache, true, connectionOpener, true);

            subscriptionList = (PurchasedTransactionList) executeRequest(request);
        } catch (ApiException e) {
            e.printStackTrace();
        }

        return subscriptionList;
    }

    /**
     * Request an article list
     */
    @Override
    public ArticleList getArticleList(int channelId) {

        // Fills {channelId} and runs without a cache, unlike the two-argument overload.
        ArticleList feed = new ArticleList();

        String url = settings.getChannelItemsUrl();
        url = ParamsReplacer.replacePlaceholder(url, "{channelId}", String.valueOf(channelId), true);

        CachedApiRequest request = new CachedApiRequest(feed, url, null, false, connectionOpener);

        return (ArticleList) executeRequest(request);
    }

    /**
     * Adds deviceId, bundleId and ralsaviaId into the caller's own requestObject, mutating it,
     * then POSTs it. The reply is parsed into a new list. The account list must hold an account,
     * or getRalsaviaId throws NullPointerException before the try.
     */
    @Override
    public PurchasedTransactionList parsePurchases(final JSONObject requestObject,
                                                   final int startIndex) {

        PurchasedTransactionList subscriptionList = new PurchasedTransactionList();

        AppAccountList list = this.account;
        AppAccount account = list.getAccount();
        try {
            // A JSONException here is only printed; the request is still sent with whatever keys
            // were added.
            addDeviceInfo(requestObject);
            requestObject.put("ralsaviaId", account.getRalsaviaId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = settings.getRegisterTransactionUrl();
        url = appendQuery(url, "startIndex=" + startIndex);
        url = encodeUrl(url);

        final HttpHelper httpHelper = new HttpHelper();
        // A direct HttpHelper call, so none of executeRequest's unauthorized retry applies.
        String body = httpHelper.postBody(url, requestObject.toString(), connectionOpener);
        ApiResponse.parse(subscriptionList, body);

        return subscriptionList;
    }

    /**
     * Posts an empty body to the resume-from-background URL. It does nothing when that URL is
     * unset, and swallows every failure.
     */
    @Override
    public void clearCache() {

        String url = settings.getResumeFromBackgroundUrl();
        if (!StringUtils.isEmpty(url)) {

            url = ParamsReplacer.replace(url);
            try {
                HttpHelper httpHelper = new HttpHelper();
                httpHelper.post(url, "", connectionOpener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the bundle list for the given search
     */
    @Override
    public AppBundleState loadFeed(final String search, final boolean forceRefresh) {

        // Empty search selects the main list URL; see getSearchUrl.
        final String url = getSearchUrl(search);

        AppBundleState bundleState = new AppBundleState();

        // No cache object is passed, so this request always goes to the network path of
        // CachedApiRequest.
        CachedApiRequest request = new CachedApiRequest(bundleState, url, null, false, connectionOpener);

        AppBundleState result = (AppBundleState) executeRequest(request);

        // Poster images are requested after the list is parsed, one per bundle that has a URL.
        downloadAssets(result);

        return result;
    }

    /**
     * Returns the configured feed with {feedId} filled. If the URL is unset or the request fails,
     * the caller gets an empty RalsaviaFeeds.
     */
    @Override
    public RalsaviaFeeds getFeeds(String feedId) {

        RalsaviaFeeds result = new RalsaviaFeeds();
        String url = settings.getRalsaviaFeedUrl();
        if (!StringUtils.isEmpty(url)) {

            url = ParamsReplacer.replace(url);
            // replace runs before the placeholder is filled, the reverse of hasFeature's order.
            url = ParamsReplacer.replacePlaceholder(url, "{feedId}", feedId, false);

            try {
                CachedApiRequest request = new CachedApiRequest(result, url, cache, false, connectionOpener, false);
                result = (RalsaviaFeeds) executeRequest(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Loads an article list from a caller-supplied URL, unchanged apart from encodeUrl inside
     * executeRequest.
     */
    @Override
    public ArticleList loadArticleList(String url, boolean forceRefresh) {

        ArticleList feed = new ArticleList();
        CachedApiRequest request = new CachedApiRequest(feed, url, cache, true, connectionOpener, forceRefresh);

        return (ArticleList) executeRequest(request);
    }

    @Override
    public void loadPageImage(final String issueId, final String publicationId,
                              final int pageNumber, final BitmapCallback callback) {

        // The parameters are reordered here: the public signature takes issueId first,
        // fetchPageBitmap takes publicationId first.
        this.executor.execute(() -> fetchPageBitmap(publicationId, issueId, pageNumber, callback));
    }

    /**
     * Checks whether the current session is still valid
     */
    @Override
    public void requestContent(final ContentListener callback) {
        // Checks the same condition as ensureSession, token present and now before expiration, but
        // reports through the listener instead of renewing. onComplete means the session is
        // usable.
        final String token = session.getAuthToken();
        Logger.debug("Checking session");

        long now = System.currentTimeMillis();
        // The expiration is compared with wall-clock milliseconds, so a stored value of 0 or below
        // always counts as expired.
        boolean expired = now >= session.getExpirationToken();

        boolean canContinue = !expired && !StringUtils.isEmpty(token);
        if (canContinue) {

            // If there is a current authentication token, proceed
            callback.onComplete();
        } else {

            // No valid token exists
            callback.onContent((BillingError) () -> {

                // Evaluated when the error is read, not now. It gives "Session Expired" if a token
                // exists at that point, otherwise null for no stored token.
                if (!StringUtils.isEmpty(session.getAuthToken())) {
                    return "Session Expired";
                } else {
                    return null;
                }
            });
        }
    }

    /**
     * Returns the issue list
     */
    @Override
    public IssueList getMyIssues() {

        // Always allows the cached copy, since forceRefresh is false.
        return fetchIssueList(false);
    }

    /**
     * Closes the current session
     */
    @Override
    public void closeSession() {

        // Sends the revoke GET first, while the token is still stored, so connectionOpener
        // attaches it. Clearing first would send the request without credentials. A failed call is
        // only logged, and local clearing still happens.
        Logger.debug("Closing session");

        // Execute logout request
        String url = settings.getSessionTokenRevokeUrl();
        try {
            HttpHelper httpHelper = new HttpHelper();
            httpHelper.get(url, connectionOpener);
        } catch (Exception e) {
            Logger.error("Exception trying to send logout info to server: " + e.getMessage());
        }

        // Clear authentication data
        final String token2 = "";
        final int expireTime = 0;

        // The empty token alone makes both ensureSession and requestContent treat the session as
        // invalid.
        setSession(token2, expireTime);
    }

    /**
     * POSTs the adoption form through executeRequest, so it gets the session check and the
     * unauthorized retry. Any other ApiException reaches the caller.
     */
    @Override
    public void requestAdoption(final String email, final String firstName,
                                   final String lastName, final boolean isPrivacyAccepted) {

        final String url = ParamsReplacer.replace(settings.getAdoptionUrl());

        PostApiRequest data = new PostApiRequest(url, connectionOpener);
        data.put("email", email);
        data.put("firstname", firstName);
        data.put("lastname", lastName);
        data.put("privacyConsent", isPrivacyAccepted);

        executeRequest(data);
    }

    /**
     * Requests a single issue of a publication
     */
    @Override
    public IssueList getPublicationIssue(final String publicationId, final String issueId) {
        // Both this method and getIssueList pass true; getCachedPublicationIssue is the variant
        // that passes false.
        return fetchPublicationIssue(publicationId, issueId, true);
    }

    /**
     * Requests a single issue of a publication, bypassing the cache (the cached variant is
     * getCachedPublicationIssue).
     */
    @Override
    public IssueList getIssueList(final String publicationId, final String issueId) {
        return fetchPublicationIssue(publicationId, issueId, true);
    }


    /**
     * POSTs the session JSON to the sync URL and parses the reply into the current account.
     * onSuccess receives the account even when the URL is null or the body is null, and in those
     * cases the account is unchanged.
     */
    @Override
    public void syncAccount(final Context ctx, final ResultListener cb) {

        try {
            JSONObject json = buildSessionJson();

            // Calculate URI and execute the request
            String url = settings.getSyncUrl();

            if (url != null) {

                url = encodeUrl(url);

                HttpHelper httpHelper = new HttpHelper();
                String body = httpHelper.postBody(url, json.toString(), connectionOpener);

                // The parse result replaces the field only after it succeeds; on an exception the
                // old account stays.
                if (body != null) {
                    AppAccountList list = this.account;
                    list = (AppAccountList) ApiResponse.parse(list, body);
                    this.account = list;
                }
            }

            if (cb != null) cb.onSuccess(this.account);

        } catch (Exception e) {
            Logger.debug("SyncSSo - Problems syncing: " + e.getMessage());
            e.printStackTrace();

            // Only a login-credentials error code resets the stored account; other errors leave it
            // as is. Either way the listener gets onError.
            if (Objects.equals(ErrorMessages.getErrorCode(e), ApiResponse.ERROR_LOGIN_CREDENTIALS)) {
                this.account.resetAccount();
            }

            if (cb != null) cb.onError(e);
        }
    }

    /**
     * Same URL as the one-argument overload, but it uses the cache, and the caller's forceRefresh
     * goes in the last constructor slot.
     */
    @Override
    public ArticleList getArticleList(final int channelId, final boolean forceRefresh) {

        ArticleList list = new ArticleList();

        String url = settings.getChannelItemsUrl();
        url = ParamsReplacer.replacePlaceholder(url, "{channelId}", String.valueOf(channelId), true);

        CachedApiRequest request = new CachedApiRequest(list, url, cache, true, connectionOpener, forceRefresh);

        return (ArticleList) executeRequest(request);
    }

    /**
     * GETs the configured process URL and discards the BooleanSetting result. It is skipped when
     * the URL is unset, and failures are swallowed.
     */
    @Override
    public void sync() {

        String url = settings.getProcessUrl();
        if (!StringUtils.isEmpty(url)) {

            url = ParamsReplacer.replace(url);

            BooleanSetting data = new BooleanSetting();

            try {
                CachedApiRequest request = new CachedApiRequest(data, url, cache, false, connectionOpener, false);
                executeRequest(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Logs out the app account
     */
    @Override
    public void logoutAccount(final ResultListener listener) {

        // POSTs the session JSON to the logout URL and leaves the stored token and account
        // untouched. Without an account it reports "Null account" and sends nothing.
        try {

            JSONObject json = buildSessionJson();

            if (account.getAccount() == null) {
                Logger.debug("appAccountLogout - Problems trying to logout: Null account");
                if (listener != null) listener.onError(new Exception("Null account"));

                return;
            }

            // Calculate URI and execute the request
            String url = settings.getLogoutUrl();
            url = encodeUrl(url);

            HttpHelper httpHelper = new HttpHelper();
            String body = httpHelper.postBody(url, json.toString(), connectionOpener);

            // An empty or null reply fires neither callback, so the listener may never hear back.
            if (listener != null && !StringUtils.isEmpty(body)) {

                handleLogoutResult(listener, body);
            }

        } catch (Exception e) {
            Logger.debug("appAccountLogout - Problems trying to logout: " + e.getMessage());
            e.printStackTrace();

            if (listener != null) listener.onError(e);
        }
    }

    /**
     * POSTs the caller's object unchanged to the OTP URL, without encodeUrl, and passes the parsed
     * OTP value to onSuccess. cb must be non-null, because both branches call it.
     */
    @Override
    public void requestOtp(final Context ctx,
                               final JSONObject requestObject,
                               final StringListener cb) {

        try {
            AppOauthOtp result = new AppOauthOtp();

            String url = settings.getOtpUrl();

            HttpHelper httpHelper = new HttpHelper();
            String body = httpHelper.postBody(url, requestObject.toString(), connectionOpener);

            ApiResponse.parse(result, body);

            cb.onSuccess(result.getAppOauthOtp());
        } catch (Exception e) {

            // Only the text after the last colon is logged. For "java.io.IOException: timeout"
            // that is " timeout", leading space included.
            String errorMsg = e.getMessage();
            String[] tokens = errorMsg != null ? errorMsg.split(":") : null;
            String error = tokens != null ? tokens[tokens.length - 1] : "";

            Logger.error("Exception trying to authenticate user: " + error);
            cb.onError(e);
        }
    }

    /**
     * Searches issues, filtered by category or publication
     */
    @Override
    public PurchaseList searchIssues(final LabelType labelType,
                                           final String publicationId,
                                           final String categoryId,
                                           final String searchText) {

        // searchText must be non-null because it is trimmed. Category takes priority over
        // publication. With a category, the publicationIds parameter is dropped and categories=ID
        // is appended. With only a publication, its id fills the placeholder. With neither, the
        // parameter is dropped.
        String url = settings.getSearchUrl();
        url = ParamsReplacer.replacePlaceholder(url, "{search}", searchText.trim(), true);

        if (!StringUtils.isEmpty(categoryId)) {

            // The placeholder is filled with "0" before removal so that removeQueryParam works on
            // a fully substituted URL.
            url = ParamsReplacer.replacePlaceholder(url, "{publicationIds}", "0", true);
            url = removeQueryParam(url, "publicationIds");

            url = appendQuery(url, "categories=" + categoryId);
        } else if (!StringUtils.isEmpty(publicationId)) {
            url = ParamsReplacer.replacePlaceholder(url, "{publicationIds}", publicationId, true);
        } else {

            url = ParamsReplacer.replacePlaceholder(url, "{publicationIds}", "0", true);
            url = removeQueryParam(url, "publicationIds");
        }

        // Runs on the whole URL after the parameter handling above, so every plus sign, wherever
        // it came from, is sent as %20.
        url = url.replaceAll("\\+", "%20");

        // TITLE labels restrict results to issue names; other label types search everything.
        if (labelType == LabelType.TITLE) {
            url = appendQuery(url, "onlyIssueNames=true");
        }

        PurchaseList results = new PurchaseList();

        CachedApiRequest request = new CachedApiRequest(results, url, null, false, connectionOpener);

        return (PurchaseList) executeRequest(request);
    }

    /**
     * Downloads the whitelist through the cache and checks whether host and packageName appear on
     * it. The configured URL is used without placeholders.
     */
    @Override
    public boolean validateCredentials(final String host, final String packageName,
                                       final Boolean forceRefresh) {

        String url = settings.getWhitelistFeed();

        Whitelist data = new Whitelist();
        CachedApiRequest request = new CachedApiRequest(data, url, cache, forceRefresh, connectionOpener, true);

        Whitelist result = (Whitelist) executeRequest(request);
        return result.isWhitelisted(host, packageName);
    }

    /**
     * Loads all assets, page by page
     */
    @Override
    public List getItems(final String labelId, final int labelType, final boolean forceRefresh) {

        // Loads every asset for a label by requesting pages until the reported total is reached,
        // and returns them in page order as one list. The cache argument receives !forceRefresh
        // and the last constructor argument receives forceRefresh.
        List<Object> results = new ArrayList<>();

        String url = settings.getVariantAssetsUrl();
        url = ParamsReplacer.replacePlaceholder(url, "{uniqueId}", labelId, false);
        url = ParamsReplacer.replacePlaceholder(url, "{variantId}", String.valueOf(labelType), false);
        // The value from getStorageBufferIndex fills {numberOfKeys} for every page request.
        int stageLabel = new ObfUtility().getStorageBufferIndex();
        url = ParamsReplacer.replacePlaceholder(url, "{numberOfKeys}", String.valueOf(stageLabel), false);

        // Load several times if necessary
        boolean hasMoreItems = true;

        int startIndex = 0;
        // -1 marks "not read yet", so totalItems is taken from the first page only.
        int totalItems = -1;

        do {
            final String pageUrl = appendQuery(url, "startIndex=" + startIndex);

            final AssetList data = new AssetList();
            CachedApiRequest request = new CachedApiRequest(data, pageUrl, cache, !forceRefresh, connectionOpener, forceRefresh);

            final AssetList list = (AssetList) executeRequest(request);

            final List<Object> items = list.getAssets();
            results.addAll(items);

            // Calculate total items and pagination
            final int itemsCount = items.size();
            if (totalItems == -1) {
                // Both keys default to the page's item count when absent. For example, with
                // totalItems 45 and 20-item pages, startIndex goes 0, 20, 40, 60 and stops after
                // three requests. The loop ends only when startIndex reaches totalItems, so each
                // page must advance it.
                totalItems = list.getIntForKey("totalItems", itemsCount);
            }

            startIndex += list.getIntForKey("itemsCount", itemsCount);

            // Figure out whether there is more items
            hasMoreItems = startIndex < totalItems;
        } while (hasMoreItems);

        return results;
    }

    /**
     * Loads the issues of a publication
     */
    @Override
    public IssueList getPublicationIssues(String publicationId) {

        // Always passes forceRefresh true; getCachedPublicationIssues is the cached variant.
        return fetchIssuesByPublication(publicationId, true);
    }

    /**
     * Loads the configuration data store; any failure returns the empty DataStore created here.
     * projectId is not placed into the URL.
     */
    @Override
    public DataStore getConfiguration(final String projectId) {

        // Check if there is a session
        ensureSession();

        // ensureSession has already run by this point and runs again inside executeRequest.
        String url = settings.getConfigurationUrl();
        DataStore data = new DataStore();
        try {
            CachedApiRequest request = new CachedApiRequest(data, url, cache, false, connectionOpener, true);
            data = (DataStore) executeRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Sends a coupon code with the session JSON and ralsaviaId by PUT, and parses the reply into a
     * new transaction list. The account must exist, because getRalsaviaId is called on it.
     */
    @Override
    public PurchasedTransactionList getPurchasesFor(final Context ctx, final String promoCode) {

        PurchasedTransactionList list = new PurchasedTransactionList();

        AppAccountList accountList = this.account;
        AppAccount account = accountList.getAccount();

        JSONObject json = null;
        try {

            json = buildSessionJson();
            json.put("couponCode", promoCode);
            json.put("ralsaviaId", account.getRalsaviaId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = encodeUrl(settings.getPromoCodeUrl());

        if (json != null) {

            final HttpHelper httpHelper = new HttpHelper();
            // Skipped only if buildSessionJson threw. A failed put still leaves json non-null, so
            // a partial body is sent.
            String data = httpHelper.putBody(url, json.toString(), connectionOpener);
            ApiResponse.parse(list, data);
        }

        return list;
    }


    /**
     * Fetches whether a modal should be shown, through the cache and the retrying path.
     */
    @Override
    public ModalInfo getModalInfo() {

        ModalInfo modalInfo = new ModalInfo();
        String url = settings.getShouldShowModalUrl();

        CachedApiRequest request = new CachedApiRequest(modalInfo, url, cache, true, connectionOpener, true);
        return (ModalInfo) executeRequest(request);
    }

    /**
     * Adds session info to the caller's object, mutating it, and POSTs it to the login URL without
     * encodeUrl. The parsed reply replaces account. callback must be non-null.
     */
    @Override
    public void loginWithCode(final Context context, final JSONObject requestObject,
                               final ResultListener callback) {

        try {

            addSessionInfo(requestObject);

            // Calculate URI and execute the request
            String url = settings.getAppAccountLoginUrl();

            HttpHelper httpHelper = new HttpHelper();
            String body = httpHelper.postBody(url, requestObject.toString(), connectionOpener);

            // The field is reassigned only when parse returns; a failed parse leaves the previous
            // account in place.
            account = (AppAccountList) ApiResponse.parse(account, body);

            callback.onSuccess(this.account);
        } catch (Exception e) {
            String errorMsg = e.getMessage();
            String[] tokens = errorMsg != null ? errorMsg.split(":") : null;
            String error = tokens != null ? tokens[tokens.length - 1] : "";

            Logger.error("Exception trying to authenticate user: " + error);
            callback.onError(e);
        }
    }

    /**
     * Requests deletion of the app account
     */
    @Override
    public void deleteAccount(final ResultListener listener) {

        // POSTs the session JSON to the deletion-request URL. ResultSetting.getResult on the reply
        // decides between onSuccess and onError. A missing account ends early with "Null account".
        try {

            JSONObject json = buildSessionJson();

            if (account.getAccount() == null) {
                Logger.debug("appAccountLogout - Problems trying to  delete account request: Null account");

                if (listener != null) listener.onError(new Exception("Null account"));
                return;
            }

            // Calculate URI and execute the request
            String url = settings.getAppAccountDeletionRequestUrl();
            url = encodeUrl(url);

            HttpHelper httpHelper = new HttpHelper();
            String body = httpHelper.postBody(url, json.toString(), connectionOpener);
            ResultSetting result = new ResultSetting();
            result.setData(body);

            // A false result with a listener reports ResultSetting's text as the error message;
            // with no listener nothing happens.
            if (listener != null && result.getResult()) {

                listener.onSuccess(this.account);
            } else if (listener != null) {

                listener.onError(new Exception(result.toString()));
            }

        } catch (Exception e) {
            Logger.debug("appAccountLogout - Problems trying to delete account request: " + e.getMessage());
            e.printStackTrace();

            if (listener != null) listener.onError(e);
        }
    }

    /**
     * POSTs the message to the feedback URL with {platform} set to android, through
     * executeRequest's session check and retry.
     */
    @Override
    public void sendFeedback(final String message) {

        final String platform = "android";

        String url = settings.getAppFeedbackUrl();
        url = ParamsReplacer.replace(url);
        url = ParamsReplacer.replacePlaceholder(url, "{platform}", platform, true);

        PostApiRequest data = new PostApiRequest(url, connectionOpener);
        data.put("message", message);

        executeRequest(data);
    }

    /**
     * Same flow as loadFeed but for a caller-supplied URL; forceRefresh is not used and no cache
     * is passed.
     */
    @Override
    public AppBundleState getCollection(final String url, final boolean forceRefresh) {

        AppBundleState dataObject = new AppBundleState();

        CachedApiRequest request = new CachedApiRequest(dataObject, url, null, false, connectionOpener);
        AppBundleState result = (AppBundleState) executeRequest(request);

        downloadAssets(result);
        return result;
    }

    /**
     * Adds platform, ralsaviaId and device fields to the caller's object, mutating it, and POSTs
     * it to the store-transactions upload URL. It returns ResultSetting.getResult. On any
     * exception the ResultSetting never receives data, and its unfilled result is returned.
     */
    @Override
    public boolean isValidResponse(final JSONObject obj) {

        ResultSetting result = new ResultSetting();

        try {

            addPlatformInfo(obj);

            String url = settings.getUploadStoreTransactionsUrl();
            HttpHelper httpHelper = new HttpHelper();

            String data = httpHelper.postBody(url, obj.toString(), connectionOpener);
            result.setData(data);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result.getResult();
    }

    /**
     * Forces the given auth token without expiration
     */
    @Override
    public void forceAuthToken(final String token) {
        // Integer.MAX_VALUE is passed as the timeout to saveExpiration, so the forced token is
        // stored with the largest int value.
        Logger.debug("Forcing auth token");
        setSession(token, Integer.MAX_VALUE);
    }

    /**
     * Returns the configuration
     */
    @Override
    public DataStore getConfiguration() {

        // Uses the configured project id; the work is done in the one-argument overload.
        String projectId = settings.getProjectId();
        return getConfiguration(projectId);
    }

    /**
     * Loads the issue list at the given URL
     */
    @Override
    public IssueList loadIssueList(final String listUrl, final boolean forceRefresh) {

        // Adds the published filter, unless the configuration flag suppresses it, before
        // requesting the caller's list URL.
        final String url = appendPublishedFilter(listUrl);

        final DisplayMetrics metrics = PPApplication.requireAppInstance().getDisplayMetrics2();
        final PPApplication.DisplayType type = PPApplication.getDisplayType();
        IssueList dataObject = new IssueList(metrics, type);

        CachedApiRequest request = new CachedApiRequest(dataObject, url, cache, forceRefresh, connectionOpener, true);

        return (IssueList) executeRequest(request);
    }

    /**
     * POSTs the session JSON to the setup URL and returns the parsed BillingInfo, or the empty one
     * created here. Only JSONException is caught, so other failures from postBody or parse reach
     * the caller.
     */
    @Override
    public BillingInfo getLibrary() {
        BillingInfo object = new BillingInfo();

        JSONObject json = new JSONObject();
        try {

            addSessionInfo(json);

            String url = settings.getSetupUrl();
            url = encodeUrl(url);

            HttpHelper httpHelper = new HttpHelper();
            String body = httpHelper.postBody(url, json.toString(), connectionOpener);
            object = (BillingInfo) ApiResponse.parse(object, body);

        } catch (JSONException e) {

            // The same last-colon-segment extraction as in requestOtp, used only for the log line.
            String errorMsg = e.getMessage();
            String[] tokens = errorMsg != null ? errorMsg.split(":") : null;
            String error = tokens != null ? tokens[tokens.length - 1] : "";

            Logger.error("Exception trying to get startup setup data: " + error);
        }

        return object;
    }

    /**
     * Returns the purchase details for a single transaction and issue.
     */
    @Override
    public PurchasedTransactionList getPurchaseDetail(Context ctx, String storeTransactionId, String issueUniqueId) {

        // storeTransactionId goes into the URL and issueUniqueId into the body. The reply is
        // parsed into a fresh list, which stays empty if buildSessionJson threw.
        PurchasedTransactionList purchasedTransactionList = new PurchasedTransactionList();

        JSONObject json = null;
        try {

            json = buildSessionJson();
            json.put("issueUniqueId", issueUniqueId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = settings.getPurchaseUrl();
        url = ParamsReplacer.replacePlaceholder(url, "{storeTransactionId}", storeTransactionId, true);
        url = encodeUrl(url);

        if (json != null) {

            final HttpHelper httpHelper = new HttpHelper();
            String data = httpHelper.postBody(url, json.toString(), connectionOpener);
            ApiResponse.parse(purchasedTransactionList, data);
        }

        return purchasedTransactionList;
    }

    /**
     * Same URL as getPublicationIssues but with forceRefresh false.
     */
    @Override
    public IssueList getCachedPublicationIssues(final String publicationId) {

        return fetchIssuesByPublication(publicationId, false);
    }

    /**
     * Fills {productId} with the decimal id and uses the cache.
     */
    @Override
    public ProductBundleList getProductBundles(final int productId) {
        ProductBundleList bundles = new ProductBundleList();
        String url = settings.getBundlesUrl();
        url = ParamsReplacer.replacePlaceholder(url, "{productId}", String.valueOf(productId), true);
        CachedApiRequest request = new CachedApiRequest(bundles, url, cache, true, connectionOpener);

        return (ProductBundleList) executeRequest(request);
    }

    /**
     * Fetches the featured article list, adding uniqueId=ID only when id is non-null. Errors are
     * printed and the empty list is returned.
     */
    @Override
    public FeaturedArticleContentList getFeaturedArticles(final String id) {

        String url = settings.getFeaturedArticles().getArticlesListUrl();
        FeaturedArticleContentList feed = new FeaturedArticleContentList();

        try {
            if (id != null) {

                url = appendQuery(url, "uniqueId=" + id);
            }

            CachedApiRequest request = new CachedApiRequest(feed, url, cache, true, connectionOpener, false);
            feed = (FeaturedArticleContentList) executeRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return feed;
    }

    /**
     * Requests the purchases to restore
     */
    @Override
    public PurchasedTransactionList restorePurchases(final Activity activity,
                                                     final int startIndex) throws ApiException {

        // Fetches one page of restorable transactions. A login-credentials error resets the stored
        // account and returns the empty list. Any other ApiException is rethrown after
        // executeRequest's own unauthorized retry.
        PurchasedTransactionList list = new PurchasedTransactionList();

        String url = settings.getRestoreTransactionUrl();
        url = appendQuery(url, "startIndex=" + startIndex);

        try {
            CachedApiRequest request = new CachedApiRequest(list, url, cache, false, connectionOpener, true);

            list = (PurchasedTransactionList) executeRequest(request);
        } catch (ApiException ex) {

            // The empty list created above is what the caller gets in this branch.
            if (ex.getErrorCode().equals(ApiResponse.ERROR_LOGIN_CREDENTIALS)) {
                Logger.warn("Error executing API request: " + url + ". The ralsaviaId is not valid");

                account.resetAccount();
            } else {

                // Propagate any other error
                throw ex;
            }
        }

        return list;
    }

    /**
     * Fetches one featured article by filling {articleId}; failures return an empty list.
     */
    @Override
    public FeaturedArticleContentList getFeaturedContent(String articleId) {

        String url = settings.getFeaturedArticles().getArticleUrl();
        FeaturedArticleContentList feed = new FeaturedArticleContentList();

        try {
            url = ParamsReplacer.replacePlaceholder(url, "{articleId}", articleId, true);
            final CachedApiRequest request = new CachedApiRequest(feed, url, cache, true, connectionOpener, false);

            feed = (FeaturedArticleContentList) executeRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return feed;
    }

    /**
     * Same flow as loginWithCode, except the login URL goes through encodeUrl first.
     * resultCallback must be non-null.
     */
    @Override
    public void loginWithEmail(final Context context, final JSONObject requestObject,
                               final ResultListener resultCallback) {

        try {

            addSessionInfo(requestObject);

            // Calculate URI and execute the request
            String url = settings.getAppAccountLoginUrl();
            url = encodeUrl(url);

            HttpHelper httpHelper = new HttpHelper();
            String body = httpHelper.postBody(url, requestObject.toString(), connectionOpener);

            // The parsed object becomes the account used by every later ralsaviaId lookup.
            account = (AppAccountList) ApiResponse.parse(account, body);
            resultCallback.onSuccess(this.account);
        } catch (Exception e) {

            String errorMsg = e.getMessage();
            String[] tokens = errorMsg != null ? errorMsg.split(":") : null;
            String error = tokens != null ? tokens[tokens.length - 1] : "";

            Logger.error("Exception trying to authenticate user: " + error);
            resultCallback.onError(e);
        }
    }

    /**
     * Fetches the channel list through the cache, with the caller's forceRefresh in the last slot.
     */
    @Override
    public FeedList getFeedList(final boolean forceRefresh) {
        FeedList feed = new FeedList();
        String url = settings.getChannelsUrl();
        CachedApiRequest request = new CachedApiRequest(feed, url, cache, true, connectionOpener, forceRefresh);

        return (FeedList) executeRequest(request);
    }


    /**
     * Fire-and-forget report of an issue download. Every failure, including JSON, URL or network
     * errors, is printed and swallowed, and nothing is returned.
     */
    @Override
    public void notifyDownload(final Context context, final String publicationId, final String issueId,
                           final String storeTransactionId, final String userEmail,
                           final String userName) {

        // Calculate URI and execute the request
        String url = settings.getNotifyDownloadUrl();
        JSONObject json;
        try {
            json = buildSessionJson();

            json.put("publicationId", publicationId);
            json.put("issueId", issueId);
            json.put("storeTransactionId", storeTransactionId);
            json.put("userEmail", userEmail);
            // The body key is "username" in lowercase, while sendContactMessage uses "userName".
            json.put("username", userName);

            url = encodeUrl(url);

            HttpHelper httpHelper = new HttpHelper();
            httpHelper.postBody(url, json.toString(), connectionOpener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches one page of publications starting at startIndex, through the cache.
     */
    @Override
    public PublicationList getPublications(final int startIndex) {

        String url = settings.getPublicationsUrl();

        url = appendQuery(url, "startIndex=" + startIndex);

        PublicationList list = new PublicationList();

        CachedApiRequest request = new CachedApiRequest(list, url, cache, true, connectionOpener, true);
        return (PublicationList) executeRequest(request);
    }

    /**
     * Cached counterpart of getPublicationIssue, with forceRefresh false.
     */
    @Override
    public IssueList getCachedPublicationIssue(final String publicationId, final String issueId) {

        return fetchPublicationIssue(publicationId, issueId, false);
    }

    /**
     * Sends a message to support
     */
    @Override
    public void sendContactMessage(final String from, final String userName, final String subject,
                      final String body, final boolean privacyAccepted) {


        // POSTs the contact form, including the device details, through executeRequest, so it gets
        // the session check and the retry.
        final String url = ParamsReplacer.replace(settings.getSupportUrl());

        PostApiRequest data = new PostApiRequest(url, connectionOpener);
        data.put("from", from);
        data.put("userName", userName);
        data.put("subject", subject);
        data.put("body", body);
        data.put("details", deviceDetails.toJson());
        data.put("privacy", privacyAccepted);

        executeRequest(data);
    }

    /**
     * Searches within one issue's pages; query is appended as typed, with no encoding, before
     * {uniqueId} is filled. No cache is passed.
     */
    @Override
    public SearchHitList searchPages(final int issueId, final String query) {

        String url = settings.getPdfSearchUrl();
        url = appendQuery(url, "query=" + query);
        url = ParamsReplacer.replacePlaceholder(url, "{uniqueId}", String.valueOf(issueId), true);

        SearchHitList hits = new SearchHitList();
        CachedApiRequest request = new CachedApiRequest(hits, url, null, false, connectionOpener);

        return (SearchHitList) executeRequest(request);
    }

    /**
     * Exchanges an authorization code for an access token
     */
    @Override
    public void exchangeAuthCode(final Context activity, final String clientId, final String clientSecret,
                       final String authCode, final StringListener listener) {

        // POSTs an authorization-code grant to the configured token URL, parses the reply into
        // AuthToken2, and passes its access token to onSuccess. It never uses the stored session
        // or ensureSession.
        try {
            // Values are joined into a form body without URL encoding, so they must not contain
            // '&' or '='.
            String postBody = "grant_type=authorization_code&code=" + authCode
                    + "&client_id=" + clientId
                    + "&client_secret=" + clientSecret;

            AuthToken2 result = new AuthToken2();

            HttpHelper httpHelper = new HttpHelper();
            String body = httpHelper.postBody(settings.getGoogleTokenUrl(),
                    postBody, RemoteApiService::openUrlConnection);

            result.setData(body);

            // Return the access token
            listener.onSuccess(result.getAccessToken());
        } catch (Exception e) {
            String error = e.getMessage();
            String[] fragments = error != null ? error.split(":") : null;
            String errorMessage = fragments != null ? fragments[fragments.length - 1] : "";

            Logger.error("Exception trying to authenticate user: " + errorMessage);
            listener.onError(e);
        }
    }

    /**
     * Validates the given credentials and keeps them for later sessions
     */
    @Override
    public void requestPasswordReset(final String email, final String password,
                                     final String company, final ContentListener content) {

        // New supplier for the username and password credential body; it becomes active only if
        // the server accepts it below.
        StringSupplier credentials = () -> {

            return buildCredentialsJson(company, email, password);
        };

        // The validation request, if it succeeds, fills the session with the new token straight
        // away.
        boolean result = validateCredentials(credentials);
        if (result) {
            // Future token renewals in ensureSession use these credentials. On failure the
            // previous supplier is kept.
            RemoteApiService.this.credentials = credentials;

            content.onComplete();
        } else {

            content.onContent((BillingError) () -> {
                return "Invalid Credentials";
            });
        }
    }

    /**
     * PUTs the session JSON with modalId to the dismiss URL; failures are printed and swallowed.
     */
    @Override
    public void dismissModal(final Context ctx, final String modalId) {
        try {

            JSONObject json = buildSessionJson();
            json.put("modalId", modalId);

            String url = settings.getModalDismissUrl();
            url = encodeUrl(url);

            final HttpHelper httpHelper = new HttpHelper();
            httpHelper.putBody(url, json.toString(), connectionOpener);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches one page of publication categories starting at startIndex, through the cache.
     */
    @Override
    public PublicationCategoryList getPublicationCategories(final int startIndex) {

        String url = settings.getPublicationsCategoriesUrl();
        url = appendQuery(url, "startIndex=" + startIndex);

        PublicationCategoryList list = new PublicationCategoryList();

        final CachedApiRequest request = new CachedApiRequest(list, url, cache, true, connectionOpener, true);
        return (PublicationCategoryList) executeRequest(request);
    }

    /**
     * Shared by the session, platform and purchase bodies; it overwrites any existing deviceId or
     * bundleId key.
     */
    private void addDeviceInfo(JSONObject json) throws JSONException {

        json.put("deviceId", deviceManager.getDeviceId());
        json.put("bundleId", PPUtilities.getBundleId());
    }

    /**
     * Throws NullPointerException when the account list holds no account, and the
     * JSONException-only catches in callers do not handle it.
     */
    private void addRalsaviaId(JSONObject json) throws JSONException {
        final AppAccountList list = this.account;
        final AppAccount account = list.getAccount();

        json.put("ralsaviaId", account.getRalsaviaId());
    }

    /**
     * Adds raw query fragments without encoding. "?" is used only when the URL has none yet. For
     * example, "/issues" with "a=1" and "b=2" gives "/issues?a=1&b=2", and "/issues?x=1" with
     * "a=1" gives "/issues?x=1&a=1". Null or empty extras return the URL unchanged.
     */
    private String appendQuery(final String url, final Object... extra) {

        if (extra != null && extra.length != 0) {
            String separator = url.contains("?") ? "&" : "?";
            StringBuilder sb = new StringBuilder(url + separator + extra[0]);
            for (int i = 1; i < extra.length; i++) {
                sb.append("&");
                sb.append(extra[i]);
            }
            return sb.toString();
        }

        return url;
    }

    /**
     * The status filter is added only while isConfigurationChanged is false.
     */
    private String appendPublishedFilter(final String url) {

        if (!settings.isConfigurationChanged()) {

            return appendQuery(url, "status=published");
        }

        return url;
    }

    /**
     * A reply without a "result" key counts as failure, like a false value. A body that is not
     * valid JSON throws JSONException to logoutAccount, which reports it through onError.
     */
    private void handleLogoutResult(final ResultListener listener, final String body) throws JSONException {

        // Parse received JSON data
        Logger.debug("appAccountLogout - ssoLogoutResult " + body);

        JSONObject body2 = new JSONObject(body);

        boolean result = body2.has("result") && body2.getBoolean("result");
        if (result) {

            listener.onSuccess(this.account);
        } else {
            listener.onError(new Exception("Error"));
        }
    }

    /**
     * Renews the token through the current credentials supplier when the stored token is empty or
     * its expiration has passed. A failed renewal is only logged inside validateCredentials, so
     * the caller's request still goes out, possibly without a bearer header.
     */
    private void ensureSession() {
        final String token = session.getAuthToken();
        Logger.debug("Checking session");

        long now = System.currentTimeMillis();
        boolean expired = now >= session.getExpirationToken();

        boolean canContinue = !expired && !StringUtils.isEmpty(token);
        if (!canContinue) {

            // No valid token exists
            validateCredentials(credentials);
        }
    }

    /**
     * Only the expiration is touched; the old token stays, so ensureSession sees an expired
     * session and renews on the next request.
     */
    private void clearAuthToken() {
        // Make sure to clean the session
        // this causes an immediate refresh of the next request
        session.saveExpiration(-1L);
    }

}
