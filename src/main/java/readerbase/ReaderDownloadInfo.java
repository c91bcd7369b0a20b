package readerbase;

import android.net.Uri;

import com.ralsavia.hpubreader.hpub.BookJson;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPSection;
import com.ralsavia.reader.model.issue.PPIssue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.cache.download.IssueCache;
import app.reader.issue.BaseReaderActivity;
import issue.IssueProvider;

/**
 * The open HPUB issue as the download and search tools see it: the ids and model come from the
 * reader activity, the page count from the issue's book.json.
 */
public class ReaderDownloadInfo implements IssueProvider {

    private final BaseReaderActivity activity;
    private final BookJson bookJson;

    public ReaderDownloadInfo(BaseReaderActivity activity, BookJson bookJson) {
        this.activity = activity;
        this.bookJson = bookJson;
    }

    /** Zero until the book.json has been parsed. */
    @Override
    public int getPageCount() {
        return bookJson != null ? bookJson.getContents().size() : 0;
    }

    @Override
    public String getPublicationId() {
        return activity.getIssueModel().getPublicationId();
    }

    @Override
    public String getIssueId() {
        return activity.getIssueModel().getIssueId();
    }

    @Override
    public IssueModel getIssueModel() {
        return activity.getIssueModel();
    }

    /** The page's file name as listed in book.json. */
    @Override
    public Object getPage(int position) {
        return bookJson.getContents().get(position);
    }

    /** The page's file inside the downloaded issue folder. */
    @Override
    public Uri getPageUri(int position) {
        String root = IssueCache.getCurrentInstance().getIssueRootPath(activity.getIssue());
        return Uri.fromFile(new File(root, bookJson.getContents().get(position)));
    }

    @Override
    public Uri getPageThumbnailUri(int position) {
        return getPageUri(position);
    }

    @Override
    public Uri getPageImage(int position) {
        return getPageUri(position);
    }

    @Override
    public Uri getCoverUri(int position) {
        return getPageUri(position);
    }

    @Override
    public Uri getCurrentUri() {
        PPIssue issue = activity.getIssue();
        Uri uri = issue != null ? issue.getGalleryUri() : null;
        return uri != null ? uri : Uri.EMPTY;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<PPSection> getSections() {
        PPIssue issue = activity.getIssue();
        return issue != null ? issue.getSections() : new ArrayList<>();
    }

    /** Every page of book.json is a contents entry. */
    @Override
    public int getTocCount() {
        return getPageCount();
    }

    @Override
    public Object getTocEntry(int position) {
        return getPage(position);
    }

    @Override
    public Uri getTocImageUri(int position) {
        return getPageUri(position);
    }

    @Override
    public String getTocTitle(int position) {
        return getTitle(position);
    }

    @Override
    public String getTocSubtitle(int position) {
        return null;
    }

    @Override
    public int getTocPageIndex(int position) {
        return position;
    }

    /** The book's title; book.json has no per-page titles. */
    @Override
    public String getTitle(int position) {
        return bookJson.getTitle();
    }

    @Override
    public String getOvertitle(int position) {
        return getPublicationId();
    }

    @Override
    public String getByline(int position) {
        return "";
    }

    /** The page's place in the book, e.g. "3 / 12". */
    @Override
    public String getFooter(int position) {
        return (position + 1) + " / " + getPageCount();
    }

    @Override
    public String getTitleAt(int position) {
        return getTitle(position);
    }

    @Override
    public String getSubtitleAt(int position) {
        return getFooter(position);
    }

    @Override
    public String getAuthorAt(int position) {
        return getByline(position);
    }

    @Override
    public String getVariantType() {
        return activity.getVariantType();
    }
}
