/*
 * Binds a FavoriteIssue row with a cover decoded from a local image file and three text lines: the
 * publication name looked up in publicationList, the item title, and its subtitle as page number.
 * Most other bind hooks are empty, so those parts of the layout keep their inflated or previously
 * bound state.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.catalog.PublicationList;
import app.config2.LiveConfigurationListener;
import favorites.FavoriteIssue;
import app.issues.ArchivedIssueLoader;
import app.cydenex.template.CydenexViewFactory;
import app.home2.NavigationHub;

import java.io.File;

public class ThumbnailViewHolder extends SPViewHolder {

    private final PublicationList publicationList;

    public ThumbnailViewHolder(PublicationList publicationList,
                               LiveConfigurationListener context, int globalMode,
                               View rootView, final ArchivedIssueLoader cache,
                               CydenexViewFactory reader) {
        super(context, globalMode, rootView, cache, reader);
        this.publicationList = publicationList;
        NavigationHub.routeThumbnailViewHolder(this);
    }


    @Override
    protected void bindPosition(int position) {
        // Position styling comes from configurator.bindItem for this viewType.
        configurator.bindItem(viewType, context, viewHelper, this, position);
    }

    @Override
    protected void bindPreview() {
    }

    @Override
    protected void bindCover() {
        // The old bitmap is cleared first, so a missing file or a failed decode leaves the cover
        // empty rather than showing the previous row's image.
        coverImageView.setImageBitmap(null);

        // getImageUrl is treated as a local file path.
        String uri = ((FavoriteIssue) data).getImageUrl();
        if (uri != null) {
            File file = new File(uri);
            if (file.exists()) {
                try {
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    coverImageView.setImageBitmap(bitmap);
                } catch (OutOfMemoryError e) {
                    System.gc();

                }
            }
        }
    }

    @Override
    protected void bindPrice() {

    }

    @Override
    protected void bindExtras() {
    }

    @Override
    protected void bindPelleVik() {

    }

    @Override
    protected void bindActions() {

    }

    private void showPageNumber() {
        if (elementPageNumberTextView != null) {
            elementPageNumberTextView.setText(
                    ((FavoriteIssue) data).getSubtitle());
            elementPageNumberTextView.setVisibility(View.VISIBLE);
        }
    }

    private void showIssueName() {
        if (issueNameTextView != null) {
            issueNameTextView.setText(
                    ((FavoriteIssue) data).getTitle());

        }
    }

    private void showPublicationName() {
        // The publication id is the first path segment of the unique id: a path "/abc/12" splits
        // into "", "abc", "12", so index 1 gives "abc".
        Uri itemUri = Uri.parse(((FavoriteIssue) data).getUniqueId());
        String path = itemUri.getPath();

        if (path != null && this.publicationNameTextView != null
                && publicationList != null) {
            String pubId = path.split("/")[1];

            if (pubId != null) {
                int position = publicationList.indexOfPublicationId(pubId);
                // An unknown id leaves the text view unchanged.
                if (position != -1) {
                    String name = publicationList.getPublication(position).getPublicationName();
                    this.publicationNameTextView.setText(
                            name);
                }
            }
        }
    }

    @Override
    protected void bindTitles(boolean isGridMode) {
        showPublicationName();
        showIssueName();
        showPageNumber();
    }

    @Override
    protected void bindActivity(FragmentActivity activity) {
        // Thumbnail render does nothing
    }

    @Override
    protected void bindState() {

    }

    @Override
    protected void bindTocButton() {

        // Thumbnail render does nothing
    }
}
