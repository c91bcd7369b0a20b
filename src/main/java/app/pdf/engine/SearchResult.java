/*
 * Holds one search hit. The constructor fills text, thumbnail, query and rects, while uri and
 * pageNumber stay null until their setters run.
 */
package app.pdf.engine;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;

public class SearchResult {

    private Uri uri;
    private Integer pageNumber;

    private String text;
    private Bitmap thumbnail;
    private String query;
    /**
     * PlugPdfEngine passes a one-element array holding the rounded, unpadded hit rect, and a null
     * thumbnail.
     */
    private Rect[] rects;

    public SearchResult(String text, Bitmap thumbnail,
                        String query,
                        Rect[] rectangles) {
        this.text = text;
        this.thumbnail = thumbnail;
        this.query = query;
        this.rects = rectangles;
    }

    public Uri getUri() {
        return uri;
    }

    public Integer getPageNumber() {
        return pageNumber;
    }

    public Rect[] getRects() {
        return rects;
    }

    public String getQuery() {
        return query;
    }

    public String getText() {
        return text;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setPageNumber(Integer pageNumber) {
        this.pageNumber = pageNumber;
    }

}
