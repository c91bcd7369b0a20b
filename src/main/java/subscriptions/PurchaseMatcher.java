/*
 * Pairs a product list with stored purchase transactions to find subscriptions still in force. A
 * transaction is active for a product when its product info carries the same id and the product's
 * duration, counted from the transaction date, has not run out; per product only the newest active
 * transaction counts. SubscriptionLoader calls hasActiveMatch first and
 * collectMatchingTransactions only when it returns true.
 */
package subscriptions;

import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.reader.util.PPUtilities;

import app.catalog.Product;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class PurchaseMatcher {
    /**
     * Raw lists: products holds Product and transactions holds PurchasedTransaction, cast on each
     * read.
     */
    private final List products;
    private final List transactions;

    PurchaseMatcher(List products, List transactions) {
        this.products = products;
        this.transactions = transactions;
    }

    // Most recent transaction that is still active for the given product, or null.
    private PurchasedTransaction findLatestTransaction(Product product) {
        PurchasedTransaction latestTransaction = null;

        for (int i = 0; i < transactions.size(); i++) {
            PurchasedTransaction current = (PurchasedTransaction) transactions.get(i);

            if (isActiveFor(current, product)
                    && (latestTransaction == null || latestTransaction.getDate().before(current.getDate()))) {
                latestTransaction = current;
            }
        }

        return latestTransaction;
    }

    /**
     * A true result from PPUtilities.isDateReached for the transaction date and the product's
     * duration in days counts as expired.
     */
    private boolean isExpiredFor(Product product, PurchasedTransaction transaction) {
        return PPUtilities.isDateReached(transaction.getDate(), product.getDurationInDays());
    }

    // True when either the transactions or the products are missing or empty.
    private boolean bothEmpty() {
        return transactions == null || transactions.isEmpty() || products == null || products.isEmpty();
    }

    /**
     * A transaction without product info never matches any product.
     */
    private boolean matchesProduct(Product product, PurchasedTransaction transaction) {
        Product info = transaction.getProductInfo();
        return info != null && product.getProductId() == info.getProductId();
    }

    private boolean hasDataFor(Product product) {
        for (int i = 0; i < transactions.size(); i++) {
            PurchasedTransaction transaction = (PurchasedTransaction) transactions.get(i);

            if (transaction.hasData() && isActiveFor(transaction, product)) {
                return true;
            }
        }

        return false;
    }

    private boolean isActiveFor(PurchasedTransaction transaction, Product product) {
        return matchesProduct(product, transaction) && !isExpiredFor(product, transaction);
    }

    /**
     * Two passes: the first takes the newest active transaction of each listed product, the second
     * does the same for the product named by each transaction, so active purchases of products
     * missing from the list are returned too. The contains check keeps a transaction that wins in
     * both passes from appearing twice.
     */
    List collectMatchingTransactions() {
        if (bothEmpty()) {
            return Collections.emptyList();
        }

        ArrayList collected = new ArrayList();

        for (int i = 0; i < products.size(); i++) {
            PurchasedTransaction matched = findLatestTransaction((Product) products.get(i));

            if (matched != null && !collected.contains(matched)) {
                collected.add(matched);
            }
        }

        for (int i = 0; i < transactions.size(); i++) {
            PurchasedTransaction matched = findLatestTransaction(((PurchasedTransaction) transactions.get(i)).getProductInfo());

            if (matched != null && !collected.contains(matched)) {
                collected.add(matched);
            }
        }

        return collected;
    }

    boolean hasActiveMatch() {
        if (bothEmpty()) {
            return false;
        }

        for (int i = 0; i < products.size(); i++) {
            Product product = (Product) products.get(i);

            // A product counts only when it and one of its active transactions both report
            // hasData.
            if (product != null && product.hasData() && hasDataFor(product)) {
                return true;
            }
        }

        return transactions.size() > 0;
    }
}
