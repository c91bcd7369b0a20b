/*
 * Builds the parts an issue grid needs: thumbnail view holders, a layout manager provider and, for
 * each favorite, an issue view from the template view factory. All of them share the column count,
 * view factory and activity given at construction, so one instance serves one grid. bindIssue
 * turns a favorite's unique id into an IssueModel, fills it from the publication's issue list and
 * passes it to the view factory with an adjusted version number.
 */
package app.feed;

import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.catalog.Issue;
import app.catalog.IssueList;
import app.config2.LiveConfigurationListener;
import app.home3.IssueActionListener;
import app.issue.PurchaseType;
import app.issues.ArchivedIssueLoader;
import app.cydenex.template.CydenexViewFactory;
import com.ralsavia.paperlitsp.presentation.view.adapter.ThumbnailViewHolder;
import com.ralsavia.reader.model.IssueModel;
import favorites.FavoriteIssue;
import layout.LayoutManagerProvider;
import panels.sync.ViewActionListener;
import navigation.Navigator;
import repository.IssueRepository;

import java.util.List;

/** Factory of issue view holders. */
public class IssueListFactory {
    private final LiveConfigurationListener liveConfigurationListener;
    private final IssueRepository issueRepository;
    private final ArchivedIssueLoader archivedIssueLoader;
    private final CydenexViewFactory cydenexViewFactory;
    private final IssueActionListener issueSource;
    /**
     * Column count of the grid, passed to the view holder, the layout manager and the issue view
     * so that all three agree.
     */
    private final int spanCount;
    private final Navigator navigator;
    private final FragmentActivity activity;

    IssueListFactory(LiveConfigurationListener liveConfigurationListener, IssueRepository issueRepository, int numColumns, ArchivedIssueLoader archivedIssueLoader, CydenexViewFactory cydenexViewFactory, FragmentActivity activity, Navigator navigator, IssueActionListener issueSource) {
        this.liveConfigurationListener = liveConfigurationListener;
        this.issueRepository = issueRepository;
        this.archivedIssueLoader = archivedIssueLoader;
        this.cydenexViewFactory = cydenexViewFactory;
        this.spanCount = numColumns;
        this.activity = activity;
        this.navigator = navigator;
        this.issueSource = issueSource;
    }

    /**
     * Static accessors over the private fields, which the anonymous layout provider below uses to
     * reach the enclosing instance.
     */
    static FragmentActivity getActivity(IssueListFactory factory) {
        return factory.activity;
    }

    static int getSpanCount(IssueListFactory factory) {
        return factory.spanCount;
    }

    static CydenexViewFactory getCydenexViewFactory(IssueListFactory factory) {
        return factory.cydenexViewFactory;
    }

    /**
     * The repository's synchronous call fetches the publication list again for each holder, so
     * every holder gets the list as it stands when the holder is made.
     */
    public RecyclerView.ViewHolder createViewHolder(View parent) {
        return new ThumbnailViewHolder(issueRepository.getPublicationListSync(), liveConfigurationListener, spanCount, parent, archivedIssueLoader, cydenexViewFactory);
    }

    /**
     * The count comes from the view factory for the current column count, not from any list held
     * here.
     */
    public int getItemCount() {
        return cydenexViewFactory.getItemTextSize(spanCount);
    }

    public LayoutManagerProvider createLayoutProvider() {
        return new LayoutManagerProvider() {

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                // Each call builds a new staggered layout manager for the grid's columns in the
                // activity.
                return getCydenexViewFactory(IssueListFactory.this).createStaggeredLayoutManager(getSpanCount(IssueListFactory.this), getActivity(IssueListFactory.this));
            }

            @Override
            public void configure() {
                // nothing to configure
            }
        };
    }

    public ViewActionListener bindIssue(RecyclerView.ViewHolder rh, FavoriteIssue issue) {
        // The unique id's path needs at least three segments, and the third must be an integer.
        // Fewer segments throw IndexOutOfBoundsException, and a non-numeric third segment throws
        // NumberFormatException.
        List<String> pathSegments = Uri.parse(issue.getUniqueId()).getPathSegments();
        String publicationId = pathSegments.get(0);
        String issueId = pathSegments.get(1);
        int version = Integer.parseInt(pathSegments.get(2));

        // A fourth segment, when present, becomes the store product id, and any later segments are
        // ignored.
        String productId = "none";
        if(pathSegments.size() != 3){
            productId = pathSegments.get(3);
        }
        // The third segment is the page's index: the reader opens at the page as its own bookmark
        // list does (BookmarkAdapter).
        version += productId.equalsIgnoreCase("hpub") ? -1 : 1;

        boolean locked = issue.getIssuePreview();

        IssueModel issuePreview = new IssueModel(issueId, publicationId);
        issuePreview.setStoreProductId(productId);
        issuePreview.setLocked(locked);
        issuePreview.setDownloadState(PurchaseType.DOWNLOADABLE);
        // The download asks the server's authorization for the issue's unique id, which the
        // publication's issue list holds.
        IssueList issues = issueRepository.getIssueListSync(publicationId);
        // A missing list, or an issue absent from it, leaves the variant id unset, but the view is
        // still built.
        Issue listed = issues == null ? null : issues.findIssue(issueId);
        if (listed != null) {
            issuePreview.setVariantId(listed.getUniqueId());
        }

        return cydenexViewFactory.createIssueView(spanCount, activity, issuePreview, navigator, version, issueSource);
    }
}
