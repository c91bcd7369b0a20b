/*
 * Checks in the background whether the catalog entry for the issue last passed to
 * onDownloadRequested is newer than its archived copy, and if so passes an updated PPIssue to the
 * IssueHandler. onDownloadRequested stores the handler, the issue and a preference store. onReady
 * starts a check on the executor, and runCheck asks the CategoryAdapter for the issue.
 * responseHandler receives the catalog, builds the update from the matching purchase and variant,
 * compares dates, and posts the result through the MenuHandler. The checking flag is shared by
 * onReady, runCheck and the callback, and dispose clears the stored references so later steps stop
 * early.
 */
package app.home2;

import android.content.Context;
import android.content.SharedPreferences;

import app.archive.UtcDateFormat;
import app.archive2.PurchasedTransactionFinder;
import app.transactions.TransactionStore;
import app.cache.download.IssueCache;
import app.catalog.Issue;
import app.catalog.IssueList;
import app.catalog.IssueVariantSelector;
import app.config2.AppConfiguration;
import app.image.cache.ImageLoader;
import app.ralsavia.PPApplication;
import app.telemetry.StringUtils;
import com.ralsavia.paperlitcore.domain.IssueVariant;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.DradaVoListener;
import com.ralsavia.reader.util.IssueHandler;
import com.ralsavia.reader.util.PageImageResolver;
import debug.Check;
import logging.Logger;
import errors.BillingError;
import category.CategoryAdapter;
import threading.Executor;
import threading.MenuHandler;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class IssueUpdateChecker implements DradaVoListener {
    /**
     * Package-private so IssueUpdateCheckerBinder can assign it after construction.
     */
    IssueCache issueCache;
    /**
     * Set in onReady and cleared by runCheck's early exit or by onIssues, so overlapping checks
     * are not started.
     */
    private boolean checking = false;
    private IssueHandler handler;
    private PPIssue issueRef;
    private AppConfiguration configuration;
    private SharedPreferences refusedUpdates;
    private UtcDateFormat dateFormat = new UtcDateFormat();
    /**
     * Built once in the constructor; findPurchasedIds searches it for the current issue on every
     * check.
     */
    private PurchasedTransactionList purchases;
    /**
     * Built at construction from the app instance's display metrics and display type. It picks
     * both the variant used for access and the variant whose path is applied.
     */
    private IssueVariantSelector variantResolver = new IssueVariantSelector(PPApplication.requireAppInstance().getDisplayMetrics2(), PPApplication.getDisplayType());
    private final CategoryAdapter requestor;
    private final Executor executor;
    private final MenuHandler dispatcher;
    private final ImageLoader imageLoader;
    private final PageImageResolver pageImageResolver;
    private CategoryAdapter.IssueCallback responseHandler = new CategoryAdapter.IssueCallback() {
        @Override
        public void onError(BillingError financialError) {
        }

        @Override
        public void onIssues(String rootId, IssueList catalog, List list) {
            // A stored issue and a non-empty catalog are both required, and the issue is then
            // looked up by its id; when there is no match, the check ends without any
            // notification.
            if (IssueUpdateChecker.this.issueRef != null && catalog != null && catalog.getCount() != 0) {
                Issue fresh = catalog.findIssue(IssueUpdateChecker.this.issueRef.getIssueId());
                if (fresh != null) IssueUpdateChecker.this.checkUpdate(fresh, list);
            }
            // Cleared after every catalog response, matched or not, so the next onReady can start
            // a new check.
            IssueUpdateChecker.this.checking = false;
        }
    };
    public IssueUpdateChecker(CategoryAdapter requestor, Executor executor, MenuHandler dispatcher, AppConfiguration configuration, ImageLoader imageLoader, PageImageResolver pageImageResolver, TransactionStore transactionStore) {
        this.requestor = requestor;
        this.executor = executor;
        this.dispatcher = dispatcher;
        this.imageLoader = imageLoader;
        this.pageImageResolver = pageImageResolver;
        this.configuration = configuration;
        this.purchases = new PurchasedTransactionList(transactionStore.getTransactions());
    }

    private void checkUpdate(Issue fresh, List list) {
        Check.verify(issueRef);
        PPIssue updatedIssue = buildIssueForUpdate(fresh);
        if (updatedIssue != null) {
            // Only an update whose date is later than the archived copy gets its variant path
            // applied and is posted; otherwise nothing reaches the handler.
            if (isNewerThanArchived(updatedIssue, list)) {
                IssueVariant variant = variantResolver.selectByPriority(fresh.getVariants());
                updatedIssue.applyVariantPath(pageImageResolver, variant);
                postUpdate(updatedIssue);
            } else {
                matchesTitle(updatedIssue);
            }
        }
    }

    /**
     * Scans the list in order, casting each element to PPArchivedIssue, and returns the first with
     * the current issue id, or null when none matches.
     */
    private PPArchivedIssue findArchivedIssue(List list) {
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            PPArchivedIssue item = (PPArchivedIssue) iterator.next();
            if (item.getIssueId().equals(issueRef.getIssueId())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns null unless a variant is found with a non-empty status. The new issue takes the
     * purchase's tags as page sizes, and these are null when no purchase matches.
     */
    private PPIssue buildIssueForUpdate(Issue fresh) {
        int[] pageVariants = findPurchasedIds();
        IssueVariant selectedVariant = resolveVariant(fresh, pageVariants);
        PPIssue updatedIssue = null;
        if (selectedVariant != null && !StringUtils.isEmpty(selectedVariant.getStatus())) {
            updatedIssue = new PPIssue(issueRef);
            updatedIssue.setPageSizes(pageVariants);
            updatedIssue.applyVariant(selectedVariant);
        }
        return updatedIssue;
    }

    private IssueVariant resolveVariant(Issue fresh, int[] pageVariants) {
        PPIssue temp = issueRef;
        // Either the stored issue or the catalog entry being null yields null, which
        // buildIssueForUpdate treats as no update.
        return (temp == null || fresh == null) ? null : variantResolver.selectVariant(temp.getAccessType(), issueRef.isAvailable(), fresh.isNotForSale(), fresh.getVariants(), pageVariants);
    }

    private int[] findPurchasedIds() {
        PurchasedTransactionFinder finder = new PurchasedTransactionFinder(purchases);
        PurchasedTransaction purchase = finder.findTransaction(new IssueModel(issueRef));
        // No matching purchase gives null tags, which then travel into variant selection and
        // setPageSizes.
        return purchase != null ? purchase.getTags() : null;
    }

    private boolean isNewerThanArchived(PPIssue updatedIssue, List list) {
        boolean hasUpdate = false;

        try {
            // The update's share URL string is parsed with the UTC format and compared with the
            // archived metadata date. Any exception, including a missing archived entry, is logged
            // and leaves false. Equal dates also give false, because Date.after is strict.
            Date remoteDate = dateFormat.parse(updatedIssue.getShareUrl());
            PPArchivedIssue archivedIssue = findArchivedIssue(list);
            Date archivedDate = dateFormat.parse(archivedIssue.getMetadataModifiedOn());
            hasUpdate = remoteDate.after(archivedDate);
        } catch (Exception exception) {
            Logger.log("Parse exception when checking for issue onPublicationListUpdateRequired: " + exception.getMessage());
        }

        return hasUpdate;
    }

    private void notifyIssueChanged(PPIssue updatedIssue) {
        rememberRefusal(updatedIssue);
    }

    private void postUpdate(PPIssue updatedIssue) {
        // Hands the notification to the dispatcher instead of running it on the thread that
        // delivered the catalog.
        dispatcher.post(() -> notifyIssueChanged(updatedIssue));
    }

    private void rememberRefusal(PPIssue updatedIssue) {
        // Null after dispose, so a notification posted before disposal does nothing.
        if (handler == null) {
            return;
        }

        // Publication id and issue id joined by a slash, e.g. publication "p1" and issue "42" give
        // "p1/42".
        String refusalKey = issueRef.getPublicationId() + "/" + issueRef.getIssueId();
        String savedUrl = refusedUpdates.getString(refusalKey, null);
        boolean samePath = StringUtils.areEqual(updatedIssue.getShareUrl(), savedUrl);
        // The handler is called only when the string saved under this key differs from the
        // update's share URL; it receives the preference store too.
        if (!samePath) {
            handler.handleIssue(refusalKey, "", refusedUpdates, updatedIssue);
        }
    }

    private void runCheck() {
        // With no handler, issue or requestor, no request is made, so the flag is reset here
        // because no callback will clear it.
        if ((handler == null) || (issueRef == null) || (requestor == null)) {
            checking = false;
        } else {
            requestor.getIssue(issueRef.getPublicationId(), issueRef.getIssueId(), responseHandler);
        }
    }

    private boolean matchesTitle(PPIssue updatedIssue) {
        return updatedIssue.getEdition().equalsIgnoreCase(issueRef.getEdition());
    }

    @Override
    public void onIssueSelected(PPIssue issue) {
    }

    @Override
    public void onReady() {
        // The flag is set before queueing, so further onReady calls are ignored until the running
        // check finishes.
        if (!checking) {
            checking = true;
            executor.execute(() -> runCheck());
        }
    }

    @Override
    public void onDownloadRequested(IssueHandler handler, PPIssue issue, Context context) {
        // Must run before onReady for a check to do anything, since runCheck stops when handler or
        // issueRef is null; the preferences come from the handler's activity under a fixed private
        // file name.
        this.handler = handler;
        issueRef = issue;
        // This overwrites any earlier issue, so only the most recent request is checked.
        refusedUpdates = handler.getActivity().getSharedPreferences("SPIssueUpdateChecker.refusedUpdates", Context.MODE_PRIVATE);
    }

    @Override
    public void dispose() {
        // With issueRef null, a catalog response still pending is ignored by onIssues.
        handler = null;
        issueRef = null;
        refusedUpdates = null;
    }
}
