package app.reader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.hpubreader.hpub.BookJson;

import java.io.File;

import app.content.BookmarkFinder;
import favorites.FavoriteIssue;
import favorites.FavoritesList;
import app.fenronor.view.ReaderIds;
import app.fenronor.view.ReaderLayouts;

/**
 * Lists page thumbnails of one book and marks the pages already saved in the favorites list.
 */
public class ThumbnailAdapter extends RecyclerView.Adapter {

    //the interface for callback when the user taps a thumbnail
    public interface OnThumbnailClickListener {
        void onThumbnailClick(int position);
    }

    private String bookUrl;
    private String bookDir;
    private String edition;
    private BookJson book;
    private String thumbsDir;
    private FavoritesList cacheStore;
    private OnThumbnailClickListener clickListener;

    public ThumbnailAdapter(String bookUrl, String bookDir, String edition, BookJson book, String thumbsDir, FavoritesList cacheStore, OnThumbnailClickListener clickListener) {
        this.bookUrl = bookUrl;
        this.bookDir = bookDir;
        this.edition = edition;
        this.book = book;
        this.thumbsDir = thumbsDir;
        this.cacheStore = cacheStore;
        this.clickListener = clickListener;
    }

    //the holder class to represent a thumbnail
    public class ThumbnailHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {

        //views of a thumbnail
        ImageView thumbnail;
        ImageView badge;
        TextView pageNumber;
        String pagePath;

        public ThumbnailHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(ReaderIds.thumbnail_image);
            badge = (ImageView) itemView.findViewById(ReaderIds.cached_badge);
            pageNumber = (TextView) itemView.findViewById(ReaderIds.page_number);
            itemView.setOnClickListener(this);
        }

        //when the user taps a thumbnail
        @Override
        public void onClick(View v) {
            // The position can be RecyclerView.NO_POSITION while the item is being removed; the
            // listener receives it unchanged.
            clickListener.onThumbnailClick(getAdapterPosition());
        }
    }

    //check if a particular page is cached
    private boolean hasCachedPage(int index) {
        // The adapter index is passed as the page index for the read URL, so adapter index 0
        // maps to page 0.
        String url = FavoriteIssue.buildReadUrl(bookUrl, bookDir, index, edition, book.isPreviewEnabled());
        return BookmarkFinder.findBookmark(cacheStore, url) != null;
    }

    @Override
    public int getItemCount() {
        return book.getContents().size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindThumbnail((ThumbnailHolder)holder,position);
    }

    //fill in a single thumbnail given the data structure, used in onBindViewHolder
    public void bindThumbnail(ThumbnailHolder thumb, int index) {
        String pagePath = book.getContents().get(index);
        File f = new File(BookmarkFinder.buildThumbnailPath(thumbsDir,pagePath));
        // A missing thumbnail file leaves the old bitmap in place, so a recycled holder can show
        // the image of another page.
        if(f.exists()) {
            Bitmap bm = BitmapFactory.decodeFile(f.getAbsolutePath());
            thumb.thumbnail.setImageBitmap(bm);
        }

        // The label is the raw zero-based adapter index.
        thumb.pageNumber.setText(String.valueOf(index));

        //show or hide the cached image badge
        thumb.badge.setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
        // Badge visibility is set on every bind so recycled holders never keep a stale state.
        if(hasCachedPage(index)) {
            thumb.badge.setVisibility(View.VISIBLE);
        } else {
            thumb.badge.setVisibility(View.GONE);
        }

        //store the path in the holder
        thumb.pagePath = pagePath;

    }

    @NonNull
    @Override
    public ThumbnailHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        //inflate the layout for a single thumbnail
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ThumbnailHolder(inflater.inflate(ReaderLayouts.thumbnail_item,parent,false));
    }
}
