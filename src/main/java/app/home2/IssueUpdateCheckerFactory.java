/*
 * Creates an IssueUpdateChecker by passing seven collaborators straight to its constructor; the
 * issue cache is not among them and is set afterwards through IssueUpdateCheckerBinder.
 */
package app.home2;

import app.transactions.TransactionStore;
import app.config2.AppConfiguration;
import app.image.cache.ImageLoader;
import inject.DependencyProvider;
import com.ralsavia.reader.util.PageImageResolver;
import category.CategoryAdapter;
import threading.Executor;
import threading.MenuHandler;

public abstract class IssueUpdateCheckerFactory implements DependencyProvider {
    public static IssueUpdateChecker createChecker(CategoryAdapter requestor, Executor executor, MenuHandler dispatcher, AppConfiguration configuration, ImageLoader imageLoader, PageImageResolver pageImageResolver, TransactionStore transactionStore) {
        return new IssueUpdateChecker(requestor, executor, dispatcher, configuration, imageLoader, pageImageResolver, transactionStore);
    }
}
