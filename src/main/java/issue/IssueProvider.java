package issue;

import android.net.Uri;

import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPSection;

import java.util.List;

/**
 * What a reader screen tells its panels (contents, thumbnails, scrubber, bookmarks, search) about
 * the open issue. The reader activities implement it and hand themselves out through
 * getDownloadInfo.
 */
public interface IssueProvider {

    /** Number of pages of the open issue. */
    int getPageCount();

    String getPublicationId();

    String getIssueId();

    /** The model of the open issue (download state, lock, ids). */
    IssueModel getIssueModel();

    /** The page at a zero-based position (thumbnail strip and grid). */
    Object getPage(int position);

    Uri getPageThumbnailUri(int position);

    /** The image of a page as a search result shows it. */
    Uri getPageUri(int position);

    /** The image the scrubber previews for a page. */
    Uri getPageImage(int position);

    /** Where the open issue lives; empty when it has no gallery. */
    Uri getCurrentUri();

    List<PPSection> getSections();

    // Table of contents: its entries, and the page each one opens.

    int getTocCount();

    Object getTocEntry(int position);

    Uri getTocImageUri(int position);

    String getTocTitle(int position);

    /** Null when the entry has no subtitle. */
    String getTocSubtitle(int position);

    int getTocPageIndex(int position);

    // Caption of the selected thumbnail.

    String getTitle(int position);

    String getOvertitle(int position);

    String getByline(int position);

    String getFooter(int position);

    // What a bookmark of a page stores.

    Uri getCoverUri(int position);

    String getTitleAt(int position);

    String getSubtitleAt(int position);

    String getAuthorAt(int position);

    /** "pdf", "folio" or "hpub". */
    String getVariantType();
}
