/*
 * Static setters that write the service fields of a BaseReaderActivity from outside it, one field
 * each. Each call overwrites the field, and a field never set stays null.
 */
package app.reader.issue;

import app.navigation.LinkHandler;
import navigation.Navigator;
import app.archive.IssueArchive;
import app.bookmarks.BookmarkStore;
import app.config2.AppConfiguration;
import app.issue.IssueRequest;
import app.view.ReaderActions;
import com.ralsavia.reader.util.DradaVoListener;
import app.folio.action.ActionContext;

/**
 * Abstract and made only of static methods, so it is used without any instance.
 */
public abstract class ReaderFieldInjector {

    public static void setBookmarkStore(BaseReaderActivity activity, BookmarkStore bookmarkStore) {
        activity.bookmarkStore = bookmarkStore;
    }

    /**
     * onCreate reaches this field through loadIssue, so it has to be set before the activity is
     * created.
     */
    public static void setIssueRequest(BaseReaderActivity activity, IssueRequest issueRequest) {
        activity.issueRequest = issueRequest;
    }

    public static void setAppConfiguration(BaseReaderActivity activity, AppConfiguration configuration) {
        activity.appConfiguration = configuration;
    }

    public static void setDradaVoListener(BaseReaderActivity activity, DradaVoListener listener) {
        activity.dradaVoListener = listener;
    }

    public static void setIssueArchive(BaseReaderActivity activity, IssueArchive issueArchive) {
        activity.issueArchive = issueArchive;
    }

    public static void setNavigator(BaseReaderActivity activity, Navigator navigator) {
        activity.navigator = navigator;
    }

    public static void setReaderActions(BaseReaderActivity activity, ReaderActions readerActions) {
        activity.readerActions = readerActions;
    }

    public static void setMenuActionHandler(BaseReaderActivity activity, LinkHandler menuActionHandler) {
        activity.menuActionHandler = menuActionHandler;
    }

    public static void setActionContext(BaseReaderActivity activity, ActionContext actionContext) {
        activity.actionContext = actionContext;
    }
}
