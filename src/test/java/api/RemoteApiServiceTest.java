package api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.ralsavia.billing.registration.TransactionRegistrationRequestData;
import com.ralsavia.paperlitcore.configuration.FeaturedArticleContentList;
import com.ralsavia.paperlitcore.domain.ProductBundle;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import app.catalog.AppAccountList;
import app.catalog.Article;
import app.catalog.AuthToken;
import app.catalog.FeedChannel;
import app.catalog.IssueAsset;
import app.catalog.IssueList;
import app.catalog.ModalInfo;
import app.catalog.Product;
import app.catalog.ProductBundleDetail;
import app.catalog.PublicationList;
import app.catalog.SearchHit;
import app.catalog.SearchResultBase;
import app.config.StringResources;
import app.deviceid.DeviceInfo;
import app.errors.ErrorMessages;
import app.home2.NavigationHub;
import app.host.ApiClient;
import app.ralsavia.FirebaseManager;
import pagelabel.LabelType;
import stubs.backend.StubBackend;

/**
 * The app's own ApiService, as the component hands it out, against the stub backend: the
 * catalogue, search, my issues, variant assets and download authorisation, channels and feeds,
 * featured articles, galleries, startup setup and modal, the app account (login, Google code
 * exchange, silent login, sync, logout, deletion), billing (coupons, register, process, restore,
 * purchase detail, products, bundles, adoption), reports, contact and feedback, and a stale
 * session token.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteApiServiceTest {

    private static StubBackend backend;
    private Context context;
    private ApiService api;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = StubBackend.start(StubBackend.DEFAULT_PORT, Paths.get("stubs/backend-data"));
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        api = NavigationHub.getApiService();
        DeviceInfo.getInstance().register(FirebaseManager.getInstance());  // as the splash screen does: URLs get {deviceId}
    }

    /** What a listener was handed: the account or string on success, the exception on error. */
    private static final class Outcome implements ApiService.ResultListener, ApiService.StringListener {
        Object value;
        @Override public void onSuccess(AppAccountList accountInfo) { value = accountInfo; }
        @Override public void onSuccess(String data) { value = data; }
        @Override public void onError(Exception error) { value = error; }
    }

    /** The app-account login as SsoPresenter's e-mail login sends it. */
    private Object login(String email, String password) throws Exception {
        Outcome outcome = new Outcome();
        api.loginWithEmail(context, new JSONObject().put("loginType", "email")
                .put("credentials", new JSONObject().put("email", email).put("password", password)), outcome);
        assertNotNull("the listener was called", outcome.value);
        return outcome.value;
    }

    private static String accountId(Object outcome) {
        assertTrue(String.valueOf(outcome), outcome instanceof AppAccountList);
        return ((AppAccountList) outcome).getAccount().getRalsaviaId();
    }

    private static List<String> uniqueIds(IssueList issues) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < issues.getCount(); i++) ids.add(issues.getIssue(i).getUniqueId());
        return ids;
    }

    private static List<String> transactionIds(PurchasedTransactionList list) {
        List<String> ids = new ArrayList<>();
        for (Object t : list.getTransactions()) ids.add(((PurchasedTransaction) t).getStoreTransactionId());
        return ids;
    }

    /** The last thing of that kind the stub was sent (for calls whose answer the app drops). */
    private static Map<?, ?> lastReceived(String kind) {
        List<Object> all = backend.received(kind);
        assertFalse(kind, all.isEmpty());
        return (Map<?, ?>) all.get(all.size() - 1);
    }

    /** The stub's own answer to a GET with the app's session token. */
    private String stubGet(String path) throws Exception {
        URLConnection c = new URL(backend.baseUrl() + path).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + AuthToken.getInstance(context).getAuthToken());
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static String errorCodeOf(Runnable call) {
        try {
            call.run();
        } catch (ApiException e) {
            return e.getErrorCode();
        }
        fail("expected an ApiException");
        return null;
    }

    @Test
    public void catalogueListsPublicationsAndTheirPublishedIssues() {
        PublicationList publications = api.getPublications(0);
        assertEquals(List.of("101", "102", "103"), publications.getPublicationIds());
        assertEquals("Energy Review", publications.getPublication(1).getPublicationName());

        IssueList issues = api.getPublicationIssues("101");
        assertEquals(3, issues.getCount());  // 1003 is a draft
        assertEquals("1002", issues.getIssue(0).getUniqueId());
        assertEquals("January 2024", issues.getIssue(1).getIssueName());
    }

    @Test
    public void loginWithWrongPasswordGivesTheCredentialsError() throws Exception {
        Object wrong = login("reader@example.com", "not-the-password");
        assertTrue(String.valueOf(wrong), wrong instanceof ApiException);
        assertEquals(ApiResponse.ERROR_LOGIN_CREDENTIALS, ErrorMessages.getErrorCode((ApiException) wrong));
        assertEquals(context.getString(StringResources.LOGIN_CREDENTIALS_ERROR),
                ErrorMessages.getDisplayMessage((ApiException) wrong, context));

        Object right = login("reader@example.com", "secret1");
        assertTrue(String.valueOf(right), right instanceof AppAccountList);
        assertEquals("acc-1", ((AppAccountList) right).getAccount().getRalsaviaId());
    }

    @Test
    public void googleAuthCodeIsExchangedAtTheConfiguredUrlAndLogsIn() throws Exception {
        // The auth code goes to the configured token URL; accounts.json holds reader's Google token.
        Outcome token = new Outcome();
        api.exchangeAuthCode(context, "client-id", "client-secret", "reader", token);
        assertEquals("google-token-ada", token.value);

        // GoogleLoginCallback sends it on as a GOOGLE access token for a one-time code ...
        Outcome otp = new Outcome();
        api.requestOtp(context, new JSONObject().put("accessToken", token.value).put("socialType", "GOOGLE"), otp);
        assertTrue(String.valueOf(otp.value), otp.value instanceof String);

        // ... and loginWithCode logs in with that code.
        Outcome account = new Outcome();
        api.loginWithCode(context, new JSONObject().put("loginType", "google")
                .put("credentials", new JSONObject().put("code", otp.value)), account);
        assertTrue(String.valueOf(account.value), account.value instanceof AppAccountList);
        assertEquals("acc-1", ((AppAccountList) account.value).getAccount().getRalsaviaId());
    }

    @Test
    public void couponRedeemsOnceAndUnknownCouponIsInvalid() {
        assertEquals("error.coupon.invalid", errorCodeOf(() -> api.getPurchasesFor(context, "NO-SUCH-COUPON")));

        PurchasedTransactionList redeemed = api.getPurchasesFor(context, "WELCOME2024");
        assertEquals(1, redeemed.getCount());
        assertEquals(List.of("1002"), ((PurchasedTransaction) redeemed.getTransactions().get(0)).getIssueIds());

        assertEquals("error.coupon.redeemed", errorCodeOf(() -> api.getPurchasesFor(context, "WELCOME2024")));
    }

    @Test
    public void staleTokenIsRetriedOnceWithAFreshSession() {
        // Tokens the stub issues with a lifetime of 0 seconds are stale when they arrive: the
        // session takes one, is refused, clears it, takes another for the one retry and is
        // refused again, so the caller gets the unauthorized error. (The channel items are not
        // cached; a cached call would keep the refusal and read it back on the retry.)
        System.setProperty("stub.tokenLifetime", "0");
        try {
            api.closeSession();
            assertEquals(ApiResponse.ERROR_UNAUTHORIZED, errorCodeOf(() -> api.getArticleList(1)));
        } finally {
            System.clearProperty("stub.tokenLifetime");
        }

        // A stale token the app still trusts (forced without expiry, as ConfigurationManager does
        // with a saved one): refused once, the retry takes a fresh token and succeeds.
        AuthToken session = AuthToken.getInstance(context);
        String stale = session.getAuthToken();
        api.forceAuthToken(stale);
        assertEquals(2, api.getArticleList(1).getCount());  // the News channel's items
        assertNotEquals(stale, session.getAuthToken());
    }

    @Test
    public void searchFindsIssuesByTextOrTitleAndPdfPagesByWord() {
        // "heat" is in Winter 2024's caption and on its first page.
        List<?> byText = api.searchIssues(LabelType.CONTENT, "102", null, "heat").getTransactions();
        assertEquals(1, byText.size());
        assertEquals("2001", ((SearchResultBase) byText.get(0)).getUniqueId());
        assertEquals(2, ((SearchResultBase) byText.get(0)).getResultFound());

        // Category 2 holds publications 102 and 103; by title only Autumn 2023's caption ("Smart homes") counts.
        List<?> byTitle = api.searchIssues(LabelType.TITLE, null, "2", "home").getTransactions();
        assertEquals(1, byTitle.size());
        assertEquals("3001", ((SearchResultBase) byTitle.get(0)).getUniqueId());
        assertEquals(1, ((SearchResultBase) byTitle.get(0)).getResultFound());

        // Spring 2024: "battery" on page 1, "batteries" on page 2.
        List<?> hits = api.searchPages(2002, "batter").getHits();
        assertEquals(2, hits.size());
        assertEquals(2, ((SearchHit) hits.get(1)).getPageId());
        assertEquals("Lithium battery safety", ((SearchHit) hits.get(0)).getHighlight());
    }

    @Test
    public void myIssuesGainTheIssueOfAStorePurchaseSentAtStartup() throws Exception {
        login("reader@example.com", "secret1");  // the device's account owns what is sent
        List<String> before = uniqueIds(api.getMyIssues());
        assertFalse(before.contains("2002"));

        // The splash screen sends the store's transactions as PurchasedTransaction JSON.
        JSONObject spring = new JSONObject().put("storeTransactionId", "GPA.0000-2002")
                .put("product", new JSONObject().put("productId", 2002))
                .put("consumptions", new JSONObject().put("issues", new JSONArray().put(2002)));
        assertTrue(api.isValidResponse(new JSONObject().put("storeTransactions", new JSONArray().put(spring))));

        List<String> after = uniqueIds(api.getMyIssues());
        assertEquals("2002", after.get(0));  // the newest published issue comes first
        assertEquals(before, after.subList(1, after.size()));
    }

    @Test
    public void variantAssetsListTheIssueFilesAndDownloadsNeedAFreeOrOwnedIssue() throws Exception {
        login("reader@example.com", "secret1");  // the authorisation asks for the account's ralsaviaId
        // Winter 2024 is an HPUB of three pages; its variant is 20011.
        List<?> assets = api.getItems("2001", 20011, true);
        List<String> files = new ArrayList<>();
        for (Object asset : assets) files.add(((IssueAsset) asset).getAssetUrl().replaceAll(".*/", ""));
        assertEquals(List.of("book.json", "page-1.html", "page-2.html", "page-3.html"), files);
        assertEquals(3, ((IssueAsset) assets.get(0)).getPageCount());

        assertTrue(api.hasFeature("3001"));   // not for sale
        assertFalse(api.hasFeature("2001"));  // for sale and bought by no one here
    }

    @Test
    public void enabledChannelsTheirItemsAndAFeedTemplate() {
        List<?> channels = api.getFeedList(true).getFeeds();
        assertEquals(1, channels.size());  // Events is disabled
        assertEquals("News", ((FeedChannel) channels.get(0)).getFeedTitle());

        List<?> items = api.getArticleList(((FeedChannel) channels.get(0)).getChannelId(), true).getItems();
        assertEquals(List.of("n1", "n2"), Arrays.asList(((Article) items.get(0)).getId(), ((Article) items.get(1)).getId()));

        assertEquals("video", api.getFeeds("2").getTemplate());
    }

    @Test
    public void featuredArticlesOfAnIssueAndOneByItsId() {
        FeaturedArticleContentList ofIssue = api.getFeaturedArticles("1001");
        assertEquals(1, ofIssue.getContents().size());
        assertEquals("Switching supplies", ofIssue.getContents().get(0).getArticles().get(0).getTitle());
        assertTrue(api.getFeaturedArticles("2001").getContents().isEmpty());

        assertEquals("1001", api.getFeaturedContent("fa1").getContents().get(0).getIssueUniqueId());
    }

    @Test
    public void galleryAddressAndNameReachTheCallback() throws Exception {
        CompletableFuture<List<String>> gallery = new CompletableFuture<>();
        ((ApiClient) api).loadGallery("g1", (url, name) -> gallery.complete(Arrays.asList(url, name)));
        assertEquals(List.of(backend.baseUrl() + "/static/gallery-g1.html", "Bench photos"), gallery.get(10, TimeUnit.SECONDS));
    }

    @Test
    public void startupSetupGivesTheAccountsBillingTokenAndTheModalShowsUntilDismissed() throws Exception {
        login("reader@example.com", "secret1");
        assertEquals("bt-" + Integer.toHexString("acc-1".hashCode()), api.getLibrary().getBillingToken());

        ModalInfo modal = api.getModalInfo();
        assertTrue(modal.isShowing());
        assertEquals("welcome", modal.getId());
        assertEquals(backend.baseUrl() + "/static/welcome.html", modal.getViewUrl());

        // The app keeps the modal answer cached for 30 minutes, so the server is asked directly after the dismissal.
        api.dismissModal(context, modal.getId());
        String deviceId = DeviceInfo.getInstance().getDeviceId();
        assertFalse(((ModalInfo) ApiResponse.parse(new ModalInfo(), stubGet("/api/startup/modal?deviceId=" + deviceId))).isShowing());
    }

    @Test
    public void appAccountSilentLoginSyncLogoutAndDeletion() throws Exception {
        login("editor@example.com", "secret2");  // deleted below, so no other test uses it
        Outcome silent = new Outcome();
        api.silentLogin(context, silent);
        assertEquals("acc-2", accountId(silent.value));
        Outcome sync = new Outcome();
        api.syncAccount(context, sync);
        assertEquals("acc-2", accountId(sync.value));

        Outcome logout = new Outcome();
        api.logoutAccount(logout);
        assertEquals("acc-2", accountId(logout.value));
        api.silentLogin(context, silent = new Outcome());
        assertTrue(AppAccountList.isAccountEmpty((AppAccountList) silent.value));  // the device is signed out

        login("editor@example.com", "secret2");
        Outcome deletion = new Outcome();
        api.deleteAccount(deletion);
        assertEquals("acc-2", accountId(deletion.value));
        api.syncAccount(context, sync = new Outcome());  // the device's account is gone
        assertTrue(String.valueOf(sync.value), sync.value instanceof Exception);
        assertEquals(ApiResponse.ERROR_LOGIN_CREDENTIALS, ErrorMessages.getErrorCode((Exception) sync.value));
    }

    @Test
    public void logoutAndDeletionWithTheServerDownReportTheError() throws Exception {
        login("reader@example.com", "secret1");
        backend.stop();
        try {
            Outcome logout = new Outcome();
            api.logoutAccount(logout);
            assertTrue(String.valueOf(logout.value), logout.value instanceof Exception);
            Outcome deletion = new Outcome();
            api.deleteAccount(deletion);
            assertTrue(String.valueOf(deletion.value), deletion.value instanceof Exception);
        } finally {
            backend = StubBackend.start(StubBackend.DEFAULT_PORT, Paths.get("stubs/backend-data"));
            api.closeSession();  // the stopped server's session token means nothing to the new one
        }
    }

    @Test
    public void registeredPurchaseIsProcessedRestoredListedAndDetailed() throws Exception {
        login("reader@example.com", "secret1");
        String receipt = new JSONObject().put("orderId", "GPA.3355-0101").put("productId", "circuit_monthly_year").toString();
        PurchasedTransactionList registered = api.parsePurchases(new TransactionRegistrationRequestData(
                new ArrayList<>(List.of(receipt)), new ArrayList<>(List.of("signature")), "purchase").toJson(), 0);
        List<String> ids = transactionIds(registered);
        assertTrue(ids.toString(), ids.contains("GPA.3355-0101"));

        api.sync();  // server-side processing of the account's transactions
        assertTrue(transactionIds(api.restorePurchases(null, 0)).containsAll(ids));
        PurchasedTransactionList listed = api.getPurchases(context, 0);
        assertEquals(ids, transactionIds(listed));
        for (Object t : listed.getTransactions()) assertTrue(((PurchasedTransaction) t).getBooleanForKey("processed"));

        // The Circuit Monthly subscription covers January 2024, not Energy Review's Winter 2024.
        Product product = ((PurchasedTransaction) api.getPurchaseDetail(context, "GPA.3355-0101", "1001").getTransactions().get(0)).getProductInfo();
        assertEquals("Circuit Monthly, one year", product.getTitle());
        assertEquals("error.transaction.issue", errorCodeOf(() -> api.getPurchaseDetail(context, "GPA.3355-0101", "2001")));
    }

    @Test
    public void productsAndTheBundlesOnOffer() {
        List<?> products = api.getSubscriptionList(0).getSubscriptions();
        assertEquals(2, products.size());
        assertEquals("circuit_monthly_year", ((Product) products.get(0)).getStoreProductId());

        List<ProductBundle> bundles = api.getProductBundles(0).getBundles();
        assertEquals(1, bundles.size());
        assertEquals("all_titles_year", bundles.get(0).getStoreProductId());
        List<String> included = new ArrayList<>();
        for (ProductBundleDetail p : bundles.get(0).getProducts()) included.add(p.getProductId());
        assertEquals(List.of("501", "502"), included);
    }

    @Test
    public void adoptionNeedsPrivacyConsentAndMarksTheAccount() throws Exception {
        assertEquals("error.adoption.privacy", errorCodeOf(() -> api.requestAdoption("reader@example.com", "Ada", "Reader", false)));
        api.requestAdoption("reader@example.com", "Ada", "Reader", true);
        assertTrue(((AppAccountList) login("reader@example.com", "secret1")).getAccount().getAdoption());
    }

    @Test
    public void downloadReportAndCustomDataReachTheServer() {
        api.notifyDownload(context, "101", "2024-01", "GPA.3355-0101", "reader@example.com", "reader");
        assertEquals("2024-01", lastReceived("downloads").get("issueId"));
        assertEquals("reader@example.com", lastReceived("downloads").get("userEmail"));

        api.sendCustomData(context, Map.of("pushToken", "push-token-1"));
        assertEquals("push-token-1", lastReceived("customData").get("pushToken"));
    }

    @Test
    public void contactMessageAndFeedbackReachTheServer() {
        api.sendContactMessage("reader@example.com", "Ada", "Missing issue", "Where is February?", true);
        assertEquals("Where is February?", lastReceived("contact").get("body"));

        api.sendFeedback("Great app");
        assertEquals("Great app", lastReceived("feedback").get("message"));
        assertEquals("android", lastReceived("feedback").get("platform"));
    }
}
