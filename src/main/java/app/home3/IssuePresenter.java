/*
 * Loads a single issue through IssueLoader and passes the results to an IssuesView. openIssue
 * stores the issue id and starts the load. The shared callback then stores the loaded PPIssue,
 * maps the table of contents into list items with FeedItemMapper, or shows an error message.
 * attachView must be called for results to show. destroy only drops the view, so late callbacks
 * are ignored.
 */
package app.home3;

import android.content.Context;

import app.issue.TableOfContents;
import app.issues.FeedItemMapper;
import app.cydenex.template.IssuesView;
import app.reader2.IssueLoader;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.PPIssue;
import errors.BillingError;

import java.util.List;

public class IssuePresenter implements BasePresenter {

    private final IssueLoader issueLoader;
    private FeedItemMapper feedItemMapper;
    private PPIssue issue;
    private IssuesView view;
    private String issueId;
    /**
     * One callback instance is shared by every load, so each result goes through the null-checked
     * helpers below.
     */
    private IssueLoader.IssueLoaderCallback listener = new IssueLoader.IssueLoaderCallback() {

        @Override
        public void onError(BillingError e) {
            showLoadError(e);
        }

        @Override
        public void onTableOfContents(TableOfContents list) {
            showPages(list);
        }

        @Override
        public void onIssueLoaded(PPIssue ppIssue) {
            setIssue(ppIssue);
        }
    };

    /**
     * Package-private, so it is built by IssuePresenterProvider in this package.
     */
    IssuePresenter(IssueLoader issueLoader, FeedItemMapper feedItemMapper) {
        this.issueLoader = issueLoader;
        this.feedItemMapper = feedItemMapper;
    }

    /**
     * Shows the issue details only when a view is attached, like the other callbacks.
     */
    private void setIssue(PPIssue issue) {
        this.issue = issue;
        if (view != null) {
            view.showIssueDetails(issue);
        }
    }

    private void loadIssue(IssueModel model) {
        // loadIssue reads the issueId field, not a parameter, so openIssue must set the id before
        // starting.
        issueLoader.loadIssue(issueId, listener, model);
    }

    private void startLoad(IssueModel model) {
        loadIssue(model);
    }

    private void showLoadError(BillingError e) {
        if (view != null) {
            view.showMessage(e.getMessage());
        }
    }

    /**
     * The loading indicator is hidden only when the mapper and the view exist and mapping returns
     * a non-null list; otherwise it stays visible.
     */
    private void showPages(TableOfContents list) {
        if (feedItemMapper != null && view != null) {
            List items = feedItemMapper.mapFeedItems(list);
            if (items != null) {
                view.showIssueList(items);
                view.hideLoading2();
            }
        }
    }

    /**
     * Each call replaces the stored id and starts a new load without stopping any earlier one.
     */
    public void openIssue(String issueId, IssueModel model) {
        this.issueId = issueId;
        startLoad(model);
    }

    public void attachView(IssuesView view) {
        this.view = view;
    }

    @Override
    public void destroy() {
        view = null;
    }

    @Override
    public void pause() {
    }

    @Override
    public void onResume(Context context) {

    }
}
