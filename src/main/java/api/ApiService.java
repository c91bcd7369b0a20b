/*
 * Contract for the app's remote backend: login, session and account management, catalog reads
 * (publications, issues, articles, feeds, search), purchases and billing, and messages sent to the
 * server. Asynchronous operations report through the nested listener interfaces, while the rest
 * return parsed catalog objects directly. Several reads come in pairs that differ only by a
 * refresh flag or a cached variant.
 */
package api;

import android.app.Activity;
import android.content.Context;

import errors.BillingError;
import app.catalog.AppAccountList;
import app.catalog.AppBundleState;
import app.catalog.ArticleList;
import app.catalog.BillingInfo;
import app.catalog.DataStore;
import app.catalog.FeedList;
import app.catalog.IssueList;
import app.catalog.ModalInfo;
import app.catalog.ProductBundleList;
import app.catalog.PublicationCategoryList;
import app.catalog.PublicationList;
import app.catalog.PurchaseList;
import app.catalog.SearchHitList;
import app.catalog.SubscriptionList;

import com.ralsavia.paperlitcore.configuration.FeaturedArticleContentList;
import com.ralsavia.paperlitcore.configuration.RalsaviaFeeds;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;

import pagelabel.LabelType;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public interface ApiService {

    /**
     * Receives the account list on success, or the exception that stopped the call.
     */
    interface ResultListener {
        void onSuccess(AppAccountList accountInfo);
        void onError(final Exception error);
    }

    /**
     * onComplete carries no data, while onContent receives a BillingError value.
     */
    interface ContentListener {
        void onComplete();
        void onContent(BillingError error);
    }

    /**
     * Receives a string result, such as an exchanged token or OTP reply, or the failure.
     */
    interface StringListener {
        void onSuccess(String data);
        void onError(final Exception error);
    }

    /**
     * Supplies a string and may throw IOException, which the caller must handle.
     */
    interface StringSupplier {
        String getString() throws IOException;
    }

    /**
     * Reports whether the given feature code is enabled.
     */
    boolean hasFeature(String featureCode);

    /**
     * sendToServer is a boxed Boolean, so implementations may receive null.
     */
    boolean validateCredentials(String accountId, String accountToken, Boolean sendToServer);

    void loginWithCode(Context context, JSONObject loginRequest, ResultListener listener);

    void loginWithEmail(Context context, JSONObject loginRequest, ResultListener listener);

    void requestPasswordReset(String accountId, String email,
                              String message, ContentListener listener);

    void exchangeAuthCode(Context context, String clientId, String clientSecret,
                      String authCode, StringListener listener);

    void closeSession();

    void requestContent(ContentListener listener);

    void sendContactMessage(String from, String userName, String subject,
                                    String body, boolean privacyAccepted);

    void dismissModal(Context context, String modalId);

    void requestOtp(Context context, JSONObject otpRequest, StringListener listener);

    void sendCustomData(Context context, Map params);

    void silentLogin(Context context, ResultListener listener);

    boolean isValidResponse(JSONObject response);

    void syncAccount(Context context, ResultListener listener);

    /**
     * startIndex is the position of the first entry to return, for paged reads.
     */
    SubscriptionList getSubscriptionList(int startIndex);

    IssueList getIssueList(final String publicationId, final String issueId);

    PurchasedTransactionList getPurchases(final Context context, int socialNetworkId);

    ArticleList getArticleList(int channelId);

    /**
     * TransactionRegistrationTask calls this once per page, passing the same request JSON with
     * each page index, to build each page of a transaction registration.
     */
    PurchasedTransactionList parsePurchases(JSONObject params, int index);

    void clearCache();

    /**
     * Same as the one-argument overload, but the caller chooses whether to refresh.
     */
    ArticleList getArticleList(int channelId, boolean refresh);

    /**
     * Loads the bundle state behind a URL; refresh asks for fresh data instead of cached data.
     */
    AppBundleState getCollection(final String url, final boolean refresh);

    IssueList loadIssueList(String url, boolean refresh);

    void sync();

    /**
     * The overload with projectId selects the project; the one without it takes none.
     */
    DataStore getConfiguration(String projectId);

    PurchasedTransactionList getPurchasesFor(Context context, String accountId);

    BillingInfo getLibrary();

    ProductBundleList getProductBundles(int productId);

    PurchasedTransactionList getPurchaseDetail(Context context, String accountId, String allPurchases);

    PublicationCategoryList getPublicationCategories(int startIndex);

    RalsaviaFeeds getFeeds(String feedId);

    /**
     * Cached variant of getPublicationIssues, for use when fresh data is not needed.
     */
    IssueList getCachedPublicationIssues(String publicationId);

    IssueList getPublicationIssues(String publicationId);

    AppBundleState loadFeed(String search, boolean refresh);

    /**
     * ApiException is unchecked, so this throws clause does not force callers to catch it.
     */
    PurchasedTransactionList restorePurchases(final Activity activity, final int socialNetwork) throws ApiException;

    FeaturedArticleContentList getFeaturedContent(String articleId);

    ModalInfo getModalInfo();

    void requestAdoption(String email, String firstName, String lastName, boolean privacyAccepted);

    PurchaseList searchIssues(LabelType labelType, String publicationId, String categoryId, String searchText);

    void notifyDownload(Context context, String publicationId, String issueId, String storeTransactionId, String userEmail, String userName);

    void logoutAccount(ResultListener listener);

    FeaturedArticleContentList getFeaturedArticles(String issueId);

    void deleteAccount(ResultListener listener);

    IssueList getCachedPublicationIssue(String publicationId, String issueId);

    void sendFeedback(String message);

    DataStore getConfiguration();

    PublicationList getPublications(int startIndex);

    IssueList getMyIssues();

    FeedList getFeedList(boolean refresh);

    SearchHitList searchPages(int issueId, String query);

    ArticleList loadArticleList(String url, boolean refresh);

    List getItems(String sectionId, int position, boolean cacheable);

    /**
     * Sets the auth token used for later calls directly.
     */
    void forceAuthToken(String token);
}
