/*
 * Supplies the rows of the bookmark list: each row shows a saved page's thumbnail, title, optional
 * subtitle and a remove button, and tapping the row reopens that issue at the saved page. The rows
 * are read from the application's favorites list, and adding and removing pass that same list to
 * BookmarkStore. getView recycles rows through a ViewHolder stored as the row's tag and binds the
 * holder to the position. Opening a bookmark parses its unique id as a URI and builds an
 * IssueModel for the Navigator. The Navigator, tracker, styler and configuration fields are filled
 * in from outside through BookmarkAdapterAccessor.
 */
package com.ralsavia.readers.bookmark;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import app.config2.AppConfiguration;
import app.config2.LiveConfigurationListener;
import app.ralsavia.PPApplication;
import base.NoteColors;
import app.reader.base.NoteLayoutIds;
import app.reader.base.NoteStrings;
import app.reader.base.NoteViewIds;
import app.reader.base.ReaderEventBus;
import app.bookmarks.BookmarkStore;
import app.view.ReaderActions;

import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.util.ThemeColorHelper;
import com.ralsavia.reader.view.PPTextView;

import favorites.FavoriteIssue;
import favorites.FavoritesList;

import navigation.Navigator;

import app.dialog.NonCancelableMessageDialog;

import java.util.List;

/**
 * <p>
 * Adapter used to display the different bookmarks.
 * </p>
 *
 */
public class  BookmarkAdapter extends BaseAdapter {

    /**
     * Caches a row's child views and the bookmark it shows; one holder lives in each inflated
     * row's tag and is rebound whenever that row is reused.
     */
    private static class ViewHolder {
        ImageView thumbnail;
        PPTextView titleView;
        PPTextView subtitleView;
        ImageView removeButton;

        private static void openRowBookmark(BookmarkAdapter adapter, int position, View view) {
            adapter.openBookmarkIssue(position);
        }

        private void removeRow(BookmarkAdapter adapter, View view) {
            adapter.refreshAfterRemove(bookmark);
        }

        private void loadThumbnail() {

            final Uri imageUri;

            // A null URI clears the image, so a recycled row does not keep the previous bookmark's
            // thumbnail.
            if (bookmark.getImageUrl() != null)  {
                imageUri = Uri.parse(bookmark.getImageUrl());
            }else{
                imageUri = null;
            }
            thumbnail.setImageURI(imageUri);
        }

        private void bindSubtitle() {
            String subtitle = bookmark.getSubtitle();
            // A null or empty subtitle hides the view with GONE, so the row collapses to the title
            // line instead of leaving a blank gap.
            if (subtitle != null && !subtitle.equals("")) {
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setText(subtitle);
            } else {
                subtitleView.setVisibility(View.GONE);
            }

        }

        private void bindRemoveButton(BookmarkAdapter adapter) {
            removeButton.setColorFilter(NoteColors.iconTint);
            removeButton.setOnClickListener(v -> removeRow(adapter, v));
        }

        private void bindTitle() {
            titleView.setText(bookmark.getTitle());
        }

        FavoriteIssue bookmark;
        View rowView;

        /**
         * Needs rowView to be set first; it looks the children up again on every bind and replaces
         * both click listeners, so the captured position matches the data now shown in the row.
         */
        public void bind(BookmarkAdapter adapter, int position) {
            bookmark = adapter.bookmarkAt(position);
            thumbnail = (ImageView) rowView.findViewById(NoteViewIds.bookmarkThumbnail);
            titleView = (PPTextView) rowView.findViewById(NoteViewIds.bookmarkTitle);
            subtitleView = (PPTextView) rowView.findViewById(NoteViewIds.bookmarkSubtitle);
            removeButton = (ImageView) rowView.findViewById(NoteViewIds.removeBookmarkButton);

            loadThumbnail();
            bindTitle();
            bindSubtitle();
            bindRemoveButton(adapter);

            rowView.setOnClickListener(v ->  openRowBookmark(adapter, position, v));

        }

        /**
         * Called only when largeScreen is true; registers the text and tint views with the live
         * styler under the bookmarks style.
         */
        void applyTheme(LiveConfigurationListener styler) {

            int style = NoteStrings.bookmarksStyle;


            styler.bindTextColor(style, subtitleView);
            styler.bindTextColor(style, titleView);

            styler.bindImageTint(style, removeButton);

        }
    }

    /**
     * Shared favorites list from the application; getCount, getItem and hasBookmark read it
     * directly, so each change must be followed by notifyDataSetChanged.
     */
    private final FavoritesList bookmarkList = PPApplication.requireAppInstance().getFavorites();

    private final BookmarkStore bookmarkManager = new BookmarkStore();

    private final ThemeColorHelper overlayDarkener = new ThemeColorHelper();

    /**
     * Holder for the row bound last; bindRow sets it and getView returns its rowView, so those two
     * calls must stay paired.
     */
    private ViewHolder currentHolder;

    private final FragmentActivity activity  ;


    private final BookmarksFragment fragment;

    private final boolean largeScreen;

    AppConfiguration appConfig ;

    Navigator  issueLauncher;

    ReaderActions tracker;


    LiveConfigurationListener styler;

    /**
     * Creates a new <code>BookmarkAdapter</code> instance.
     */
    public BookmarkAdapter(BookmarksFragment aFragment) {
        super();
        ReaderEventBus.subscribe(this);

        // Taken from isPlatformBilling in the configuration; it decides whether bindRow themes
        // each row.
        largeScreen = appConfig.isPlatformBilling();

        fragment = aFragment;
        activity = aFragment.getActivity();
    }

    private FavoriteIssue bookmarkAt(int position) {
        return (FavoriteIssue) bookmarkList.get(position);
    }

    /**
     * Shows a loading dialog, then reads the bookmarks again from BookmarkStore and picks the one
     * at the tapped position, which assumes that list has the same order as the displayed one.
     */
    private void openBookmarkIssue(int position) {

        NonCancelableMessageDialog mmd = new NonCancelableMessageDialog();
        mmd.show(activity.getSupportFragmentManager(), "loading_dialog");

        List<FavoriteIssue> bookmarkList = bookmarkManager.loadAll();
        FavoriteIssue selectedBookmark = bookmarkList.get(position);

        // The unique id is read as a URI whose first two path segments are the topic and issue
        // ids; fewer than two segments would throw.
        Uri uri = Uri.parse(selectedBookmark.getUniqueId());
        List<String> pathSegments = uri.getPathSegments();
        String topicId = pathSegments.get(0);
        String issueId = pathSegments.get(1);
        openIssueFromPath(selectedBookmark, pathSegments, topicId, issueId);
    }

    /**
     * After removing, refreshes the list, then lets the fragment show its add-bookmark panel again
     * if the current page is no longer bookmarked, and rebuilds the options menu.
     */
    private void refreshAfterRemove(FavoriteIssue bookmark) {
        removeBookmark(bookmark);
        notifyDataSetChanged();
        fragment.updateBookmarkButton();

        activity.invalidateOptionsMenu();
    }

    /**
     * Inflates a row only when the ListView offers none to recycle; otherwise it reuses the holder
     * kept in the row's tag.
     */
    private void bindRow(View rowView, ViewGroup parent, final int position) {
        if (rowView == null) {
            currentHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(NoteLayoutIds.bookmarkRow, parent, false);
            currentHolder.rowView = rowView;
            rowView.setTag(currentHolder);
        } else {
            currentHolder = (ViewHolder) rowView.getTag();
        }

        currentHolder.bind(this, position);

        if (largeScreen)  {
            currentHolder.applyTheme( styler);
        }
    }

    private void openIssueFromPath(FavoriteIssue selectedBookmark, List<String> pathSegments, String topicId, String issueId) {

        String variantType;
        int page;
        boolean isArchive;

        // A three-segment id carries the page itself, e.g. the path /A/B/7 gives page 7 with
        // variant type none; any other length takes the ids, page and lock state from the
        // bookmark's own fields.
        if (pathSegments.size() == 3) {
            page = Integer.parseInt(pathSegments.get(2));
            variantType = "none";
            isArchive = false;
        }else{
            topicId = selectedBookmark.getPublicationId();
            issueId = selectedBookmark.getIssueId();
            variantType = selectedBookmark.getVariantType();
            page = selectedBookmark.getPage(); 
            isArchive = selectedBookmark.getIssuePreview();
        }

        // The shift depends on the bookmark's stored variant type, not the local one: page 7 opens
        // as 6 for hpub and as 8 otherwise.
        if (selectedBookmark.getVariantType().equalsIgnoreCase("hpub")) {
            page--;
        } else {
            page ++;
        }

        IssueModel issueModel = new IssueModel();
        issueModel.setIssueId(issueId);
        issueModel.setPublicationId(topicId);
        issueModel.setIssueName("");
        issueModel.setPublicationUrl("");
        issueModel.setStoreProductId(variantType);
        issueModel.setThumbnailsUrl("unknow");
        issueModel.setCoverUri(null);
        issueModel.setLocked(isArchive);

        issueModel.setTagIds(null);

        issueLauncher.openReader(activity, issueModel, page,null);
    }

    /**
     * Stores the bookmark, then logs an event with the one-based page, e.g. a bookmark on page
     * index 0 is logged as 1.
     */
    public void addBookmark(FavoriteIssue bookmarkIssue) {
        bookmarkManager.addBookmark(bookmarkIssue, bookmarkList);

        int page = bookmarkIssue.getPage();

        tracker.logEventWithCount(bookmarkIssue.getPublicationId(), bookmarkIssue.getIssueId(),page + 1);

    }

    /**
     * Relies on FavoriteIssue equality; the fragment uses the answer to decide whether the
     * add-bookmark panel shows.
     */
    boolean hasBookmark(FavoriteIssue bookmarkIssue) {
        return bookmarkList.contains(bookmarkIssue);
    }

    @Override
    public int getCount() {
        return bookmarkList.size();
    }

    @Override
    public Object getItem(int position) {
        return bookmarkList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the hash of the unique id string.
        return ((FavoriteIssue) bookmarkList.get(position)).getUniqueId().hashCode();
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        // bindRow leaves its result in currentHolder, which is why the returned view is read from
        // there.
        bindRow( rowView, parent,  position);


        return currentHolder.rowView;
    }

    public void removeBookmark(FavoriteIssue bookmarkIssue) {
        bookmarkManager.removeBookmark(bookmarkIssue, bookmarkList);
    }

}
