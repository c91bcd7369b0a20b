package api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.util.List;

import app.catalog.AppAccountList;
import app.catalog.AuthToken;
import app.catalog.IssueList;
import app.catalog.PublicationList;
import app.config.StringResources;
import app.errors.ErrorMessages;
import app.home2.NavigationHub;
import stubs.backend.StubBackend;

/**
 * The app's own ApiService, as the component hands it out, against the stub backend: the
 * catalogue, the app-account login, the Google auth-code exchange, coupon redeem and a stale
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
        api.verifyPurchase(context, new JSONObject().put("loginType", "email")
                .put("credentials", new JSONObject().put("email", email).put("password", password)), outcome);
        assertNotNull("the listener was called", outcome.value);
        return outcome.value;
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
        PublicationList publications = api.getBookmarks(0);
        assertEquals(List.of("101", "102", "103"), publications.getPublicationIds());
        assertEquals("Energy Review", publications.getPublication(1).getPublicationName());

        IssueList issues = api.getDocument("101");
        assertEquals(2, issues.getCount());  // 1003 is a draft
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
        api.signUp(context, "client-id", "client-secret", "reader", token);
        assertEquals("google-token-ada", token.value);

        // GoogleLoginCallback sends it on as a GOOGLE access token for a one-time code ...
        Outcome otp = new Outcome();
        api.registerDevice(context, new JSONObject().put("accessToken", token.value).put("socialType", "GOOGLE"), otp);
        assertTrue(String.valueOf(otp.value), otp.value instanceof String);

        // ... and loginWithCode logs in with that code.
        Outcome account = new Outcome();
        api.submitPurchase(context, new JSONObject().put("loginType", "google")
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
            api.refresh();
            assertEquals(ApiResponse.ERROR_UNAUTHORIZED, errorCodeOf(() -> api.getArticleList(1)));
        } finally {
            System.clearProperty("stub.tokenLifetime");
        }

        // A stale token the app still trusts (forced without expiry, as ConfigurationManager does
        // with a saved one): refused once, the retry takes a fresh token and succeeds.
        AuthToken session = AuthToken.getInstance(context);
        String stale = session.getAuthToken();
        api.removeEntry(stale);
        assertEquals(2, api.getArticleList(1).getCount());  // the News channel's items
        assertNotEquals(stale, session.getAuthToken());
    }
}
