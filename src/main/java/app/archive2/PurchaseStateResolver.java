/*
 * Works out download states from a list of purchased transactions, either for one issue through
 * onIssueReady or for a whole list through refresh. refresh keeps the given list, copies it for
 * later comparison, clears every state, marks unlocked archived issues, applies any matching
 * transaction, then gives issues still unset a sale state. getChangedIssues then reports the
 * issues that differ from their copies. Transactions are looked up through a
 * PurchasedTransactionFinder built once from the same list.
 */
package app.archive2;

import app.config2.AppConfiguration;

import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.reader.model.IssueModel;

import java.util.ArrayList;
import java.util.List;

import app.issue.PurchaseType;

public class PurchaseStateResolver implements IssueCallback {

    private final PurchasedTransactionList transactions;

    private final AppConfiguration session;

    /**
     * The list from the last refresh. Its models are changed in place.
     */
    private List issues;

    /**
     * Copies taken at refresh before any state change, one per non-null entry.
     */
    private List copies;

    /**
     * Archived entries from the last refresh, searched by indexOf in markArchived.
     */
    private List archivedIssues;

    // Looks up the purchased transaction that applies to an issue.
    private final PurchasedTransactionFinder purchaseChecker;

    public PurchaseStateResolver(
            AppConfiguration appConfiguration, PurchasedTransactionList purchasedTransactionList) {
        session = appConfiguration;
        transactions = purchasedTransactionList;
        purchaseChecker = new PurchasedTransactionFinder(purchasedTransactionList);
    }

    /**
     * The product type is lowercased, so "Subscription" and "SUBSCRIPTION" both match. A
     * consumable unlocks the issue only when it was spent on it, while the other four listed types
     * always unlock it. Any other type leaves the model as it was.
     */
    private void applyTransaction(IssueModel pModel) {
        PurchasedTransaction foundTransaction = purchaseChecker.findTransaction(pModel);

        if (foundTransaction != null) {
            String type = foundTransaction.getProductInfo().getType().toLowerCase();

            switch (type) {
                case "consumable":
                    applyConsumable(pModel, foundTransaction);
                    break;
                case "subscription":
                case "singleissue":
                case "digital":
                case "civil":
                    applyPurchased(foundTransaction, pModel);
                    break;
            }
        }
    }

    @Override
    public void onIssueReady(IssueModel pIssue) {
        PurchaseType state = pIssue.getDownloadState();

        // An archived issue keeps its state, so a transaction leaves it ARCHIVED and the sale step
        // skips it. Any other state is cleared first.
        if (state != PurchaseType.ARCHIVED) {
            clearState(pIssue);
        }

        applyTransactionIfAny(pIssue);

        applyForSaleState(pIssue);
    }

    private void applyForSaleState(IssueModel pIssue) {
        if (pIssue != null && pIssue.getDownloadState().equals(PurchaseType.NULL)) {
            PurchaseType purchaseState = PurchaseType.FORSALE;

            if (session != null) {
                // With no configuration the state stays FORSALE. A changed configuration or a
                // preview gives DOWNLOADABLE. The billing flag off with billing-only on gives
                // FORSSOLOGIN.
                if (session.isConfigurationChanged() || pIssue.isPreview()) {
                    purchaseState = PurchaseType.DOWNLOADABLE;
                } else if (!session.isBillingEnabledFlag() && session.isBillingOnly()) {
                    purchaseState = PurchaseType.FORSSOLOGIN;
                }
            }

            pIssue.setDownloadState(purchaseState);
        }
    }

    private void applyTransactionIfAny(IssueModel pIssue) {
        if (hasTransactions()) {
            applyTransaction(pIssue);
        }
    }

    private ArrayList copyIssues(List pIssues) {
        ArrayList<IssueModel> original = new ArrayList<>(pIssues.size());

        // Null entries are skipped, so copies lines up index by index with issues only when the
        // list holds no nulls.
        for (Object current : issues) {
            if (current != null) {
                IssueModel currentIssue = (IssueModel) current;
                original.add(IssueModel.copyOf(currentIssue));
            }
        }

        return original;
    }

    private void setIssueLists(List pIssues, List pArchived) {
        issues = pIssues;
        // The copies are taken before resetAll, so they hold the states the caller passed in.
        copies = copyIssues(issues);
        archivedIssues = pArchived;
    }

    private void resetAll() {
        int index = 0;
        int size = issues.size();
        IssueModel model = null;

        // Null entries are passed on, and clearState ignores them.
        while (index < size) {
            model = (IssueModel) issues.get(index);
            clearState(model);
            ++index;
        }
    }

    private void markArchived() {
        for (Object issuee : issues) {
            IssueModel current = (IssueModel) issuee;

            if (current != null) {
                // indexOf relies on IssueModel.equals to pair an issue with its archived entry.
                // The read date is taken from that entry.
                int index = archivedIssues.indexOf(current);
                if (index != -1 && !current.isLocked()) {
                    current.setDownloadState(PurchaseType.ARCHIVED);
                    IssueModel archived = (IssueModel) archivedIssues.get(index);
                    String readDate = archived.getReadDate();
                    current.setReadDate(readDate);
                }
            }
        }
    }

    /**
     * Archived issues keep ARCHIVED but still take the transaction's fields: the store transaction
     * id as read date, the tags, the reason as thumbnails URL, and an unlocked flag.
     */
    private void applyPurchased(PurchasedTransaction pTransaction, IssueModel pIssue) {
        PurchaseType state = pIssue.getDownloadState();
        if (!state.equals(PurchaseType.ARCHIVED)) {
            pIssue.setDownloadState(PurchaseType.DOWNLOADABLE);
        }

        pIssue.setReadDate(pTransaction.getStoreTransactionId());
        pIssue.setTagIds(pTransaction.getTags());
        pIssue.setThumbnailsUrl(pTransaction.getReason());
        pIssue.setLocked(false);
    }

    private void applyConsumable(IssueModel pModel, PurchasedTransaction pTransaction) {
        // When the finder reports this consumable as spent on this issue, the issue unlocks like a
        // purchase. Otherwise it becomes CONSUMABLE, with the transaction id as read date.
        if (purchaseChecker.isConsumedBy(pTransaction, pModel)) {
            applyPurchased(pTransaction, pModel);
        } else {
            pModel.setReadDate(pTransaction.getStoreTransactionId());
            pModel.setDownloadState(PurchaseType.CONSUMABLE);
        }
    }

    private void clearState(IssueModel pModel) {
        if (pModel != null) {
            pModel.setDownloadState(PurchaseType.NULL);
        }
    }

    private void applyForSaleStates() {
        for (Object issue : issues) {
            IssueModel issueModel = (IssueModel) issue;
            applyForSaleState(issueModel);
        }
    }

    private void applyAllTransactions() {
        if (hasTransactions()) {
            for (int i = 0; i < issues.size(); i++) {
                applyTransaction((IssueModel) issues.get(i));
            }
        }
    }

    /**
     * Returns false for a missing list object, a null inner list or an empty one, and in each case
     * every transaction step is skipped.
     */
    private boolean hasTransactions() {
        return transactions != null
                && transactions.getTransactions() != null
                && !transactions.getTransactions().isEmpty();
    }


    /**
     * An issue counts as changed when equals fails against its copy or its state differs. If the
     * copy lookup throws, for example an index past the end, the exception is printed and that
     * issue is left out.
     */
    public List getChangedIssues() {
        ArrayList<IssueModel> changedIssues = new ArrayList<>();
        int size = issues.size();
        IssueModel currentIssue;
        IssueModel copyIssue;

        for (int i = 0; i < size; i++) {
            currentIssue = (IssueModel) issues.get(i);
            try {
                copyIssue = (IssueModel) copies.get(i);

                boolean areIssuesEquals = currentIssue.equals(copyIssue);
                boolean areStatesDifferent = currentIssue.getDownloadState() != copyIssue.getDownloadState();
                if (!areIssuesEquals || areStatesDifferent) changedIssues.add(currentIssue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return changedIssues;
    }

    /**
     * Archive marking runs before transactions, so applyPurchased keeps ARCHIVED. The sale step
     * runs last and touches only issues still NULL.
     */
    public void refresh(List pIssues, List pArchived) {
        setIssueLists(pIssues, pArchived);

        resetAll();

        markArchived();

        applyAllTransactions();

        applyForSaleStates();
    }
}
