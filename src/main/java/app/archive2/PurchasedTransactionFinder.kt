/*
 * Finds the purchased transaction that entitles a given issue. The constructor sorts the
 * transactions newest first once, and findTransaction walks them in that order. It returns the
 * first one whose product matches the issue and whose date passes PPUtilities.isOnOrBefore against
 * the current time. Non-recurring products match by issue number; recurring ones must list the
 * issue's id among their publications and then pass a rule chosen by product type.
 */
package app.archive2

import app.catalog.Product
import com.ralsavia.paperlitcore.domain.PurchasedTransaction
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList
import com.ralsavia.reader.model.IssueModel
import com.ralsavia.reader.util.PPUtilities
import java.util.Calendar
import java.util.Comparator
import java.util.Date
import java.util.Locale

class PurchasedTransactionFinder(mTransactions: PurchasedTransactionList) {
    private val transactions: List<PurchasedTransaction>?

    private class TransactionDateComparator : Comparator<PurchasedTransaction> {
        override fun compare(
            purchasedTransaction: PurchasedTransaction,
            purchasedTransaction2: PurchasedTransaction
        ): Int {
            // Arguments are swapped so later dates sort first, giving descending order.
            return compareValues(purchasedTransaction2.getDate(), purchasedTransaction.getDate()) // newest first

        }
    }

    init {
        transactions = sortTransactions(mTransactions)
    }

    /**
     * A null list gives null and an empty list is returned as is; otherwise sortedWith yields a
     * new sorted list.
     */
    private fun sortTransactions(transactions: PurchasedTransactionList?): List<PurchasedTransaction>? {
        var mTransactions: List<PurchasedTransaction>? =
            if (transactions != null) transactions.getTransactions() as List<PurchasedTransaction>? else null
        if (mTransactions != null && !mTransactions.isEmpty()) {
            mTransactions = mTransactions.sortedWith(PurchasedTransactionFinder.TransactionDateComparator())
        }
        return mTransactions
    }

    /**
     * Because the list is newest first, the most recent qualifying transaction wins; a null issue
     * or no transactions gives null.
     */
    fun findTransaction(issue: IssueModel?): PurchasedTransaction? {
        val currentDate = Calendar.getInstance().getTime()
        if (issue != null && transactions != null && !transactions.isEmpty()) {
            for (transaction in transactions) {
                if (matchesTransaction(transaction, issue) &&
                    PPUtilities.isOnOrBefore(currentDate, transaction.getDate())
                ) {
                    return transaction
                }
            }
        }
        return null
    }

    private fun matchesTransaction(
        transaction: PurchasedTransaction,
        issueModel: IssueModel
    ): Boolean {
        val product: Product? = transaction.getProductInfo()
        if (product == null) {
            return false
        }
        return if (product.isRecurring()) {
            matchesByType(transaction, issueModel)
        } else matchesProductIssue(issueModel, transaction)
    }

    private fun matchesByType(
        transaction: PurchasedTransaction,
        issueModel: IssueModel
    ): Boolean {
        val product: Product = transaction.getProductInfo()
        if (!containsIssueId(product, issueModel)) {
            return false
        }
        // The type is lowercased with the default locale, so "Subscription" and "SUBSCRIPTION"
        // both reach the subscription branch; any unlisted type matches nothing.
        return when (product.getType().lowercase(Locale.getDefault())) {
            "civil", "subscription" -> isPurchaseValidFor(issueModel, transaction)
            "digital" -> isDigitalValid(transaction)
            "consumable" -> isIssueCovered(issueModel, transaction)
            else -> false
        }
    }

    private fun containsIssueId(
        product: Product,
        issueModel: IssueModel
    ): Boolean {
        for (id in product.getPublications()) {
            if (issueModel.getIssueId() == id) {
                return true
            }
        }
        return false
    }

    private fun isPurchaseValidFor(issue: IssueModel, transaction: PurchasedTransaction): Boolean {
        return PPUtilities.isAvailableProduct(transaction, issue)
    }

    private fun isIssueCovered(issue: IssueModel, transaction: PurchasedTransaction): Boolean {
        // A consumable covers the issue if its variant id is already recorded on the transaction,
        // or if the purchase period is valid and quota remains.
        return isConsumedBy(transaction, issue) || hasRemainingPurchase(issue, transaction)
    }

    private fun hasRemainingPurchase(issue: IssueModel, transaction: PurchasedTransaction): Boolean {
        val productInfo: Product = transaction.getProductInfo()
        val arePeriodsValid: Boolean = PPUtilities.isAvailableProduct(transaction, issue)
        return arePeriodsValid && hasRemainingQuantity(
            transaction,
            productInfo
        )
    }

    private fun hasRemainingQuantity(
        transaction: PurchasedTransaction,
        product: Product
    ): Boolean {
        // Remaining quota compares the product's issue allowance with the ids already used: 5
        // allowed and 3 used gives true, while 5 and 5 gives false.
        return product.getNumberOfIssues() > transaction.getIssueIds().size
    }

    private fun isDigitalValid(transaction: PurchasedTransaction): Boolean {
        val transactionDate: Date = transaction.getDate()
        val productInfo: Product = transaction.getProductInfo()
        val duration: Int = productInfo.getDurationInDays()
        // Valid while PPUtilities does not report the transaction date as expired for the
        // product's duration in days.
        return !PPUtilities.isDateExpired(transactionDate, duration)
    }

    fun isConsumedBy(transaction: PurchasedTransaction, issueModel: IssueModel): Boolean {
        val ids = transaction.getIssueIds()
        return ids.contains(issueModel.getVariantId())
    }

    private fun matchesProductIssue(
        issueModel: IssueModel?,
        transaction: PurchasedTransaction
    ): Boolean {
        // Non-recurring products identify a single issue: the product id must equal the issue
        // number.
        return (null != issueModel) &&
                (issueModel.getIssueNumber() == transaction.getProductInfo().getProductId())
    }
}
